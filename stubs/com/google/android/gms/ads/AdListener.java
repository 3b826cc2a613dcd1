// Stand-in for the Google Mobile Ads SDK, which is not rebuilt here: with no network every load fails with "no fill".
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClicked() {}
    public void onAdClosed() {}
    public void onAdFailedToLoad(LoadAdError adError) {}
    public void onAdImpression() {}
    public void onAdLoaded() {}
    public void onAdOpened() {}
}
