/*
 * Runs the app from its launcher entry as a device would, and saves a PNG screenshot at each step.
 * The test finds the app's ACTION_MAIN/CATEGORY_LAUNCHER activity and builds it. It then gives the
 * start view up to 20 simulated seconds to appear, clicks it, and builds the activity that the
 * click asked for. save draws the window into target/ and prints its path. NATIVE graphics mode
 * makes the Canvas drawing produce real pixels.
 */
package com.talnora.police;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

// The app's start on its host here (README): Robolectric plays Android's part, from the launcher activity on
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        // The device's decoder: every sound is one second long
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // setPackage limits the query to this app, so get(0) is its own launcher activity; if the
        // app has none, get(0) throws.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
        // The class is loaded by reflection from the manifest's name, and setup() takes it through
        // create to resume.
        Activity activity = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), launch).setup().get();
        // The numeric prefix makes the files sort in the order the screens appeared, for example
        // "1-" plus the local class name.
        save(activity, "1-" + activity.getLocalClassName());

        View start = activity.findViewById(R.id.start);
        // Steps the main looper one simulated second at a time and stops as soon as start is
        // visible or 20 seconds have passed; after 20 seconds the test goes on and clicks it
        // anyway.
        for (int second = 0; second < 20 && start.getVisibility() != View.VISIBLE; second++)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        save(activity, "2-" + activity.getLocalClassName() + "-start");
        start.performClick();

        // The shadow records the startActivity call instead of running it, so the next activity is
        // built by hand from that intent; if no activity was started this is null and the next
        // line throws.
        Intent next = shadowOf(activity).getNextStartedActivity();
        activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        // Runs the tasks that were posted during setup, so the screenshot shows the settled
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
        save(activity, "3-" + activity.getLocalClassName());
        StringBuilder tabs = new StringBuilder();
        TabLayout tabLayout = activity.findViewById(R.id.tab_layout);
        for (int i = 0; i < tabLayout.getTabCount(); i++)
            tabs.append(" [").append(tabLayout.getTabAt(i).getText() != null ? tabLayout.getTabAt(i).getText() : "icon").append(']');
        System.out.println("Landed in " + activity.getLocalClassName() + "; tabs:" + tabs);
    }

    /**
     * Draws the decor view into an ARGB_8888 bitmap at its laid-out size; a zero width or height
     * makes createBitmap throw.
     */
    private static void save(Activity activity, String name) throws Exception {
        View view = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the target folder must already exist
        // or FileOutputStream throws.
        try (OutputStream out = new FileOutputStream("target/" + name + ".png")) {
            // PNG is lossless, so Android ignores the quality value of 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved: target/" + name + ".png");
    }
}
