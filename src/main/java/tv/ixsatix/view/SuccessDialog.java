/*
 * Inflates the apply-success layout in onCreate, attaches the listener given to the constructor to
 * the R.id.success view, and widens the window to 80% of the screen width.
 */
package tv.ixsatix.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import tv.ixsatix.R;

/**
 * Tells that the withdrawal request was sent. Its button (R.id.success) goes to the caller's
 * shared click listener, which dismisses the dialog.
 */
public class SuccessDialog extends Dialog {
    private Context context;
    /**
     * This class never calls the listener itself, so anything it does, dismissing included, is up
     * to the caller.
     */
    private View.OnClickListener listener;

    public SuccessDialog(Context context, View.OnClickListener itemsOnClick) {
        super(context);
        this.context = context;
        this.listener = itemsOnClick;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_withdraw_apply_success);
        // Needs setContentView to have run first so the view exists.
        this.findViewById(R.id.success).setOnClickListener(listener);

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Uses the display metrics of the context passed in, so a screen 720 px wide gives a 576
        // px dialog.
        DisplayMetrics d = context.getResources().getDisplayMetrics();
        lp.width = (int) (d.widthPixels * 0.8); // 宽度设置为屏幕的0.8
        dialogWindow.setAttributes(lp);
    }
}
