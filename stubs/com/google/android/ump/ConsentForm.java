// Stand-in for the User Messaging Platform (consent) SDK, which is not rebuilt here: an update succeeds and no form is available.
package com.google.android.ump;

import android.app.Activity;

public interface ConsentForm {
    void show(Activity activity, OnConsentFormDismissedListener listener);

    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
