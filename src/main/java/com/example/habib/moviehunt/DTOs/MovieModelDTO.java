package com.example.habib.moviehunt.DTOs;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A movie as TMDB lists it (search, discover, credits, collections). mediaType and fromSearch are
 * set by the app; mediaType is kept in the JSON saved to the search history.
 */
public class MovieModelDTO implements Parcelable {

    private int id;
    private String title;
    private String poster_path;
    private String backdrop_path;
    private String release_date;
    private int[] genre_ids;
    private String character;
    private String job;
    private boolean fromSearch;
    private int mediaType;

    public MovieModelDTO() {
    }

    private MovieModelDTO(Parcel in) {
        id = in.readInt();
        title = in.readString();
        poster_path = in.readString();
        backdrop_path = in.readString();
        release_date = in.readString();
        genre_ids = in.createIntArray();
        character = in.readString();
        job = in.readString();
        fromSearch = in.readByte() != 0;
        mediaType = in.readInt();
    }

    public static final Creator<MovieModelDTO> CREATOR = new Creator<MovieModelDTO>() {
        @Override
        public MovieModelDTO createFromParcel(Parcel in) {
            return new MovieModelDTO(in);
        }

        @Override
        public MovieModelDTO[] newArray(int size) {
            return new MovieModelDTO[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(poster_path);
        dest.writeString(backdrop_path);
        dest.writeString(release_date);
        dest.writeIntArray(genre_ids);
        dest.writeString(character);
        dest.writeString(job);
        dest.writeByte((byte) (fromSearch ? 1 : 0));
        dest.writeInt(mediaType);
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPoster_path() {
        return poster_path;
    }

    public String getBackdrop_path() {
        return backdrop_path;
    }

    public String getRelease_date() {
        return release_date;
    }

    public int[] getGenre_ids() {
        return genre_ids;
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
