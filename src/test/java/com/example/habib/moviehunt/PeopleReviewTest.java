/*
 * Covers a details screen's People tab, its Review tab, and PeopleFragment's media type filter.
 * The cast and crew test opens a TV show from Home, reads both grids through credits, and follows
 * a cast cell to the person screen. The review test reaches a movie through another movie's
 * similar row and checks each comment's fields in order. The last two tests host a fragment in a
 * bare FragmentActivity: one recovers the reviews with a pull after an offline load, and one calls
 * the filter directly.
 */
package com.example.habib.moviehunt;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.example.habib.moviehunt.activities.CelebsDetailsActivity;
import com.example.habib.moviehunt.activities.DetailsActivity;
import com.example.habib.moviehunt.activities.HomeActivity;
import com.example.habib.moviehunt.adapters.FragmentTabAdapter;
import com.example.habib.moviehunt.fragments.PeopleFragment;
import com.example.habib.moviehunt.fragments.ReviewFragment;
import com.moviehunt.v2.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The People tab, the Review tab and the People tab's media type filter. */
public class PeopleReviewTest extends AppTestBase {

    /** The grid of the People tab's cast (0) or crew (1) page, once it is built. */
    private static RecyclerView credits(DetailsActivity details, int page) {
        // Each step can still be missing while the screen loads: the pager, its adapter, or the
        // page's view. Any of them gives null, so callers can poll this in a wait.
        ViewPager people = details.findViewById(R.id.viewPagerPeople);
        View grid = people == null || people.getAdapter() == null ? null
                : ((FragmentTabAdapter) people.getAdapter()).getItem(page).getView();
        return grid == null ? null : (RecyclerView) grid.findViewById(R.id.rVCredit);
    }

    @Test
    public void peopleTabShowsCastAndCrewAndOpensACelebrity() throws Exception {
        final HomeActivity home = startApp();
        // the second show on the air, "Hollow Creek"
        final DetailsActivity details = openDetails(home, homeList(home, 1).getChildAt(1).findViewById(R.id.cv));
        // Both pages must have cells; the crew page is read even when its tab is not selected.
        waitFor("cast and crew", () -> credits(details, 0) != null && credits(details, 0).getChildCount() > 0
                && credits(details, 1) != null && credits(details, 1).getChildCount() > 0);
        assertTrue(shownTexts(details.findViewById(R.id.tabLayoutPeople)).containsAll(Arrays.asList("Cast", "Crew")));
        // A cast cell shows the name, "as" and the character, and cells keep the service's order.
        assertEquals(Arrays.asList("Mara Ellison-Voss", "as", "Sheriff Dana Holt", "Priya Castellanos", "as", "Deputy Ana Reyes"),
                shownTexts(credits(details, 0)));
        // A crew cell shows the job in the character's place.
        assertEquals(Arrays.asList("Wren Halvorsen", "as", "Writer"), shownTexts(credits(details, 1)));

        click(credits(details, 0).getChildAt(0).findViewById(R.id.cv));
        // peekNextStartedActivity leaves the intent queued, so follow can still take it below.
        waitFor("a started screen", () -> shadowOf(details).peekNextStartedActivity() != null);
        final View celeb = follow(details, CelebsDetailsActivity.class).getWindow().getDecorView();
        // The whole list of shown texts is turned into one string, so the sentence is found inside
        // a longer biography.
        waitFor("her biography", () -> shownTexts(celeb).toString().contains("Mara Ellison-Voss is an invented actress"));
    }

    @Test
    public void reviewTabShowsTraktCommentsRatingsAndSpoilerMarks() throws Exception {
        final HomeActivity home = startApp();
        // The first cell of Home's first list is "The Glass Meridian: Undertow".
        final DetailsActivity undertow = openDetails(home, homeList(home, 0).getChildAt(0).findViewById(R.id.cv));
        waitFor("the similar row", () -> undertow.findViewById(R.id.rVSimilar) != null
                && ((RecyclerView) undertow.findViewById(R.id.rVSimilar)).getChildCount() > 0);
        // "The Glass Meridian", first in the similar row
        View similar = ((RecyclerView) undertow.findViewById(R.id.rVSimilar)).getChildAt(0);
        final DetailsActivity details = openDetails(undertow, similar.findViewById(R.id.cv));
        // Exactly three, so a missing or extra comment keeps the wait from passing.
        waitFor("three comments", () -> details.findViewById(R.id.rVReviews) != null
                && ((RecyclerView) details.findViewById(R.id.rVReviews)).getChildCount() == 3);
        RecyclerView reviews = details.findViewById(R.id.rVReviews);
        // newest first; no spoiler mark or rating unless given, the user name when no name is set
        assertEquals(Arrays.asList("Theo Marsh", "2025-06-02", "Spoiler", "9", "/10",
                "Did not expect the captain to be the one who flooded the archive. That twist reframes everything."),
                shownTexts(reviews.getChildAt(0)));
        // The second comment has no spoiler mark, so "Spoiler" is absent and the rating follows
        // the date.
        assertEquals(Arrays.asList("Ada Quill", "2025-05-20", "8", "/10",
                "The towers sequence is gorgeous, and the score carries the quiet middle act."),
                shownTexts(reviews.getChildAt(1)));
        // The third has neither a spoiler mark nor a rating, and shows the user name because no
        // name is set.
        assertEquals(Arrays.asList("popcorn_ledger", "2025-05-17",
                "Watched it twice, still not sure how I feel about the ending. Beautiful though."),
                shownTexts(reviews.getChildAt(2)));
    }

    /** A pull after a failed load shows the reviews in place of the error. */
    @Test
    public void pullAfterAFailedLoadShowsTheReviews() throws Exception {
        // A plain FragmentActivity hosts the fragment, so ReviewFragment is tested without
        // DetailsActivity around it.
        final FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final ReviewFragment reviews = ReviewFragment.newInstance("tt9100001", 1);
        offline(() -> {
            // commitNow adds the fragment at once inside offline, so its first load fails before
            // the error text is awaited.
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, reviews).commitNow();
            waitForText(host, "No internet connection!\nPlease check your network and try again");
        });
        // After commitNow the fragment's view exists, so its refresh layout can be found straight
        // away.
        pullToRefresh((SwipeRefreshLayout) reviews.getView().findViewById(R.id.refresh));
        waitForText(host, "Ada Quill");
    }

    @Test
    public void filterByMediaTypeMatchesIgnoringCase() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PeopleFragment fragment = PeopleFragment.newInstance(930001, 4, 3,
                "[{\"id\":1,\"media_type\":\"movie\"},{\"id\":2,\"media_type\":\"TV\"},{\"id\":3,\"media_type\":\"Movie\"}]");
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // The filter ignores case, so "MOVIE" keeps the "movie" and "Movie" entries in input
        // order. The output is compared as an exact string, spacing included.
        assertEquals("[{\"id\":1,\"media_type\":\"movie\"},{\"id\":3,\"media_type\":\"Movie\"}]", fragment.filterByMediaType("MOVIE"));
        assertEquals("[{\"id\":2,\"media_type\":\"TV\"}]", fragment.filterByMediaType("tv"));
        // No entry matches "person", which gives an empty array.
        assertEquals("[]", fragment.filterByMediaType("person"));
    }
}
