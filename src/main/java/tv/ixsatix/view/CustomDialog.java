/*
 * Shows a message dialog whose text and buttons depend on a type code given at construction. Type
 * 0 shows a fixed prompt with two enabled choice buttons and hides the confirm button, while types
 * 1 and 3 hide and disable the choice buttons and show the confirm button with either a fixed
 * message or the failure reason from UserHostAuthInfo. All three buttons share one click listener
 * from the caller, which can tell them apart by view id. The window is sized to a fraction of the
 * screen width after the content is set.
 */
package tv.ixsatix.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import tv.ixsatix.R;
import tv.ixsatix.sdk.model.UserHostAuthInfo;

public class CustomDialog extends Dialog{
    private TextView content;
    private Button rightNow;
    private Button nextTime;
    private Button ok;
    private View.OnClickListener listener;
    private Context context;
    /**
     * Read in onCreate. Constructors that take no type leave it at 0, so they get the type 0
     * layout; values other than 0, 1 and 3 keep the layout's own text and visibilities.
     */
    private int type;
    private FrameLayout btnFrame;
    private UserHostAuthInfo userHostAuthInfo;

    public CustomDialog(Context context) {
        super(context);
        this.context = context;
    }
    /**
     * Constructors without a listener leave it null, so the buttons do nothing when clicked.
     */
    public CustomDialog(Context context, View.OnClickListener itemsOnClick, int type) {
        super(context);
        this.context = context;
        this.listener = itemsOnClick;
        this.type = type;
    }
    /**
     * Only type 3 reads userHostAuthInfo, so this is the constructor that supplies it.
     */
    public CustomDialog(Context context, View.OnClickListener itemsOnClick, int type, UserHostAuthInfo userHostAuthInfo) {
        super(context);
        this.context = context;
        this.listener = itemsOnClick;
        this.type = type;
        this.userHostAuthInfo = userHostAuthInfo;
    }
    public CustomDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }
    protected CustomDialog(Context context, boolean cancelable,
                           DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.custom_dialog);
        rightNow = (Button) this.findViewById(R.id.right_now_auth);
        nextTime = (Button) this.findViewById(R.id.next_time);
        ok = (Button) this.findViewById(R.id.confirm);
        btnFrame = (FrameLayout)this.findViewById(R.id.btn_framelayout);
        content = (TextView)this.findViewById(R.id.content);
        if (type == 0) {

            this.content.setText(context.getResources().getString(R.string.my_income_please_auth));
            this.nextTime.setEnabled(true);
            this.rightNow.setEnabled(true);
            this.rightNow.setVisibility(View.VISIBLE);
            this.nextTime.setVisibility(View.VISIBLE);
            this.ok.setVisibility(View.GONE);
        }else if (type == 1) {

            this.content.setText(context.getResources().getString(R.string.my_income_please_wait));
            this.nextTime.setEnabled(false);
            this.rightNow.setEnabled(false);
            // INVISIBLE keeps the hidden buttons' space in the layout, unlike GONE.
            this.rightNow.setVisibility(View.INVISIBLE);
            this.nextTime.setVisibility(View.INVISIBLE);
            this.ok.setVisibility(View.VISIBLE);

        }else if(type == 3){

            this.content.setText(userHostAuthInfo.getUser_auth_fail_reason());
            this.nextTime.setEnabled(false);
            this.rightNow.setEnabled(false);
            this.rightNow.setVisibility(View.INVISIBLE);
            this.nextTime.setVisibility(View.INVISIBLE);
            this.ok.setVisibility(View.VISIBLE);
        }
        // Listeners are attached whatever the type, including to the buttons that were hidden and
        // disabled.
        rightNow.setOnClickListener(listener);
        nextTime.setOnClickListener(listener);
        ok.setOnClickListener(listener);
        // The attributes are changed after setContentView; e.g. a 1080-pixel-wide screen gives 864
        // pixels, the cast dropping any fraction.
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics();
        lp.width = (int) (d.widthPixels * 0.8); // 宽度设置为屏幕的0.8

        dialogWindow.setAttributes(lp);
    }
}
