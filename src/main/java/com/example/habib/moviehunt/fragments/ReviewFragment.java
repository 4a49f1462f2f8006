/*
 * Loads comments for a movie or show from a JSON array endpoint and lists them vertically, with
 * pull-to-refresh to reload. onCreate reads the item id and media kind. onCreateView finds the
 * views and creates the queue, builds the URL once, and starts the first load. Each load sends a
 * GET with headers from AppUtils. The success listener maps each array element to a ReviewDTO with
 * Gson and shows the list. An empty array or an error swaps the list for the info layout.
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
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.example.habib.moviehunt.DTOs.ReviewDTO;
import com.example.habib.moviehunt.adapters.ReviewAdapter;
import com.example.habib.moviehunt.utilities.AppUtils;
import com.moviehunt.v2.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReviewFragment extends Fragment {

    //Arguments
    private static String ARG_ITEM_ID = "itemId";
    private static String ARG_MEDIA_TYPE = "itemMediaType";

    private View rootView;
    private Context context;
    private RequestQueue requestQueue;
    private RecyclerView reviewsList;
    private LinearLayout emptyLayout;
    private TextView infoText;
    private ImageView infoImage;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Kept as a String because it is pasted directly into the URL path.
     */
    private String itemId;
    private int mediaType;
    private String url;

    public ReviewFragment()
    {
        // Required empty public constructor
    }


    public static ReviewFragment newInstance(String itemId, int mediaType)
    {
        ReviewFragment fragment = new ReviewFragment();
        Bundle args = new Bundle();

        args.putString(ARG_ITEM_ID, itemId);
        args.putInt(ARG_MEDIA_TYPE, mediaType);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A new listener is created for each request. The success path always clears the refresh
     * spinner first.
     */
    private Response.Listener<JSONArray> createSuccessListener()
    {
        return new Response.Listener<JSONArray>()
        {
            @Override
            public void onResponse(JSONArray response)
            {
                swipeRefresh.setRefreshing(false);
                if (response.length() > 0)
                {
                    List<ReviewDTO> modelList = new ArrayList<>();
                    com.google.gson.Gson gson = new com.google.gson.Gson();

                    // An element that fails to parse is logged and skipped, so the remaining
                    // reviews are still shown.
                    for (int i = 0; i < response.length(); i++) {
                        try {
                            JSONObject reviewObject = response.getJSONObject(i);
                            ReviewDTO reviewDTO = gson.fromJson(reviewObject.toString(), ReviewDTO.class);
                            modelList.add(reviewDTO);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    showReviews(modelList);
                }
                else
                {
                    // An empty array shows the empty layout with whatever image and text it
                    // already holds. Only the error path changes them.
                    reviewsList.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }
        };
    }

    /**
     * Clears the spinner, hides the list, and shows the error text from AppUtils with the error
     * drawable.
     */
    private Response.ErrorListener createErrorListener()
    {
        return new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                error.printStackTrace();
                swipeRefresh.setRefreshing(false);
                reviewsList.setVisibility(View.GONE);
                infoText.setText(AppUtils.getErrorMessage(error));
                infoImage.setImageResource(R.drawable.something_wrong);
                emptyLayout.setVisibility(View.VISIBLE);
            }
        };
    }

    public void initViews()
    {
        infoText = rootView.findViewById(R.id.tVInfo);
        infoImage = rootView.findViewById(R.id.iVInfo);
        swipeRefresh = rootView.findViewById(R.id.refresh);
        reviewsList = rootView.findViewById(R.id.rVReviews);
        emptyLayout = rootView.findViewById(R.id.lLNotAvail);

        reviewsList.setNestedScrollingEnabled(false);
        requestQueue = Volley.newRequestQueue(context);
        // Pull-to-refresh reuses loadReviews, which sends the URL built in onCreateView again.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                loadReviews();
            }
        });
    }

    public void showReviews(List<ReviewDTO> reviews)
    {
         // Each call installs a fresh layout manager and adapter, replacing the previous list
         // entirely, and then makes the list visible.
         LinearLayoutManager layoutManager = new LinearLayoutManager(context);
         ReviewAdapter reviewAdapter = new ReviewAdapter(context, reviews);
         reviewsList.setLayoutManager(layoutManager);
         reviewsList.setAdapter(reviewAdapter);
         reviewsList.setVisibility(View.VISIBLE);
         emptyLayout.setVisibility(View.GONE);
    }

    public void buildUrl()
    {
        // Media kind 1 picks the movies path; any other value picks the shows path. For example,
        // id "123" with kind 0 gives the shows path followed by 123/comments.
        String baseUrl = mediaType == 1 ? "https://api.trakt.tv/movies/" : "https://api.trakt.tv/shows/";
        url = baseUrl + itemId + "/comments";
    }

    public void loadReviews()
    {
        // The spinner is turned on before sending; both listeners turn it off.
        swipeRefresh.setRefreshing(true);

        // An anonymous subclass overrides getHeaders, so every review request carries the headers
        // from AppUtils.getTraktHeaders.
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, url, createSuccessListener(), createErrorListener()){
            @Override
            public Map<String, String> getHeaders() {
                return AppUtils.getTraktHeaders();
            }
        };

        AppUtils.applyRetryPolicy(request);
        requestQueue.add(request);

    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
        {
            itemId = getArguments().getString(ARG_ITEM_ID);
            mediaType = getArguments().getInt(ARG_MEDIA_TYPE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_review, container, false);
        context = rootView.getContext();
        initViews();
        // The URL must exist before loadReviews runs, and it is built only once per view.
        buildUrl();
        loadReviews();

        return rootView;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Stops the queue created in initViews. Review requests carry no tag here.
        requestQueue.stop();
    }

}
