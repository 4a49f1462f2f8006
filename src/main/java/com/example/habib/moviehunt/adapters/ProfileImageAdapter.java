/*
 * Shows each profile image path as a thumbnail in a row_profile_image cell, loading it with the
 * w185 size prefix through PlaceholderImageCache. A tap starts ImageGalleryActivity with the whole
 * path list, the tapped index and a bgImageChecker value of 1, using a scene transition named
 * profile from the tapped view. The separate activity is used for the transition and for starting
 * the gallery, while context only inflates rows and loads images.
 */
package com.example.habib.moviehunt.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.habib.moviehunt.activities.ImageGalleryActivity;
import com.example.habib.moviehunt.utilities.PlaceholderImageCache;
import com.moviehunt.v2.R;

import java.util.ArrayList;

/**
 * A row of a person's profile images; a tap opens the gallery on that image.
 */
public class ProfileImageAdapter extends RecyclerView.Adapter<ProfileImageAdapter.ImageViewHolder> {

    private Context context;
    private Activity activity;
    private ArrayList<String> images;
    private LayoutInflater inflater;

    public ProfileImageAdapter(Context context, Activity activity, ArrayList<String> images) {
        this.context = context;
        this.activity = activity;
        this.images = images;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageViewHolder(inflater.inflate(R.layout.row_profile_image, parent, false));
    }

    @Override
    public void onBindViewHolder(final ImageViewHolder holder, int position) {
        PlaceholderImageCache.loadImage(context, "http://image.tmdb.org/t/p/w185" + images.get(position), holder.imageView);
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ImageGalleryActivity.class);
                intent.putExtra("postersList", images);
                // The position is read at tap time rather than captured at bind time, so it stays
                // right if items were inserted or removed after binding; it is NO_POSITION (-1)
                // while the holder is being removed.
                intent.putExtra("postersPosition", holder.getAdapterPosition());
                intent.putExtra("bgImageChecker", 1);
                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, v, "profile");
                activity.startActivity(intent, options.toBundle());
            }
        });
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        ImageViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iVProfile);
        }
    }
}
