// Stand-in for the Google Mobile Ads SDK, which is not rebuilt here: with no network every load fails with "no fill".
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.nativead.NativeAd;

public class AdLoader {
    private final AdListener adListener;

    private AdLoader(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        AdRequest.failLater(error -> {
            if (adListener != null) adListener.onAdFailedToLoad(error);
        });
    }

    public static class Builder {
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {}

        public Builder withAdListener(AdListener adListener) {
            this.adListener = adListener;
            return this;
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(adListener);
        }
    }
}
