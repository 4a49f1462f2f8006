/*
 * Shows the details of one movie or TV show chosen on an earlier screen, using the item passed in
 * the intent extras. onCreate binds views, reads the extras and builds the request URLs, then sets
 * up the toolbar and the backdrop pager. After the shared-element enter transition ends, or at
 * once before API 21, it loads a banner ad and sends Volley requests to TMDB for images and
 * details. The details callback stores the JSON and builds four tabs: for movies it reads the IMDb
 * id directly, and for TV it first fetches external ids. The callbacks share the fields details,
 * imdbId, mediaId, mediaType and the backdrop and poster lists.
 */
package com.example.habib.moviehunt.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.transition.Transition;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.example.habib.moviehunt.DTOs.MovieModelDTO;
import com.example.habib.moviehunt.DTOs.TvModelDTO;
import com.example.habib.moviehunt.adapters.ImagePagerAdapter;
import com.example.habib.moviehunt.adapters.FragmentTabAdapter;
import com.example.habib.moviehunt.customViews.CirclePageIndicator;
import com.example.habib.moviehunt.customViews.DepthPageTransformer;
import com.example.habib.moviehunt.fragments.DetailFragment;
import com.example.habib.moviehunt.fragments.PeopleFragment;
import com.example.habib.moviehunt.fragments.ReviewFragment;
import com.example.habib.moviehunt.fragments.TrailersFragment;
import com.example.habib.moviehunt.utilities.AppUtils;
import com.example.habib.moviehunt.utilities.PlaceholderImageCache;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.appevents.AppEventsLogger;
import com.moviehunt.v2.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailsActivity extends AppCompatActivity {

    //Views
    private Toolbar toolbar;
    private ImageView posterImage;
    private AppBarLayout appBarLayout;
    private CollapsingToolbarLayout collapsingToolbar;
    private ViewPager backdropViewPager, mainViewPager;
    private CirclePageIndicator pageIndicator;
    private TabLayout tabLayout;


    //Objects
    private Handler handler;
    private SharedPreferences preferences;
    private String title = "", posterPath, imagesUrl, detailsUrl, imdbId;
    private ArrayList<String> posters;
    private List<String> backdrops;
    private ImagePagerAdapter backdropAdapter;
    private JSONObject details;
    private RequestQueue requestQueue;
    /**
     * Kept as a named reference because inside the anonymous listeners below "this" is the
     * listener, not the activity.
     */
    private DetailsActivity activity = this;
    private int mediaType;
    private TextView infoText, titleText, genreText;
    private LinearLayout errorLayout, titleGenreLayout;
    /**
     * exiting is set just before finishing so a late transition end does not start loads;
     * detailsLoaded is set only by setupTabs.
     */
    private boolean fromSearch, exiting = false, detailsLoaded = false;
    private CardView progressCard;
    private int mediaId;

    private void setupTitleOnScroll() {

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

                // verticalOffset goes negative as the app bar collapses, so the title appears only
                // near full collapse. Example: with a collapsing height of 600 and a toolbar of
                // 150, the threshold is -600 + 150 + 160 = -290, so an offset of -300 shows the
                // title and -200 hides it.
                if (verticalOffset < -collapsingToolbar.getHeight() + toolbar.getHeight() + 160) {
                    collapsingToolbar.setTitleEnabled(true);
                    collapsingToolbar.setTitle(title);

                } else {
                    collapsingToolbar.setTitleEnabled(false);
                }
            }

        });
    }

    private Response.Listener<JSONObject> createImagesListener() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    //Placing all the backdrop images into backdrops list
                    JSONArray backdropsJsonArray = response.getJSONArray("backdrops");

                    // The loop starts at index 1, so the first entry of the array is not added.
                    // The list already holds the backdrop taken from the intent extras.
                    for (int i = 1; i < backdropsJsonArray.length(); i++) {

                        String backdrop = backdropsJsonArray.getJSONObject(i).getString("file_path");
                        backdrops.add(backdrop);

                    }

                    //Placing all the poster images into posters list
                    JSONArray postersJsonArray = response.getJSONArray("posters");

                    // Like the backdrops, poster entries start at index 1 and are appended after
                    // the poster path added from the extras. The poster click later passes this
                    // list to the gallery.
                    for (int i = 1; i < postersJsonArray.length(); i++) {

                        String posterLink = postersJsonArray.getJSONObject(i).getString("file_path");
                        posters.add(posterLink);

                    }
                    // The adapter wraps the same backdrops list, so it only needs a notify to show
                    // the added pages. The indicator is attached afterwards so its dot count
                    // matches the new page count.
                    backdropAdapter.notifyDataSetChanged();
                    pageIndicator.setViewPager(backdropViewPager);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    private Response.Listener<JSONObject> createDetailsListener() {

        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Stored before branching because setupTabs, reached directly or through the
                    // external-ids response, serialises it for the Details tab.
                    details = response;

                    // Movies (type 1) carry imdb_id in the details response. Other types need the
                    // extra external_ids request. If imdb_id is absent, getString throws, the
                    // exception is only printed, no tabs are built and the progress card stays
                    // visible.
                    if (mediaType == 1)
                    {
                        imdbId = response.getString("imdb_id");
                        setupTabs();
                    } else {

                        loadExternalIds();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    private Response.Listener<JSONObject> createExternalIdsListener() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    imdbId = response.getString("imdb_id");
                    setupTabs();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        };
    }

    /**
     * The images, details and external-ids requests each get a fresh instance of this listener.
     * Any failure hides the progress card and the tab pager and shows the message from AppUtils in
     * the error layout.
     */
    private Response.ErrorListener createErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                error.printStackTrace();
                progressCard.setVisibility(View.GONE);
                mainViewPager.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                String errorMessage = AppUtils.getErrorMessage(error);
                infoText.setText(errorMessage);

            }
        };
    }

    /**
     * Must run before readIntentExtras, which adds to the backdrops and posters lists and writes
     * into the title and genre views. An offscreen limit of 3 keeps all four tabs alive, since any
     * tab is at most three pages from the others.
     */
    public void bindViews() {

        infoText = findViewById(R.id.tVInfo);
        errorLayout = findViewById(R.id.lLError);
        progressCard = findViewById(R.id.cVProgress);
        backdropViewPager = findViewById(R.id.viewPagerBG);
        titleText = findViewById(R.id.textViewTitle);
        genreText = findViewById(R.id.textViewGenre);
        mainViewPager = findViewById(R.id.viewPagerMain);
        pageIndicator = findViewById(R.id.slideIndicator);
        posterImage = findViewById(R.id.imageViewPoster);
        tabLayout = findViewById(R.id.tabLayoutDetails);
        titleGenreLayout = findViewById(R.id.linearLayoutTitleGenre);

        handler = new Handler();

        backdrops = new ArrayList<>();
        posters = new ArrayList<>();
        mainViewPager.setOffscreenPageLimit(3);

        preferences = AppUtils.getDefaultPreferences(activity);
        requestQueue = Volley.newRequestQueue(activity);

    }

    public void setupTransitionListener() {

        // Shared-element transitions exist only from API 21. On newer devices the network work
        // waits until the animation ends, so the loads do not compete with it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Transition sharedElementTransition = getWindow().getSharedElementEnterTransition();
            sharedElementTransition.addListener(new Transition.TransitionListener() {
                @Override
                public void onTransitionStart(Transition transition) {

                }

                @Override
                public void onTransitionEnd(Transition transition) {

                    // When the activity is finishing, the transition can still report an end. The
                    // exiting flag keeps that end from firing the ad, images and details loads.
                    if (!exiting) {
                        loadBannerAd();
                        loadImages();
                        loadDetails();
                    }
                }

                @Override
                public void onTransitionCancel(Transition transition) {

                }

                @Override
                public void onTransitionPause(Transition transition) {

                }

                @Override
                public void onTransitionResume(Transition transition) {

                }
            });

        } else {
            // Before API 21 there is no enter transition to wait for, so loading starts now.
            loadBannerAd();
            loadImages();
            loadDetails();
        }

    }

    public void readIntentExtras() {

        if (getIntent() != null) {

            // -1 is the default when the extra is absent. In that case nothing else is read, and
            // both URLs keep their initial null.
            mediaType = getIntent().getIntExtra("mediaType", -1);

            if (mediaType != -1) {
                String baseUrl;
                String genre = getIntent().getStringExtra("genre");

                // Drops a trailing comma, should the genre string end in one. Other strings are
                // left as they are.
                if (genre.endsWith(",")) {
                    genre = genre.substring(0, genre.length() - 1);
                }

                genreText.setText(genre);

                // Type 1 reads a MovieModelDTO under "selectedMovie". Any other value reads a
                // TvModelDTO under "selectedTv", so the extra key must match the type.
                if (mediaType == 1) {

                    AppEventsLogger.newLogger(activity).logEvent("Movie Details Explored");
                    MovieModelDTO movie = getIntent().getParcelableExtra("selectedMovie");
                    mediaId = movie.getId();
                    backdrops.add(movie.getBackdrop_path());
                    title = movie.getTitle();
                    baseUrl = "https://api.themoviedb.org/3/movie/";
                    fromSearch = movie.isFromSearch();
                    posterPath = movie.getPoster_path();

                } else {

                    AppEventsLogger.newLogger(activity).logEvent("TV Details Explored");
                    TvModelDTO tv = getIntent().getParcelableExtra("selectedTv");
                    mediaId = tv.getId();
                    backdrops.add(tv.getBackdrop_path());
                    title = tv.getName();
                    baseUrl = "https://api.themoviedb.org/3/tv/";
                    fromSearch = tv.isFromSearch();
                    posterPath = tv.getPoster_path();

                }

                // The poster is requested at the w185 size. The same path is added to posters so
                // the gallery list starts with it.
                PlaceholderImageCache.loadImage(activity, "http://image.tmdb.org/t/p/w185" + posterPath, posterImage);
                posters.add(posterPath);
                setupPosterClick();
                titleText.setText(title);

                imagesUrl = baseUrl + mediaId + "/images?api_key=YOUR_TMDB_API_KEY";
                detailsUrl = baseUrl + mediaId + "?api_key=YOUR_TMDB_API_KEY";

            }

        }
    }

    /**
     * Must run after bindViews, because applyColors paints tabLayout, titleGenreLayout and
     * backdropViewPager. The support action bar title is cleared so that only the collapsing
     * toolbar shows a title, controlled by setupTitleOnScroll.
     */
    public void setupToolbar() {

        toolbar = findViewById(R.id.toolbar);
        appBarLayout = findViewById(R.id.appBarLayoutDetails);
        collapsingToolbar = findViewById(R.id.collapse_toolbar);

        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        getSupportActionBar().setTitle("");
        applyColors();

        setupTitleOnScroll();
    }

    public void setupPosterClick() {
        posterImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // bgImageChecker 1 and the poster path are sent with the list, and the tapped view
                // is the shared element for the "profile" scene transition.
                Intent intent = new Intent(activity, ImageGalleryActivity.class);
                intent.putExtra("posterUrl", posterPath);
                intent.putExtra("bgImageChecker", 1);
                if (posters.size() > 0) {
                    intent.putExtra("postersList", posters);
                }

                ActivityOptionsCompat activityOptions = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, v, "profile");
                startActivity(intent, activityOptions.toBundle());
            }
        });
    }

    public void applyColors() {

        // The key is read exactly as written, including the trailing space. Without the extra the
        // colour is 0, which is fully transparent in ARGB, and the darker shade is used for the
        // backdrop area and the status bar scrim.
        int color = getIntent().getIntExtra("showAllDataType ", 0);
        tabLayout.setBackgroundColor(color);
        collapsingToolbar.setBackgroundColor(color);
        collapsingToolbar.setContentScrimColor(color);
        titleGenreLayout.setBackgroundColor(color);
        backdropViewPager.setBackgroundColor(AppUtils.getDarkerColor(color));

        collapsingToolbar.setStatusBarScrimColor(AppUtils.getDarkerColor(color));

    }

    /**
     * Runs in onCreate, when backdrops holds only the entry from the extras. The offscreen limit
     * is therefore computed from that count, and pages added later by the images response do not
     * change it.
     */
    public void setupBackdropPager() {

        backdropAdapter = new ImagePagerAdapter(activity, backdrops);
        backdropViewPager.setAdapter(backdropAdapter);
        backdropViewPager.setPageTransformer(true, new DepthPageTransformer());

        if (backdrops.size() != 0) {

            // The limit is capped at 8. For example, 3 backdrops give a limit of 3 and 12 give 8.
            // An empty list passes 0, which ViewPager raises to its default of 1.
            if (backdrops.size() > 8) {

                backdropViewPager.setOffscreenPageLimit(8);

            } else {

                backdropViewPager.setOffscreenPageLimit(backdrops.size());
            }

        } else {

            backdropViewPager.setOffscreenPageLimit(backdrops.size());
        }
    }

    public void loadBannerAd() {

        // The banner is added to banner_container before loading, so it takes its place in the
        // layout once filled.
        com.facebook.ads.AdView adView = new com.facebook.ads.AdView(activity, "YOUR_FACEBOOK_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = findViewById(R.id.banner_container);
        adContainer.addView(adView);

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {

                // If the banner fails, AppUtils loads an ad into the adView view instead, and a
                // toast shows the error text.
                AppUtils.loadAd(findViewById(R.id.adView), activity);
                Toast.makeText(activity, "Error: " + adError.getErrorMessage(), Toast.LENGTH_LONG).show();
            }

        });

        adView.loadAd();
    }

    public void loadImages() {

        JsonObjectRequest imagesRequest = new JsonObjectRequest(Request.Method.GET, imagesUrl, createImagesListener(), createErrorListener());
        // The shared retry policy from AppUtils is set before queueing, because Volley reads it
        // when the request is dispatched.
        AppUtils.applyRetryPolicy(imagesRequest);
        requestQueue.add(imagesRequest);

    }

    public void loadDetails() {

        JsonObjectRequest detailsRequest = new JsonObjectRequest(Request.Method.GET, detailsUrl, createDetailsListener(), createErrorListener());
        AppUtils.applyRetryPolicy(detailsRequest);
        requestQueue.add(detailsRequest);

    }

    public void loadExternalIds() {

        // Only TV uses this endpoint. Its imdb_id is what the Review tab and the Details tab
        // receive.
        String externalIdsUrl = "https://api.themoviedb.org/3/tv/" + mediaId + "/external_ids?api_key=YOUR_TMDB_API_KEY";

        JsonObjectRequest externalIdsRequest = new JsonObjectRequest(Request.Method.GET, externalIdsUrl, createExternalIdsListener(), createErrorListener());

        AppUtils.applyRetryPolicy(externalIdsRequest);
        requestQueue.add(externalIdsRequest);
    }

    /**
     * Needs details to be non-null, because details.toString() is called. imdbId is passed as read
     * and may be JSON null text. The tab order is fixed, with Details at index 0, which is where
     * back navigation returns.
     */
    public void setupTabs() {

        FragmentTabAdapter tabAdapter = new FragmentTabAdapter(getSupportFragmentManager());

        tabAdapter.addFragment(DetailFragment.newInstance(
                mediaId, details.toString(), mediaType, imdbId), "Details"

        );
        tabAdapter.addFragment(TrailersFragment.newInstance(mediaId, mediaType, 2), "Trailers");
        tabAdapter.addFragment(PeopleFragment.newInstance(mediaId, mediaType, 2, null), "People");
        tabAdapter.addFragment(ReviewFragment.newInstance(imdbId, mediaType), "Review");
        mainViewPager.setAdapter(tabAdapter);
        tabAdapter.notifyDataSetChanged();

        tabLayout.setupWithViewPager(mainViewPager);
        // The progress card is hidden and detailsLoaded is set only here, after the pager has its
        // adapter. onRestart relies on this flag.
        progressCard.setVisibility(View.GONE);
        detailsLoaded = true;

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {

        // The first back press from any tab other than Details returns to Details. A press on
        // Details exits.
        if (mainViewPager.getCurrentItem() != 0) {

            mainViewPager.setCurrentItem(0);
        } else {

            // Each remove is applied separately, clearing the stored tvId and tvName before
            // leaving.
            SharedPreferences.Editor preferencesEditor = preferences.edit();
            preferencesEditor.remove("tvId").apply();
            preferencesEditor.remove("tvName").apply();

            // When opened from search, the original intent is returned with RESULT_OK so the
            // caller can tell.
            if (fromSearch)
                setResult(RESULT_OK, getIntent());

            // Set before finishing so the transition listener skips its loads if the enter
            // transition ends during exit.
            exiting = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                supportFinishAfterTransition();
            else
                finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);

        // The order matters: views and lists first, then the extras that fill them, then the
        // toolbar colours. The backdrop pager is built from the filled list, and the loads start
        // last.
        bindViews();
        readIntentExtras();
        setupToolbar();
        setupBackdropPager();
        setupTransitionListener();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.details_menu, menu);
        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        Intent intent;

        switch (item.getItemId()) {
            case R.id.detail_search:
                intent = new Intent(activity, SearchActivity.class);
                // TV details (media type 0) search TV, everything else searches movies
                intent.putExtra("searchType", mediaType == 0 ? 1 : 0);
                startActivity(intent);
                break;

            case R.id.detail_home:
                intent = new Intent(activity, HomeActivity.class);
                startActivity(intent);
                break;

            // The Up button exits like back but keeps the current tab and leaves the tvId and
            // tvName preferences in place.
            case android.R.id.home:
                if (fromSearch)
                    setResult(RESULT_OK, getIntent());

                exiting = true;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    supportFinishAfterTransition();
                else
                    finish();
                break;
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatchers when the activity is destroyed.
        requestQueue.stop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // If the progress card became visible again after the tabs were built, it is hidden on
        // return.
        if (detailsLoaded && progressCard.getVisibility() == View.VISIBLE) {
            progressCard.setVisibility(View.GONE);
        }

    }
}
