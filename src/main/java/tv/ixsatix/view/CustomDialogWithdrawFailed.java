/*
 * Shows a failed withdrawal record in a dialog. onCreate inflates the layout, picks the status
 * text from the record's status, formats the amount and apply time with the Utils helpers, then
 * sizes the window to 80% of the screen width.
 */
package tv.ixsatix.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import tv.ixsatix.R;
import tv.ixsatix.sdk.model.WithdrawRecord;
import tv.ixsatix.utils.Utils;

/**
 * Receipt for a withdrawal that failed: rejected in review (status 3) or payout failed (status 5).
 * It shows the record's amount and apply time with the failure.
 */
public class CustomDialogWithdrawFailed extends Dialog {
    private Context context;
    /**
     * Read only in onCreate, so the record must be non-null by the time the dialog is shown.
     */
    private WithdrawRecord withDrawInfo;

    public CustomDialogWithdrawFailed(Context context, WithdrawRecord withdrawRecord) {
        super(context);
        this.context = context;
        withDrawInfo = withdrawRecord;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.withdraw_info_failed);
        TextView status = (TextView) this.findViewById(R.id.withdraw_status);
        TextView withdrawMoney = (TextView) this.findViewById(R.id.withdraw_money);
        TextView applyTime = (TextView) this.findViewById(R.id.apply_time);

        // Status 3 selects the review-failed text; every other status, such as 5, selects the
        // payout-failed text.
        status.setText(withDrawInfo.getStatus() == 3 ? R.string.exam_failed : R.string.on_money_failed);
        // Each label and its value are joined with two spaces, the amount formatted by
        // Utils.getNumberFormat2.
        withdrawMoney.setText(context.getResources().getString(R.string.withdraw_money) + "  " + Utils.getNumberFormat2(withDrawInfo.getAmount()));
        // The apply time is in seconds.
        applyTime.setText(context.getResources().getString(R.string.withdraw_apply_time) + "  " + Utils.getFormatTime1(withDrawInfo.getApply_time() * 1000L));

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Uses the display metrics of the context passed in, so a screen 1080 px wide gives an 864
        // px dialog; the window's height is left as it was.
        DisplayMetrics d = context.getResources().getDisplayMetrics();
        lp.width = (int) (d.widthPixels * 0.8); // 宽度设置为屏幕的0.8
        dialogWindow.setAttributes(lp);
    }
}
