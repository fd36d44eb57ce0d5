/*
 * Confirmation dialog for a withdrawal that derives each displayed figure from a diamond count and
 * a WithdrawInfo. It shows the diamonds, their money value at the transfer rate, that value less
 * the inter-bank fee, the fee itself, a masked bank card number and the card holder. The ok and
 * cancel buttons both go to the caller's listener, which can tell them apart by view id, and the
 * window is sized to a fraction of the screen width.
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
import android.widget.TextView;

import tv.ixsatix.R;
import tv.ixsatix.sdk.model.WithdrawInfo;
import tv.ixsatix.utils.Utils;

public class CustomDialogWithdrawInfo extends Dialog{
    private View.OnClickListener listener;
    private Context context;
    private Button ok;
    private Button cancle;
    private TextView diamonds;
    private TextView withdrawMoney;
    private TextView getMoney;
    private TextView bankFee;
    private TextView bankId;
    private TextView cardHolder;
    private WithdrawInfo withDrawInfo;
    /**
     * Held as text and parsed in onCreate with both Long.parseLong and Double.parseDouble, so it
     * must be a whole number written in digits.
     */
    private String withdrawDiamonds;
    public CustomDialogWithdrawInfo(Context context) {
        super(context);
    }
    public CustomDialogWithdrawInfo(Context context, int theme) {
        super(context, theme);
    }
    /**
     * onCreate reads context, withDrawInfo and withdrawDiamonds, and only this constructor sets
     * them.
     */
    public CustomDialogWithdrawInfo(Context context, View.OnClickListener itemsOnClick, WithdrawInfo withDrawInfo, String withdrawDiamonds) {
        super(context);
        this.context = context;
        this.listener = itemsOnClick;
        this.withDrawInfo = withDrawInfo;
        this.withdrawDiamonds = withdrawDiamonds;
    }
    protected CustomDialogWithdrawInfo(Context context, boolean cancelable,
                            DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.withdraw_info_dialog);
        ok = (Button) this.findViewById(R.id.ok);
        cancle = (Button) this.findViewById(R.id.cancle);
        diamonds = (TextView)this.findViewById(R.id.diamonds);
        withdrawMoney = (TextView)this.findViewById(R.id.withdraw_money);
        getMoney = (TextView)this.findViewById(R.id.get_money);
        bankFee = (TextView)this.findViewById(R.id.bank_fee);
        bankId = (TextView)this.findViewById(R.id.bank_id);
        cardHolder= (TextView)this.findViewById(R.id.card_holder);

        diamonds.setText(context.getResources().getString(R.string.diamonds)+ ":    "+Utils.getNumberFormat(Long.parseLong(withdrawDiamonds)));
        // Money value is diamonds times trans_rate, and the next line subtracts inter_bank_fee;
        // e.g. 1000 diamonds at rate 0.05 give 50.0, and with a fee of 2 the received amount is
        // 48.0.
        withdrawMoney.setText(context.getResources().getString(R.string.withdraw_money)+"    "+Utils.getNumberFormat2(Double.parseDouble(withdrawDiamonds)* withDrawInfo.getTrans_rate()));
        getMoney.setText(context.getResources().getString(R.string.get_money)+ "    "+Utils.getNumberFormat2(Double.parseDouble(withdrawDiamonds)* withDrawInfo.getTrans_rate()-withDrawInfo.getInter_bank_fee()));
        bankFee.setText(context.getResources().getString(R.string.bank_fee)+"    "+Utils.getNumberFormat2(withDrawInfo.getInter_bank_fee()));
        // Only the first three and last three characters of the card are shown, e.g.
        // 6222000011112345 becomes 622****345.
        int length = withDrawInfo.getBank_card().length();
        bankId.setText(context.getResources().getString(R.string.bank_card_id)+"    "+withDrawInfo.getBank_card().substring(0,3)+"****"+withDrawInfo.getBank_card().substring(length-3));
        cardHolder.setText(context.getResources().getString(R.string.bank_card_name)+"    "+withDrawInfo.getBankcard_holder());
        ok.setOnClickListener(listener);
        cancle.setOnClickListener(listener);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics();
        lp.width = (int) (d.widthPixels * 0.8); // 宽度设置为屏幕的0.8
        dialogWindow.setAttributes(lp);
    }
}
