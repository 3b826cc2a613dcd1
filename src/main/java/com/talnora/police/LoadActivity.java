package com.talnora.police;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.Date;

public class LoadActivity extends Activity
{
	private static final long COUNTER_TIME = 15;		// How many seconds to show the loading time before showing the ad
	private long secondsRemaining;						// For secondsRemaining to count down
	private final int minutesBetweenAds = 90;			// Shows an ad every 90 minutes
	private final boolean areTesting = false;			// Testing flag

	// AdMob publisher ID
	private final String admobPublisherId = "pub-XXXXXXXXXXXXXXXX";
	private View loadingView;
	private TextView loadingText;

	private final String TAG = "LoadActivity - QZ";		// For debugging with Log
	public boolean admobFailed = false;					// For checking if ads failed to load
	boolean useTestAds = false;

	private final boolean displayingAd = false;

	private final boolean unityFailed = false;
	private final boolean showPersonalizedAds = false;
	private final boolean isConsentUnknownAndInEEA = false;
	private final boolean initAdsHasAlreadyExecuted = false;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		getWindow().getDecorView();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		loadingText = findViewById(R.id.loadingText);
		loadingView = findViewById(R.id.animationView);
		startButton = findViewById(R.id.start);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);		// Set the volume UP/DOWN keys to control music volume (rather than the 'Ringer' volume)

		// Get SharedPreferences to track when ad was last shown
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

		// AdShown is used to show the ad every X minutes
		adShownTime = sharedPref.getLong("lastShown", 0);

		// Show an app-launch ad every X minutes
		if (wasLoadTimeMoreThanNMinsAgo(minutesBetweenAds))
		{
			// Load the Interstitial ad
			if (!adInitialized)
			{
				adInitialized = true;										// Set this to true so the ads are only loaded once
				LoadLaunchAd1();
			}

			// Start the 'Loading' timer and show ad instead of pausing
			createTimer(COUNTER_TIME);
		} else {

			// Not yet time for an Interstitial ad, so bring up the main activity directly
			startMainActivity();
		}
	}

	// With a countdown timer!
	private void createTimer(long seconds)
	{
		// This is to force entry to the MainActivity from the 'Start' button,  in case all the Interstitials failed to load!
		CountDownTimer countDownTimer = new CountDownTimer(seconds * 1000, 1000)
		{
			// The time interval indicates how often the timer will "ping" us back.
			public void onTick(long millisUntilFinished)
			{
				if (admobFailedTimes >= 3 )
				{
					// Override. Hide the loading animation and load text (from the loading XML screen) and just show the start button
					loadingView.setVisibility(View.INVISIBLE);
					loadingText.setVisibility(View.INVISIBLE);

					// Cancel this timer
					this.cancel();

					showAppOpenAd();
					showStartButton(500);							// ms, .5 sec

				}
				else if (isAdReady && isVisible)
				{

					// Cancel this timer
					this.cancel();

					// Display the interstitial ad
					ShowAd();
				}
				secondsRemaining = ((millisUntilFinished / 1000) + 1);
			}

			// When the timer runs out
			public void onFinish()
			{
				secondsRemaining = 0;

				// No need to cancel it since it sort of cancelled itself
				loadingText.setVisibility(View.INVISIBLE);
				loadingView.setVisibility(View.INVISIBLE);

				if (isVisible && mInterstitialAd != null)
				{
					ShowAd();
				}
				else
				{
					showAppOpenAd();
					showStartButton(500);
				}
			}
		};
		countDownTimer.start();
	}

	private void showAppOpenAd()
	{
		// Show App Open Ad
		if (AppOpenManager.getInstance() != null)
		{
			AppOpenManager.getInstance().showAdIfAvailable();
		}
	}


	String ADMOB_LAUNCH_1;			// testing = R.string.admob_launch_test; Production (i.e. Actual) = R.string.admob_launch_1
	String ADMOB_LAUNCH_2;			// Live would be = R.string.admob_launch_2; otherwise it's R.string.admob_launch_test
	String ADMOB_LAUNCH_3;			// Live would be = R.string.admob_launch_3; otherwise it's R.string.admob_launch_test


	private InterstitialAd mInterstitialAd;

	// Tracks whether this activity is in the foreground
	boolean isVisible = true;
	public boolean isAdReady;
	public boolean adInitialized;
	private int admobFailedTimes = 0;
	public long adShownTime = 0;		// When the interstitial was last shown


	// Start with 1st
	private void LoadLaunchAd1()
	{
		// Get the Ad
		AdRequest adRequest = new AdRequest.Builder().build();

		if (useTestAds)
			ADMOB_LAUNCH_1 = getString(R.string.admob_launch_test);					// to just show a test ad
		else
			ADMOB_LAUNCH_1 = getString(R.string.admob_launch_1);					// Production ad

		// Load the interstitial ad
		InterstitialAd.load(this, ADMOB_LAUNCH_1, adRequest,
				new InterstitialAdLoadCallback()
				{
					@Override
					public void onAdLoaded(@NonNull InterstitialAd interstitialAd)
					{
						// The mInterstitialAd reference will be null until an ad is loaded
						mInterstitialAd = interstitialAd;
						isAdReady = true;

						mInterstitialAd.setFullScreenContentCallback
								(
										new FullScreenContentCallback()
										{
											@Override
											public void onAdDismissedFullScreenContent()
											{
											}

											@Override
											public void onAdFailedToShowFullScreenContent(AdError adError)
											{
											}

											@Override
											public void onAdShowedFullScreenContent()
											{
												// Clear to stop memory leaks
												mInterstitialAd = null;
												isAdReady = false;
											}
										}
								);
					}

					@Override
					public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
						isAdReady = false;
						mInterstitialAd = null;
						admobFailedTimes ++;

						LoadLaunchAd2();
					}
				});
	}


	// 2nd
	private void LoadLaunchAd2()
	{
		// Load the 2nd
		AdRequest adRequest = new AdRequest.Builder().build();

		if (useTestAds)
			ADMOB_LAUNCH_2 = getString(R.string.admob_launch_test);		// Test ad
		else
			ADMOB_LAUNCH_2 = getString(R.string.admob_launch_2);		// Production ad

		InterstitialAd.load(this, ADMOB_LAUNCH_2, adRequest,
				new InterstitialAdLoadCallback()
				{
					@Override
					public void onAdLoaded(@NonNull InterstitialAd interstitialAd)
					{
						// The mInterstitialAd reference will be null until an ad is loaded
						mInterstitialAd = interstitialAd;
						isAdReady = true;

						mInterstitialAd.setFullScreenContentCallback
								(
										new FullScreenContentCallback()
										{
											@Override
											public void onAdDismissedFullScreenContent()
											{
											}

											@Override
											public void onAdFailedToShowFullScreenContent(AdError adError)
											{
											}

											@Override
											public void onAdShowedFullScreenContent()
											{
												// Clear to stop memory leaks
												isAdReady = false;
												mInterstitialAd = null;
											}
										}
								);
					}

					@Override
					public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {

						admobFailedTimes ++;
						isAdReady = false;
						mInterstitialAd = null;

						LoadLaunchAd3();
					}
				});
	}

	// 3rd
	private void LoadLaunchAd3()
	{
		// Load the 3rd
		AdRequest adRequest = new AdRequest.Builder().build();

		if (useTestAds)
			ADMOB_LAUNCH_3 = getString(R.string.admob_launch_test);			// testing = R.string.admob_launch_test; Production (i.e. Actual) = R.string.admob_launch_3
		else
			ADMOB_LAUNCH_3 = getString(R.string.admob_launch_3);			// Production (i.e. Actual) = R.string.admob_launch_3


		InterstitialAd.load(this, ADMOB_LAUNCH_3, adRequest,
				new InterstitialAdLoadCallback() {
					@Override
					public void onAdLoaded(@NonNull InterstitialAd interstitialAd)
					{
						// The mInterstitialAd reference will be null until an ad is loaded
						mInterstitialAd = interstitialAd;
						isAdReady = true;

						mInterstitialAd.setFullScreenContentCallback
								(
										new FullScreenContentCallback()
										{
											@Override
											public void onAdDismissedFullScreenContent()
											{
											}

											@Override
											public void onAdFailedToShowFullScreenContent(AdError adError)
											{
											}

											@Override
											public void onAdShowedFullScreenContent()
											{
												// Clear to stop memory leaks
												isAdReady = false;
												mInterstitialAd = null;
											}
										}
								);
					}

					@Override
					public void onAdFailedToLoad(@NonNull LoadAdError loadAdError)
					{

						admobFailedTimes ++;
						isAdReady = false;
						mInterstitialAd = null;
					}
				});
	}


	private void ShowAd()
	{
		loadingView.setVisibility(View.INVISIBLE);
		loadingText.setVisibility(View.INVISIBLE);
		showStartButton(500);

		// Show the interstitial if ready, otherwise always start the app!
		if (isVisible && mInterstitialAd != null)
		{
			// Save current time
			adShownTime = (new Date()).getTime();

			// Save the time (in ms) as a shared preference
			SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
			SharedPreferences.Editor editor = sharedPref.edit();
			editor.putLong("lastShown", adShownTime);
			editor.apply(); // Commit changes

			// Show the ad
			mInterstitialAd.show(LoadActivity.this);
		}
		else {

			showStartButton(500);
		}
	}

	private Button startButton;

	private void showStartButton(final long delayMillis)
	{
		// Hide the loading XML elements
		loadingView.setVisibility(View.INVISIBLE);
		loadingText.setVisibility(View.INVISIBLE);

		// Delay by X ms, to prevent a stutter-effect going to the button page
		final Handler handler = new Handler();

		handler.postDelayed(() -> {
			// Show the start button
			startButton.setVisibility(View.VISIBLE);
			startButton.setOnClickListener(v -> {

				// Add animation
				Animation scaleAnimation = AnimationUtils.loadAnimation(this, R.anim.bounce);
				startButton.startAnimation(scaleAnimation);

				// After perhaps all the AdMob Interstitials failed to load, call the MainActivity
				startMainActivity();

			});

		}, delayMillis); // delayMillis to execute
	}

	// For showing the ads if it's been X minutes
	private boolean wasLoadTimeMoreThanNMinsAgo(long minutes)
	{
		final long ONE_MINUTE_IN_MILLIS=60000;//millisecs

		// Get current time
		long currentTime = (new Date()).getTime();

		// If the difference is greater than the minutes,  return true,  meaning that the minutes have passed since the ad was last shown
		return (currentTime - adShownTime > (minutes * ONE_MINUTE_IN_MILLIS));
	}

	public void startMainActivity()
	{
		// First check if visible
		if (!isVisible)
		{
			// Hide the loading screen animation to show the main app screen button
			loadingText.setVisibility(View.INVISIBLE);
			loadingView.setVisibility(View.INVISIBLE);
			showStartButton(500);

			return;
		}

		// Show the Main Activity
		Intent intent = new Intent(this, MainActivity.class);

		// Start it in a new task, clearing the existing one
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

		// Start the new activity
		startActivity(intent);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		isVisible = true;
	}

	@Override
	protected void onStop()
	{
		isVisible = false;
		super.onStop();
	}

	@Override
	protected void onPause()
	{
		isVisible = false;
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		isVisible = true;
	}

}
