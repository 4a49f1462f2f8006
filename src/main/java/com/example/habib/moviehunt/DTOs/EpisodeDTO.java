package com.example.habib.moviehunt.DTOs;

/**
 * An episode of a TMDB season.
 */
public class EpisodeDTO {

    private String still_path;
    private String name;
    private int episode_number;
    private String overview;

    public String getStill_path() {
        return still_path;
    }

    public String getName() {
        return name;
    }

    public int getEpisode_number() {
        return episode_number;
    }

    public String getOverview() {
        return overview;
    }
}
