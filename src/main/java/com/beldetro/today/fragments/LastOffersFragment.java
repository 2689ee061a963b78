/*
 * Lists coupons or offers from the REST API, filtered by coupon flag, main category and city, in a
 * single-column RecyclerView with a banner ad inserted at every fifth position. Creating the view
 * restores the three filters from the arguments, binds the views, builds the adapter over a shared
 * Object list and starts a load with bindData. The Volley response listener replaces the list with
 * PItemData rows from "data", adds AdViews and notifies the adapter. Any failure stops the spinner
 * and shows a retry panel. Swiping or tapping retry reruns bindData, and onDestroy cancels the
 * pending request and releases the fields.
 */
package com.beldetro.today.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.beldetro.today.Config;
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

public class LastOffersFragment extends Fragment {

    private RecyclerView mRecyclerView;
    private LatestOffersAdapter mAdapter;

    private StaggeredGridLayoutManager mLayoutManager;
    /**
     * Shared with the adapter: holds PItemData rows and AdView banners together, so its type is
     * List<Object>.
     */
    private List<Object> myDataset;
    /**
     * Loaded in initData; the reply's "status" must equal this string for the rows to be used.
     */
    private String jsonStatusSuccessString;

    /**
     * Created once in initData if still null, and shut down in onDestroy.
     */
    private Picasso picasso = null;
    /**
     * Rows parsed from the most recent successful reply, before any ads are added.
     */
    private List<PItemData> offersList;

    /**
     * Banner ad unit ID read in initVal and applied to every AdView built in the response
     * listener.
     */
    private String adsID;

    // UI Components
    private SwipeRefreshLayout swipeRefreshLayout;
    private CoordinatorLayout mainLayout;
    /**
     * Holds the last queued request so onDestroy can cancel it; each bindData overwrites it.
     */
    private JsonObjectRequest request;
    private TextView txtNoOffers;
    /**
     * Retry panel that bindData hides and refreshLayout shows.
     */
    private LinearLayout refreshLay;
    private Button dialogButton;
    private TextView dialogText;
    /**
     * Filter values placed into the request path by bindData and restored from the arguments in
     * onCreateView.
     */
    private int is_coupon;
    private int cat_id;
    private int city_code;

    /**
     * The system calls this empty constructor on recreation, so the three values must come from
     * the arguments bundle.
     */
    public LastOffersFragment() {

    }

    public LastOffersFragment(int is_coupon, int cat_id, int city_code) {
        this.is_coupon = is_coupon;
        this.cat_id = cat_id;
        this.city_code = city_code;
        // kept as arguments too: a fragment that the system recreates (after a rotation) gets them back
        Bundle args = new Bundle();
        args.putInt("is_coupon", is_coupon);
        args.putInt("cat_id", cat_id);
        args.putInt("city_code", city_code);
        setArguments(args);
    }

    /**
     * Call order is needed: initVal finds mRecyclerView, which initRecyclerView uses; initData
     * sets the success string; initUI builds the list and adapter; only then does bindData start
     * the request whose reply fills them.
     */
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_last_offers, viewGroup, false);
        // Overwrites the fields from the arguments so a recreated fragment, whose int fields
        // default to 0, requests the same list.
        is_coupon = getArguments().getInt("is_coupon");
        cat_id = getArguments().getInt("cat_id");
        city_code = getArguments().getInt("city_code");

        initVal(view);
        initData();
        initUI(view);
        bindData();
        return view;
    }

    /**
     * Binds view references and applies the Roboto typeface to the empty-list and retry texts;
     * mRecyclerView is found here, not in initRecyclerView.
     */
    private void initVal(View view) {
        adsID = getString(R.string.banner_ad_unit_id);
        mRecyclerView = view.findViewById(R.id.my_recycler_view);
        mainLayout = view.findViewById(R.id.latest_layout);
        txtNoOffers = view.findViewById(R.id.txt_no_offers);
        txtNoOffers.setTypeface(Utils.getTypeFace(getContext(), Utils.Fonts.ROBOTO));
        refreshLay = view.findViewById(R.id.lay_refresh);
        dialogText = view.findViewById(R.id.text);
        dialogText.setTypeface(Utils.getTypeFace(getContext(), Utils.Fonts.ROBOTO));
        dialogButton = view.findViewById(R.id.dialogButtonOK);
    }

    /**
     * Errors are logged to Crashlytics and swallowed so the view is still returned.
     */
    private void initUI(View view) {
        try {

            initSwipeRefreshLayout(view);
            startLoading();
            initRecyclerView();

        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }
    }

    private void initSwipeRefreshLayout(View view) {

        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh);
        // A swipe reloads from scratch; the listener clears old rows before adding new ones.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                bindData();
            }
        });

    }

    /**
     * Depends on initVal having set mRecyclerView; a null field throws inside the try and is only
     * logged.
     */
    public void initRecyclerView() {
        try {
            mRecyclerView.setHasFixedSize(true);
            mLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
            mRecyclerView.setLayoutManager(mLayoutManager);
            // New empty list per view; the adapter gets this reference and the listener clears and
            // refills it in place.
            myDataset = new ArrayList<>();
            mAdapter = new LatestOffersAdapter(getActivity(), myDataset, mRecyclerView);
            mRecyclerView.setAdapter(mAdapter);
        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }
    }

    /**
     * An exception at any step skips the rest, but the catch still calls super.onDestroy, which
     * Fragment requires.
     */
    public void onDestroy() {
        try {
            swipeRefreshLayout = null;
            mLayoutManager = null;
            mAdapter.notifyDataSetChanged();
            mAdapter = null;
            myDataset.clear();
            myDataset = null;
            offersList = null;
            picasso.shutdown();
            // After cancel, Volley delivers neither listener, so no callback reaches the nulled
            // fields.
            request.cancel();
            Utils.unbindDrawables(mainLayout);
            Utils.psLog("Clearing Objects on Destroy");
            super.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
            super.onDestroy();
        }
    }

    private void initData() {
        try {
            if (picasso == null) picasso = new Picasso.Builder(getActivity()).build();
            jsonStatusSuccessString = getResources().getString(R.string.json_status_success);
        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }
    }

    /**
     * With is_coupon 0, cat_id 2 and city_code 5, the requested path after the Config base is
     * /get/coupon/0/main_cat_id/2/city/5.
     */
    private void bindData() {
        try {
            startLoading();

            if (refreshLay != null) {
                refreshLay.setVisibility(View.GONE);
            }

            if (txtNoOffers != null) {
                txtNoOffers.setVisibility(View.GONE);
            }

            String dataURI = Config.APP_API_URL_NEW(getActivity()) +
                    "/index.php/rest/MyAPI/get/coupon/" + is_coupon + "/main_cat_id/" + cat_id + "/city/" + city_code;

            requestData(dataURI);
            // The logged URL adds count and form segments; only dataURI is sent.
            Utils.psLog(Config.APP_API_URL_NEW(getActivity()) +
                    "/index.php/rest/MyAPI/get/coupon/" + is_coupon + "/main_cat_id/" + cat_id + "/city/" + city_code + "/count/10/form/0");

        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }
    }

    /**
     * Builds a GET for uri and queues it on the shared Volley queue; Volley calls one listener on
     * the main thread.
     */
    private void requestData(String uri) {

        request = new JsonObjectRequest(uri,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            // JSONException from a missing "status" or "data" key leads to the
                            // retry panel in the catch below.
                            if (response.getString("status").equals(jsonStatusSuccessString)) {


                                if (myDataset.size() == 0) {

                                    myDataset.clear();
                                    mAdapter.notifyDataSetChanged();

                                }

                                if (myDataset != null) {
                                    // Old rows are cleared, and the adapter is notified before the
                                    // new insert, so reloads replace the list rather than adding
                                    // to it.
                                    if (myDataset.size() > 0) {
                                        myDataset.clear();
                                        mAdapter.notifyDataSetChanged();
                                    }

                                    Gson gson = new Gson();
                                    Type type = new TypeToken<List<PItemData>>() {
                                    }.getType();
                                    // Gson reads the "data" string as a JSON array of PItemData;
                                    // the TypeToken carries the List element type.
                                    offersList = gson.fromJson(response.getString("data"), type);

                                    myDataset.addAll(offersList);

                                    // Insert a banner ad every 5 positions
                                    for (int i = 0; i < myDataset.size(); i += 5) {
                                        try {

                                            AdView adView = new AdView(getContext());
                                            adView.setAdSize(AdSize.BANNER);
                                            adView.setAdUnitId(adsID);
                                            AdRequest adRequest = new AdRequest.Builder().build();
                                            adView.loadAd(adRequest);
                                            myDataset.add(i, adView);

                                        } catch (Exception ex) {
                                            // Ad failures are logged and the loop moves on,
                                            // leaving the offers in place.
                                            Crashlytics.logException(ex);
                                            ex.printStackTrace();
                                        }
                                    }

                                    if (myDataset != null) {
                                        // Notifies every row, ads included, from index 0, since
                                        // the list was emptied first.
                                        mAdapter.notifyItemRangeInserted(0, myDataset.size());
                                    }

                                    mAdapter.setLoaded();

                                    // Reached only with an empty "data" array, since no ad is
                                    // added then.
                                    if (myDataset.size() == 0) {

                                        txtNoOffers.setVisibility(View.VISIBLE);

                                    }

                                } else {

                                    if (dialogText != null) {
                                        dialogText.setText("");
                                    }

                                    // Drops the final row before showing the retry panel;
                                    // notifyItemRemoved gets the new size, which is the removed
                                    // row's old index.
                                    if (myDataset.size() > 0) {
                                        myDataset.remove(myDataset.size() - 1);
                                        mAdapter.notifyItemRemoved(myDataset.size());
                                    }
                                    refreshLayout();
                                }

                                stopLoading();
                            } else {
                                Utils.psLog("Error in loading.");
                                stopLoading();
                                refreshLayout();
                            }
                        } catch (JSONException e) {
                            Crashlytics.logException(e);
                            e.printStackTrace();
                            stopLoading();
                            refreshLayout();
                        }

                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // Network errors and timeouts are logged to Crashlytics before the spinner
                        // stops and the retry panel shows.
                        Crashlytics.logException(error);
                        error.printStackTrace();

                        stopLoading();
                        refreshLayout();
                    }
                }
        );

        // 15-second timeout with no retries, and caching is off, so each load makes a single live
        // attempt.
        request.setRetryPolicy(new DefaultRetryPolicy(
                15000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        request.setShouldCache(false);
        VolleySingleton.getInstance(getActivity()).addToRequestQueue(request);
    }


    private void startLoading() {

        try {
            // Skipped while the swipe layout field is null.
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(true);
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        }


    }

    private void stopLoading() {

        try {
            // Unlike startLoading there is no null check; a null layout throws and is only logged.
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        }


    }

    private void refreshLayout() {


        try {
            refreshLay.setVisibility(View.VISIBLE);
            dialogButton.setTypeface(Utils.getTypeFace(getContext(), Utils.Fonts.ROBOTO));
            // Re-registered on each failure; the new listener replaces the old one, so a tap
            // triggers a single bindData.
            dialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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
        super.onResume();
    }

}
