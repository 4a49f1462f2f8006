/*
 * The first test opens Home's NEWS tab and checks both feeds' fields, moving between them on the
 * inner pager, then opens an article in WebViewActivity. The second builds AllNewsActivity offline
 * so its feed fails, recovers it with a pull, and checks that a second pull adds no Volley
 * dispatcher threads. It then holds an RSS request, destroys the screen, answers the request with
 * an empty channel and settles, so a late reply must not break the destroyed screen.
 */
package com.example.habib.moviehunt;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.webkit.WebView;

import com.android.volley.NetworkDispatcher;
import com.example.habib.moviehunt.activities.AllNewsActivity;
import com.example.habib.moviehunt.activities.HomeActivity;
import com.example.habib.moviehunt.activities.WebViewActivity;
import com.moviehunt.v2.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The NEWS tab lists the movie and TV feeds (title, description, date, image) and opens an article. */
public class NewsTest extends AppTestBase {

    @Test
    public void newsTabListsBothFeedsAndOpensAnArticle() throws Exception {
        HomeActivity home = startApp();
        waitForText(home, "NEWS");
        ((ViewPager) home.findViewById(R.id.vPHome)).setCurrentItem(2, false);

        // Newest first; the description is the feed's HTML as plain text, the date the feed's pubDate.
        String title = "Orbitfall's First Teaser: Five Details You Might Have Missed";
        // The first movie item's title, description and date must all show together.
        waitForText(home, title);
        assertTrue(texts(home).contains("The first look at Orbitfall hides a few clues about the falling moon."));
        assertTrue(texts(home).contains("Tue, 15 Dec 2026 09:30:00 GMT"));
        // The tag of the first iVNews is compared to the full image address, so the image is
        // checked without loading it.
        assertEquals("https://image.tmdb.org/t/p/w780/backdrop-orbitfall.jpg",
                home.findViewById(R.id.iVNews).getTag());

        ((ViewPager) home.findViewById(R.id.vPNewsTrailer)).setCurrentItem(1, false);
        waitForText(home, "Hollow Creek Renewed for a Third Season");
        assertTrue(texts(home).contains("Mon, 14 Dec 2026 20:45:00 GMT"));

        ((ViewPager) home.findViewById(R.id.vPNewsTrailer)).setCurrentItem(0, false);
        // The pager is back on page 0 so that the movie article's title is on screen to be
        // clicked.
        clickText(home, title);
        WebViewActivity article = follow(home, WebViewActivity.class);
        assertEquals(title, article.getSupportActionBar().getTitle());
        // getLastLoadedUrl reports the address passed to the WebView's loadUrl.
        assertEquals("https://www.cinemablend.com/news/orbitfall-teaser-breakdown",
                shadowOf((WebView) article.findViewById(R.id.wVNews)).getLastLoadedUrl());
    }

    /**
     * A pull after a failed feed shows it, with the screen's one request queue; an empty feed that
     * arrives after the screen is left is dropped.
     */
    @Test
    public void pullAfterAFailedFeedShowsItAndALateFeedAfterLeavingIsDropped() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AllNewsActivity.class).putExtra("showAllDataType", 2);
        final ActivityController<AllNewsActivity> screen = Robolectric.buildActivity(AllNewsActivity.class, intent);
        offline(() -> {
            // setup runs inside offline, so the first feed request made on start fails.
            screen.setup();
            waitForText(screen.get(), "No internet connection!\nPlease check your network and try again");
        });
        final SwipeRefreshLayout refresh = screen.get().findViewById(R.id.refresh);
        pullToRefresh(refresh);
        waitForText(screen.get(), "The Most-Watched Trailers of 2026");
        // The count is taken after the first successful load, so a queue started by the second
        // pull would raise it.
        long dispatchers = volleyDispatchers();
        pullToRefresh(refresh);
        waitFor("the second pull", () -> !refresh.isRefreshing());
        assertEquals(dispatchers, volleyDispatchers());

        // The pull's RSS request is held unanswered so the screen can be left while it is pending.
        Held late = hold("/rss/", () -> pullToRefresh(refresh));
        // pause, stop and destroy follow the lifecycle's order; skipping a step would not match
        // what the framework does.
        screen.pause().stop().destroy();
        // An RSS document with a channel and no items; the test passes if settle runs without an
        // exception.
        late.answer("<?xml version=\"1.0\"?>\n<rss version=\"2.0\">\n<channel>\n<title>News</title>\n</channel>\n</rss>\n");
        settle();
    }

    private static long volleyDispatchers() {
        // getAllStackTraces lists only live threads; Volley runs each RequestQueue's network work
        // on NetworkDispatcher threads, so a new started queue adds to the count.
        return Thread.getAllStackTraces().keySet().stream().filter(thread -> thread instanceof NetworkDispatcher).count();
    }
}
