/*
 * Drives the All sounds and Favorites pages through their dialogs and checks what ends up in
 * system settings, contact updates, the audio collection and preferences. Before each test,
 * MediaStoreProvider is registered under the MediaStore authority so that rows and bytes the app
 * writes can be read back. choose taps a row's gear and then a dialog option. soundOf resolves a
 * stored Uri to a row and checks its bytes and type. savedText reads the message dialog shown
 * after each success.
 */
package com.talnora.police;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.os.Process;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

// Set as ringtone, notification, alarm or a contact's ringtone, and the favourites
public class SetAsTest extends AppTest {

    // The device's audio collection: each row's values, and its bytes in a file
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Row id n is kept at index n - 1.
         */
        final List<ContentValues> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(values);
            // The id equals the new size, so the first insert gets id 1 and later ones count up.
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override
        public String getType(Uri uri) {
            // The type comes from the MIME_TYPE the app stored in that row.
            return row(uri).getAsString(MediaStore.MediaColumns.MIME_TYPE);
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            // Each id maps to its own cache file. The mode string is parsed, so a "w" open from
            // the app creates the file.
            return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode));
        }

        ContentValues row(Uri uri) {
            // Turns a row's Uri back into its list index: id 1 is index 0.
            return rows.get((int) ContentUris.parseId(uri) - 1);
        }

        File file(Uri uri) {
            // The same naming that openFile uses, so tests read the bytes the app wrote.
            return new File(getContext().getCacheDir(), "audio" + ContentUris.parseId(uri));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Query, update and delete do nothing here; contact writes are checked through the
            // resolver's recorded update statements instead.
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    private MediaStoreProvider mediaStore;
    private FragmentListView page;

    @Before
    public void mediaStore() {
        // Creates the provider and attaches it to the test resolver for the MediaStore authority.
        mediaStore = Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        ShadowContentResolver.registerProviderInternal("0@" + MediaStore.AUTHORITY, mediaStore);    // as the system asks it for user 0
        // Tab 0 is the All sounds page.
        page = showTab(0);
    }

    private void choose(int position, int optionView) {
        ListView list = page.requireView().findViewById(R.id.list);
        // getChildAt needs the row to be on screen; the positions used are all near the top.
        list.getChildAt(position).findViewById(R.id.gearIcon).performClick();
        // Lets the dialog fragment be added before it is looked up.
        waitFor(100);
        SaveAsDialog saveAsDialog = (SaveAsDialog) page.getChildFragmentManager().findFragmentByTag("saveAs");
        // optionView is the id of a view inside SaveAsDialog's layout.
        saveAsDialog.requireDialog().findViewById(optionView).performClick();
        waitFor(100);
    }

    private String savedText() {
        // The newest dialog is the message shown after a successful choice.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.sound_saved_txt_id)).getText().toString();
    }

    // The row of the audio collection that a Uri given to the system names, with the bytes of the app's sound
    private ContentValues soundOf(String uri, int rawSound) throws Exception {
        // Removes the "0@" user prefix from the stored Uri so its id parses against the local
        // provider.
        Uri stored = Uri.parse(uri.replace("0@", ""));
        try (InputStream raw = activity.getResources().openRawResource(rawSound)) {
            // The stored bytes must equal the raw sound exactly.
            assertArrayEquals(raw.readAllBytes(), Files.readAllBytes(mediaStore.file(stored).toPath()));
        }
        // Resolved through the provider's getType, that is, from the row's stored MIME_TYPE.
        assertEquals("audio/wav", activity.getContentResolver().getType(stored));
        return mediaStore.row(stored);
    }

    @Test
    public void ringtoneNotificationAndAlarmBecomeTheChosenSound() throws Exception {
        int[] options = {R.id.ringtone_layout, R.id.notification_view, R.id.alarm_view};
        String[] settings = {Settings.System.RINGTONE, Settings.System.NOTIFICATION_SOUND, Settings.System.ALARM_ALERT};
        String[] flags = {MediaStore.Audio.AudioColumns.IS_RINGTONE, MediaStore.Audio.AudioColumns.IS_NOTIFICATION, MediaStore.Audio.AudioColumns.IS_ALARM};
        // Pairs of list position and expected raw sound: position 1 holds sound2 ("Siren 2") and
        // position 4 holds sound5. Each pair runs for each option, six choices in all.
        int[][] sounds = {{1, R.raw.sound2}, {4, R.raw.sound5}};
        for (int option = 0; option < options.length; option++) {
            for (int[] sound : sounds) {
                choose(sound[0], options[option]);
                // Reads the setting the app wrote and checks that it names a row holding that
                // sound.
                ContentValues row = soundOf(Settings.System.getString(activity.getContentResolver(), settings[option]), sound[1]);
                assertEquals("Siren " + (sound[0] + 1), row.getAsString(MediaStore.MediaColumns.TITLE));
                // The flag column matches the option, for example IS_ALARM for the alarm.
                assertTrue(row.getAsBoolean(flags[option]));
                assertTrue(savedText().startsWith("Siren " + (sound[0] + 1) + " is now your"));
            }
        }
    }

    @Test
    public void withoutWriteSettingsNothingIsSetAndThePermissionScreenIsAsked() {
        // Denying the write-settings op makes Settings.System.canWrite return false.
        shadowOf(activity.getSystemService(AppOpsManager.class))
                .setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), activity.getPackageName(), AppOpsManager.MODE_ERRORED);
        choose(1, R.id.ringtone_layout);
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        // The default stays unset because setAs returns before anything is stored.
        assertNull(Settings.System.getString(activity.getContentResolver(), Settings.System.RINGTONE));
        // No row is inserted either, since addToMediaStore is never reached.
        assertTrue(mediaStore.rows.isEmpty());
    }

    @Test
    public void contactRingtoneAsksForThePermissionThenWritesThePickedContact() throws Exception {
        ShadowActivity shadowActivity = shadowOf(activity);
        // WRITE_CONTACTS is not yet granted, so the permission is requested instead of the picker.
        choose(3, R.id.contact_view);
        ShadowActivity.PermissionsRequest request = shadowActivity.getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_CONTACTS}, request.requestedPermissions);
        // Robolectric records the permission request as a started activity with this action.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowActivity.getNextStartedActivityForResult().intent.getAction());
        // The picker must not open before the permission is answered.
        assertNull(shadowActivity.peekNextStartedActivityForResult());

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_CONTACTS);
        // The answer goes through the activity to the page, which then opens the picker.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // The first pass uses the picker opened by the grant. The second chooses again, and with
        // the permission now held the picker opens directly.
        for (int[] sound : new int[][]{{3, R.raw.sound4}, {5, R.raw.sound6}}) {
            if (sound[0] != 3)
                choose(sound[0], R.id.contact_view);
            Intent pick = shadowActivity.getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_PICK, pick.getAction());
            Uri contact = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, sound[0]);
            // The picked contact's id is the list position, so each pass updates a different
            // contact.
            shadowActivity.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(contact));
            waitFor(100);
            List<ShadowContentResolver.UpdateStatement> updates = shadowOf(activity.getContentResolver()).getUpdateStatements();
            // The most recent update is the contact write for this pass.
            ShadowContentResolver.UpdateStatement update = updates.get(updates.size() - 1);
            assertEquals(contact, update.getUri());
            // The contact's ringtone must name a row holding that sound.
            ContentValues row = soundOf(update.getContentValues().getAsString(ContactsContract.Contacts.CUSTOM_RINGTONE), sound[1]);
            assertEquals("Siren " + (sound[0] + 1), row.getAsString(MediaStore.MediaColumns.TITLE));
            assertTrue(savedText().startsWith("Siren " + (sound[0] + 1)));
        }
    }

    @Test
    public void favouriteIsAddedOnceListedPlayedAndRemoved() {
        // The second choice of the same sound adds nothing, but the message is still shown.
        choose(1, R.id.btn_favorite);
        choose(1, R.id.btn_favorite);
        assertEquals("Siren 2 is in your favorites", savedText());
        choose(4, R.id.btn_favorite);
        SharedPreferences prefs = activity.getSharedPreferences("shared preferences", Context.MODE_PRIVATE);
        assertTrue(prefs.getBoolean("sound2", false));
        // Counts entries by the occurrences of "FileName" in the stored text: two entries, sound2
        // and sound5.
        assertEquals(2, prefs.getString("favorite list", "").split("FileName").length - 1);

        // Set before the Favorites page is built, and the player started from it is then expected
        // to loop.
        prefs.edit().putBoolean("looping", true).commit();
        FavoritesFragment favorites = showTab(1);
        RecyclerView list = favorites.requireView().findViewById(R.id.favorites_list);
        assertEquals(2, list.getAdapter().getItemCount());
        list.getChildAt(0).findViewById(R.id.sound_xml_button_id).performClick();
        MediaPlayer player = players.get(players.size() - 1);
        assertEquals(R.raw.sound2, shadowOf(player).getSourceResId());
        assertTrue(player.isPlaying());
        assertTrue(player.isLooping());
        list.getChildAt(0).findViewById(R.id.sound_xml_button_id).performClick();
        assertFalse(player.isPlaying());

        // The remove button stays hidden until the edit toggle is switched on.
        assertFalse(list.getChildAt(0).findViewById(R.id.remove_btn).isShown());
        favorites.requireView().findViewById(R.id.edit_button).performClick();
        waitFor(100);
        assertTrue(list.getChildAt(0).findViewById(R.id.remove_btn).isShown());
        list.getChildAt(0).findViewById(R.id.remove_btn).performClick();
        // Gives the removal time to update the list and the stored data.
        waitFor(500);
        assertEquals(1, list.getAdapter().getItemCount());
        // Removing sound2 clears its flag, and the stored list keeps only sound5.
        assertFalse(prefs.getBoolean("sound2", true));
        assertEquals(1, prefs.getString("favorite list", "").split("FileName").length - 1);
        assertTrue(prefs.getString("favorite list", "").contains("sound5"));
    }

    @Test
    public void favouritesSetAsMenuSetsTheFavourite() throws Exception {
        choose(2, R.id.btn_favorite);
        FavoritesFragment favorites = showTab(1);
        RecyclerView list = favorites.requireView().findViewById(R.id.favorites_list);
        // A long press opens the "Set as" menu with the four entries from menuTitles.
        assertTrue(list.getChildAt(0).performLongClick());
        ListView menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(4, menu.getCount());
        // The first entry is option 1, the ringtone, applied to the only favourite, sound3 from
        // list position 2.
        menu.performItemClick(null, 0, 0);
        waitFor(100);
        ContentValues row = soundOf(Settings.System.getString(activity.getContentResolver(), Settings.System.RINGTONE), R.raw.sound3);
        assertEquals("Siren 3", row.getAsString(MediaStore.MediaColumns.TITLE));
    }
}
