// Stand-in for the User Messaging Platform (consent) SDK, which is not rebuilt here: an update succeeds and no form is available.
package com.google.android.ump;

import android.app.Activity;

public interface ConsentInformation {
    void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                  OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure);

    boolean isConsentFormAvailable();

    int getConsentStatus();

    interface ConsentStatus {
        int NOT_REQUIRED = 1;
        int REQUIRED = 2;
    }

    interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }
}
