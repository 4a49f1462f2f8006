/*
 * Shows a grid of popular movies or TV shows from the TMDB discover endpoint, filtered by a media
 * type and a genre chosen in two spinners. Genre lists come from JSON strings kept in default
 * shared preferences. Picking a genre resets paging, buildUrl turns the spinners and page into the
 * request url, and fetchResults sends it through a Volley queue and parses each result with Gson.
 * The fields mediaType, page, isFirstPage and items carry state between these steps: the first
 * page replaces the grid, and later pages, requested by scrolling to the end, are appended.
 * buildUrl must run before fetchResults, which only reads the stored url.
 */
package com.example.habib.moviehunt.activities;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.example.habib.moviehunt.DTOs.MovieModelDTO;
import com.example.habib.moviehunt.DTOs.TvModelDTO;
import com.example.habib.moviehunt.adapters.MediaGridAdapter;
import com.example.habib.moviehunt.utilities.AppUtils;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.appevents.AppEventsLogger;
import com.google.gson.Gson;
import com.moviehunt.v2.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the selection listener of both spinners, so onItemSelected tells them apart
 * by view id.
 */
public class GenreActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {

    private RecyclerView genreList;
    private Spinner mediaSpinner, genreSpinner;
    private String tvLabel, movieLabel;
    /**
     * 1 selects movies and 0 selects TV; it picks both the discover path in buildUrl and the DTO
     * class used when parsing.
     */
    private int mediaType = 1;
    /**
     * Page number sent to the API; it starts at 1, grows by one per scroll-triggered load and
     * drops back by one when such a load fails.
     */
    private int page = 1;
    private GenreActivity context = this;

    private ImageView infoImage;
    private TextView infoText, loadMoreText;

    private LinearLayout emptyLayout;
    private SwipeRefreshLayout refreshLayout;
    private SharedPreferences preferences;
    private JSONArray genres;
    private MediaGridAdapter adapter;
    /**
     * Raw list holding every result shown so far; the first page replaces it and later pages are
     * appended to the same list that is handed to the adapter.
     */
    private List items;
    /**
     * True until a non-empty first page is shown; it decides whether a response replaces the grid
     * or extends it, and whether an error fills the whole screen or only the load-more text.
     */
    private boolean isFirstPage = true;
    private String url;
    private RequestQueue requestQueue;
    private Gson gson;
    /**
     * Ends with with_genres= so a genre id appended right after it becomes the filter value; with
     * no id the parameter is left blank.
     */
    private String sortQuery = "&sort_by=popularity.desc&with_genres=";
    private String anyGenre = "Any";

    /**
     * Colors the app bar with the color string saved under globalColorString. On Lollipop and
     * later, where setStatusBarColor exists, it also colors the status bar with a darker shade
     * from AppUtils. It reads preferences, so bindViews must run first.
     */
    public void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Genre");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        AppBarLayout appBar = findViewById(R.id.appBar);
        String globalColor = preferences.getString("globalColorString", "");
        appBar.setBackgroundColor(Color.parseColor(globalColor));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(AppUtils.getDarkerColor(Color.parseColor(globalColor)));
        }
    }

    /**
     * Reads the preference entry named by genreKey as a JSON object and keeps its genres array for
     * buildUrl's name-to-id lookup. It fills the genre spinner with anyGenre followed by each
     * readable genre name in array order. An entry whose name cannot be read is skipped, so
     * spinner positions need not match array indexes, which is why buildUrl matches by name.
     */
    public void loadGenres(String genreKey) {
        //load the jsonArray object from preferences
        try {
            JSONObject object = new JSONObject(preferences.getString(genreKey, ""));
            genres = object.getJSONArray("genres");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //put all genre names in a list
        List<String> genreList = new ArrayList<>();
        genreList.add(anyGenre);
        for (int i = 0; i < genres.length(); i++) {
            try {
                genreList.add(genres.getJSONObject(i).getString("name"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        //set the list as spinner items
        ArrayAdapter genreAdapter = new ArrayAdapter<>(context, R.layout.row_spinner_item, genreList);
        // loadGenres itself starts no request; a fetch follows only from the genre spinner's
        // selection callback.
        genreSpinner.setAdapter(genreAdapter);
    }

    /**
     * Handles only a first page. A non-empty list gets a fresh three-column grid and adapter,
     * resets the bottom margin and hides the empty and load-more views. An empty list shows the
     * no-result message and keeps isFirstPage true, so a later swipe refresh, allowed only while
     * that message shows, loads page one again.
     */
    @SuppressLint("SetTextI18n")
    public void showResults(List resultList) {
        if (resultList.size() > 0) {
            GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
            adapter = new MediaGridAdapter(context, resultList,
                    mediaType);
            genreList.setLayoutManager(layoutManager);
            genreList.setAdapter(adapter);
            setListBottomMargin(false);
            emptyLayout.setVisibility(View.GONE);
            loadMoreText.setVisibility(View.GONE);
            genreList.setVisibility(View.VISIBLE);
            isFirstPage = false;
        } else {
            infoImage.setImageResource(R.drawable.file_text);
            infoText.setText("No result found!");
            emptyLayout.setVisibility(View.VISIBLE);
            genreList.setVisibility(View.GONE);
        }
        refreshLayout.setRefreshing(false);
    }

    /**
     * Sets margins in pixels: 4 on every side, with the bottom raised to 160 when addMargin is
     * true, as the error path does while the load-more message is visible.
     */
    public void setListBottomMargin(boolean addMargin) {
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams)
                genreList.getLayoutParams();
        marginLayoutParams.setMargins(4, 4, 4, addMargin ? 160 : 4);
        genreList.setLayoutParams(marginLayoutParams);
    }

    /**
     * Besides looking up views, creates the Gson instance, request queue and preferences that the
     * later setup methods depend on, and installs the refresh and paging listeners.
     */
    public void bindViews() {
        infoText = findViewById(R.id.tVInfo);
        infoImage = findViewById(R.id.iVInfo);
        genreList = findViewById(R.id.rvGenre);
        refreshLayout = findViewById(R.id.refresh);
        emptyLayout = findViewById(R.id.lLNotAvail);
        loadMoreText = findViewById(R.id.tVLoadMore);
        mediaSpinner = findViewById(R.id.spinnerMedia);
        genreSpinner = findViewById(R.id.spinnerGenres);
        gson = new Gson();
        tvLabel = getString(R.string.tv);
        movieLabel = getString(R.string.movie);
        requestQueue = Volley.newRequestQueue(context);
        preferences = AppUtils.getDefaultPreferences(context);
        AppEventsLogger.newLogger(context).logEvent("GenreActivity Launched");
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull only retries while the empty or error view is up; over a filled grid it
                // just stops the indicator, so loaded pages are not fetched again.
                if (emptyLayout.getVisibility() == View.VISIBLE) {
                    fetchResults();
                } else {
                    refreshLayout.setRefreshing(false);
                }
            }
        });
        genreList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only downward scrolls can ask for more.
                if (dy > 0) {
                    // The grid's GridLayoutManager is a LinearLayoutManager subclass, so this cast
                    // holds.
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView
                            .getLayoutManager();
                    int visibleItemCount = layoutManager.getChildCount();
                    int totalItemCount = layoutManager.getItemCount();
                    int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                    // Loads the next page once the last item is on screen: with 20 items, the
                    // first visible at 12 and 9 children visible, 12 + 9 = 21 reaches 20. The
                    // refreshing flag, set by fetchResults until a response or error arrives,
                    // keeps one scroll from firing several page requests.
                    if ((visibleItemCount + firstVisibleItem >= totalItemCount) &&
                            !refreshLayout.isRefreshing()) {
                        page++;
                        buildUrl();
                        fetchResults();
                    }
                }
            }
        });
    }


    /**
     * Adds a Facebook banner to banner_container and loads it. On error it passes the adView view
     * to AppUtils.loadAd and shows the error message in a toast.
     */
    public void loadBannerAd() {
        com.facebook.ads.AdView adView = new com.facebook.ads.AdView(this, "YOUR_PLACEMENT_ID",
                AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = findViewById(R.id.banner_container);
        adContainer.addView(adView);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                AppUtils.loadAd(findViewById(R.id.adView), context);
                Toast.makeText(context, "Error: " + adError.getErrorMessage(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        adView.loadAd();
    }

    /**
     * Offers movie first and TV second, so the default selection matches the initial mediaType of
     * 1; both spinners report to this activity.
     */
    public void setupSpinners() {
        List<String> items = new ArrayList<>();
        items.add(movieLabel);
        items.add(tvLabel);
        ArrayAdapter<String> itemAdapter = new ArrayAdapter<>(context, R.layout.row_spinner_item,
                items);
        mediaSpinner.setAdapter(itemAdapter);
        mediaSpinner.setOnItemSelectedListener(context);
        genreSpinner.setOnItemSelectedListener(context);
    }

    /**
     * Looks up the selected genre's id by exact name, with the last match winning, and leaves it
     * empty for anyGenre. It then builds a discover url with the current page. For movies with id
     * 28 on page 2 the tail reads &sort_by=popularity.desc&with_genres=28&page=2; TV adds
     * &include_null_first_air_dates=false after the id.
     */
    public void buildUrl() {
        String baseUrl;
        String selectedGenre = genreSpinner.getSelectedItem().toString();
        String selectedGenreId = "";
        if (!selectedGenre.equalsIgnoreCase(anyGenre)) {
            try {
                for (int i = 0; i < genres.length(); i++) {
                    JSONObject object = genres.getJSONObject(i);
                    if (object.getString("name").equals(selectedGenre)) {
                        selectedGenreId = String.valueOf(object.getInt("id"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        String urlSuffix = selectedGenreId;
        if (mediaType == 1) {
            baseUrl = "https://api.themoviedb.org/3/discover/movie?api_key=" +
                    "YOUR_API_KEY" + sortQuery;
        } else {
            // For TV the id goes into baseUrl, and urlSuffix holds the air-date flag instead.
            baseUrl = "https://api.themoviedb.org/3/discover/tv?api_key=" +
                    "YOUR_API_KEY" + sortQuery + selectedGenreId;

            urlSuffix = "&include_null_first_air_dates=false";
        }

        url = baseUrl + urlSuffix;
        url = url + "&page=" + page;
    }

    /**
     * Sends a GET for the current url. Turning the refresh indicator on here also blocks scroll
     * paging until a listener turns it off.
     */
    public void fetchResults() {
        refreshLayout.setRefreshing(true);
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET,
                url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray results = response.getJSONArray("results");
                    List resultsList = new ArrayList();
                    // mediaType is read when the response arrives, not when the request was sent.
                    if (mediaType == 1) {
                        for (int i = 0; i < results.length(); i++) {
                            MovieModelDTO modelDTO = gson.fromJson(results.getJSONObject(i).toString(),
                                    MovieModelDTO.class);
                            resultsList.add(modelDTO);
                        }
                    } else if (mediaType == 0) {
                        for (int i = 0; i < results.length(); i++) {
                            TvModelDTO modelDTO = gson.fromJson(results.getJSONObject(i).toString(),
                                    TvModelDTO.class);
                            resultsList.add(modelDTO);
                        }
                    }
                    // A first page replaces items and rebuilds the grid through showResults. Later
                    // pages are appended to the same list, given to the existing adapter and
                    // redrawn with notifyDataSetChanged.
                    if (isFirstPage) {
                        items = resultsList;
                        showResults(items);
                    } else {
                        for (int i = 0; i < resultsList.size(); i++) {
                            items.add(resultsList.get(i));
                        }
                        setListBottomMargin(false);
                        adapter.updateItems(items);
                        adapter.notifyDataSetChanged();
                        loadMoreText.setVisibility(View.GONE);
                        refreshLayout.setRefreshing(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        refreshLayout.setRefreshing(false);
                        // On the first page the failure replaces the grid with the error view and
                        // AppUtils' message; on later pages the loaded items stay and the message
                        // goes into the load-more text.
                        if (isFirstPage) {
                            infoImage.setImageResource(R.drawable.something_wrong);
                            infoText.setText(AppUtils.getErrorMessage(error));
                            emptyLayout.setVisibility(View.VISIBLE);
                            genreList.setVisibility(View.GONE);
                        } else {
                            // The next scroll asks for the failed page again.
                            page--;
                            setListBottomMargin(true);
                            loadMoreText.setText(AppUtils.getErrorMessage(error));
                            loadMoreText.setVisibility(View.VISIBLE);
                        }
                    }
                });

        // A new fetch drops a page still pending from the genre shown before.
        requestQueue.cancelAll(context);
        // The tag must match what cancelAll receives, so the next fetch can drop this request too.
        jsonRequest.setTag(context);
        AppUtils.applyRetryPolicy(jsonRequest);
        requestQueue.add(jsonRequest);
    }


    /**
     * The order matters: bindViews creates the preferences and labels used by setupToolbar and
     * setupSpinners, and loadGenres needs the bound genre spinner. Movie genres load first,
     * matching the default mediaType.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_genre);
        bindViews();
        loadBannerAd();
        setupToolbar();
        setupSpinners();
        loadGenres("movieGenre");
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Both spinners share this listener, so the view id decides the action.
        switch (parent.getId()) {
            case R.id.spinnerMedia:
                if (mediaSpinner.getSelectedItem().toString().equals(movieLabel)) {
                    // The genre list reloads only when the type actually changes, so the first
                    // movie selection at start does nothing here.
                    if (mediaType != 1) {
                        mediaType = 1;
                        loadGenres("movieGenre");
                    }
                } else if (mediaType != 0) {
                    mediaType = 0;
                    loadGenres("tvGenre");
                }
                break;
            // Any genre pick starts over at page one and replaces the grid.
            case R.id.spinnerGenres:
                isFirstPage = true;
                page = 1;
                buildUrl();
                fetchResults();
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the activity.
        if (item.getItemId() == android.R.id.home) {
            this.finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        requestQueue.stop();
    }

}
