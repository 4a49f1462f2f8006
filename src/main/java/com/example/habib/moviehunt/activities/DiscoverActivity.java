/*
 * Shows a three-column grid of movies from the TMDB discover endpoint, with a sort dialog, a
 * slide-up filter panel and infinite scrolling. onCreate binds the views, fills the filter
 * spinners from a genre list cached in preferences, builds the sort dialog and then calls
 * resetAndLoad for the first page. Every query change follows the same path: reset page and
 * firstPage, rebuild discoverUrl with buildDiscoverUrl, then call fetchMovies. firstPage decides
 * whether a response replaces the grid or is appended to movies. The refresh spinner's state
 * doubles as the "request in flight" flag that the scroll listener checks. A typed person name is
 * looked up through a delayed, cancellable search, and the picked person's id goes into personId
 * for the next URL.
 */
package com.example.habib.moviehunt.activities;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.ListPopupWindow;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.example.habib.moviehunt.DTOs.CastClass;
import com.example.habib.moviehunt.DTOs.MovieModelDTO;
import com.example.habib.moviehunt.adapters.MediaGridAdapter;
import com.example.habib.moviehunt.adapters.PopupAdapter;
import com.example.habib.moviehunt.utilities.AppUtils;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.google.gson.Gson;
import com.moviehunt.v2.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({"unchecked", "unused"})
public class DiscoverActivity extends AppCompatActivity implements
        View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private DiscoverActivity activity;
    private ImageView infoImage;
    private AlertDialog sortDialog;
    private Gson gson;
    // Latest person search results; popup positions index into this list because the popup adapter
    // is built from it.
    private List<CastClass> persons;
    // All movies loaded so far for the current query, across pages; replaced on a first page,
    // appended to on later ones.
    private List movies;
    private MediaGridAdapter movieAdapter;
    private LinearLayout filterLayout, notAvailLayout;
    private View filterView;
    private TextView infoText,loadMoreText;
    private Spinner spinnerTo;
    private Spinner spinnerFrom;
    private Spinner spinnerGenre;
    private Spinner spinnerRating;
    private EditText peopleNameField;
    private ListPopupWindow personPopup;
    private ProgressBar nameLoadBar;
    private RequestQueue requestQueue;
    private Handler searchHandler = new Handler();
    private RecyclerView discoverList;
    private SwipeRefreshLayout refreshLayout;

    private String discoverUrl;
    private JSONArray genres;

    // filterState is 0 while the filter panel is hidden and 1 while it is shown; page is the TMDB
    // page written at the end of discoverUrl.
    private int filterState = 0, page = 1;

    // suppressSearch skips the one text change caused by filling in a picked name. firstPage true
    // means the next response replaces the grid instead of extending it.
    private boolean suppressSearch = false, firstPage = true;

    // An empty personId adds no person value to the URL; searchTag marks person-search requests so
    // pending ones can be cancelled.
    private String anyOption = "Any", personId = "", searchTag = "searchTag",
            sortBy, defaultSortBy = "popularity.desc";

    private RadioButton popularityButton, titleButton, releaseDateButton, revenueButton;


    // sortBy needs a value before the first buildDiscoverUrl, which runs from onCreate before any
    // radio button is touched.
    public DiscoverActivity() {
        activity = this;
        sortBy = defaultSortBy;
    }

    // Switching the radio choice also fires for the button losing its check. The isChecked guards
    // keep that call from changing sortBy, and only the call for the checked button reloads.
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (compoundButton.getId()) {
            case R.id.rBPopularity:
                if (popularityButton.isChecked()) {
                    sortBy = defaultSortBy;
                }
                break;

            case R.id.rBReleaseDate:
                if (releaseDateButton.isChecked()) {
                    sortBy = "release_date.desc";
                }
                break;

            case R.id.rBRevenue:
                if (revenueButton.isChecked()) {
                    sortBy = "revenue.desc";
                }
                break;

            case R.id.rBTitle:
                if (titleButton.isChecked()) {
                    sortBy = "original_title.asc";
                }
                break;
        }

        if (!isChecked) {
            return;
        }

        // A new sort starts again from page 1, so the response replaces the grid rather than being
        // appended to the old ordering.
        page = 1;
        firstPage = true;
        buildDiscoverUrl(false);
        fetchMovies();
        sortDialog.dismiss();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lLDiscSort:
                sortDialog.show();
                break;

            case R.id.lLDiscFilter:
                // Toggles the panel. hideFilter also resets filterState, so closing from the card
                // or back button keeps this toggle in step.
                if (filterState == 0) {
                    filterState = 1;
                    showFilter();
                } else {
                    hideFilter();
                    filterState = 0;
                }
                break;

            case R.id.cVFilterCLose:
                hideFilter();
                break;

            // Applying filters passes false so the From year is read; on the first fetch it is
            // left empty.
            case R.id.buttonFilter:

                firstPage = true;
                page = 1;
                buildDiscoverUrl(false);
                hideFilter();
                fetchMovies();
                break;

            case R.id.eTPeopleName:
                // Selecting the whole name on tap lets new typing replace it, which the watcher
                // then treats as a fresh search.
                peopleNameField.selectAll();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_discover);
        setupToolbar();
        bindViews();
        loadBannerAd();
        setupFilterViews();
        buildSortDialog();
        resetAndLoad();
    }

    public void setupToolbar() {
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setTitle("Discover");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        AppBarLayout appBarLayout = findViewById(R.id.appBar);
        SharedPreferences preferences = AppUtils.getDefaultPreferences(activity);
        String globalColor = preferences.getString("globalColorString", "");

        // The app bar uses the color stored under "globalColorString", and the status bar below
        // uses a darker shade of the same color.
        appBarLayout.setBackgroundColor(Color.parseColor(globalColor));

        // api version >= 21, set status bar color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(AppUtils.getDarkerColor(Color.parseColor(globalColor)));

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open filter panel first and leaves the screen only when the panel is
        // already hidden.
        if (filterLayout.getVisibility() == View.VISIBLE) {
            hideFilter();
        } else {
            finish();
        }
    }

    public void bindViews() {
        infoText = findViewById(R.id.tVInfo);
        infoImage = findViewById(R.id.iVInfo);
        refreshLayout = findViewById(R.id.refresh);
        loadMoreText = findViewById(R.id.tVLoadMore);
        discoverList = findViewById(R.id.rvDiscover);
        notAvailLayout = findViewById(R.id.lLNotAvail);
        filterView = findViewById(R.id.filterInclude);
        filterLayout = findViewById(R.id.lLFilterLayout);

        LinearLayout sortLayout, filterToggleLayout;
        CardView closeFilterView;

        sortLayout = findViewById(R.id.lLDiscSort);
        filterToggleLayout = findViewById(R.id.lLDiscFilter);
        closeFilterView = findViewById(R.id.cVFilterCLose);

        // One queue serves both movie and person requests and is stopped in onDestroy.
        requestQueue = Volley.newRequestQueue(activity);
        com.facebook.appevents.AppEventsLogger.newLogger(this).logEvent("DiscoverActivity Launched");
        gson = new Gson();
        movies = new ArrayList<>();

        sortLayout.setOnClickListener(this);
        filterToggleLayout.setOnClickListener(this);
        closeFilterView.setOnClickListener(this);

        SharedPreferences preferences = AppUtils.getDefaultPreferences(activity);

        // genres is the "genres" array of the JSON cached under "movieGenre". populateSpinners
        // reads it for names and genreId reads it for ids. On a JSONException only the stack trace
        // is printed and genres is not assigned.
        try {
            genres = new JSONObject(preferences.getString("movieGenre", "")).getJSONArray("genres");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Pull-to-refresh only retries while the empty or error panel is shown. It then
                // refetches the current discoverUrl. Otherwise the spinner is turned off at once.
                if (notAvailLayout.getVisibility() == View.VISIBLE) {
                    fetchMovies();
                } else {
                    refreshLayout.setRefreshing(false);
                }
            }
        });

        discoverList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Only downward scrolls can trigger a load.
                if (dy > 0) {
                    // The cast holds for the GridLayoutManager set in showMovies, since
                    // GridLayoutManager extends LinearLayoutManager.
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                    int visibleItemCount = linearLayoutManager.getChildCount();
                    int totalItemCount = linearLayoutManager.getItemCount();
                    int pastVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();

                    // Infinite scroll: when the last item is on screen, the next page is
                    // requested. For example, with 20 items, the first visible at position 14 and
                    // 6 on screen, 14 + 6 >= 20 triggers it. The refreshing flag works as a lock,
                    // because fetchMovies sets it until a response arrives, so only one page loads
                    // at a time. The next page continues the shown query: only its page changes.
                    if ((visibleItemCount + pastVisibleItem) >= totalItemCount) {
                        if (!refreshLayout.isRefreshing()) {
                            page = page + 1;
                            // buildDiscoverUrl always puts page last, so the anchored pattern
                            // matches. For example, "...&page=2" becomes "...&page=3".
                            discoverUrl = discoverUrl.replaceFirst("&page=\\d+$", "&page=" + page);
                            fetchMovies();
                        }
                    }
                }
            }
        });
    }

    // Adds a banner ad to banner_container and starts loading it. If loading fails, the ad falls
    // back to AppUtils.loadAd on the adView view and the error message is shown as a toast.
    public void loadBannerAd() {
        com.facebook.ads.AdView adView = new com.facebook.ads.AdView(activity,
                "YOUR_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);

        // Find the Ad Container
        LinearLayout adContainer = findViewById(R.id.banner_container);

        // Add the ad view to your activity layout
        adContainer.addView(adView);

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                AppUtils.loadAd(findViewById(R.id.adView), activity);

                // Ad error callback
                Toast.makeText(
                        activity,
                        "Error: " + adError.getErrorMessage(),
                        Toast.LENGTH_LONG).show();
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

    // Writes discoverUrl from the spinners, personId, sortBy and page. With firstFetch true the
    // lower date bound is sent empty. The To spinner defaults to the current year, so the first
    // query ends at today's date. Genre and rating default to "Any", which genreId and ratingValue
    // turn into empty values. From is sent as a bare year, for example "2010", while To always
    // becomes a full date through resolveEndDate. page must stay the last parameter because the
    // scroll listener rewrites it with an end-anchored pattern.
    public void buildDiscoverUrl(boolean firstFetch) {
        String from = "";

        if (!firstFetch)
            from = spinnerFrom.getSelectedItem().toString();

        String to = spinnerTo.getSelectedItem().toString();

        to = resolveEndDate(to);

        String genreName = spinnerGenre.getSelectedItem().toString();
        String ratingValue = spinnerRating.getSelectedItem().toString();

        discoverUrl = "https://api.themoviedb.org/3/discover/movie" +
                "?api_key=YOUR_TMDB_API_KEY" +
                "&primary_release_date.gte=" + from +
                "&primary_release_date.lte=" + to +
                "&with_genres=" + genreId(genreName) +
                "&vote_average.gte=" + ratingValue(ratingValue) +
                "&with_people=" + personId +
                "&sort_by=" + sortBy +
                "&page=" + page;
    }

    public String resolveEndDate(String end) {
        // The current year resolves to today's date, any other year to Dec 31 of that year
        Calendar calendar = Calendar.getInstance();
        String currentYear = String.valueOf(calendar.get(Calendar.YEAR));

        // Month and day are not zero-padded, so month 3 and day 5 give "-3-5".
        if (end.equals(currentYear)) {
            end = calendar.get(Calendar.YEAR) + "-" +
                    (calendar.get(Calendar.MONTH) + 1) + "-" +
                    calendar.get(Calendar.DAY_OF_MONTH);

        } else {

            end = end + "-" + "12" + "-" + "31";
        }

        return end;
    }

    // Scans genres for an entry whose name equals genreName exactly, case-sensitively, and returns
    // its id as a string. If several entries match, the last one wins. "Any", in any case, or no
    // match gives "". A JSONException stops the scan and keeps any id found so far.
    public String genreId(String genreName) {
        String matchedId = "";
        JSONObject jsonObject;

        if (!genreName.equalsIgnoreCase(anyOption)) {
            try {
                for (int i = 0; i < genres.length(); i++) {
                    jsonObject = genres.getJSONObject(i);

                    if (jsonObject.getString("name").equals(genreName)) {
                        matchedId = String.valueOf(jsonObject.getInt("id"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return matchedId;
    }

    // Only the exact "Any" label maps to an empty rating; the digit labels pass through unchanged
    // as the minimum vote average.
    public String ratingValue(String ratingValue) {
        String rating = ratingValue;

        if (rating.equals(anyOption))
            rating = "";

        return rating;
    }

    // Initial load: the URL is built without a From year and page is still 1, so the first
    // response fills the grid.
    public void resetAndLoad() {
        buildDiscoverUrl(true);
        fetchMovies();
    }

    // Builds the sort dialog once; onClick shows it again and onCheckedChanged dismisses it after
    // a choice. The radio buttons are wired to this activity. They must be assigned here before
    // onCheckedChanged can run, because it reads them.
    public void buildSortDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);

        View dialogView = (LayoutInflater.from(activity)).inflate(R.layout.layout_sort_by, null);

        popularityButton = dialogView.findViewById(R.id.rBPopularity);
        titleButton = dialogView.findViewById(R.id.rBTitle);
        releaseDateButton = dialogView.findViewById(R.id.rBReleaseDate);
        revenueButton = dialogView.findViewById(R.id.rBRevenue);

        popularityButton.setOnCheckedChangeListener(this);
        titleButton.setOnCheckedChangeListener(this);
        releaseDateButton.setOnCheckedChangeListener(this);
        revenueButton.setOnCheckedChangeListener(this);

        dialogBuilder.setTitle("Sort By");
        dialogBuilder.setView(dialogView);
        dialogBuilder.setPositiveButton("Close", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Close only dismisses; the current radio choice and sortBy stay as they are.
                dialogInterface.dismiss();
            }
        });

        sortDialog = dialogBuilder.create();
    }

    @SuppressLint("SetTextI18n")
    public void showMovies(List aList) {

        if (aList.size() > 0) {

            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);

            movieAdapter = new MediaGridAdapter(activity, aList, 1);
            discoverList.setLayoutManager(gridLayoutManager);
            discoverList.setAdapter(movieAdapter);
            setListMargin(false);
            notAvailLayout.setVisibility(View.GONE);
            loadMoreText.setVisibility(View.GONE);
            discoverList.setVisibility(View.VISIBLE);
            firstPage = false;
        } else {
            infoImage.setImageResource(R.drawable.file_text);
            infoText.setText("No result found!");
            notAvailLayout.setVisibility(View.VISIBLE);
            discoverList.setVisibility(View.GONE);
        }
        refreshLayout.setRefreshing(false);
    }

    public void setListMargin(boolean addMargin) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) discoverList.getLayoutParams();
        // setMargins works in pixels. The 160 bottom margin leaves room for the load-more error
        // text under the list.
        params.setMargins(4, 4, 4, addMargin ? 160 : 4);

        discoverList.setLayoutParams(params);
    }

    // Shown only for person-search outcomes. OK reselects the name field so the user can type a
    // different name straight away.
    public void showError(String errorMessage) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        alertDialogBuilder.setTitle("Error!");
        alertDialogBuilder.setMessage(errorMessage);
        alertDialogBuilder.setCancelable(true);
        alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                peopleNameField.selectAll();
            }
        });

        alertDialogBuilder.show();
    }

    public void setupFilterViews() {
        spinnerTo = findViewById(R.id.spinnerTo);
        spinnerFrom = findViewById(R.id.spinnerFrom);
        spinnerGenre = findViewById(R.id.spinnerGenre);
        spinnerRating = findViewById(R.id.spinnerRating);

        peopleNameField = findViewById(R.id.eTPeopleName);
        nameLoadBar = findViewById(R.id.pBNameLoad);
        // Suggestion popup for person search, anchored under the name field with a fixed 900-pixel
        // width.
        personPopup = new ListPopupWindow(activity);

        personPopup.setAnchorView(peopleNameField);
        personPopup.setWidth(900);

        Button filterButton = findViewById(R.id.buttonFilter);
        filterButton.setOnClickListener(this);

        populateSpinners();
        setupNameWatcher();

        personPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Set before setText so the watcher ignores the change that setText itself
                // triggers. Otherwise it would clear personId and search again.
                suppressSearch = true;
                personPopup.dismiss();

                CastClass person = persons.get(i);
                // The picked person's id is used by the next buildDiscoverUrl, which runs when the
                // filter is applied.
                personId = String.valueOf(person.getId());
                peopleNameField.setText(person.getName());
            }
        });
    }

    public void populateSpinners() {
        ArrayAdapter<String> adapter;
        List<String> years = new ArrayList<>();

        Calendar calendar = Calendar.getInstance();
        int endYear = calendar.get(Calendar.YEAR);
        int year = 1900;

        // Years from 1900 through the current year, inclusive. The list is reversed so the newest
        // year is first and selected by default.
        while (year <= endYear) {
            years.add(Integer.toString(year));
            year = year + 1;
        }

        Collections.reverse(years);
        adapter = new ArrayAdapter<>(activity, R.layout.row_spinner_item, years);
        spinnerFrom.setAdapter(adapter);
        // From and To share one adapter, so both offer the same years and both start on the
        // current year.
        spinnerTo.setAdapter(adapter);


        // RATING
        List<String> ratings = new ArrayList<>();

        // Ratings 1 to 9 plus "Any" are reversed into Any, 9, 8, ..., 1, so "Any" is the default
        // selection.
        for (int i = 1; i < 10; i++) {
            ratings.add(Integer.toString(i));
        }

        ratings.add(anyOption);
        Collections.reverse(ratings);

        adapter = new ArrayAdapter<>(activity, R.layout.row_spinner_item, ratings);
        spinnerRating.setAdapter(adapter);

        // GENRES
        List<String> genreList = new ArrayList<>();
        // "Any" comes first so it is the default genre. The names follow in the order of the
        // cached array, and an unreadable entry is skipped.
        genreList.add(anyOption);

        for (int i = 0; i < genres.length(); i++) {
            try {
                JSONObject jsonObject = genres.getJSONObject(i);
                genreList.add(jsonObject.getString("name"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        adapter = new ArrayAdapter<>(activity, R.layout.row_spinner_item, genreList);
        spinnerGenre.setAdapter(adapter);
    }

    public void setupNameWatcher() {
        peopleNameField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                final String query = charSequence.toString();

                // Every real edit cancels in-flight and waiting searches and drops the picked
                // person. A new search is posted 500 ms later, only for queries of 3 or more
                // characters. Shorter input just closes the popup.
                if (!suppressSearch) {
                    requestQueue.cancelAll(searchTag);
                    // Passing null removes every pending runnable on searchHandler, which only
                    // this watcher posts to.
                    searchHandler.removeCallbacksAndMessages(null);
                    personId = "";
                    nameLoadBar.setVisibility(View.GONE);

                    if (query.length() > 2) {
                        searchHandler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                // query is captured when the edit happens, so the search uses the
                                // text as it was 500 ms earlier.
                                searchPerson(query);
                            }
                        }, 500);
                    } else {
                        personPopup.dismiss();
                    }
                } else {
                    // Only the single change caused by a pick is skipped; the flag is cleared so
                    // the next real edit searches again.
                    suppressSearch = false;
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    // Sends a TMDB person search for the URI-encoded name. Each result is mapped to CastClass with
    // Gson and listed in the modal popup, which is 300 pixels tall for one result and 500 for
    // more. No results opens an error dialog instead. The request is tagged with searchTag so the
    // name watcher can cancel it when the text changes.
    public void searchPerson(String personName) {
        nameLoadBar.setVisibility(View.VISIBLE);

        String url = "https://api.themoviedb.org/3/search/person" +
                "?api_key=YOUR_TMDB_API_KEY" +
                "&query=" + Uri.encode(personName);

        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, url, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    JSONArray jsonArray = jsonObject.getJSONArray("results");

                    if (jsonArray.length() > 0) {

                        if (jsonArray.length() == 1) {
                            personPopup.setHeight(300);
                        } else if (jsonArray.length() > 1) {
                            personPopup.setHeight(500);
                        }

                        persons = new ArrayList<>();

                        for (int i = 0; i < jsonArray.length(); i++) {
                            CastClass person = gson.fromJson((jsonArray.getJSONObject(i)).toString(),
                                    CastClass.class);
                            persons.add(person);
                        }

                        // The adapter is built from persons, so popup position i matches
                        // persons.get(i) in the item click handler.
                        PopupAdapter adapter = new PopupAdapter(activity, persons, 0);
                        personPopup.setAdapter(adapter);

                        personPopup.setModal(true);
                        personPopup.show();

                    } else {
                        showError("No one found of name " + personName + "!");
                    }

                    nameLoadBar.setVisibility(View.GONE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // The loading bar is hidden before the dialog so it does not stay visible behind
                // the error.
                nameLoadBar.setVisibility(View.GONE);
                showError(AppUtils.getErrorMessage(error));
            }
        });

        jsonRequest.setTag(searchTag);
        AppUtils.applyRetryPolicy(jsonRequest);
        requestQueue.add(jsonRequest);
    }

    // Slides the filter panel up from the bottom. fillAfter keeps it at its end position. The
    // panel is made visible at once so the animation can be seen, and the grid is hidden only when
    // the slide ends.
    public void showFilter() {
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.bottom_to_top);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                discoverList.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        filterLayout.startAnimation(animation);
        filterLayout.setVisibility(View.VISIBLE);
        filterView.setVisibility(View.VISIBLE);
    }

    public void hideFilter() {
        // The grid is made visible first so it is already there while the panel slides away over
        // it.
        discoverList.setVisibility(View.VISIBLE);

        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.top_to_bottom);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The panel is set to GONE only after the slide so the animation can finish on
                // screen.
                filterLayout.setVisibility(View.GONE);
                filterView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        filterLayout.startAnimation(animation);
        // Reset here so the filter toggle in onClick knows the panel is closed, whichever control
        // closed it.
        filterState = 0;
    }

    public void fetchMovies() {
        // Turning the spinner on marks a request as in flight; the scroll listener will not load
        // another page until a handler turns it off.
        refreshLayout.setRefreshing(true);

        JsonObjectRequest jsonRequest;
        jsonRequest = new JsonObjectRequest(Request.Method.GET, discoverUrl, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject result) {
                List newMovies;

                try {
                    JSONArray movieArray = result.getJSONArray("results");
                    newMovies = new ArrayList<MovieModelDTO>();

                    for (int x = 0; x < movieArray.length(); x++) {
                        MovieModelDTO movie = gson.fromJson(
                                (movieArray.getJSONObject(x)).toString(), MovieModelDTO.class);
                        newMovies.add(movie);
                    }

                    // On a first page the parsed list becomes movies and showMovies rebuilds the
                    // grid. On later pages the items are appended and the existing adapter is
                    // refreshed. An empty later page adds nothing and just stops the spinner.
                    if (firstPage) {
                        movies = newMovies;
                        showMovies(movies);
                    } else {
                        for (int x = 0; x < newMovies.size(); x++) {
                            movies.add(newMovies.get(x));
                        }

                        // Clears the extra bottom margin left by an earlier failed page load.
                        setListMargin(false);
                        movieAdapter.updateItems(movies);
                        movieAdapter.notifyDataSetChanged();
                        loadMoreText.setVisibility(View.GONE);
                        refreshLayout.setRefreshing(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                refreshLayout.setRefreshing(false);

                // A failed first page takes over the screen with the error panel. That panel also
                // enables pull-to-refresh as a retry.
                if (firstPage) {
                    infoImage.setImageResource(R.drawable.something_wrong);
                    infoText.setText(AppUtils.getErrorMessage(error));
                    notAvailLayout.setVisibility(View.VISIBLE);
                    discoverList.setVisibility(View.GONE);
                } else {
                    // The next scroll asks for the failed page again.
                    page = page - 1;
                    setListMargin(true);
                    loadMoreText.setText(AppUtils.getErrorMessage(error));
                    loadMoreText.setVisibility(View.VISIBLE);
                }

            }
        });

        // A new fetch drops a page still pending from an earlier query.
        requestQueue.cancelAll(activity);
        // The activity tag is what the cancelAll call above matches, so it only cancels movie
        // requests, never person searches.
        jsonRequest.setTag(activity);
        AppUtils.applyRetryPolicy(jsonRequest);
        requestQueue.add(jsonRequest);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the queue ends dispatch of any requests still waiting once the screen is
        // destroyed.
        requestQueue.stop();
    }
}
