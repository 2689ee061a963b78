/*
 * Shows the detail screen for one offer item: it fetches the item by id, stores the parsed result
 * in GlobalData.itemData, and fills the image, description, up to five copyable coupon codes, up
 * to five user comments and a store link from that shared object. Only after the item arrives does
 * bindData request a second list of offers, which fills a two-column grid with the current item
 * left out. onCreate must run initValue and initUI before any response is handled, because the
 * response handlers write into the views those methods look up. Pressing back opens a
 * rate/share/exit dialog instead of closing the screen directly.
 */
package com.beldetro.today.activities;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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

public class notificationActivity extends AppCompatActivity {

    private ProgressBar progressWheelDetail;
    private ImageView detailImage;

    /**
     * txtDescription receives either the item's description or its address, depending on the
     * current locale; see bindDescription.
     */
    private TextView txtDescription,code_below,more_code;

    private Button codeBtn_1, codeBtn_2, codeBtn_3, codeBtn_4, codeBtn_5, openMarketBtn;

    /**
     * Read from the launching intent, with 0 when the extra is absent; used both to build the item
     * URL and to drop the same item from the more-offers grid.
     */
    private int selectedItemId;
    /**
     * The codes and the link are fields rather than locals so the click listeners created in
     * bindCouponBTNs read the trimmed values at click time.
     */
    private String code_1;
    private String code_2;
    private String code_3;
    private String code_4;
    private String code_5;
    private String marketLink;

    private JsonObjectRequest request;
    private LinearLayout betweenBtn_1,betweenBtn_2;

    //Comments
    private TextView customer_review;
    private TextView most_used;
    private TextView open_store;
    private RelativeLayout lay_user_1,lay_user_2,lay_user_3,lay_user_4,lay_user_5;

    /**
     * Always set to 1 in initData; it is only used as the city_id path segment of the item
     * request.
     */
    private int selectedCityId;

    //more offers
    private RecyclerView mRecyclerView;
    private StaggeredGridLayoutManager mLayoutManager;

    /**
     * Backing list for the grid; it is filled by the more-offers response handler and stays null
     * if initRecyclerView throws before creating it.
     */
    private List<Object> myDataset;
    private LatestOffersAdapter mAdapter;
    private JsonObjectRequest reqSearch;
    /**
     * Parsed result of the latest more-offers response; its indices line up with myDataset while
     * the current item is being searched for.
     */
    private List<PItemData> offersList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The locale is applied before setContentView so the inflated layout and its strings come
        // from the chosen language's resources.
        setAppLocale(Utils.langLocale(this));
        // Fullscreen is requested before the content view is set, so the window is laid out
        // without the status bar from the start.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_coupon_detail);
        // initData only queues the network request; Volley delivers the response later on the main
        // thread, by which time initUI has looked up txtDescription, the grid and the other views
        // bindData writes to.
        initValue();
        initData();
        initUI();
    }

    private void setAppLocale(String localeCode) {
        Resources resources = getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();
        // Both the setLocale call and the direct assignment to config.locale set the same
        // lowercase locale, and each is followed by updateConfiguration; for example a code of
        // "AR" becomes the locale "ar".
        config.setLocale(new Locale(localeCode.toLowerCase()));
        resources.updateConfiguration(config, dm);
        config.locale = new Locale(localeCode.toLowerCase());
        resources.updateConfiguration(config, dm);
    }

    private void initValue() {
        progressWheelDetail = this.findViewById(R.id.progress_wheel_detail);
        progressWheelDetail.setVisibility(View.VISIBLE);

        openMarketBtn = findViewById(R.id.open_market_btn);
        openMarketBtn.setTypeface(Utils.getTypeFace(this, Utils.Fonts.ROBOTO));

        // Every code button gets a view reference here, but only buttons 2 to 5 are made visible
        // later, and only when their code is non-empty; button 1 keeps the visibility set by the
        // layout.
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

        // These two separators are shown together with buttons 3 and 5 respectively in
        // bindCouponBTNs.
        betweenBtn_1 = findViewById(R.id.between_btn_1);
        betweenBtn_2 = findViewById(R.id.between_btn_2);

        //Comments
        lay_user_1 = findViewById(R.id.lay_user_1);
        lay_user_2 = findViewById(R.id.lay_user_2);
        lay_user_3 = findViewById(R.id.lay_user_3);
        lay_user_4 = findViewById(R.id.lay_user_4);
        lay_user_5 = findViewById(R.id.lay_user_5);
    }

    private void initUI() {
        // Any failure while looking up views is logged to Crashlytics and swallowed, so a missing
        // view leaves the remaining fields in this block null rather than closing the screen.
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
            // The item request URL is the item id and the city id appended as path segments, e.g.
            // id 42 gives .../items/get/id/42/city_id/1.
            selectedCityId = 1;
            // Make a json request
            requestData("https://offers-api.example/backend/index.php/rest/items/get/id/" + selectedItemId + "/city_id/" + selectedCityId);
        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }
    }

    private void requestData(String url) {

        // The item response is expected to carry a "status" string and a "data" string holding one
        // JSON object; the progress wheel is hidden on every outcome except a successful status
        // whose data parses to null.
        request = new JsonObjectRequest(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // A missing "status" or "data" key throws JSONException, which is caught below
                    // and only hides the progress wheel.
                    if (response.getString("status").equals("success")) {

                        Gson gson = new Gson();
                        // The TypeToken here is for a single PItemData, not a list; the parsed
                        // object is stored in the static GlobalData.itemData that every bind
                        // method reads.
                        Type listType = new TypeToken<PItemData>() {
                        }.getType();
                        GlobalData.itemData = gson.fromJson(response.getString("data"), listType);


                        if (GlobalData.itemData != null) {
                            // bindData runs before the wheel is hidden, so the content is filled
                            // while the spinner is still showing.
                            bindData();
                            if (null != progressWheelDetail) {
                                progressWheelDetail.setVisibility(View.GONE);
                            }
                        }

                    } else {
                        Utils.psLog("Error in loading.");
                        if (null != progressWheelDetail) {
                            progressWheelDetail.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (null != progressWheelDetail) {
                        progressWheelDetail.setVisibility(View.GONE);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                if (null != progressWheelDetail) {
                    progressWheelDetail.setVisibility(View.GONE);
                }
            }
        });
        // The item request waits up to 30000 ms, makes zero retries, and is never served from
        // Volley's cache, so each visit fetches fresh data.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        request.setShouldCache(false);
        VolleySingleton.getInstance(this).addToRequestQueue(request);
    }
    private void bindData() {
        try {
            // Only the first image is loaded, by appending its path to the uploads URL; with an
            // empty image list no Glide request is made and detailImage keeps whatever the layout
            // gave it.
            if (!GlobalData.itemData.images.isEmpty()) Glide.with(this).load("https://offers-api.example/backend/uploads/" + GlobalData.itemData.images.get(0).path)
                    .placeholder(R.drawable.profile_background)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // Returning false from both callbacks lets Glide carry on with its
                            // default handling, so the error or loaded drawable is set on
                            // detailImage as usual.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .into(detailImage);

            // The binding steps share one try block, so an exception in one of the later steps in
            // this block skips the ones after it, including the more-offers request and the view
            // event.
            bindDescription();

            bindCouponBTNs(this);

            bindComments();

            // Logs the review count; a null reviews list throws here and is caught below, which
            // also skips the more-offers request.
            Utils.psLog("RRRRRRRRRR= " + GlobalData.itemData.reviews.size());

            // The more-offers grid is requested only after the item itself has bound successfully
            // up to this point.
            requestMoreOffersData("https://offers-api.example/backend/index.php/rest/MyAPI/get/ordering_sub/true");

            AppParse.getInstance().trackEvent("Item View", GlobalData.itemData.name, "Views");

        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }
    }

    private void bindCouponBTNs(final Context context) {
        try {
            // One toast view is inflated and shared by all five code buttons; Utils.setClipboard
            // receives it on each click.
            View toastView = getLayoutInflater().inflate(R.layout.activity_toast_custom_view, null);
            TextView textView = toastView.findViewById(R.id.customToastText);
            textView.setTypeface(Utils.getTypeFace(this, Utils.Fonts.ROBOTO));

            // trim() is called on each coupon field, so a null field throws, is caught at the
            // bottom, and leaves later buttons and the market link unbound.
            code_1 = GlobalData.itemData.coupon.trim();
            code_2 = GlobalData.itemData.coupon_2.trim();
            code_3 = GlobalData.itemData.coupon_3.trim();
            code_4 = GlobalData.itemData.coupon_4.trim();
            code_5 = GlobalData.itemData.coupon_5.trim();
            marketLink = GlobalData.itemData.coupon_link.trim();

            // Each non-empty code sets the button text and a listener that copies the code and
            // logs a "Coupon Copy" event; an empty code leaves that button without a listener.
            if (!code_1.isEmpty()) {
                codeBtn_1.setText(code_1);
                codeBtn_1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Utils.setClipboard(context, code_1, codeBtn_1, toastView);
                        AppParse.getInstance().trackEvent("Coupon Copy", "codeBtn_1" + " | " + code_1, "Image Buttons");
                    }
                });
            }
            if (!code_2.isEmpty()) {
                codeBtn_2.setText(code_2);
                codeBtn_2.setVisibility(View.VISIBLE);
                codeBtn_2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Utils.setClipboard(context, code_2, codeBtn_2, toastView);
                        AppParse.getInstance().trackEvent("Coupon Copy", "codeBtn_2" + " | " + code_2, "Image Buttons");
                    }
                });
            }
            if (!code_3.isEmpty()) {
                codeBtn_3.setText(code_3);
                codeBtn_3.setVisibility(View.VISIBLE);
                // The first separator appears only when a third code exists, so it sits between
                // the second and third rows of buttons.
                betweenBtn_1.setVisibility(View.VISIBLE);
                codeBtn_3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Utils.setClipboard(context, code_3, codeBtn_3, toastView);
                        AppParse.getInstance().trackEvent("Coupon Copy", "codeBtn_3" + " | " + code_3, "Image Buttons");
                    }
                });
            }
            if (!code_4.isEmpty()) {
                codeBtn_4.setText(code_4);
                codeBtn_4.setVisibility(View.VISIBLE);
                codeBtn_4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Utils.setClipboard(context, code_4, codeBtn_4, toastView);
                        AppParse.getInstance().trackEvent("Coupon Copy", "codeBtn_4" + " | " + code_4, "Image Buttons");
                    }
                });
            }
            if (!code_5.isEmpty()) {
                codeBtn_5.setText(code_5);
                codeBtn_5.setVisibility(View.VISIBLE);
                // The second separator likewise appears only when a fifth code exists.
                betweenBtn_2.setVisibility(View.VISIBLE);
                codeBtn_5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Utils.setClipboard(context, code_5, codeBtn_5, toastView);
                        AppParse.getInstance().trackEvent("Coupon Copy", "codeBtn_5" + " | " + code_5, "Image Buttons");
                    }
                });
            }
            // With an empty link no listener is attached, so tapping openMarketBtn does nothing.
            if (!marketLink.isEmpty()) {
                openMarketBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Failure to open the link, such as no app handling the URI, is logged
                            // to Crashlytics; the "Open Store" event below is still tracked either
                            // way.
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketLink)));
                        } catch (Exception e) {
                            Crashlytics.logException(e);
                            e.printStackTrace();
                        }
                        AppParse.getInstance().trackEvent("Open Store", "openMarketBtn" + " | " + marketLink, "Image Buttons");
                    }
                });
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }
    }

    /**
     * Each of the five comment slots is shown only when its user name is non-empty; the name and
     * the comment text are trimmed before display.
     */
    private void bindComments() {
        try {
            //Comment 1
            if (!GlobalData.itemData.user_1.isEmpty()) {
                lay_user_1.setVisibility(View.VISIBLE);
                // The customer-review heading is shown only with the first comment, so a item
                // whose user_1 is empty shows no heading even if later slots are filled.
                customer_review.setVisibility(View.VISIBLE);
                TextView user_name = findViewById(R.id.user_name_1);
                user_name.setTypeface(Utils.getTypeFace(this, Utils.Fonts.ROBOTO));
                user_name.setText(GlobalData.itemData.user_1.trim());
                TextView message_txt = findViewById(R.id.message_1);
                message_txt.setTypeface(Utils.getTypeFace(this, Utils.Fonts.ROBOTO));
                message_txt.setText(GlobalData.itemData.user_1_comment.trim());
            }
            //Comment 2
            if (!GlobalData.itemData.user_2.isEmpty()) {
                lay_user_2.setVisibility(View.VISIBLE);
                TextView user_name = findViewById(R.id.user_name_2);
                user_name.setTypeface(Utils.getTypeFace(this, Utils.Fonts.ROBOTO));
                user_name.setText(GlobalData.itemData.user_2.trim());
                TextView message_txt = findViewById(R.id.message_2);
                message_txt.setTypeface(Utils.getTypeFace(this, Utils.Fonts.ROBOTO));
                message_txt.setText(GlobalData.itemData.user_2_comment.trim());
            }
            //Comment 3
            if (!GlobalData.itemData.user_3.isEmpty()) {
                lay_user_3.setVisibility(View.VISIBLE);
                TextView user_name = findViewById(R.id.user_name_3);
                user_name.setTypeface(Utils.getTypeFace(this, Utils.Fonts.ROBOTO));
                user_name.setText(GlobalData.itemData.user_3.trim());
                TextView message_txt = findViewById(R.id.message_3);
                message_txt.setTypeface(Utils.getTypeFace(this, Utils.Fonts.ROBOTO));
                message_txt.setText(GlobalData.itemData.user_3_comment.trim());
            }
            //Comment 4
            if (!GlobalData.itemData.user_4.isEmpty()) {
                lay_user_4.setVisibility(View.VISIBLE);
                TextView user_name = findViewById(R.id.user_name_4);
                user_name.setTypeface(Utils.getTypeFace(this, Utils.Fonts.ROBOTO));
                user_name.setText(GlobalData.itemData.user_4.trim());
                TextView message_txt = findViewById(R.id.message_4);
                message_txt.setTypeface(Utils.getTypeFace(this, Utils.Fonts.ROBOTO));
                message_txt.setText(GlobalData.itemData.user_4_comment.trim());
            }
            //Comment 5
            if (!GlobalData.itemData.user_5.isEmpty()) {
                lay_user_5.setVisibility(View.VISIBLE);
                TextView user_name = findViewById(R.id.user_name_5);
                user_name.setTypeface(Utils.getTypeFace(this, Utils.Fonts.ROBOTO));
                user_name.setText(GlobalData.itemData.user_5.trim());
                TextView message_txt = findViewById(R.id.message_5);
                message_txt.setTypeface(Utils.getTypeFace(this, Utils.Fonts.ROBOTO));
                message_txt.setText(GlobalData.itemData.user_5_comment.trim());
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }
    }

    private void bindDescription() {
        try {
            String description = GlobalData.itemData.description;
            String address = GlobalData.itemData.address;
            // In the "ar" locale the description field is shown, in "en" the address field is
            // shown, and for any other locale txtDescription keeps its layout text.
            if (Utils.getCurrentLocale(this).equals("ar")) txtDescription.setText(description.trim());
            else if (Utils.getCurrentLocale(this).equals("en")) txtDescription.setText(address.trim());
        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }
    }

    /**
     * Fetches the ordered offer list and shows it in the grid, minus the item currently on screen;
     * failures leave the grid as it was.
     */
    private void requestMoreOffersData(String url) {

        reqSearch = new JsonObjectRequest(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getString("status").equals("success")) {
                        // Together these two checks leave myDataset empty before new results are
                        // added, and the adapter is notified of the clear, so a repeated response
                        // does not stack duplicates.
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
                            // Unlike the item request, "data" here is parsed as a JSON array of
                            // PItemData.
                            Type listType = new TypeToken<List<PItemData>>() {
                            }.getType();
                            offersList = gson.fromJson(response.getString("data"), listType);
                            myDataset.addAll(offersList);
                            // leave out the item currently shown
                            for (int i = 0; i < myDataset.size(); i++) {
                                int itemId = offersList.get(i).id;
                                if (itemId == selectedItemId) {
                                    myDataset.remove(i);
                                    // The loop stops at the first match, so only one copy of the
                                    // current item is removed.
                                    break;
                                }
                            }
                            if (myDataset != null)
                                mAdapter.notifyItemRangeInserted(0, myDataset.size());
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
            // Network errors are ignored here, so the grid simply stays empty or unchanged.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        // The more-offers request uses a shorter 15000 ms timeout, zero retries and no caching.
        reqSearch.setRetryPolicy(new DefaultRetryPolicy(15000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        reqSearch.setShouldCache(false);
        VolleySingleton.getInstance(this).addToRequestQueue(reqSearch);
    }

    public void initRecyclerView() {
        try {
            mRecyclerView = findViewById(R.id.my_recycler_view);
            mRecyclerView.setHasFixedSize(true);
            // use a two-column staggered grid
            mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            mRecyclerView.setLayoutManager(mLayoutManager);

            // myDataset is created here and passed to LatestOffersAdapter; requestMoreOffersData
            // later fills it and notifies mAdapter.
            myDataset = new ArrayList<>();
            mAdapter = new LatestOffersAdapter(this, myDataset, mRecyclerView);
            // set adapter
            mRecyclerView.setAdapter(mAdapter);
        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        try {
            final Dialog dialog = new Dialog(this);
            dialog.setContentView(R.layout.coupon_popup);
            // The transparent window background lets the custom popup layout draw its own shape
            // without the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

            TextView txt = dialog.findViewById(R.id.title_txt);
            txt.setTypeface(Utils.getTypeFace(getApplicationContext(), Utils.Fonts.ROBOTO));

            txt = dialog.findViewById(R.id.Description_txt);
            txt.setTypeface(Utils.getTypeFace(getApplicationContext(), Utils.Fonts.ROBOTO));

            Button mActionBtn = dialog.findViewById(R.id.rate_app_exit);
            mActionBtn.setTypeface(Utils.getTypeFace(getApplicationContext(), Utils.Fonts.ROBOTO));
            mActionBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v1) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.offers")));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                    }
                }
            });

            Button mActionShare = dialog.findViewById(R.id.share_app_exit);
            mActionShare.setTypeface(Utils.getTypeFace(getApplicationContext(), Utils.Fonts.ROBOTO));
            mActionShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                    String sAux = getString(R.string.share_app);
                    // A plain-text ACTION_SEND intent carries the app name as subject and the
                    // share_app string as body, and is shown through a chooser.
                    final Intent emailIntent = new Intent(Intent.ACTION_SEND);
                    emailIntent.setType("text/plain");
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                    emailIntent.putExtra(Intent.EXTRA_TEXT, sAux);
                    try {
                        startActivity(Intent.createChooser(emailIntent, getString(R.string.Send_via)));
                    } catch (ActivityNotFoundException ex) {
                        // This toast appears only when the chooser cannot be started.
                        Toast.makeText(getBaseContext(), "No installed e-mail", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            Button btn = dialog.findViewById(R.id.btn_exit_popup);
            btn.setTypeface(Utils.getTypeFace(getApplicationContext(), Utils.Fonts.ROBOTO));
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before finish() so its window is closed before the
                    // activity goes away.
                    dialog.dismiss();
                    finish();
                }
            });
            dialog.show();

        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
            // If the dialog cannot be built, the screen closes as a normal back press would.
            finish();
        }
    }
}
