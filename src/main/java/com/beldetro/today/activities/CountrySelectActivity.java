/*
 * Lets the user pick one of five countries and saves that choice to the LINK_API_PREFS
 * preferences, where it is read back on later visits. Checking a radio button only stages the
 * country's values in an editor. Tapping save commits them, resets the city choice to all cities,
 * and then either goes back or moves on to the next screen. Which way it goes depends on whether
 * the launching intent carried extras. onResume re-checks the saved button so the screen opens on
 * the current country.
 */
package com.beldetro.today.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.crashlytics.android.Crashlytics;
import com.beldetro.today.GoogleAnalytics.AppParse;
import com.beldetro.today.R;
import com.beldetro.today.utilities.Utils;

public class CountrySelectActivity extends AppCompatActivity {

    /**
     * Null when the activity was opened without extras. submitCountry then just goes back;
     * otherwise it moves forward to city selection or the main screen.
     */
    private Bundle extras;
    /**
     * Rebuilt on every radio change and only committed in submitCountry, so staged values are
     * discarded if the user leaves without saving.
     */
    private SharedPreferences.Editor editor_country;
    /**
     * Editor for CITY_PREFS, used to reset the city choice whenever a country is saved.
     */
    private SharedPreferences.Editor editor_city;
    private Typeface fromAsset;
    private RadioGroup radioGroup;
    /**
     * Same LINK_API_PREFS file that editor_country writes to, so reads through it after a commit
     * see the newly saved country.
     */
    private SharedPreferences prefs_api;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country_select);

        initUI();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context through Utils.updateBaseContextLocale before the activity uses
        // it, so resources resolve in the locale that method returns.
        super.attachBaseContext(Utils.updateBaseContextLocale(newBase));
    }

    @Override
    public void onBackPressed() {
        finish();
        // Replaces the default exit animation; the toolbar's navigation button and the save paths
        // all route through here.
        overridePendingTransition(R.anim.blank_anim, R.anim.left_to_right);
    }

    private void initUI() {

        // Initialized intent objects
        extras = getIntent().getExtras();

        initToolbar();

        // country_btn_id in this file holds the view id of the last saved radio button, with
        // radio_btn_sa as the fallback wherever it is read.
        prefs_api = getSharedPreferences("LINK_API_PREFS",  Context.MODE_PRIVATE);
        editor_city = getSharedPreferences("CITY_PREFS",  Context.MODE_PRIVATE).edit();

        // Init typeface for the save button text
        fromAsset = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");

        TextView save_txt = this.findViewById(R.id.save_txt);
        save_txt.setTypeface(fromAsset);

        radioGroup = findViewById(R.id.rgOpinion);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int id) {
                Log.w("SettingActivity", "Radio Changed");
                // A fresh editor per change means staging a new country leaves nothing of a
                // previously staged one uncommitted in this object, as each case overwrites the
                // same keys.
                editor_country = getSharedPreferences("LINK_API_PREFS",  Context.MODE_PRIVATE).edit();
                switch (radioGroup.getCheckedRadioButtonId()) {
                    case R.id.radio_btn_sa:
                        // Each case writes the same six keys. For example, choosing UAE stages
                        // country_code 2 with its API path, display name, map label and push-tag
                        // key and value.
                        editor_country.putInt("country_code", 0);
                        editor_country.putString("txt_api", "shop-deals.example/Apps/deals_app/deals_app_Saudi");
                        editor_country.putString("txt_name", getString(R.string.saudi_country));
                        editor_country.putString("txt_map", "السعودية");
                        editor_country.putString("onesignal_key", "key_allcitySAUDI");
                        editor_country.putString("onesignal_value", "value_allcitySAUDI");
                        Log.d("Checked", "urdu");
                        break;
                    case R.id.radio_btn_egy:
                        editor_country.putInt("country_code", 1);
                        editor_country.putString("txt_api", "shop-deals.example/Apps/deals_app/deals_app_Egypt");
                        editor_country.putString("txt_name", getString(R.string.egypt_country));
                        editor_country.putString("txt_map", "مصر");
                        editor_country.putString("onesignal_key", "key_allcityEGYPT");
                        editor_country.putString("onesignal_value", "value_allcityEGYPT");
                        Log.d("Checked", "english");
                        break;
                    case R.id.radio_btn_uae:
                        editor_country.putInt("country_code", 2);
                        editor_country.putString("txt_api", "shop-deals.example/Apps/deals_app/deals_app_UAE");
                        editor_country.putString("txt_name", getString(R.string.emarat_country));
                        editor_country.putString("txt_map", "الامارات");
                        editor_country.putString("onesignal_key", "key_allcityUAE");
                        editor_country.putString("onesignal_value", "value_allcityUAE");
                        Log.d("Checked", "english");
                        break;
                    case R.id.radio_btn_kuwait:
                        editor_country.putInt("country_code", 3);
                        editor_country.putString("txt_api", "shop-deals.example/Apps/deals_app/deals_app_Kuwait");
                        editor_country.putString("txt_name", getString(R.string.kuwait_country));
                        editor_country.putString("txt_map", "الكويت");
                        editor_country.putString("onesignal_key", "key_allcityKUWAIT");
                        editor_country.putString("onesignal_value", "value_allcityKUWAIT");
                        Log.d("Checked", "english");
                        break;
                    case R.id.radio_btn_qatar:
                        editor_country.putInt("country_code", 4);
                        editor_country.putString("txt_api", "shop-deals.example/Apps/deals_app/deals_app_Qatar");
                        editor_country.putString("txt_name", getString(R.string.qatar_country));
                        editor_country.putString("txt_map", "قطر");
                        editor_country.putString("onesignal_key", "key_allcityQATAR");
                        editor_country.putString("onesignal_value", "value_allcityQATAR");
                        Log.d("Checked", "english");
                        break;

                }
                // Stores the button's view id rather than country_code. onResume and submitCountry
                // compare against resource ids, so both must stay in step.
                editor_country.putInt("country_btn_id", radioGroup.getCheckedRadioButtonId());
            }
        });

        findViewById(R.id.save_lay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Saving the already stored country with no extras has nothing to change, so
                    // the screen just closes without touching city preferences or the refresh
                    // flag.
                    if (prefs_api.getInt("country_btn_id", R.id.radio_btn_sa) == radioGroup.getCheckedRadioButtonId() && extras == null) {
                        onBackPressed();
                    } else {
                        // Sets the shared flag on MainActivity before the new country is
                        // committed.
                        if (!MainActivity.refresh)
                            MainActivity.refresh = true;
                        submitCountry();
                    }
                } catch (Exception e) {
                    Crashlytics.logException(e);
                    e.printStackTrace();
                }
            }
        });
    }

    private void submitCountry() {
        // commit writes synchronously, so the getInt calls below already return the country just
        // chosen.
        editor_country.commit();
        //default (All city is show in city_select screen)
        editor_city.putInt("city_code", 0);
        editor_city.putString("lang_name", " ");
        editor_city.putString("txt_name", getString(R.string.all_cities));
        editor_city.putInt("city_btn_id", R.id.radio_btn_1);
        // Commits the edits
        editor_city.commit();

        if (extras != null) {
            // With extras present, Saudi Arabia leads to its city picker, tagged by the key_sa
            // extra. The other four countries restart MainActivity as the only activity in a new
            // task.
            if (prefs_api.getInt("country_btn_id", R.id.radio_btn_sa) == R.id.radio_btn_sa) {
                Intent intent = new Intent(getBaseContext(), CitySelectSaudiActivity.class);
                intent.putExtra("key_sa", "saudi");
                startActivity(intent);
            } else if (prefs_api.getInt("country_btn_id", R.id.radio_btn_sa) == R.id.radio_btn_egy) {
                Intent intent = new Intent(getBaseContext(), MainActivity.class);
                // NEW_TASK together with CLEAR_TASK drops every activity below, so back from the
                // main screen cannot return here.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            } else if (prefs_api.getInt("country_btn_id", R.id.radio_btn_sa) == R.id.radio_btn_uae) {
                Intent intent = new Intent(getBaseContext(), MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            } else if (prefs_api.getInt("country_btn_id", R.id.radio_btn_sa) == R.id.radio_btn_kuwait) {
                Intent intent = new Intent(getBaseContext(), MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            } else if (prefs_api.getInt("country_btn_id", R.id.radio_btn_sa) == R.id.radio_btn_qatar) {
                Intent intent = new Intent(getBaseContext(), MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        } else {
            // Without extras, the saved choice takes effect and the user returns to whichever
            // screen opened this one.
            onBackPressed();
        }
    }

    private void initToolbar() {
        // Any failure while setting up the toolbar is reported to Crashlytics and logged, but not
        // rethrown, so the screen still opens.
        try {
            toolbar = findViewById(R.id.toolbar);
            toolbar.setVisibility(View.VISIBLE);
            toolbar.setTitle("");

            setSupportActionBar(toolbar);

            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            // The final title is set after setSupportActionBar has attached the toolbar.
            toolbar.setTitle(getString(R.string.choose_country));

        } catch (Exception e) {
            Crashlytics.logException(e);
            Utils.psErrorLogE("Error in init initToolbar.", e);

        }
    }

    @Override
    public void onResume() {
        // Reports this screen to AppParse's analytics tracker each time it comes to the
        // foreground.
        AppParse.getInstance().trackScreenView("Country Choose Screen");
        // Restores the saved selection, or Saudi Arabia when none is stored. When this changes the
        // checked button, the listener runs and stages that country's values, so saving unchanged
        // still has an editor to commit.
        radioGroup.check(prefs_api.getInt("country_btn_id", R.id.radio_btn_sa));
        super.onResume();
    }
}
