/*
 * Checks search from Home's toolbar. In the first test, each opened result goes to the History tab
 * once, with the newest first, and the query is saved to the recent-suggestions provider. In the
 * second, a two-letter query shows no results and keeps the hint, and a query with no match gets
 * its own message. openSearch goes from Home to SearchActivity; openResult clicks a title and
 * waits until a DetailsActivity intent has started.
 */
package com.example.habib.moviehunt;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;

import com.example.habib.moviehunt.activities.DetailsActivity;
import com.example.habib.moviehunt.activities.HomeActivity;
import com.example.habib.moviehunt.activities.SearchActivity;
import com.moviehunt.v2.R;

import org.junit.Test;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SearchTest extends AppTestBase {

    /** Opened results go to the History tab (newest first, once each) and the query to recent suggestions. */
    @Test
    public void openedResultsAreKeptInHistoryAndRecentQueries() throws Exception {
        HomeActivity home = startApp();
        final SearchActivity search = openSearch(home);
        ((SearchView) search.findViewById(R.id.searchView)).setQuery("glass meridian", true);

        openResult(search, "The Glass Meridian: Undertow");
        openResult(search, "The Glass Meridian");
        // "The Glass Meridian: Undertow" is opened again last, so the History tab must show it
        // once and above "The Glass Meridian".
        openResult(search, "The Glass Meridian: Undertow");
        waitFor("the recent query", () -> {
            // Reads the recent-suggestions table through its content address and keeps polling
            // until some row's query column holds the submitted text.
            Cursor recent = search.getContentResolver().query(Uri.parse(
                    "content://com.example.habib.moviehunt.utilities.SampleRecentSuggestionsProvider/suggestions"),
                    null, null, null, null);
            boolean saved = false;
            while (recent.moveToNext()) {
                // |= keeps the result true once any row matches, while the loop still reads every
                // row.
                saved |= "glass meridian".equals(recent.getString(recent.getColumnIndex("query")));
            }
            recent.close();
            return saved;
        });

        SearchActivity again = openSearch(home);
        ((ViewPager) again.findViewById(R.id.vPSearch)).setCurrentItem(3, false);
        waitForText(again, "The Glass Meridian");
        List<String> shown = texts(again);
        assertEquals(1, Collections.frequency(shown, "The Glass Meridian: Undertow"));
        assertEquals(1, Collections.frequency(shown, "The Glass Meridian"));
        assertTrue(shown.indexOf("The Glass Meridian: Undertow") < shown.indexOf("The Glass Meridian"));
    }

    /** SearchFragment: two letters keep the hint and send nothing; a query with no match says so. */
    @Test
    public void shortQueryKeepsHintAndNoMatchIsReported() throws Exception {
        SearchActivity search = openSearch(startApp());
        SearchView field = search.findViewById(R.id.searchView);

        // Two letters with submit; settle lets any reply run before the checks.
        field.setQuery("gl", true);
        settle();
        assertTrue(texts(search).contains("Type above and find your movies"));
        // A null adapter shows that no results list was built, so nothing was sent.
        assertNull(((RecyclerView) search.findViewById(R.id.rVSearch)).getAdapter());

        field.setQuery("zzz", true);
        waitForText(search, "No movies found of keyword 'zzz'");
    }

    private SearchActivity openSearch(HomeActivity home) throws Exception {
        waitForText(home, "MOVIES");
        Toolbar toolbar = home.findViewById(R.id.toolbarHome);
        home.onOptionsItemSelected(toolbar.getMenu().findItem(R.id.icon_search));
        return follow(home, SearchActivity.class);
    }

    private void openResult(final Activity search, String title) throws Exception {
        clickText(search, title);
        // The wait only peeks; getNextStartedActivity then removes the intent, so the next
        // openResult waits for its own new intent.
        waitFor("the details of " + title, () -> shadowOf(search).peekNextStartedActivity() != null);
        Intent details = shadowOf(search).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
    }
}
