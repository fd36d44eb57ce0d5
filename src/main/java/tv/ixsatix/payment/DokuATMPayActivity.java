/*
 * Displays ATM payment instructions. It sets up a toolbar whose arrow goes back, then fills two
 * invoice text views with fixed prefixes joined to the pay_code extra of the starting intent.
 */
package tv.ixsatix.payment;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import tv.ixsatix.R;

public class DokuATMPayActivity extends AppCompatActivity {

    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.title)
    TextView title;

    Button btnATM;
    TextView invoiceValue1;
    TextView invoiceValue2;
    private Bundle bundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.doku_atm_pay);
        ButterKnife.inject(this);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.mipmap.ic_back_gray);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        title.setText(this.getResources().getText(R.string.personal_center_account));

        // These three views are found by hand rather than bound by the injector, after
        // setContentView so that the ids resolve.
        btnATM = (Button) findViewById(R.id.btnATM);
        invoiceValue1 = (TextView)findViewById(R.id.invoiceValue1);
        invoiceValue2 = (TextView)findViewById(R.id.invoiceValue2);
        bundle = this.getIntent().getExtras();
        // Without extras the invoice views keep their layout text; when the bundle lacks pay_code,
        // getString returns null, and the text reads "null" after the prefix.
        if (bundle != null) {
            invoiceValue1.setText("89650"+" - "+bundle.getString("pay_code"));
            invoiceValue2.setText("88888"+" - "+bundle.getString("pay_code"));

        }
    }

}
