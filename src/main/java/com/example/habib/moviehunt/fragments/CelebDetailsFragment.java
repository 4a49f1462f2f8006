/*
 * Shows one person's biography and a horizontal strip of their profile images. newInstance stores
 * a JSON details string in the arguments, and onCreate reads it back. onCreateView then inflates
 * the layout and runs two steps in order. loadDetails parses the id and biography, and
 * requestImages uses that id to fetch the image list, whose success listener passes the file paths
 * to showImages. The request queue made in requestImages is stopped in onDestroyView.
 */
package com.example.habib.moviehunt.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.example.habib.moviehunt.adapters.ProfileImageAdapter;
import com.example.habib.moviehunt.utilities.AppUtils;
import com.moviehunt.v2.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CelebDetailsFragment extends Fragment {

    private View view;
    private Context context;
    private RequestQueue requestQueue;
    /**
     * Raw JSON of the person's details, restored from the arguments and parsed only in
     * loadDetails.
     */
    private String itemResponse;
    private RecyclerView imagesRecycler;
    /**
     * Set by loadDetails and read by requestImages. It stays 0 if the JSON has no usable "id".
     */
    private int personId;
    /**
     * Bundle key shared by newInstance (write) and onCreate (read).
     */
    private static String itemResponseKey = "itemResponse";
    public CelebDetailsFragment() {
        // Required empty public constructor
    }

    /**
     * The JSON goes into the arguments rather than a field, so a fragment recreated through the
     * empty constructor still gets it back in onCreate.
     */
    public static CelebDetailsFragment newInstance(String itemResponse){
        CelebDetailsFragment celebDetailsFragment = new CelebDetailsFragment();

        Bundle args = new Bundle();
        args.putString(itemResponseKey, itemResponse);
        celebDetailsFragment.setArguments(args);

        return celebDetailsFragment;
    }

    public void loadDetails(){

        // Looked up now so showImages can fill it later, when the image response arrives.
        imagesRecycler = view.findViewById(R.id.rVCelebImages);

        try {
            JSONObject itemObject = new JSONObject(itemResponse);
            // If "id" is missing, getInt throws and the biography below is skipped too, since both
            // share this try block.
            personId = itemObject.getInt("id");
            TextView biography = view.findViewById(R.id.tVBio);
            biography.setText(itemObject.getString("biography"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a fresh horizontal layout manager and adapter on each call. The recycler becomes
     * visible only here, once a list exists.
     */
    public void showImages(ArrayList<String> images){
        LinearLayoutManager recyclerManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        ProfileImageAdapter profileImageAdapter = new ProfileImageAdapter(context, getActivity(), images);
        imagesRecycler.setLayoutManager(recyclerManager);
        imagesRecycler.setAdapter(profileImageAdapter);
        imagesRecycler.setVisibility(View.VISIBLE);

    }


    public void requestImages(){
        // The URL embeds personId, so an id of 287 gives ".../person/287/images...".
        String receivingUrl = "https://api.themoviedb.org/3/person/"+personId+"/images?api_key=YOUR_TMDB_API_KEY";
        JsonObjectRequest imagesRequest = new JsonObjectRequest(Request.Method.GET, receivingUrl, imagesSuccessListener(), imagesErrorListener());
        AppUtils.applyRetryPolicy(imagesRequest);
        // The queue is kept for onDestroyView to stop.
        requestQueue = Volley.newRequestQueue(context);
        requestQueue.add(imagesRequest);
    }

    private Response.Listener<JSONObject> imagesSuccessListener() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    // Collects each entry's "file_path" in response order. A missing key throws,
                    // and then nothing is shown.
                    JSONArray jsonArray = response.getJSONArray("profiles");
                    ArrayList<String> imagesArray = new ArrayList<>();
                    for (int i=0 ; i<jsonArray.length() ; i++){

                        JSONObject imageObject = jsonArray.getJSONObject(i);
                        String path = imageObject.getString("file_path");
                        imagesArray.add(path);
                    }

                    // Also called with an empty list, which leaves a visible but empty strip.
                    showImages(imagesArray);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        };
    }

    private Response.ErrorListener imagesErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures are only logged, so the image strip stays hidden.
                error.printStackTrace();
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null){
            itemResponse = getArguments().getString(itemResponseKey);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_celeb_details, container, false);
        context = view.getContext();
        // Must run before requestImages, because it sets the personId that the request URL uses.
        loadDetails();
        requestImages();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the queue's dispatchers so requests still waiting are not sent after the view is
        // gone.
        requestQueue.stop();
    }

}
