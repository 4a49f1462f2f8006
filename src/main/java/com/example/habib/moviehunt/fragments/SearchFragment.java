/*
 * Runs a search for one media kind and shows the results in a three-column grid, or shows stored
 * search history when the media kind is 6. When the RefreshListener callback onRefresh runs, the
 * query is read from default shared preferences under "searchQuery". updateSearchHint then builds
 * the request URL and the placeholder text. performSearch waits one second before sending a tagged
 * Volley GET. The success listener maps each result to a movie, TV or person DTO for kind 1, 0 or
 * 4, and hands the list to MediaGridAdapter. Empty results and errors swap the grid for the info
 * layout with a message.
 */
package com.example.habib.moviehunt.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.example.habib.moviehunt.DTOs.CastClass;
import com.example.habib.moviehunt.DTOs.MovieModelDTO;
import com.example.habib.moviehunt.DTOs.TvModelDTO;
import com.example.habib.moviehunt.adapters.MediaGridAdapter;
import com.example.habib.moviehunt.callbacks.RefreshListener;
import com.example.habib.moviehunt.database.SearchHistory;
import com.example.habib.moviehunt.utilities.AppUtils;
import com.moviehunt.v2.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchFragment extends Fragment implements RefreshListener{

    //Arguments
    private static String ARG_MEDIA_TYPE = "mediaType";

    private View rootView;
    private Context context;
    private RecyclerView resultsList;
    private SwipeRefreshLayout swipeRefresh;
    private LinearLayout emptyLayout;
    private ImageView infoImage;
    private TextView infoText;
    /**
     * query starts as the empty string from the constructor, so the first performSearch, which
     * runs with length 0, shows the empty layout with the hint. mediaTypeLabel is set only for
     * kinds 0, 1 and 4.
     */
    private String query, url, mediaTypeLabel;
    private int mediaType;
    private RequestQueue requestQueue;
    /**
     * A single Gson instance is created in initViews and reused by every success listener.
     */
    private com.google.gson.Gson gson;
    /**
     * Tag shared by sendRequest and the cancelAll call in initViews.
     */
    private String requestTag = "searchTag";

    public SearchFragment()
    {
        // Required public no-argument constructor
        this.query = "";
    }

    public static SearchFragment newInstance(int mediaType)
    {
        SearchFragment fragment = new SearchFragment();
        Bundle args = new Bundle();

        args.putInt(ARG_MEDIA_TYPE, mediaType);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reads the "results" array. If that key is missing, getJSONArray throws before the spinner is
     * cleared, and the exception is only logged.
     */
    private Response.Listener<JSONObject> createSuccessListener()
    {
        return new Response.Listener<JSONObject>(){
            @Override
            @SuppressLint("SetTextI18n")
            public void onResponse(JSONObject response) {
                try
                {
                    JSONArray searchArray = response.getJSONArray("results");
                    swipeRefresh.setRefreshing(false);
                    if (searchArray.length() > 0)
                    {
                        List<Object> mediaDTOList = new ArrayList<>();
                        // The element type depends on the kind: 1 maps to MovieModelDTO, 0 to
                        // TvModelDTO, and 4 to CastClass. Each item is flagged as coming from
                        // search and stamped with the same media kind that is passed to the grid
                        // adapter.
                        if(mediaType == 1)
                        {
                            for (int i = 0; i < searchArray.length(); i++)
                            {
                                JSONObject movieObject = searchArray.getJSONObject(i);
                                MovieModelDTO movieDTO = gson.fromJson(movieObject.toString(), MovieModelDTO.class);
                                movieDTO.setFromSearch(true);
                                movieDTO.setMediaType(mediaType);
                                mediaDTOList.add(movieDTO);
                            }
                        }
                        else if(mediaType == 0)
                        {
                            for (int i = 0; i < searchArray.length(); i++)
                            {
                                JSONObject tvObject = searchArray.getJSONObject(i);
                                TvModelDTO tvDTO = gson.fromJson(tvObject.toString(), TvModelDTO.class);
                                tvDTO.setFromSearch(true);
                                tvDTO.setMediaType(mediaType);
                                mediaDTOList.add(tvDTO);
                            }
                        }
                        else if(mediaType == 4)
                        {
                            for (int i = 0; i < searchArray.length(); i++)
                            {
                                JSONObject personObject = searchArray.getJSONObject(i);
                                CastClass cast = gson.fromJson(personObject.toString(), CastClass.class);
                                cast.setFromSearch(true);
                                cast.setMediaType(mediaType);
                                mediaDTOList.add(cast);
                            }
                        }
                        showResults(mediaDTOList);
                    }
                    else
                    {
                        swipeRefresh.setRefreshing(false);
                        swipeRefresh.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                        infoImage.setImageResource(R.drawable.file_text);
                        // For example, label "movies" and query "abc" give: No movies found of
                        // keyword 'abc'.
                        infoText.setText("No " + mediaTypeLabel + " found of keyword '" + query + "'");
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }

            }
        };
    }

    private Response.ErrorListener createErrorListener()
    {
        return new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error)
            {
                error.printStackTrace();
                swipeRefresh.setRefreshing(false);
                swipeRefresh.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                infoImage.setImageResource(R.drawable.something_wrong);
                infoText.setText(AppUtils.getErrorMessage(error));
            }
        };
    }

    public void initViews()
    {
        swipeRefresh = rootView.findViewById(R.id.refresh);
        resultsList = rootView.findViewById(R.id.rVSearch);
        infoImage = rootView.findViewById(R.id.iVSearch);
        infoText = rootView.findViewById(R.id.tVSearch);
        emptyLayout = rootView.findViewById(R.id.lLNotAvail);

        gson = new com.google.gson.Gson();
        requestQueue = Volley.newRequestQueue(context);
        requestQueue.cancelAll(requestTag);

        // Pull-to-refresh searches again with the current query; it does not re-read preferences.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                performSearch();
            }
        });
    }

    public void showResults(List dataList)
    {
        // Three columns for every kind. History strings from showSearchHistory go through the same
        // adapter, with media kind 6.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
        MediaGridAdapter mediaGridAdapter = new MediaGridAdapter(context, dataList, mediaType);

        resultsList.setLayoutManager(layoutManager);
        resultsList.setAdapter(mediaGridAdapter);

        swipeRefresh.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
    }

    @SuppressLint("SetTextI18n")
    public void updateSearchHint()
    {
        // Uri.encode escapes the query, so "star wars" becomes "star%20wars" in the URL. Kinds
        // other than 0, 1 and 4, including the history kind 6, leave url, label, image and text
        // unchanged.
        if(mediaType == 0)
        {
            url = "https://api.themoviedb.org/3/search/tv?api_key=YOUR_TMDB_API_KEY" + "&query="+Uri.encode(query);
            infoImage.setImageResource(R.drawable.tv_reel_b);
            mediaTypeLabel = "TV shows";
            infoText.setText("Type above and " + "get your " + mediaTypeLabel);
        }
        else if(mediaType == 1)
        {
            url = "https://api.themoviedb.org/3/search/movie?api_key=YOUR_TMDB_API_KEY" + "&query="+Uri.encode(query);
            infoImage.setImageResource(R.drawable.film_reel_b);
            mediaTypeLabel = "movies";
            infoText.setText("Type above and " + "find your " + mediaTypeLabel);
        }
        else if(mediaType == 4)
        {
            url = "https://api.themoviedb.org/3/search/person?api_key=YOUR_TMDB_API_KEY" + "&query="+Uri.encode(query);
            infoImage.setImageResource(R.drawable.pop_reel_b);
            mediaTypeLabel = "celebs";
            infoText.setText("Type above and " + "know your " + mediaTypeLabel);
        }
    }

    public void performSearch()
    {
        if(mediaType == 6)
           showSearchHistory();
        else
        {
            // At least three characters are needed. "ab" hides the grid and shows the empty layout
            // with the current hint.
            if(query.length() > 2)
            {
                swipeRefresh.setRefreshing(true);
                swipeRefresh.setVisibility(View.VISIBLE);
                // send the request after a one second delay, if the fragment is still attached
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(getActivity() != null)
                           sendRequest();
                    }
                }, 1000);
            }
            else
            {
                swipeRefresh.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    public void showSearchHistory()
    {
        // Any non-empty history is shown in the grid. An empty history shows a prompt instead.
        SearchHistory searchHistory = new SearchHistory(context);
        List<String> list = searchHistory.getHistory();
        if(list.size()> 0)
            showResults(list);
        else
        {
            swipeRefresh.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            infoImage.setImageResource(R.drawable.open_booklet_b);
            infoText.setText("You haven't searched for anything yet.\nMake you first move.");
        }
    }

    /**
     * Uses the url from the latest updateSearchHint. The tag lets cancelAll find the request.
     */
    public void sendRequest()
    {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, createSuccessListener(), createErrorListener());
        request.setTag(requestTag);
        AppUtils.applyRetryPolicy(request);
        requestQueue.add(request);
    }

    @Override
    public void onRefresh()
    {
        // Entry point for a new search. The query is re-read from preferences, and the URL is
        // rebuilt before searching.
        if(mediaType == 6)
            showSearchHistory();
        else
        {
            SharedPreferences prefs = AppUtils.getDefaultPreferences(context);
            query = prefs.getString("searchQuery", "");
            updateSearchHint();
            performSearch();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Without arguments mediaType stays 0, so the fragment searches TV shows.
        if (getArguments() != null)
           mediaType = getArguments().getInt(ARG_MEDIA_TYPE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_search_result, container, false);
        context = rootView.getContext();
        initViews();
        // initViews must come first, because updateSearchHint writes to infoImage and infoText.
        // The URL must be set before performSearch can send anything.
        updateSearchHint();
        performSearch();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the queue. A delayed runnable still pending relies only on its getActivity check.
        requestQueue.stop();
    }

}
