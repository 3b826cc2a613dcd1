/*
 * Tests that drive the first tab's sound list and the third tab's big button, then check which
 * sound each MediaPlayer got and what state it is in. Tapping a row should start that row's sound
 * and turn the row's thumbnail into a stop icon. Tapping the same row again should end the player,
 * and tapping another row should end the current player before a new one starts. The looping
 * switch sets looping on new players and is saved under "looping" in the "shared preferences"
 * file, so a rebuilt main screen shows it as it was left. The tests read players by index in the
 * order the players were made.
 */
package com.talnora.police;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

// The All sounds list and the big button play the app's sounds
public class SoundsTest extends AppTest {

    /**
     * The current test's list; it must be set before tapRow is called, because tapRow reads it.
     */
    private ListView list;

    /**
     * getChildAt counts the row views laid out on screen, not adapter positions, so this only
     * reaches rows that are visible; the 100 ms wait comes before any assertion.
     */
    private void tapRow(int position) {
        list.getChildAt(position).performClick();
        waitFor(100);
    }

    /**
     * Builds the data source the list uses for raw sound number; for example, 3 gives the
     * adapter's APP_RAW_URI_PATH_1 prefix plus "sound3".
     */
    private static DataSource rawSound(int number) {
        return DataSource.toDataSource(SoundListItemAdapter.APP_RAW_URI_PATH_1 + "sound" + number);
    }

    @Test
    public void tapPlaysTheRowsSoundSecondTapStopsAnotherRowTakesOver() {
        list = showTab(0).requireView().findViewById(R.id.list);
        // One row for each of sound1 to sound63; row 2 plays sound3, so rows start at sound1.
        assertEquals(63, list.getCount());
        tapRow(2);
        assertEquals(rawSound(3), shadowOf(players.get(0)).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(0)).getState());
        ImageView thumb = list.getChildAt(2).findViewById(R.id.thumb);
        assertEquals(R.drawable.stop, shadowOf(thumb.getDrawable()).getCreatedFromResId());

        tapRow(2);
        // A second tap on a playing row takes its player to END, not just a pause, and puts back
        // the play icon.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
        assertEquals(R.drawable.default_play, shadowOf(thumb.getDrawable()).getCreatedFromResId());

        // Tapping row 0's thumbnail makes the second player; tapping row 4 must end that player
        // before the third one starts sound5.
        list.getChildAt(0).findViewById(R.id.thumb).performClick();
        tapRow(4);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(1)).getState());
        assertEquals(rawSound(5), shadowOf(players.get(2)).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(2)).getState());
    }

    @Test
    public void loopingSwitchLoopsAndIsKeptInThePreference() {
        FragmentListView page = showTab(0);
        list = page.requireView().findViewById(R.id.list);
        ((Switch) page.requireView().findViewById(R.id.looping_switch)).setChecked(true);
        tapRow(0);
        assertTrue(players.get(0).isLooping());
        // The default here is false, so true proves the value was written.
        assertTrue(activity.getSharedPreferences("shared preferences", Context.MODE_PRIVATE).getBoolean("looping", false));

        activity = null;        // the page made again, in a new main screen
        page = showTab(0);
        Switch loopingSwitch = page.requireView().findViewById(R.id.looping_switch);
        // The new page's switch starts checked, because it is read back from the saved value.
        assertTrue(loopingSwitch.isChecked());
        loopingSwitch.setChecked(false);
        list = page.requireView().findViewById(R.id.list);
        tapRow(1);
        // The newest player is the one from the tap on row 1; players from the first screen stay
        // earlier in the list.
        assertFalse(players.get(players.size() - 1).isLooping());
        // The default here is true, so false proves that false was written, not that the key is
        // missing.
        assertFalse(activity.getSharedPreferences("shared preferences", Context.MODE_PRIVATE).getBoolean("looping", true));
    }

    @Test
    public void bigButtonPlaysTheChosenOrARandomSoundAndStopStopsIt() {
        Fragment6 page = showTab(2);
        Spinner spinner = page.requireView().findViewById(R.id.spinner);
        // 64 entries, one more than the 63 sounds: entry 0 is the random pick, so entry 7 is
        // sound7 with no offset, unlike the list rows.
        assertEquals(64, spinner.getCount());
        spinner.setSelection(7);
        // AdapterView posts its selection callback, so time must pass before the choice takes
        // effect.
        waitFor(100);
        page.requireView().findViewById(R.id.playImageButton).performClick();
        // The button plays by resource id, unlike the list, which uses a URI data source.
        assertEquals(R.raw.sound7, shadowOf(players.get(0)).getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(0)).getState());
        page.requireView().findViewById(R.id.stopImageButton).performClick();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());

        spinner.setSelection(0);
        waitFor(100);
        page.requireView().findViewById(R.id.playImageButton).performClick();
        int resId = shadowOf(players.get(1)).getSourceResId();
        // The pattern accepts sound1 to sound63 only: [1-9] covers 1–9, [1-5][0-9] covers 10–59
        // and 6[0-3] covers 60–63, so sound0 or sound64 would fail.
        assertTrue(activity.getResources().getResourceEntryName(resId).matches("sound([1-9]|[1-5][0-9]|6[0-3])"));
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(1)).getState());
    }
}
