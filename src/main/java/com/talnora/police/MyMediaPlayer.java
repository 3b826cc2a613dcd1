/*
 * Process-wide player that holds at most one MediaPlayer, found by raw resource name. play stops
 * whatever is playing first; if that was the same file, the stop is the whole effect, so calling
 * it again for the playing sound turns it off. Completion releases the player through the same
 * stop.
 */
package com.talnora.police;

import android.content.Context;
import android.media.MediaPlayer;

// Plays the app's raw sounds by file name, one at a time; a tap on the sound playing stops it
public class MyMediaPlayer {

    private static MyMediaPlayer instance;
    private final Context context;
    private MediaPlayer player;
    private String playingFileName;

    private MyMediaPlayer(Context context) {
        // The application context keeps the singleton from holding on to an Activity.
        this.context = context.getApplicationContext();
    }

    public static MyMediaPlayer getInstance(Context context) {
        if (instance == null)
            instance = new MyMediaPlayer(context);
        return instance;
    }

    public void playSound(String fileName) {
        play(fileName, false);
    }

    public void playRepeatedSound(String fileName) {
        play(fileName, true);
    }

    private void play(String fileName, boolean looping) {
        // Read before stop, which clears playingFileName.
        boolean wasPlaying = fileName.equals(playingFileName);
        stop();
        if (wasPlaying)
            return;
        int resId = context.getResources().getIdentifier(fileName, "raw", context.getPackageName());
        player = MediaPlayer.create(context, resId);
        // create returns null when the resource cannot be prepared; then nothing plays and
        // playingFileName stays null.
        if (player == null)
            return;
        player.setLooping(looping);
        player.setOnCompletionListener(mp -> stop());
        player.start();
        // Set only once playback has started, so a failed create never counts as playing.
        playingFileName = fileName;
    }

    private void stop() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        playingFileName = null;
    }
}
