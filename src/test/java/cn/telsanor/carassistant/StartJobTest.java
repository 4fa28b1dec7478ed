/*
 * Follows the startup path on the main looper. The welcome screen hands over after three seconds:
 * on a first start to a three-page guide, whose go button appears only on the last page and opens
 * the main tabs, and on a later start directly to the main tabs. The second test checks that, for
 * a logged-out user, the second and third tabs open the login screen while tab 0, the home
 * activity, stays selected. next() checks the target of each started intent, and idleFor advances
 * the looper's clock.
 */
package cn.telsanor.carassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;

import org.junit.Test;

import cn.telsanor.carassistant.activity.MainActivity;
import cn.telsanor.carassistant.activity.SplashActivity;
import cn.telsanor.carassistant.activity.WelcomeActivity;
import cn.telsanor.carassistant.home.HomeActivity;
import cn.telsanor.carassistant.login.LoginActivity;

/** Starting the app (guide on a version's first start, then the tabs). */
public class StartJobTest extends AppTest {

    private static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The next activity {@code from} started, checked to be a {@code type}. */
    private static Intent next(Activity from, Class<?> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Comparing class names, with null standing for no started intent, turns a missing start
        // into an assertion failure instead of a NullPointerException.
        assertEquals(type.getName(), intent == null ? null : intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void firstStartShowsGuideOnceThenMain() {
        WelcomeActivity welcome = start(WelcomeActivity.class);
        idleFor(2);
        // peek leaves the intent queued, so the next() call after the third second still finds it.
        assertNull("welcome left before 3 s", shadowOf(welcome).peekNextStartedActivity());
        idleFor(1);
        SplashActivity splash = start(SplashActivity.class, next(welcome, SplashActivity.class));
        assertTrue(welcome.isFinishing());

        ViewPager pager = (ViewPager) splash.findViewById(R.id.viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, ((ViewGroup) splash.findViewById(R.id.layout_viewpager)).getChildCount());
        View go = splash.findViewById(R.id.b_go);
        assertEquals(View.GONE, go.getVisibility());
        // Index 2 is the last of the three pages, and only there does the go button show.
        pager.setCurrentItem(2);
        assertEquals(View.VISIBLE, go.getVisibility());
        click(splash, R.id.b_go);
        MainActivity main = start(MainActivity.class, next(splash, MainActivity.class));
        assertEquals(0, main.getTabHost().getCurrentTab());

        // After the guide has been finished once, a new welcome screen goes straight to
        // MainActivity after 3 s.
        WelcomeActivity again = start(WelcomeActivity.class);
        idleFor(3);
        next(again, MainActivity.class);
    }

    @Test
    public void ordersAndMineAskLoggedOutUserToLogIn() {
        MainActivity main = start(MainActivity.class);
        for (int tab : new int[] { 1, 2 }) {
            assertTrue(main.getTabHost().getTabWidget().getChildTabViewAt(tab).performClick());
            shadowOf(Looper.getMainLooper()).idle();
            // The type extra is read with a default of 0, so an intent that lacks it fails the
            // check for 2.
            assertEquals(2, next(main, LoginActivity.class).getIntExtra("type", 0));
            assertEquals(0, main.getTabHost().getCurrentTab());
            assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof HomeActivity);
        }
    }
}
