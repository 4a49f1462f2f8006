/*
 * Opens the details screen from Home and checks its header: the backdrop and poster images by
 * their loaded sizes, the image gallery that the poster and the backdrops open, loading before API
 * 21, and the genre text reached from grid cells, list rows and collection rows. Small helpers
 * turn a pager's laid-out pages and image views into "widthxheight" strings, which the waits
 * compare.
 */
package com.example.habib.moviehunt;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.habib.moviehunt.activities.DetailsActivity;
import com.example.habib.moviehunt.activities.HomeActivity;
import com.example.habib.moviehunt.activities.ImageGalleryActivity;
import com.moviehunt.v2.R;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The details screen, its image gallery and the genre header from each kind of list. */
public class DetailsTest extends AppTestBase {

    /** Width x height of the loaded image of each image view in the list. */
    private static List<String> sizes(List<View> images) {
        // Takes an image view as it is, or a pager page by its slider image. A drawable that is
        // not a bitmap counts as "none", so a wait comparing sizes keeps going until each image
        // holds a bitmap of the expected size.
        List<String> sizes = new ArrayList<>();
        for (View view : images) {
            ImageView image = view instanceof ImageView ? (ImageView) view : (ImageView) view.findViewById(R.id.imageViewSliderItem);
            Bitmap bitmap = image.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) image.getDrawable()).getBitmap() : null;
            sizes.add(bitmap == null ? "none" : bitmap.getWidth() + "x" + bitmap.getHeight());
        }
        return sizes;
    }

    /**
     * The pager's laid-out child views, which can be fewer than its adapter's pages.
     */
    private static List<View> pages(ViewPager pager) {
        List<View> pages = new ArrayList<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            pages.add(pager.getChildAt(i));
        }
        return pages;
    }

    private static String genre(DetailsActivity details) {
        return ((TextView) details.findViewById(R.id.textViewGenre)).getText().toString();
    }

    /**
     * Hollow Creek is the second card of Home's TV tab.
     */
    private DetailsActivity openHollowCreek() throws Exception {
        HomeActivity home = startApp();
        // the second show on the air
        return openDetails(home, homeList(home, 1).getChildAt(1).findViewById(R.id.cv));
    }

    @Test
    public void gridCellOpensDetailsWithBackdropsPosterTitleGenresAndTabs() throws Exception {
        final DetailsActivity details = openHollowCreek();
        // The Review tab label shows once the tabs are built, before the header texts are read.
        waitForText(details, "Review");
        assertTrue(texts(details).containsAll(Arrays.asList(
                "Hollow Creek", "Drama, Mystery", "Details", "Trailers", "People", "Review")));
        // the images answer adds the show's second backdrop (w780); the poster shows its w185 image
        final ViewPager backdrops = details.findViewById(R.id.viewPagerBG);
        final View poster = details.findViewById(R.id.imageViewPoster);
        // Expects two 780x438 backdrops and a 185x277 poster; until the images answer arrives,
        // fewer backdrops or a "none" keep the wait going.
        waitFor("the images", () -> sizes(pages(backdrops)).equals(Arrays.asList("780x438", "780x438"))
                && sizes(Arrays.asList(poster)).equals(Arrays.asList("185x277")));
    }

    /** Before API 21 there is no enter transition to wait for: the screen loads on its own. */
    @Test
    public void detailsLoadWithoutATransitionBeforeApi21() throws Exception {
        final HomeActivity home = startApp();
        click(homeList(home, 1).getChildAt(1).findViewById(R.id.cv));
        waitFor("a started screen", () -> shadowOf(home).peekNextStartedActivity() != null);
        // The version is lowered after the click and before follow builds the screen, so
        // DetailsActivity is created as on API 19, and the finally restores it for later tests. No
        // enter transition is ended here, so the texts must appear without one.
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 19);
        try {
            waitForText(follow(home, DetailsActivity.class), "Review");
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void posterAndBackdropOpenTheImageGallery() throws Exception {
        final DetailsActivity details = openHollowCreek();
        final ViewPager backdrops = details.findViewById(R.id.viewPagerBG);
        // Both backdrop pages must be laid out before the second one is clicked below.
        waitFor("two backdrops", () -> pages(backdrops).size() == 2);

        click(details.findViewById(R.id.imageViewPoster));
        // follow takes the gallery intent that the poster started; its one page is the 780x1170
        // full-size poster.
        final ViewPager posterGallery = follow(details, ImageGalleryActivity.class).findViewById(R.id.vPGallery);
        waitFor("the full-size poster", () -> sizes(pages(posterGallery)).equals(Arrays.asList("780x1170")));

        backdrops.setCurrentItem(1);
        // Clicking the second backdrop opens a gallery of both backdrops, positioned at index 1.
        click(backdrops.getChildAt(1).findViewById(R.id.imageViewSliderItem));
        final ViewPager backdropGallery = follow(details, ImageGalleryActivity.class).findViewById(R.id.vPGallery);
        waitFor("both backdrops", () -> sizes(pages(backdropGallery)).equals(Arrays.asList("780x438", "780x438")));
        assertEquals(1, backdropGallery.getCurrentItem());
    }

    @Test
    public void genreHeaderKeepsWholeNamesFromGridListAndCollectionRows() throws Exception {
        final HomeActivity home = startApp();
        // grid cell: the first now-playing movie, "The Glass Meridian: Undertow"
        final DetailsActivity fromGrid = openDetails(home, homeList(home, 0).getChildAt(0).findViewById(R.id.cv));
        assertEquals("Science Fiction, Action, Adventure", genre(fromGrid));

        // collection row: its first part by release date, "The Glass Meridian"
        waitFor("the collection row", () -> fromGrid.findViewById(R.id.rVCollection) != null
                && ((RecyclerView) fromGrid.findViewById(R.id.rVCollection)).getChildCount() > 0);
        RecyclerView collection = fromGrid.findViewById(R.id.rVCollection);
        // The collection row's first cell is the earlier part, and its details list two genres
        // rather than the Undertow's three.
        assertEquals("The Glass Meridian", shownTexts(collection.getChildAt(0)).get(0));
        assertEquals("Science Fiction, Adventure", genre(openDetails(fromGrid, collection.getChildAt(0).findViewById(R.id.cv))));

        // list row: Home's menu turns the grid into rows
        Toolbar toolbar = home.findViewById(R.id.toolbarHome);
        // Calls the menu handler directly with the layout item, which turns Home's grid into rows.
        home.onOptionsItemSelected(toolbar.getMenu().findItem(R.id.menuLayoutChangeButton));
        final RecyclerView list = homeList(home, 0);
        // The wait ends once the first child holds the row view entireVerticalItemView, which
        // marks the switch.
        waitFor("list rows", () -> list.getChildAt(0).findViewById(R.id.entireVerticalItemView) != null);
        assertEquals("Science Fiction, Action, Adventure",
                genre(openDetails(home, list.getChildAt(0).findViewById(R.id.entireVerticalItemView))));
    }
}
