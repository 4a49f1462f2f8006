/*
 * Drives two failure paths and checks the error text each one shows. The first is a person screen
 * built straight from an intent shaped like a grid cell's, for an id the service answers with a
 * 404. The second is Discover, reached through Home's drawer with the network off. Both the follow
 * and the wait run inside offline, so the request made when Discover starts fails and its
 * not-available panel shows.
 */
package com.example.habib.moviehunt;

import android.content.Intent;
import android.support.design.widget.NavigationView;

import com.example.habib.moviehunt.activities.CelebsDetailsActivity;
import com.example.habib.moviehunt.activities.DiscoverActivity;
import com.example.habib.moviehunt.activities.HomeActivity;
import com.moviehunt.v2.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;

/** The error panels show AppUtils.getErrorMessage: a 404 from the service, and no connection at all. */
public class ErrorTest extends AppTestBase {

    @Test
    public void unknownPersonAndNoConnectionShowTheErrorText() throws Exception {
        // A person cell's intent (MediaGridAdapter) for an id the service does not know.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CelebsDetailsActivity.class)
                .putExtra("showAllDataType ", 0).putExtra("name", "Nobody").putExtra("id", 939999)
                .putExtra("firstImageUrl", "/profile-nobody.jpg").putExtra("fromSearch", false);
        // setup runs create, start and resume, so the person request is already sent when the wait
        // begins.
        CelebsDetailsActivity celeb = Robolectric.buildActivity(CelebsDetailsActivity.class, intent).setup().get();
        waitForText(celeb, "The server could not handle the request.\nPlease try again later");

        final HomeActivity home = startApp();
        waitForText(home, "MOVIES");
        NavigationView drawer = home.findViewById(R.id.navMenu);
        // Selecting the drawer item only queues Discover's intent; the activity itself is built
        // inside offline below.
        home.onNavigationItemSelected(drawer.getMenu().findItem(R.id.discover));
        offline(() -> {
            DiscoverActivity discover = follow(home, DiscoverActivity.class);
            waitForText(discover, "No internet connection!\nPlease check your network and try again");
            // isShown is true only if the panel and every one of its ancestors are visible, so a
            // panel that is visible inside a hidden container would fail here.
            assertTrue(discover.findViewById(R.id.lLNotAvail).isShown());
        });
    }
}
