/*
 * Binds a single RecyclerView row layout to one of four lists chosen by mediaType, as assigned in
 * setItems: 1 for movies, 0 for TV shows, 2 for trailers and 3 for YouTube results. Movie and TV
 * rows show a poster, a backdrop, a title with its year and genre names read from JSON in default
 * SharedPreferences. Tapping one extracts a color from the poster with Palette before opening
 * DetailsActivity. Trailer rows hide the poster and genre, show a play icon and start
 * VideoActivity when a network is available. Helpers hand results over through the shared fields
 * title, posterUrl and backdropUrl, so each must be read right after the helper that sets it,
 * within the same bind.
 */
package com.example.habib.moviehunt.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.habib.moviehunt.DTOs.MovieModelDTO;
import com.example.habib.moviehunt.DTOs.TrailerDTO;
import com.example.habib.moviehunt.DTOs.TvModelDTO;
import com.example.habib.moviehunt.DTOs.YoutubeTrailersDTO;
import com.example.habib.moviehunt.activities.DetailsActivity;
import com.example.habib.moviehunt.activities.VideoActivity;
import com.example.habib.moviehunt.utilities.AppUtils;
import com.example.habib.moviehunt.utilities.PlaceholderImageCache;
import com.moviehunt.v2.R;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MediaRowAdapter extends RecyclerView.Adapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * itemCount is fixed from the list size when the items are set, so items added to the list
     * later are not reflected in getItemCount.
     */
    private int mediaType, itemCount;
    /**
     * Scratch fields written by loadTrailerInfo or bindTitleAndGenres and read immediately by the
     * bind methods. They only ever hold the most recently bound row.
     */
    private String title, posterUrl, backdropUrl;
    private List<MovieModelDTO> movies;
    private List<TvModelDTO> tvShows;
    private List<TrailerDTO> trailers;
    private List<YoutubeTrailersDTO> youtubeTrailers;



    /**
     * The raw List goes into whichever typed field matches mediaType. Its elements must be that
     * field's DTO type, or the first get that assigns one throws ClassCastException.
     */
    public MediaRowAdapter(Context context, List items, int mediaType) {
        this.context = context;
        this.mediaType = mediaType;
        inflater = LayoutInflater.from(context);
        setItems(items);
    }


    // scale bitmap to a width of 200 pixels, keeping its aspect ratio
    private Bitmap scaleBitmap(ImageView imageView) {
        // Requires the poster view's drawable to be a BitmapDrawable. Any other drawable type
        // throws ClassCastException, and a null drawable throws NullPointerException on getBitmap.
        Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
        // original width and height
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float ratio = (float) width / height;
        // define final width and height
        int finalWidth = 200;
        // Height keeps the aspect ratio. A 500x750 bitmap gives a ratio of about 0.667 and a final
        // size of 200x300.
        int finalHeight = (int) (finalWidth / ratio);
        bitmap = Bitmap.createScaledBitmap(bitmap, finalWidth, finalHeight, true);
        return bitmap;
    }

    // get youtube trailer id
    private String getTrailerKey(YoutubeTrailersDTO item) {
        String trailerKey;
        String kind = item.getId().getKind();
        // Results whose kind contains "playlist" are identified by their playlist ID; every other
        // kind uses the video ID.
        if (kind.contains("playlist")) {
            trailerKey = item.getId().getPlaylistId();
        } else {
            trailerKey = item.getId().getVideoId();
        }
        return trailerKey;
    }

    private void loadTrailerInfo(int position) {
        // YouTube results take the title and high-resolution thumbnail from the snippet. Plain
        // trailers build the thumbnail URL from their key on YouTube's image host.
        if (mediaType == 3) {
            title = youtubeTrailers.get(position).getSnippet().getTitle();
            backdropUrl = youtubeTrailers.get(position).getSnippet().getThumbnails().getHigh().getUrl();
        } else {
            title = trailers.get(position).getName();
            String key = trailers.get(position).getKey();
            backdropUrl = "http://img.youtube.com/vi/" + key + "/0.jpg";
        }
    }

    // set title of item
    private void bindTitleAndGenres(int position, TextView txtGenre) {
        String genreKey;
        int[] genreIds;
        if (mediaType == 1) {
            MovieModelDTO movie = movies.get(position);

            // Posters use the w185 size segment and backdrops use w500, both appended with the
            // DTO's path.
            posterUrl = "http://image.tmdb.org/t/p/" + "w185" + movie.getPoster_path();
            backdropUrl = "http://image.tmdb.org/t/p/" + "w500" + movie.getBackdrop_path();

            String releaseDate = movie.getRelease_date();
            // The literal text "null" and the empty string mean no date. Otherwise the first four
            // characters are taken as the year, so a year-month-day value yields the title
            // followed by the year in parentheses, with no space.
            if (!releaseDate.equals("null") && !releaseDate.equals("")) {
                String year = releaseDate.substring(0, 4);
                title = movie.getTitle() + "(" + year + ")";
            } else {
                title = movie.getTitle();
            }
            genreKey = "movieGenre";
            genreIds = movie.getGenre_ids();

        } else if (mediaType == 0) {
            TvModelDTO tvShow = tvShows.get(position);
            posterUrl = "http://image.tmdb.org/t/p/" + "w185" + tvShow.getPoster_path();
            backdropUrl = "http://image.tmdb.org/t/p/" + "w500" + tvShow.getBackdrop_path();
            String firstAirDate = tvShow.getFirst_air_date();
            if (!firstAirDate.equals("null") && !firstAirDate.equals("")) {
                String year = firstAirDate.substring(0, 4);
                title = tvShow.getName() + "(" + year + ")";
            } else {
                title = tvShow.getName();
            }
            genreKey = "tvGenre";
            genreIds = tvShow.getGenre_ids();
        } else {
            return;
        }
        setGenreText(genreKey, txtGenre, genreIds);
    }

    // set genre of item
    private void setGenreText(String genreKey, TextView txtGenre, int[] genreIds) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        // Genre JSON is stored under movieGenre or tvGenre. If the key is absent, the empty
        // default fails to parse, the JSONException is caught and the row shows "--".
        String jsonString = settings.getString(genreKey, "");
        String genreText = "";
        JSONArray jsonArray;
        JSONObject jsonObject;
        int genreId;
        try {
            jsonObject = new JSONObject(jsonString);
            jsonArray = jsonObject.getJSONArray("genres");
            // For each genre ID on the item, the whole genres array is scanned, so names come out
            // in the item's ID order. An ID with no match adds nothing.
            for (int i = 0, k = genreIds.length; i < k; i++) {
                genreId = genreIds[i];
                for (int j = 0; j < jsonArray.length(); j++) {

                    JSONObject genreObject = jsonArray.getJSONObject(j);
                    int id = genreObject.getInt("id");
                    if (genreId == id) {
                        String genre = genreObject.getString("name");
                        genreText = genreText + genre + ", ";
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Drops the trailing comma and space, so "Action, Drama, " becomes "Action, Drama". If
        // nothing matched, "--" is shown.
        txtGenre.setText(genreText.length()>0? genreText.substring(0, genreText.length() - 2):"--");
    }

    // set items from various lists according to item type
    private void setItems(List items) {
        if (mediaType == 1) {
            movies = items;
        } else if (mediaType == 0) {
            tvShows = items;
        } else if (mediaType == 2) {
            trailers = items;
        } else if (mediaType == 3) {
            youtubeTrailers = items;
        }
        // Counted even when mediaType matched none of the four lists, in which case no list is
        // stored.
        itemCount = items.size();
    }

    private void bindVideoItem(final MediaViewHolder holder, final int position) {
        loadTrailerInfo(position);
        PlaceholderImageCache.loadImage(context, backdropUrl, holder.backdropView);
        holder.titleView.setText(title);
        holder.genreView.setVisibility(View.INVISIBLE);
        holder.posterCard.setVisibility(View.GONE);
        holder.playView.setVisibility(View.VISIBLE);
        holder.entireItemCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Connectivity is checked at tap time, not bind time. Without a connection a
                // dialog is shown and no activity starts.
                if (AppUtils.isNetworkAvailable(context)) {
                    Intent playVideoIntent = new Intent(context, VideoActivity.class);
                    String trailerKey, videoType;
                    if (mediaType == 3) {
                        YoutubeTrailersDTO youtubeTrailer = youtubeTrailers.get(position);
                        trailerKey = getTrailerKey(youtubeTrailer);
                        // For YouTube results the kind is sent as videoType next to the playlist
                        // or video ID. Plain trailers always send "video".
                        videoType = youtubeTrailer.getId().getKind();
                    } else {
                        TrailerDTO trailer = trailers.get(position);
                        trailerKey = trailer.getKey();
                        videoType = "video";
                    }
                    playVideoIntent.putExtra("trailer", trailerKey);
                    playVideoIntent.putExtra("videoType", videoType);
                    ((Activity) context).startActivityForResult(playVideoIntent, 1);
                } else {
                    AppUtils.showNoInternetDialog(context);
                }
            }
        });

    }

    // open details of movie/tv show
    private void openDetails(final MediaViewHolder holder, final int position) {
        // Only bindItem's listener for types 0 and 1 calls this method, so this check and the
        // branches below come down to movie or TV.
        if (mediaType != 2) {
            final Intent intent = new Intent(context.getApplicationContext(), DetailsActivity.class);
            // put data in intent to open details for specific item
            if (mediaType == 1) {
                intent.putExtra("mediaType", mediaType);
                intent.putExtra("selectedMovie", movies.get(position));
            } else if (mediaType == 0) {
                intent.putExtra("mediaType", mediaType);
                intent.putExtra("selectedTv", tvShows.get(position));
            }
            // The genre text already shown in the row is passed along rather than recomputed.
            intent.putExtra("genre", holder.genreView.getText().toString());

            // The poster is downscaled to 200 pixels wide before Palette runs. The activity only
            // starts inside the asynchronous callback, so nothing opens until color extraction
            // finishes.
            Bitmap bitmap = scaleBitmap(holder.posterView);
            if (bitmap != null) {
                Palette.from(bitmap).generate(new Palette.PaletteAsyncListener() {
                    @Override
                    public void onGenerated(Palette palette) {
                        Palette.Swatch swatch = null;

                        // Swatches are tried in a fixed order from dark vibrant to light vibrant,
                        // and the first present one wins. If none exists, the color extra is 0.
                        if (palette.getDarkVibrantSwatch() != null) {
                            swatch = palette.getDarkVibrantSwatch();
                        } else if (palette.getDarkMutedSwatch() != null) {
                            swatch = palette.getDarkMutedSwatch();
                        } else if (palette.getMutedSwatch() != null) {
                            swatch = palette.getMutedSwatch();
                        } else if (palette.getLightMutedSwatch() != null) {
                            swatch = palette.getLightMutedSwatch();
                        } else if (palette.getVibrantSwatch() != null) {
                            swatch = palette.getVibrantSwatch();
                        } else if (palette.getLightVibrantSwatch() != null) {
                            swatch = palette.getLightVibrantSwatch();
                        }

                        int color = swatch != null ? swatch.getRgb() : 0;
                        intent.putExtra("showAllDataType ", color);
                        Activity activity = (Activity) context;
                        // The shared-element transition on the poster, named "profile", is used
                        // only on Lollipop and later; older versions start the activity without
                        // it.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            ActivityOptionsCompat options =
                                    ActivityOptionsCompat
                                            .makeSceneTransitionAnimation(activity, holder.posterView, "profile");
                            activity.startActivity(intent, options.toBundle());
                        } else {
                            activity.startActivity(intent);
                        }
                    }
                });
            }
        }
    }


    @Override
    public int getItemViewType(int position) {
        // Giving each position its own view type means RecyclerView only reuses a holder for the
        // position it was created for. The one-way visibility changes in bindVideoItem therefore
        // never reach a different row.
        return position;
    }

    // create view to load item
    @Override
    public MediaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.row_recyclerview_vertical_item, parent, false);
        return new MediaViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder always returns a MediaViewHolder, so this cast holds.
        bindItem((MediaViewHolder) holder, position);
    }

    // set information of item in view
    public void bindItem(final MediaViewHolder holder, final int position) {
        // Types 2 and 3 take the video path. Otherwise bindTitleAndGenres must run first, because
        // the image loads and setText below read the URLs and title it sets.
        if (mediaType == 2 || mediaType == 3) {
            bindVideoItem(holder, position);
        } else {
            bindTitleAndGenres(position, holder.genreView);
            PlaceholderImageCache.loadImage(context, posterUrl, holder.posterView);
            PlaceholderImageCache.loadImage(context, backdropUrl, holder.backdropView);
            holder.titleView.setText(title);
            holder.entireItemCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openDetails(holder, position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }


    /* ===============================================
                     View Holder Class
     ===============================================*/
    class MediaViewHolder extends RecyclerView.ViewHolder {
        TextView titleView, genreView;
        ImageView playView, backdropView, posterView;
        CardView entireItemCard, posterCard;
        LinearLayout titleGenreLayout;

        MediaViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.textViewTile);
            playView = itemView.findViewById(R.id.imageViewPlay);
            genreView = itemView.findViewById(R.id.textViewGenre);
            posterView = itemView.findViewById(R.id.imageViewPoster);
            backdropView = itemView.findViewById(R.id.imageViewBackdrop);
            posterCard = itemView.findViewById(R.id.cardViewImagePoster);
            titleGenreLayout = itemView.findViewById(R.id.linearLayoutTitleGenre);
            entireItemCard = itemView.findViewById(R.id.entireVerticalItemView);
        }
    }
}
