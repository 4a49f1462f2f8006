package com.example.habib.moviehunt.DTOs;

/**
 * A person as TMDB lists it (credits, popular people, person search).
 */
public class CastClass {

    private int id;
    private String name;
    private String profile_path;
    private String character;
    private String job;
    private boolean fromSearch;
    private int mediaType;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getProfile_path() {
        return profile_path;
    }

    public String getCharacter() {
        return character;
    }

    public String getJob() {
        return job;
    }

    public boolean isFromSearch() {
        return fromSearch;
    }

    public void setFromSearch(boolean fromSearch) {
        this.fromSearch = fromSearch;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }
}
