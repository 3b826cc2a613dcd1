/*
 * Hosts a six-tab ViewPager2 screen and schedules the ads shown around it. onCreate requests
 * consent information, starts a 45-second CountDownTimer and links the TabLayout and pager to each
 * other. The timer's first tick loads an adaptive banner, its tenth tick loads rewarded and native
 * ads, and its finish loads an interstitial. Each ad type moves through up to three ad unit ids by
 * counting its own load failures. The public methods, reachable through the static instance, show
 * these ads, and the saved native-ad load time decides when native ads reload and how back press
 * on the first tab exits.
 */
package com.talnora.police;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager2.widget.ViewPager2;

import com.appbrain.AdId;
import com.appbrain.InterstitialBuilder;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.material.tabs.TabLayout;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import java.util.Date;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

public class MainActivity extends AppCompatActivity {
    private SoundListItemAdapter soundListItemAdapter;
    TabLayout tabLayout;
    ViewPager2 viewPager2;
    FragmentAdapter fragmentAdapter;
    /**
     * Gates LoadRewardedAds: while this is false, no rewarded ad is requested, and ShowRewardedAd
     * takes its interstitial branch.
     */
    boolean usingRewardedAds = false;
    /**
     * When true, selecting tabs 0 to 4 hides the navigation bar and sets the banner container to
     * GONE so it takes no layout space.
     */
    boolean takingScreenShots = false;
    private final boolean useTestAds = false;
    /**
     * Length in seconds of the countdown started in onCreate; the interstitial is loaded only when
     * it ends.
     */
    private long timeBetweenAds = 45;
    private boolean isRunning = true;
    private FrameLayout adContainerView;
    /**
     * Counts interstitial load failures: 1 selects the second ad unit, 2 the third, and a third
     * failure stops the chain. Dismissing a shown interstitial resets it to 0.
     */
    int admobFailedTimes = 0;
    int rewardedFailedTimes = 0;
    /**
     * Set once an interstitial has shown; after that showFullScreenAd returns false, and nothing
     * in this class resets it.
     */
    private boolean fullScreenShown = false;
    private long mLastFullScreenAdTime = 0;
    boolean nativeAdFailed = false;
    /**
     * Native fallback stage: 0 means the first unit is in use, 1 the second, 2 the third. Once
     * above 0, late callbacks from the first unit's loader are ignored.
     */
    int nativeFailedTimes = 0;
    private boolean nativeAdShown = false;
    String nativeAd1 = " ";
    String nativeAd2 = " ";
    String nativeAd3 = " ";
    /**
     * Latest loaded native ad, handed to SavedSettingsDialog and ExitDialog and destroyed in
     * onDestroy; it stays null until a native load succeeds.
     */
    NativeAd adobj;
    boolean nativeAdReady = false;
    /**
     * Prevents showSaveSettingsDialog from starting a second native reload while one is still in
     * progress.
     */
    private boolean isLoadingNativeAds = false;
    private final String TAG = "MainActivity";
    /**
     * True only between a rewarded load and its first show, show failure or dismissal;
     * RewardedAdIsReady returns it.
     */
    private boolean rewardedLoaded = false;

    /**
     * Preference key in the "shared preferences" file holding the epoch milliseconds of the last
     * successful native load. A missing key reads as 0, meaning no load has been recorded.
     */
    private static final String AD_LOAD_TIME_KEY = "adLoadTime";

    private ConsentForm consentForm;
    private ConsentInformation consentInformation;

    private static final String PREFS_NAME = "MyPrefs";
    private SharedPreferences prefs;

    int tabPosition;
    /**
     * Counts countdown ticks so the banner and the rewarded/native loads each start exactly once,
     * on ticks 1 and 10.
     */
    private int timerCount = 0;

    /**
     * Selects the banner ad unit: 0 the first, 1 the second, 2 or more the third.
     */
    private int bannerFailedTimes = 0;
    private AdView adView;



    /**
     * Exit interstitial, preloaded in onCreate and offered from onBackPressed on the first tab.
     */
    private InterstitialBuilder interstitialBuilder;
    /**
     * Set in onCreate and never cleared here, so getInstance returns null before the first
     * onCreate and the last created activity afterwards.
     */
    private static MainActivity instance;
    /**
     * Static flag flipped by onPause and onResume; the countdown checks it before loading the
     * interstitial.
     */
    public static boolean isAppInForeground = true;
    /**
     * Makes StartAllFullScreenAdLogic start the interstitial chain only once per activity.
     */
    private boolean InitAdAlreadyCalled;
    private InterstitialAd mInterstitialAd;
    private RewardedAd mRewardedAd;
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // getSupportActionBar returns null when the theme has no action bar; the catch lets the
        // screen start either way.
        try {
            Objects.requireNonNull(getSupportActionBar()).hide();
        } catch (NullPointerException e){
        }

        // The countdown posts its ticks to the main thread's handler, so the first tick comes
        // after onCreate has set the content view that the tick searches.
        createTimer(timeBetweenAds);
        // Preloading gives the exit ad time to be ready before back is pressed; setFinishOnExit
        // passes this activity to the builder so the exit flow can finish it.
        interstitialBuilder = InterstitialBuilder.create().setAdId(AdId.EXIT).setFinishOnExit(this).preload(this);
        instance = this;
        mLastFullScreenAdTime = SystemClock.elapsedRealtime();
        // Keeps the display awake and hides the status bar for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        // Consent request that does not tag the user as under the age of consent.
        ConsentRequestParameters params = new ConsentRequestParameters
                .Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();
        consentInformation = UserMessagingPlatform.getConsentInformation(this);
        // The update is asynchronous. On success the form loads only when one is available; on
        // failure nothing more happens, and the timer-driven ads still load.
        consentInformation.requestConsentInfoUpdate(
                this,
                params,
                new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                    @Override
                    public void onConsentInfoUpdateSuccess() {
                        // The consent information state was updated.
                        // You are now ready to check if a form is available.
                        if (consentInformation.isConsentFormAvailable()) {
                            loadForm();
                        }
                    }
                },
                new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                    @Override
                    public void onConsentInfoUpdateFailure(FormError formError) {
                    }
                });
        

        tabLayout = findViewById(R.id.tab_layout);
        viewPager2 = findViewById(R.id.view_pager2);
        final FragmentManager fragmentManager = getSupportFragmentManager();
        // The adapter is bound to this activity's lifecycle, so its fragments follow the
        // activity's state.
        fragmentAdapter = new FragmentAdapter(fragmentManager, getLifecycle());
        viewPager2.setAdapter(fragmentAdapter);
        // Tabs are matched to pager pages by index, so this order must match the page order
        // FragmentAdapter supplies: positions 0 to 5.
        tabLayout.addTab(tabLayout.newTab().setText(getString( R.string.all_sounds)));
        tabLayout.addTab(tabLayout.newTab().setText(getString( R.string. favorites)));
        tabLayout.addTab(tabLayout.newTab().setText(getString( R.string.tab_text_5)));
        tabLayout.addTab(tabLayout.newTab().setText(getString( R.string.simple_timer_text)));
        tabLayout.addTab(tabLayout.newTab().setText(getString( R.string.adv_timer_text)));
        tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.info));

        // Each selection moves the pager, sets the banner's visibility for that page and records
        // tabPosition, which onBackPressed reads.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager2.setCurrentItem(tab.getPosition(), true);
                // Positions 0, 1 and 2 show the banner normally; positions 3 and 4 hide it while
                // keeping its space.
                if (tab.getPosition() == 1) {
                    if (takingScreenShots) {
                        HideNavigationBar();
                        if (adContainerView != null)
                            adContainerView.setVisibility(View.GONE);
                    } else {
                        if (adContainerView != null)
                            adContainerView.setVisibility(View.VISIBLE);
                    }
                    tabPosition = 1;
                } else if (tab.getPosition() == 2) {
                    if (takingScreenShots) {
                        HideNavigationBar();
                        if (adContainerView != null)
                            adContainerView.setVisibility(View.GONE);
                    } else {
                        if (adContainerView != null)
                            adContainerView.setVisibility(View.VISIBLE);
                    }
                    tabPosition = 2;
                } else if (tab.getPosition() == 3) {
                    if (takingScreenShots) {
                        HideNavigationBar();
                        if (adContainerView != null)
                            adContainerView.setVisibility(View.GONE);
                    } else {
                        if (adContainerView != null)
                            adContainerView.setVisibility(View.INVISIBLE);
                    }
                    tabPosition = 3;
                } else if (tab.getPosition() == 4) {
                    if (takingScreenShots) {
                        HideNavigationBar();
                        if (adContainerView != null)
                            adContainerView.setVisibility(View.GONE);
                    } else {
                        if (adContainerView != null)
                            adContainerView.setVisibility(View.INVISIBLE);
                    }
                    tabPosition = 4;
                } else if (tab.getPosition() == 5) {
                    // The info tab hides the banner whatever takingScreenShots is and leaves the
                    // navigation bar alone.
                    if (adContainerView != null)
                        adContainerView.setVisibility(View.INVISIBLE);
                    tabPosition = 5;
                } else if (tab.getPosition() == 6) {
                    if (adContainerView != null)
                        adContainerView.setVisibility(View.INVISIBLE);
                    tabPosition = 6;
                } else if (tab.getPosition() == 7) {
                    if (adContainerView != null)
                        adContainerView.setVisibility(View.INVISIBLE);
                    tabPosition = 7;
                } else {
                    if (takingScreenShots) {
                        HideNavigationBar();
                        if (adContainerView != null)
                            adContainerView.setVisibility(View.GONE);
                    } else {
                        if (adContainerView != null)
                            adContainerView.setVisibility(View.VISIBLE);
                    }
                    tabPosition = 0;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // Swipes change the pager directly. Selecting the matching tab then runs onTabSelected, so
        // banner visibility and tabPosition follow swipes as well as taps.
        viewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                tabLayout.selectTab(tabLayout.getTabAt(position));
            }
        });



    }


    /**
     * Counts down seconds*1000 ms with 1000 ms ticks; for example, the default 45 gives a 45000 ms
     * countdown whose first tick fires at the start.
     */
    private void createTimer(long seconds) {
        countDownTimer = new CountDownTimer(seconds * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                timerCount += 1;
                if (timerCount == 1) {
                    // The container is looked up only here, so adContainerView is null until the
                    // first tick, which is why the tab listener checks it.
                    adContainerView = findViewById(R.id.ad_view_container);
                    // post runs loadBanner after the container has been laid out, so getAdSize can
                    // read a real width instead of 0.
                    adContainerView.post(new Runnable() {
                        @Override
                        public void run() {
                            loadBanner();
                        }
                    });
                }
                // On the tenth tick the rewarded load, which is itself gated, and the first native
                // load start together.
                if (timerCount == 10 ) {
                    LoadRewardedAds();
                    InitializeNativeAds();
                }
            }

            // Runs when the countdown ends and loads the interstitial only if the app is in the
            // foreground at that moment; the timer is not restarted.
            public void onFinish() {

                if (isAppInForeground)
                    StartAllFullScreenAdLogic();

                this.cancel();
            }
        };
        countDownTimer.start();

    }
    /**
     * Builds a fresh AdView on each attempt, choosing the ad unit from bannerFailedTimes; for
     * example, after one failure the second unit is used.
     */
    private void loadBanner() {
        adView = new AdView(this);
        if (bannerFailedTimes == 0) {
            adView.setAdUnitId(getString(R.string.admob_banner_1));
        } else if (bannerFailedTimes == 1) {
            adView.setAdUnitId(getString(R.string.admob_banner_2));
        } else {
            adView.setAdUnitId(getString(R.string.admob_banner_3));
        }
        // Clears any earlier AdView from a failed attempt so only one banner sits in the
        // container.
        adContainerView.removeAllViews();
        adContainerView.addView(adView);
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        AdRequest adRequest = new AdRequest.Builder().build();

        // Start loading the ad in the background.
        adView.loadAd(adRequest);
        // The listener is attached right after loadAd; its callbacks arrive asynchronously and
        // drive the fallback.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                // Code to be executed when the user clicks on an ad.
                SendNewDateTimeToAppOpenManager();
            }

            @Override
            public void onAdClosed() {
                // Code to be executed when the user is about to return
                // to the app after tapping on an ad.
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                // Allows two retries: failure 1 moves to the second unit, failure 2 to the third,
                // and a failure while on the third stops retrying. The failed view is destroyed
                // before the next one is built.
                if (bannerFailedTimes < 2) {
                    adView.destroy();
                    bannerFailedTimes+=1;
                    loadBanner();
                }
            }

            @Override
            public void onAdImpression() {
                // Code to be executed when an impression is recorded
                // for an ad.
            }

            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
            }
            @Override
            public void onAdOpened() {
                // Code to be executed when an ad opens an overlay that
                // covers the screen.
            }
        });
    }

    /**
     * Writes the current epoch time into AppOpenManager's adShownTime after banner clicks,
     * rewarded shows and interstitial shows. Any exception is caught and printed so the ad
     * callback still completes.
     */
    private void SendNewDateTimeToAppOpenManager() {
        try {
            AppOpenManager.getInstance().adShownTime = new Date().getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Sticky immersive mode hides the navigation and status bars; a swipe brings them back briefly
     * before they hide again.
     */
    private void HideNavigationBar() {
        View decorView = getWindow().getDecorView();
        int selectedFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
        decorView.setSystemUiVisibility(selectedFlags);

    }

    /**
     * Returns the position last recorded by onTabSelected, 0 until a tab other than the first is
     * selected.
     */
    public int TabPosition() {
        return tabPosition;
    }
    /**
     * Shows the loaded form only while consent status is REQUIRED. Dismissal reloads it, so it
     * reappears until the status changes; a load failure ends the flow silently.
     */
    public void loadForm() {


        UserMessagingPlatform.loadConsentForm(
                this,
                new UserMessagingPlatform.OnConsentFormLoadSuccessListener() {
                    @Override
                    public void onConsentFormLoadSuccess(ConsentForm form) {
                        consentForm = form;
                        if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
                            form.show(
                                    MainActivity.this,
                                    new ConsentForm.OnConsentFormDismissedListener() {
                                        @Override
                                        public void onConsentFormDismissed(FormError formError) {
                                            // Handle dismissal by reloading form.
                                            loadForm();
                                        }
                                    });
                        }
                    }
                },
                new UserMessagingPlatform.OnConsentFormLoadFailureListener() {
                    @Override
                    public void onConsentFormLoadFailure(FormError formError) {
                    }
                });

    }

    /**
     * Returns null if no MainActivity has been created yet.
     */
    public static MainActivity getInstance() {
        return instance;
    }

    /**
     * Starts the interstitial fallback chain at its first ad unit, at most once per activity.
     */
    private void StartAllFullScreenAdLogic() {
        if (!InitAdAlreadyCalled) {
            loadAdMob(getString(R.string.admob_settings_1));
            InitAdAlreadyCalled = true;
        }

    }
    /**
     * Once ShowRewardedAd has saved didUserWatchAd as true, later calls skip the rewarded load,
     * including on later launches, because the flag is persisted.
     */
    private void LoadRewardedAds() {

        final SharedPreferences prefs = getSharedPreferences("shared preferences", Context.MODE_PRIVATE);
        boolean userWatchedAd = prefs.getBoolean("didUserWatchAd", false);
        if (usingRewardedAds) {
            if (!userWatchedAd)
                loadRewardedAd(getString(R.string.admob_rewarded_1));
        }
    }
    /**
     * On failure rewardedFailedTimes moves the chain: 1 loads the second unit, 2 the third, and 3
     * stops. The counter is never reset, so each activity gets at most three attempts.
     */
    private void loadRewardedAd(String adId) {
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(this, adId,
                adRequest, new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Handle the error.
                        mRewardedAd = null;
                        rewardedLoaded = false;
                        rewardedFailedTimes+=1;
                        if (rewardedFailedTimes == 1) {
                            loadRewardedAd(getBaseContext().getString(R.string.admob_rewarded_2));
                        } else if (rewardedFailedTimes == 2) {
                            loadRewardedAd(getBaseContext().getString(R.string.admob_rewarded_3));
                        }
                    }

                    @Override
                    public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                        mRewardedAd = rewardedAd;
                        rewardedLoaded = true;
                        // Every outcome of showing clears rewardedLoaded, so RewardedAdIsReady
                        // reports true for at most one show per load.
                        mRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                rewardedLoaded = false;
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when fullscreen content failed to show.
                                rewardedLoaded = false;
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                // Set the ad reference to null so you don't show the ad a second time.
                                mRewardedAd = null;
                                rewardedLoaded = false;
                            }
                        });
                    }
                });
    }

    /**
     * Records the ad time first, then shows the rewarded ad if one is loaded; the watched flag is
     * saved only when the reward callback fires.
     */
    public void ShowRewardedAd() {
        SendNewDateTimeToAppOpenManager();
        if (mRewardedAd != null) {
            mRewardedAd.show(MainActivity.this, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    // Handle the reward.
                    SharedPreferences.Editor editor = getBaseContext().getSharedPreferences("shared preferences", Context.MODE_PRIVATE).edit();
                    editor.putBoolean("didUserWatchAd", true);
                    editor.commit();
                }
            });
        }
        else {
            // Without a rewarded ad, the interstitial is tried instead, and the watched flag is
            // saved whatever showFullScreenAd returns. commit writes the flag synchronously.
            showFullScreenAd();
            SharedPreferences.Editor editor = getBaseContext().getSharedPreferences("shared preferences", Context.MODE_PRIVATE).edit();
            editor.putBoolean("didUserWatchAd", true);
            editor.commit();
        }
    }

    public boolean RewardedAdIsReady() {
        return rewardedLoaded;
    }
    /**
     * Interstitial chain mirroring the rewarded one: failure 1 loads the second unit, failure 2
     * the third, and failure 3 stops.
     */
    private void loadAdMob(String adId) {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, adId, adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;

                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                fullScreenShown = true;
                                // Clearing the reference at show time, together with
                                // fullScreenShown, keeps showFullScreenAd from showing the same ad
                                // again.
                                mInterstitialAd = null;
                                SendNewDateTimeToAppOpenManager();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when fullscreen content failed to show.
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                admobFailedTimes = 0;
                            }
                        });
                    }
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Handle the error
                        mInterstitialAd = null;
                        admobFailedTimes+=1;
                        if (admobFailedTimes == 1) {
                            loadAdMob(getBaseContext().getString(R.string.admob_settings_2));
                        } else if (admobFailedTimes == 2) {
                            loadAdMob(getBaseContext().getString(R.string.admob_settings_3));
                        }
                    }});
    }


    /**
     * Starts a native reload when the last recorded load is more than 30 minutes old and no load
     * is running. The reload is asynchronous, so the dialog receives the current adobj, which may
     * be old or null.
     */
    public void showSaveSettingsDialog(String dialogType) {

        if (isAdLoadTimeMoreThanMinsAgo(30)) {
            if (!isLoadingNativeAds) {
                StartReloadingNativeAds();
            }
        }
        SavedSettingsDialog savedSettingsDialog = new SavedSettingsDialog(MainActivity.this, adobj,  dialogType);
        savedSettingsDialog.show();

    }

    /**
     * Returns true only when a loaded interstitial was handed to show; it returns false after any
     * interstitial has shown or while none is loaded.
     */
    public boolean showFullScreenAd() {

        if (fullScreenShown ) {
            return false;
        }
        if (mInterstitialAd != null) {
            mInterstitialAd.show(this);
            return true;
        } else {
            return false;
        }
    }
    /**
     * First native load from the timer; marks loading so showSaveSettingsDialog does not start a
     * parallel one.
     */
    private void InitializeNativeAds() {
        isLoadingNativeAds = true;
        StartLoadingNativeAds();

    }
    /**
     * Resets every native flag and counter so the fallback chain restarts from the first ad unit;
     * a stale nativeAdFailed would otherwise block LoadNativeAd.
     */
    public void StartReloadingNativeAds() {
        isLoadingNativeAds = true;
        nativeAdReady = false;
        nativeFailedTimes = 0;
        nativeAdFailed = false;
        StartLoadingNativeAds();


    }
    /**
     * Reads all three unit ids up front because the fallback listeners reuse nativeAd2 and
     * nativeAd3.
     */
    public void StartLoadingNativeAds() {
        nativeAd1 = getString(R.string.admob_native_1);
        nativeAd2 = getString(R.string.admob_native_2);
        nativeAd3 = getString(R.string.admob_native_3);

        AdLoader adLoader = new AdLoader.Builder(this, nativeAd1)
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError adError) {

                        super.onAdFailedToLoad(adError);
                        // Only the first failure of the first unit advances to the second unit;
                        // the guard stops repeated failure callbacks from starting extra fallback
                        // chains.
                        if (nativeFailedTimes > 0)
                            return;
                        if (nativeFailedTimes ==0) {
                            nativeFailedTimes+=1;
                            LoadNativeAd(nativeAd2);
                        }

                    }
                })
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        // Ignore a late result once the fallback ad units are in use.
                        if (nativeFailedTimes > 0)
                            return;
                        // Marks the ad usable and saves the load time that
                        // isAdLoadTimeMoreThanMinsAgo compares against.
                        nativeAdReady = true;
                        adobj = nativeAd;
                        isLoadingNativeAds = false;

                        SharedPreferences prefs = getBaseContext().getSharedPreferences("shared preferences", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        // Save the current time
                        long currentTime = new Date().getTime();
                        editor.putLong(AD_LOAD_TIME_KEY, currentTime);
                        editor.apply();


                    }
                })
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());

    }



    /**
     * Fallback native loader. A failure at stage 1 moves to stage 2 and the third unit, and a
     * failure at stage 2 sets nativeAdFailed and ends loading. For example, with the first unit
     * failing and then the second failing, the count goes 0, 1, 2, and the next failure stops the
     * chain.
     */
    private void LoadNativeAd(String adID) {
        if (nativeAdFailed) {
            return;
        }

        AdLoader.Builder builder = new AdLoader.Builder(this, adID);
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError adError) {

                super.onAdFailedToLoad(adError);
                if (nativeFailedTimes == 1) {
                    nativeFailedTimes+=1;
                    LoadNativeAd(nativeAd3);
                } else {
                    nativeAdFailed = true;
                    isLoadingNativeAds = false;
                }

            }
        }).forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(@NonNull NativeAd nativeAd) {
                // A fallback success updates the same state and saved time as a first-unit
                // success.
                isLoadingNativeAds = false;
                nativeAdReady = true;
                adobj = nativeAd;
                SharedPreferences prefs = getBaseContext().getSharedPreferences("shared preferences", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                // Save the current time
                long currentTime = new Date().getTime();
                editor.putLong(AD_LOAD_TIME_KEY, currentTime);
                editor.apply();


            }
        });

        AdLoader adLoader = builder.build();
        adLoader.loadAd(new AdRequest.Builder().build());


    }


    /**
     * Returns false when no load time has been saved. Otherwise it compares whole elapsed minutes
     * strictly against the limit: for 30, an age of 30 min 59 s truncates to 30 and gives false,
     * while 31 minutes gives true.
     */
    public boolean isAdLoadTimeMoreThanMinsAgo(int minutes) {

        SharedPreferences prefs = getBaseContext().getSharedPreferences("shared preferences", Context.MODE_PRIVATE);
        // Retrieve the ad load time from SharedPreferences
        long adLoadTimeMillis = prefs.getLong(AD_LOAD_TIME_KEY, 0);

        if (adLoadTimeMillis == 0){
            return false;
        }
            // Calculate the time difference in milliseconds
            long timeDifferenceMillis = new Date().getTime() - adLoadTimeMillis;


            // Convert the time difference to minutes
            return TimeUnit.MILLISECONDS.toMinutes(timeDifferenceMillis) > minutes;

    }


    /**
     * Converts the container width from pixels to dp for the adaptive banner; for example, 1080 px
     * at density 2.75 gives 392 dp.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = adContainerView.getWidth();

        // If the ad hasn't been laid out, default to the full screen width.
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        int adWidth = (int) (adWidthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * On tabs 1 to 7, back moves one page left. On tab 0 it either shows the ExitDialog with the
     * native ad or, when that ad is missing, failed or more than 50 minutes old, offers the exit
     * interstitial.
     */
    @Override
    public void onBackPressed() {
        int viewPagerPosition = tabPosition;
        if (viewPagerPosition == 1) {
            viewPager2.setCurrentItem(0, true);
        } else if (viewPagerPosition == 2) {
            viewPager2.setCurrentItem(1, true);
        } else if (viewPagerPosition == 3) {
            viewPager2.setCurrentItem(2, true);
        } else if (viewPagerPosition == 4) {
            viewPager2.setCurrentItem(3, true);
        } else if (viewPagerPosition == 5) {
            viewPager2.setCurrentItem(4, true);
        } else if (viewPagerPosition == 6) {
            viewPager2.setCurrentItem(5, true);
        } else if (viewPagerPosition == 7) {
            viewPager2.setCurrentItem(6, true);
        }else if (viewPagerPosition == 0) {
            if (nativeAdFailed || !nativeAdReady || isAdLoadTimeMoreThanMinsAgo(50)) {
                // When the exit interstitial reports it was not shown, the default back handling
                // runs instead.
                if (!interstitialBuilder.show(this)) {
                    super.onBackPressed();
                    return;
                }
            } else {
                ExitDialog exitDialog = new ExitDialog(MainActivity.this, adobj);
                exitDialog.show();
            }
        }
    }

    /**
     * Pauses the banner and clears the foreground flag that the countdown's finish checks.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (adView != null) {
            adView.pause();
        }
        isAppInForeground = false;
    }


    /** Called when returning to the activity */
    @Override
    public void onResume() {
        // Resumes the banner and marks the app as in the foreground again.
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
        isAppInForeground = true;
    }


    /** Called before the activity is destroyed */
    @Override
    public void onDestroy() {
        // Destroy the AdView.
        if (adView != null) {
            // Releases the banner and native ad resources held by this activity.
            adView.destroy();
        }
        if (adobj != null) {
            adobj.destroy();
        }
        // Cancelling stops further ticks and prevents onFinish from loading an interstitial after
        // the activity is gone.
        countDownTimer.cancel();
        super.onDestroy();
    }

}
