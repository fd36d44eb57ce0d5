/*
 * Callers construct the helper, call startSetup, and wait for its listener before they launch,
 * query or consume, since each of those throws until setup has succeeded. mAsyncInProgress,
 * guarded by mAsyncInProgressLock, allows one operation at a time. flagStartAsync sets it, and
 * flagEndAsync clears it on the worker thread or when a purchase result arrives.
 * disposeWhenFinished either disposes at once or leaves the dispose to flagEndAsync. Results
 * travel as IabResult codes, which are Google Play's own codes or the negative local codes below.
 */
package tv.ixsatix.payment;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.util.ArrayList;

import tv.ixsatix.utils.L;

/**
 * Client of Google Play's in-app billing service (API v3) for one-time ("inapp") items. Setup
 * binds the service; inventory query and consume run on a worker thread and report on the thread
 * that started them; a purchase returns through handleActivityResult. One async operation at a
 * time. Purchases are verified by the app's server, not here.
 */
public class IabHelper {

    /**
     * Non-negative codes come from Google Play; the negative ones are produced here for local
     * failures.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
    public static final int IABHELPER_MISSING_TOKEN = -1007;

    /**
     * Every service call passes billing API version 3 and the item type "inapp".
     */
    private static final int API_VERSION = 3;
    private static final String ITEM_TYPE_INAPP = "inapp";
    private static final String RESPONSE_CODE = "RESPONSE_CODE";
    private static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
    private static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    private static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
    private static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
    private static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
    private static final String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";

    /**
     * Holds the application context, so no Activity is kept alive; dispose sets it to null.
     */
    private Context mContext;
    // Kept as given; the signature is checked by the server (v1/payment/google_callback).
    private final String mSignatureBase64;
    private boolean mDebugLog = false;
    /**
     * Set only when isBillingSupported returns OK, and checked by every operation through
     * checkSetupDone.
     */
    private boolean mSetupDone = false;
    private boolean mDisposed = false;
    private IInAppBillingService mService;
    private ServiceConnection mServiceConn;

    /**
     * Guards mAsyncInProgress, mAsyncOperation and mDisposeAfterAsync, which the caller's thread
     * and the worker threads both change.
     */
    private final Object mAsyncInProgressLock = new Object();
    private boolean mAsyncInProgress = false;
    private boolean mDisposeAfterAsync = false;
    private String mAsyncOperation = "";

    /**
     * Request code of the last launched purchase flow; handleActivityResult matches incoming
     * results against it.
     */
    private int mRequestCode;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public IabHelper(Context ctx, String base64PublicKey) {
        // The application context outlives any Activity passed in.
        mContext = ctx.getApplicationContext();
        mSignatureBase64 = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    /**
     * Binds Google Play's billing service and checks that it supports v3 in-app items.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        checkNotDisposed();
        // A second startSetup call throws, so one helper goes through setup only once.
        if (mSetupDone) throw new IllegalStateException("IAB helper is already set up.");
        ServiceConnection conn = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                mService = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // A connection that arrives after dispose is ignored and no listener is called.
                if (mDisposed) return;
                mService = IInAppBillingService.Stub.asInterface(service);
                IabResult result;
                try {
                    int response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
                    // Any response other than 0 leaves setup undone; the listener still receives
                    // that code, such as 3 for billing unavailable.
                    mSetupDone = response == BILLING_RESPONSE_RESULT_OK;
                    result = new IabResult(response, mSetupDone ? "Setup successful." : "Error checking for billing v3 support.");
                } catch (RemoteException e) {
                    result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while setting up in-app billing.");
                }
                logDebug("Setup finished: " + result);
                if (listener != null) listener.onIabSetupFinished(result);
            }
        };
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // Pinning the package makes the intent explicit, which newer Android versions require for
        // bindService, and limits binding to the Play Store app.
        serviceIntent.setPackage("com.android.vending");
        // An empty query result skips the bind altogether. A failed bind also reports code 3
        // synchronously, and mServiceConn then stays null, so dispose does not unbind.
        if (!mContext.getPackageManager().queryIntentServices(serviceIntent, 0).isEmpty()
                && mContext.bindService(serviceIntent, conn, Context.BIND_AUTO_CREATE)) {
            mServiceConn = conn;
        } else if (listener != null) {
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing service unavailable on device."));
        }
    }

    /**
     * Disposes now, or when the running async operation ends.
     */
    public void disposeWhenFinished() {
        // The check and the deferred flag are set under the lock, so a worker's flagEndAsync
        // cannot slip in between them and miss the dispose.
        synchronized (mAsyncInProgressLock) {
            if (mAsyncInProgress) {
                mDisposeAfterAsync = true;
            } else {
                dispose();
            }
        }
    }

    private void dispose() {
        mSetupDone = false;
        // Unbinds only when a bind succeeded and the helper has not been disposed already.
        if (mServiceConn != null && mContext != null) mContext.unbindService(mServiceConn);
        // From here on, checkNotDisposed makes every operation throw.
        mDisposed = true;
        mContext = null;
        mServiceConn = null;
        mService = null;
        mPurchaseListener = null;
    }

    /**
     * Starts Google Play's buy screen for the sku; the outcome reaches the listener through
     * handleActivityResult with the same requestCode.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData)
            throws IabAsyncInProgressException {
        checkNotDisposed();
        // The checks come before flagStartAsync, so a failed check does not leave the async flag
        // set.
        checkSetupDone("launchPurchaseFlow");
        flagStartAsync("launchPurchaseFlow");
        try {
            // extraData is passed through as the developer payload of the purchase.
            Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
            int response = getResponseCode(buyIntentBundle);
            // A non-OK code reaches the listener unchanged, and endPurchase clears the async flag.
            if (response != BILLING_RESPONSE_RESULT_OK) {
                endPurchase(listener, new IabResult(response, "Unable to buy item"));
                return;
            }
            PendingIntent pendingIntent = buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT);
            // On success the async flag stays set until handleActivityResult, so no other
            // operation can start while the buy screen is open.
            mRequestCode = requestCode;
            mPurchaseListener = listener;
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            endPurchase(listener, new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent."));
        } catch (RemoteException e) {
            endPurchase(listener, new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow"));
        }
    }

    /**
     * Clears the flag before calling the listener, so the listener may start a new operation.
     */
    private void endPurchase(OnIabPurchaseFinishedListener listener, IabResult result) {
        flagEndAsync();
        logDebug("Purchase finished: " + result);
        if (listener != null) listener.onIabPurchaseFinished(result, null);
    }

    /**
     * Returns false when the result is not for the purchase flow started here.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is compared before the disposal check, so results meant for other
        // requests return false even after dispose.
        if (requestCode != mRequestCode) return false;
        checkNotDisposed();
        checkSetupDone("handleActivityResult");
        // The listener is taken and cleared first, so a repeated result cannot call it twice.
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        mPurchaseListener = null;
        if (data == null) {
            endPurchase(listener, new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result"));
            return true;
        }
        // getExtras can return null; getResponseCode reads a null bundle as OK.
        int responseCode = getResponseCode(data.getExtras());
        String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
        String dataSignature = data.getStringExtra(RESPONSE_INAPP_SIGNATURE);
        // Both codes OK leads to parsing. RESULT_OK with an error code passes that code on,
        // RESULT_CANCELED gives -1005, and any other result code gives -1006.
        if (resultCode == Activity.RESULT_OK && responseCode == BILLING_RESPONSE_RESULT_OK) {
            if (purchaseData == null || dataSignature == null) {
                endPurchase(listener, new IabResult(IABHELPER_BAD_RESPONSE, "IAB returned null purchaseData or dataSignature"));
                return true;
            }
            Purchase purchase;
            try {
                purchase = new Purchase(purchaseData, dataSignature);
            } catch (JSONException e) {
                endPurchase(listener, new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."));
                return true;
            }
            // Same as endPurchase, but the parsed purchase is delivered with the result.
            flagEndAsync();
            if (listener != null) listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
        } else if (resultCode == Activity.RESULT_OK) {
            endPurchase(listener, new IabResult(responseCode, "Problem purchasing item."));
        } else if (resultCode == Activity.RESULT_CANCELED) {
            endPurchase(listener, new IabResult(IABHELPER_USER_CANCELLED, "User canceled."));
        } else {
            endPurchase(listener, new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response."));
        }
        return true;
    }

    /**
     * Lists the owned in-app items on a worker thread.
     */
    public void queryInventoryAsync(final QueryInventoryFinishedListener listener)
            throws IabAsyncInProgressException {
        // Created on the calling thread, which therefore needs a Looper; the listener runs on that
        // thread through the handler.
        final Handler handler = new Handler();
        checkNotDisposed();
        checkSetupDone("queryInventory");
        flagStartAsync("refresh inventory");
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Inventory inv = new Inventory();
                int response;
                try {
                    response = queryPurchases(inv);
                } catch (RemoteException e) {
                    response = IABHELPER_REMOTE_EXCEPTION;
                } catch (JSONException e) {
                    response = IABHELPER_BAD_RESPONSE;
                }
                final IabResult result = new IabResult(response, "Inventory refresh");
                // The flag is cleared on the worker thread before the post, and a deferred dispose
                // runs here, on the worker thread.
                flagEndAsync();
                // No callback is posted once the helper is disposed.
                if (!mDisposed && listener != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onQueryInventoryFinished(result, inv);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Follows continuation tokens until one is empty or absent. A first page that returns a token
     * and a second that returns none ends the loop after two calls. The first non-OK code is
     * returned at once, and the inventory keeps the items already added.
     */
    private int queryPurchases(Inventory inv) throws RemoteException, JSONException {
        String continueToken = null;
        do {
            Bundle ownedItems = mService.getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, continueToken);
            int response = getResponseCode(ownedItems);
            if (response != BILLING_RESPONSE_RESULT_OK) return response;
            ArrayList<String> purchaseDataList = ownedItems.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
            ArrayList<String> signatureList = ownedItems.getStringArrayList(RESPONSE_INAPP_SIGNATURE_LIST);
            if (purchaseDataList == null || signatureList == null) return IABHELPER_BAD_RESPONSE;
            // Purchase data and signatures are paired by index.
            for (int i = 0; i < purchaseDataList.size(); i++) {
                inv.addPurchase(new Purchase(purchaseDataList.get(i), signatureList.get(i)));
            }
            continueToken = ownedItems.getString(INAPP_CONTINUATION_TOKEN);
        } while (!TextUtils.isEmpty(continueToken));
        return BILLING_RESPONSE_RESULT_OK;
    }

    /**
     * Consumes the purchase on a worker thread, so the item can be bought again.
     */
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener)
            throws IabAsyncInProgressException {
        final Handler handler = new Handler();
        checkNotDisposed();
        checkSetupDone("consume");
        flagStartAsync("consume");
        new Thread(new Runnable() {
            @Override
            public void run() {
                IabResult result;
                String token = purchase.getToken();
                // A null or empty token gives -1007 without calling the service.
                if (TextUtils.isEmpty(token)) {
                    result = new IabResult(IABHELPER_MISSING_TOKEN, "PurchaseInfo is missing token for sku: " + purchase.getSku());
                } else {
                    try {
                        // Google Play's consume response code is reported as is.
                        int response = mService.consumePurchase(API_VERSION, mContext.getPackageName(), token);
                        result = new IabResult(response, "Consume sku " + purchase.getSku());
                    } catch (RemoteException e) {
                        result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming. " + purchase);
                    }
                }
                flagEndAsync();
                if (!mDisposed && listener != null) {
                    final IabResult resultF = result;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onConsumeFinished(purchase, resultF);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * A missing RESPONSE_CODE means OK; Google Play sends it as an Integer or a Long.
     */
    private static int getResponseCode(Bundle b) {
        Object o = b == null ? null : b.get(RESPONSE_CODE);
        return o == null ? BILLING_RESPONSE_RESULT_OK : ((Number) o).intValue();
    }

    private void checkNotDisposed() {
        if (mDisposed) throw new IllegalStateException("IabHelper was disposed of, so it cannot be used.");
    }

    private void checkSetupDone(String operation) {
        if (!mSetupDone) throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
    }

    private void flagStartAsync(String operation) throws IabAsyncInProgressException {
        // Checking and setting under the lock makes them one step, so of two racing callers the
        // second throws with both operation names.
        synchronized (mAsyncInProgressLock) {
            if (mAsyncInProgress) {
                throw new IabAsyncInProgressException("Can't start async operation (" + operation
                        + ") because another async operation (" + mAsyncOperation + ") is in progress.");
            }
            mAsyncOperation = operation;
            mAsyncInProgress = true;
            logDebug("Starting async operation: " + operation);
        }
    }

    private void flagEndAsync() {
        synchronized (mAsyncInProgressLock) {
            logDebug("Ending async operation: " + mAsyncOperation);
            mAsyncOperation = "";
            mAsyncInProgress = false;
            // A dispose requested during the operation runs here, on whichever thread ends the
            // operation.
            if (mDisposeAfterAsync) dispose();
        }
    }

    private void logDebug(String msg) {
        // Logs only after enableDebugLogging(true).
        if (mDebugLog) L.d("IabHelper " + msg);
    }
}
