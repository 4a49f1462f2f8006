/*
 * Fills a RecyclerView with one review row per ReviewDTO: author, date, text, an optional rating
 * out of ten, a spoiler badge and a divider hidden on the last row. Because getItemViewType
 * returns the position, each holder is created for and rebound at a single position. The
 * visibility changes made only one way in bindItem therefore do not carry over to other reviews.
 */
package com.example.habib.moviehunt.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.habib.moviehunt.DTOs.ReviewDTO;
import com.moviehunt.v2.R;

import java.util.List;

public class ReviewAdapter extends RecyclerView.Adapter {
    private LayoutInflater inflater;
    private List<ReviewDTO> reviews;

    /**
     * The review list is kept by reference, and getItemCount reads its size on each call.
     */
    public ReviewAdapter(Context context, List<ReviewDTO> reviews) {
        this.reviews = reviews;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }


    @Override
    public ReviewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.row_review_layout, parent, false);
        return new ReviewViewHolder(view);
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder always returns a ReviewViewHolder, so this cast holds.
        bindItem((ReviewViewHolder) holder, position);
    }

    @SuppressLint("SetTextI18n")
    public void bindItem(ReviewViewHolder holder, int position) {
        ReviewDTO review = reviews.get(position);
        String name = review.getUser().getName();
        // Falls back to the username when the display name is null or empty.
        if (name == null || name.equals("")) {
            holder.userView.setText(review.getUser().getUsername());
        } else {
            holder.userView.setText(name);
        }

        // Keeps the first ten characters of the creation timestamp, which is the date part of a
        // year-month-day value followed by a time. A string shorter than ten characters throws
        // StringIndexOutOfBoundsException.
        holder.dateView.setText(review.getCreated_at().substring(0, 10));
        holder.reviewView.setText(review.getComment());
        int userRating = review.getUser_rating();
        // A rating of 0 counts as no rating and hides both the number and its out-of-ten label.
        if (userRating == 0) {
            holder.byTenView.setVisibility(View.INVISIBLE);
            holder.ratingView.setVisibility(View.INVISIBLE);
        } else {
            holder.byTenView.setVisibility(View.VISIBLE);
            holder.ratingView.setVisibility(View.VISIBLE);
            // Appending "" turns the int into text. Passing the int alone to setText would treat
            // it as a string resource ID.
            holder.ratingView.setText(userRating + "");
        }
        // The spoiler badge is only ever made visible here. Its hidden state comes from the
        // inflated layout.
        if (review.isSpoiler()) {
            holder.spoilerCard.setVisibility(View.VISIBLE);
        }

        // Only the last review in the list loses its divider.
        if (position == reviews.size() - 1) {
            holder.divider.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return reviews.size();
    }

    /* ===============================================
                     View Holder Class
     ===============================================*/

    class ReviewViewHolder extends RecyclerView.ViewHolder {

        TextView userView, reviewView, dateView, ratingView, byTenView;
        CardView spoilerCard;
        View divider;

        ReviewViewHolder(View itemView) {
            super(itemView);
            divider = itemView.findViewById(R.id.line);
            byTenView = itemView.findViewById(R.id.tVByTen);
            spoilerCard = itemView.findViewById(R.id.cVSpoiler);
            userView = itemView.findViewById(R.id.textViewUser);
            reviewView = itemView.findViewById(R.id.textViewReview);
            ratingView = itemView.findViewById(R.id.tVReviewRating);
            dateView = itemView.findViewById(R.id.textViewReviewDate);
        }
    }
}
