package com.example.habib.moviehunt.activities;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.example.habib.moviehunt.adapters.PosterPagerAdapter;
import com.example.habib.moviehunt.callbacks.RefreshListener;
import com.moviehunt.v2.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-size images in a pager, from "postersList" starting at "postersPosition", or the single
 * "posterUrl". A tap on an image closes the gallery.
 */
public class ImageGalleryActivity extends AppCompatActivity implements RefreshListener {

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_gallery);

        List<String> images = (List<String>) getIntent().getSerializableExtra("postersList");
        if (images == null) {
            images = new ArrayList<>();
            images.add(getIntent().getStringExtra("posterUrl"));
        }

        ViewPager viewPager = findViewById(R.id.vPGallery);
        // 0 comes from a backdrop, 1 from the poster; each caller names its shared element.
        ViewCompat.setTransitionName(viewPager, getIntent().getIntExtra("bgImageChecker", 0) == 0 ? "bgImages" : "profile");
        viewPager.setAdapter(new PosterPagerAdapter(this, images, this));
        viewPager.setCurrentItem(getIntent().getIntExtra("postersPosition", 0));
    }

    @Override
    public void onRefresh() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            supportFinishAfterTransition();
        } else {
            finish();
        }
    }
}
