/*
 * Shows a single-column list of offers fetched as JSON from a REST endpoint, filtered by a
 * category id from the launching intent and a city code from shared preferences. onCreate runs
 * initVal, initData, bindData and initUI in that order, so the request is queued before initUI
 * creates the adapter and dataset. The response is needed only after that: Volley delivers
 * callbacks on the main thread, which cannot happen until onCreate returns. A bad status, parse
 * error or network error shows a refresh panel whose button calls bindData again. A banner ad and
 * a back-to-top button sit beside the list.
 */
package com.beldetro.today.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.crashlytics.android.Crashlytics;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.beldetro.today.Config;
import com.beldetro.today.GoogleAnalytics.AppParse;
import com.beldetro.today.R;
import com.beldetro.today.adapters.LatestOffersAdapter;
import com.beldetro.today.models.PItemData;
import com.beldetro.today.utilities.Utils;
import com.beldetro.today.utilities.VolleySingleton;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MoreOffersActivity extends AppCompatActivity {

    /**
     * The same list instance is handed to the adapter, so every change to it must be followed by a
     * notify call. It is nulled in onDestroy.
     */
    private List<PItemData> myDataset;
    /**
     * Holds the most recent batch parsed from the response's "data" field.
     */
    private List<PItemData> offersList;

    private LatestOffersAdapter mAdapter;

    private StaggeredGridLayoutManager mLayoutManager;
    private RecyclerView mRecyclerView;

    private JsonObjectRequest jsonRequest;
    private ProgressBar progressWheel;
    private LinearLayout refreshLay;
    private TextView dialogText;
    private Button dialogButton;

    private AdView mAdView;
    private AdRequest adRequest;
    /**
     * City code read from CITY_PREFS. It defaults to 0 when nothing is stored, and that 0 still
     * goes into the URL.
     */
    private int selectedCity;
    private SharedPreferences myprefs;
    private String jsonStatusSuccessString;

    private FloatingActionButton fabBackToTop;
    private Picasso picasso = null;
    /**
     * Read from the intent extra "selected_city_id" and sent as the main_cat_id path segment.
     */
    private int selectedCategoryId;
    private Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_offers);
        // initVal must come first because it looks up the views that bindData and refreshLayout
        // touch.
        initVal();
        initData();
        bindData();
        initUI();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the locale chosen by Utils before any resources are
        // resolved.
        super.attachBaseContext(Utils.updateBaseContextLocale(newBase));
    }

    private void initVal() {
        myprefs = getSharedPreferences("CITY_PREFS", Context.MODE_PRIVATE);
        selectedCity = myprefs.getInt("city_code", 0);

        mAdView = findViewById(R.id.adView);
        adRequest = new AdRequest.Builder().build();

        refreshLay = findViewById(R.id.lay_refresh);
        // The refresh panel stays hidden until a request fails.
        refreshLay.setVisibility(View.GONE);
        dialogText = findViewById(R.id.text);
        dialogText.setTypeface(Utils.getTypeFace(this, Utils.Fonts.ROBOTO));
        dialogButton = findViewById(R.id.dialogButtonOK);

        progressWheel = findViewById(R.id.progress_wheel);
        // The spinner is shown up front; every branch of the response and error handlers hides it
        // again.
        progressWheel.setVisibility(View.VISIBLE);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Nothing is handled here. The up arrow is routed through the toolbar's navigation
        // listener instead.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        finish();
        // Plays the slide-out animation pair as the activity closes.
        overridePendingTransition(R.anim.blank_anim, R.anim.left_to_right);
    }

    private void initUI() {
        try {
            mAdView.loadAd(adRequest);
            // The banner becomes visible only when an ad loads and is hidden when loading fails.
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    mAdView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    mAdView.setVisibility(View.GONE);
                }
            });

            initToolbar();
            initRecyclerView();

            //Back to top button
            fabBackToTop = findViewById(R.id.fab_back_top);
            fabBackToTop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Jumping to the first item makes the button pointless, so it is hidden
                        // right away.
                        mRecyclerView.scrollToPosition(0);
                        fabBackToTop.setVisibility(View.GONE);
                    } catch (Exception e) {
                        Utils.psErrorLogE("Error in initUI.", e);
                    }
                }
            });

        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }
    }

    private void initToolbar() {
        try {
            toolbar = findViewById(R.id.toolbar);
            SpannableString s = Utils.getSpannableString(getApplicationContext(), title());
            toolbar.setTitle(s);
            setSupportActionBar(toolbar);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Sends toolbar navigation through onBackPressed so it gets the same exit
                    // animation.
                    onBackPressed();
                }
            });
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }
    }

    public void initRecyclerView() {
        try {
            // referencing the Recycleview
            mRecyclerView = findViewById(R.id.my_recycler_view);
            mRecyclerView.setHasFixedSize(true);

            // The number of Columns
            mLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
            mRecyclerView.setLayoutManager(mLayoutManager);
            myDataset = new ArrayList<>();
            mAdapter = new LatestOffersAdapter(this, myDataset, mRecyclerView);
            mRecyclerView.setAdapter(mAdapter);


            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Scrolling down (dy=40, dx=0) hides the button and scrolling up (dy=-40,
                    // dx=0) shows it. A zero delta, as reported on layout, also hides it.
                    if (dy > dx) {
                        fabBackToTop.setVisibility(View.GONE);
                    } else if (dy == dx) {
                        fabBackToTop.setVisibility(View.GONE); // it seems when dy = dx == 0
                    } else {
                        fabBackToTop.setVisibility(View.VISIBLE);
                    }
                }

            });

        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing all objects if any.
        try {
            // Each step runs inside the try, and the catch still calls super.onDestroy if any
            // cleanup step throws.
            Utils.psLog("Clearing Objects on Destroy");
            toolbar = null;


            mLayoutManager = null;
            progressWheel = null;
            myDataset.clear();
            mAdapter = null;
            myDataset = null;

            picasso.shutdown();
            // Cancelling the request keeps its listeners from running against the cleared fields
            // after destroy.
            jsonRequest.cancel();


            super.onDestroy();
        } catch (Exception e) {
            super.onDestroy();
        }
    }

    private void initData() {
        try {
            // A private Picasso instance owned by this activity and shut down in onDestroy.
            picasso = new Picasso.Builder(this).build();
            // The response's "status" field must equal this resource string exactly to count as
            // success.
            jsonStatusSuccessString = getResources().getString(R.string.json_status_success);
            selectedCategoryId = getIntent().getIntExtra("selected_city_id", 0);
        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }
    }

    private void bindData() {

        try {
            if (progressWheel != null)
                progressWheel.setVisibility(View.VISIBLE);

            // The URL is rebuilt on every call, so a retry uses the current category and city
            // values.
            requestMoreOffersData(offersUrl());

        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }
    }

    protected String offersUrl() {
        // For example, category 5 and city 2 give the base URL followed by
        // /index.php/rest/MyAPI/get/coupon/0/main_cat_id/5/city/2.
        return Config.APP_API_URL_NEW(this) + "/index.php/rest/MyAPI/get/coupon/0/main_cat_id/"
                + selectedCategoryId + "/city/" + selectedCity;
    }

    /**
     * offersUrl and title are protected, so a subclass can change the endpoint or toolbar title
     * and reuse the rest.
     */
    protected String title() {
        return getString(R.string.similar_offers);
    }

    public void requestMoreOffersData(String url) {
        jsonRequest = new JsonObjectRequest(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // A missing "status" field throws JSONException, which lands in the catch
                    // below and shows the refresh panel.
                    if (response.getString("status").equals(jsonStatusSuccessString)) {
                        if (myDataset.size() == 0) {
                            myDataset.clear();
                            mAdapter.notifyDataSetChanged();
                        }

                        // Any items from an earlier load, such as before a retry, are removed and
                        // the adapter is notified before the new batch is added.
                        if (myDataset != null) {
                            if (myDataset.size() > 0) {
                                myDataset.clear();
                                mAdapter.notifyDataSetChanged();
                            }

                            Gson gson = new Gson();
                            Type type = new TypeToken<List<PItemData>>() {
                            }.getType();
                            // Gson maps the "data" string to a list of PItemData. A missing "data"
                            // field throws JSONException and takes the refresh path.
                            offersList = gson.fromJson(response.getString("data"), type);

                            myDataset.addAll(offersList);
                            if ( myDataset != null) {
                                // Announces the whole list as new, starting at 0; twelve parsed
                                // offers become positions 0 to 11.
                                mAdapter.notifyItemRangeInserted(0, myDataset.size());
                            }
                            mAdapter.setLoaded();

                        } else {
                            // Reached only when the dataset has already been nulled, and it falls
                            // back to the refresh panel.
                            refreshLayout();
                        }

                        // After a successful load the panel and spinner are both hidden.
                        if (refreshLay != null) {
                            refreshLay.setVisibility(View.GONE);
                        }
                        if (progressWheel != null)
                            progressWheel.setVisibility(View.GONE);
                    } else {
                        Utils.psLog("Error in loading.");
                        if (progressWheel != null)
                            progressWheel.setVisibility(View.GONE);
                        refreshLayout();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (progressWheel != null)
                        progressWheel.setVisibility(View.GONE);
                    refreshLayout();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (progressWheel != null)
                    progressWheel.setVisibility(View.GONE);
                refreshLayout();
            }
        });

        // 15-second timeout with zero retries, so one failed attempt goes straight to
        // onErrorResponse.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Caching is off, so every bindData goes to the network.
        jsonRequest.setShouldCache(false);
        // Queued on the app-wide request queue held by VolleySingleton.
        VolleySingleton.getInstance(this).addToRequestQueue(jsonRequest);
    }

    private void refreshLayout() {
        try {
            refreshLay.setVisibility(View.VISIBLE);
            // The no-network message is shown for every failure path, including a non-success
            // status or a JSON error.
            dialogText.setText(R.string.no_network_connectionـmsg);
            dialogButton.setTypeface(Utils.getTypeFace(this, Utils.Fonts.ROBOTO));
            // Each call replaces the listener. A tap hides the panel and reruns bindData, which
            // shows the spinner and sends a fresh request.
            dialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    refreshLay.setVisibility(View.GONE);
                    bindData();
                }
            });
        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {

        try {

            // Logs the screen view. A tracking failure is only reported and does not stop
            // super.onResume.
            AppParse.getInstance().trackScreenView("More Offers Screen");
        } catch (Exception e) {
            Crashlytics.logException(e);
        }

        super.onResume();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu resource is inflated; returning true keeps the options menu enabled with no
        // items added here.
        return true;
    }

}
