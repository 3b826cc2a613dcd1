// Stand-in for AppBrain's SDK, which is not rebuilt here: with no network its interstitial shows nothing.
package com.appbrain;

import android.app.Activity;
import android.content.Context;

public class InterstitialBuilder {
    public static InterstitialBuilder create() {
        return new InterstitialBuilder();
    }

    public InterstitialBuilder setAdId(AdId adId) {
        return this;
    }

    public InterstitialBuilder setFinishOnExit(Activity activity) {
        return this;
    }

    public InterstitialBuilder preload(Context context) {
        return this;
    }

    /** Returns whether an interstitial was shown. */
    public boolean show(Context context) {
        return false;
    }
}
