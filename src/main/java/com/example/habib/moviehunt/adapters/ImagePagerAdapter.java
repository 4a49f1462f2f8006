/*
 * Shows up to eight image paths as pager slides, each loaded at w780 size through ImageCache.
 * Tapping a slide opens ImageGalleryActivity with the full list and the tapped position, using a
 * shared-element transition named "bgImages". Each page's root view doubles as its key, so
 * isViewFromObject compares by identity and destroyItem removes that view.
 */
package com.example.habib.moviehunt.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.habib.moviehunt.activities.ImageGalleryActivity;
import com.example.habib.moviehunt.utilities.ImageCache;
import com.moviehunt.v2.R;

import java.io.Serializable;
import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {
    private LayoutInflater inflater;
    private Context context;
    private List<String> imageUrls;


    public ImagePagerAdapter(Context context, List<String> images) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        imageUrls = images;
    }


    @Override
    public int getCount() {
        int sliderSize = imageUrls.size();
        // Caps the slide count at eight. With 12 paths, only indexes 0 to 7 become slides, while
        // the gallery intent still carries all 12.
        return sliderSize > 8 ? 8 : sliderSize;
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Casts to LinearLayout, so the root of row_slider_item has to be one.
        container.removeView((LinearLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = inflater.inflate(R.layout.row_slider_item, container, false);
        ImageView imageView = view.findViewById(R.id.imageViewSliderItem);
        String posterUrl = "http://image.tmdb.org/t/p/" + "w780" + imageUrls.get(position);
        ImageCache.loadImage(context, posterUrl, imageView);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ImageGalleryActivity.class);
                intent.putExtra("bgImageChecker", 0);
                // This cast only succeeds if the list's runtime class implements Serializable, as
                // ArrayList does.
                intent.putExtra("postersList", (Serializable) imageUrls);
                intent.putExtra("postersPosition", position);
                ActivityOptionsCompat options =
                        ActivityOptionsCompat
                                .makeSceneTransitionAnimation((Activity) context, v, "bgImages");
                context.startActivity(intent, options.toBundle());

            }
        });
        container.addView(view);

        return view;
    }
}
