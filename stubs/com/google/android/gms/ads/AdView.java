// Stand-in for the Google Mobile Ads SDK, which is not rebuilt here: with no network every load fails with "no fill".
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {}

    public void setAdSize(AdSize adSize) {}

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        AdRequest.failLater(error -> {
            if (adListener != null) adListener.onAdFailedToLoad(error);
        });
    }

    public void pause() {}

    public void resume() {}

    public void destroy() {}
}
