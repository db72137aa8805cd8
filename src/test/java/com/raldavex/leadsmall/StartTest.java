/*
 * Launches MainParentActivity as the launcher would. It checks that the bottom navigation menu
 * holds exactly the four tab items, then waits until HomeFirstTimeFragment fills the frame.
 */
package com.raldavex.leadsmall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.Menu;

import com.raldavex.leadsmall.activities.main.MainParentActivity;
import com.raldavex.leadsmall.activities.main.home.fragments.HomeFirstTimeFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTest {

    @Test
    public void launcherShowsFourTabsAndHome() {
        MainParentActivity activity = Robolectric.buildActivity(MainParentActivity.class).setup().get();
        Menu menu = activity.navigation.getMenu();
        assertEquals(4, menu.size());
        assertNotNull(menu.findItem(R.id.navigation_home));
        assertNotNull(menu.findItem(R.id.navigation_groups));
        assertNotNull(menu.findItem(R.id.navigation_this_week));
        assertNotNull(menu.findItem(R.id.navigation_more));
        // The fragment is awaited rather than asserted, since it need not be in the frame yet when
        // setup returns.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.frameLayout)
                instanceof HomeFirstTimeFragment);
    }
}
