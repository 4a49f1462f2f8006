package com.example.habib.moviehunt.DTOs;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A TV show as TMDB lists it (search, discover, credits, similar). mediaType and fromSearch are
 * set by the app; mediaType is kept in the JSON saved to the search history.
 */
public class TvModelDTO implements Parcelable {

    private int id;
    private String name;
    private String poster_path;
    private String backdrop_path;
    private String first_air_date;
    private int[] genre_ids;
    private String character;
    private String job;
    private boolean fromSearch;
    private int mediaType;

    public TvModelDTO() {
    }

    private TvModelDTO(Parcel in) {
        id = in.readInt();
        name = in.readString();
        poster_path = in.readString();
        backdrop_path = in.readString();
        first_air_date = in.readString();
        genre_ids = in.createIntArray();
        character = in.readString();
        job = in.readString();
        fromSearch = in.readByte() != 0;
        mediaType = in.readInt();
    }

    public static final Creator<TvModelDTO> CREATOR = new Creator<TvModelDTO>() {
        @Override
        public TvModelDTO createFromParcel(Parcel in) {
            return new TvModelDTO(in);
        }

        @Override
        public TvModelDTO[] newArray(int size) {
            return new TvModelDTO[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(poster_path);
        dest.writeString(backdrop_path);
        dest.writeString(first_air_date);
        dest.writeIntArray(genre_ids);
        dest.writeString(character);
        dest.writeString(job);
        dest.writeByte((byte) (fromSearch ? 1 : 0));
        dest.writeInt(mediaType);
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPoster_path() {
        return poster_path;
    }

    public String getBackdrop_path() {
        return backdrop_path;
    }

    public String getFirst_air_date() {
        return first_air_date;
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
