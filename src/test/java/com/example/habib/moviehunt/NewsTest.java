package com.example.habib.moviehunt;

import android.support.v4.view.ViewPager;
import android.webkit.WebView;

import com.example.habib.moviehunt.activities.HomeActivity;
import com.example.habib.moviehunt.activities.WebViewActivity;
import com.moviehunt.v2.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J14: the NEWS tab lists the movie and TV feeds (title, description, date, image) and opens an article. */
public class NewsTest extends AppTestBase {

    @Test
    public void newsTabListsBothFeedsAndOpensAnArticle() throws Exception {
        HomeActivity home = startApp();
        waitForText(home, "NEWS");
        ((ViewPager) home.findViewById(R.id.vPHome)).setCurrentItem(2, false);

        // Newest first; the description is the feed's HTML as plain text, the date the feed's pubDate.
        String title = "Orbitfall's First Teaser: Five Details You Might Have Missed";
        waitForText(home, title);
        assertTrue(texts(home).contains("The first look at Orbitfall hides a few clues about the falling moon."));
        assertTrue(texts(home).contains("Tue, 15 Dec 2026 09:30:00 GMT"));
        assertEquals("https://image.tmdb.org/t/p/w780/backdrop-orbitfall.jpg",
                home.findViewById(R.id.iVNews).getTag());

        ((ViewPager) home.findViewById(R.id.vPNewsTrailer)).setCurrentItem(1, false);
        waitForText(home, "Hollow Creek Renewed for a Third Season");
        assertTrue(texts(home).contains("Mon, 14 Dec 2026 20:45:00 GMT"));

        ((ViewPager) home.findViewById(R.id.vPNewsTrailer)).setCurrentItem(0, false);
        clickText(home, title);
        WebViewActivity article = follow(home, WebViewActivity.class);
        assertEquals(title, article.getSupportActionBar().getTitle());
        assertEquals("https://www.cinemablend.com/news/orbitfall-teaser-breakdown",
                shadowOf((WebView) article.findViewById(R.id.wVNews)).getLastLoadedUrl());
    }
}
