/*
 * Confirmation dialog for an exchange that shows a coin string and a diamond string exactly as the
 * caller passes them, with no formatting, unlike the withdrawal dialogs. Its ok and cancel buttons
 * both go to the caller's listener, which can tell them apart by view id, and the window is sized
 * to a fraction of the screen width.
 */
package tv.ixsatix.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import tv.ixsatix.R;

public class CustomExchangeDialog extends Dialog{

    private View.OnClickListener listener;
    private Context context;
    private String coins;
    private String diamonds;
    private Button ok;
    private Button cancle;
    private TextView exchangeDiamonds;
    private TextView exchangeCoins;

    /**
     * Leaves context, listener and both strings unset, while onCreate reads context to size the
     * window.
     */
    public CustomExchangeDialog(Context context) {
        super(context);
    }

    public CustomExchangeDialog(Context context, String coins, String diamonds, View.OnClickListener itemsOnClick) {
        super(context);
        this.context = context;
        this.coins = coins;
        this.listener = itemsOnClick;
        this.diamonds = diamonds;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.exchange_info_dialog);
        ok = (Button) this.findViewById(R.id.ok);
        cancle = (Button) this.findViewById(R.id.cancle);
        exchangeDiamonds = (TextView)this.findViewById(R.id.income_number);
        exchangeCoins = (TextView)this.findViewById(R.id.account_number);
        // The diamond text goes into the income_number view and the coin text into account_number.
        exchangeDiamonds.setText(diamonds);
        exchangeCoins.setText(coins);

        ok.setOnClickListener(listener);
        cancle.setOnClickListener(listener);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics();
        lp.width = (int) (d.widthPixels * 0.8); // 宽度设置为屏幕的0.8
        dialogWindow.setAttributes(lp);
    }
}
