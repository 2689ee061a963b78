/*
 * Shows the coupon items for one sub category and city in a single-column list, loaded from the
 * server through Volley. The caller must first call setData; onCreateView then finds the views,
 * sends the request, and builds the list and banner ad. The response listener parses the data
 * array with Gson into myDataset, which backs LatestOffersAdapter. A rejected or failed response
 * shows a refresh panel whose button sends the request again. onDestroy drops references, stops
 * Picasso and cancels the pending request.
 */
package com.beldetro.today.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.crashlytics.android.Crashlytics;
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
import com.beldetro.today.models.PSubCategoryData;
import com.beldetro.today.utilities.Utils;
import com.beldetro.today.utilities.VolleySingleton;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TabFragment extends Fragment {

    private RecyclerView mRecyclerView;
    private StaggeredGridLayoutManager mLayoutManager;

    public int selectedCategoryID;
    public int selectedSubCategoryID;
    private int selectedCity;
    private ProgressBar progressWheel;


    private PSubCategoryData subCategoryData;

    private List<PItemData> offersList;

    /**
     * Owned here and handed to the adapter. It is cleared and refilled in place, so the adapter
     * always sees the current items through the same list object.
     */
    private List<PItemData> myDataset;
    /**
     * Read from resources and compared with the status field of each response.
     */
    private String jsonStatusSuccess;

    private LatestOffersAdapter mAdapter;

    private Picasso picasso;

    private TextView txtNoOffers;

    private LinearLayout refreshLay;
    private TextView dialogText;
    private Button dialogButton;
    private AdView mAdView;
    private AdRequest adRequest;
    /**
     * Keeps the latest request so onDestroy can cancel it. Each retry through initData replaces
     * it.
     */
    private JsonObjectRequest request;

    private LinearLayout mainLayout;

    /**
     * sets the sub category and city used for the request
     * @param subCategoryData
     * @param selectedCategoryID
     * @param selectedCity
     */
    public void setData(PSubCategoryData subCategoryData, int selectedCategoryID, int selectedCity) {

        // Must be called before onCreateView, because initData builds the URL from these values.
        this.selectedCity = selectedCity;
        this.subCategoryData = subCategoryData;
        this.selectedCategoryID = selectedCategoryID;
        // Reads id immediately, so a null subCategoryData throws here, inside setData.
        selectedSubCategoryID = subCategoryData.id;
    }


    /**
     * Empty constructor for framework recreation. Values from setData are not saved to a Bundle,
     * so a recreated instance has none of them.
     */
    public TabFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View convertView = inflater.inflate(R.layout.fragment_tab, container, false);


        // initData sends the request before initUI creates myDataset and mAdapter. This works
        // because Volley delivers the response on the main thread only after onCreateView has
        // returned.
        initVal(convertView);
        initData();
        initUI(convertView);

        return convertView;
    }

    private void initVal(View convertView) {


        progressWheel = convertView.findViewById(R.id.progress_wheel);
        progressWheel.setVisibility(View.VISIBLE);

        mAdView = convertView.findViewById(R.id.adView);
        // One ad request is built here and reused by loadAd in initUI.
        adRequest = new AdRequest.Builder().build();

        txtNoOffers = convertView.findViewById(R.id.txt_no_offers);

        refreshLay = convertView.findViewById(R.id.lay_refresh);
        refreshLay.setVisibility(View.GONE);
        dialogText = convertView.findViewById(R.id.text);
        dialogText.setTypeface(Utils.getTypeFace(getContext(),Utils.Fonts.ROBOTO));

        dialogButton = convertView.findViewById(R.id.dialogButtonOK);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        try {
            mRecyclerView = null;
            mLayoutManager = null;
            mAdapter = null;
            progressWheel = null;
            subCategoryData = null;
            offersList = null;
            myDataset = null;
            jsonStatusSuccess = null;
            // If picasso or request is null, the exception skips the rest of the cleanup, but the
            // catch still calls super.onDestroy.
            picasso.shutdown();
            // Cancelling stops the response listeners from running against fields already nulled
            // above.
            request.cancel();
            // Cleanup as much as possible!
            Utils.unbindDrawables(mainLayout);
            super.onDestroy();
        } catch (Exception e) {
            super.onDestroy();
        }

    }

    private void initData() {
        try {

            if (progressWheel != null) {
                progressWheel.setVisibility(View.VISIBLE);
            }

            jsonStatusSuccess = getResources().getString(R.string.json_status_success);
            // Example: category 3, sub category 7 and city 2 give a path ending in
            // coupon/2/main_cat_id/3/sub_cat_id/7/city/2. A missing subCategoryData throws here;
            // the error is logged and no request is sent.
            requestData(Config.APP_API_URL_NEW(getContext()) + "/index.php/rest/MyAPI/get/coupon/2/main_cat_id/" + selectedCategoryID +
                    "/sub_cat_id/" + subCategoryData.id +"/city/" + selectedCity);
        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }
    }

    private void initUI(View convertView) {
        try {

            // Picasso is built once per fragment instance and shut down in onDestroy.
            if (picasso == null) picasso = new Picasso.Builder(getActivity())
                    .build();

            mAdView.loadAd(adRequest);
            // The banner stays as the layout defines it until loading ends. It is then shown on
            // success or removed from the layout on failure.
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


            initRecyclerView(convertView);

            mainLayout = convertView.findViewById(R.id.tab_layout);

        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }
    }

    /**
     * recyclerview is initialized
     *
     * @param convertView
     */
    private void initRecyclerView(View convertView) {
        try {
            mRecyclerView = convertView.findViewById(R.id.my_recycler_view);
            // Fixed size lets RecyclerView skip re-measuring itself when items change.
            mRecyclerView.setHasFixedSize(true);

            // One span in a vertical staggered grid gives a single-column list.
            mLayoutManager = new StaggeredGridLayoutManager(1,StaggeredGridLayoutManager.VERTICAL);
            mRecyclerView.setLayoutManager(mLayoutManager);

            myDataset = new ArrayList<PItemData>();
            mAdapter = new LatestOffersAdapter(getActivity(), myDataset, mRecyclerView);
            mRecyclerView.setAdapter(mAdapter);

        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }
    }

    private void requestData(String uri) {

        request = new JsonObjectRequest(uri, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {

                    // Any status other than the success marker goes to the else branch below.
                    if (response.getString("status").equals(jsonStatusSuccess)) {

                        // to be sure you are getting
                        // first data
                        if (myDataset.size() == 0) {
                            myDataset.clear();
                            mAdapter.notifyDataSetChanged();
                        }

                        if (myDataset != null) {

                            // Clears items from an earlier success so a retry does not add the
                            // same offers twice.
                            if (myDataset.size() > 0) {
                                myDataset.clear();
                                mAdapter.notifyDataSetChanged();
                            }
                            // parse JSON response
                            Gson gson = new Gson();

                            Type type = new TypeToken<List<PItemData>>() {
                            }.getType();
                            // The data field is read as a JSON string and parsed into a list. For
                            // example, a two-element array gives two items, inserted below as the
                            // range from 0 with count 2.
                            offersList = gson.fromJson(response.getString("data"), type);

                            myDataset.addAll(offersList);

                            if (myDataset != null) {
                                mAdapter.notifyItemRangeInserted(0, myDataset.size());
                            }

                            // tell adapter to stop calling load again and again
                            mAdapter.setLoaded();

                        } else {
                            // show refresh layout
                            refreshLayout();
                        }
                        // An empty list shows the no-offers text; the spinner is hidden in every
                        // success case.
                        if(myDataset.size()==0){
                            txtNoOffers.setVisibility(View.VISIBLE);
                        }
                        progressWheel.setVisibility(View.GONE);
                    } else {

                        // On a non-success status the last item, if any, is removed before the
                        // refresh panel is shown.
                        if (myDataset != null) {
                            if (myDataset.size() > 0) {
                                myDataset.remove(myDataset.size() - 1);
                                mAdapter.notifyItemRemoved(myDataset.size());
                            }
                        }
                        progressWheel.setVisibility(View.GONE);
                        refreshLayout();
                    }
                } catch (JSONException e) {
                    Crashlytics.logException(e);
                    e.printStackTrace();
                    // A malformed response is handled like a rejected one: the spinner is hidden
                    // and retry is offered.
                    progressWheel.setVisibility(View.GONE);
                    refreshLayout();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Network and HTTP errors also end in the refresh panel. Only progressWheel is
                // null-checked here.
                if (progressWheel != null)
                    progressWheel.setVisibility(View.GONE);

                refreshLayout();
            }
        });

        // Caching is off, so every attempt, including a retry, goes to the network instead of
        // returning a stored response.
        request.setShouldCache(false);
        VolleySingleton.getInstance(getActivity()).addToRequestQueue(request);


    }

    private void refreshLayout() {
        try {
            refreshLay.setVisibility(View.VISIBLE);

            // The listener is replaced on each call, so one click triggers exactly one retry.
            // initData shows the spinner again and sends a new request.
            dialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    refreshLay.setVisibility(View.GONE);
                    initData();
                }
            });
        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }
    }


    @Override
    public void onResume() {
        // A screen view is recorded each time this tab resumes.
        AppParse.getInstance().trackScreenView("Sub Category Item Screen");
        super.onResume();
    }

}
