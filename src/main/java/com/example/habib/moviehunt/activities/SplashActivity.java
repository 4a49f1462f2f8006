package com.example.habib.moviehunt.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.example.habib.moviehunt.utilities.AppUtils;
import com.moviehunt.v2.R;

import org.json.JSONObject;

/**
 * The launcher: stores the default theme colour and the movie and TV genre lists that the other
 * screens read from preferences, then opens Home.
 */
public class SplashActivity extends AppCompatActivity {

    private static final String[] GENRE_TYPES = {"movie", "tv"};
    private static final String[] GENRE_KEYS = {"movieGenre", "tvGenre"};

    private SharedPreferences preferences;
    private RequestQueue requestQueue;
    private TextView infoText;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        infoText = findViewById(R.id.tVInfo);
        progressBar = findViewById(R.id.pBSplash);
        preferences = AppUtils.getDefaultPreferences(this);
        requestQueue = Volley.newRequestQueue(this);

        // Discover and Genre parse this colour, so a first start saves the app's primary colour.
        if (!preferences.contains("globalColorString")) {
            int color = ContextCompat.getColor(this, R.color.colorPrimary);
            preferences.edit().putString("globalColorString", String.format("#%06X", 0xFFFFFF & color)).apply();
        }

        // After an error the message stays until it is tapped, which starts over.
        infoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadGenres(0);
            }
        });
        loadGenres(0);
    }

    /**
     * Fetches the genre list of GENRE_TYPES[index] and stores the response under
     * GENRE_KEYS[index]; the last one opens Home.
     */
    public void loadGenres(final int index) {
        infoText.setText("");
        progressBar.setVisibility(View.VISIBLE);
        String url = "https://api.themoviedb.org/3/genre/" + GENRE_TYPES[index] + "/list?api_key=YOUR_TMDB_API_KEY";
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                preferences.edit().putString(GENRE_KEYS[index], response.toString()).apply();
                if (index + 1 < GENRE_TYPES.length) {
                    loadGenres(index + 1);
                } else {
                    startActivity(new Intent(SplashActivity.this, HomeActivity.class));
                    finish();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                progressBar.setVisibility(View.GONE);
                infoText.setText(AppUtils.getErrorMessage(error) + "\nTap to try again");
            }
        });
        AppUtils.applyRetryPolicy(request);
        requestQueue.add(request);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        requestQueue.stop();
    }
}
