package com.example.habib.moviehunt;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.example.habib.moviehunt.activities.AllNewsActivity;
import com.example.habib.moviehunt.activities.HomeActivity;
import com.moviehunt.v2.R;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The POP tab shows the popular people grid under the pop news pager; "See all" lists the pop feed. */
// A tall screen, so the grid under the pager is in view.
@Config(qualifiers = "h800dp")
public class PopTest extends AppTestBase {

    @Test
    public void popTabShowsPeopleAndNewsPagerThenAllNews() throws Exception {
        final HomeActivity home = startApp();
        waitForText(home, "POP");
        ((ViewPager) home.findViewById(R.id.vPHome)).setCurrentItem(3, false);

        // Page 1 of the popular people, most popular first, and the newest pop article on the pager.
        // The people and the feed load apart, so both are waited for.
        waitForText(home, "Dmitri Calloway");
        waitFor("the people and the pop news", () -> texts(home).containsAll(Arrays.asList("Mara Ellison-Voss",
                "Priya Castellanos", "The Copper Hymn Songbird Toy Is Sold Out Everywhere")));
        assertEquals(4, ((RecyclerView) home.findViewById(R.id.rVCredit)).getAdapter().getItemCount());
        assertEquals(3, ((ViewPager) home.findViewById(R.id.popNewsPager)).getAdapter().getCount());

        clickText(home, "See all");
        AllNewsActivity allNews = follow(home, AllNewsActivity.class);
        waitForText(allNews, "The Most-Watched Trailers of 2026");
        assertTrue(texts(allNews).containsAll(Arrays.asList("News", "The Copper Hymn Songbird Toy Is Sold Out Everywhere",
                "Kettle & Crown Gets Its Own Tea Blend")));
    }
}
