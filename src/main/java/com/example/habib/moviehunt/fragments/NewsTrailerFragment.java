/*
 * Shows a two-tab pager holding either a pair of news feeds or a pair of trailer lists.
 * newInstance stores the tab kind and the media kind as fragment arguments, and onCreate reads
 * them back. onCreateView inflates the layout, finds the tab strip and pager, and builds one pair
 * of child pages. The views must be found before the tabs are set up, because both setup paths
 * write to them.
 */
package com.example.habib.moviehunt.fragments;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.habib.moviehunt.adapters.FragmentTabAdapter;
import com.moviehunt.v2.R;

public class NewsTrailerFragment extends Fragment {

    /**
     * Argument keys shared by newInstance and onCreate; both sides must use the same key for a
     * value to be read back.
     */
    private static String ARG_TAB_TYPE = "itemTabType";
    private static String ARG_MEDIA_TYPE = "itemMediaType";

    private View rootView;
    private int tabType;
    private int mediaType;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    public NewsTrailerFragment()
    {
        // Required empty public constructor
    }

    /**
     * The values go into arguments rather than constructor fields, so a fragment the system
     * re-creates through the empty constructor still gets them.
     */
    public static NewsTrailerFragment newInstance(int tabType, int mediaType)
    {
        NewsTrailerFragment fragment = new NewsTrailerFragment();
        Bundle args = new Bundle();

        args.putInt(ARG_TAB_TYPE, tabType);
        args.putInt(ARG_MEDIA_TYPE, mediaType);

        fragment.setArguments(args);
        return fragment;
    }

    private void setupNewsTabs()
    {
        // The child fragment manager makes the tab pages belong to this fragment rather than to
        // the activity.
        FragmentTabAdapter tabAdapter = new FragmentTabAdapter(getChildFragmentManager());

        // Pages are added in tab order, so movie news is tab 0 and TV news is tab 1; the second
        // argument follows the rest of the app (1 movie, 0 TV).
        NewsFragment movieNewsFrag = NewsFragment.newInstance("https://www.cinemablend.com/rss/topic/news/movies", 1);
        NewsFragment tvNewsFrag = NewsFragment.newInstance("https://www.cinemablend.com/rss/topic/news/television", 0);
        tabAdapter.addFragment(movieNewsFrag, "Movie News");
        tabAdapter.addFragment(tvNewsFrag, "TV News");

        viewPager.setAdapter(tabAdapter);
        // Runs after setAdapter so the tab strip is filled from the adapter's two titles.
        tabLayout.setupWithViewPager(viewPager);
    }

    private void setupTrailerTabs()
    {
        FragmentTabAdapter tabAdapter = new FragmentTabAdapter(getChildFragmentManager());

        TrailersFragment movieTrailFrag = TrailersFragment.newInstance(-1, 1, 3);
        TrailersFragment tvTrailFrag = TrailersFragment.newInstance(-1, 0, 3);
        tabAdapter.addFragment(movieTrailFrag, "Movie Trailer");
        tabAdapter.addFragment(tvTrailFrag, "TV Trailer");

        viewPager.setAdapter(tabAdapter);
        tabLayout.setupWithViewPager(viewPager);

        // Only media kind 0 moves to the second, TV trailer page; every other value leaves the
        // movie page selected. The news path ignores the media kind.
        if(mediaType == 0)
          viewPager.setCurrentItem(1);
    }

    public void initViews()
    {
        tabLayout = rootView.findViewById(R.id.tabNewsTrailer);
        viewPager = rootView.findViewById(R.id.vPNewsTrailer);
    }

    public void setupTabs()
    {
        // If the fragment had no arguments, tabType keeps its default of 0, so news tabs are
        // shown.
        if(tabType == 0 /*news tabs*/)
           setupNewsTabs();
        else
            setupTrailerTabs();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
        {
            tabType = getArguments().getInt(ARG_TAB_TYPE);
            mediaType = getArguments().getInt(ARG_MEDIA_TYPE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_specific_tabs, container, false);
        // initViews must run before setupTabs, which uses tabLayout and viewPager.
        initViews();
        setupTabs();
        return rootView;
    }

}
