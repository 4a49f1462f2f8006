/*
 * Shows the detail page for one movie or TV show. The TMDB detail JSON passed in as an argument is
 * parsed into a DTO and bound into text views and a WebView, and up to four network lookups (OMDb,
 * Trakt, the movie's collection and similar titles) then fill more of the page. onCreateView runs
 * bindViews, parseDetails, loadData and loadSimilar in that order, because each step reads fields
 * the one before it set: the views, gson and the queue, then the DTO and the URLs. All requests
 * share one Volley queue, and each callback writes only into its own views. mediaType 1 takes the
 * movie path and any other value takes the TV path. releaseStatus is shared between the OMDb
 * callback and bindDetails.
 */
package com.example.habib.moviehunt.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.example.habib.moviehunt.DTOs.MovieDetailDTO;
import com.example.habib.moviehunt.DTOs.MovieModelDTO;
import com.example.habib.moviehunt.DTOs.TvDetailModelDTO;
import com.example.habib.moviehunt.DTOs.TvModelDTO;
import com.example.habib.moviehunt.adapters.CollectionAdapter;
import com.example.habib.moviehunt.utilities.AppUtils;
import com.google.gson.Gson;
import com.moviehunt.v2.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailFragment extends Fragment {


    // Fragment arguments
    private static String ARG_ITEM_ID = "itemId";
    private static String ARG_ITEM_DETAIL = "itemDetail";
    private static String ARG_MEDIA_TYPE = "itemMediaType";
    private static String ARG_IMDB_ID = "";

    private int itemId;
    /**
     * 1 means movie; parseDetails, bindDetails, loadCollection and parseSimilar treat every other
     * value as TV.
     */
    private int mediaType;
    /**
     * Raw TMDB detail JSON from the arguments. parseDetails turns it into movieDetail or tvDetail,
     * and only the one matching mediaType is ever set.
     */
    private String detailJson;
    /**
     * Goes into both the OMDb and Trakt URLs, so a null id still produces a request, with "null"
     * in the URL.
     */
    private String imdbId;
    private String apiBaseUrl;
    private String traktRatingsUrl;
    /**
     * Built by parseDetails, then replaced by loadSimilar with the popular-list URL when the
     * similar list comes back empty.
     */
    private String similarUrl;
    private String collectionUrl;
    private Gson gson;
    /**
     * Created in bindViews and stopped in onDestroyView; every request in this class goes through
     * this one queue.
     */
    private RequestQueue requestQueue;
    private Context context;
    private View rootView;
    private TextView collectionInfo;
    private TextView similarHeader;
    private TextView collectionName;
    private MovieDetailDTO movieDetail;
    private TvDetailModelDTO tvDetail;
    private WebView plotView;
    private TextView yearView, timeView, statusView, budgetView, revenueView;
    private TextView yearHeader, statusHeader, budgetHeader, revenueHeader;
    private RecyclerView similarList;
    private RecyclerView collectionList;
    private LinearLayout similarLayout;
    private LinearLayout collectionLayout;
    private LinearLayout collectionErrorLayout;
    private TextView metascoreView, rottenTomatoesRating, metascoreRating;
    private TextView tmdbVotes, imdbVotes, traktVotes;
    private TextView tmdbRating, imdbRating, traktRating;
    private String voteSuffix = " vote";
    private String emptyString = "";
    /**
     * Starts empty and only setReleaseStatus sets it, to Upcoming or Released; bindDetails reads
     * it to choose the revenue text, so a bind before OMDb answers shows formatted revenue.
     */
    private String releaseStatus = emptyString;


    public DetailFragment() {
        // Required empty public constructor
    }


    /**
     * The values travel in the argument Bundle rather than in fields so they survive the fragment
     * being re-created; onCreate reads them back with the same keys.
     */
    public static DetailFragment newInstance(int itemId, String itemDetail, int mediaType, String imdbId) {
        DetailFragment fragment = new DetailFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_ITEM_ID, itemId);
        args.putInt(ARG_MEDIA_TYPE, mediaType);
        args.putString(ARG_ITEM_DETAIL, itemDetail);
        args.putString(ARG_IMDB_ID, imdbId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Runtime in minutes to text: 0 gives an empty string, under 60 gives e.g. "45 min", otherwise
     * hours plus leftover minutes, e.g. 135 gives hrs 2, mins 135-120=15, so "2h 15min".
     */
    public String formatRuntime(int time) {
        if (time == 0)
            return emptyString;

        if (time < 60)
            return time + " min";
        int hrs = time / 60;
        int mins = time - (hrs * 60);
        return hrs + "h " + mins + "min";
    }

    /**
     * Zero is shown as empty text rather than "$0". Any other amount gets thousands grouping in
     * the default locale, e.g. 1500000 gives "$1,500,000" in an English locale.
     */
    public String formatMoney(long amount) {
        if (amount == 0)
            return emptyString;
        java.text.DecimalFormat formatter = new java.text.DecimalFormat("#,###");
        return "$" + formatter.format(amount);
    }

    /**
     * Needs rootView and context to be set first. Besides finding the views, it creates gson and
     * the request queue, which every later parse and load depends on.
     */
    public void bindViews() {
        similarLayout = rootView.findViewById(R.id.lLSimilar);
        collectionLayout = rootView.findViewById(R.id.lLCollection);
        collectionErrorLayout = rootView.findViewById(R.id.lLCollectionError);
        similarHeader = rootView.findViewById(R.id.tVSimilar);
        collectionInfo = rootView.findViewById(R.id.tVInfoCollection);
        yearHeader = rootView.findViewById(R.id.tVHeader1);
        statusHeader = rootView.findViewById(R.id.tVHeader2);
        budgetHeader = rootView.findViewById(R.id.tVHeader3);
        revenueHeader = rootView.findViewById(R.id.tVHeader4);
        plotView = rootView.findViewById(R.id.wVPlot);
        yearView = rootView.findViewById(R.id.tVYear);
        timeView = rootView.findViewById(R.id.tVTime);
        statusView = rootView.findViewById(R.id.tVStatus);
        budgetView = rootView.findViewById(R.id.tVBudget);
        revenueView = rootView.findViewById(R.id.tVRevenue);
        collectionName = rootView.findViewById(R.id.tVCollectionName);
        metascoreView = rootView.findViewById(R.id.tVMS);
        rottenTomatoesRating = rootView.findViewById(R.id.tVRatingTM);
        metascoreRating = rootView.findViewById(R.id.tVRatingMS);
        tmdbVotes = rootView.findViewById(R.id.tVTMDBVotes);
        imdbVotes = rootView.findViewById(R.id.tVIMDBVotes);
        traktVotes = rootView.findViewById(R.id.tVTraktVotes);
        tmdbRating = rootView.findViewById(R.id.tVRatingTMDB);
        imdbRating = rootView.findViewById(R.id.tVRatingIMDB);
        traktRating = rootView.findViewById(R.id.tVRatingTrakt);

        gson = new Gson();
        similarList = rootView.findViewById(R.id.rVSimilar);

        requestQueue = Volley.newRequestQueue(context);

        collectionList = rootView.findViewById(R.id.rVCollection);


    }

    /**
     * Looks up OMDb by imdbId. A successful answer writes the release date, recomputes
     * releaseStatus for movies and fills the rating views. A failure without a response body does
     * nothing, so those views keep their layout text.
     */
    public void loadOmdb(final String apiKey) {
        String omdbUrl = "https://www.omdbapi.com/?i=" + imdbId + "&plot=half&r=json&apikey=" + apiKey;
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
                omdbUrl,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // OMDb marks an answer it could not serve with a Response other than
                            // True; in that case no view is touched.
                            if (response.getString("Response").equalsIgnoreCase("True")) {
                                String releaseDate = response.getString("Released");
                                yearView.setText(releaseDate);
                                if (mediaType == 1) {
                                    setReleaseStatus(releaseDate);
                                    // Rebound so the revenue reads the status that just arrived.
                                    bindDetails();
                                }
                                parseRatings(response);
                            }
                        } catch (JSONException exc) {
                            exc.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        NetworkResponse networkResponse = error.networkResponse;
                        if (networkResponse != null && networkResponse.data != null) {
                            String errorJson = new String(networkResponse.data);
                            try {
                                String errorReason = new JSONObject(errorJson).getString("Error");
                                // Only a request-limit error while the empty key is in use sends
                                // the request again, with the same empty key; any other error is
                                // dropped.
                                if (errorReason.equalsIgnoreCase("Request limit reached!") && apiKey.equals("")) {
                                    loadOmdb("");
                                }
                            } catch (JSONException exc) {
                                exc.printStackTrace();
                            }
                        }
                    }
                });
        AppUtils.applyRetryPolicy(request);
        requestQueue.add(request);
    }

    /**
     * Fills the horizontal similar row from at most seven parsed items. Nested scrolling is off so
     * the row does not drive nested scrolling of the view around it.
     */
    public void showSimilar(JSONArray movies) throws JSONException {

        similarList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        CollectionAdapter adapter;

        adapter = new CollectionAdapter(context, parseSimilar(movies), mediaType);

        similarList.setAdapter(adapter);

        similarList.setNestedScrollingEnabled(false);

    }

    /**
     * Takes only the first Rotten Tomatoes entry in Ratings, then the IMDb rating, IMDb votes and
     * Metascore. An empty value leaves that view's text unchanged. A missing key throws, and
     * onResponse catches it, so later fields are not set.
     */
    public void parseRatings(JSONObject omdbResponse) throws JSONException {
        JSONArray ratings = omdbResponse.getJSONArray("Ratings");
        JSONObject ratingObject;
        for (int i = 0; i < ratings.length(); i++) {
            ratingObject = ratings.getJSONObject(i);
            String source = ratingObject.getString("Source");
            if (source.equalsIgnoreCase("Rotten Tomatoes")) {
                rottenTomatoesRating.setText(ratingObject.getString("Value"));
                break;
            }
        }
        String imdbRatingValue = omdbResponse.getString("imdbRating");
        String imdbVotesValue = omdbResponse.getString("imdbVotes");
        if (!imdbRatingValue.equalsIgnoreCase(""))
            imdbRating.setText(imdbRatingValue);
        if (!imdbVotesValue.equalsIgnoreCase(""))
            imdbVotes.setText(imdbVotesValue + voteSuffix);

        String metascore = omdbResponse.getString("Metascore");
        if (!metascore.equalsIgnoreCase("")) {
            metascoreRating.setText(metascore);
            metascoreView.setText(metascore);
        }
    }

    /**
     * Caps the list at the first seven entries: 20 results give 7 DTOs, 3 give 3. The raw List
     * holds MovieModelDTO on the movie path and TvModelDTO otherwise, and showSimilar passes
     * mediaType to the adapter alongside it.
     */
    public List parseSimilar(JSONArray items) throws JSONException {
        int size = items.length();
        if (size > 7)
            size = 7;
        List records = new ArrayList<>();
        if (mediaType == 1) {
            JSONObject object;
            MovieModelDTO movie;
            for (int i = 0; i < size; i++) {
                object = items.getJSONObject(i);
                movie = gson.fromJson(object.toString(), MovieModelDTO.class);
                records.add(movie);
            }
        } else {
            JSONObject object;
            TvModelDTO tv;
            for (int i = 0; i < size; i++) {
                object = items.getJSONObject(i);
                tv = gson.fromJson(object.toString(), TvModelDTO.class);
                records.add(tv);
            }
        }


        return records;
    }

    /**
     * Uses gson and the header views from bindViews. For TV the same four info rows are
     * relabelled, because bindDetails fills them with first-air date, season count, series status
     * and series type instead of year, release status, budget and revenue.
     */
    public void parseDetails() {
        if (mediaType == 1) {

            movieDetail = gson.fromJson(detailJson, MovieDetailDTO.class);

            traktRatingsUrl = "https://api.trakt.tv/movies/" + imdbId + "/ratings";

            apiBaseUrl = "https://api.themoviedb.org/3/movie/";


        } else {

            tvDetail = gson.fromJson(detailJson, TvDetailModelDTO.class);

            traktRatingsUrl = "https://api.trakt.tv/shows/" + imdbId + "/ratings";

            apiBaseUrl = "https://api.themoviedb.org/3/tv/";
            yearHeader.setText("First aired in");
            statusHeader.setText("Total seasons");
            budgetHeader.setText("Series status");
            revenueHeader.setText("Series type");
        }

        // Built from the base URL chosen above, e.g. itemId 550 on the movie path gives
        // ".../3/movie/550/similar?api_key=...".
        similarUrl = apiBaseUrl + itemId + "/similar?api_key=YOUR_TMDB_API_KEY";
    }

    /**
     * Parses OMDb dates such as "16 Jul 2010" with US month names; a date after now gives
     * Upcoming, otherwise Released. If parsing fails, the previous releaseStatus, possibly still
     * empty, is written to statusView anyway. A null or empty date changes nothing.
     */
    public void setReleaseStatus(String date) {
        if (date != null && !date.equals("")) {
            try {
                SimpleDateFormat format = new SimpleDateFormat("dd MMM yyyy", Locale.US);
                Date now = new Date();
                Date releaseDate = format.parse(date);
                releaseStatus = releaseDate.after(now) ? "Upcoming" : "Released";
            } catch (ParseException e) {
                e.printStackTrace();
            }
            statusView.setText(releaseStatus);
        }
    }

    /**
     * The three loads only queue work or fill views, so bindDetails runs right away with whatever
     * releaseStatus holds now. For movies the OMDb callback runs bindDetails again once the status
     * is known.
     */
    public void loadData() {
        loadCollection();
        loadTraktRating();
        loadOmdb("");
        bindDetails();
    }

    /**
     * Trakt gives a 0–10 rating, which is scaled to a rounded percentage, e.g. 7.46 becomes 74.6,
     * then "75%". Errors are ignored, and the request headers come from AppUtils through the
     * getHeaders override.
     */
    public void loadTraktRating() {
        JsonObjectRequest traktRequest = new JsonObjectRequest(Request.Method.GET,
                traktRatingsUrl,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            double rating = response.getDouble("rating") * 10;
                            traktRating.setText(String.valueOf(Math.round(rating)) + "%");
                            traktVotes.setText(response.getString("votes") + voteSuffix);
                        } catch (JSONException exc) {
                            exc.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }) {
            @Override
            public java.util.Map<String, String> getHeaders() {
                return AppUtils.getTraktHeaders();
            }
        };
        AppUtils.applyRetryPolicy(traktRequest);
        requestQueue.add(traktRequest);
    }

    /**
     * Writes the TMDB-derived values into the shared info views. It can run more than once, and
     * each call overwrites the same views from the same DTO.
     */
    public void bindDetails() {
        String plot, revenue, budget, voteAverage, votes;
        int time;
        if (mediaType == 1) {

            plot = movieDetail.getOverview();
            budget = formatMoney(movieDetail.getBudget());
            time = movieDetail.getRuntime();
            voteAverage = String.valueOf(movieDetail.getVote_average());
            votes = String.valueOf(movieDetail.getVote_count()) + voteSuffix;
            // Only an Upcoming status replaces revenue with "Not Released". An empty or Released
            // status shows the formatted revenue, which is empty when the revenue is 0.
            if (releaseStatus.equals("Upcoming"))
                revenue = "Not Released";
            else
                revenue = formatMoney(movieDetail.getRevenue());
        } else {
            plot = tvDetail.getOverview();
            budget = tvDetail.getStatus();
            String seasonSuffix = emptyString;
            int seasons = tvDetail.getNumber_of_seasons();
            // Unless the series has Ended, the status text is replaced by the current season
            // ordinal, e.g. 2 seasons give "2nd Season" and 5 give "5th Season"; 0 seasons gets no
            // suffix, giving "0 Season".
            if (!budget.equalsIgnoreCase("Ended")) {
                if (seasons == 1)
                    seasonSuffix = "st";
                else if (seasons == 2)
                    seasonSuffix = "nd";
                else if (seasons == 3)
                    seasonSuffix = "rd";
                else if (seasons > 3)
                    seasonSuffix = "th";

                budget = "" + tvDetail.getNumber_of_seasons() + seasonSuffix + " Season";
            }

            revenue = tvDetail.getType();
            voteAverage = String.valueOf(tvDetail.getVote_average());
            votes = String.valueOf(tvDetail.getVote_count()) + voteSuffix;

            // Only the first listed episode runtime is shown; an empty list gives 0, which
            // formatRuntime shows as empty text.
            if (tvDetail.getEpisode_run_time().size() > 0)
                time = tvDetail.getEpisode_run_time().get(0);
            else
                time = 0;

            // On the TV path statusView shows the plain season count, under the "Total seasons"
            // header set in parseDetails.
            statusView.setText(String.valueOf(tvDetail.getNumber_of_seasons()));

        }


        // TextUtils.isEmpty also treats null as empty, so null DTO fields become empty strings and
        // String.format below never prints "null" for the plot.
        plot = TextUtils.isEmpty(plot) ? emptyString : plot;
        budget = TextUtils.isEmpty(budget) ? emptyString : budget;
        revenue = TextUtils.isEmpty(revenue) ? emptyString : revenue;


        tmdbRating.setText(voteAverage);
        tmdbVotes.setText(votes);

        plotView.getSettings().setDefaultFontSize(14);
        // The plot is wrapped in an HTML body so the WebView can justify the text, which a
        // TextView here would not do.
        plotView.loadDataWithBaseURL(null, String.format("<html><body style=\"text-align:justify\"> %s </body></html>", plot), "text/html", "utf-8", null);
        timeView.setText(formatRuntime(time));
        budgetView.setText(budget);
        revenueView.setText(revenue);
    }

    /**
     * A movie that belongs to a collection fetches that collection's parts asynchronously. A TV
     * show lists its seasons straight from the detail DTO, using adapter type 3. Otherwise the
     * collection section is hidden.
     */
    public void loadCollection() {
        boolean hasCollection = false;
        if (mediaType == 1) {
            MovieDetailDTO.BelongsToCollection belongs = movieDetail.getBelongs_to_collection();
            if (belongs != null) {
                hasCollection = true;
                collectionLayout.setVisibility(View.VISIBLE);
                collectionUrl = "https://api.themoviedb.org/3/collection/" + belongs.getId() + "?api_key=YOUR_TMDB_API_KEY";
                loadCollectionParts();
            }
        } else {
            List<TvDetailModelDTO.SeasonsBean> seasons = tvDetail.getSeasons();
            if (seasons != null && seasons.size() > 0) {
                hasCollection = true;
                collectionName.setText(tvDetail.getName() + " Seasons");

                collectionLayout.setVisibility(View.VISIBLE);

                // Writes the show's id and name to the default preferences; each apply() on the
                // shared editor starts its own asynchronous write.
                SharedPreferences.Editor editor = AppUtils.getDefaultPreferences(context).edit();
                editor.putInt("tvId", tvDetail.getId()).apply();
                editor.putString("tvName", tvDetail.getName()).apply();

                collectionList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                CollectionAdapter adapter;

                adapter = new CollectionAdapter(context, seasons, 3);

                collectionList.setAdapter(adapter);

                collectionList.setNestedScrollingEnabled(false);
            }
        }
        if (!hasCollection)
            collectionLayout.setVisibility(View.GONE);
    }

    /**
     * Needs collectionUrl from loadCollection. The parts are sorted by comparing release_date
     * strings; a pair where either date is null compares equal, and Collections.sort is stable, so
     * such items keep their relative order. A failed request hides the list and shows the error
     * text instead.
     */
    public void loadCollectionParts() {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, collectionUrl, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {

                    collectionName.setText(response.getString("name"));

                    JSONArray movies = response.getJSONArray("parts");
                    List<MovieModelDTO> records = new ArrayList<>();
                    MovieModelDTO movie;
                    JSONObject object;
                    for (int i = 0; i < movies.length(); i++) {
                        object = movies.getJSONObject(i);
                        movie = gson.fromJson(object.toString(), MovieModelDTO.class);
                        records.add(movie);
                    }

                    Collections.sort(records, new Comparator() {
                        @Override
                        public int compare(Object one, Object two) {
                            return compareReleaseDates((MovieModelDTO) one, (MovieModelDTO) two);
                        }

                        public int compareReleaseDates(MovieModelDTO one, MovieModelDTO two) {
                            if (one.getRelease_date() != null && two.getRelease_date() != null)
                                return one.getRelease_date().compareTo(two.getRelease_date());
                            return 0;
                        }


                    });

                    collectionList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                    CollectionAdapter adapter = new CollectionAdapter(context, records, 1);

                    collectionList.setAdapter(adapter);

                    collectionList.setNestedScrollingEnabled(false);


                } catch (JSONException exc) {
                    exc.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                collectionList.setVisibility(View.GONE);
                collectionInfo.setText(AppUtils.getErrorMessage(error));
                collectionErrorLayout.setVisibility(View.VISIBLE);
            }
        });
        requestQueue.add(request);
    }

    /**
     * If TMDB returns no similar titles, similarUrl is switched to the popular list for the same
     * media type and the request is sent again. A network error hides the row and puts the message
     * into the section header.
     */
    public void loadSimilar() {
        JsonObjectRequest similarRequest = new JsonObjectRequest(Request.Method.GET,
                similarUrl,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONArray results = response.getJSONArray("results");
                            if (results.length() > 0) {
                                showSimilar(results);
                            } else {
                                similarUrl = apiBaseUrl + "popular?api_key=YOUR_TMDB_API_KEY";
                                loadSimilar();
                            }
                        } catch (JSONException exc) {
                            exc.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        similarList.setVisibility(View.GONE);
                        similarHeader.setText(AppUtils.getErrorMessage(error));
                        similarLayout.setVisibility(View.VISIBLE);
                    }
                });
        AppUtils.applyRetryPolicy(similarRequest);
        requestQueue.add(similarRequest);
    }

    /**
     * Reads back the arguments from newInstance. Without arguments every field keeps its default,
     * so mediaType 0 sends the fragment down the TV path.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            itemId = getArguments().getInt(ARG_ITEM_ID);
            mediaType = getArguments().getInt(ARG_MEDIA_TYPE);
            detailJson = getArguments().getString(ARG_ITEM_DETAIL);
            imdbId = getArguments().getString(ARG_IMDB_ID);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_details, container, false);

        // context is taken from the inflated view so it exists before bindViews builds the request
        // queue with it.
        context = rootView.getContext();

        bindViews();
        parseDetails();
        loadData();
        loadSimilar();
        return rootView;
    }

    /**
     * Stops the queue's dispatchers; if the view is created again, bindViews makes a new queue.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        requestQueue.stop();
    }


}
