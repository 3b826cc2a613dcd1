// Stand-in for the Google Mobile Ads SDK, which is not rebuilt here: with no network every load fails with "no fill".
package com.google.android.gms.ads;

/** The error of a load that found no ad to fill it. */
public class LoadAdError extends AdError {
}
