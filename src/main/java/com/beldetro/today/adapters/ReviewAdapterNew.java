/*
 * Adapts the review list for a RecyclerView. onCreateViewHolder inflates a review_row, and the
 * holder looks up its three text views once. onBindViewHolder then writes the user name, review
 * text and "added" text for each position. Unlike the list-view adapter, it binds no thumbnail or
 * typeface.
 */
package com.beldetro.today.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beldetro.today.R;
import com.beldetro.today.models.PReviewData;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ReviewAdapterNew extends RecyclerView.Adapter<ReviewAdapterNew.MyViewHolder> {

    private Activity activity;
    private ArrayList<PReviewData> reviewData;
    private Picasso picasso;
    /**
     * Caches the row's text views, so each bind sets text without searching the view tree again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtUserName,txtMessage,txtAgo ;
        public MyViewHolder(View view) {
            super(view);
            txtUserName = view.findViewById(R.id.user_name);
            txtMessage = view.findViewById(R.id.message);
            txtAgo = view.findViewById(R.id.ago);


        }
    }
    public ReviewAdapterNew(Activity activity, ArrayList<PReviewData> reviewData, Picasso picasso) {
        this.activity = activity;
        this.reviewData = reviewData;
        this.picasso = picasso;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed so its layout params apply, and attachToRoot is false because
        // RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.review_row, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final PReviewData review = reviewData.get(position);
        holder.txtUserName.setText(review.appuser_name);
        holder.txtMessage.setText(review.review);
        holder.txtAgo.setText(review.added);
    }

    @Override
    public int getItemCount() {
        // The size is read directly, so reviewData must be non-null when the RecyclerView asks for
        // the count.
        return reviewData.size();
    }
}
