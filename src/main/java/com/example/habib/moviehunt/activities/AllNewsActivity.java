package com.example.habib.moviehunt.activities;

/**
 * The POP tab's "show all" news: the same screen as TrailersActivity, whose "showAllDataType" 2
 * shows the pop news feed.
 */
public class AllNewsActivity extends TrailersActivity {
}
