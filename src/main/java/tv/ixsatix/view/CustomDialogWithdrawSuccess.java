/*
 * Read-only dialog summarising a finished withdrawal record: the amount, the amount received, the
 * inter-bank fee and the time it reached the account, each shown as a label plus a formatted
 * value. It has no buttons or listener, and its window is sized to a fraction of the screen width
 * after the content is set.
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

public class CustomDialogWithdrawSuccess extends Dialog{
    private Context context;
    private TextView withdrawMoney;
    private TextView getMoney;
    private TextView getMoneyTime;
    private TextView bankFee;
    private WithdrawRecord withDrawInfo;
    /**
     * The only constructor, so context and the record are always set before onCreate reads them.
     */
    public CustomDialogWithdrawSuccess(Context context, WithdrawRecord withdrawRecord) {
        super(context);
        this.context = context;
        withDrawInfo = withdrawRecord;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.withdraw_info_success);
        bankFee = (TextView)this.findViewById(R.id.bank_fee);
        withdrawMoney = (TextView)this.findViewById(R.id.withdraw_money);
        getMoney = (TextView)this.findViewById(R.id.get_money);
        getMoneyTime= (TextView)this.findViewById(R.id.get_money_time);

        withdrawMoney.setText(context.getResources().getString(R.string.withdraw_money)+"  "+Utils.getNumberFormat2(withDrawInfo.getAmount()));
        getMoney.setText(context.getResources().getString(R.string.get_money)+"  "+ Utils.getNumberFormat2(withDrawInfo.getReal_amount()));
        bankFee.setText(context.getResources().getString(R.string.bank_fee)+"  "+Utils.getNumberFormat2(withDrawInfo.getInter_bank_fee()));
        // The multiplication uses long arithmetic because of 1000L, so e.g. 1,500,000,000 becomes
        // 1,500,000,000,000 without int overflow.
        getMoneyTime.setText(context.getResources().getString(R.string.get_money_time)+"  "+Utils.getFormatTime1(withDrawInfo.getInto_account_time()*1000L));

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics();
        lp.width = (int) (d.widthPixels * 0.8); // 宽度设置为屏幕的0.8
        dialogWindow.setAttributes(lp);
    }
}
