/*
 * Shows a three-column grid of people, movies or TV series, with the kind chosen by the dataType
 * passed to newInstance. For type 4 it fetches popular people over the network and, when online,
 * starts a news feed task whose result arrives in onFeedLoaded and fills a paged header. Every
 * other type builds the grid from the JSON array stored in the arguments, through parseStoredData.
 * onCreateView binds the views, creates the request queue and schedules the first refreshData;
 * swipe-to-refresh calls refreshData again until parseStoredData swaps that listener. displayType
 * tells MediaGridAdapter which kind of item it is drawing.
 */
package com.example.habib.moviehunt.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.example.habib.moviehunt.DTOs.CastClass;
import com.example.habib.moviehunt.DTOs.MovieModelDTO;
import com.example.habib.moviehunt.DTOs.NewsFeedDTO;
import com.example.habib.moviehunt.DTOs.TvModelDTO;
import com.example.habib.moviehunt.activities.AllNewsActivity;
import com.example.habib.moviehunt.adapters.MediaGridAdapter;
import com.example.habib.moviehunt.adapters.NewsTrailerPagerAdapter;
import com.example.habib.moviehunt.callbacks.FeedListener;
import com.example.habib.moviehunt.customViews.CirclePageIndicator;
import com.example.habib.moviehunt.customViews.DepthPageTransformer;
import com.example.habib.moviehunt.utilities.AppUtils;
import com.example.habib.moviehunt.utilities.NewsFeedTask;
import com.google.gson.Gson;
import com.moviehunt.v2.R;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataGridFragment extends Fragment implements FeedListener{

    private View view;
    private Context context;
    /**
     * JSON array text of the items; it is only parsed when dataType is not 4.
     */
    private String jsonData;
    /**
     * dataType is fixed from the arguments. displayType is passed to MediaGridAdapter and holds
     * its default of 0 until refreshData (type 4) or parseStoredData sets it.
     */
    private int dataType, displayType;
    private RecyclerView gridRecycler;
    private TextView infoText, recyclerInfoText;
    private ImageView infoImage;
    private LinearLayout noDataLayout;
    private RelativeLayout labelLayout, showAllLayout, loadingLayout, headerLayout;
    private SwipeRefreshLayout refreshLayout;
    private AVLoadingIndicatorView progressView;
    private CirclePageIndicator pageIndicator;
    private RequestQueue requestQueue;
    private ViewPager newsPager;

    /**
     * Bundle keys written by newInstance and read by onCreate.
     */
    private static String jsonKey = "creditArray";
    private static String dataTypeKey = "dataType";
    public DataGridFragment() {
        // Required empty public constructor
    }

    public static DataGridFragment newInstance(String jsonData, int dataType){
        DataGridFragment dataGridFragment = new DataGridFragment();
        Bundle args = new Bundle();
        args.putString(jsonKey, jsonData);
        args.putInt(dataTypeKey, dataType);
        dataGridFragment.setArguments(args);

        return dataGridFragment;
    }

    public void bindViews(){
        infoImage = view.findViewById(R.id.iVInfo);
        infoText = view.findViewById(R.id.tVInfo);
        labelLayout = view.findViewById(R.id.rLLabel);
        refreshLayout = view.findViewById(R.id.refresh);
        gridRecycler = view.findViewById(R.id.rVCredit);
        showAllLayout = view.findViewById(R.id.rLShowAll);
        loadingLayout = view.findViewById(R.id.rLLoading);
        noDataLayout = view.findViewById(R.id.lLNotAvail);
        progressView = view.findViewById(R.id.aviProgress);
        newsPager = view.findViewById(R.id.popNewsPager);
        headerLayout = view.findViewById(R.id.rLHeaderLayout);
        pageIndicator = view.findViewById(R.id.slideIndicator);
        recyclerInfoText = view.findViewById(R.id.tVRecyclerInfo);
        // Turns off the grid's own nested scrolling so the enclosing scroll container moves it.
        gridRecycler.setNestedScrollingEnabled(false);
        // One queue for this view's lifetime, used by requestPopularPeople and stopped in
        // onDestroyView.
        requestQueue = Volley.newRequestQueue(context);
        // The first refresh listener reruns refreshData; parseStoredData replaces it later for
        // stored-data types.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });
    }

    public void showNewsPager(List<NewsFeedDTO> feed){
        NewsTrailerPagerAdapter feedPagerAdapter = new NewsTrailerPagerAdapter(context, feed, 1);
        newsPager.setAdapter(feedPagerAdapter);
        pageIndicator.setViewPager(newsPager);
        newsPager.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        // Passing true draws pages in reverse order, as the transformer is applied.
        newsPager.setPageTransformer(true, new DepthPageTransformer());
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onFeedLoaded(List<NewsFeedDTO> feedList, boolean hasLoaded) {

        // Three outcomes: a loaded non-empty list shows the pager and "show all"; a loaded empty
        // list gives no_data; a failed or null result gives something_wrong.
        if (hasLoaded && feedList != null){

            if (feedList.size() > 0){
                showNewsPager(feedList);
                headerLayout.setVisibility(View.VISIBLE);
                showAllLayout.setVisibility(View.VISIBLE);
                showAllLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent showAllIntent = new Intent(context, AllNewsActivity.class);
                        showAllIntent.putExtra("showAllDataType", 2);
                        startActivity(showAllIntent);
                    }
                });
            }else {
                showErrorState();
                infoText.setText(R.string.no_data);
            }
        }else {
            showErrorState();
            infoText.setText(R.string.something_wrong);
        }
    }

    public void refreshData(){

        // Type 4 shows popular people together with the news pager
        if (dataType == 4){
            // The people request is sent whether or not the network check below passes. A failure
            // then shows up through errorListener in the grid area.
            requestPopularPeople();
            labelLayout.setVisibility(View.VISIBLE);
            // displayType becomes 4, so the adapter draws popular people.
            displayType = dataType;

            if (AppUtils.isNetworkAvailable(context)){
                // The task reports back through onFeedLoaded on this fragment.
                new NewsFeedTask("https://www.cinemablend.com/rss/topic/news/pop", this).execute();
            }
            else {
                showErrorState();
                infoText.setText("No internet connection!\nPlease check your network and try again");
            }

        }
        else {
            // Non-4 types have no news header, so the header and label are hidden. parseStoredData
            // runs synchronously and clears the spinner itself.
            refreshLayout.setRefreshing(true);
            headerLayout.setVisibility(View.GONE);
            labelLayout.setVisibility(View.GONE);
            parseStoredData();
        }
    }

    public void showCast(List<CastClass> castArray){

        // Three columns, drawn with the displayType set in refreshData.
        GridLayoutManager recyclerManager = new GridLayoutManager(context, 3);
        MediaGridAdapter mediaGridAdapter = new MediaGridAdapter(context, castArray, displayType);
        gridRecycler.setLayoutManager(recyclerManager);
        gridRecycler.setAdapter(mediaGridAdapter);
        refreshLayout.setRefreshing(false);
        gridRecycler.setVisibility(View.VISIBLE);
        noDataLayout.setVisibility(View.GONE);
    }

    /**
     * Reuses the loading area as the message holder. Callers set infoText right after calling
     * this.
     */
    public void showErrorState(){
        newsPager.setVisibility(View.GONE);
        progressView.setVisibility(View.GONE);
        pageIndicator.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        infoText.setVisibility(View.VISIBLE);
        refreshLayout.setRefreshing(false);
    }

    public void requestPopularPeople(){

        String receivingUrl = "https://api.themoviedb.org/3/person/popular?api_key=YOUR_TMDB_API_KEY";
        JsonObjectRequest peopleRequest = new JsonObjectRequest(Request.Method.GET, receivingUrl, castSuccessListener(), errorListener());
        AppUtils.applyRetryPolicy(peopleRequest);
        requestQueue.add(peopleRequest);
    }

    private Response.Listener<JSONObject> castSuccessListener() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                Gson gson = new Gson();

                try {
                    List<CastClass> castArray = new ArrayList<>();
                    JSONArray jsonArray = response.getJSONArray("results");

                    for (int i=0 ; i<jsonArray.length() ; i++){
                        JSONObject itemObject = jsonArray.getJSONObject(i);
                        CastClass cast = gson.fromJson(itemObject.toString(), CastClass.class);
                        // People without a profile picture are dropped, so 20 results with 3
                        // missing paths give 17 tiles.
                        if (!AppUtils.isNullOrEmpty(cast.getProfile_path())){
                            castArray.add(cast);
                        }
                    }

                    showCast(castArray);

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
                // Stops the spinner, swaps the grid for the no-data layout and shows AppUtils'
                // message for this error.
                refreshLayout.setRefreshing(false);
                gridRecycler.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
                infoImage.setImageResource(R.drawable.something_wrong);
                recyclerInfoText.setText(AppUtils.getErrorMessage(error));
            }
        };
    }

    public void parseStoredData(){

        // Typed as Object because, depending on dataType, it holds CastClass, MovieModelDTO or
        // TvModelDTO items.
        List<Object> dataArray = new ArrayList<>();

        try {
            JSONArray jsonArray = new JSONArray(jsonData);
            Gson gson = new Gson();

            // A JSONException on any item ends the loop, but the items parsed before it are kept
            // and still shown.
            for (int i=0 ;i<jsonArray.length() ;i++){
                JSONObject itemObject = jsonArray.getJSONObject(i);

                // Type 2 is cast, 1 is movies, 0 is TV series
                if (dataType == 2){
                    // org.json's getString turns a JSON null into the text "null", so null
                    // pictures are skipped. A missing key throws instead.
                    if (!itemObject.getString("profile_path").equals("null")){
                        CastClass cast = gson.fromJson(itemObject.toString(), CastClass.class);
                        dataArray.add(cast);
                        displayType = dataType;
                    }

                }
                else {
                    // For dataType 0 or 1 the poster must be present. Any other dataType adds
                    // nothing here and ends in the no-data layout.
                    if (!itemObject.getString("poster_path").equals("null")){
                        if (dataType == 1){
                            MovieModelDTO movieModel = gson.fromJson(itemObject.toString(), MovieModelDTO.class);
                            displayType = 1;
                            dataArray.add(movieModel);
                        }else if (dataType == 0){
                            TvModelDTO tvModel = gson.fromJson(itemObject.toString(), TvModelDTO.class);
                            displayType = 0;
                            dataArray.add(tvModel);
                        }
                    }
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Cleared whether parsing succeeded or not.
        refreshLayout.setRefreshing(false);

        if (dataArray.size() > 0){
            gridRecycler.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);

            GridLayoutManager recyclerManager = new GridLayoutManager(context, 3);
            MediaGridAdapter mediaGridAdapter = new MediaGridAdapter(context, dataArray, displayType);
            gridRecycler.setLayoutManager(recyclerManager);
            gridRecycler.setAdapter(mediaGridAdapter);
            // The stored data never changes, so once the grid is built a pull only stops the
            // spinner instead of parsing again.
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    refreshLayout.setRefreshing(false);
                }
            });

        }else {
            gridRecycler.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null){
            jsonData = getArguments().getString(jsonKey);
            // getInt gives 0 when the key is absent, which is the TV type.
            dataType = getArguments().getInt(dataTypeKey);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_data_specific_grid, container, false);
        context = view.getContext();
        bindViews();

        // The Handler posts to the thread that creates the view, so the first load runs 300 ms
        // after the view is returned.
        final Handler gridHandler = new Handler();
        gridHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshData();

            }
        }, 300);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the queue so pending people requests are not dispatched after the view is
        // destroyed.
        requestQueue.stop();
    }

}
