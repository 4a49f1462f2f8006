package com.example.habib.moviehunt;

import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.widget.Spinner;

import com.example.habib.moviehunt.activities.GenreActivity;
import com.example.habib.moviehunt.activities.HomeActivity;
import com.moviehunt.v2.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** Genre browsing of movies and TV shows, most popular first, next page on scroll. */
public class GenreTest extends AppTestBase {

    @Test
    public void genresOfMoviesAndTvArePagedByPopularity() throws Exception {
        HomeActivity home = startApp();
        waitForText(home, "MOVIES");
        NavigationView drawer = home.findViewById(R.id.navMenu);
        home.onNavigationItemSelected(drawer.getMenu().findItem(R.id.genre));
        GenreActivity genre = follow(home, GenreActivity.class);
        RecyclerView grid = genre.findViewById(R.id.rvGenre);
        Spinner media = genre.findViewById(R.id.spinnerMedia);
        Spinner genres = genre.findViewById(R.id.spinnerGenres);

        waitForTitles(grid, "The Glass Meridian: Undertow", "Orbitfall", "Rustwater", "The Glass Meridian");
        // A next page that fails is asked for again by the next scroll.
        offline(() -> {
            grid.scrollBy(0, 2000);
            waitFor("the failed page", () -> genre.findViewById(R.id.tVLoadMore).isShown());
        });
        grid.scrollBy(0, -2000);
        grid.scrollBy(0, 2000);
        waitFor("the second page", () -> grid.getAdapter().getItemCount() == 8
                && cellTitles(grid).contains("Copper Hymn"));

        // Under Robolectric setSelection(int) also calls the listener itself, besides the framework's
        // own call; the two-argument form gives the single call a pick from the drop-down gives.
        genres.setSelection(6, false);
        waitForText(genre, "Drama");
        waitForTitles(grid, "The Understudy's Ledger", "Harbor of Small Hours", "Paper Lanterns");

        // TV brings the TV genres, back on "Any".
        media.setSelection(1, false);
        waitForTitles(grid, "Ironvale", "Hollow Creek", "Signal & Static", "Small Planet Rangers");
        // A genre picked while the next page is still on its way: that page comes too late to show.
        Held late = hold("/discover/tv", () -> grid.scrollBy(0, 2000));
        genres.setSelection(7, false);
        waitForText(genre, "Mystery");
        waitForTitles(grid, "Hollow Creek");
        late.answer(null);
        settle();
        assertEquals(1, grid.getAdapter().getItemCount());
    }
}
