/*
 * Tests of the launch screen, the main screen's tab pager, back handling, the exit dialog and how
 * the app copes when every ad load fails. In this build each ad load posts a failure to the main
 * looper, so the tests let simulated time pass before they check what follows. LoadActivity is
 * built directly, while MainActivity is reached through showTab and then inspected through its
 * package-visible fields.
 */
package com.talnora.police;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAd;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;

// The start, the main screen's tabs, back and exit, and the ads on their stand-ins
public class StartTest extends AppTest {

    @Test
    public void firstStartShowsStartButtonAfterTheLaunchAdsFail() {
        // With no recent "lastShown" time saved, the screen waits on its launch ads, showing the
        // loading text and keeping the button hidden.
        LoadActivity load = Robolectric.buildActivity(LoadActivity.class).setup().get();
        assertEquals(View.VISIBLE, load.findViewById(R.id.loadingText).getVisibility());
        assertEquals(View.INVISIBLE, load.findViewById(R.id.start).getVisibility());

        // Two seconds is enough for the posted ad failures to arrive; after them the loading text
        // hides and start appears.
        waitFor(2000);
        assertEquals(View.INVISIBLE, load.findViewById(R.id.loadingText).getVisibility());
        assertEquals(View.VISIBLE, load.findViewById(R.id.start).getVisibility());
        load.findViewById(R.id.start).performClick();
        // The click is recorded rather than run, so only the target class of the next intent is
        // checked.
        Intent next = shadowOf(load).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void launchAdShownLatelyGoesStraightToMain() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putLong("lastShown", new Date().getTime() - 60 * 60 * 1000).commit();
        LoadActivity load = Robolectric.buildActivity(LoadActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(load).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eachTabShowsItsPageAndBannerAndSwipeSelectsTab() {
        // Tabs 3 and 4 both use TimerFragment, for the simple and the advanced timer.
        Class<?>[] pages = {FragmentListView.class, FavoritesFragment.class, Fragment6.class, TimerFragment.class, TimerFragment.class, InfoFragment.class};
        showTab(0);
        waitFor(1000);      // the banner's place is looked up on the first tick
        for (int position = 0; position < pages.length; position++) {
            assertEquals(pages[position], showTab(position).getClass());
            assertEquals(position, activity.viewPager2.getCurrentItem());
            // The banner container is visible on tabs 0 to 2 and INVISIBLE, so it still takes up
            // its space, from tab 3 on.
            assertEquals(position < 3 ? View.VISIBLE : View.INVISIBLE, activity.findViewById(R.id.ad_view_container).getVisibility());
        }
        // false jumps without a smooth scroll; the wait lets the pager's page change reach the tab
        // bar.
        activity.viewPager2.setCurrentItem(1, false);
        waitFor(500);
        assertEquals(1, activity.tabLayout.getSelectedTabPosition());
    }

    @Test
    public void backGoesOneTabLeftThenLeaves() {
        showTab(3);
        // Back on any tab after the first moves one tab left instead of leaving, so from tab 3 it
        // lands on tab 2.
        activity.onBackPressed();
        waitFor(500);
        assertEquals(2, activity.tabLayout.getSelectedTabPosition());
        showTab(0);
        // On tab 0 with no native ad ready, back finishes the activity at once.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backOnFirstTabAsksThroughExitDialogWhenANativeAdIsReady() {
        showTab(0);
        // The exit dialog only reads the headline, so the ad object only needs to supply
        // getHeadline.
        activity.adobj = new NativeAd() {
            @Override
            public String getHeadline() {
                return "Ad headline";
            }
        };
        // Both the ad object and the ready flag are set, so that back takes the dialog path.
        activity.nativeAdReady = true;
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Ad headline", ((TextView) dialog.findViewById(R.id.ad_template)).getText().toString());
        // Showing the dialog does not finish the activity; only btn_exit does.
        assertFalse(activity.isFinishing());
        dialog.findViewById(R.id.btn_exit).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void adsFailOnTheStandInsWithoutCrash() {
        showTab(0);
        waitFor(46000);     // banner, native and rewarded tries, then the full-screen ad at the end of the timer
        assertTrue(activity.nativeAdFailed);
        // Across the 46 seconds the failure counter is expected to reach exactly 3.
        assertEquals(3, activity.admobFailedTimes);
        // With no full-screen ad loaded, showFullScreenAd reports false.
        assertFalse(activity.showFullScreenAd());
        // Called with no app-open ad loaded; the test only needs it not to throw.
        AppOpenManager.getInstance().showAdIfAvailable();
        activity.showSaveSettingsDialog("Saved");
        // With no native ad, the save dialog removes the ad template altogether (GONE), not just
        // hides it.
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.ad_template).getVisibility());
    }
}
