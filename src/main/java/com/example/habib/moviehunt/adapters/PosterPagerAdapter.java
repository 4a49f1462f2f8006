/*
 * Each ViewPager page inflates the poster row, loads the large image into its zoomable view and
 * adds the row to the container. The inflated root is returned as the page key, which
 * isViewFromObject matches by identity and destroyItem removes.
 */
package com.example.habib.moviehunt.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.habib.moviehunt.callbacks.RefreshListener;
import com.example.habib.moviehunt.customViews.TouchImageView;
import com.example.habib.moviehunt.utilities.PlaceholderImageCache;
import com.moviehunt.v2.R;

import java.util.List;

/**
 * Pages full-size posters, one page per entry of posterUrls; tapping any poster calls the
 * listener's onRefresh.
 */
public class PosterPagerAdapter extends PagerAdapter {

    private RefreshListener clickHandler;
    private LayoutInflater inflater;
    private List<String> posterUrls;
    private Context context;

    public PosterPagerAdapter(Context context, List<String> posterUrls,
            RefreshListener clickHandler) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.posterUrls = posterUrls;
        this.clickHandler = clickHandler;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key is the inflated root, so this cast requires the root of row_poster to be an
        // ImageView.
        container.removeView((ImageView) object);
    }

    @Override
    public int getCount() {
        return posterUrls.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View v = inflater.inflate(R.layout.row_poster, container, false);
        TouchImageView imgView = v.findViewById(R.id.iVPosters);
        // Each entry is appended as-is to the w780 base, so it is expected to be a path beginning
        // with '/'.
        PlaceholderImageCache.loadImage(context, "http://image.tmdb.org/t/p/w780" + posterUrls.get(position)
                , imgView);
        imgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickHandler.onRefresh();
            }
        });
        container.addView(v);
        return v;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
