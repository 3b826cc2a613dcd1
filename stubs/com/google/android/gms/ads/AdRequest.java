// Stand-in for the Google Mobile Ads SDK, which is not rebuilt here: with no network every load fails with "no fill".
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public class AdRequest {
    /** Answers a load later on the main thread, as the SDK does, with the failure it gets offline. */
    public static void failLater(java.util.function.Consumer<LoadAdError> onFailed) {
        new Handler(Looper.getMainLooper()).post(() -> onFailed.accept(new LoadAdError()));
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
