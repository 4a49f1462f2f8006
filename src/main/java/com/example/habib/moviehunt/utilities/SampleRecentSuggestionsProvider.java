package com.example.habib.moviehunt.utilities;

import android.content.SearchRecentSuggestionsProvider;

/**
 * Recent search queries, one line each; the adapters save to it under the same authority.
 */
public class SampleRecentSuggestionsProvider extends SearchRecentSuggestionsProvider {

    public SampleRecentSuggestionsProvider() {
        setupSuggestions("com.example.habib.moviehunt.utilities.SampleRecentSuggestionsProvider",
                DATABASE_MODE_QUERIES);
    }
}
