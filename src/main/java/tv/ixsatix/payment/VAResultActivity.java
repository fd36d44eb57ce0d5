/*
 * Shows a virtual-account pay code with its amount and transaction id, all read from the starting
 * Intent, and passes the same pay code to DokuATMPayActivity when the ATM button is tapped.
 * ButterKnife fills the annotated view fields, so onCreate must inject before it touches any of
 * them.
 */
package tv.ixsatix.payment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import tv.ixsatix.R;
import tv.ixsatix.utils.Utils;

/**
 * Shows the DOKU virtual-account pay code issued by VirtualAccountActivity, with the amount and
 * transaction id; the ATM button opens the ATM instructions for the same code.
 */
public class VAResultActivity extends AppCompatActivity {

    /**
     * The fields are package-private because the view injector assigns them directly; it could not
     * set private fields.
     */
    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.title)
    TextView title;
    @InjectView(R.id.va_pay_code)
    TextView payCodeView;
    @InjectView(R.id.va_amount)
    TextView amountView;
    @InjectView(R.id.va_transaction_id)
    TextView transactionView;
    @InjectView(R.id.btnATM)
    Button btnATM;

    private String payCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_va_result);
        // Must follow setContentView: the injector finds the views by id in the layout just
        // inflated, and every line below would hit null fields without it.
        ButterKnife.inject(this);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.mipmap.ic_back_gray);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar's back arrow behaves like the system back key.
                onBackPressed();
            }
        });
        title.setText(getResources().getText(R.string.personal_center_account));

        Intent intent = getIntent();
        // Kept in a field so the ATM button's listener, which runs later, forwards the same code;
        // it is null if the extra is missing.
        payCode = intent.getStringExtra("pay_code");
        payCodeView.setText(payCode);
        // A missing coin_price extra shows as 0; Utils.getNumberFormat formats the number before
        // it goes into the va_amount template.
        amountView.setText(String.format(getString(R.string.va_amount), Utils.getNumberFormat(intent.getLongExtra("coin_price", 0))));
        // A missing transactionID extra is passed to the template as null.
        transactionView.setText(String.format(getString(R.string.va_transaction_id), intent.getStringExtra("transactionID")));

        btnATM.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent atmIntent = new Intent(VAResultActivity.this, DokuATMPayActivity.class);
                atmIntent.putExtra("pay_code", payCode);
                startActivity(atmIntent);
            }
        });
    }
}
