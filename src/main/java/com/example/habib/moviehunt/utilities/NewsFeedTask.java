/*
 * Fetches an RSS document over HttpURLConnection on a background thread and parses it with a pull
 * parser into NewsFeedDTO items, one per item element. The title, link, description and pubDate
 * children are read as text, and the url attribute of enclosure as the image. onPostExecute passes
 * the list, or null after any exception, to the FeedListener on the main thread.
 */
package com.example.habib.moviehunt.utilities;

import android.os.AsyncTask;
import android.util.Xml;

import com.example.habib.moviehunt.DTOs.NewsFeedDTO;
import com.example.habib.moviehunt.callbacks.FeedListener;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloads an RSS feed and hands its items to the listener on the main thread: the list and true,
 * or null and false when the feed could not be fetched or read.
 */
public class NewsFeedTask extends AsyncTask<Void, Void, List<NewsFeedDTO>> {

    private String url;
    private FeedListener listener;

    public NewsFeedTask(String url, FeedListener listener) {
        this.url = url;
        this.listener = listener;
    }

    @Override
    protected List<NewsFeedDTO> doInBackground(Void... params) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // 15 s each for connecting and reading, so a stalled server ends in the null result
            // instead of waiting indefinitely.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            InputStream in = connection.getInputStream();
            XmlPullParser parser = Xml.newPullParser();
            // A null encoding lets the parser detect it from the document itself.
            parser.setInput(in, null);
            List<NewsFeedDTO> feed = new ArrayList<>();
            NewsFeedDTO item = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                // Closing an item clears it, so channel-level title, link or description after the
                // items are not written into the last item.
                if (event == XmlPullParser.END_TAG && "item".equalsIgnoreCase(parser.getName())) {
                    item = null;
                }
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                String tag = parser.getName();
                if (tag.equalsIgnoreCase("item")) {
                    item = new NewsFeedDTO();
                    feed.add(item);
                } else if (item == null) {
                    // Tags outside any item, such as the channel's own title before the first
                    // item, are skipped.
                    continue;
                } else if (tag.equalsIgnoreCase("title")) {
                    // nextText reads the element's text and leaves the parser on its end tag, so
                    // the loop's next() carries on after the element.
                    item.setTitle(parser.nextText());
                } else if (tag.equalsIgnoreCase("link")) {
                    item.setLink(parser.nextText());
                } else if (tag.equalsIgnoreCase("description")) {
                    item.setDescription(parser.nextText());
                } else if (tag.equalsIgnoreCase("enclosure")) {
                    // In RSS the enclosure's URL is an attribute of an empty element, so no text
                    // is read here.
                    item.setEnclosure(parser.getAttributeValue(null, "url"));
                } else if (tag.equalsIgnoreCase("pubDate")) {
                    item.setPubDate(parser.nextText());
                }
            }
            return feed;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(List<NewsFeedDTO> feed) {
        // hasLoaded is true exactly when the list is non-null; an empty feed still counts as
        // loaded.
        listener.onFeedLoaded(feed, feed != null);
    }
}
