package com.example.habib.moviehunt.DTOs;

/**
 * A TMDB video; key is the YouTube video id.
 */
public class TrailerDTO {

    private String name;
    private String key;

    public String getName() {
        return name;
    }

    public String getKey() {
        return key;
    }
}
