package com.example.habib.moviehunt.callbacks;

import com.example.habib.moviehunt.DTOs.NewsFeedDTO;

import java.util.List;

public interface FeedListener {
    /**
     * feed is null and hasLoaded false when the feed could not be fetched or read.
     */
    void onFeedLoaded(List<NewsFeedDTO> feed, boolean hasLoaded);
}
