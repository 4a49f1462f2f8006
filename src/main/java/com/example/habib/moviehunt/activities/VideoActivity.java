package com.example.habib.moviehunt.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Plays a YouTube video, or a playlist when "videoType" says so, in YouTube's embed page.
 */
public class VideoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        setContentView(webView);

        String trailer = getIntent().getStringExtra("trailer");
        String videoType = getIntent().getStringExtra("videoType");
        if (videoType != null && videoType.contains("playlist")) {
            webView.loadUrl("https://www.youtube.com/embed/videoseries?list=" + trailer);
        } else {
            webView.loadUrl("https://www.youtube.com/embed/" + trailer);
        }
    }
}
