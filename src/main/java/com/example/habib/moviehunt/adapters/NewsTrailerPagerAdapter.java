/*
 * Pages through up to eight news or YouTube trailer cards; the kind is chosen by mode at
 * construction. instantiateItem inflates one card per page, loads its image and makes the whole
 * card tappable. News cards open the article in WebViewActivity for a result, and trailer cards
 * open VideoActivity only when a network is available. destroyItem removes the same view that
 * instantiateItem returned, which isViewFromObject matches by identity.
 */
package com.example.habib.moviehunt.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.habib.moviehunt.DTOs.NewsFeedDTO;
import com.example.habib.moviehunt.DTOs.YoutubeTrailersDTO;
import com.example.habib.moviehunt.activities.VideoActivity;
import com.example.habib.moviehunt.activities.WebViewActivity;
import com.example.habib.moviehunt.utilities.AppUtils;
import com.example.habib.moviehunt.utilities.PlaceholderImageCache;
import com.moviehunt.v2.R;

import java.util.List;

public class NewsTrailerPagerAdapter extends PagerAdapter
{
    // mode 1 = news, otherwise trailers
    private int count, mode;

    private List<NewsFeedDTO> newsItems;
    private List<YoutubeTrailersDTO> trailerItems;

    private LayoutInflater inflater;
    private Context context;

    public NewsTrailerPagerAdapter(Context context, List<?> list, int mode)
    {
        this.context = context;
        this.mode = mode;
        setItems(list);

        inflater = LayoutInflater.from(context);
    }

    /**
     * Any mode other than 1 is treated as trailers, so the list must then hold YoutubeTrailersDTO
     * items.
     */
    private void setItems(List<?> list)
    {
        if (mode == 1)
        {
            newsItems = (List<NewsFeedDTO>) list;
            count = newsItems.size();
        } else
        {
            trailerItems = (List<YoutubeTrailersDTO>) list;
            count = trailerItems.size();
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object view)
    {
        // The cast requires row_news_item's root to be a LinearLayout, since instantiateItem
        // returns that inflated root.
        container.removeView((LinearLayout) view);
    }

    @Override
    public int getCount()
    {
        // Caps the pages at eight: a 12-item list shows 8 pages, a 5-item list shows 5.
        return count <= 8 ? count : 8;
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position)
    {
        View view = inflater.inflate(R.layout.row_news_item, container, false);
        LinearLayout fullLayout = view.findViewById(R.id.rLFullLayout);
        ImageView iVYoutube = view.findViewById(R.id.iVYoutube);
        TextView tVNewsTitle = view.findViewById(R.id.tVNewsTile);

        View.OnClickListener listener;

        if (mode == 1)
        {
            // The image view is made visible explicitly for news; the trailer branch leaves it at
            // the layout's default visibility.
            iVYoutube.setVisibility(View.VISIBLE);

            final NewsFeedDTO newsItem = newsItems.get(position);

            tVNewsTitle.setText(newsItem.getTitle());

            PlaceholderImageCache.loadImage(context, newsItem.getEnclosure(), iVYoutube);

            listener = new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Intent webViewIntent = new Intent(context, WebViewActivity.class);
                    // The link and title are read from the list again at tap time, using the
                    // position captured when the page was created.
                    webViewIntent.putExtra("urlNews", newsItems.get(position).getLink());
                    webViewIntent.putExtra("newsTitle", newsItems.get(position).getTitle());
                    ((Activity) context).startActivityForResult(webViewIntent, 1);
                }
            };
        } else
        {
            final YoutubeTrailersDTO youtubeTrailersDTO = trailerItems.get(position);

            tVNewsTitle.setText(youtubeTrailersDTO.getSnippet().getTitle());

            String thumbUrl = youtubeTrailersDTO.getSnippet().getThumbnails().getHigh().getUrl();

            PlaceholderImageCache.loadImage(context, thumbUrl, iVYoutube);

            listener = new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (AppUtils.isNetworkAvailable(context))
                    {
                        Intent intent = new Intent(context, VideoActivity.class);
                        // Passes the YouTube video id together with its kind so the video screen
                        // can tell what the id refers to.
                        intent.putExtra("trailer", youtubeTrailersDTO.getId().getVideoId());
                        intent.putExtra("videoType", youtubeTrailersDTO.getId().getKind());
                        context.startActivity(intent);
                    } else
                        AppUtils.showNoInternetDialog(context);
                }
            };
        }

        fullLayout.setOnClickListener(listener);

        // The page must be added to the container before it is returned as its key object.
        container.addView(view);
        return view;
    }
}
