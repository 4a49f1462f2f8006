/*
 * Drives the app from launch to a celebrity's details screen on an 800dp-tall screen and checks
 * what it shows. Home's pager is turned to its fourth page and the person's name is clicked.
 * follow then builds the CelebsDetailsActivity that Home started, and the test turns that screen's
 * pagers, reading the shown texts after each turn.
 */
package com.example.habib.moviehunt;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.example.habib.moviehunt.activities.CelebsDetailsActivity;
import com.example.habib.moviehunt.activities.HomeActivity;
import com.moviehunt.v2.R;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A person cell opens celebrity details: biography, images strip, credits in movies and in TV. */
@Config(qualifiers = "h800dp")
public class CelebTest extends AppTestBase {

    @Test
    public void personCellOpensBiographyImagesAndCredits() throws Exception {
        final HomeActivity home = startApp();
        waitForText(home, "POP");
        ((ViewPager) home.findViewById(R.id.vPHome)).setCurrentItem(3, false);
        clickText(home, "Mara Ellison-Voss");
        // peek leaves the started intent in place, so follow can still take it.
        waitFor("the details to open", () -> shadowOf(home).peekNextStartedActivity() != null);
        final CelebsDetailsActivity celeb = follow(home, CelebsDetailsActivity.class);

        waitForText(celeb, "Mara Ellison-Voss is an invented actress who began on stage before leading two "
                + "glass-meridian voyages and a small-town mystery series.");
        // Counts the adapter's items, so an image that is not laid out still counts.
        waitFor("the images strip", () -> {
            RecyclerView images = celeb.findViewById(R.id.rVCelebImages);
            return images.getAdapter() != null && images.getAdapter().getItemCount() == 2;
        });

        ((ViewPager) celeb.findViewById(R.id.viewPagerCeleb)).setCurrentItem(1, false);
        // Page 1 of this pager holds the credits, and its inner pager opens on movies, so the TV
        // title is absent.
        waitForText(celeb, "Lantern Season");
        assertTrue(texts(celeb).containsAll(Arrays.asList("In Movies", "In TV", "The Glass Meridian",
                "The Glass Meridian: Undertow", "Captain Ilse Varn")));
        assertFalse(texts(celeb).contains("Hollow Creek"));

        ((ViewPager) celeb.findViewById(R.id.viewPagerPeople)).setCurrentItem(1, false);
        // Turning the inner pager to page 1 swaps the movie credits for the TV ones.
        waitForText(celeb, "Hollow Creek");
        assertTrue(texts(celeb).contains("Sheriff Dana Holt"));
        assertFalse(texts(celeb).contains("Lantern Season"));
    }
}
