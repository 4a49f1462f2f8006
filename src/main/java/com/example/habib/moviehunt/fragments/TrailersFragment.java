/*
 * Shows the trailers for one movie or TV show, from the TMDB videos endpoint when trailerType is 2
 * or from a YouTube Data API search of a fixed channel otherwise. onCreate reads the arguments
 * made by newInstance, and onCreateView finds the views and calls loadTrailers at once.
 * loadTrailers queues a Volley GET on the URL from buildUrl; the response listener turns the
 * results into TrailerDTO or YoutubeTrailersDTO objects with Gson for showTrailers, while the
 * error listener shows the not-available layout with a message. A swipe refresh repeats
 * loadTrailers.
 */
package com.example.habib.moviehunt.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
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
import com.example.habib.moviehunt.DTOs.TrailerDTO;
import com.example.habib.moviehunt.DTOs.YoutubeTrailersDTO;
import com.example.habib.moviehunt.adapters.MediaRowAdapter;
import com.example.habib.moviehunt.utilities.AppUtils;
import com.moviehunt.v2.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrailersFragment extends Fragment {

    private View rootView;
    private Context context;
    private RequestQueue requestQueue;
    /**
     * Used only in the TMDB URL.
     */
    private int mediaId;
    private int mediaType;
    /**
     * 2 selects TMDB and any other value YouTube; the same number is passed to MediaRowAdapter as
     * its item type.
     */
    private int trailerType;

    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private TextView infoText;
    private ImageView infoImage;
    private LinearLayout noAvailLayout;

    private static String ARG_ID = "id";
    private static String ARG_MEDIA_TYPE = "mediaType";
    private static String ARG_TRAILER_TYPE = "trailerType";

    public TrailersFragment() {
        // Required empty public constructor
    }

    public static TrailersFragment newInstance(int id, int mediaType, int trailerType) {
        TrailersFragment fragment = new TrailersFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_ID, id);
        args.putInt(ARG_MEDIA_TYPE, mediaType);
        args.putInt(ARG_TRAILER_TYPE, trailerType);
        fragment.setArguments(args);
        return fragment;
    }

    private Response.Listener<JSONObject> responseListener() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {

                    // The spinner stops before parsing, so it also stops when the JSON throws.
                    refreshLayout.setRefreshing(false);
                    List trailerList;

                    com.google.gson.Gson gson = new com.google.gson.Gson();

                    // TMDB lists videos under "results", and an empty array shows the
                    // not-available layout instead of a list.
                    if (trailerType == 2) {
                        JSONArray array = response.getJSONArray("results");
                        if(array.length() > 0) {
                            trailerList = new ArrayList();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.getJSONObject(i);
                                TrailerDTO trailerDTO = gson.fromJson(object.toString(), TrailerDTO.class);
                                trailerList.add(trailerDTO);
                            }
                            showTrailers(trailerList);
                        } else {
                            recyclerView.setVisibility(View.GONE);
                            noAvailLayout.setVisibility(View.VISIBLE);
                        }

                    } else {

                        // YouTube lists videos under "items"; an empty array still goes to
                        // showTrailers as an empty list.
                        JSONArray array = response.getJSONArray("items");
                        trailerList = new ArrayList();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            YoutubeTrailersDTO trailerDTO = gson.fromJson(object.toString(), YoutubeTrailersDTO.class);
                            trailerList.add(trailerDTO);
                        }
                        showTrailers(trailerList);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    private Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                refreshLayout.setRefreshing(false);
                recyclerView.setVisibility(View.GONE);
                infoText.setText(AppUtils.getErrorMessage(error));
                // The default image is replaced with the something_wrong drawable, so the layout
                // reads as an error, not an empty result.
                infoImage.setImageResource(R.drawable.something_wrong);
                noAvailLayout.setVisibility(View.VISIBLE);
            }
        };
    }

    public void initViews() {
        infoText = rootView.findViewById(R.id.tVInfo);
        infoImage = rootView.findViewById(R.id.iVInfo);
        refreshLayout = rootView.findViewById(R.id.refresh);
        recyclerView = rootView.findViewById(R.id.rVTrailers);
        noAvailLayout = rootView.findViewById(R.id.lLNotAvail);
        recyclerView.setNestedScrollingEnabled(false);
        requestQueue = Volley.newRequestQueue(context);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadTrailers();
            }
        });
    }

    /**
     * Each call builds a new adapter and makes the list visible over the not-available layout.
     */
    public void showTrailers(List trailerList) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        MediaRowAdapter mediaRowAdapter = new MediaRowAdapter(context, trailerList, trailerType);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mediaRowAdapter);
        recyclerView.setVisibility(View.VISIBLE);
        noAvailLayout.setVisibility(View.GONE);
    }

    /**
     * Shows the spinner before queueing, and a response or error hides it.
     */
    public void loadTrailers() {
        refreshLayout.setRefreshing(true);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, buildUrl(), responseListener(), errorListener());
        AppUtils.applyRetryPolicy(jsonObjectRequest);
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * For TMDB, mediaType 1 gives the movie path and any other value the tv path: mediaType 1 with
     * mediaId 550 requests movie/550/videos. For YouTube, mediaType picks one of two channel ids
     * and asks for the 20 newest results by date.
     */
    public String buildUrl() {
        if (trailerType == 2) {
             String mediaTypeUrl = mediaType == 1 ? "movie/" : "tv/";
             return "https://api.themoviedb.org/3/" + mediaTypeUrl + mediaId + "/videos?api_key="+ "YOUR_TMDB_API_KEY";
        } else {
            return mediaType == 1 ? "https://www.googleapis.com/youtube/v3/search?key="
                    + "YOUR_YOUTUBE_API_KEY" + "&channelId=UCi8e0iOVk1fEOogdfu4YgfA&part=snippet,id&order=date&maxResults=20" :
                    "https://www.googleapis.com/youtube/v3/search?key="
                            + "YOUR_YOUTUBE_API_KEY" + "&channelId=UCTxYD92kxevI1I1-oITiQzg&part=snippet,id&order=date&maxResults=20";
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mediaId = getArguments().getInt(ARG_ID);
            mediaType = getArguments().getInt(ARG_MEDIA_TYPE);
            trailerType = getArguments().getInt(ARG_TRAILER_TYPE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_trailers, container, false);
        context = rootView.getContext();
        initViews();
        // Loading starts immediately, with no delay.
        loadTrailers();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the queue created in initViews.
        requestQueue.stop();
    }
}
