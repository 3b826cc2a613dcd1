/*
 * One fragment serves both timer pages; the advanced argument only shows the repeat field.
 * startTimer reads the delay in seconds and the repeat count, then runs a CountDownTimer that
 * shows whole seconds left. When it finishes, playSound plays the chosen sound and starts again
 * from each completion until playsLeft runs out. stopTimer cancels the countdown and any playback,
 * and runs on pause and before each new start.
 */
package com.talnora.police;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

// The Simple and the Advanced timer: plays the chosen sound when the delay is over (the advanced one, several times)
public class TimerFragment extends Fragment {

    private static final String ARG_ADVANCED = "advanced";
    private Spinner spinner;
    private EditText delayInput;
    private EditText repeatInput;
    private TextView timeLeft;
    private CountDownTimer countDownTimer;
    private MediaPlayer mediaPlayer;
    private int playsLeft;

    public static TimerFragment newInstance(boolean advanced) {
        TimerFragment fragment = new TimerFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_ADVANCED, advanced);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_timer, container, false);
        spinner = view.findViewById(R.id.timer_spinner);
        delayInput = view.findViewById(R.id.delay_input);
        repeatInput = view.findViewById(R.id.repeat_input);
        timeLeft = view.findViewById(R.id.time_left);

        List<String> soundNames = new ArrayList<>();
        // Same names and order as the All sounds list, so spinner position p stands for sound p+1.
        for (int i = 1; i <= FragmentListView.totalNumberOfSoundsInThisApp; i++)
            soundNames.add(getString(getResources().getIdentifier("sound" + i, "string", requireContext().getPackageName())));
        spinner.setAdapter(new ArrayAdapter<>(requireContext(), R.layout.spinner_item_text2, soundNames));

        // The simple timer hides the field, which stays empty and so gives one play.
        repeatInput.setVisibility(requireArguments().getBoolean(ARG_ADVANCED) ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.start_timer).setOnClickListener(v -> startTimer());
        view.findViewById(R.id.stop_timer).setOnClickListener(v -> stopTimer());
        return view;
    }

    private void startTimer() {
        // A new start replaces any countdown or sound still running.
        stopTimer();
        String delay = delayInput.getText().toString();
        // An empty field counts as 0 and is refused with a toast.
        long seconds = delay.isEmpty() ? 0 : Long.parseLong(delay);
        if (seconds == 0) {
            Toast.makeText(requireContext(), R.string.enter_delay, Toast.LENGTH_SHORT).show();
            return;
        }
        String repeats = repeatInput.getText().toString();
        // Example: "3" gives three plays and an empty field one. 0 or a negative count still plays
        // once, because the count is only tested after a play ends.
        playsLeft = repeats.isEmpty() ? 1 : Integer.parseInt(repeats);
        // Taken at start, so changing the spinner during the countdown does not change the sound.
        int sound = spinner.getSelectedItemPosition() + 1;
        // Total length in milliseconds, with a tick every second.
        countDownTimer = new CountDownTimer(seconds * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up: 4200 ms left shows 5, so "0" appears only from onFinish.
                timeLeft.setText(String.valueOf((millisUntilFinished + 999) / 1000));
            }

            @Override
            public void onFinish() {
                timeLeft.setText("0");
                playSound(sound);
            }
        }.start();
    }

    // Plays the sound, then again until it has played as many times as asked
    private void playSound(int sound) {
        // Same raw naming as the list: sound1 to sound63.
        int resId = getResources().getIdentifier("sound" + sound, "raw", requireContext().getPackageName());
        mediaPlayer = MediaPlayer.create(requireContext(), resId);
        if (mediaPlayer == null)
            return;
        mediaPlayer.setOnCompletionListener(mp -> {
            // Each play gets its own MediaPlayer, released before the next one is created.
            mp.release();
            mediaPlayer = null;
            // Pre-decrement. With playsLeft 3, the first completion leaves 2 and plays again, the
            // second leaves 1 and plays again, and the third leaves 0 and stops: three plays in
            // all.
            if (--playsLeft > 0)
                playSound(sound);
        });
        mediaPlayer.start();
    }

    private void stopTimer() {
        if (countDownTimer != null)
            countDownTimer.cancel();
        if (mediaPlayer != null) {
            // Ends the current play; mediaPlayer is null between the release of one play and the
            // creation of the next.
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the page ends both the countdown and the sound.
        stopTimer();
    }
}
