/*
 * Adapts a list of news items for an Android list view. getView reuses a recycled row or inflates
 * one, sets the Roboto typeface on its three text views, and fills in the title, a shortened
 * description and the "added" text. It then loads the first image through the shared Picasso
 * instance, from the API base URL plus "/uploads/", scaled to half the screen width. The inflater
 * is created on the first getView call and kept for later rows.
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

import com.beldetro.today.Config;
import com.beldetro.today.R;
import com.beldetro.today.models.PNewsData;
import com.beldetro.today.utilities.BitmapTransform;
import com.beldetro.today.utilities.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class NewsAdapter extends BaseAdapter {

    private Activity activity;

    private LayoutInflater inflater;

    private ArrayList<PNewsData> newsData;

    private Picasso picasso;

    public NewsAdapter(Activity activity, ArrayList<PNewsData> newsData, Picasso picasso) {

        this.activity = activity;

        this.newsData = newsData;

        this.picasso = picasso;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the list shows empty instead of failing.
        return newsData != null ? newsData.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return newsData.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row id is just the position, so an id follows the slot, not the news item, if the
        // list is reordered.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Fetched from the activity on first use and cached for every later row.
        if (inflater == null)
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A recycled row is reused as is; a new one is inflated only when the list passes none.
        if (view == null)
            view = inflater.inflate(R.layout.news_row, null);

        Context context = viewGroup.getContext();
        TextView newsTitle = view.findViewById(R.id.news_title);
        newsTitle.setTypeface(Utils.getTypeFace(context, Utils.Fonts.ROBOTO));
        TextView newsMessage = view.findViewById(R.id.message);
        newsMessage.setTypeface(Utils.getTypeFace(context, Utils.Fonts.ROBOTO));
        TextView newsAgo = view.findViewById(R.id.ago);
        newsAgo.setTypeface(Utils.getTypeFace(context, Utils.Fonts.ROBOTO));
        ImageView newsThumbnail = view.findViewById(R.id.thumbnail);

        PNewsData news = newsData.get(i);

        newsTitle.setText(news.title);
        // Descriptions longer than 120 characters are cut. A 150-character text shows its first
        // 120 characters plus "...", 123 in all. Text of exactly 120 characters is shown
        // unchanged.
        String des = news.description.length() > 120 ? news.description.substring(0, 120) + "..." : news.description;
        newsMessage.setText(des);
        newsAgo.setText(news.added);

        // Half the screen width is used as both the width and the height for BitmapTransform. A
        // 1080-pixel-wide screen gives 540 by 540.
        int defaultSize = Utils.getScreenWidth(activity) / 2;

        // Only the first image is read, so each news item's images list must hold at least one
        // entry.
        if (news.images.get(0).path != null)
            picasso.load(Config.APP_API_URL_NEW(activity) + "/uploads/" + news.images.get(0).path).transform(new BitmapTransform(defaultSize, defaultSize)).into(newsThumbnail);
        else
            picasso.load((String) null).into(newsThumbnail); // clears the picture of the row's last item

        return view;
    }
}
