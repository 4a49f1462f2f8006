package com.example.habib.moviehunt.activities;

import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.example.habib.moviehunt.adapters.FragmentTabAdapter;
import com.example.habib.moviehunt.fragments.CelebDetailsFragment;
import com.example.habib.moviehunt.fragments.PeopleFragment;
import com.example.habib.moviehunt.utilities.AppUtils;
import com.example.habib.moviehunt.utilities.PlaceholderImageCache;
import com.moviehunt.v2.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One person: the profile image and name over a Biography tab and a Credits tab, all from a single
 * person request that appends the combined credits.
 */
public class CelebsDetailsActivity extends AppCompatActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private LinearLayout errorLayout;
    private TextView infoText;
    private int personId;
    private boolean fromSearch;
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_celebs_details);
        tabLayout = findViewById(R.id.tabLayoutCeleb);
        viewPager = findViewById(R.id.viewPagerCeleb);
        errorLayout = findViewById(R.id.lLError);
        infoText = findViewById(R.id.tVInfo);

        personId = getIntent().getIntExtra("id", -1);
        fromSearch = getIntent().getBooleanExtra("fromSearch", false);

        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        applyColors();

        PlaceholderImageCache.loadImage(this, "http://image.tmdb.org/t/p/w185" + getIntent().getStringExtra("firstImageUrl"),
                findViewById(R.id.iVCelebProfile));
        loadPerson();
    }

    // Coloured like DetailsActivity: the swatch the caller picked, 0 when there was none.
    public void applyColors() {
        int color = getIntent().getIntExtra("showAllDataType ", 0);
        CollapsingToolbarLayout collapsingToolbar = findViewById(R.id.collapse_toolbar);
        collapsingToolbar.setTitle(getIntent().getStringExtra("name"));
        collapsingToolbar.setBackgroundColor(color);
        collapsingToolbar.setContentScrimColor(color);
        collapsingToolbar.setStatusBarScrimColor(AppUtils.getDarkerColor(color));
        tabLayout.setBackgroundColor(color);
    }

    public void loadPerson() {
        String url = "https://api.themoviedb.org/3/person/" + personId + "?api_key=YOUR_TMDB_API_KEY&append_to_response=combined_credits";
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String credits = response.getJSONObject("combined_credits").getJSONArray("cast").toString();
                    FragmentTabAdapter tabAdapter = new FragmentTabAdapter(getSupportFragmentManager());
                    tabAdapter.addFragment(CelebDetailsFragment.newInstance(response.toString()), "Biography");
                    tabAdapter.addFragment(PeopleFragment.newInstance(personId, 4, 3, credits), "Credits");
                    viewPager.setAdapter(tabAdapter);
                    tabLayout.setupWithViewPager(viewPager);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                viewPager.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                infoText.setText(AppUtils.getErrorMessage(error));
            }
        });
        AppUtils.applyRetryPolicy(request);
        requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(request);
    }

    // Opened from search, the screen returns RESULT_OK so search refreshes its history tab.
    private void close() {
        if (fromSearch) {
            setResult(RESULT_OK, getIntent());
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            supportFinishAfterTransition();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        close();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            close();
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        requestQueue.stop();
    }
}
