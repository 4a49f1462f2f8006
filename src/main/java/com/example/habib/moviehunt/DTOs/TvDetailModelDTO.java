package com.example.habib.moviehunt.DTOs;

import java.util.List;

/**
 * TMDB's TV show details.
 */
public class TvDetailModelDTO {

    private int id;
    private String name;
    private String overview;
    private String status;
    private String type;
    private int number_of_seasons;
    private double vote_average;
    private int vote_count;
    private List<Integer> episode_run_time;
    private List<SeasonsBean> seasons;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getOverview() {
        return overview;
    }

    public String getStatus() {
        return status;
    }

    public String getType() {
        return type;
    }

    public int getNumber_of_seasons() {
        return number_of_seasons;
    }

    public double getVote_average() {
        return vote_average;
    }

    public int getVote_count() {
        return vote_count;
    }

    public List<Integer> getEpisode_run_time() {
        return episode_run_time;
    }

    public List<SeasonsBean> getSeasons() {
        return seasons;
    }

    public static class SeasonsBean {
        private String poster_path;
        private int season_number;
        private String air_date;

        public String getPoster_path() {
            return poster_path;
        }

        public int getSeason_number() {
            return season_number;
        }

        public String getAir_date() {
            return air_date;
        }
    }
}
