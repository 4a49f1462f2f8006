package com.example.habib.moviehunt.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.example.habib.moviehunt.fragments.NewsFragment;
import com.example.habib.moviehunt.fragments.NewsTrailerFragment;
import com.moviehunt.v2.R;

/**
 * A "show all" screen under a toolbar: "showAllDataType" 1 shows the movie / TV trailer tabs
 * (TV selected for "mediaType" 0), 2 the pop news feed.
 */
public class TrailersActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_all);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Fragment fragment;
        if (getIntent().getIntExtra("showAllDataType", 1) == 2) {
            getSupportActionBar().setTitle("News");
            fragment = NewsFragment.newInstance("https://www.cinemablend.com/rss/topic/news/pop", 2);
        } else {
            getSupportActionBar().setTitle("Trailers");
            fragment = NewsTrailerFragment.newInstance(1, getIntent().getIntExtra("mediaType", 1));
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.fLContainer, fragment).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
