/*
 * Shows a search screen where the user picks a city from a popup list, then either types a keyword
 * or taps one of six quick-search buttons, and opens SearchResultActivity with the city id, city
 * name and keyword as string extras. onCreate runs initData before initUI: initData starts an
 * asynchronous Firebase Remote Config fetch, and its callbacks call updateValuesFromRemoteConfig,
 * which writes the six button labels into fields and onto the buttons that initUI looks up. The
 * city id and name are fields set by the popup's listener and read by every launch path. Each init
 * step catches any exception and logs it to Crashlytics.
 */
package com.beldetro.today.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.beldetro.today.Config;
import com.beldetro.today.GlobalData;
import com.beldetro.today.GoogleAnalytics.AppParse;
import com.beldetro.today.R;
import com.beldetro.today.listeners.SelectListener;
import com.beldetro.today.uis.PSPopupSingleSelectView;
import com.beldetro.today.utilities.Utils;

import java.util.HashMap;

public class SearchActivity extends AppCompatActivity{
    /**
     * Reused by the main search button and all six quick-search buttons; each click replaces it
     * with a fresh Intent before starting SearchResultActivity.
     */
    private Intent intent;
    private Button btn_search, searchBtn1, searchBtn2,searchBtn3,searchBtn4,searchBtn5,searchBtn6;
    private LinearLayout popupContainer;
    private TextView txt_search,qsearchTitle;
    /**
     * Stays 0 until the user picks a city, so a search before any pick sends "0" as the city id; a
     * pick of id 12 is sent as "12" through the +"" concatenation.
     */
    private int selectedCityId;
    private String selectCityString;
    private Toolbar toolbar;
    /**
     * Null until a city is picked, so the "selected_city_name" extra is null for a search made
     * before any pick.
     */
    private String selectedCityName;
    /**
     * Firebase's shared Remote Config instance; initData sets its settings and defaults, and
     * updateValuesFromRemoteConfig reads the button keys from it.
     */
    private FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
    /**
     * Quick-search labels, null until a fetch callback runs updateValuesFromRemoteConfig; a quick
     * button tapped before then tracks and sends a null keyword.
     */
    private String searchBtnText1,searchBtnText2,searchBtnText3,searchBtnText4,searchBtnText5,searchBtnText6;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_search);

        // initData only starts the fetch; its listeners run later on the main thread, after
        // onCreate returns, so initUI has already assigned the buttons that
        // updateValuesFromRemoteConfig writes to.
        initData();
        initUI();
        initToolbar();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the app's chosen locale, so getString and layout text in
        // this screen come from that language's resources.
        super.attachBaseContext(Utils.updateBaseContextLocale(newBase));
    }

    @Override
    public void onBackPressed() {
        finish();
        // Called after finish so the closing screen slides out to the right instead of using the
        // default transition.
        overridePendingTransition(R.anim.blank_anim,R.anim.left_to_right);
    }

    private void initToolbar() {
        try {
            SpannableString s = Utils.getSpannableString(SearchActivity.this, getString(R.string.search));
            toolbar = findViewById(R.id.toolbar);
            toolbar.setTitle("");
            setSupportActionBar(toolbar);

            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
            // The up arrow shown here is handled by the navigation listener above, so it closes
            // the screen through onBackPressed with the same animation as the back key.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            // Applied after setSupportActionBar, which puts the activity title on the toolbar and
            // would otherwise replace this styled title.
            toolbar.setTitle(s);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }


    private void initUI(){
        try {
            popupContainer = findViewById(R.id.choose_container);
            // Clears the container first so it holds exactly one city popup, the one added below.
            popupContainer.removeAllViews();

            // Built with the "select city" prompt loaded in initData and the city list held in
            // GlobalData.cityDatas; initData must run first or the prompt is still null here.
            PSPopupSingleSelectView bottomSheetCityView = new PSPopupSingleSelectView(SearchActivity.this, selectCityString, GlobalData.cityDatas,"");
            bottomSheetCityView.setOnSelectListener(new SelectListener() {
                // Only the variant that carries an id is acted on: it stores the picked id and its
                // text for later searches; the other two variants ignore the pick.
                @Override
                public void Select(View view, int position, CharSequence selectedText, int id) {
                    selectedCityId = id;
                    selectedCityName = selectedText.toString();
                }
                @Override
                public void Select(View view, int position, CharSequence selectedText) {
                    // place holder. Do nothing
                }
                @Override
                public void Select(View view, int position, CharSequence selectedText, int id, float selectedValue) {
                    // place holder. Do nothing
                }
            });

            popupContainer.addView(bottomSheetCityView);

            //init query title text view
            qsearchTitle = findViewById(R.id.qsearch_txt);
            qsearchTitle.setTypeface(Utils.getTypeFace(SearchActivity.this, Utils.Fonts.ROBOTO));

            //init search button
            btn_search = findViewById(R.id.button_search);
            btn_search.setTypeface(Utils.getTypeFace(SearchActivity.this, Utils.Fonts.ROBOTO));
            btn_search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    // Closes the on-screen keyboard left open by the keyword field before leaving
                    // for the results screen.
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

                    prepareForSearch(view);
                }
            });

            searchBtn1 = findViewById(R.id.search_btn_1);
            searchBtn1.setTypeface(Utils.getTypeFace(SearchActivity.this, Utils.Fonts.ROBOTO));
            // Each of the six quick buttons follows the same steps: log an analytics event
            // labelled with its current text, then launch the results screen with that text as the
            // keyword. Unlike the main search button, it keeps the default transition.
            searchBtn1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppParse.getInstance().trackEvent("Button Quick Search 1",searchBtnText1 ,"Button Quick Search");
                    intent = new Intent(SearchActivity.this, SearchResultActivity.class);
                    intent.putExtra("selected_city_id", selectedCityId+"");
                    intent.putExtra("search_keyword", searchBtnText1);
                    intent.putExtra("selected_city_name", selectedCityName);
                    startActivity(intent);
                }
            });

            searchBtn2 = findViewById(R.id.search_btn_2);
            searchBtn2.setTypeface(Utils.getTypeFace(SearchActivity.this, Utils.Fonts.ROBOTO));
            searchBtn2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppParse.getInstance().trackEvent("Button Quick Search 2",searchBtnText2 ,"Button Quick Search");
                    intent = new Intent(SearchActivity.this, SearchResultActivity.class);
                    intent.putExtra("selected_city_id", selectedCityId+"");
                    intent.putExtra("search_keyword", searchBtnText2);
                    intent.putExtra("selected_city_name", selectedCityName);
                    startActivity(intent);
                }
            });

            searchBtn3 = findViewById(R.id.search_btn_3);
            searchBtn3.setTypeface(Utils.getTypeFace(SearchActivity.this, Utils.Fonts.ROBOTO));
            searchBtn3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppParse.getInstance().trackEvent("Button Quick Search 3",searchBtnText3 ,"Button Quick Search");
                    intent = new Intent(SearchActivity.this, SearchResultActivity.class);
                    intent.putExtra("selected_city_id", selectedCityId+"");
                    intent.putExtra("search_keyword", searchBtnText3);
                    intent.putExtra("selected_city_name", selectedCityName);
                    startActivity(intent);
                }
            });

            searchBtn4 = findViewById(R.id.search_btn_4);
            searchBtn4.setTypeface(Utils.getTypeFace(SearchActivity.this, Utils.Fonts.ROBOTO));
            searchBtn4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppParse.getInstance().trackEvent("Button Quick Search 4",searchBtnText4 ,"Button Quick Search");
                    intent = new Intent(SearchActivity.this, SearchResultActivity.class);
                    intent.putExtra("selected_city_id", selectedCityId+"");
                    intent.putExtra("search_keyword", searchBtnText4);
                    intent.putExtra("selected_city_name", selectedCityName);
                    startActivity(intent);
                }
            });

            searchBtn5 = findViewById(R.id.search_btn_5);
            searchBtn5.setTypeface(Utils.getTypeFace(SearchActivity.this, Utils.Fonts.ROBOTO));
            searchBtn5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppParse.getInstance().trackEvent("Button Quick Search 5",searchBtnText5 ,"Button Quick Search");
                    intent = new Intent(SearchActivity.this, SearchResultActivity.class);
                    intent.putExtra("selected_city_id", selectedCityId+"");
                    intent.putExtra("search_keyword", searchBtnText5);
                    intent.putExtra("selected_city_name", selectedCityName);
                    startActivity(intent);
                }
            });

            searchBtn6 = findViewById(R.id.search_btn_6);
            searchBtn6.setTypeface(Utils.getTypeFace(SearchActivity.this, Utils.Fonts.ROBOTO));
            searchBtn6.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppParse.getInstance().trackEvent("Button Quick Search 6",searchBtnText6 ,"Button Quick Search");
                    intent = new Intent(SearchActivity.this, SearchResultActivity.class);
                    intent.putExtra("selected_city_id", selectedCityId+"");
                    intent.putExtra("search_keyword", searchBtnText6);
                    intent.putExtra("selected_city_name", selectedCityName);
                    startActivity(intent);
                }
            });

            //init search text
            txt_search = findViewById(R.id.input_search);

            //init ad banner
            if (Config.SHOW_ADMOB) {
                final AdView mAdView = findViewById(R.id.adView);
                AdRequest adRequest = new AdRequest.Builder().build();
                mAdView.loadAd(adRequest);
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
            } else {
                final AdView mAdView = findViewById(R.id.adView);
                mAdView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    private void initData() {
        try {
            // Prompt text handed to the city popup in initUI.
            selectCityString = getResources().getString(R.string.select_city);

            remoteConfig.setConfigSettings(new FirebaseRemoteConfigSettings.Builder()
                    .setDeveloperModeEnabled(false)
                    .build());

            // Fallback labels "1" to "6". getString returns them until a fetch has been activated,
            // so the buttons show these digits when no server value has ever been activated.
            HashMap<String, Object> remoteConfigDefaults = new HashMap<>();
            remoteConfigDefaults.put("search_btn_1", "1");
            remoteConfigDefaults.put("search_btn_2", "2");
            remoteConfigDefaults.put("search_btn_3", "3");
            remoteConfigDefaults.put("search_btn_4", "4");
            remoteConfigDefaults.put("search_btn_5", "5");
            remoteConfigDefaults.put("search_btn_6", "6");

            remoteConfig.setDefaults(remoteConfigDefaults);
            // A cache expiration of 0 seconds asks for fresh values on every screen open instead
            // of reusing cached ones. Listeners registered with the activity run on the main
            // thread and are dropped when the activity stops.
            remoteConfig.fetch(0)
                    .addOnSuccessListener(SearchActivity.this, new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            // Fetched values become visible to getString only after activation;
                            // without it the labels read next would still be the older values.
                            remoteConfig.activateFetched();
                            updateValuesFromRemoteConfig();
                        }
                    })
                    .addOnFailureListener(SearchActivity.this, new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            // the defaults, or the values fetched before
                            updateValuesFromRemoteConfig();
                        }
                    });

        } catch (Exception e){
            Crashlytics.logException(e);
        }
    }

    /**
     * Copies the six labels into fields, so the click handlers and the analytics events use the
     * same text the buttons show. Both fetch outcomes call this, so the buttons are made visible
     * whether or not the fetch succeeded.
     */
    private void updateValuesFromRemoteConfig(){
        try {
            searchBtnText1 = remoteConfig.getString("search_btn_1") ;
            searchBtnText2 = remoteConfig.getString("search_btn_2") ;
            searchBtnText3 = remoteConfig.getString("search_btn_3") ;
            searchBtnText4 = remoteConfig.getString("search_btn_4") ;
            searchBtnText5 = remoteConfig.getString("search_btn_5") ;
            searchBtnText6 = remoteConfig.getString("search_btn_6") ;

            searchBtn1.setText(searchBtnText1);
            searchBtn1.setVisibility(View.VISIBLE);

            searchBtn2.setText(searchBtnText2);
            searchBtn2.setVisibility(View.VISIBLE);

            searchBtn3.setText(searchBtnText3);
            searchBtn3.setVisibility(View.VISIBLE);

            searchBtn4.setText(searchBtnText4);
            searchBtn4.setVisibility(View.VISIBLE);

            searchBtn5.setText(searchBtnText5);
            searchBtn5.setVisibility(View.VISIBLE);

            searchBtn6.setText(searchBtnText6);
            searchBtn6.setVisibility(View.VISIBLE);

        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    private void prepareForSearch(View view) {
        intent = new Intent(SearchActivity.this, SearchResultActivity.class);
        intent.putExtra("selected_city_id", selectedCityId+"");
        // Surrounding spaces are trimmed, so "  pizza " is sent as "pizza" and input made only of
        // spaces is sent as an empty string.
        intent.putExtra("search_keyword", txt_search.getText().toString().trim());
        intent.putExtra("selected_city_name", selectedCityName);
        startActivity(intent);
        // Slides the results screen in from the right, mirroring the left-to-right exit used by
        // onBackPressed.
        overridePendingTransition(R.anim.right_to_left,R.anim.blank_anim);
    }

    @Override
    public void onResume() {
        //set tracker
        AppParse.getInstance().trackScreenView("Search Screen");
        // The screen view is recorded on each resume, including returns from the results screen,
        // not only on first open.
        super.onResume();
    }
}
