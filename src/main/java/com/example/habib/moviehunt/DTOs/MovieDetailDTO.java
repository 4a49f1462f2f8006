package com.example.habib.moviehunt.DTOs;

/**
 * TMDB's movie details.
 */
public class MovieDetailDTO {

    private String overview;
    private long budget;
    private long revenue;
    private int runtime;
    private double vote_average;
    private int vote_count;
    private BelongsToCollection belongs_to_collection;

    public String getOverview() {
        return overview;
    }

    public long getBudget() {
        return budget;
    }

    public long getRevenue() {
        return revenue;
    }

    public int getRuntime() {
        return runtime;
    }

    public double getVote_average() {
        return vote_average;
    }

    public int getVote_count() {
        return vote_count;
    }

    public BelongsToCollection getBelongs_to_collection() {
        return belongs_to_collection;
    }

    public static class BelongsToCollection {
        private int id;

        public int getId() {
            return id;
        }
    }
}
