/*
 * Exercises Home's movie and TV grids inside their nested scroll view: pull to refresh, the next
 * page on scroll, a retry after a failed page, the trailer header and the "All" card. The second
 * test seeds preferences with saved first pages under date keys before Home starts and checks
 * which of them are served or refetched. The third fails the upcoming list and recovers it with a
 * pull. upcoming reads the view of the pager's second page, and movie builds the JSON for one
 * saved movie.
 */
package com.example.habib.moviehunt;

import android.content.Intent;
import android.content.SharedPreferences;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.example.habib.moviehunt.activities.HomeActivity;
import com.example.habib.moviehunt.activities.TrailersActivity;
import com.example.habib.moviehunt.adapters.FragmentTabAdapter;
import com.example.habib.moviehunt.utilities.AppUtils;
import com.moviehunt.v2.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Home's now-playing and on-air grids, paging, refresh, the trailer header and "All" cards.
 * The screen is tall enough to show a grid row's titles and short enough for two rows to scroll.
 */
@Config(qualifiers = "w411dp-h640dp-xhdpi")
public class HomeListsTest extends AppTestBase {

    @Test
    public void homeGridsPageRefreshAndOpenTrailersAndTvPage() throws Exception {
        HomeActivity home = startApp();
        waitForText(home, "The Understudy's Ledger");
        // The first fragment in the manager is taken as the movies grid; later lookups by id are
        // made inside its view.
        View movies = home.getSupportFragmentManager().getFragments().get(0).getView();

        final SwipeRefreshLayout refresh = movies.findViewById(R.id.refresh);
        pullToRefresh(refresh);
        // The pull is checked before any waiting, so the refresh indicator must be on as soon as
        // pullToRefresh returns.
        assertTrue("the pull starts a reload", refresh.isRefreshing());
        waitFor("the reload", () -> !refresh.isRefreshing());

        // A page that fails is asked for again by the next scroll.
        final NestedScrollView scroll = movies.findViewById(R.id.nSVNews);
        offline(() -> {
            // 100000 is far past the content height; scrollTo clamps it to the bottom, which asks
            // for the next page.
            scroll.scrollTo(0, 100000);
            waitFor("the failed page", () -> !refresh.isRefreshing());
        });
        // Going back to the top and down again crosses the end of the list once more, so the page
        // that failed is asked for again; "Salt Road Serenade" only shows once it arrives.
        scroll.scrollTo(0, 0);
        scroll.scrollTo(0, 100000);
        waitForText(home, "Salt Road Serenade");

        // A pull after paging starts again from the first page, so nothing shows twice.
        pullToRefresh(refresh);
        waitFor("the reload", () -> !refresh.isRefreshing());
        // Four items means only the first page, so the pull replaced the paged list instead of
        // appending to it.
        assertEquals(4, ((RecyclerView) movies.findViewById(R.id.rVMedia)).getAdapter().getItemCount());

        click(movies.findViewById(R.id.cVHeader));
        Intent trailers = shadowOf(home).getNextStartedActivity();
        assertEquals(TrailersActivity.class.getName(), trailers.getComponent().getClassName());
        // Both extras default to 0 when missing, so an intent without them fails here.
        assertEquals(1, trailers.getIntExtra("showAllDataType", 0));
        assertEquals(1, trailers.getIntExtra("mediaType", 0));

        ((ViewPager) home.findViewById(R.id.vPHome)).setCurrentItem(1, false);
        waitForText(home, "Tv Shows On Air");
        waitForText(home, "Ironvale");
        // The second fragment is the TV grid; its "All" card opens the TV page, whose tabs begin
        // with AIRING TODAY.
        click(home.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.cvAll));
        waitForText(home, "AIRING TODAY");
        assertTrue(texts(home).contains("Tv Shows"));
    }

    /**
     * MovieTvFragment serves a first page saved under today's date from preferences, refetches
     * one saved on another day, and drops the saved first page's ids from later pages.
     */
    @Test
    public void firstPageKeptForTheDayAndItsIdsDroppedFromLaterPages() throws Exception {
        // The date key is the first ten characters of Date.toString(), such as "Tue Dec 15":
        // weekday, month and day, with no year.
        String today = new Date().toString().substring(0, 10);
        // Subtracting 86,400,000 ms gives the previous day, so this key never equals today's.
        String yesterday = new Date(System.currentTimeMillis() - 24 * 3600 * 1000L).toString().substring(0, 10);
        SharedPreferences preferences = AppUtils.getDefaultPreferences(RuntimeEnvironment.getApplication());
        // The values are written before startApp, so they are already stored when the fragments
        // first load.
        preferences.edit()
                .putString("movieNowPlayingSavedDate", today)
                .putString("savedNowPlayingMovieJSON", "{\"page\":1,\"results\":["
                        + movie(910012, "Salt Road Serenade") + "," + movie(910010, "Lantern Season") + ","
                        + movie(910011, "Copper Hymn") + "," + movie(910003, "Paper Lanterns") + "]}")
                .putString("tvOnAirSavedDate", yesterday)
                .putString("savedOnAirTvJSON", "{\"page\":1,\"results\":[{\"id\":920005,\"name\":\"Courtroom Nine\","
                        + "\"first_air_date\":\"2021-03-02\",\"genre_ids\":[]}]}")
                .apply();

        HomeActivity home = startApp();
        waitForText(home, "Copper Hymn");
        View movies = home.getSupportFragmentManager().getFragments().get(0).getView();
        final SwipeRefreshLayout refresh = movies.findViewById(R.id.refresh);
        ((NestedScrollView) movies.findViewById(R.id.nSVNews)).scrollTo(0, 100000);
        waitFor("page 2", () -> !refresh.isRefreshing());
        // "Salt Road Serenade" is in the saved first page and also comes back on page 2; seeing it
        // once shows its id was dropped from the later page.
        assertEquals(1, Collections.frequency(texts(home), "Salt Road Serenade"));
        // The test requires "Rustwater" to be absent, so the first page shown came from the saved
        // JSON rather than from the service.
        assertFalse(texts(home).contains("Rustwater"));

        ((ViewPager) home.findViewById(R.id.vPHome)).setCurrentItem(1, false);
        waitForText(home, "Ironvale");
        // The TV page saved under yesterday's key is not shown, and the key now holds today's
        // date, so it was refetched and saved again.
        assertFalse(texts(home).contains("Courtroom Nine"));
        assertEquals(today, preferences.getString("tvOnAirSavedDate", ""));
    }

    /** A pull after a failed first page shows the list in place of the error. */
    @Test
    public void pullAfterAFailedFirstPageShowsTheList() throws Exception {
        final HomeActivity home = startApp();
        waitForText(home, "The Understudy's Ledger");
        final ViewPager pager = home.findViewById(R.id.vPHome);
        // The Movies page is chosen while offline so that its upcoming list fails and shows its
        // error layout, lLSW.
        offline(() -> {
            home.onNavigationItemSelected(((NavigationView) home.findViewById(R.id.navMenu)).getMenu().findItem(R.id.movies));
            waitFor("the failed upcoming list", () -> upcoming(pager) != null && upcoming(pager).findViewById(R.id.lLSW).isShown());
        });
        // The pull is made after offline has returned, so this second load can succeed.
        pullToRefresh(upcoming(pager).findViewById(R.id.refresh));
        waitFor("the upcoming list", () -> upcoming(pager).findViewById(R.id.rVMedia).isShown()
                && ((RecyclerView) upcoming(pager).findViewById(R.id.rVMedia)).getChildCount() > 0);
    }

    private static View upcoming(ViewPager pager) {
        // Returns null until the pager's adapter has at least four pages; after that it returns
        // the view of page 1, the UPCOMING tab once Movies is chosen. That view can itself be null
        // before the page is built.
        return pager.getAdapter().getCount() < 4 ? null : ((FragmentTabAdapter) pager.getAdapter()).getItem(1).getView();
    }

    /**
     * The title is pasted into the JSON without escaping, so it must hold no double quote or
     * backslash.
     */
    private static String movie(int id, String title) {
        return "{\"id\":" + id + ",\"title\":\"" + title + "\",\"release_date\":\"2020-01-01\",\"genre_ids\":[]}";
    }
}
