/*
 * Checks the drawer's last three items: rate us sends a view intent for the store's web page while
 * only a browser and a mail app handle view intents, and the store's own scheme once a store app
 * is installed; contact sends a mailto view intent; and about starts GenreActivity. install
 * registers a stand-alone activity and a view filter with the package manager's shadow so that
 * intents with that scheme can resolve. viewed and chooseInDrawer pick the item and read back the
 * intent. The store app is installed between the two rate-us checks, so the same item is seen
 * taking both branches.
 */
package com.example.habib.moviehunt;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.design.widget.NavigationView;

import com.example.habib.moviehunt.activities.GenreActivity;
import com.example.habib.moviehunt.activities.HomeActivity;
import com.moviehunt.v2.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Rate us (the store app, else its web page), contact the developer, about. */
public class DrawerMoreTest extends AppTestBase {

    @Test
    public void rateUsContactAndAboutStartTheirScreens() throws Exception {
        HomeActivity home = startApp();
        // Starting an intent no installed app handles throws, as on a device; a browser and a mail app are installed.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        install("browser", "https");
        install("mail", "mailto");

        // With handlers only for https and mailto, nothing answers the market scheme, so rate us
        // falls back to the web address.
        assertEquals("https://play.google.com/store/apps/details?id=com.moviehunt.v2", viewed(home, R.id.rate_us));
        // Once an activity takes market view intents, the same item has to switch to the store's
        // own address.
        install("store", "market");
        assertEquals("market://details?id=com.moviehunt.v2", viewed(home, R.id.rate_us));
        assertEquals("mailto:developer@example.com", viewed(home, R.id.contact_dev));

        chooseInDrawer(home, R.id.about_us);
        // getNextStartedActivity removes the intent it returns, so the intents already read by
        // viewed cannot be mistaken for the one about starts.
        assertEquals(GenreActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Registers a fake app whose component is built from the name, so "browser" gives
     * org.example.browser and org.example.browser.Main. Its filter takes ACTION_VIEW with
     * CATEGORY_DEFAULT and the given scheme; an implicit startActivity intent only matches filters
     * that list the default category.
     */
    private void install(String app, String scheme) {
        ComponentName component = new ComponentName("org.example." + app, "org.example." + app + ".Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        // The component is added before its filter is attached to it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(component);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    /** Chooses the drawer item and returns the address of the view intent it started. */
    private String viewed(HomeActivity home, int item) throws Exception {
        chooseInDrawer(home, item);
        Intent intent = shadowOf(home).getNextStartedActivity();
        // A null intent means the item started nothing, which is reported instead of failing on
        // getAction.
        assertNotNull("nothing was started", intent);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    /**
     * performIdentifierAction with no flags runs the item's selection as a tap on it would,
     * without going through the drawer's views.
     */
    private void chooseInDrawer(HomeActivity home, int item) throws Exception {
        ((NavigationView) home.findViewById(R.id.navMenu)).getMenu().performIdentifierAction(item, 0);
        waitFor("the drawer item", () -> true);
    }
}
