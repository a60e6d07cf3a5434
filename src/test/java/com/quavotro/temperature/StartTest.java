/*
 * Robolectric tests of the app's first screens: the launcher activity, with its welcome pages and
 * its log-in and sign-up buttons, and the home screen's three tabs. The launcher is found through
 * the package manager's launch intent, so the test follows whichever activity the manifest names.
 * Each tab check requires exactly one visible fragment, of the expected type.
 */
package com.quavotro.temperature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.quavotro.temperature.activity.HistoryFragment;
import com.quavotro.temperature.activity.HomePageActivity;
import com.quavotro.temperature.activity.LoginActivity;
import com.quavotro.temperature.activity.SettingFragment;
import com.quavotro.temperature.activity.SignUpActivity;
import com.quavotro.temperature.activity.TempFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        AppDriver.setUp();
    }

    @Test
    public void launcherShowsWelcomePagesAndOpensLogInAndSignUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Builds the activity class the launch intent names and passes that intent in, as a real
        // launch would.
        Activity start = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        ViewPager pager = start.findViewById(R.id.loading_pager);
        // There must be four welcome pages, and the first page's image must have a drawable set.
        assertEquals(4, pager.getAdapter().getCount());
        assertNotNull(((ImageView) pager.getChildAt(0)).getDrawable());

        AppDriver.click(start, R.id.loading_login_btn);
        // getNextStartedActivity also removes the intent from the queue, so the sign-up check sees
        // only the intent its own button started.
        assertEquals(LoginActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        AppDriver.click(start, R.id.loading_signup_btn);
        assertEquals(SignUpActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eachTabShowsItsScreen() {
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        // Idling lets the first tab show before the first check.
        ShadowLooper.idleMainLooper();
        assertShown(home, TempFragment.class);
        AppDriver.click(home, R.id.rb_history);
        assertShown(home, HistoryFragment.class);
        AppDriver.click(home, R.id.rb_setting);
        assertShown(home, SettingFragment.class);
        AppDriver.click(home, R.id.rb_temp);
        assertShown(home, TempFragment.class);
    }

    private static void assertShown(HomePageActivity home, Class<? extends Fragment> type) {
        // Every visible fragment must be of the given type, and there must be exactly one, so a
        // tab left visible under another one fails.
        int visible = 0;
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible()) {
                visible++;
                assertEquals(type, fragment.getClass());
            }
        }
        assertTrue(visible == 1);
    }
}
