/*
 * Wraps a given content view in a popup that spans the full width, is as tall as its content,
 * takes focus, slides in with a bottom-to-top animation and has a transparent background.
 * Releasing a touch above the pop_container child dismisses it. The factory inflates the shared
 * base_popup_container layout as that content view.
 */
package tv.ixsatix.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import tv.ixsatix.R;
import tv.ixsatix.utils.L;

public class BasePopupWindow extends PopupWindow{

    private static final String LOG_TAG = BasePopupWindow.class.getSimpleName();
    /**
     * Held only to look up the transparent colour resource for the background.
     */
    private Activity mActivity;

    public BasePopupWindow(final Activity context, final View view) {
        super(context);
        mActivity=context;

        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setAnimationStyle(R.style.AnimationsBottomToTop);
        ColorDrawable dw = new ColorDrawable(mActivity.getResources().getColor(R.color.colorTransparent));
        setBackgroundDrawable(dw);

        // Dismiss when a touch is released above the popup container
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(view.findViewById(R.id.pop_container)!=null) {
                    // getTop is measured from the container's parent, while the event y is
                    // measured from the content view, so they match only when pop_container sits
                    // directly inside it.
                    int height = view.findViewById(R.id.pop_container).getTop();
                    int y = (int)event.getY();
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // With a container top of 400, a release at y=250 dismisses and a release
                        // at y=500 does not.
                        if(y<height){
                            BasePopupWindow.this.dismiss();
                        }
                    }
                }else{
                    L.e(LOG_TAG+" view.findViewById(R.id.pop_container) == null");
                }
                // Every touch is consumed, even when the container is missing.
                return true;
            }
        });
    }

    public static BasePopupWindow newInstance(Activity context) {
        View view = View.inflate(context, R.layout.base_popup_container, null);
        BasePopupWindow popupWindow = new BasePopupWindow(context, view);
        return  popupWindow;
    }

}
