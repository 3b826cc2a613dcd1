package com.talnora.police;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class Fragment6 extends Fragment {

	private Spinner spinner;							// Spinner to select the sound
	private String mPackageName;
	private MediaPlayer mediaPlayer;					// MediaPlayer to play the sound
	private ImageButton button;							// Button to play the sound
	private ImageButton stopImageButton;				// Stop button
	private int totalNumberOfSoundsInThisApp = 63;		// Number of sounds; entry 0 is the "Random" option

	private boolean useDefaultBigButtonImage = true;	// true = use the default image,  false = use the specific image from drawable
	private int selectedSound = 0;						// Track selected sound
	private FragmentActivity fragmentActivity;			// The hosting activity

	public Fragment6()
	{
		// Empty constructor required for a new fragment instance
	}

    @Override
    public void onAttach(Context context) {
		super.onAttach(context);

		// Get the app's package name
		mPackageName = context.getPackageName();

		if (context instanceof FragmentActivity)
		{
			fragmentActivity = (FragmentActivity) context;
		}
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_6, container, false);
		spinner = view.findViewById(R.id.spinner);
		button = view.findViewById(R.id.playImageButton);
		stopImageButton = view.findViewById(R.id.stopImageButton);
		populateSpinner();											// Populate the spinner with sound names

		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) 
			{
				// Get the selected sound position and update the button accordingly
				selectedSound = position; // 0-based index

				// Check if there is a matching button drawable
				int resourceId = getResources().getIdentifier("button_" + selectedSound, "drawable", mPackageName);

				stopSound();										// Stop any playing sound when switching sound

				// Check if there is a matching button drawable, if no match,  then default to standard big button image
				if(selectedSound == 0 || useDefaultBigButtonImage || resourceId == 0)
				{
					// Set the default image
					button.setImageResource(R.drawable.default_big_button);		// Switch back to the button image
					
				} else {

					// Set the specific drawable image
					button.setImageResource(resourceId);
				}


			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) 
			{
			}
		});

		button.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{

				// Call this method for the animation
				Animation scaleAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.bounce);
				button.startAnimation(scaleAnimation);				// Start animation
				vibrateDevice(30);
				playSound(selectedSound);
			}
		});

		stopImageButton.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				Animation scaleAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.bounce);
				stopImageButton.startAnimation(scaleAnimation);				// Start animation
				vibrateDevice(50);
				stopSound();				// Stop any playing sound
			}
		});

		return view;
	}

	private void vibrateDevice(int milliseconds)
	{
		// Vibrate on-click
		Vibrator v = null;

		if (getActivity() != null)
		{
			v = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
		}

		// Check for 'null' object v
		if (v != null)
		{
			if (v.hasVibrator())
			{
				// vibrate for X milliseconds
				v.vibrate(milliseconds);
			}
		}

	}

	private void populateSpinner()
	{
		// Create a list to hold the sound names
		List<String> soundNames = new ArrayList<>();

		// Add sound names from your resources
		for (int i = 0; i <= totalNumberOfSoundsInThisApp; i++)
		{
			int resourceId = getResources().getIdentifier("sound" + i, "string", mPackageName);
			soundNames.add(getString(resourceId)); // Get the string from resources
		}

		// Attach the spinner items to an ArrayAdapter
		ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item_text2, soundNames);

		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter); // Attach the adapter to the spinner
	}

	private void playSound(int position)
	{

		// Release existing MediaPlayer instance
		if (mediaPlayer != null) 
		{
			mediaPlayer.stop();
			mediaPlayer.release();
		}

		// Check if "Random" option is selected
		if (position == 0)
		{
			Random rand = new Random();

			// Generate a random number between 1 and total number of sounds
			int randomSound = rand.nextInt(totalNumberOfSoundsInThisApp) + 1;  // nextInt(n) returns 0 to (n-1)

			// Adjust the random number to ensure it is within the valid range (1 to totalNumberOfSoundsInThisApp)
			randomSound = (randomSound == 0 || randomSound > totalNumberOfSoundsInThisApp) ? 1 : randomSound;

			// Get the resource ID for the randomly selected sound
			int resId = getResources().getIdentifier("sound" + randomSound, "raw", mPackageName);

			// Create the MediaPlayer instance and start playing
			mediaPlayer = MediaPlayer.create(getActivity(), resId);
			if (mediaPlayer != null)
				mediaPlayer.start();

		} else {

			// Handle specific sound selection
			int resId = getResources().getIdentifier("sound" + position, "raw", mPackageName);
			mediaPlayer = MediaPlayer.create(getActivity(), resId);
			if (mediaPlayer != null)
				mediaPlayer.start();
		}

	}

	// Stop sound if playing
	private void stopSound()
	{
		if (mediaPlayer != null)
		{
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	// Clean up resources when fragment is destroyed
	@Override
	public void onDestroy()
	{
		super.onDestroy();

		if (mediaPlayer != null)
		{
			mediaPlayer.stop();
			mediaPlayer.release();
		}
	}

	// Stop music if another activity comes into view
	@Override
	public void onPause()
	{
		super.onPause();
		stopSound();
	}

}
