/*
 * Binds a list of movies, TV shows or TV seasons to poster-and-title cards; which kind is fixed by
 * the mediaType given to the constructor. Each bind first runs loadItemInfo, which writes the
 * shared posterUrl and title fields that bindHolder then reads, so those fields only hold the
 * values of the row bound last. A card tap records lastHolder and calls applyPalette. For movies
 * and TV it picks a colour from the poster with Palette and opens DetailsActivity with that
 * colour, using lastHolder's image as the shared-element view. For seasons it fetches the season's
 * episodes from TMDB with Volley and shows them in a paged dialog. Items that came from search are
 * also logged, saved to history and recent suggestions, and started for a result.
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
import com.example.habib.moviehunt.DTOs.EpisodeDTO;
import com.example.habib.moviehunt.DTOs.MovieModelDTO;
import com.example.habib.moviehunt.DTOs.TvDetailModelDTO;
import com.example.habib.moviehunt.DTOs.TvModelDTO;
import com.example.habib.moviehunt.activities.DetailsActivity;
import com.example.habib.moviehunt.database.SearchHistory;
import com.example.habib.moviehunt.utilities.AppUtils;
import com.example.habib.moviehunt.utilities.PlaceholderImageCache;
import com.example.habib.moviehunt.utilities.SampleRecentSuggestionsProvider;
import com.google.gson.Gson;
import com.moviehunt.v2.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends the raw RecyclerView.Adapter type, so onBindViewHolder receives a plain ViewHolder and
 * casts it to CollectionViewHolder.
 */
public class CollectionAdapter extends RecyclerView.Adapter
{
    /**
     * Row count, copied from the list size once in updateData and returned by getItemCount.
     */
    private int itemCount;

    /**
     * Only the list that matches mediaType is assigned; the other two stay null, so every access
     * below is guarded by the same mediaType test.
     */
    private List<MovieModelDTO> movies;
    private List<TvModelDTO> tvShows;
    private List<TvDetailModelDTO.SeasonsBean> seasons;

    /**
     * Scratch values for the row being bound, written by setPosterAndTitle; they are shared across
     * rows, so they are valid only right after loadItemInfo.
     */
    private String title;
    private String posterUrl = "movieHunt";
    /**
     * Extra key under which both detail intents carry the media type.
     */
    private String mediaTypeKey = "mediaType";
    /**
     * Shown by orNa in place of an empty character or job string.
     */
    private String naText = "N/A";

    // 0 = tv, 1 = movie, 2 = celeb, 3 = season
    private int mediaType;

    private LayoutInflater inflater;
    /**
     * Holder of the most recently tapped card; launchDetails and startWithTransition read its
     * imageView as the transition view, so it must be set before applyPalette runs.
     */
    private CollectionViewHolder lastHolder;
    private Context context;
    private Activity activity;
    private SharedPreferences prefs;
    /**
     * Serializes the tapped item to JSON for the search-history path.
     */
    private Gson gson = new Gson();

    /**
     * mediaType must be assigned before updateData, which picks the typed list by it.
     */
    public CollectionAdapter(Context context, List<?> list, int mediaType)
    {
        this.context = context;
        this.mediaType = mediaType;
        // The cast throws ClassCastException if the context is not an Activity; the activity is
        // needed to start detail screens with transition options.
        activity = (Activity) context;
        inflater = LayoutInflater.from(context);
        prefs = AppUtils.getDefaultPreferences(context);

        updateData(list);
    }

    private void setPosterAndTitle(String posterPath, String title)
    {
        if (posterPath != null && !posterPath.equals("null") && posterPath.startsWith("/"))
            posterUrl = "http://image.tmdb.org/t/p/w185" + posterPath;
        else
            posterUrl = "";

        this.title = title;
    }

    @Override
    public int getItemCount()
    {
        return itemCount;
    }

    /**
     * Uses the position as the view type, so RecyclerView pools holders per position and reuses a
     * holder only for the same row; createHolder ignores the type and inflates the same layout
     * each time.
     */
    @Override
    public int getItemViewType(int position)
    {
        return position;
    }

    public CollectionViewHolder createHolder(ViewGroup parent, int viewType)
    {
        View view = this.inflater.inflate(R.layout.row_collection_similar, parent, false); //Inflating the layout
        return new CollectionViewHolder(view);
    }

    /**
     * loadItemInfo must run first, because the poster and title lines read the fields it has just
     * set.
     */
    public void bindHolder(final CollectionViewHolder holder, int position)
    {
        loadItemInfo(position);

        // An empty URL means setPosterAndTitle rejected the path, so the placeholder is shown
        // without a network load.
        if (!posterUrl.equals(""))
            PlaceholderImageCache.loadImage(context, posterUrl, holder.imageView);
        else
            holder.imageView.setImageResource(R.drawable.placeholder);

        holder.nameView.setText(title);

        bindRoleText(holder, position);

        // The listener asks for the holder's adapter position at tap time rather than using the
        // bound position, so it still points at the right item if rows have shifted since binding.
        holder.card.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Stored before applyPalette because the later activity launch uses this holder's
                // image view as the shared element.
                lastHolder = holder;
                applyPalette(holder, holder.getAdapterPosition());
            }
        });
    }

    /**
     * The unchecked casts rely on the caller passing a list whose element type matches mediaType;
     * because of erasure, a mismatch only surfaces as ClassCastException when an element is read.
     */
    private void updateData(List<?> list)
    {
        itemCount = list.size();

        if (mediaType == 1)
            this.movies = (List<MovieModelDTO>) list;
        else if (mediaType == 0)
            this.tvShows = (List<TvModelDTO>) list;
        else if (mediaType == 3)
            this.seasons = (List<TvDetailModelDTO.SeasonsBean>) list;
    }

    /**
     * Seasons are titled from their number, e.g. season 2 becomes "Season 2". An empty list or any
     * other mediaType returns without touching posterUrl and title.
     */
    private void loadItemInfo(int position)
    {
        if (itemCount > 0)
        {
            String poster = null;
            String title = null;

            if (mediaType == 1)
            {
                poster = movies.get(position).getPoster_path();
                title = movies.get(position).getTitle();
            } else if (mediaType == 0)
            {
                poster = tvShows.get(position).getPoster_path();
                title = tvShows.get(position).getName();
            } else if (mediaType == 3)
            {
                poster = seasons.get(position).getPoster_path();
                title = "Season " + seasons.get(position).getSeason_number();
            } else
                return;

            setPosterAndTitle(poster, title);
        }
    }

    /**
     * Seasons skip colour extraction and hand the displayed bitmap straight to the episode fetch;
     * both branches cast the current drawable to BitmapDrawable.
     */
    private void applyPalette(final CollectionViewHolder holder, final int position)
    {
        if (mediaType == 3)
        {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) holder.imageView.getDrawable();
            Bitmap bitmap = bitmapDrawable.getBitmap();

            fetchSeasonEpisodes(position, bitmap);
        } else
        {
            // Palette runs on a 200-pixel-wide copy, which bounds its work whatever the poster
            // size.
            Bitmap posterBitmap = scaleBitmap(holder.imageView);

            if (posterBitmap != null)
            {
                // generate with a listener runs asynchronously, so openDetails is called from
                // onGenerated after the tap handler has returned.
                Palette.from(posterBitmap).generate(new Palette.PaletteAsyncListener()
                {
                    @Override
                    public void onGenerated(Palette palette)
                    {
                        Palette.Swatch swatch = null;

                        // Dark swatches are tried first, then muted, light muted, vibrant and
                        // light vibrant; the first non-null one wins.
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

                        // A colour of 0 is passed when the palette yields none of the six
                        // swatches.
                        if (swatch != null)
                            openDetails(position, swatch.getRgb());
                        else
                            openDetails(position, 0);
                    }
                });
            }
        }
    }

    /**
     * Only TV (0) and movie (1) items open details; any other media type returns before anything
     * is launched. The item is both placed in the intent and turned into JSON for launchDetails.
     */
    private void openDetails(int position, int rgb)
    {
        Object obj;
        boolean fromSearch;
        Intent intent = null;

        if (mediaType == 0)
        {
            TvModelDTO item = tvShows.get(position);
            obj = item;
            intent = createTvIntent(mediaType, rgb, item);
            fromSearch = item.isFromSearch();
        } else if (mediaType == 1)
        {
            MovieModelDTO item = movies.get(position);
            obj = item;
            intent = createMovieIntent(mediaType, rgb, item);
            fromSearch = item.isFromSearch();
        } else
            return;

        String json = gson.toJson(obj);
        launchDetails(fromSearch, json, intent);
    }

    /**
     * Picks a Facebook app-events name by mediaType; seasons (3) have no name and log nothing.
     */
    private void logSearchEvent()
    {
        String eventName;

        if (mediaType == 1)
            eventName = "Movie Searched";
        else if (mediaType == 0)
            eventName = "TV Searched";
        else if (mediaType == 2)
            eventName = "Celeb Searched";
        else
            return;

        com.facebook.appevents.AppEventsLogger.newLogger(context).logEvent(eventName);
    }

    /**
     * Items from search are logged, saved and started for a result with request code 1; other
     * items use startActivity. Both paths use a scene transition on Lollipop and above, sharing
     * lastHolder.imageView under the name "profile", which must match the transition name in the
     * target screen.
     */
    private void launchDetails(boolean fromSearch, String json, Intent intent)
    {
        if (fromSearch)
        {
            logSearchEvent();
            saveSearch(json);
            startWithTransition(intent);
        } else
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, lastHolder.imageView,
                        "profile");
                activity.startActivity(intent, options.toBundle());
            } else
                activity.startActivity(intent);
        }
    }

    private void startWithTransition(Intent intent)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, lastHolder.imageView, "profile");
            activity.startActivityForResult(intent, 1, options.toBundle());
        } else
            activity.startActivityForResult(intent, 1);
    }

    /**
     * The colour travels under the key "showAllDataType " exactly as written, trailing space
     * included, so the receiving screen must read the identical string. Genre names are resolved
     * from the "tvGenre" preference.
     */
    private Intent createTvIntent(int mode, int rgb, TvModelDTO item)
    {
        Intent intent = new Intent(context, DetailsActivity.class);
        intent.putExtra(mediaTypeKey, mode);
        intent.putExtra("selectedTv", item);
        intent.putExtra("genre", buildGenreString("tvGenre", item.getGenre_ids()));
        intent.putExtra("showAllDataType ", rgb);
        return intent;
    }

    /**
     * Same extras as createTvIntent, but with the movie under "selectedMovie" and genres looked up
     * in the "movieGenre" preference.
     */
    private Intent createMovieIntent(int mode, int rgb, MovieModelDTO item)
    {
        Intent intent = new Intent(context, DetailsActivity.class);
        intent.putExtra(mediaTypeKey, mode);
        intent.putExtra("selectedMovie", item);
        intent.putExtra("genre", buildGenreString("movieGenre", item.getGenre_ids()));
        intent.putExtra("showAllDataType ", rgb);
        return intent;
    }

    /**
     * Keeps the aspect ratio at width 200: a 185x278 poster has ratio 185/278 ≈ 0.665, giving
     * height (int)(200 / 0.665) = 300.
     */
    private Bitmap scaleBitmap(ImageView imageView)
    {
        BitmapDrawable bitmapDrawable = (BitmapDrawable) imageView.getDrawable();
        Bitmap bitmap = bitmapDrawable.getBitmap();

        int desiredWidth = 200;
        float imageRatio = (float) bitmap.getWidth() / bitmap.getHeight();
        int desiredHeight = (int) (desiredWidth / imageRatio);

        return Bitmap.createScaledBitmap(bitmap, desiredWidth, desiredHeight, true);
    }

    /**
     * Looks up each id in the "genres" array of a JSON object stored in default preferences under
     * key, and joins the matching names with ", " in the order of intArray; e.g. ids {1, 2} named
     * A and B give "A, B". A missing preference makes new JSONObject("") throw, which is caught,
     * leaving whatever was built so far.
     */
    private String buildGenreString(String key, int[] intArray)
    {
        String genreString = "";

        try
        {
            JSONObject jsonObject = new JSONObject(PreferenceManager.getDefaultSharedPreferences(context).getString(key, ""));
            JSONArray genres = jsonObject.getJSONArray("genres");

            for (int i : intArray)
            {
                for (int j = 0; j < genres.length(); j++)
                {
                    JSONObject genre = genres.getJSONObject(j);

                    if (i == genre.getInt("id"))
                        genreString += genre.getString("name") + ", ";
                }
            }
        } catch (JSONException e)
        {
            e.printStackTrace();
        }

        // Drops the trailing ", " that the loop adds after every name; an empty result means
        // nothing matched or the JSON could not be read.
        if (genreString.length() > 0)
            genreString = genreString.substring(0, genreString.length() - 2);  //for removing last comma

        return genreString;
    }

    /**
     * The show id comes from the "tvId" preference (-1 if absent) and the season number from the
     * tapped row. The non-cancelable progress dialog is dismissed on each response path: success,
     * empty episode list, JSON error and network error.
     */
    private void fetchSeasonEpisodes(int position, final Bitmap image)
    {
        //get tvid
        int tvId = prefs.getInt("tvId", -1);
        final int seasonNum = seasons.get(position).getSeason_number();

        //init progress dialog
        final ProgressDialog progress = new ProgressDialog(context);
        progress.setMessage("Fetching data, please wait..");
        progress.setCancelable(false);

        String url = "https://api.themoviedb.org/3/tv/" + tvId + "/season/" + seasonNum + "?api_key=YOUR_TMDB_API_KEY";

        //send request
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, new Response.Listener<JSONObject>()
                                             {
                                                 @Override
                                                 public void onResponse(JSONObject response)
                                                 {
                                                     try
                                                     {
                                                         JSONArray episodes = response.getJSONArray("episodes");

                                                         // An empty episode list only dismisses the progress
                                                         // dialog; no season dialog is shown.
                                                         if (episodes.length() > 0)
                                                         {
                                                             Gson gson = new Gson();
                                                             List<EpisodeDTO> episodesList = new ArrayList<>();

                                                             for (int i = 0; i < episodes.length(); i++)
                                                             {
                                                                 EpisodeDTO episode = gson.fromJson(episodes.getJSONObject(i).toString(), EpisodeDTO.class);
                                                                 episodesList.add(episode);
                                                             }

                                                             // Dismissed before showSeasonDialog so the progress
                                                             // dialog does not stay on top of the season dialog.
                                                             progress.dismiss();
                                                             showSeasonDialog(episodesList, image, "Season " + seasonNum);
                                                         } else
                                                             progress.dismiss();
                                                     } catch (JSONException e)
                                                     {
                                                         e.printStackTrace();
                                                         progress.dismiss();
                                                     }
                                                 }
                                             }
                ,
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        error.printStackTrace();

                        progress.dismiss();
                        AppUtils.showErrorDialog(context, AppUtils.getErrorMessage(error));
                    }
                });

        // The progress dialog is shown only when the request is actually queued; when offline, the
        // no-internet dialog appears instead and the request is never built into a queue.
        if (AppUtils.isNetworkAvailable(context))
        {
            progress.show();
            AppUtils.applyRetryPolicy(request);
            // A new Volley request queue is created for each tap.
            Volley.newRequestQueue(context).add(request);
        } else
            AppUtils.showNoInternetDialog(context);
    }

    /**
     * Builds an AlertDialog holding a ViewPager of episodes, plus arrow icons that move one page
     * at a time; ViewPager clamps setCurrentItem, so a tap past either end stays on the first or
     * last page.
     */
    private void showSeasonDialog(final List<EpisodeDTO> list, Bitmap image, String seasonTitle)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = inflater.inflate(R.layout.layout_season_detail, null);
        final ViewPager viewPager = view.findViewById(R.id.vPSeasonDetails);
        final ImageView posterView = view.findViewById(R.id.iVSeasonPoster);
        final ImageView nextIcon = view.findViewById(R.id.iVNext);
        final ImageView prevIcon = view.findViewById(R.id.iVPrev);
        TextView tVName = view.findViewById(R.id.tVName);
        TextView tVSeason = view.findViewById(R.id.tVSeason);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrollStateChanged(int state)
            {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
                // Arrow visibility is recalculated on every scroll. The first page hides the
                // previous arrow, the last page hides the next arrow, and any other page shows
                // both. A single page is both first and last, so it shows neither.
                if (viewPager.getCurrentItem() == 0)
                    prevIcon.setVisibility(View.GONE);
                else if (viewPager.getCurrentItem() == list.size() - 1)
                {
                    prevIcon.setVisibility(View.VISIBLE);
                    nextIcon.setVisibility(View.GONE);
                    return;
                } else
                    prevIcon.setVisibility(View.VISIBLE);

                nextIcon.setVisibility(list.size() > 1 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onPageSelected(int position)
            {
            }
        });

        nextIcon.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            }
        });

        prevIcon.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
            }
        });

        posterView.setImageBitmap(image);
        tVSeason.setText(seasonTitle);
        // The show name comes from the "tvName" preference, not from the episode data.
        tVName.setText(prefs.getString("tvName", ""));

        EpisodePagerAdapter adapter = new EpisodePagerAdapter(context, list);
        viewPager.setAdapter(adapter);
        // An offscreen limit equal to the episode count keeps every page alive once it is created,
        // so swiping back does not rebuild pages.
        viewPager.setOffscreenPageLimit(list.size());

        builder.setView(view);
        builder.show();
    }

    //HOLDER CLASS
    class CollectionViewHolder extends RecyclerView.ViewHolder
    {
        CardView card;
        TextView nameView, nextDataView, roleView;
        ImageView imageView;

        /**
         * Looks up the card's views once per holder so that binding does not repeat findViewById.
         */
        CollectionViewHolder(View itemView)
        {
            super(itemView);

            card = itemView.findViewById(R.id.cv);
            nameView = itemView.findViewById(R.id.castName);
            nextDataView = itemView.findViewById(R.id.nextData);
            imageView = itemView.findViewById(R.id.castImage);
            roleView = itemView.findViewById(R.id.textViewRole);
        }
    }

    /**
     * Both views are reset to VISIBLE first because holders are reused and an earlier bind may
     * have hidden them. For movies and TV, a character wins over a job, and a job wins over the
     * year. A date such as "2019-05-03" shows "2019" and hides the role label; substring(0, 4)
     * needs at least four characters. Seasons only show the air year.
     */
    @SuppressLint("SetTextI18n")
    private void bindRoleText(CollectionViewHolder holder, int position)
    {
        boolean nothingShown = true;
        String character, job, date;

        holder.roleView.setVisibility(View.VISIBLE);
        holder.nextDataView.setVisibility(View.VISIBLE);

        if (mediaType == 1)
        {
            MovieModelDTO item = movies.get(position);
            character = item.getCharacter();
            job = item.getJob();
            date = item.getRelease_date();

            if (character != null)
            {
                holder.nextDataView.setText(orNa(character));
                nothingShown = false;
            } else if (job != null)
            {
                holder.nextDataView.setText(orNa(job));
                nothingShown = false;
            } else if (!AppUtils.isNullOrEmpty(date))
            {
                holder.roleView.setVisibility(View.INVISIBLE);
                holder.nextDataView.setText(date.substring(0, 4));
                nothingShown = false;
            }
        } else if (mediaType == 0)
        {
            TvModelDTO item = tvShows.get(position);
            character = item.getCharacter();
            job = item.getJob();
            date = item.getFirst_air_date();

            if (character != null)
            {
                holder.nextDataView.setText(orNa(character));
                nothingShown = false;
            } else if (job != null)
            {
                holder.nextDataView.setText(orNa(job));
                nothingShown = false;
            } else if (!AppUtils.isNullOrEmpty(date))
            {
                holder.roleView.setVisibility(View.INVISIBLE);
                holder.nextDataView.setText(date.substring(0, 4));
                nothingShown = false;
            }
        } else if (mediaType == 3)
        {
            date = seasons.get(position).getAir_date();

            if (!AppUtils.isNullOrEmpty(date))
            {
                holder.roleView.setVisibility(View.INVISIBLE);
                holder.nextDataView.setText(date.substring(0, 4));
                nothingShown = false;
            }
        }

        // INVISIBLE keeps the layout space, so the row height does not change.
        if (nothingShown)
            hideRoleViews(holder);
    }

    private void hideRoleViews(CollectionViewHolder holder)
    {
        holder.roleView.setVisibility(View.INVISIBLE);
        holder.nextDataView.setVisibility(View.INVISIBLE);
    }

    /**
     * Non-null but empty character or job strings become "N/A"; null ones never reach this method
     * because the callers test for null first.
     */
    private String orNa(String role)
    {
        return TextUtils.isEmpty(role) ? naText : role;
    }

    /**
     * Stores the item's JSON in search history and records the current "searchQuery" preference as
     * a recent query for search suggestions.
     */
    private void saveSearch(String json)
    {
        new SearchHistory(context).saveItem(json);

        String term = prefs.getString("searchQuery", "");
        // The authority string must match the provider's declared authority.
        SearchRecentSuggestions suggestions = new SearchRecentSuggestions(context, "com.example.habib.moviehunt.utilities.SampleRecentSuggestionsProvider",
                SampleRecentSuggestionsProvider.DATABASE_MODE_QUERIES);
        suggestions.saveRecentQuery(term, null);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        // onCreateViewHolder only ever produces CollectionViewHolder, so this cast holds.
        bindHolder((CollectionViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return createHolder(parent, viewType);
    }
}
