/*
 * Shows one coupon item. onCreate applies the saved language and goes full screen, then finds the
 * views, queues a request for the item using the id and city id from the launching Intent, and
 * builds an empty two-column offers grid. When the item response succeeds, Gson parses it into the
 * shared static GlobalData.itemData, and bindData fills the image, description, up to five
 * copyable coupon codes, a store link and up to five user comments from it. bindData then queues a
 * second request whose list of offers, minus the current item, fills the grid through myDataset,
 * the same list the adapter holds. Both requests use Volley with no retries and no cache, and most
 * failures are logged rather than shown to the user.
 */
package com.beldetro.today.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.beldetro.today.GlobalData;
import com.beldetro.today.GoogleAnalytics.AppParse;
import com.beldetro.today.R;
import com.beldetro.today.adapters.LatestOffersAdapter;
import com.beldetro.today.models.PItemData;
import com.beldetro.today.utilities.Utils;
import com.beldetro.today.utilities.VolleySingleton;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class CouponDetailsActivity extends AppCompatActivity {

    private RecyclerView mRecyclerView;
    private StaggeredGridLayoutManager mLayoutManager;
    /**
     * Last parsed offers list; the removal loop in requestMoreOffersData indexes into it while
     * walking myDataset.
     */
    private List<PItemData> offersList;
    /**
     * The list object handed to LatestOffersAdapter, so filling or clearing it here changes what
     * the grid shows once the adapter is notified.
     */
    private List<Object> myDataset;
    private JsonObjectRequest request, reqSearch;
    private ImageView detailImage;
    /**
     * Read from the Intent extras, defaulting to 0 when absent; selectedItemId is also used to
     * drop the current item from the other offers.
     */
    private int selectedItemId, selectedCityId;
    private LatestOffersAdapter mAdapter;
    private Button openMarketBtn, codeBtn_1, codeBtn_2, codeBtn_3, codeBtn_4, codeBtn_5;
    /**
     * Trimmed values kept as fields so the click listeners created in bindCouponBTNs read them
     * when a button is pressed.
     */
    private String marketLink, code_1, code_2, code_3, code_4, code_5;
    private RelativeLayout lay_user_1, lay_user_2, lay_user_3, lay_user_4, lay_user_5;
    private ProgressBar progressWheelDetail;
    private LinearLayout betweenBtn_1, betweenBtn_2;
    private TextView txtDescription, code_below, customer_review, most_used, more_code, open_store;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before setContentView so the layout inflated next resolves its strings and
        // resources in the chosen language.
        setAppLocale(Utils.langLocale(this));

        // Hide the status bar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_coupon_detail);

        // initData only queues the request, so initUI still runs before any response handler reads
        // txtDescription, the other text views or the adapter.
        initValue();
        initData();
        initUI();
    }

    /**
     * Lowercases the code before building the Locale, so "AR" becomes "ar", and writes it through
     * both setLocale and the locale field, applying the configuration after each.
     */
    private void setAppLocale(String localeCode){
        Resources resources = getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        android.content.res.Configuration config = resources.getConfiguration();
        config.setLocale(new Locale(localeCode.toLowerCase()));
        resources.updateConfiguration(config, dm);

        Configuration configuration = resources.getConfiguration();
        configuration.locale = new Locale(localeCode.toLowerCase());
        resources.updateConfiguration(configuration, dm);
    }

    private void initValue() {
        progressWheelDetail = findViewById(R.id.progress_wheel_detail);
        // Shown from the start; the item request's handlers hide it on a parsed item, a
        // non-success status, a JSON error or a network error.
        progressWheelDetail.setVisibility(View.VISIBLE);

        openMarketBtn = findViewById(R.id.open_market_btn);
        openMarketBtn.setTypeface(Utils.getTypeFace(this, Utils.Fonts.ROBOTO));

        codeBtn_1 = findViewById(R.id.code_btn_1);
        codeBtn_1.setTypeface(Utils.getTypeFace(this, Utils.Fonts.ROBOTO));
        codeBtn_2 = findViewById(R.id.code_btn_2);
        codeBtn_2.setTypeface(Utils.getTypeFace(this, Utils.Fonts.ROBOTO));
        codeBtn_3 = findViewById(R.id.code_btn_3);
        codeBtn_3.setTypeface(Utils.getTypeFace(this, Utils.Fonts.ROBOTO));
        codeBtn_4 = findViewById(R.id.code_btn_4);
        codeBtn_4.setTypeface(Utils.getTypeFace(this, Utils.Fonts.ROBOTO));
        codeBtn_5 = findViewById(R.id.code_btn_5);
        codeBtn_5.setTypeface(Utils.getTypeFace(this, Utils.Fonts.ROBOTO));

        betweenBtn_1 = findViewById(R.id.between_btn_1);
        betweenBtn_2 = findViewById(R.id.between_btn_2);

        lay_user_1 = findViewById(R.id.lay_user_1);
        lay_user_2 = findViewById(R.id.lay_user_2);
        lay_user_3 = findViewById(R.id.lay_user_3);
        lay_user_4 = findViewById(R.id.lay_user_4);
        lay_user_5 = findViewById(R.id.lay_user_5);
    }

    private void initUI() {
        // Any failure here, such as a missing view, is logged to Crashlytics and the rest of the
        // setup in this block is skipped, including the recycler view.
        try {
            detailImage = findViewById(R.id.detail_image);
            txtDescription = findViewById(R.id.txtDescription);
            txtDescription.setTypeface(Utils.getTypeFace(this, Utils.Fonts.ROBOTO));

            code_below = findViewById(R.id.code_below);
            code_below.setTypeface(Utils.getTypeFace(this, Utils.Fonts.ROBOTO));
            customer_review = findViewById(R.id.customer_review);
            customer_review.setTypeface(Utils.getTypeFace(this, Utils.Fonts.ROBOTO));
            most_used = findViewById(R.id.most_used);
            most_used.setTypeface(Utils.getTypeFace(this, Utils.Fonts.ROBOTO));
            more_code = findViewById(R.id.more_code);
            more_code.setTypeface(Utils.getTypeFace(this, Utils.Fonts.ROBOTO));
            open_store = findViewById(R.id.open_store);
            open_store.setTypeface(Utils.getTypeFace(this, Utils.Fonts.ROBOTO));

            initRecyclerView();

        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }
    }

    private void initData() {
        try {
            selectedItemId = getIntent().getIntExtra("selected_item_id", 0);
            selectedCityId = getIntent().getIntExtra("selected_city_id", 0);
            // The two ids become path segments of the item URL, for example item 42 in city 3 ends
            // the path with id/42/city_id/3.
            requestData("https://coupons.example/api/index.php/rest/items/get/id/" + selectedItemId + "/city_id/" + selectedCityId);
        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }
    }

    private void requestData(final String url) {
        request = new JsonObjectRequest(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Only a "status" of exactly "success" leads to parsing; a missing "status" or
                    // "data" key throws JSONException and goes to the catch below.
                    if (response.getString("status").equals("success")) {
                        Gson gson = new Gson();
                        // TypeToken supplies the target type to Gson; here it is the single
                        // PItemData, not a list.
                        Type listType = new TypeToken<PItemData>() {
                        }.getType();
                        // Stored in the static GlobalData.itemData rather than a field, and
                        // bindData and every method it calls read the item from there, so this
                        // must happen before bindData.
                        GlobalData.itemData = gson.fromJson(response.getString("data"), listType);
                        if (GlobalData.itemData!= null) {
                            bindData();
                            if (progressWheelDetail != null) progressWheelDetail.setVisibility(View.GONE);
                        }
                    } else {
                        Utils.psLog("Error in loading.");
                        if (progressWheelDetail != null) progressWheelDetail.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (progressWheelDetail != null) progressWheelDetail.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (null != progressWheelDetail) progressWheelDetail.setVisibility(View.GONE);
            }
        });

        // 30000 ms timeout with 0 retries means a single attempt; the backoff multiplier has no
        // effect without retries.
        request.setRetryPolicy(
                new DefaultRetryPolicy(30000,         //30s time out
                        0,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Disables Volley's response cache so each opening fetches the item from the server.
        request.setShouldCache(false);
        VolleySingleton.getInstance(this).addToRequestQueue(request);
    }

    private void bindData() {
        try {
            // Only the first image's path is loaded; an empty image list leaves detailImage
            // without a Glide load, and the listener returns false in both callbacks so Glide
            // still handles failure and success itself.
            if (!GlobalData.itemData.images.isEmpty()) Glide.with(this)
                    .load("https://coupons.example/api/uploads/" + GlobalData.itemData.images.get(0).path)
                    .placeholder(R.drawable.profile_background)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .into(detailImage);

            // Each bind step has its own try/catch, so a bad field in one section does not stop
            // the next one.
            bindDescription();
            bindCouponBTNs(this);
            bindComments();

            // If reviews is null this line throws, and the outer catch then skips the offers
            // request and the tracking call below.
            Utils.psLog("RRRRRRRRRR= " + GlobalData.itemData.reviews.size());

            // The offers grid is only requested after the item itself has loaded and bound, so
            // selectedItemId can be filtered out of it.
            requestMoreOffersData("https://coupons.example/api/index.php/rest/MyAPI/get/ordering_sub/true");

            AppParse.getInstance().trackEvent("Item View", GlobalData.itemData.name, "Views");
        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }
    }

    private void bindCouponBTNs(final Context context) {
        try {
            LayoutInflater inflater = getLayoutInflater();
            // Inflated with no parent, so the toast view takes no layout params from a root; the
            // one view is shared by all five copy buttons.
            final View toastView = inflater.inflate(R.layout.activity_toast_custom_view, null);

            TextView toastTxtView = toastView.findViewById(R.id.customToastText);
            toastTxtView.setTypeface(Utils.getTypeFace(this, Utils.Fonts.ROBOTO));

            // A null coupon field makes trim throw; the catch logs it and every button after that
            // point stays without text or listener.
            code_1 = GlobalData.itemData.coupon.trim();
            code_2 = GlobalData.itemData.coupon_2.trim();
            code_3 = GlobalData.itemData.coupon_3.trim();
            code_4 = GlobalData.itemData.coupon_4.trim();
            code_5 = GlobalData.itemData.coupon_5.trim();
            marketLink = GlobalData.itemData.coupon_link.trim();

            if (!code_1.isEmpty() ) {
                codeBtn_1.setText(code_1);
                codeBtn_1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Utils.setClipboard(context, code_1, codeBtn_1, toastView);
                        AppParse.getInstance().trackEvent("Coupon Copy", "codeBtn_1 | " + code_1, "Image Buttons");
                    }
                });
            }

            // Buttons 2 to 5 are hidden until their code is non-empty; the spacer betweenBtn_1
            // appears with code 3 and betweenBtn_2 with code 5.
            if (!code_2.isEmpty() ) {
                codeBtn_2.setText(code_2);
                codeBtn_2.setVisibility(View.VISIBLE);
                codeBtn_2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Utils.setClipboard(context, code_2, codeBtn_2, toastView);
                        AppParse.getInstance().trackEvent("Coupon Copy", "codeBtn_2 | " + code_2, "Image Buttons");
                    }
                });
            }


            if (!code_3.isEmpty() ) {
                codeBtn_3.setText(code_3);
                codeBtn_3.setVisibility(View.VISIBLE);
                betweenBtn_1.setVisibility(View.VISIBLE);
                codeBtn_3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Utils.setClipboard(context, code_3, codeBtn_3, toastView);
                        AppParse.getInstance().trackEvent("Coupon Copy", "codeBtn_3 | " +code_3, "Image Buttons");
                    }
                });
            }

            if (!code_4.isEmpty() ) {
                codeBtn_4.setText(code_4);
                codeBtn_4.setVisibility(View.VISIBLE);
                codeBtn_4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Utils.setClipboard(context, code_4, codeBtn_4, toastView);
                        AppParse.getInstance().trackEvent("Coupon Copy", "codeBtn_4 | " + code_4, "Image Buttons");
                    }
                });
            }


            if (!code_5.isEmpty() ) {
                codeBtn_5.setText(code_5);
                codeBtn_5.setVisibility(View.VISIBLE);
                betweenBtn_2.setVisibility(View.VISIBLE);
                codeBtn_5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Utils.setClipboard(context, code_5, codeBtn_5, toastView);
                        AppParse.getInstance().trackEvent("Coupon Copy", "codeBtn_5 | " + code_5, "Image Buttons");
                    }
                });
            }

            // With an empty link the store button gets no listener, so tapping it does nothing.
            if (!marketLink.isEmpty() ) {
                openMarketBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A link no app can open makes startActivity throw; it is logged and the
                        // Open Store event is still tracked afterwards.
                        try {
                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(marketLink));
                            context.startActivity(i);
                        } catch (Exception e) {
                            Crashlytics.logException(e);
                            e.printStackTrace();
                        }
                        AppParse.getInstance().trackEvent("Open Store", "openMarketBtn | " + marketLink, "Image Buttons");
                    }
                });
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }
    }

    /**
     * Five fixed comment slots, each shown only when its user name is non-empty before trimming,
     * so a name of only spaces still shows a slot with a blank name.
     */
    private void bindComments() {
        try {
            String user_1 = GlobalData.itemData.user_1;
            if (!user_1.isEmpty()) {
                lay_user_1.setVisibility(View.VISIBLE);
                // The review header is tied to the first user only; if user_1 is empty, the header
                // stays hidden even when later users have comments.
                customer_review.setVisibility(View.VISIBLE);

                // user 1
                TextView userName_1 = findViewById(R.id.user_name_1);
                userName_1.setTypeface(Utils.getTypeFace(this, Utils.Fonts.ROBOTO));
                userName_1.setText(user_1.trim());

                // comment 1
                String comment_1 = GlobalData.itemData.user_1_comment.trim();
                TextView userComment_1 = findViewById(R.id.message_1);
                userComment_1.setTypeface(Utils.getTypeFace(this, Utils.Fonts.ROBOTO));
                userComment_1.setText(comment_1);
            }

            String user_2 = GlobalData.itemData.user_2;
            if (!user_2.isEmpty()) {
                lay_user_2.setVisibility(View.VISIBLE);

                // user 2
                TextView userName_2 = findViewById(R.id.user_name_2);
                userName_2.setTypeface(Utils.getTypeFace(this, Utils.Fonts.ROBOTO));
                userName_2.setText(user_2.trim());

                // comment 2
                String comment_2 = GlobalData.itemData.user_2_comment.trim();
                TextView userComment_2 = findViewById(R.id.message_2);
                userComment_2.setTypeface(Utils.getTypeFace(this, Utils.Fonts.ROBOTO));
                userComment_2.setText(comment_2);
            }

            String user_3 = GlobalData.itemData.user_3;
            if (!user_3.isEmpty()) {
                lay_user_3.setVisibility(View.VISIBLE);

                // user 3
                TextView userName_3 = findViewById(R.id.user_name_3);
                userName_3.setTypeface(Utils.getTypeFace(this, Utils.Fonts.ROBOTO));
                userName_3.setText(user_3.trim());

                // comment 3
                String comment_3 = GlobalData.itemData.user_3_comment.trim();
                TextView userComment_3 = findViewById(R.id.message_3);
                userComment_3.setTypeface(Utils.getTypeFace(this, Utils.Fonts.ROBOTO));
                userComment_3.setText(comment_3);
            }

            String user_4 = GlobalData.itemData.user_4;
            if (!user_4.isEmpty()) {
                lay_user_4.setVisibility(View.VISIBLE);

                // user 4
                TextView userName_4 = findViewById(R.id.user_name_4);
                userName_4.setTypeface(Utils.getTypeFace(this, Utils.Fonts.ROBOTO));
                userName_4.setText(user_4.trim());

                // comment 4
                String comment_4 = GlobalData.itemData.user_4_comment.trim();
                TextView userComment_4 = findViewById(R.id.message_4);
                userComment_4.setTypeface(Utils.getTypeFace(this, Utils.Fonts.ROBOTO));
                userComment_4.setText(comment_4);
            }

            String user_5 = GlobalData.itemData.user_5;
            if (!user_5.isEmpty()) {
                lay_user_5.setVisibility(View.VISIBLE);

                // user 5
                TextView userName_5 = findViewById(R.id.user_name_5);
                userName_5.setTypeface(Utils.getTypeFace(this, Utils.Fonts.ROBOTO));
                userName_5.setText(user_5.trim());

                // comment 5
                String comment_5 = GlobalData.itemData.user_5_comment.trim();
                TextView userComment_5 = findViewById(R.id.message_5);
                userComment_5.setTypeface(Utils.getTypeFace(this, Utils.Fonts.ROBOTO));
                userComment_5.setText(comment_5);
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }
    }

    private void bindDescription() {
        try {
            // The Arabic locale shows the description field and the English locale shows the
            // address field; any other locale leaves the layout's text in place.
            String ar = GlobalData.itemData.description;
            String en = GlobalData.itemData.address;

            if (Utils.getCurrentLocale(this).equals("ar")) {
                txtDescription.setText(ar.trim());
            } else if (Utils.getCurrentLocale(this).equals("en")) {
                txtDescription.setText(en.trim());
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }
    }

    private void requestMoreOffersData(String url) {
        reqSearch = new JsonObjectRequest(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getString("status").equals("success")) {
                        // An empty list is cleared and the adapter notified before parsing; a
                        // non-empty list is cleared in the block below, so new offers always
                        // replace old ones.
                        if (myDataset.size() == 0) {
                            myDataset.clear();
                            mAdapter.notifyDataSetChanged();
                        }
                        if (myDataset != null) {
                            if (myDataset.size() > 0) {
                                myDataset.clear();
                                mAdapter.notifyDataSetChanged();
                            }

                            Gson gson = new Gson();
                            Type listType = new TypeToken<List<PItemData>>() {
                            }.getType();
                            // Gson parses "data" as a list of PItemData; the whole list is added
                            // before the current item is looked for.
                            offersList = gson.fromJson(response.getString("data"), listType);
                            myDataset.addAll(offersList);

                            // drop the item currently shown from the list of other offers
                            for (int j = 0; j < myDataset.size(); j++) {
                                if (offersList.get(j).id == selectedItemId) {
                                    myDataset.remove(j);
                                    break;
                                }
                            }
                            if (myDataset != null) {
                                // Reports every entry as newly inserted from position 0, matching
                                // the list cleared just before.
                                mAdapter.notifyItemRangeInserted(0, myDataset.size());
                            }
                            // Called after the data is in place; the adapter's own loading state
                            // is reset through this call.
                            mAdapter.setLoaded();
                        }
                    } else {
                        Utils.psLog("Error in loading.");
                    }
                } catch (JSONException e) {
                    Crashlytics.logException(e);
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

        // 15000 ms timeout and no retries, so this request gets one shorter attempt than the item
        // request.
        reqSearch.setRetryPolicy(
                new DefaultRetryPolicy(15000,         //15s time out
                        0,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        reqSearch.setShouldCache(false);
        VolleySingleton.getInstance(this).addToRequestQueue(reqSearch);
    }

    public void initRecyclerView() {
        try {
            mRecyclerView = findViewById(R.id.my_recycler_view);
            // The grid's size does not depend on its contents, so adapter changes need no full
            // re-layout of the RecyclerView.
            mRecyclerView.setHasFixedSize(true);
            // Two columns stacked vertically, with items in each column keeping their own heights.
            mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            mRecyclerView.setLayoutManager(mLayoutManager);
            // Created empty here and shared with the adapter, so requestMoreOffersData must run
            // after this to have a list to fill.
            myDataset = new ArrayList<>();
            mAdapter = new LatestOffersAdapter(this, myDataset, mRecyclerView);

            mRecyclerView.setAdapter(mAdapter);
        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }
    }

}
