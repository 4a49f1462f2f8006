/*
 * Sets the placeholder drawable on the view, then hands the URL to ImageCache, which replaces the
 * placeholder once the image arrives.
 */
package com.example.habib.moviehunt.utilities;

import android.content.Context;
import android.widget.ImageView;

import com.moviehunt.v2.R;

/**
 * Shows the placeholder until ImageCache has the image.
 */
public class PlaceholderImageCache {

    private PlaceholderImageCache() {
    }

    public static void loadImage(Context context, String url, ImageView imageView) {
        imageView.setImageResource(R.drawable.placeholder);
        ImageCache.loadImage(context, url, imageView);
    }
}
