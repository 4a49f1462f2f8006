/*
 * Shows one paged list of movies or TV shows from a JSON endpoint and keeps the first page in
 * default SharedPreferences for the rest of the day. onCreate reads the arguments built by
 * newInstance, and onCreateView finds the views and, after a 300 ms delay, starts loading and
 * wires the preference, scroll and card listeners. loadData either replays the saved first page or
 * calls requestFromNetwork; the response listener saves the first page and its day, handleResponse
 * parses it through parseItems, and showItems rebuilds the adapter. The firstLoad flag and the
 * page counter tie these steps together: showItems clears firstLoad, reaching the bottom of the
 * scroll view raises page, and a swipe refresh resets both.
 */
package com.example.habib.moviehunt.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.example.habib.moviehunt.DTOs.MovieModelDTO;
import com.example.habib.moviehunt.DTOs.TvModelDTO;
import com.example.habib.moviehunt.activities.TrailersActivity;
import com.example.habib.moviehunt.adapters.MediaGridAdapter;
import com.example.habib.moviehunt.adapters.MediaRowAdapter;
import com.example.habib.moviehunt.callbacks.SelectionListener;
import com.example.habib.moviehunt.utilities.AppUtils;
import com.moviehunt.v2.R;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MovieTvFragment extends Fragment {

    private View rootView;
    /**
     * 0 selects a three-column grid and any other value a single-column row list; it mirrors the
     * "viewStyleValue" preference.
     */
    private int viewStyle;
    private Context context;
    private NestedScrollView scrollView;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private RequestQueue requestQueue;
    /**
     * 1 means movies, parsed as MovieModelDTO; any other value means TV, parsed as TvModelDTO, and
     * 0 also switches the header texts.
     */
    private int mediaType;
    private TextView infoText;
    private SharedPreferences prefs;
    /**
     * Preference key for the raw JSON of the first page; dateKey is the preference key for the day
     * that copy was saved.
     */
    private String cacheKey;
    private CardView headerCard;
    private String dateKey;
    private RelativeLayout loadingLayout;
    private AVLoadingIndicatorView loadingIndicator;
    private RelativeLayout labelLayout;
    private TextView titleText;
    private CardView allCard;
    private SharedPreferences.OnSharedPreferenceChangeListener prefsListener;
    private SelectionListener mediaListener;
    private LinearLayout errorLayout;
    private boolean hasTrailer;
    private RelativeLayout trailerTypeLayout;
    private TextView trailerText;
    private TextView trailerTitle;

    private String requestTag = "tag";
    private String apiUrl;
    /**
     * True until showItems has shown a page: while true, a response replaces items and is saved,
     * an error shows the error layout, and scroll paging is blocked.
     */
    private boolean firstLoad = true;
    /**
     * Appended as text to apiUrl, so apiUrl must end where a page number fits.
     */
    private int page = 1;
    /**
     * Holds MovieModelDTO or TvModelDTO objects and is handed to the adapter, so appended pages
     * land in the same list.
     */
    private List items;

    private static String ARG_ITEM_MEDIA_TYPE = "itemMediaType";
    private static String ARG_ITEM_JSON = "itemJson";
    private static String ARG_ITEM_DATE = "itemDate";
    private static String ARG_ITEM_HAS_TRAILER = "itemHasTrailer";
    private static String ARG_ITEM_API = "itemApi";


    public MovieTvFragment() {
        // Required empty public constructor
    }

    /**
     * The date argument is a preference key, not a date, and cacheKey is stored under
     * ARG_ITEM_JSON.
     */
    public static MovieTvFragment newInstance(String api, String date, String cacheKey,
                                              boolean hasTrailer, int mediaType) {
        MovieTvFragment fragment = new MovieTvFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ITEM_API, api);
        args.putString(ARG_ITEM_DATE, date);
        args.putString(ARG_ITEM_JSON, cacheKey);
        args.putInt(ARG_ITEM_MEDIA_TYPE, mediaType);
        args.putBoolean(ARG_ITEM_HAS_TRAILER, hasTrailer);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Converts each result with Gson into mediaObject's class. On later pages it drops any item
     * whose id already occurs in the saved first page: if page 2 returns an id that page 1 also
     * held, that item is skipped. Only the saved first page is compared, not pages appended after
     * it.
     */
    private List parseItems(JSONArray array, Object mediaObject) throws JSONException {

        List itemsList = new ArrayList();
        com.google.gson.Gson gson = new com.google.gson.Gson();

        JSONArray savedArray = new JSONObject(prefs.getString(cacheKey, "")).getJSONArray("results");

        for (int i = 0; i < array.length(); i++) {

            JSONObject object = array.getJSONObject(i);
            boolean add = true;
            String id = object.getString("id");

            if (!firstLoad) {
                for (int j = 0; j < savedArray.length(); j++) {
                    if (id.equals(savedArray.getJSONObject(j).getString("id"))) {
                        add = false;
                        break;
                    }
                }
            }

            if (add) {
                // The variable is overwritten, but only its class is read by the next call, so
                // each item still becomes a fresh object.
                mediaObject = gson.fromJson(object.toString(), mediaObject.getClass());
                itemsList.add(mediaObject);
            }
        }
        return itemsList;
    }

    private void handleResponse(JSONObject response) {
        try {
            JSONArray resultsArray = response.getJSONArray("results");
            // Used only as a template so parseItems knows which class to build.
            Object mediaObject = mediaType == 1 ? new MovieModelDTO() : new TvModelDTO();
            List<Object> itemList = parseItems(resultsArray, mediaObject);
            // The first page replaces the list, and each later page is appended to it.
            if (firstLoad) {
                items = itemList;
            } else
                items.addAll(itemList);

            showItems();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void loadData() {
        // The first 10 characters of Date.toString are the weekday, month and day of month, so a
        // saved page counts as current until the day changes; the year is not compared.
        String date = new Date().toString();
        date = date.substring(0, 10);

        // Only the first page can come from the cache, and every later page goes to the network.
        if (firstLoad) {
            if (prefs.contains(cacheKey)) {
                /*
                 Shared prefs used to cache initial quest responses
                 If cached date is today and shared prefs contain value, load cached response else
                 fetch from network again
                  */
                if (date.equals(prefs.getString(dateKey, ""))) {
                    // If date is in shared prefs and matches today, load cached items from prefs
                    try {
                        handleResponse(new JSONObject(prefs.getString(cacheKey, "")));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    requestFromNetwork();
                }
            } else {
                requestFromNetwork();
            }
        } else {
            requestFromNetwork();
        }
    }

    private void requestFromNetwork() {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
                apiUrl + page, responseListener(), errorListener());
        // Timeout and retry settings come from AppUtils.
        AppUtils.applyRetryPolicy(jsonObjectRequest);
        // Every request carries requestTag, and onDestroy passes that same tag to requestQueue.cancelAll.
        jsonObjectRequest.setTag(requestTag);
        requestQueue.add(jsonObjectRequest);
    }

    private Response.Listener<JSONObject> responseListener() {

        return new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                // Only a first-page response is saved, so the cached copy always matches page 1
                // and its day under dateKey.
                if (firstLoad) {
                    // If firstLoad, save current date to shared prefs and store response too
                    SharedPreferences.Editor editor = prefs.edit();
                    Date date = new Date();
                    editor.putString(dateKey, date.toString().substring(0, 10)).apply();
                    editor.putString(cacheKey, response.toString()).apply();
                }
                handleResponse(response);

            }
        };
    }

    private Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();

                // With nothing shown yet, the list is swapped for the error layout carrying
                // AppUtils' message, and a failure on a later page keeps the list already on
                // screen.
                if (firstLoad) {
                    infoText.setText(AppUtils.getErrorMessage(error));
                    errorLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    refreshLayout.setRefreshing(false);
                    // The next scroll asks for the failed page again.
                    page -= 1;
                }

                // This ends the spinner in both branches.
                refreshLayout.setRefreshing(false);
            }
        };
    }

    /**
     * Must run before any code that touches the views, prefs or requestQueue, and onCreateView
     * calls it first.
     */
    public void initViews() {

        errorLayout = rootView.findViewById(R.id.lLSW);
        allCard = rootView.findViewById(R.id.cvAll);
        infoText = rootView.findViewById(R.id.tVInfo);
        recyclerView = rootView.findViewById(R.id.rVMedia);
        labelLayout = rootView.findViewById(R.id.rLLabel);
        scrollView = rootView.findViewById(R.id.nSVNews);
        refreshLayout = rootView.findViewById(R.id.refresh);
        headerCard = rootView.findViewById(R.id.cVHeader);
        loadingLayout = rootView.findViewById(R.id.rLLoading);
        loadingIndicator = rootView.findViewById(R.id.aviProgress);
        titleText = rootView.findViewById(R.id.tVTitleMedia);
        trailerTypeLayout = rootView.findViewById(R.id.rLTrailerType);
        trailerText = rootView.findViewById(R.id.tVTrailerText);
        trailerTitle = rootView.findViewById(R.id.tVTrailerTitle);
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // A new queue is made each time the view is built and is stopped in onDestroyView.
        requestQueue = Volley.newRequestQueue(context);
        firstLoad = true;
        recyclerView.setNestedScrollingEnabled(false);

        // A missing preference falls back to 0, the grid.
        viewStyle = prefs.getInt("viewStyleValue", 0);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshLayout.setRefreshing(true);
                updateHeader();
                // A refresh fetches the first page again, which replaces the list and the day's
                // saved copy.
                page = 1;
                firstLoad = true;
                requestFromNetwork();
            }
        });
    }

    @SuppressLint("SetTextI18n")
    public void updateHeader() {

        // With trailers, the header card opens TrailersActivity, and for mediaType 0 the layout's
        // texts are replaced with TV wording.
        if (hasTrailer) {
            if (mediaType == 0) {
                titleText.setText("Tv Shows On Air");
                trailerTitle.setText("Fresh TV Show Trailers");
                trailerText.setText("Watch The Latest TV Show Trailers");
            }

            labelLayout.setVisibility(View.VISIBLE);
            headerCard.setVisibility(View.VISIBLE);

            headerCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, TrailersActivity.class);
                    // Passes 1 as showAllDataType together with this fragment's media type.
                    intent.putExtra("showAllDataType", 1);
                    intent.putExtra("mediaType", mediaType);
                    startActivity(intent);
                }
            });
        } else {
            trailerTypeLayout.setVisibility(View.GONE);
            labelLayout.setVisibility(View.GONE);
            headerCard.setVisibility(View.GONE);
        }

    }

    /**
     * Clearing firstLoad here is what turns on paging and appending. Each call builds a new
     * adapter and layout manager over the same items list.
     */
    public void showItems() {

        firstLoad = false;

        // items is null until a page has been parsed, for example when the style preference
        // changes before the first load finishes.
        if (items != null) {
            errorLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);

            if (viewStyle == 0) {
                GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
                MediaGridAdapter mediaGridAdapter = new MediaGridAdapter(context, items, mediaType);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(mediaGridAdapter);
            } else {
                LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                MediaRowAdapter mediaRowAdapter = new MediaRowAdapter(context, items, mediaType);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(mediaRowAdapter);
            }
        }
        refreshLayout.setRefreshing(false);
    }

    /**
     * The listener is kept in a field so it stays referenced while registered, and it redraws only
     * when "viewStyleValue" changes.
     */
    public void registerPrefsListener() {
        prefsListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences pref, String key) {

                if (key.equals("viewStyleValue")) {
                    viewStyle = prefs.getInt("viewStyleValue", 0);
                    showItems();
                }
            }
        };
        prefs.registerOnSharedPreferenceChangeListener(prefsListener);
    }

    public void setupScrollListener() {

        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (recyclerView != null) {

                    // The bottom counts as reached when scrollY is at least the last child's
                    // height minus the view's height: 3000 px of content in a 1000 px view
                    // triggers at scrollY 2000. The second test accepts only downward scrolls.
                    if ((scrollY >= (v.getChildAt(v.getChildCount() - 1).getMeasuredHeight() - v.getMeasuredHeight()))
                            && scrollY > oldScrollY) {

                        // The firstLoad check stops paging until the first page has been shown,
                        // and the refreshing one while a page is still loading.
                        if (!firstLoad && !refreshLayout.isRefreshing()) {
                            refreshLayout.setRefreshing(true);
                            // Since firstLoad is false here, loadData goes straight to the network
                            // for the new page.
                            page += 1;
                            loadData();
                        }

                    }
                }

            }
        });
    }

    public void setupHeaderClick() {
        allCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is null after onDetach, so clicks then do nothing.
                if (mediaListener != null)
                    mediaListener.onItemSelected(mediaType);
            }
        });

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement SelectionListener, or this cast throws ClassCastException.
        mediaListener = (SelectionListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, every field keeps its default, including a null apiUrl.
        if (getArguments() != null) {
            apiUrl = getArguments().getString(ARG_ITEM_API);
            dateKey = getArguments().getString(ARG_ITEM_DATE);
            cacheKey = getArguments().getString(ARG_ITEM_JSON);
            mediaType = getArguments().getInt(ARG_ITEM_MEDIA_TYPE);
            hasTrailer = getArguments().getBoolean(ARG_ITEM_HAS_TRAILER);

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_tv_movie, container, false);
        context = rootView.getContext();
        initViews();
        // Loading and all listener setup start 300 ms after the view is created, so scrolling or
        // clicking earlier has no effect.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                updateHeader();
                loadData();
                registerPrefsListener();
                setupScrollListener();
                setupHeaderClick();
            }
        }, 300);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        refreshLayout.setRefreshing(false);
        // Cancels queued requests carrying requestTag, so they don't deliver after destruction.
        requestQueue.cancelAll(requestTag);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the queue created in initViews for this view.
        requestQueue.stop();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mediaListener = null;
    }
}
