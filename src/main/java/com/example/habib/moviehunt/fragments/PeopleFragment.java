/*
 * Shows people data as two tab pages of grids. When the data kind is 2, it builds a credits URL
 * from the media kind and item id, fetches the JSON with Volley, and puts its cast and crew arrays
 * into two tabs. For any other data kind, it splits the JSON array passed in through arguments
 * into movie and TV entries by each entry's media_type. onCreate reads the arguments. onCreateView
 * creates the views and request queue before loading. onDestroyView cancels tagged requests and
 * stops the queue.
 */
package com.example.habib.moviehunt.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.example.habib.moviehunt.adapters.FragmentTabAdapter;
import com.example.habib.moviehunt.utilities.AppUtils;
import com.moviehunt.v2.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PeopleFragment extends Fragment {

    private static String ARG_ITEM_ID = "itemId";
    private static String ARG_ITEM_ARRAY = "itemArray";
    private static String ARG_ITEM_MEDIA_TYPE = "itemMediaType";
    private static String ARG_ITEM_DATA_TYPE = "itemDataType";
    private View rootView;
    private TextView infoText;
    private Context context;
    private LinearLayout errorLayout;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Filled from arguments in onCreate; without arguments all three stay 0, which takes the local
     * branch of loadData.
     */
    private int itemId, mediaType, dataType;
    private String itemArrayJson;
    /**
     * Set by loadData or buildCreditsUrl before any tab is built, because the tab adapters read
     * them as page titles.
     */
    private String castTabTitle, crewTabTitle;
    private String creditsUrl;
    /**
     * Tag on the credits request, so onDestroyView can cancel it by tag.
     */
    private String requestTag = "requestTag";
    private RequestQueue requestQueue;

    public PeopleFragment()
    {
        // Required empty public constructor
    }

    public static PeopleFragment newInstance(int itemId, int mediaType, int dataType, String itemArrayJson)
    {
        PeopleFragment fragment = new PeopleFragment();
        Bundle args = new Bundle();

        args.putInt(ARG_ITEM_ID, itemId);
        args.putInt(ARG_ITEM_MEDIA_TYPE, mediaType);
        args.putInt(ARG_ITEM_DATA_TYPE, dataType);
        args.putString(ARG_ITEM_ARRAY, itemArrayJson);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Parses itemArrayJson again on every call and keeps, in order, each entry whose media_type
     * matches ignoring case. For example, entries typed "movie" and "TV" filtered with "tv" give a
     * one-element array. If an entry lacks media_type, getString throws. The catch sits outside
     * the loop, so the entries collected so far are returned and the rest are skipped.
     */
    public String filterByMediaType(String requiredType)
    {
        JSONArray filteredArray = new JSONArray();

        try
        {
            JSONArray itemArray = new JSONArray(itemArrayJson);
            for (int i=0; i<itemArray.length(); i++)
            {
                JSONObject personObject = itemArray.getJSONObject(i);
                String personMediaType = personObject.getString("media_type");
                if(personMediaType.equalsIgnoreCase(requiredType))
                    filteredArray.put(personObject);
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return filteredArray.toString();
    }

    public void initViews()
    {
        infoText = rootView.findViewById(R.id.tVInfo);
        errorLayout = rootView.findViewById(R.id.lLError);
        viewPager = rootView.findViewById(R.id.viewPagerPeople);
        tabLayout = rootView.findViewById(R.id.tabLayoutPeople);

        // Needs context, which onCreateView sets before calling this.
        requestQueue = Volley.newRequestQueue(context);
    }

    /**
     * Throws if either "cast" or "crew" is absent. The listener catches that, so no tabs appear.
     */
    public void showCreditTabs(JSONObject creditObj) throws JSONException
    {
        FragmentTabAdapter fragmentTabAdapter = new FragmentTabAdapter(getChildFragmentManager());

        JSONArray castArray = creditObj.getJSONArray("cast");
        JSONArray crewArray = creditObj.getJSONArray("crew");
        fragmentTabAdapter.addFragment(DataGridFragment.newInstance(castArray.toString(), 2), castTabTitle);
        fragmentTabAdapter.addFragment(DataGridFragment.newInstance(crewArray.toString(), 2), crewTabTitle);

        viewPager.setAdapter(fragmentTabAdapter);
        fragmentTabAdapter.notifyDataSetChanged();

        tabLayout.setupWithViewPager(viewPager);
    }

    public void loadData()
    {
        // Only data kind 2 goes to the network. Every other value relies on itemArrayJson from the
        // arguments.
        if(dataType == 2)
        {
            buildCreditsUrl();
            fetchCredits();
        }
        else
        {
            castTabTitle = "In Movies";
            crewTabTitle = "In TV";
            showLocalTabs();
        }
    }

    public void buildCreditsUrl()
    {
        // Media kind 1 picks the movie path; any other value picks the TV path. For example, item
        // 550 with kind 1 gives the movie path ending in 550/credits followed by the key query.
        String baseUrl = mediaType == 1 ? "https://api.themoviedb.org/3/movie/" : "https://api.themoviedb.org/3/tv/";
        creditsUrl =  baseUrl + itemId + "/credits" + "?api_key=YOUR_TMDB_API_KEY";
        castTabTitle = "Cast";
        crewTabTitle = "Crew";
    }

    public void fetchCredits()
    {
        // Volley delivers both callbacks on the main thread, so they can touch views directly. On
        // failure the pager is hidden and the error layout shows a message from AppUtils.
        JsonObjectRequest creditsRequest = new JsonObjectRequest(Request.Method.GET, creditsUrl, new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject response)
            {
                try
                {
                    showCreditTabs(response);
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                viewPager.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                infoText.setText(AppUtils.getErrorMessage(error));
            }
        });

        creditsRequest.setTag(requestTag);

        // The retry settings must be applied before add, since the queue may dispatch the request
        // at once.
        AppUtils.applyRetryPolicy(creditsRequest);
        requestQueue.add(creditsRequest);
    }

    public void showLocalTabs()
    {
        FragmentTabAdapter fragmentTabAdapter = new FragmentTabAdapter(getChildFragmentManager());

        // The titles here are "In Movies" and "In TV", set by loadData. Movie entries are paired
        // with grid kind 1 and TV entries with kind 0.
        fragmentTabAdapter.addFragment(DataGridFragment.newInstance(filterByMediaType("movie"), 1), castTabTitle);
        fragmentTabAdapter.addFragment(DataGridFragment.newInstance(filterByMediaType("tv"), 0), crewTabTitle);

        viewPager.setAdapter(fragmentTabAdapter);
        fragmentTabAdapter.notifyDataSetChanged();

        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
        {
            itemId = getArguments().getInt(ARG_ITEM_ID);
            mediaType = getArguments().getInt(ARG_ITEM_MEDIA_TYPE);
            dataType = getArguments().getInt(ARG_ITEM_DATA_TYPE);
            itemArrayJson = getArguments().getString(ARG_ITEM_ARRAY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_people, container, false);
        // The inflated view's context is taken before initViews, which needs it for the request
        // queue.
        context = rootView.getContext();

        initViews();
        loadData();

        return rootView;
    }

    @Override
    public void onDestroyView()
    {
        // Cancelling by tag first means a pending credits response is not delivered to views that
        // are being torn down. The queue is then stopped.
        requestQueue.cancelAll(requestTag);
        requestQueue.stop();
        super.onDestroyView();
    }

}
