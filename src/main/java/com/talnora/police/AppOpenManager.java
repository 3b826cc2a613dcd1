/*
 * Keeps at most one app-open ad loaded for the whole process and shows it over the resumed
 * activity when showAdIfAvailable is called. onCreate publishes the static instance, starts
 * tracking activities and begins the first load. fetchAd requests an ad only when none is held and
 * none is loading. showAdIfAvailable needs a loaded ad, a resumed activity and a minute since
 * adShownTime; otherwise it only asks for a load. A shown ad is dropped at once, and the next one
 * is fetched when it is dismissed.
 */
package com.talnora.police;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;

// The app's Application: loads the app-open ad and shows it when asked, unless another full-screen ad was shown lately
public class AppOpenManager extends Application implements Application.ActivityLifecycleCallbacks {

    private static final long MILLIS_BETWEEN_ADS = 60 * 1000;    // No app-open ad within a minute of another ad
    private static AppOpenManager instance;
    public long adShownTime = 0;                                // When a full-screen ad was last shown
    private AppOpenAd appOpenAd;
    private boolean isLoadingAd = false;
    private Activity currentActivity;

    /**
     * Null until onCreate has run.
     */
    public static AppOpenManager getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(this);
        fetchAd();
    }

    private void fetchAd() {
        // Returns while a request is in flight or an ad is waiting, so repeated calls start at
        // most one load.
        if (isLoadingAd || appOpenAd != null)
            return;
        isLoadingAd = true;
        AppOpenAd.load(this, getString(R.string.admob_app_open), new AdRequest.Builder().build(),
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        appOpenAd = ad;
                        isLoadingAd = false;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // A failed load is not retried here; the next showAdIfAvailable call
                        // starts another one.
                        isLoadingAd = false;
                    }
                });
    }

    public void showAdIfAvailable() {
        long now = new Date().getTime();
        // Example: adShownTime set 30 s ago gives 30000 < 60000, so nothing is shown. While
        // adShownTime is still 0 the gap is the whole clock value, so the check passes.
        if (appOpenAd == null || currentActivity == null || now - adShownTime < MILLIS_BETWEEN_ADS) {
            fetchAd();
            return;
        }
        // Set before show so that dismissing this ad starts loading the next one.
        appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                fetchAd();
            }
        });
        adShownTime = now;
        appOpenAd.show(currentActivity);
        // Cleared right after show so the same ad is never shown twice and fetchAd may load a new
        // one.
        appOpenAd = null;
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        // A pause from an activity other than the current one leaves currentActivity untouched.
        if (currentActivity == activity)
            currentActivity = null;
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
    }
}
