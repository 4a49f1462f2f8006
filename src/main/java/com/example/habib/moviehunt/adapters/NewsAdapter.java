/*
 * Binds a list of NewsFeedDTO items to rows inflated from row_news_list, each showing title, date,
 * an HTML-stripped description and an image. The image comes through PlaceholderImageCache when
 * the item has an enclosure URL, otherwise a fixed drawable chosen by feedType. Tapping a row
 * starts WebViewActivity with the item's link and title, and the click handler casts the context
 * to Activity to do so.
 */
package com.example.habib.moviehunt.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.habib.moviehunt.DTOs.NewsFeedDTO;
import com.example.habib.moviehunt.activities.WebViewActivity;
import com.example.habib.moviehunt.utilities.AppUtils;
import com.example.habib.moviehunt.utilities.PlaceholderImageCache;
import com.moviehunt.v2.R;

import java.util.List;

/**
 * Rows of a news feed: title, plain-text description, date and image. feedType picks the image
 * shown when an item has none: 1 movies, 0 TV, anything else pop.
 */
public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.NewsViewHolder> {

    private Context context;
    private List<NewsFeedDTO> news;
    private int feedType;
    private LayoutInflater inflater;

    public NewsAdapter(Context context, List<NewsFeedDTO> news, int feedType) {
        this.context = context;
        this.news = news;
        this.feedType = feedType;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public NewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NewsViewHolder(inflater.inflate(R.layout.row_news_list, parent, false));
    }

    @Override
    public void onBindViewHolder(NewsViewHolder holder, int position) {
        // Each bind sets a new click listener around this final item, so a recycled row opens the
        // item it currently shows, not the one it showed before.
        final NewsFeedDTO item = news.get(position);
        holder.titleView.setText(item.getTitle());
        holder.dateView.setText(item.getPubDate());
        // Html.fromHtml turns the description's markup and entities into plain text, and trim
        // drops the whitespace left at its ends; a null description shows as empty text instead of
        // reaching fromHtml.
        holder.descriptionView.setText(item.getDescription() == null ? "" : Html.fromHtml(item.getDescription()).toString().trim());

        // An empty enclosure string counts as missing, the same as null, and gets the feed-type
        // drawable.
        if (AppUtils.isNullOrEmpty(item.getEnclosure())) {
            holder.imageView.setImageResource(feedType == 1 ? R.drawable.film_reel_b : feedType == 0 ? R.drawable.tv_reel_b : R.drawable.pop_reel_b);
        } else {
            PlaceholderImageCache.loadImage(context, item.getEnclosure(), holder.imageView);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent webViewIntent = new Intent(context, WebViewActivity.class);
                // WebViewActivity receives the link and the title under these two keys.
                webViewIntent.putExtra("urlNews", item.getLink());
                webViewIntent.putExtra("newsTitle", item.getTitle());
                ((Activity) context).startActivityForResult(webViewIntent, 1);
            }
        });
    }

    @Override
    public int getItemCount() {
        return news.size();
    }

    class NewsViewHolder extends RecyclerView.ViewHolder {
        TextView titleView, descriptionView, dateView;
        ImageView imageView;

        NewsViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tVNewsTitle);
            descriptionView = itemView.findViewById(R.id.tVNewsDescription);
            dateView = itemView.findViewById(R.id.tVNewsDate);
            imageView = itemView.findViewById(R.id.iVNews);
        }
    }
}
