/*
 * Acts as the billing service for a paying user. A buy request is answered with a pending intent
 * whose result carries purchase data signed with the key given to the constructor. Each consume
 * call is recorded, so tests can check what was consumed. Signing with the store key gives a
 * purchase the app credits; any other key gives one it rejects.
 */
package tv.ixsatix.wallet;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.BillingServiceStandIn;

import java.security.PrivateKey;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import tv.ixsatix.testing.Host;

/** Google Play's billing service for a user who pays: the buy screen returns a purchase signed with the given key. */
class PaidBilling extends BillingServiceStandIn {

    private final PrivateKey key;
    /**
     * A thread-safe list, so a test can read it while billing calls add to it.
     */
    final List<String> consumed = new CopyOnWriteArrayList<>();

    PaidBilling(PrivateKey key) {
        this.key = key;
    }

    @Override
    protected Bundle buyAnswer(String sku, String type, String developerPayload) {
        String[] purchase = Wallet.purchase(sku, developerPayload, key);
        Intent result = new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending")
                .putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", purchase[0])
                .putExtra("INAPP_DATA_SIGNATURE", purchase[1]);
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", 0);
        answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(Host.app(), 0, result, PendingIntent.FLAG_IMMUTABLE));
        return answer;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        consumed.add(purchaseToken);
        return 0;
    }
}
