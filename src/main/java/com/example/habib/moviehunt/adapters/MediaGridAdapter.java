/*
 * Binds one RecyclerView grid of cards whose backing list and row behaviour depend on contentType:
 * TV shows, movies, people, seasons of a show, or saved search-history JSON strings. Binding runs
 * in two steps that share fields: updatePosterAndTitle writes posterUrl and subtitle, and
 * bindHolder reads them straight after, so the two must stay paired for each position. A tap
 * stores the holder in selectedHolder. applyPalette then either fetches a season's episodes over
 * the network into a paging dialog, or picks a colour from the poster and passes it to
 * openDetailsAt. openDetailsAt builds the details intent and, for search results and history
 * entries, records the item in history.
 */
package com.example.habib.moviehunt.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.SearchRecentSuggestions;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.example.habib.moviehunt.DTOs.CastClass;
import com.example.habib.moviehunt.DTOs.EpisodeDTO;
import com.example.habib.moviehunt.DTOs.MovieModelDTO;
import com.example.habib.moviehunt.DTOs.TvDetailModelDTO;
import com.example.habib.moviehunt.DTOs.TvModelDTO;
import com.example.habib.moviehunt.activities.CelebsDetailsActivity;
import com.example.habib.moviehunt.activities.DetailsActivity;
import com.example.habib.moviehunt.database.SearchHistory;
import com.example.habib.moviehunt.utilities.AppUtils;
import com.example.habib.moviehunt.utilities.PlaceholderImageCache;
import com.example.habib.moviehunt.utilities.SampleRecentSuggestionsProvider;
import com.facebook.appevents.AppEventsLogger;
import com.google.gson.Gson;
import com.moviehunt.v2.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MediaGridAdapter extends RecyclerView.Adapter {

    /**
     * Size of whichever list setItems last stored; getItemCount returns it, and
     * updatePosterAndTitle does nothing when it is zero.
     */
    private int itemCount;
    private List<CastClass> castItems;
    // 0 = TV, 1 = movie, 2 and 4 = people, 3 = seasons, 6 = search history
    private int contentType;
    private List<TvModelDTO> tvItems;
    private List<MovieModelDTO> movieItems;
    private Activity activity;
    /**
     * Holder of the most recently tapped card. Its castImage is the shared element for the launch
     * transition, so it must be set before any details activity is started.
     */
    private GridItemHolder selectedHolder;
    private String unknownText = "N/A";
    private Context context;
    private Gson gson = new Gson();
    /**
     * posterUrl and subtitle are scratch values written by setPosterAndTitle and read by
     * bindHolder for the same position. posterUrl is either empty, meaning use the placeholder, or
     * a full image URL.
     */
    private String posterUrl = "movieHunt";
    private List<TvDetailModelDTO.SeasonsBean> seasonItems;
    private LayoutInflater inflater;
    private String subtitle;
    /**
     * Used when contentType is 6: each entry is a JSON string whose mediaType key (0 TV, 1 movie,
     * 4 person) decides how it is shown and opened.
     */
    private List<String> jsonItems;
    private String mediaTypeKey = "mediaType";
    private SharedPreferences prefs;

    /**
     * contentType is fixed for the adapter's life, so setItems and every later bind go through the
     * same branch. The context must be an Activity because it is cast for starting details
     * screens.
     */
    public MediaGridAdapter(Context context, List items, int contentType) {
        this.context = context;
        this.contentType = contentType;
        activity = (Activity) context;
        inflater = LayoutInflater.from(context);
        prefs = AppUtils.getDefaultPreferences(context);
        setItems(items);
    }

    /**
     * One grid card: castImage is both the poster and the transition source, castName holds the
     * title, and roleText and nextData are the secondary lines set by bindRoleText.
     */
    class GridItemHolder extends RecyclerView.ViewHolder {
        ImageView castImage;
        TextView castName, roleText;
        TextView nextData;
        CardView card;

        GridItemHolder(View view) {
            super(view);
            card = view.findViewById(R.id.cv);
            castName = view.findViewById(R.id.castName);
            nextData = view.findViewById(R.id.nextData);
            castImage = view.findViewById(R.id.castImage);
            roleText = view.findViewById(R.id.textViewRole);
        }
    }

    /**
     * dataColor is the swatch colour picked in applyPalette, or 0 when no swatch was found.
     */
    private Intent createMovieIntent(int contentType, int dataColor, MovieModelDTO movieModelDTO) {
        Intent intent = new Intent(context, DetailsActivity.class);
        intent.putExtra("mediaType", contentType);
        intent.putExtra("selectedMovie", movieModelDTO);
        // Genre ids are turned into names from the cached genre list stored under the movieGenre
        // preference.
        intent.putExtra("genre", buildGenreNames("movieGenre", movieModelDTO.getGenre_ids()));
        intent.putExtra("showAllDataType ", dataColor);
        return intent;
    }

    /**
     * Takes the same extras as createMovieIntent, but with the TV model and the tvGenre list.
     */
    private Intent createTvIntent(int contentType, int dataColor, TvModelDTO tvModelDTO) {
        Intent intent = new Intent(context, DetailsActivity.class);
        intent.putExtra("mediaType", contentType);
        intent.putExtra("selectedTv", tvModelDTO);
        intent.putExtra("genre", buildGenreNames("tvGenre", tvModelDTO.getGenre_ids()));
        intent.putExtra("showAllDataType ", dataColor);
        return intent;
    }

    /**
     * Person details need only the name, id and first profile image path; fromSearch is forwarded
     * unchanged from the model.
     */
    private Intent createCastIntent(int dataColor, CastClass castClass, boolean isFromSearch) {
        Intent intent = new Intent(context, CelebsDetailsActivity.class);
        intent.putExtra("showAllDataType ", dataColor);
        intent.putExtra("name", castClass.getName());
        intent.putExtra("id", castClass.getId());
        intent.putExtra("firstImageUrl", castClass.getProfile_path());
        intent.putExtra("fromSearch", isFromSearch);
        return intent;
    }

    private Bitmap scaleBitmap(ImageView imageView) {
        Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
        int targetWidth = 200;
        // Keeps the aspect ratio at a fixed width of 200. A 400x600 bitmap gives a ratio of 0.667
        // and a height of 200 / 0.667 = 300, so palette work runs on a 200x300 copy.
        int targetHeight = (int) (targetWidth / ((float) bitmap.getWidth() / (float) bitmap.getHeight()));
        return Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, true);
    }

    private String orUnknown(String text) {
        // Empty and null both map to N/A, so an empty character string shows as N/A.
        return TextUtils.isEmpty(text) ? unknownText : text;
    }

    /**
     * Builds a comma-separated name list in the order of ids, not of the cached array. With ids
     * {7, 5} and genres 5=A, 7=B, the loop gives 'B, A, ' and the trailing ', ' is cut to leave
     * 'B, A'. A missing or unparsable preference makes new JSONObject throw, so the result is
     * empty; ids with no match are skipped.
     */
    private String buildGenreNames(String prefsKey, int[] ids) {
        String genreNames = "";
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        try {
            JSONObject jsonObject = new JSONObject(prefs.getString(prefsKey, ""));
            JSONArray array = jsonObject.getJSONArray("genres");
            for (int id : ids) {
                for (int j = 0; j < array.length(); j++) {
                    JSONObject subObj = array.getJSONObject(j);
                    int subId = subObj.getInt("id");
                    if (id == subId) genreNames += subObj.getString("name") + ", ";
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Trims only when at least one name was added; each name adds exactly two separator
        // characters.
        if (genreNames.length() > 0) {
            genreNames = genreNames.substring(0, genreNames.length() - 2);
        }
        return genreNames;
    }

    /**
     * Returns n/a for a missing key. setPosterAndTitle treats that like any path not starting with
     * '/' and falls back to the placeholder.
     */
    private String getStringOrNa(JSONObject object, String key) throws JSONException {
        return object.has(key) ? object.getString(key) : "n/a";
    }

    /**
     * Only types 0, 1 and 2 log an event; other types log nothing. It is called only for items
     * flagged as coming from search.
     */
    private void logSearchEvent() {
        if (contentType == 1) {
            AppEventsLogger.newLogger(context)
                    .logEvent("Movie Searched");
        } else if (contentType == 0) {
            AppEventsLogger.newLogger(context)
                    .logEvent("TV Searched");
        } else if (contentType == 2) {
            AppEventsLogger.newLogger(context)
                    .logEvent("Celeb Searched");
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Fills posterUrl and subtitle for one position through setPosterAndTitle. Seasons get a
     * 'Season N' title, and history entries pick their path and title keys by their stored
     * mediaType.
     */
    private void updatePosterAndTitle(int position) {
        if (itemCount > 0) {
            if (contentType == 1) {
                setPosterAndTitle(movieItems.get(position).getPoster_path(),
                        movieItems.get(position).getTitle());

            } else if (contentType == 0) {
                setPosterAndTitle(tvItems.get(position).getPoster_path(),
                        tvItems.get(position).getName());

            } else if (contentType == 3) {
                setPosterAndTitle(seasonItems.get(position).getPoster_path(),
                        "Season " + seasonItems.get(position).getSeason_number());

            } else if (contentType == 2
                    || contentType == 4) {
                setPosterAndTitle(castItems.get(position).getProfile_path(),
                        castItems.get(position).getName());
            } else if (contentType == 6) {
                try {
                    // History entries are stored as raw JSON, so each bind parses the string
                    // again.
                    JSONObject jsonObject = new JSONObject(jsonItems.get(position));
                    int mediaType = jsonObject.getInt(mediaTypeKey);
                    if (mediaType == 0) {
                        setPosterAndTitle(getStringOrNa(jsonObject, "poster_path"),
                                getStringOrNa(jsonObject, "name"));
                    } else if (mediaType == 1) {
                        setPosterAndTitle(getStringOrNa(jsonObject, "poster_path"),
                                getStringOrNa(jsonObject, "title"));
                    } else if (mediaType == 4) {
                        setPosterAndTitle(getStringOrNa(jsonObject, "profile_path"),
                                getStringOrNa(jsonObject, "name"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Serialises the tapped item for the history store and opens its details. History entries take
     * their own path: they are re-parsed by mediaType, always opened for a result and saved to
     * history again. Season cells (type 3) never reach here because applyPalette sends them to the
     * episode dialog.
     */
    private void openDetailsAt(int position, int dataColor) {
        // model is the Gson form of the item; openDetails saves it to history only when the item
        // came from search.
        String model = "";
        Intent intent = null;
        boolean isFromSearch = false;
        if (contentType == 2
                || contentType == 4) {
            CastClass castClass = castItems.get(position);
            model = gson.toJson(castClass);
            intent = createCastIntent(dataColor, castClass, castClass.isFromSearch());
            isFromSearch = castClass.isFromSearch();
        } else if (contentType == 0) {
            TvModelDTO tvModelDTO = tvItems.get(position);
            model = gson.toJson(tvModelDTO);
            intent = createTvIntent(contentType, dataColor, tvModelDTO);
            isFromSearch = tvModelDTO.isFromSearch();
        } else if (contentType == 1) {
            MovieModelDTO movieModelDTO = movieItems.get(position);
            model = gson.toJson(movieModelDTO);
            intent = createMovieIntent(contentType, dataColor, movieModelDTO);
            isFromSearch = movieModelDTO.isFromSearch();
        } else if (contentType == 6) {
            // The stored string itself, not a re-serialised model, is what gets saved back to
            // history.
            String modelJson = jsonItems.get(position);
            try {
                Intent historyIntent = null;
                JSONObject jsonObject = new JSONObject(modelJson);
                int mediaType = jsonObject.getInt(mediaTypeKey);
                if (mediaType == 0) {
                    // The stored mediaType, not 6, becomes the intent's mediaType extra.
                    historyIntent = createTvIntent(mediaType, dataColor
                            , gson.fromJson(modelJson, TvModelDTO.class));
                } else if (mediaType == 1) {
                    historyIntent = createMovieIntent(mediaType, dataColor,
                            gson.fromJson(modelJson, MovieModelDTO.class));
                } else if (mediaType == 4) {
                    CastClass castClass = gson.fromJson(modelJson, CastClass.class);
                    historyIntent = createCastIntent(dataColor, castClass, castClass.isFromSearch());
                }
                startWithTransition(historyIntent);
                saveSearchHistory(modelJson);
                AppEventsLogger.newLogger(context)
                        .logEvent("Selected From History");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Returns early so the history entry does not also go through openDetails.
            return;
        } else {
            // Other types have no details screen to open.
            return;
        }

        openDetails(isFromSearch, model, intent);
    }

    /**
     * Needs the show id and name stored in preferences under tvId and tvName before a season cell
     * is tapped; without tvId the request uses -1. The progress dialog is shown only when a
     * request is actually queued, and both callbacks dismiss it.
     */
    private void fetchSeasonEpisodes(int position, Bitmap bitmap) {
        int tvId = prefs.getInt("tvId", -1);
        int seasonNumber = seasonItems.get(position).getSeason_number();
        final ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage("Fetching data, please wait..");
        dialog.setCancelable(false);
        // Requests one season of one show from the TMDB /3/tv/{id}/season/{n} endpoint; the
        // episodes array in the response feeds the dialog.
        String url = "https://api.themoviedb.org/3/"
                + "tv/" + tvId + "/season/"
                + seasonNumber + "?api_key=" + "YOUR_TMDB_API_KEY";
        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.GET, url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                dialog.dismiss();
                try {
                    JSONArray array = response.getJSONArray("episodes");
                    // An empty episode list shows no dialog at all, and the progress dialog has
                    // already been dismissed.
                    if (array.length() > 0) {
                        Gson gson = new Gson();
                        List<EpisodeDTO> episodeList = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsonObject = array.getJSONObject(i);
                            // Each episode object goes through its JSON string so Gson can map its
                            // fields onto EpisodeDTO.
                            EpisodeDTO episodeDTO = gson.fromJson(jsonObject.toString(), EpisodeDTO.class);
                            episodeList.add(episodeDTO);
                        }
                        showSeasonDialog(episodeList, bitmap, "Season " + seasonNumber);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                dialog.dismiss();
                AppUtils.showErrorDialog(context, AppUtils.getErrorMessage(error));
            }
        });

        // When offline, the request is never queued and the user sees the no-internet dialog
        // instead.
        if (AppUtils.isNetworkAvailable(context)) {
            dialog.show();
            AppUtils.applyRetryPolicy(request);
            // A new request queue is created for each fetch.
            Volley.newRequestQueue(context).add(request);
        } else {
            AppUtils.showNoInternetDialog(context);
        }
    }

    /**
     * Used for search and history launches; request code 1 reaches the calling activity's
     * onActivityResult. On Lollipop and later, the tapped card's image is the shared element named
     * 'profile'; on older versions the launch is plain.
     */
    private void startWithTransition(Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ActivityOptionsCompat options =
                    ActivityOptionsCompat.makeSceneTransitionAnimation(activity,
                            selectedHolder.castImage, "profile");
            activity.startActivityForResult(intent, 1, options.toBundle());
        } else {
            activity.startActivityForResult(intent, 1);
        }
    }

    private void hideInfoViews(GridItemHolder holder) {
        holder.roleText.setVisibility(View.INVISIBLE);
        holder.nextData.setVisibility(View.INVISIBLE);
    }

    /**
     * A path counts only if it is non-null, is not the literal 'null' and starts with '/'. For
     * example, '/abc.jpg' becomes the w185 image URL, while 'n/a' or 'null' becomes empty and
     * bindHolder shows the placeholder.
     */
    private void setPosterAndTitle(String posterUrl, String subtitle) {
        if (posterUrl == null || posterUrl.equals("null") || !posterUrl.startsWith("/"))
            this.posterUrl = "";
        else {
            this.posterUrl = "http://image.tmdb.org/t/p/w185" + posterUrl;
        }
        this.subtitle = subtitle;
    }

    /**
     * Shows the season's episodes one per page in a ViewPager, with the tapped poster bitmap and
     * the stored tvName as the header.
     */
    private void showSeasonDialog(final List<EpisodeDTO> episodes, Bitmap bitmap, String seasonTitle) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = inflater.inflate(R.layout.layout_season_detail, null);
        final ViewPager pager = view.findViewById(R.id.vPSeasonDetails);
        ImageView posterView = view.findViewById(R.id.iVSeasonPoster);
        final ImageView nextBtn = view.findViewById(R.id.iVNext);
        final ImageView prevBtn = view.findViewById(R.id.iVPrev);
        TextView tvName = view.findViewById(R.id.tVName);
        TextView seasonText = view.findViewById(R.id.tVSeason);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Arrow visibility follows the pager's current item rather than the scrolled
                // position: the first page hides prev, the last page hides next, and any middle
                // page shows both.
                if (pager.getCurrentItem() == 0) {
                    prevBtn.setVisibility(View.GONE);
                    nextBtn.setVisibility(View.VISIBLE);
                } else if (pager.getCurrentItem() == episodes.size() - 1) {
                    prevBtn.setVisibility(View.VISIBLE);
                    nextBtn.setVisibility(View.GONE);
                } else {
                    prevBtn.setVisibility(View.VISIBLE);
                    nextBtn.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(pager.getCurrentItem() + 1);
            }
        });
        prevBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(pager.getCurrentItem() - 1);
            }
        });
        posterView.setImageBitmap(bitmap);
        seasonText.setText(seasonTitle);
        tvName.setText(prefs.getString("tvName", ""));
        pager.setAdapter(new EpisodePagerAdapter(context, episodes));
        // Keeps every episode page alive, so swiping back does not rebuild pages.
        pager.setOffscreenPageLimit(episodes.size());
        builder.setView(view);
        builder.show();
    }

    /**
     * Search results are logged, saved to history and started for a result. Items from normal
     * lists start with no result and no history entry.
     */
    private void openDetails(boolean isFromSearch, String model, Intent intent) {
        if (isFromSearch) {
            logSearchEvent();
            saveSearchHistory(model);
            startWithTransition(intent);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ActivityOptionsCompat options =
                        ActivityOptionsCompat.makeSceneTransitionAnimation(activity,
                                selectedHolder.castImage, "profile");
                activity.startActivity(intent, options.toBundle());
            } else {
                activity.startActivity(intent);
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private void bindRoleText(GridItemHolder holder, int position) {
        holder.roleText.setVisibility(View.VISIBLE);
        holder.nextData.setVisibility(View.VISIBLE);
        // Credits of people (type 2) show the character and fall back to the job when the
        // character is null.
        if (contentType == 2) {
            if (castItems.get(position).getCharacter() != null)
                holder.nextData.setText(castItems.get(position).getCharacter());
            else {
                holder.nextData.setText(castItems.get(position).getJob());
            }
        } else if (contentType == 0) {
            TvModelDTO dto = tvItems.get(position);
            if (dto.getCharacter() != null)
                holder.nextData.setText(orUnknown(dto.getCharacter()));
            else if (dto.getJob() != null) {
                holder.nextData.setText(orUnknown(dto.getJob()));
            } else {
                String airDate = dto.getFirst_air_date();
                if (!AppUtils.isNullOrEmpty(airDate)) {
                    holder.roleText.setVisibility(View.INVISIBLE);
                    holder.nextData.setText(airDate.substring(0, 4));
                } else {
                    hideInfoViews(holder);
                }
            }
        } else if (contentType == 3) {
            String airDate = seasonItems.get(position).getAir_date();
            if (!AppUtils.isNullOrEmpty(airDate)) {
                holder.roleText.setVisibility(View.INVISIBLE);
                holder.nextData.setText(airDate.substring(0, 4));
            } else {
                hideInfoViews(holder);
            }
        } else if (contentType == 1) {
            MovieModelDTO dto = movieItems.get(position);
            if (dto.getCharacter() != null)
                holder.nextData.setText(orUnknown(dto.getCharacter()));
            else if (dto.getJob() != null) {
                holder.nextData.setText(orUnknown(dto.getJob()));
            } else {
                String releaseDate = dto.getRelease_date();
                if (!AppUtils.isNullOrEmpty(releaseDate)) {
                    holder.roleText.setVisibility(View.INVISIBLE);
                    holder.nextData.setText(releaseDate.substring(0, 4));
                } else {
                    hideInfoViews(holder);
                }
            }
        } else if (contentType == 6) {
            // History rows only label their kind in roleText.
            try {
                JSONObject jsonObject = new JSONObject(jsonItems.get(position));
                int mediaType = jsonObject.getInt(mediaTypeKey);
                if (mediaType == 0) {
                    holder.roleText.setText("Tv Series");
                } else if (mediaType == 1) {
                    holder.roleText.setText("Movie");
                } else if (mediaType == 4) {
                    holder.roleText.setText("Celeb");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Type 4 and any unlisted type show no secondary lines.
            hideInfoViews(holder);
        }
    }

    /**
     * viewType is ignored; every row uses the same grid layout.
     */
    public GridItemHolder createHolder(ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.row_rv_grid_item, viewGroup, false);
        return new GridItemHolder(view);
    }

    public void bindHolder(final GridItemHolder holder, int position) {
        // Must run first, because it sets the posterUrl and subtitle fields read just below.
        updatePosterAndTitle(position);
        if (!posterUrl.equals("")) {
            PlaceholderImageCache.loadImage(context, posterUrl, holder.castImage);
        } else {
            holder.castImage.setImageResource(R.drawable.placeholder);
        }
        holder.castName.setText(subtitle);
        bindRoleText(holder, position);
        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedHolder = holder;
                // getAdapterPosition is read at tap time, so the item opened matches the holder's
                // current position even if the list changed after binding.
                applyPalette(holder, holder.getAdapterPosition());

            }
        });
    }

    /**
     * Replaces the backing list and count without calling any notify method.
     */
    public void updateItems(List result) {
        setItems(result);
    }

    /**
     * Stores the caller's list by reference in the field for contentType. The raw List is cast
     * unchecked, so its elements must match that type or a later get will fail.
     */
    private void setItems(List items) {
        itemCount = items.size();
        if (contentType == 1) {
            movieItems = items;
        } else if (contentType == 0) {
            tvItems = items;
        } else if (contentType == 3) {
            seasonItems = items;
        } else if (contentType == 2
                || contentType == 4) {
            castItems = items;
        } else if (contentType == 6) {
            jsonItems = items;
        }
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Saves the item JSON and also the last query from the "searchQuery" preference as a recent
     * suggestion. The authority must match the declared suggestions provider. DATABASE_MODE_QUERIES
     * stores one line per query, hence the null second line.
     */
    private void saveSearchHistory(String model) {
        SearchHistory history = new SearchHistory(context);
        history.saveItem(model);
        String query = prefs.getString("searchQuery", "");
        SearchRecentSuggestions suggestions =
                new SearchRecentSuggestions(context,
                        "com.example.habib.moviehunt.utilities.SampleRecentSuggestionsProvider",
                        SampleRecentSuggestionsProvider.DATABASE_MODE_QUERIES);
        suggestions.saveRecentQuery(query, null);
    }

    /**
     * Seasons skip colour extraction and go straight to the episode fetch with the unscaled
     * bitmap. Other types scale the poster and build a palette asynchronously, so openDetailsAt
     * runs later in the callback.
     */
    private void applyPalette(GridItemHolder holder, final int position) {
        if (contentType == 3) {
            Bitmap bitmap = ((BitmapDrawable) holder.castImage.getDrawable()).getBitmap();
            fetchSeasonEpisodes(position, bitmap);
        } else {
            Bitmap bitmap = scaleBitmap(holder.castImage);
            if (bitmap != null) {
                Palette.from(bitmap).generate(
                        new Palette.PaletteAsyncListener() {
                    @Override
                    public void onGenerated(Palette palette) {
                        // Swatches are tried from dark vibrant through dark muted, muted, light
                        // muted, vibrant and light vibrant; the first one present supplies the
                        // colour.
                        Palette.Swatch swatch = null;
                        if (palette.getDarkVibrantSwatch() != null)
                            swatch = palette.getDarkVibrantSwatch();
                        else if (palette.getDarkMutedSwatch() != null)
                            swatch = palette.getDarkMutedSwatch();
                        else if (palette.getMutedSwatch() != null)
                            swatch = palette.getMutedSwatch();
                        else if (palette.getLightMutedSwatch() != null)
                            swatch = palette.getLightMutedSwatch();
                        else if (palette.getVibrantSwatch() != null)
                            swatch = palette.getVibrantSwatch();
                        else if (palette.getLightVibrantSwatch() != null)
                            swatch = palette.getLightVibrantSwatch();
                        if (swatch != null) {
                            openDetailsAt(position, swatch.getRgb());
                        } else {
                            // A poster with no swatch still opens details, with 0 as the colour.
                            openDetailsAt(position, 0);
                        }
                    }
                });
            }

        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        // Holders always come from createHolder, so the cast to GridItemHolder holds.
        bindHolder((GridItemHolder) holder, i);
    }

}
