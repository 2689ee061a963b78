/*
 * Adapts a list of reviews for an Android list view in the same way as the news list. It caches
 * the inflater on first use and reuses recycled review rows. It applies the Roboto typeface when
 * the row has a context, then fills in the user name, review text and "added" text. The profile
 * photo is handed to Utils.bindImage together with the shared Picasso instance.
 */
package com.beldetro.today.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldetro.today.R;
import com.beldetro.today.models.PReviewData;
import com.beldetro.today.utilities.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ReviewAdapter extends BaseAdapter {

    private Activity activity;

    private LayoutInflater inflater;

    private ArrayList<PReviewData> reviewData;

    private Picasso picasso;

    public ReviewAdapter(Activity activity, ArrayList<PReviewData> reviewData, Picasso picasso) {

        this.activity = activity;

        this.reviewData = reviewData;

        this.picasso = picasso;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows rather than throwing.
        return reviewData != null ? reviewData.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return reviewData.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids follow list slots, not reviews.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (inflater == null)
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflation happens only when the list offers no recycled row to reuse.
        if (view == null)
            view = inflater.inflate(R.layout.review_row, null);

        final TextView userName = view.findViewById(R.id.user_name);
        final TextView message = view.findViewById(R.id.message);
        final TextView ago = view.findViewById(R.id.ago);

        Context context= view.getContext();

        // Typefaces are applied only when the row view yields a context. The text below is set
        // either way.
        if(context!=null){
            //set word type face
            userName.setTypeface(Utils.getTypeFace(context, Utils.Fonts.ROBOTO));
            message.setTypeface(Utils.getTypeFace(context, Utils.Fonts.ROBOTO));
            ago.setTypeface(Utils.getTypeFace(context, Utils.Fonts.ROBOTO));
        }
        ImageView thumbnail = view.findViewById(R.id.thumbnail);

        PReviewData review = reviewData.get(i);

        userName.setText(review.appuser_name);
        message.setText(review.review);
        ago.setText(review.added);

        // Image loading is delegated to Utils.bindImage, using the thumbnail's own context and the
        // Picasso instance passed to the constructor.
        Utils.bindImage(thumbnail.getContext(), picasso, thumbnail, review.profile_photo, 2);

        return view;
    }
}
