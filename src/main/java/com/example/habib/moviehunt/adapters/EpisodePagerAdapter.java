/*
 * Supplies a ViewPager with one page per episode in the list, each showing the episode's still
 * image, name, an "Episode: n/total" label and its overview. instantiateItem builds the page,
 * attaches it to the container and returns the view itself as the page key. That is why
 * isViewFromObject compares by identity and destroyItem removes that same object.
 */
package com.example.habib.moviehunt.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.habib.moviehunt.DTOs.EpisodeDTO;
import com.example.habib.moviehunt.utilities.PlaceholderImageCache;
import com.moviehunt.v2.R;

import java.util.List;

public class EpisodePagerAdapter extends PagerAdapter {

    private LayoutInflater inflater;
    private List<EpisodeDTO> episodes;
    private Context context;

    /**
     * Package-private, so only classes in the adapters package can build it. The list is kept by
     * reference.
     */
    EpisodePagerAdapter(Context context, List<EpisodeDTO> episodes) {
        this.context = context;
        this.episodes = episodes;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast assumes the root of row_episode_detail is a LinearLayout; any other root type
        // throws ClassCastException here.
        container.removeView((LinearLayout) object);
    }

    @Override
    public int getCount() {
        return episodes.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    @SuppressLint("SetTextI18n")
    public Object instantiateItem(ViewGroup container, int position) {
        View view = inflater.inflate(R.layout.row_episode_detail, container, false);
        TextView episodeNumber = view.findViewById(R.id.tVEpisodeNum);
        TextView episodeName = view.findViewById(R.id.tVEpisodeName);
        ImageView imageView = view.findViewById(R.id.iVEpisodeStill);
        TextView overview = view.findViewById(R.id.tVEpisodeDetail);

        EpisodeDTO episode = episodes.get(position);

        String imagePath = "http://image.tmdb.org/t/p/w500" + episode.getStill_path();
        PlaceholderImageCache.loadImage(context, imagePath, imageView);
        episodeName.setText(episode.getName());
        // The numerator comes from the DTO, not the position, and the total is the size of the
        // list passed in. With 10 entries, an episode numbered 3 shows "Episode: 3/10".
        episodeNumber.setText("Episode: " + episode.getEpisode_number() + "/" +episodes.size());

        String episodeOverview = episode.getOverview();

        // The literal text "null" is treated like Java null or an empty string, and the
        // placeholder is shown instead.
        if(episodeOverview ==null || episodeOverview.equals("null") || episodeOverview.equals("")){
            episodeOverview = "-- No overview available --";
        }
        overview.setText(episodeOverview);

        container.addView(view);
        return view;
    }
}
