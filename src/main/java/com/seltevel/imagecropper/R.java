package com.seltevel.imagecropper;

public final class R {
    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f0b0035;
        public static final int activity_vertical_margin = 0x7f0b0074;
    }
    public static final class drawable {
        public static final int ic_launcher = 0x7f0200d1;
        public static final int ic_crop_drag_x = 0x7f0200ce;
        public static final int ic_crop_drag_y = 0x7f0200cf;
        public static final int src_image = 0x7f020139;
        public static final int view_click_bg = 0x7f0201bc;
        public static final int view_click_selector = 0x7f0201bd;
    }
    public static final class id {
        public static final int CropWindow = 0x7f1100c8;
        public static final int TitleView = 0x7f1100c9;
    }
    public static final class layout {
        public static final int activity_cropimage = 0x7f040025;
    }
    public static final class string {
        public static final int app_name = 0x7f090062;
        public static final int loading = 0x7f090232;
        public static final int back = 0x7f09021c;
        public static final int crop = 0x7f090225;
        public static final int rotate = 0x7f09023c;
        public static final int reset = 0x7f09023b;
        public static final int title = 0x7f090240;
        public static final int saving = 0x7f09023e;
        public static final int save = 0x7f09023d;
    }
    public static final class style {
        public static final int AppTheme = 0x7f0c00a0;
        public static final int AppBaseTheme = 0x7f0c000c;
    }
}
