/*
 * Tests for the simple timer (tab 3), the advanced timer (tab 4) and the info tab (tab 5).
 * startTimer fills in a timer page's sound, delay and repeat fields and presses start. The tests
 * then let simulated time pass and count the players to see when and how often the sound plays.
 */
package com.talnora.police;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

// The simple and the advanced timer, and the info page
public class TimerInfoTest extends AppTest {

    /**
     * sound is 1-based and the spinner is 0-based, so sound 4 selects position 3, which is
     * R.raw.sound4; an empty delay or repeat string leaves that field blank.
     */
    private View startTimer(int tab, int sound, String delay, String repeats) {
        View page = showTab(tab).requireView();
        ((Spinner) page.findViewById(R.id.timer_spinner)).setSelection(sound - 1);
        ((EditText) page.findViewById(R.id.delay_input)).setText(delay);
        ((EditText) page.findViewById(R.id.repeat_input)).setText(repeats);
        page.findViewById(R.id.start_timer).performClick();
        return page;
    }

    @Test
    public void simpleTimerPlaysTheSoundOnceWhenTheDelayIsOver() {
        // A 3-second delay with an empty repeat field; on the simple timer that field is not
        // shown.
        View page = startTimer(3, 4, "3", "");
        assertFalse(page.findViewById(R.id.repeat_input).isShown());
        // At 2900 ms no player exists yet and the countdown reads 1; 200 ms later, past 3 s,
        // exactly one player is playing sound4.
        waitFor(2900);
        assertTrue(players.isEmpty());
        assertEquals("1", ((TextView) page.findViewById(R.id.time_left)).getText().toString());
        waitFor(200);
        assertEquals(1, players.size());
        assertEquals(R.raw.sound4, shadowOf(players.get(0)).getSourceResId());
        assertTrue(players.get(0).isPlaying());
        // Five more seconds add no player, so the simple timer plays only once.
        waitFor(5000);
        assertEquals(1, players.size());
    }

    @Test
    public void stopBeforeZeroKeepsItSilentAndAnEmptyDelayStartsNothing() {
        View page = startTimer(3, 4, "3", "");
        waitFor(1000);
        // Stopping one second into the three-second delay means nothing plays at all.
        page.findViewById(R.id.stop_timer).performClick();
        waitFor(5000);
        assertTrue(players.isEmpty());

        // An empty delay only shows the toast and starts no countdown.
        startTimer(3, 4, "", "");
        assertEquals("Enter a delay in seconds", ShadowToast.getTextOfLatestToast());
        waitFor(5000);
        assertTrue(players.isEmpty());
    }

    @Test
    public void advancedTimerPlaysTheSoundAsManyTimesAsAskedOneAfterTheOther() {
        View page = startTimer(4, 9, "2", "3");
        assertTrue(page.findViewById(R.id.repeat_input).isShown());
        for (int plays = 1; plays <= 3; plays++) {
            // The first check comes at 2.1 s, just after the 2 s delay, and each later one 1 s
            // after the last; each check expects exactly one new player, so play 2 is expected by
            // 3.1 s and play 3 by 4.1 s.
            waitFor(plays == 1 ? 2100 : 1000);
            assertEquals(plays, players.size());
            assertEquals(R.raw.sound9, shadowOf(players.get(plays - 1)).getSourceResId());
            assertTrue(players.get(plays - 1).isPlaying());
        }
        // After the three requested plays, further time adds no player.
        waitFor(5000);
        assertEquals(3, players.size());
    }

    @Test
    public void infoShowsTheAppsNameAndVersion() {
        // The info page's root view is itself a TextView holding both lines.
        TextView info = (TextView) showTab(5).requireView();
        assertEquals("Police Sirens\nVersion 1.0", info.getText().toString());
    }
}
