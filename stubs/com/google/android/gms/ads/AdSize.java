// Stand-in for the Google Mobile Ads SDK, which is not rebuilt here: with no network every load fails with "no fill".
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize();
    }
}
