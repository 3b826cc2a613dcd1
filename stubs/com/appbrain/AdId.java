// Stand-in for AppBrain's SDK, which is not rebuilt here: with no network its interstitial shows nothing.
package com.appbrain;

public enum AdId {
    EXIT
}
