/*
 * Binds a mixed list, shared with the screen that owns it, whose entries are AdViews, coupons or
 * offers. Ads get a bare FrameLayout holder, and the AdView is moved into it on each bind. Items
 * get the offer_row layout with name, image and, for coupons, the code. The list is read live, so
 * the owner must call the adapter's notify methods after changing it.
 */
package com.beldetro.today.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beldetro.today.Config;
import com.beldetro.today.R;
import com.beldetro.today.activities.CouponDetailsActivity;
import com.beldetro.today.models.PImageData;
import com.beldetro.today.models.PItemCouponData;
import com.beldetro.today.models.PItemData;
import com.beldetro.today.utilities.Utils;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdView;

import java.util.List;

/**
 * Rows of offers ({@link PItemData}) or coupons ({@link PItemCouponData}), with the {@link AdView}s that the lists
 * put between them. A tap on an item opens its details.
 */
public class LatestOffersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_ITEM = 0;
    private static final int VIEW_AD = 1;

    private final Activity activity;
    private final List<?> items;

    public LatestOffersAdapter(Activity activity, List<?> items, RecyclerView recyclerView) {
        this.activity = activity;
        this.items = items;
    }

    /**
     * Called when an answer has been added. The API sends each list whole, so there is no next page to ask for.
     */
    public void setLoaded() {
    }

    @Override
    public int getItemViewType(int position) {
        // Everything that is not an AdView is bound as an item, and onBindViewHolder casts
        // non-coupons to PItemData.
        return items.get(position) instanceof AdView ? VIEW_AD : VIEW_ITEM;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_AD) {
            FrameLayout frame = new FrameLayout(parent.getContext());
            frame.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // An empty anonymous holder, since the frame needs no view lookups.
            return new RecyclerView.ViewHolder(frame) {
            };
        }
        return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.offer_row, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object item = items.get(position);
        if (item instanceof AdView) {
            AdView adView = (AdView) item;
            FrameLayout frame = (FrameLayout) holder.itemView;
            // Clears whatever a recycled frame held.
            frame.removeAllViews();
            // A view can have only one parent; after recycling, the AdView may still sit in
            // another frame, and addView would throw.
            if (adView.getParent() != null) ((ViewGroup) adView.getParent()).removeView(adView);
            frame.addView(adView);
            return;
        }
        ItemHolder row = (ItemHolder) holder;
        List<PImageData> images;
        String code = "";
        // Offers keep code empty, so their code line is hidden.
        if (item instanceof PItemCouponData) {
            PItemCouponData coupon = (PItemCouponData) item;
            // itemId is reset on every bind, so a recycled row's click opens the item it shows
            // now.
            row.itemId = coupon.id;
            row.name.setText(coupon.name);
            code = coupon.coupon;
            images = coupon.images;
        } else {
            PItemData offer = (PItemData) item;
            row.itemId = offer.id;
            row.name.setText(offer.name);
            images = offer.images;
        }
        row.code.setText(code);
        row.code.setVisibility(code.isEmpty() ? View.GONE : View.VISIBLE);
        // With no images Glide loads null and the placeholder stays; otherwise the first image is
        // loaded from the uploads folder of the current country's API.
        Glide.with(activity)
                .load(images.isEmpty() ? null : Config.APP_API_URL_NEW(activity) + "/uploads/" + images.get(0).path)
                .placeholder(R.drawable.profile_background)
                .into(row.image);
    }

    private class ItemHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;
        final TextView code;
        /**
         * Id of the item last bound to this row, read by the click listener.
         */
        int itemId;

        ItemHolder(View view) {
            super(view);
            image = view.findViewById(R.id.item_image);
            name = view.findViewById(R.id.item_name);
            name.setTypeface(Utils.getTypeFace(activity, Utils.Fonts.ROBOTO));
            code = view.findViewById(R.id.item_code);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, CouponDetailsActivity.class);
                    // Both offers and coupons open the coupon details, with the city code saved in
                    // CITY_PREFS, or 0 when none is saved.
                    intent.putExtra("selected_item_id", itemId);
                    intent.putExtra("selected_city_id",
                            activity.getSharedPreferences("CITY_PREFS", Context.MODE_PRIVATE).getInt("city_code", 0));
                    activity.startActivity(intent);
                }
            });
        }
    }
}
