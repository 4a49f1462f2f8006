/*
 * Walks the drawer to the Movies page and then the TV page, checking that each puts its own four
 * tabs in place of Home's and loads a list. It then checks back handling: back from a page returns
 * to Home's tabs, the next back only shows a toast, and a second back right after it finishes the
 * activity. waitForTabs compares every tab title in order.
 */
package com.example.habib.moviehunt;

import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.view.Menu;

import com.example.habib.moviehunt.activities.HomeActivity;
import com.moviehunt.v2.R;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The Movies and TV pages from the drawer, back to Home, and two backs to leave. */
@Config(qualifiers = "w411dp-h640dp-xhdpi")
public class HomePagesTest extends AppTestBase {

    @Test
    public void drawerOpensMoviesAndTvPagesAndBackReturnsHomeThenExits() throws Exception {
        HomeActivity home = startApp();
        waitForText(home, "POP");
        Menu drawer = ((NavigationView) home.findViewById(R.id.navMenu)).getMenu();

        // performIdentifierAction with flags 0 runs the item as a tap would, without opening the
        // drawer's views.
        drawer.performIdentifierAction(R.id.movies, 0);
        waitForTabs(home, "NOW PLAYING", "UPCOMING", "TOP RATED", "POPULAR");
        assertTrue(texts(home).contains("Movies"));
        waitForText(home, "The Glass Meridian: Undertow");

        drawer.performIdentifierAction(R.id.tv_series, 0);
        waitForTabs(home, "AIRING TODAY", "ON THE AIR", "TOP RATED", "POPULAR");
        assertTrue(texts(home).contains("Tv Shows"));
        waitForText(home, "Ironvale");

        // Back from the TV page goes straight to Home rather than to the Movies page opened before
        // it.
        home.onBackPressed();
        waitForText(home, "MOVIES");
        assertTrue(texts(home).containsAll(Arrays.asList("Movie Hunt", "TV", "NEWS", "POP")));

        // The first back on Home must only show the toast and leave the activity running.
        home.onBackPressed();
        assertEquals("Press Back Once Again To Exit!", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    /**
     * The list is cleared on each check because the condition can run many times and would
     * otherwise pile up titles. String.valueOf turns a tab with no text into "null", so equality
     * fails instead of throwing. equals requires the same count and order, so an extra or
     * reordered tab fails.
     */
    private void waitForTabs(HomeActivity home, String... titles) throws Exception {
        final TabLayout tabs = home.findViewById(R.id.tabLayoutHome);
        final List<String> shown = new ArrayList<>();
        waitFor("the tabs " + Arrays.toString(titles), () -> {
            shown.clear();
            for (int i = 0; i < tabs.getTabCount(); i++) {
                shown.add(String.valueOf(tabs.getTabAt(i).getText()));
            }
            return shown.equals(Arrays.asList(titles));
        });
    }
}
