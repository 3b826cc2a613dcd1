/*
 * Builds the list of the app's sounds and turns a SaveAsDialog choice into a system default sound,
 * a contact's ringtone or a saved favourite. onCreateView reads the looping preference and fills
 * the list from resources sound1 to sound63. A gear tap opens SaveAsDialog with the row position,
 * and its callback reaches setAs. Ringtone, notification and alarm copy the raw sound into the
 * MediaStore and point the matching default at it, but only once the app may write system
 * settings. The contact option may first ask for WRITE_CONTACTS, then opens a contact picker and
 * finishes in onActivityResult, keeping the sound in contactSound meanwhile.
 */
package com.talnora.police;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.FileUtils;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

// The All sounds page; it also sets a sound as ringtone, notification, alarm, contact's ringtone or favourite
public class FragmentListView extends Fragment implements SoundListItemAdapter.OnGearIconClickListener, SaveAsDialog.DialogListener {

    /**
     * Static, so every instance shares it; onCreateView reloads it from preferences each time the
     * view is built.
     */
    public static boolean useLooping = false;           // Loop the sounds played from the list
    /**
     * Sounds are named sound1 to sound63 in both string and raw resources; TimerFragment builds
     * its choices from the same count.
     */
    static final int totalNumberOfSoundsInThisApp = 63;
    private static final int REQUEST_CONTACTS_PERMISSION = 1;
    private static final int REQUEST_PICK_CONTACT = 2;
    // What each option of SaveAsDialog (1 to 5) tells when it is done
    private static final int[] savedMessages = {0, R.string.saved_ringtone, R.string.saved_notification,
            R.string.saved_alarm, R.string.saved_contact, R.string.saved_favorite};
    private final List<SoundListItem> sounds = new ArrayList<>();
    private SoundListItemAdapter soundListItemAdapter;
    private SoundListItem contactSound;                 // The sound waiting for a contact to be picked

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list_view, container, false);
        // This preferences file also holds the favourite flags written by addFavorite.
        SharedPreferences prefs = requireContext().getSharedPreferences("shared preferences", Context.MODE_PRIVATE);
        useLooping = prefs.getBoolean("looping", false);
        Switch loopingSwitch = view.findViewById(R.id.looping_switch);
        loopingSwitch.setChecked(useLooping);
        loopingSwitch.setOnCheckedChangeListener((button, isChecked) -> {
            useLooping = isChecked;
            prefs.edit().putBoolean("looping", isChecked).apply();
        });

        // Cleared so that building the view again does not append a second set of 63 rows.
        sounds.clear();
        for (int i = 1; i <= totalNumberOfSoundsInThisApp; i++) {
            // List position p holds sound p+1. Example: i = 2 takes its title from string sound2
            // and keeps "sound2" as the file name later used to find the raw resource.
            int resourceId = getResources().getIdentifier("sound" + i, "string", requireContext().getPackageName());
            sounds.add(new SoundListItem(getString(resourceId), "sound" + i, "default_play"));
        }
        soundListItemAdapter = new SoundListItemAdapter(requireContext(), sounds);
        soundListItemAdapter.setOnGearIconClickListener(this);
        ListView listView = view.findViewById(R.id.list);
        listView.setAdapter(soundListItemAdapter);
        return view;
    }

    @Override
    public void onGearIconClick(int position) {
        // The row position travels through the dialog and comes back as value in onOptionSelected.
        SaveAsDialog saveAsDialog = SaveAsDialog.newInstance(position);
        saveAsDialog.setListener(this);
        saveAsDialog.show(getChildFragmentManager(), "saveAs");
    }

    @Override
    public void onOptionSelected(int option, int value) {
        // value is the row position given to SaveAsDialog.newInstance, so it indexes sounds
        // directly.
        setAs(option, sounds.get(value));
    }

    // 1 ringtone, 2 notification, 3 alarm, 4 a contact's ringtone, 5 favourite
    void setAs(int option, SoundListItem sound) {
        Context context = requireContext();
        if (option == 4) {
            contactSound = sound;
            // The permission answer arrives in onRequestPermissionsResult, which opens the picker
            // only if it was granted.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CONTACTS) != PackageManager.PERMISSION_GRANTED)
                requestPermissions(new String[]{Manifest.permission.WRITE_CONTACTS}, REQUEST_CONTACTS_PERMISSION);
            else
                pickContact();
            return;
        }
        // A favourite only touches the app's preferences, so it skips the write-settings check.
        if (option == 5) {
            addFavorite(sound);
        } else if (!Settings.System.canWrite(context)) {
            startActivity(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + context.getPackageName())));
            return;
        } else {
            // Parallel arrays indexed by option - 1. Example: option 2 sets TYPE_NOTIFICATION and
            // flags the new row IS_NOTIFICATION.
            int[] types = {RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_NOTIFICATION, RingtoneManager.TYPE_ALARM};
            String[] flags = {MediaStore.Audio.AudioColumns.IS_RINGTONE, MediaStore.Audio.AudioColumns.IS_NOTIFICATION,
                    MediaStore.Audio.AudioColumns.IS_ALARM};
            try {
                // Each call inserts a new MediaStore row, so choosing the same sound twice adds
                // two rows.
                RingtoneManager.setActualDefaultRingtoneUri(context, types[option - 1], addToMediaStore(sound, flags[option - 1]));
            } catch (IOException e) {
                // On failure the saved message is skipped.
                e.printStackTrace();
                return;
            }
        }
        // Reached after a successful ringtone, notification or alarm, and after every favourite
        // choice, even one already saved.
        showSaved(option, sound);
    }

    private void showSaved(int option, SoundListItem sound) {
        MainActivity.getInstance().showSaveSettingsDialog(getString(savedMessages[option], sound.getSoundTitle()));
    }

    // Puts the sound's bytes in the phone's audio collection, flagged for its use, so the system can play it
    private Uri addToMediaStore(SoundListItem sound, String flag) throws IOException {
        ContentValues values = new ContentValues();
        // The display name is the file name plus ".wav", matching the audio/wav type.
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, sound.getFileName() + ".wav");
        values.put(MediaStore.MediaColumns.TITLE, sound.getSoundTitle());
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/wav");
        values.put(flag, true);
        ContentResolver resolver = requireContext().getContentResolver();
        // The row is created first; its Uri is then opened to receive the bytes. A null Uri
        // becomes an IOException so callers stop before reporting success.
        Uri uri = resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null)
            throw new IOException("MediaStore refused " + sound.getFileName());
        // The raw resource shares the sound's file name, for example "sound2".
        int resId = getResources().getIdentifier(sound.getFileName(), "raw", requireContext().getPackageName());
        // try-with-resources closes both streams even if the copy throws, and the IOException
        // reaches the caller.
        try (InputStream in = getResources().openRawResource(resId); OutputStream out = resolver.openOutputStream(uri)) {
            FileUtils.copy(in, out);
        }
        return uri;
    }

    private void addFavorite(SoundListItem sound) {
        SharedPreferences prefs = requireContext().getSharedPreferences("shared preferences", Context.MODE_PRIVATE);
        // A true flag keyed by file name marks a stored favourite, so a sound already marked is
        // not added twice.
        if (!prefs.getBoolean(sound.getFileName(), false)) {
            // A temporary adapter without a list, used only to load, extend and save the stored
            // favourites.
            RecyclerViewAdapter favorites = new RecyclerViewAdapter(requireContext(), null);
            favorites.loadFavorites();
            favorites.favoriteList.add(sound);
            favorites.saveFavorites();
            // commit writes synchronously; the flag is set only after the list has been saved.
            prefs.edit().putBoolean(sound.getFileName(), true).commit();
        }
    }

    private void pickContact() {
        // Started from the fragment, so the result is delivered to this fragment's
        // onActivityResult with REQUEST_PICK_CONTACT.
        startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), REQUEST_PICK_CONTACT);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // On denial nothing happens and contactSound stays set.
        if (requestCode == REQUEST_CONTACTS_PERMISSION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            pickContact();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other requests, cancelled or empty picks, and a pick with no sound waiting.
        if (requestCode != REQUEST_PICK_CONTACT || resultCode != Activity.RESULT_OK || data == null || contactSound == null)
            return;
        try {
            ContentValues values = new ContentValues();
            // The contact's CUSTOM_RINGTONE gets the new row's Uri as text, and the picked
            // contact's Uri from the result names the row to update.
            values.put(ContactsContract.Contacts.CUSTOM_RINGTONE,
                    addToMediaStore(contactSound, MediaStore.Audio.AudioColumns.IS_RINGTONE).toString());
            requireContext().getContentResolver().update(data.getData(), values, null, null);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // Option 4 reports the contact message, the same one setAs would pick.
        showSaved(4, contactSound);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops list playback when the page leaves; the adapter is null if the view was never
        // built.
        if (soundListItemAdapter != null)
            soundListItemAdapter.stopPlayer();
    }
}
