package com.example.habib.moviehunt.DTOs;

/**
 * A TMDB multi-search result; media_type ("movie", "tv" or "person") says which fields are set.
 */
public class SearchResultDTO {

    private String media_type;
    private String title;
    private String name;
    private String poster_path;
    private String profile_path;
    private String release_date;
    private String first_air_date;

    public String getMedia_type() {
        return media_type;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public String getPoster_path() {
        return poster_path;
    }

    public String getProfile_path() {
        return profile_path;
    }

    public String getRelease_date() {
        return release_date;
    }

    public String getFirst_air_date() {
        return first_air_date;
    }
}
