/*
 * Feeds sound items into a ListView, each row with a title, a gear icon and a thumbnail that shows
 * a stop image while the item plays. Tapping the row or the thumbnail toggles playback of the
 * item's raw resource through the single MediaPlayer held in mp. currentlyPlayingItem points at
 * the item marked playing, so starting one sound stops the other. After each toggle,
 * notifyDataSetChanged redraws the thumbnails. Gear taps go to the OnGearIconClickListener with
 * the row position, and stopPlayer and setAllItemsToNotPlaying let callers halt sound and clear
 * the flags.
 */
package com.talnora.police;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import java.io.IOException;
import java.util.List;

public class SoundListItemAdapter extends ArrayAdapter<SoundListItem> {

    private OnGearIconClickListener mListener;
    /**
     * When true, idle rows use each item's own image by name; otherwise every idle row uses
     * default_play.
     */
    private boolean useCustomButtons = true;
    /**
     * Set and cleared together with mp, so it names the item whose sound the player holds.
     */
    private SoundListItem currentlyPlayingItem = null;
    private MediaPlayer mp = null;

    public static final String APP_RAW_URI_PATH_1 = ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + "com.talnora.police" + "/raw/";



    //turn on/off or change the vibration time in these settings
    private int vibrateTimeForSounds = 20;
    /**
     * Gear taps buzz for 40 ms, twice the 20 ms used for sound taps.
     */
    private int vibrateTimeForSettings = 40;
    private int vibrateTimeForStop = 60;


    public SoundListItemAdapter(Context context, List<SoundListItem> dataList) {
        super(context, 0, dataList);

    }
    public void setOnGearIconClickListener(OnGearIconClickListener listener) {
        mListener = listener;
    }
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // Reuses the recycled row when one is given; listeners are set again on every call, so
        // they capture this call's position and item.
        View rowView = convertView;
        if (rowView == null) {
            rowView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_layout, parent, false);
        }
        final SoundListItem soundListItem = getItem(position);
        TextView itemText = rowView.findViewById(R.id.itemText);
        if(soundListItem != null) {
            itemText.setText(soundListItem.getSoundTitle());
        }
        ImageView gearIcon = rowView.findViewById(R.id.gearIcon);
        gearIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the tap does nothing, not even the bounce animation or the
                // vibration.
                if (mListener != null) {
                    mListener.onGearIconClick(position);
                    v.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.bounce));
                    vibrateDevice(getContext(), vibrateTimeForSettings);
                }
            }
        });
        ImageView thumb = rowView.findViewById(R.id.thumb);

        Drawable drawableResource;
        if (useCustomButtons) {
            // A null item falls back to the name "default_play"; a playing item shows the stop
            // image regardless of its own image.
            String buttonImageName = soundListItem != null ? soundListItem.getButtonImageName() : "default_play";
            drawableResource = soundListItem != null && soundListItem.isPlaying()
                    ? ContextCompat.getDrawable(getContext(), R.drawable.stop)
                    : getDrawableByName(getContext(), buttonImageName);
        } else {
            drawableResource = soundListItem != null && soundListItem.isPlaying()
                    ? ContextCompat.getDrawable(getContext(), R.drawable.stop)
                    : ContextCompat.getDrawable(getContext(), R.drawable.default_play);
        }

        thumb.setImageDrawable(drawableResource);
        thumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Redrawing every row after the toggle makes the previous item's thumbnail revert
                // while the new one shows stop.
                StopPlaySound(soundListItem);
                notifyDataSetChanged();
                vibrateDevice(getContext(), vibrateTimeForSounds);
            }
        });
        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.bounce));
                StopPlaySound(soundListItem);
                notifyDataSetChanged();
                vibrateDevice(getContext(), vibrateTimeForSounds);
            }
        });

        return rowView;
    }


    private Drawable getDrawableByName(Context context, String name) {
        Resources resources = context.getResources();
        int resId = resources.getIdentifier(name, "drawable", context.getPackageName());
        if (resId != 0) {
            return ContextCompat.getDrawable(context, resId);
        } else {
            return ContextCompat.getDrawable(context, R.drawable.play);
        }
    }


    /**
     * Toggles playback for the tapped item. Tapping the playing item stops and releases mp.
     * Tapping another item first stops the current one, then marks the new item playing and
     * prepares its raw file synchronously. On IOException the player is released and both the flag
     * and currentlyPlayingItem are undone, so the row redraws as idle.
     */
    private void StopPlaySound(final SoundListItem soundListItem) {
        if (soundListItem.isPlaying()) {
            soundListItem.setPlaying(false);
            if (mp != null) {
                mp.stop();
                mp.release();
                mp = null;
            }
            currentlyPlayingItem = null; // Reset the currently playing item
        } else {

            if (currentlyPlayingItem != null) {
                currentlyPlayingItem.setPlaying(false);

                if (mp != null) {
                    mp.stop();
                    mp.release();
                    mp = null;
                }
            }
            soundListItem.setPlaying(true);
            currentlyPlayingItem = soundListItem;
            mp = new MediaPlayer();
            try {
                // prepare blocks until the file is ready. The looping flag is read from the static
                // FragmentListView.useLooping at this moment, so changing it later does not affect
                // a sound that is already playing.
                mp.setDataSource(getContext(), Uri.parse(APP_RAW_URI_PATH_1 + soundListItem.getFileName()));
                mp.prepare();
                mp.setVolume(1f, 1f);
                mp.setLooping(FragmentListView.useLooping);
                mp.start();
                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        if (mp != null) {
                            mp.reset();
                            mp.release();
                        }
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
                mp.release();
                mp = null;
                soundListItem.setPlaying(false);
                currentlyPlayingItem = null;
                return;
            }

            // This listener replaces the one set inside the try. With looping on, MediaPlayer does
            // not report completion, so the sound plays until it is tapped again or stopPlayer
            // runs.
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Clearing the flag and redrawing turns the stop image back into the item's
                    // play image when the sound ends by itself.
                    soundListItem.setPlaying(false);
                    notifyDataSetChanged();
                    mp.release();
                    SoundListItemAdapter.this.mp = null;

                }

            });
            mp.start();
        }
    }


    /**
     * Halts any sound and clears currentlyPlayingItem. setAllItemsToNotPlaying then runs even when
     * no player exists, clearing any flags still set and redrawing.
     */
    public void stopPlayer() {
        if (mp != null) {
            mp.stop();
            mp.release();
            mp = null;
            if (currentlyPlayingItem != null) {
                currentlyPlayingItem.setPlaying(false);
                currentlyPlayingItem = null;
            }
        }
        setAllItemsToNotPlaying();
    }

    public void setAllItemsToNotPlaying() {
        // Walks the adapter's items by index, skipping null entries, and clears each playing flag
        // it finds.
        for (int i = 0; i < getCount(); i++) {
            SoundListItem item = getItem(i);
            if (item != null && item.isPlaying()) {
                item.setPlaying(false);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Does nothing on devices without a vibrator; the duration is in milliseconds, for example 20
     * for sound taps.
     */
    private void vibrateDevice(Context context, int durationMilliseconds) {
        Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (v != null && v.hasVibrator()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                v.vibrate(VibrationEffect.createOneShot(durationMilliseconds, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                // Deprecated in API 26
                v.vibrate(durationMilliseconds);
            }
        }
    }
    /**
     * Receives the row index of the tapped gear icon, as given to getView.
     */
    public interface OnGearIconClickListener {
        void onGearIconClick(int position);
    }
}
