// Stands in for the DOKU wallet SDK: the payment is never made, so every request answers
// through onError as a cancelled payment.
package com.doku.sdkocov2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.doku.sdkocov2.interfaces.iPaymentCallback;
import com.doku.sdkocov2.model.PaymentItems;

public class DirectSDK {

    private PaymentItems mCart;
    private int mPaymentChannel;

    public void setCart_details(PaymentItems cart) {
        mCart = cart;
    }

    public void setPaymentChannel(int paymentChannel) {
        mPaymentChannel = paymentChannel;
    }

    public void getResponse(final iPaymentCallback callback, Context context) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onError("Payment cancelled");
            }
        });
    }
}
