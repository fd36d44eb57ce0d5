// Stands in for the DOKU SDK's payment callback.
package com.doku.sdkocov2.interfaces;

public interface iPaymentCallback {

    void onSuccess(String response);

    void onError(String message);

    void onException(Exception e);
}
