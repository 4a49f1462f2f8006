/*
 * Checks the details screen's Details tab for a movie and for a show, the episode dialog that a
 * season cell opens, and DetailFragment's formatters with the fragment hosted in a bare activity.
 * Screens are reached through AppTestBase's startApp, homeList and openDetails. Each check first
 * waits for the answers it reads, since they arrive after the views are built.
 */
package com.example.habib.moviehunt;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.example.habib.moviehunt.activities.DetailsActivity;
import com.example.habib.moviehunt.activities.HomeActivity;
import com.example.habib.moviehunt.fragments.DetailFragment;
import com.moviehunt.v2.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The Details tab, a season's episodes and the Details tab's display rules. */
public class DetailsTabTest extends AppTestBase {

    /**
     * Reads each view's text in the order of the ids; every id must name a TextView that the
     * activity holds, or the cast or the read fails.
     */
    private static List<String> texts(Activity activity, int... ids) {
        List<String> texts = new ArrayList<>();
        for (int id : ids) {
            texts.add(((TextView) activity.findViewById(id)).getText().toString());
        }
        return texts;
    }

    /**
     * Checks rVSimilar for null first, since the tab's views are absent until its fragment is
     * inflated. The list's string, such as "[21,877 vote, 72%]", matches only once both the IMDb
     * votes and the Trakt percent are filled.
     */
    private void waitForRows(final Activity details) throws Exception {
        waitFor("the Details tab's ratings and rows", () -> details.findViewById(R.id.rVSimilar) != null
                && texts(details, R.id.tVIMDBVotes, R.id.tVRatingTrakt).toString().matches(".*vote.*%.*")
                && ((RecyclerView) details.findViewById(R.id.rVCollection)).getChildCount() > 0
                && ((RecyclerView) details.findViewById(R.id.rVSimilar)).getChildCount() > 0);
    }

    @Test
    public void detailsTabShowsMovieAndShowFactsRatingsAndRows() throws Exception {
        HomeActivity home = startApp();
        // The first now-playing movie, "The Glass Meridian: Undertow"
        DetailsActivity movie = openDetails(home, homeList(home, 0).getChildAt(0).findViewById(R.id.cv));
        waitForRows(movie);
        assertEquals(Arrays.asList("2h 14min", "20 Nov 2026", "Released", "$165,000,000", "$298,000,000"),
                texts(movie, R.id.tVTime, R.id.tVYear, R.id.tVStatus, R.id.tVBudget, R.id.tVRevenue));
        // Pairs of rating and vote count for TMDB, IMDb and Trakt, then one value each for the
        // last two views.
        assertEquals(Arrays.asList("7.1", "980 vote", "7.2", "21,877 vote", "72%", "640 vote", "74%", "63"),
                texts(movie, R.id.tVRatingTMDB, R.id.tVTMDBVotes, R.id.tVRatingIMDB, R.id.tVIMDBVotes,
                        R.id.tVRatingTrakt, R.id.tVTraktVotes, R.id.tVRatingTM, R.id.tVRatingMS));
        assertEquals("The Glass Meridian Collection", texts(movie, R.id.tVCollectionName).get(0));
        // shownTexts counts cells that are scrolled off the row as well as those on screen.
        assertTrue(shownTexts(movie.findViewById(R.id.rVCollection)).containsAll(
                Arrays.asList("The Glass Meridian", "The Glass Meridian: Undertow")));
        assertTrue(shownTexts(movie.findViewById(R.id.rVSimilar)).containsAll(
                Arrays.asList("The Glass Meridian", "Orbitfall")));

        // The second show on the air, "Hollow Creek": two seasons, still running
        DetailsActivity show = openDetails(home, homeList(home, 1).getChildAt(1).findViewById(R.id.cv));
        waitForRows(show);
        // A show reuses the movie's views: the status view holds the season count "2", the budget
        // view "2nd Season", the revenue view the show's type, and the collection row lists its
        // seasons.
        assertEquals(Arrays.asList("52 min", "14 Sep 2024", "2", "2nd Season", "Scripted", "Hollow Creek Seasons"),
                texts(show, R.id.tVTime, R.id.tVYear, R.id.tVStatus, R.id.tVBudget, R.id.tVRevenue, R.id.tVCollectionName));
        assertTrue(shownTexts(show.findViewById(R.id.rVCollection)).containsAll(Arrays.asList("Season 1", "Season 2")));
        assertTrue(shownTexts(show.findViewById(R.id.rVSimilar)).containsAll(Arrays.asList("Signal & Static", "Courtroom Nine")));
    }

    @Test
    public void seasonOpensItsEpisodesWithNextAndPrevious() throws Exception {
        HomeActivity home = startApp();
        final DetailsActivity show = openDetails(home, homeList(home, 1).getChildAt(1).findViewById(R.id.cv));
        waitForRows(show);
        // The second cell of the seasons row is Season 2.
        click(((RecyclerView) show.findViewById(R.id.rVCollection)).getChildAt(1).findViewById(R.id.cv));
        // Waits until the latest dialog is showing and holds the episode pager.
        waitFor("the season's episodes", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.vPSeasonDetails) != null);
        final Dialog dialog = ShadowDialog.getLatestDialog();
        ViewPager episodes = dialog.findViewById(R.id.vPSeasonDetails);
        assertEquals(Arrays.asList("Hollow Creek", "Season 2"), Arrays.asList(
                ((TextView) dialog.findViewById(R.id.tVName)).getText().toString(),
                ((TextView) dialog.findViewById(R.id.tVSeason)).getText().toString()));
        assertTrue(shownTexts(episodes).containsAll(Arrays.asList("Headwaters", "Two Bridges", "Confluence")));
        // The pager opens on the first episode; iVNext moves it one page forward and iVPrev one
        // page back.
        assertEquals(0, episodes.getCurrentItem());
        click(dialog.findViewById(R.id.iVNext));
        assertEquals(1, episodes.getCurrentItem());
        click(dialog.findViewById(R.id.iVPrev));
        assertEquals(0, episodes.getCurrentItem());
    }

    @Test
    public void detailFragmentFormatsRuntimeMoneyAndReleaseStatus() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // "Paper Lanterns" has no similar titles, so its row falls back to popular movies.
        DetailFragment fragment = DetailFragment.newInstance(910003, "{\"id\":910003,\"runtime\":104}", 1, "tt9100003");
        // commitNow attaches the fragment before the next line runs, so its views exist when the
        // wait begins.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // The status becomes "Released" once the OMDb answer arrives, and the similar row fills
        // with popular movies.
        waitFor("the OMDb answer and the popular row", () -> texts(host, R.id.tVStatus).get(0).equals("Released")
                && ((RecyclerView) host.findViewById(R.id.rVSimilar)).getChildCount() > 0);
        assertTrue(shownTexts(host.findViewById(R.id.rVSimilar)).containsAll(
                Arrays.asList("The Glass Meridian: Undertow", "Orbitfall")));

        // 0 minutes gives an empty text, 45 stays in minutes, and 135 splits into 2 hours (120)
        // and 15 minutes.
        assertEquals(Arrays.asList("", "45 min", "2h 15min"),
                Arrays.asList(fragment.formatRuntime(0), fragment.formatRuntime(45), fragment.formatRuntime(135)));
        // Zero gives an empty text; 1234567 gets a dollar sign and comma groups.
        assertEquals(Arrays.asList("", "$1,234,567"), Arrays.asList(fragment.formatMoney(0), fragment.formatMoney(1234567)));
        // A date ahead of today shows "Upcoming" and a past date shows "Released", both written
        // into the same status view.
        fragment.setReleaseStatus("01 Jan 2999");
        assertEquals("Upcoming", texts(host, R.id.tVStatus).get(0));
        fragment.setReleaseStatus("31 Dec 2019");
        assertEquals("Released", texts(host, R.id.tVStatus).get(0));
    }
}
