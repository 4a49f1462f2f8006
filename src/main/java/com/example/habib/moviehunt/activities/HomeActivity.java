/*
 * Runs the app's main screen: a toolbar with a navigation drawer, a tab strip over a view pager,
 * and a banner ad. Each switch between the home, movies and TV screens shows a progress dialog,
 * then after a short delay rebuilds the pager with a fresh adapter and fragment set, hides the
 * dialog and records the screen in currentScreen. currentScreen, the visible tab and searchType
 * together decide which search kind openSearch passes to the search screen. setUp must run first
 * in onCreate because it creates the handler, dialog and preferences that later methods read, and
 * backPressCount gives press-twice-to-exit on the home screen.
 */
package com.example.habib.moviehunt.activities;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.habib.moviehunt.adapters.FragmentTabAdapter;
import com.example.habib.moviehunt.callbacks.SelectionListener;
import com.example.habib.moviehunt.fragments.DataGridFragment;
import com.example.habib.moviehunt.fragments.MovieTvFragment;
import com.example.habib.moviehunt.fragments.NewsTrailerFragment;
import com.example.habib.moviehunt.utilities.AppUtils;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.messaging.FirebaseMessaging;
import com.moviehunt.v2.R;

/**
 * Serves both as the drawer's item listener and as a SelectionListener, so whoever holds it can
 * call onItemSelected to jump straight to the TV or movies screen.
 */
public class HomeActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, SelectionListener {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private FragmentTabAdapter pagerAdapter;
    private ProgressDialog progressDialog;
    private Handler handler;
    private DrawerLayout drawerLayout;
    /**
     * Never set to true in this class, so the movies and TV screens pass false as the cache flag
     * while the home screen passes true directly.
     */
    private boolean useCache = false;
    /**
     * Kept as a field so the anonymous listeners below can use the activity as a Context without
     * writing HomeActivity.this.
     */
    private HomeActivity activity = this;
    /**
     * Search kind sent to SearchActivity: 0 for movies, 1 for TV, and 2 when the home screen's
     * fourth tab is showing (see openSearch).
     */
    private int searchType = 0;
    /**
     * delayMillis is the pause between showing the progress dialog and rebuilding the pager;
     * backPressCount counts back presses on the home screen since the last other action.
     */
    private int delayMillis = 200, backPressCount = 0;
    /**
     * Screen ids 1 to 3; currentScreen starts at 0, which matches none, so until the first page is
     * built a back press rebuilds the home page instead of counting toward exit.
     */
    private int currentScreen, homeScreen = 1, moviesScreen = 2, tvScreen = 3;
    private SharedPreferences preferences;
    /**
     * Reassigned from preferences.edit() right before each write rather than kept open.
     */
    private SharedPreferences.Editor preferencesEditor;

    /**
     * Inflates one tab header with no parent, setting the drawable as the icon background and the
     * label text; the caller attaches it with setCustomView.
     */
    public View createTabView(int resId, String name) {
        View view = getLayoutInflater().inflate(R.layout.layout_custom_tab_layout, null);
        view.findViewById(R.id.icon).setBackgroundResource(resId);
        ((TextView) view.findViewById(R.id.mediaName)).setText(name);
        return view;
    }

    @Override
    public void onItemSelected(int mediaType) {
        // Any screen change cancels a pending press-twice-to-exit.
        backPressCount = 0;
        // Only types 0 (TV) and 1 (Movies) are handled, and the current screen is not checked, so
        // the page is rebuilt even if it is already showing.
        switch (mediaType) {
            case 0:
                setToolbarTitle("Tv Shows");
                // Searching from the TV screen asks for TV results (1).
                searchType = 1;
                // The dialog is shown first and the rebuild posted after delayMillis (200 ms) so
                // the dialog can draw before the main thread is busy building the pager.
                progressDialog.show();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showTvPage();
                    }
                }, delayMillis);
                break;
            case 1:
                setToolbarTitle("Movies");
                searchType = 0;
                progressDialog.show();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showMoviesPage();
                    }
                }, delayMillis);
                break;
        }


    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Any drawer choice cancels a pending press-twice-to-exit.
        backPressCount = 0;
        Intent intent;
        switch (item.getItemId()) {
            case R.id.home:
                closeDrawer();
                // Rebuilding only when another screen is showing keeps the current pager and its
                // already loaded pages.
                if (currentScreen != homeScreen) {
                    setToolbarTitle("Movie Hunt");
                    progressDialog.show();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showHomePage();
                        }
                    }, delayMillis);
                }
                break;
            case R.id.discover:
                closeDrawer();
                intent = new Intent(activity, DiscoverActivity.class);
                startActivity(intent);
                break;
            case R.id.movies:
                closeDrawer();
                if (currentScreen != moviesScreen) {
                    setToolbarTitle("Movies");
                    searchType = 0;
                    progressDialog.show();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showMoviesPage();
                        }
                    }, delayMillis);
                }
                break;
            case R.id.tv_series:
                closeDrawer();
                if (currentScreen != tvScreen) {
                    setToolbarTitle("Tv Shows");
                    searchType = 1;
                    progressDialog.show();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showTvPage();
                        }
                    }, delayMillis);
                }
                break;
            case R.id.genre:
                closeDrawer();
                intent = new Intent(activity, GenreActivity.class);
                startActivity(intent);
                break;
            case R.id.news:
                closeDrawer();
                // News is the home page's third tab (index 2); when the home page must be rebuilt
                // first, the tab is selected inside the same posted task so it runs after the new
                // adapter exists, otherwise the existing pager just moves.
                if (currentScreen != homeScreen) {
                    setToolbarTitle("Movie Hunt");
                    progressDialog.show();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showHomePage();
                            viewPager.setCurrentItem(2);
                        }
                    }, delayMillis);
                } else {
                    if (viewPager.getCurrentItem() != 2) {
                        viewPager.setCurrentItem(2);
                    }
                }
                break;
            case R.id.celeb:
                closeDrawer();
                // Same pattern as news, but for the fourth home tab (index 3).
                if (currentScreen != homeScreen) {
                    setToolbarTitle("Movie Hunt");
                    progressDialog.show();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showHomePage();
                            viewPager.setCurrentItem(3);
                        }
                    }, delayMillis);
                } else {
                    if (viewPager.getCurrentItem() != 3) {
                        viewPager.setCurrentItem(3);
                    }
                }
                break;
            case R.id.trailers:
                // Opens the trailer list with both extras set to 1; the drawer is left as it is.
                intent = new Intent(activity, TrailersActivity.class);
                intent.putExtra("showAllDataType", 1);
                intent.putExtra("mediaType", 1);
                startActivity(intent);
                break;
            case R.id.rate_us:
                closeDrawer();
                // Tries the store app's market: link first; if no app handles that scheme, the
                // same package id is opened as a web page.
                final String appName = activity.getPackageName();
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appName)));
                } catch (ActivityNotFoundException e) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appName)));
                }
                break;

            case R.id.change_color:

                closeDrawer();
                // Builds a dialog from R.layout.test whose text field takes a six-character colour
                // without the leading hash.
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                View rowView = LayoutInflater.from(activity).inflate(R.layout.test, null);
                final EditText inputField = rowView.findViewById(R.id.etColor);

                builder.setView(rowView);
                final DialogInterface.OnClickListener setColor = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Only the length is checked: "FF5722" is saved as "#FF5722", while an
                        // empty field or a length other than 6 sets an error and leaves the dialog
                        // open.
                        if (inputField.length() > 0) {
                            if (inputField.length() == 6) {
                                preferencesEditor = preferences.edit();
                                preferencesEditor.putString("globalColorString", "#" + inputField.getText().toString()).apply();
                                dialogInterface.dismiss();
                                // Restarts this activity in a cleared task so every screen is
                                // recreated and can read the newly saved colour.
                                Intent intent = new Intent(activity, HomeActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            } else {
                                inputField.setError("invalid color");
                            }
                        } else {
                            inputField.setError("no color selected");

                        }
                    }
                };
                builder.setPositiveButton("Set Color", setColor);
                final AlertDialog colorDialog = builder.show();
                // Taken over after show, so a rejected colour keeps the dialog open with its error.
                colorDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        setColor.onClick(colorDialog, DialogInterface.BUTTON_POSITIVE);
                    }
                });

                break;

            case R.id.contact_dev:
                closeDrawer();
                try {
                    // Opens a mailto: link to the address in R.string.contactEmail with empty
                    // subject and body; with no mail app the exception is only logged.
                    Intent email = new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:" + getString(R.string.contactEmail)));
                    email.putExtra(Intent.EXTRA_SUBJECT, "");
                    email.putExtra(Intent.EXTRA_TEXT, "");
                    startActivity(email);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.about_us:
                closeDrawer();
                intent = new Intent(activity, GenreActivity.class);
                startActivity(intent);
                break;

        }
        // Returning false leaves the tapped drawer item unhighlighted.
        return false;
    }

    /**
     * Must run after setUp, since the toolbar title and drawer listener rely on the action bar
     * being set here and closeDrawer needs drawerLayout.
     */
    public void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbarHome);
        setSupportActionBar(toolbar);
        setToolbarTitle("Movie Hunt");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);


        // Tapping anywhere on the toolbar opens search, like the search menu icon.
        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSearch();
            }
        });

        drawerLayout = findViewById(R.id.drawerLayoutHome);
        // Links the drawer to the toolbar's home button; syncState sets the toggle icon to match
        // the drawer's current open or closed state.
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(activity, drawerLayout, toolbar, R.string.open, R.string.close);
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();

        NavigationView navigationView = findViewById(R.id.navMenu);
        navigationView.setNavigationItemSelectedListener(HomeActivity.this);


    }

    public void setupExtras() {

    }

    public void setToolbarTitle(String title) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        setUp();

        // The ad banner and toolbar are set up while the progress dialog from setUp is showing;
        // the home page is built only after the 300 ms delay below.
        loadBannerAd();
        setupToolbar();
        setupExtras();


        // This first build dismisses the dialog that setUp showed and sets currentScreen to
        // homeScreen.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showHomePage();
            }
        }, 300);
    }


    /**
     * Adds a 50-dp banner to R.id.banner_container and starts loading it; the listener only acts
     * on errors.
     */
    public void loadBannerAd() {
        String placementId = "YOUR_PLACEMENT_ID";

        final com.facebook.ads.AdView adView = new com.facebook.ads.AdView(this, placementId, AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = findViewById(R.id.banner_container);
        adContainer.addView(adView);

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // fall back to the other ad network's banner
                AppUtils.loadAd(findViewById(R.id.adView), activity);
                // The error message is also shown to the user as a long toast.
                Toast.makeText(activity, "Error: " + adError.getErrorMessage(), Toast.LENGTH_LONG).show();
            }
        });

        adView.loadAd();
    }

    /**
     * Replaces the pager with four fixed, evenly filled tabs: now-playing movies, on-the-air TV,
     * news, and a grid of type 4, each with an icon tab instead of a title.
     */
    public void showHomePage() {
        initViewPager();
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        // The home lists pass true as the cache flag, and the final argument is 1 for movie
        // endpoints and 0 for TV ones, matching the movies and TV screens.
        pagerAdapter.addFragment(MovieTvFragment.newInstance("https://api.themoviedb.org/3/movie/now_playing?api_key=YOUR_TMDB_API_KEY&page=", "movieNowPlayingSavedDate", "savedNowPlayingMovieJSON", true, 1), "");
        pagerAdapter.addFragment(MovieTvFragment.newInstance("https://api.themoviedb.org/3/tv/on_the_air?api_key=YOUR_TMDB_API_KEY&page=", "tvOnAirSavedDate", "savedOnAirTvJSON", true, 0), "");
        pagerAdapter.addFragment(NewsTrailerFragment.newInstance(0, -1), "");
        pagerAdapter.addFragment(DataGridFragment.newInstance(null, 4), "");
        pagerAdapter.notifyDataSetChanged();
        // Tabs only exist after notifyDataSetChanged has made setupWithViewPager create them from
        // the adapter, so the custom views are attached here and not earlier.
        tabLayout.getTabAt(0).setCustomView(createTabView(R.drawable.home_tab_movie, "MOVIES"));
        tabLayout.getTabAt(1).setCustomView(createTabView(R.drawable.home_tab_tv, "TV"));
        tabLayout.getTabAt(2).setCustomView(createTabView(R.drawable.home_tab_news, "NEWS"));
        tabLayout.getTabAt(3).setCustomView(createTabView(R.drawable.home_tab_pop, "POP"));
        // With four pages, a limit of 3 keeps every page alive, so swiping between tabs does not
        // recreate them.
        viewPager.setOffscreenPageLimit(3);//default 1

        hideProgressDialog();
        // Set last, after the pager is built, so the back and drawer checks see the new screen
        // only once it is in place.
        currentScreen = homeScreen;
    }

    /**
     * Shows four scrollable, centred tabs of movie lists, titled by the adapter, using the
     * useCache field for caching.
     */
    public void showMoviesPage() {
        initViewPager();

        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

        tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);

        // Each URL ends at "page=" and is paired with its own saved-date and saved-JSON preference
        // keys, so no two lists share cached data.
        pagerAdapter.addFragment(MovieTvFragment.newInstance("https://api.themoviedb.org/3/movie/now_playing?api_key=YOUR_TMDB_API_KEY&page=", "movieNowPlayingSavedDate", "savedNowPlayingMovieJSON", useCache, 1), "NOW PLAYING");
        pagerAdapter.addFragment(MovieTvFragment.newInstance("https://api.themoviedb.org/3/movie/upcoming?api_key=YOUR_TMDB_API_KEY&page=", "movieUpcomingSavedDate", "savedUpcomingMovieJSON", useCache, 1), "UPCOMING");
        pagerAdapter.addFragment(MovieTvFragment.newInstance("https://api.themoviedb.org/3/movie/top_rated?api_key=YOUR_TMDB_API_KEY&page=", "movieTopRatedSavedDate", "savedTopRatedMovieJSON", useCache, 1), "TOP RATED");
        pagerAdapter.addFragment(MovieTvFragment.newInstance("https://api.themoviedb.org/3/movie/popular?api_key=YOUR_TMDB_API_KEY&page=", "moviePopularSavedDate", "savedPopularMovieJSON", useCache, 1), "POPULAR");
        pagerAdapter.notifyDataSetChanged();


        viewPager.setOffscreenPageLimit(3);//default 1

        hideProgressDialog();
        currentScreen = moviesScreen;
    }

    /**
     * Same layout as the movies screen, but with four TV lists and 0 as the final argument.
     */
    public void showTvPage() {
        initViewPager();

        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

        tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);

        pagerAdapter.addFragment(MovieTvFragment.newInstance("https://api.themoviedb.org/3/tv/airing_today?api_key=YOUR_TMDB_API_KEY&page=", "tvAiringTodaySavedDate", "savedAiringTodayTvJSON", useCache, 0), "AIRING TODAY");
        pagerAdapter.addFragment(MovieTvFragment.newInstance("https://api.themoviedb.org/3/tv/on_the_air?api_key=YOUR_TMDB_API_KEY&page=", "tvOnAirSavedDate", "savedOnAirTvJSON", useCache, 0), "ON THE AIR");
        pagerAdapter.addFragment(MovieTvFragment.newInstance("https://api.themoviedb.org/3/tv/top_rated?api_key=YOUR_TMDB_API_KEY&page=", "tvTopRatedSavedDate", "savedTopRatedTvJSON", useCache, 0), "TOP RATED");
        pagerAdapter.addFragment(MovieTvFragment.newInstance("https://api.themoviedb.org/3/tv/popular?api_key=YOUR_TMDB_API_KEY&page=", "tvPopularSavedDate", "savedPopularTvJSON", useCache, 0), "POPULAR");
        pagerAdapter.notifyDataSetChanged();


        viewPager.setOffscreenPageLimit(3);//default 1

        hideProgressDialog();
        currentScreen = tvScreen;
    }


    /**
     * Creates a new adapter on every call, so any earlier set of fragments is dropped; callers
     * must add fragments afterwards and then call notifyDataSetChanged.
     */
    public void initViewPager() {
        viewPager = findViewById(R.id.vPHome);
        tabLayout = findViewById(R.id.tabLayoutHome);

        pagerAdapter = new FragmentTabAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    public void hideProgressDialog() {
        // Null check allows calls before setUp has created the dialog.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);

        // viewStyleValue is 0 or 1 and is written by the layout toggle in onOptionsItemSelected.
        int viewStyle = preferences.getInt("viewStyleValue", 0);

        // Assumes the first item in main_menu is the layout toggle.
        MenuItem menuItem = menu.getItem(0);

        if (viewStyle == 0) {
            menuItem.setIcon(ContextCompat.getDrawable(activity, R.drawable.grid));//show grid icon on 0
        }
        else {
            menuItem.setIcon(ContextCompat.getDrawable(activity, R.drawable.list));//show list icon instead
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        backPressCount = 0;
        switch (item.getItemId()) {
            case R.id.icon_search:
                openSearch();
                break;
            case R.id.menuLayoutChangeButton:
                // Flips the stored style and swaps the icon: 0 becomes 1 with the list icon, 1
                // becomes 0 with the grid icon, matching what onCreateOptionsMenu shows on the
                // next launch.
                int currentLayout = preferences.getInt("viewStyleValue", 0);
                if (currentLayout == 0) {
                    item.setIcon(ContextCompat.getDrawable(activity, R.drawable.list));
                    currentLayout = 1;
                } else {
                    item.setIcon(ContextCompat.getDrawable(activity, R.drawable.grid));
                    currentLayout = 0;
                }
                preferencesEditor = preferences.edit();
                preferencesEditor.putInt("viewStyleValue", currentLayout).apply();
                break;
        }
        return true;
    }

    /**
     * Creates the handler, progress dialog and preferences used by the rest of the class, logs a
     * launch event and subscribes to the "news" messaging topic.
     */
    public void setUp() {
        handler = new Handler();
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("loading..");
        AppEventsLogger.newLogger(activity).logEvent("HomeActivityLaunched");
        FirebaseMessaging.getInstance().subscribeToTopic("news");
        preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        initViewPager();
        // The dialog stays up until the delayed showHomePage in onCreate dismisses it.
        progressDialog.show();
    }

    public void openSearch() {
        Intent intent = new Intent(activity, SearchActivity.class);
        // On the home screen the visible tab decides the search kind: tabs 0 and 2 give 0, tab 1
        // gives 1, tab 3 gives 2; on other screens searchType keeps the value set when that screen
        // was chosen.
        if (currentScreen == homeScreen) {
            switch (viewPager.getCurrentItem()) {
                case 0:
                case 2:
                    searchType = 0;
                    break;
                case 1:
                    searchType = 1;
                    break;
                case 3:
                    searchType = 2;
                    break;
            }
        }
        intent.putExtra("searchType", searchType);
        startActivity(intent);
    }

    public void closeDrawer() {
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(Gravity.START);
        }
    }

    @Override
    public void onBackPressed() {
        // An open drawer consumes the back press and resets the exit count.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawers();
        } else {
            if (currentScreen == homeScreen) {
                // First back press on the home screen only warns; any other action in between
                // resets the count to 0.
                if (backPressCount == 0) {
                    backPressCount = backPressCount + 1;
                    Toast.makeText(activity, "Press Back Once Again To Exit!", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    // Second consecutive press exits; returning skips the reset below.
                    super.onBackPressed();
                    finish();
                    return;
                }
            } else {
                // From the movies or TV screen, back returns to the home page instead of leaving
                // the activity.
                setToolbarTitle("Movie Hunt");
                progressDialog.show();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showHomePage();
                    }
                }, delayMillis);
            }
        }
        // Reached after closing the drawer or leaving a non-home screen, so the next home-screen
        // back press warns again.
        backPressCount = 0;
    }
}
