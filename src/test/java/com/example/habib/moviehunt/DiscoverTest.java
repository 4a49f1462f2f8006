package com.example.habib.moviehunt;

import android.app.Activity;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.ListPopupWindow;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.Spinner;

import com.example.habib.moviehunt.activities.DiscoverActivity;
import com.example.habib.moviehunt.activities.HomeActivity;
import com.moviehunt.v2.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;

public class DiscoverTest extends AppTestBase {

    /** Filter panel (years, genre, person), sort dialog, infinite scroll and the empty state. */
    @Test
    public void discoverFiltersSortsPagesAndShowsEmptyState() throws Exception {
        final DiscoverActivity discover = openDiscover(startApp());
        final RecyclerView grid = discover.findViewById(R.id.rvDiscover);
        // The first page reaches up to today, so only its size is checked.
        waitFor("the first page", () -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 4);
        // A next page that fails is asked for again. It continues the first page's query, which has
        // no lower year bound: page 2 of this year's films alone would hold fewer than four.
        offline(() -> {
            grid.scrollBy(0, 2000);
            waitFor("the failed page", () -> discover.findViewById(R.id.tVLoadMore).isShown());
        });
        grid.scrollBy(0, -2000);
        grid.scrollBy(0, 2000);
        waitFor("the second page", () -> grid.getAdapter().getItemCount() == 8);

        filter(discover, "2019", null, "Thriller");
        waitForTitles(grid, "Rustwater", "Nine Below Zero Street");

        // A new sort order reloads once: each film shows once, in title order.
        click(discover.findViewById(R.id.lLDiscSort));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.rBTitle));
        waitForTitles(grid, "Nine Below Zero Street", "Rustwater");
        settle();
        waitForTitles(grid, "Nine Below Zero Street", "Rustwater");

        // Five films from 2019 to 2025: the fifth comes with the next page when the list is scrolled.
        filter(discover, null, "2025", "Any");
        waitForTitles(grid, "Kettle & Crown", "Lantern Season", "Nine Below Zero Street", "Paper Lanterns");
        grid.scrollBy(0, 2000);
        waitForTitles(grid, "Kettle & Crown", "Lantern Season", "Nine Below Zero Street", "Paper Lanterns",
                "The Glass Meridian");

        // The person lookup: a name typed in the panel, the match picked from the popup.
        click(discover.findViewById(R.id.lLDiscFilter));
        ((EditText) discover.findViewById(R.id.eTPeopleName)).setText("renwick");
        // The popup is a window of its own, outside the activity's views: it is reached through its field.
        Field field = DiscoverActivity.class.getDeclaredField("personPopup");
        field.setAccessible(true);
        final ListPopupWindow people = (ListPopupWindow) field.get(discover);
        waitFor("the people popup", () -> people.isShowing());
        people.performItemClick(0);
        click(discover.findViewById(R.id.buttonFilter));
        waitForTitles(grid, "Kettle & Crown", "The Glass Meridian");

        filter(discover, null, null, "Thriller");
        waitForText(discover, "No result found!");

        // A cleared name drops the person: the thriller from 2022 is back.
        ((EditText) discover.findViewById(R.id.eTPeopleName)).setText("");
        filter(discover, null, null, null);
        waitForTitles(grid, "Nine Below Zero Street");
    }

    /** DiscoverActivity's end date, genre id and rating value. */
    @Test
    public void endDateGenreIdAndRatingValue() throws Exception {
        DiscoverActivity discover = openDiscover(startApp());
        Calendar now = Calendar.getInstance();
        String year = String.valueOf(now.get(Calendar.YEAR));
        assertEquals(year + "-" + (now.get(Calendar.MONTH) + 1) + "-" + now.get(Calendar.DAY_OF_MONTH),
                discover.resolveEndDate(year));
        assertEquals("2019-12-31", discover.resolveEndDate("2019"));
        assertEquals("53", discover.genreId("Thriller"));
        assertEquals("", discover.genreId("Any"));
        assertEquals("", discover.genreId("Western"));
        assertEquals("", discover.ratingValue("Any"));
        assertEquals("7", discover.ratingValue("7"));
    }

    private DiscoverActivity openDiscover(HomeActivity home) throws Exception {
        waitForText(home, "MOVIES");
        NavigationView drawer = home.findViewById(R.id.navMenu);
        home.onNavigationItemSelected(drawer.getMenu().findItem(R.id.discover));
        return follow(home, DiscoverActivity.class);
    }

    /** Opens the filter panel, picks the given values (null keeps the choice) and applies them. */
    private void filter(Activity discover, String from, String to, String genre) throws Exception {
        click(discover.findViewById(R.id.lLDiscFilter));
        String[] values = {from, to, genre};
        int[] spinners = {R.id.spinnerFrom, R.id.spinnerTo, R.id.spinnerGenre};
        for (int i = 0; i < 3; i++) {
            Spinner spinner = discover.findViewById(spinners[i]);
            for (int position = 0; values[i] != null && position < spinner.getCount(); position++) {
                if (spinner.getItemAtPosition(position).equals(values[i])) {
                    spinner.setSelection(position);
                }
            }
        }
        click(discover.findViewById(R.id.buttonFilter));
    }
}
