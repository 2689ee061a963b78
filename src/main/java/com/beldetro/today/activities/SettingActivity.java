/*
 * Shows the settings screen: rows that open the country, city and language pickers, plus a
 * push-notification switch saved in SharedPreferences. initUI, run once from onCreate, looks up
 * the views, opens the preference files and wires the listeners. onResume re-reads the current
 * country and stored codes each time the screen comes back to the front, so choices made in the
 * picker screens appear without recreating the activity, and it also writes the country label and
 * country value into MainActivity's static fields. Returning from the language picker restarts
 * this activity so its text is reloaded in the new locale by attachBaseContext.
 */
package com.beldetro.today.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.Menu;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.crashlytics.android.Crashlytics;
import com.beldetro.today.GoogleAnalytics.AppParse;
import com.beldetro.today.R;
import com.beldetro.today.utilities.Utils;

public class SettingActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private RelativeLayout citySelectLay, langSelectLay, countrySelectLay;
    private TextView myCity, selectCity, myLang, selectLang, selectNotif, myCountry, selectCountry;
    /**
     * Handles to four preference files, opened in initUI: city, language, country data and push
     * setting.
     */
    private SharedPreferences prefs_city, prefs_lang, prefs_pushNotif_setting, prefs_api;
    private int currentCityCode, currentCountryCode;
    /**
     * Static, so it is shared by every instance of this activity; initUI and onResume refresh it
     * from Utils.currentCountry before it is read.
     */
    private static String currentCountrySetting;
    private Switch pushNotif;
    private LinearLayout cityLay;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initUI();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(Utils.updateBaseContextLocale(newBase));
    }

    private void initUI() {
        try {
            initToolbar();
            currentCountrySetting = Utils.currentCountry(this);

            prefs_city = getSharedPreferences("CITY_PREFS", MODE_PRIVATE);
            prefs_lang = getSharedPreferences("LANG_SAVE", MODE_PRIVATE);
            prefs_api = getSharedPreferences("LINK_API_PREFS", MODE_PRIVATE);
            prefs_pushNotif_setting = getSharedPreferences("PUSH_SETTING", MODE_PRIVATE);

            // Both codes fall back to 0 when nothing has been saved yet.
            currentCityCode = prefs_city.getInt("city_code", 0);
            currentCountryCode = prefs_api.getInt("country_code",0);

            myCountry = findViewById(R.id.mycountry_txt);
            myCountry.setTypeface(Utils.getTypeFace(SettingActivity.this, Utils.Fonts.ROBOTO));
            selectCountry = findViewById(R.id.select_country_txt);
            selectCountry.setTypeface(Utils.getTypeFace(SettingActivity.this, Utils.Fonts.ROBOTO));
            countrySelectLay = findViewById(R.id.country_select_lay);
            countrySelectLay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Started without a result; the chosen country is picked up by onResume when
                    // this screen returns.
                    Intent setIntent = new Intent(getApplicationContext(), CountrySelectActivity.class);
                    startActivity(setIntent);
                }
            });

            myCity = findViewById(R.id.mycity_txt);
            myCity.setTypeface(Utils.getTypeFace(SettingActivity.this, Utils.Fonts.ROBOTO));
            selectCity = findViewById(R.id.select_city_txt);
            selectCity.setTypeface(Utils.getTypeFace(SettingActivity.this, Utils.Fonts.ROBOTO));
            cityLay = findViewById(R.id.city_lay);

            citySelectLay = findViewById(R.id.city_select_lay);
            citySelectLay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the SAUDI and EGYPT branches open a city picker; for any other country
                    // value the tap does nothing.
                    if (currentCountrySetting == "SAUDI") {
                        Intent setIntent = new Intent(getApplicationContext(), CitySelectSaudiActivity.class);
                        startActivity(setIntent);
                    } else if (currentCountrySetting == "EGYPT") {
                        Intent setIntent = new Intent(getApplicationContext(), CitySelectEgyptActivity.class);
                        startActivity(setIntent);
                    }
                }
            });

            myLang = findViewById(R.id.mylang_txt);
            myLang.setTypeface(Utils.getTypeFace(SettingActivity.this, Utils.Fonts.ROBOTO));
            selectLang = findViewById(R.id.select_lang_txt);
            selectLang.setTypeface(Utils.getTypeFace(SettingActivity.this, Utils.Fonts.ROBOTO));

            langSelectLay = findViewById(R.id.lang_select_lay);
            langSelectLay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent setIntent = new Intent(getApplicationContext(), LangSelectActivity.class);
                        // Request code 2 is what onActivityResult checks to restart this screen
                        // after a language change.
                        startActivityForResult(setIntent,2);
                        AppParse.getInstance().trackEvent("Button About Screen", "Choose lang Button", "Buttons");
                    } catch (Exception e) {
                        Utils.psErrorLogE("Error in initUI.", e);
                        Crashlytics.logException(e);
                    }
                }
            });

            selectNotif = findViewById(R.id.select_notif_txt);
            selectNotif.setTypeface(Utils.getTypeFace(SettingActivity.this, Utils.Fonts.ROBOTO));

            pushNotif = findViewById(R.id.notif_switch);

            // Defaults to on when no choice has ever been saved.
            pushNotif.setChecked(prefs_pushNotif_setting.getBoolean("NOTIFI_CHECK", true));

            pushNotif.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                // One editor is created with the listener and reused for every toggle; commit
                // writes to disk synchronously before returning.
                SharedPreferences.Editor edit  = getSharedPreferences("PUSH_SETTING", MODE_PRIVATE).edit();
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isCheck){
                    // Saves the new switch state under the same PUSH_SETTING key that initUI reads
                    // to set the switch, so the stored value and the switch stay in step.
                    if (isCheck) {
                            edit.putBoolean("NOTIFI_CHECK",true);
                            edit.commit();
                        } else {
                            edit.putBoolean("NOTIFI_CHECK",false);
                            edit.commit();
                        }
                }
            });

        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        AppParse.getInstance().trackScreenView("Setting Screen");
        try {

            // Read again because the country picker may have changed it while this screen was in
            // the background.
            currentCountrySetting = Utils.currentCountry(this);

            // Only the SAUDI branch shows the city row, filling it and MainActivity's label with
            // the city name for the stored city_code. Egypt, UAE, Kuwait and Qatar hide the row
            // and use the country name as the label. Any other value hides the row and clears both
            // texts.
            if (currentCountrySetting == "SAUDI") {
                cityLay.setVisibility(View.VISIBLE);

                myCity.setText(Utils.cityNameListsaudi(this, prefs_city.getInt("city_code", 0)));

                MainActivity.txtCurrentCountry = Utils.cityNameListsaudi(this, prefs_city.getInt("city_code", 0));

            } else if (currentCountrySetting == "EGYPT") {
                cityLay.setVisibility(View.GONE);
                MainActivity.txtCurrentCountry = getString(R.string.egypt_country);
            } else if (currentCountrySetting == "UAE") {
                cityLay.setVisibility(View.GONE);
                MainActivity.txtCurrentCountry = getString(R.string.emarat_country);
            }else if (currentCountrySetting == "KUWAIT") {
                cityLay.setVisibility(View.GONE);
                MainActivity.txtCurrentCountry = getString(R.string.kuwait_country);
            }else if (currentCountrySetting == "QATAR") {
                cityLay.setVisibility(View.GONE);
                MainActivity.txtCurrentCountry = getString(R.string.qatar_country);
            }
            else{
                cityLay.setVisibility(View.GONE);
                myCity.setText("");
                MainActivity.txtCurrentCountry = "";
            }

            // Looks up the display name for the stored country_code, which defaults to 0.
            myCountry.setText(Utils.countryNameList(this,prefs_api.getInt("country_code",0)));

            // Shows the saved language name, or the ar_lang string when none has been saved.
            myLang.setText(prefs_lang.getString("txt_name", getString(R.string.ar_lang)));

            // Keeps MainActivity's static country value in step with the one used above.
            MainActivity.currentCountry = Utils.currentCountry(this);

        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }
        // super.onResume runs after the settings are refreshed.
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        finish();

        overridePendingTransition(R.anim.blank_anim,R.anim.left_to_right);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // The result code is not checked, so even backing out of the language picker restarts
            // this screen. finish plus a new start with zero-duration animations rebuilds the
            // activity, so attachBaseContext applies the stored locale and every string is
            // reloaded.
            if(requestCode == 2){
                Intent intent = new Intent(this, SettingActivity.class);
                finish();
                overridePendingTransition(0, 0);
                startActivity(intent);
                overridePendingTransition(0, 0);
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }

    }

    private void initToolbar() {
        try {
            toolbar = findViewById(R.id.toolbar);

            SpannableString s = Utils.getSpannableString(getApplicationContext(), getString(R.string.setting));
            toolbar.setTitle(s);

            setSupportActionBar(toolbar);

            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });

            // The up arrow routes through the navigation listener to onBackPressed, so it closes
            // with the same slide animation as the back key.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        } catch (Exception e) {

            Crashlytics.logException(e);
            e.printStackTrace();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true lets the options menu be shown, but nothing is inflated into it, so the
        // menu has no items.
        return true;
    }
}
