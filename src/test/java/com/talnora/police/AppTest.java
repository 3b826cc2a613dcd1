/*
 * Base class for Robolectric tests. Before each test, every MediaPlayer gets fixed media info and
 * is recorded in players. showTab builds MainActivity once per test, selects a tab and returns the
 * page at that position.
 */
package com.talnora.police;

import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

// What the tests share: the device's decoder, the players the app makes, and the main screen on a chosen tab
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    final List<MediaPlayer> players = new ArrayList<>();
    MainActivity activity;

    @Before
    public void device() {
        // Any data source reports a 1000 ms duration with no prepare delay, so players built by
        // the app can prepare and play.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Tests take the last entry as the player started most recently.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    @SuppressWarnings("unchecked")
    <T extends Fragment> T showTab(int position) {
        // Built once and reused, so switching tabs within a test keeps the same activity.
        if (activity == null)
            activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.tabLayout.selectTab(activity.tabLayout.getTabAt(position));
        // Lets the pager's fragment transactions run before the page is looked up.
        waitFor(500);
        // FragmentStateAdapter tags its fragments "f" plus the item id, which by default is the
        // position.
        return (T) activity.getSupportFragmentManager().findFragmentByTag("f" + position);
    }

    static void waitFor(long millis) {
        // Advances the main looper's clock and runs the tasks that fall due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
