/*
 * Checks the toolbar's layout toggle. After the toggle, Home's lists show a genre-names line that
 * only the row layout shows, and 1 is stored under viewStyleValue. A second HomeActivity built
 * afterwards opens in rows too, because it reads the stored value.
 */
package com.example.habib.moviehunt;

import android.support.v7.widget.Toolbar;

import com.example.habib.moviehunt.activities.HomeActivity;
import com.example.habib.moviehunt.utilities.AppUtils;
import com.moviehunt.v2.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The menu's grid / list toggle rebuilds Home's lists as rows and is kept in preferences. */
@Config(qualifiers = "w411dp-h640dp-xhdpi")
public class LayoutToggleTest extends AppTestBase {

    @Test
    public void toggleShowsRowsAndIsKeptForTheNextHome() throws Exception {
        HomeActivity home = startApp();
        waitForText(home, "The Understudy's Ledger");
        // Grid cells show no genre line, so this text is absent before the toggle.
        assertFalse(texts(home).contains("Science Fiction, Action, Adventure"));

        Toolbar toolbar = home.findViewById(R.id.toolbarHome);
        home.onOptionsItemSelected(toolbar.getMenu().findItem(R.id.menuLayoutChangeButton));
        waitForText(home, "Science Fiction, Action, Adventure");
        assertEquals(1, AppUtils.getDefaultPreferences(home).getInt("viewStyleValue", 0));

        // A new activity instance, not a recreate of the first, so the row layout can only come
        // from preferences.
        HomeActivity next = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitForText(next, "Science Fiction, Action, Adventure");
    }
}
