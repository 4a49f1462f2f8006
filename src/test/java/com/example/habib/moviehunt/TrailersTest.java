/*
 * Checks trailer lists and playback. Home's header card leads to the Trailers screen with its
 * movie and TV pages, and a title's details screen has its own video list. A separate test starts
 * offline and then reloads by pulling. page finds a tab's RecyclerView, rows waits until that list
 * has children, and play taps a row and reads the URL that the video screen's WebView loaded.
 */
package com.example.habib.moviehunt;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.example.habib.moviehunt.activities.DetailsActivity;
import com.example.habib.moviehunt.activities.HomeActivity;
import com.example.habib.moviehunt.activities.TrailersActivity;
import com.example.habib.moviehunt.activities.VideoActivity;
import com.example.habib.moviehunt.adapters.FragmentTabAdapter;
import com.moviehunt.v2.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A title's videos, the Trailers screen's movie / TV tabs, playing a trailer. */
public class TrailersTest extends AppTestBase {

    /** Waits for the list to be built with rows and returns it. */
    private RecyclerView rows(final Callable<RecyclerView> list) throws Exception {
        // The list can be null until its view exists, so null is checked before the child count is
        // read.
        waitFor("trailer rows", () -> list.call() != null && list.call().getChildCount() > 0);
        return list.call();
    }

    /** Taps the row and returns the URL the video screen it opens plays. */
    private String play(Activity from, View row) throws Exception {
        click(row.findViewById(R.id.entireVerticalItemView));
        Activity video = follow(from, VideoActivity.class);
        // The player is taken as the first child of the content root, so the video screen must
        // place its WebView there directly.
        WebView player = (WebView) ((ViewGroup) video.findViewById(android.R.id.content)).getChildAt(0);
        return shadowOf(player).getLastLoadedUrl();
    }

    private static RecyclerView page(ViewPager pager, int position) {
        View page = ((FragmentTabAdapter) pager.getAdapter()).getItem(position).getView();
        // A fragment has no view until it is created, so this returns null and rows keeps waiting.
        return page == null ? null : (RecyclerView) page.findViewById(R.id.rVTrailers);
    }

    @Test
    public void trailersOfATitleAndOfTheTrailersScreenPlay() throws Exception {
        HomeActivity home = startApp();
        RecyclerView movies = homeList(home, 0);
        // Home's header card opens the Trailers screen on its movie tab, newest first
        click(((FragmentTabAdapter) ((ViewPager) home.findViewById(R.id.vPHome)).getAdapter()).getItem(0)
                .getView().findViewById(R.id.cVHeader));
        TrailersActivity trailers = follow(home, TrailersActivity.class);
        waitForText(trailers, "TV Trailer");
        final ViewPager tabs = trailers.findViewById(R.id.vPNewsTrailer);
        // The screen opens on index 0, the movie tab.
        assertEquals(0, tabs.getCurrentItem());
        assertTrue(texts(trailers).contains("Movie Trailer"));
        RecyclerView movieTrailers = rows(() -> page(tabs, 0));
        assertEquals(Arrays.asList("Orbitfall - Official Teaser", "Holiday Trailers 2026", "Salt Road Serenade - Trailer",
                "The Glass Meridian: Undertow - Final Trailer", "The Glass Meridian - Official Trailer"), shownTexts(movieTrailers));
        assertEquals(Arrays.asList("Ironvale Season 3 - Trailer", "Hollow Creek Season 2 - Trailer",
                "The Quiet Frontier - Official Trailer"), shownTexts(rows(() -> page(tabs, 1))));
        // The second movie row, "Holiday Trailers 2026", plays a playlist embed URL; a single
        // video instead plays /embed/{id}, as checked below.
        assertEquals("https://www.youtube.com/embed/videoseries?list=PLmth2026HoLiDaYtRaIlErS01",
                play(trailers, movieTrailers.getChildAt(1)));

        // the Trailers tab of "The Glass Meridian: Undertow" lists its videos
        final DetailsActivity details = openDetails(home, movies.getChildAt(0).findViewById(R.id.cv));
        RecyclerView videos = rows(() -> details.findViewById(R.id.rVTrailers));
        assertEquals(Arrays.asList("Final Trailer"), shownTexts(videos));
        assertEquals("https://www.youtube.com/embed/UnD8rT0wQe5", play(details, videos.getChildAt(0)));
    }

    /** A pull after a failed load shows the trailers in place of the error. */
    @Test
    public void pullAfterAFailedLoadShowsTheTrailers() throws Exception {
        // The screen is built straight from an intent rather than through Home, so it can be
        // created inside the offline block.
        final Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrailersActivity.class)
                .putExtra("showAllDataType", 1).putExtra("mediaType", 1);
        // A one-element array lets the lambda hand back the activity, since a captured local
        // variable must be effectively final.
        final TrailersActivity[] trailers = new TrailersActivity[1];
        offline(() -> {
            trailers[0] = Robolectric.buildActivity(TrailersActivity.class, intent).setup().get();
            waitForText(trailers[0], "No internet connection!\nPlease check your network and try again");
        });
        ViewPager tabs = trailers[0].findViewById(R.id.vPNewsTrailer);
        // The pull happens after the offline block, on the movie tab's SwipeRefreshLayout, so the
        // reload can succeed.
        pullToRefresh((SwipeRefreshLayout) ((FragmentTabAdapter) tabs.getAdapter()).getItem(0).getView().findViewById(R.id.refresh));
        // The newest movie trailer replaces the error text once the reload succeeds.
        waitForText(trailers[0], "Orbitfall - Official Teaser");
    }
}
