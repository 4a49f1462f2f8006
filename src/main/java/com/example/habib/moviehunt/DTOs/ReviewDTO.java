package com.example.habib.moviehunt.DTOs;

/**
 * A Trakt comment; user_rating is 0 when the user gave none.
 */
public class ReviewDTO {

    private UserBean user;
    private String created_at;
    private String comment;
    private int user_rating;
    private boolean spoiler;

    public UserBean getUser() {
        return user;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getComment() {
        return comment;
    }

    public int getUser_rating() {
        return user_rating;
    }

    public boolean isSpoiler() {
        return spoiler;
    }

    public static class UserBean {
        private String name;
        private String username;

        public String getName() {
            return name;
        }

        public String getUsername() {
            return username;
        }
    }
}
