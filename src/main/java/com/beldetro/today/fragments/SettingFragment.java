/*
 * Shows the settings screen with the current country, city, language and a push-notification
 * switch. Each row either opens a picker activity or writes a preference. onCreateView inflates
 * the layout, reads the current country into a static field and wires the views in initUI.
 * onResume then re-reads the country and refreshes every label each time the screen becomes
 * visible, so a choice made in a picker activity shows up on return without rebuilding the view.
 * Values are read from four private SharedPreferences files, and only the notification flag is
 * written back. Exceptions during setup or refresh are logged to Crashlytics rather than crashing
 * the screen.
 */
package com.beldetro.today.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.crashlytics.android.Crashlytics;
import com.beldetro.today.GoogleAnalytics.AppParse;
import com.beldetro.today.R;
import com.beldetro.today.activities.CitySelectEgyptActivity;
import com.beldetro.today.activities.CitySelectSaudiActivity;
import com.beldetro.today.activities.CountrySelectActivity;
import com.beldetro.today.activities.LangSelectActivity;
import com.beldetro.today.activities.MainActivity;
import com.beldetro.today.utilities.Utils;

public class SettingFragment extends Fragment {


    private TextView myLang;
    private TextView selectLang;
    private RelativeLayout langSelectLay;

    private SharedPreferences prefs_city;
    private SharedPreferences prefs_lang;
    private SharedPreferences prefs_api;

    //push notification
    private SharedPreferences prefs_pushNotif_setting;
    private TextView selectNotif;


    /**
     * Static, so it is shared by every instance of this fragment. It is set in onCreateView and
     * again in onResume, and the city row's click listener reads it when tapped.
     */
    private static String currentCountrySetting;

    private TextView myCountry;
    private TextView selectCountry;
    private RelativeLayout countrySelectLay;

    private TextView myCity;
    private TextView selectCity;
    private RelativeLayout citySelectLay;
    private LinearLayout cityLay;
    private Switch pushNotif;
    private View view;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.activity_setting, container, false);

        // Set before initUI wires the listeners, so the city row has a country to branch on even
        // before the first onResume runs.
        currentCountrySetting = Utils.currentCountry(getActivity());

        initUI(view);

        return view;
    }

    private void initUI(View view) {

        // All setup sits in one try block. If any lookup throws partway, the views after that
        // point get no typeface or listener, and the error is only logged.
        try {

            // initialize private SharedPreferences object
            prefs_city = getActivity().getSharedPreferences("CITY_PREFS", Context.MODE_PRIVATE);
            prefs_lang = getActivity().getSharedPreferences("LANG_SAVE", Context.MODE_PRIVATE);
            prefs_api = getActivity().getSharedPreferences("LINK_API_PREFS", Context.MODE_PRIVATE);
            prefs_pushNotif_setting = getActivity().getSharedPreferences("PUSH_SETTING", Context.MODE_PRIVATE);

            myCountry = view.findViewById(R.id.mycountry_txt);
            myCountry.setTypeface(Utils.getTypeFace(getContext(),Utils.Fonts.ROBOTO));
            selectCountry = view.findViewById(R.id.select_country_txt);
            selectCountry.setTypeface(Utils.getTypeFace(getContext(),Utils.Fonts.ROBOTO));
            countrySelectLay = view.findViewById(R.id.country_select_lay);

            countrySelectLay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent in = new Intent(getContext(),
                            CountrySelectActivity.class);
                    startActivity(in);

                }
            });

            myCity = view.findViewById(R.id.mycity_txt);
            myCity.setTypeface(Utils.getTypeFace(getContext(),Utils.Fonts.ROBOTO));
            selectCity = view.findViewById(R.id.select_city_txt);
            selectCity.setTypeface(Utils.getTypeFace(getContext(),Utils.Fonts.ROBOTO));
            cityLay = view.findViewById(R.id.city_lay);
            citySelectLay = view.findViewById(R.id.city_select_lay);

            citySelectLay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Only the SAUDI and EGYPT branches start a city picker; for any other country
                    // value a tap on this row does nothing. onResume also hides the whole city row
                    // for every country except SAUDI.
                    if (currentCountrySetting == "SAUDI") {
                        Intent in = new Intent(getContext(),
                                CitySelectSaudiActivity.class);
                        startActivity(in);
                    } else if (currentCountrySetting == "EGYPT") {
                        Intent in = new Intent(getContext(),
                                CitySelectEgyptActivity.class);
                        startActivity(in);
                    }

                }
            });

            myLang = view.findViewById(R.id.mylang_txt);
            myLang.setTypeface(Utils.getTypeFace(getContext(),Utils.Fonts.ROBOTO));
            selectLang = view.findViewById(R.id.select_lang_txt);
            selectLang.setTypeface(Utils.getTypeFace(getContext(), Utils.Fonts.ROBOTO));
            langSelectLay = view.findViewById(R.id.lang_select_lay);

            langSelectLay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent in = new Intent(getContext(),
                                LangSelectActivity.class);
                        startActivity(in);

                        // The analytics event is sent only after startActivity returns. A failure
                        // in either call is caught here, so the tap never crashes the screen.
                        AppParse.getInstance().trackEvent("Button About Screen", "Choose lang Button", "Buttons");
                    } catch (Exception e) {
                        Utils.psErrorLogE("Error in initUI.", e);
                        Crashlytics.logException(e);
                    }
                }
            });

            selectNotif = view.findViewById(R.id.select_notif_txt);
            selectNotif.setTypeface(Utils.getTypeFace(getContext(), Utils.Fonts.ROBOTO));


            pushNotif = view.findViewById(R.id.notif_switch);
            // The default is true, so with no saved value the switch starts on and notifications
            // count as enabled.
            pushNotif.setChecked(prefs_pushNotif_setting.getBoolean("NOTIFI_CHECK", true));
            pushNotif.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                // The editor is created once, when the listener object is built, and reused for
                // every toggle.
                SharedPreferences.Editor editor = getActivity().getSharedPreferences("PUSH_SETTING", Context.MODE_PRIVATE).edit();
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        editor.putBoolean("NOTIFI_CHECK", true);
                        // commit writes synchronously. Both branches store the new isChecked value
                        // under NOTIFI_CHECK, the same key read above to set the switch's initial
                        // state.
                        editor.commit();
                    } else {
                        editor.putBoolean("NOTIFI_CHECK", false);
                        editor.commit();
                    }

                }
            });
        }catch(Exception e){
            Crashlytics.logException(e);
            e.printStackTrace();
        }
    }


    @Override
    public void onResume() {
        // A screen view is recorded every time the fragment resumes, not just on the first
        // display.
        AppParse.getInstance().trackScreenView("Setting Screen");
        try {
            // get current country value in activity
            currentCountrySetting = Utils.currentCountry(getActivity());

            // Only SAUDI shows the city row, filling it from city_code (default 0). EGYPT, UAE,
            // KUWAIT and QATAR hide the row. Any other value hides it and also clears the city
            // text.
            if (currentCountrySetting == "SAUDI") {
                cityLay.setVisibility(View.VISIBLE);

                myCity.setText(Utils.cityNameListsaudi(getActivity(), prefs_city.getInt("city_code", 0)));

            } else if (currentCountrySetting == "EGYPT") {
                cityLay.setVisibility(View.GONE);

            } else if (currentCountrySetting == "UAE") {
                cityLay.setVisibility(View.GONE);

            } else if (currentCountrySetting == "KUWAIT") {
                cityLay.setVisibility(View.GONE);

            } else if (currentCountrySetting == "QATAR") {
                cityLay.setVisibility(View.GONE);
            } else {
                cityLay.setVisibility(View.GONE);
                myCity.setText("");
            }

            // The country label comes from country_code in LINK_API_PREFS, defaulting to 0. The
            // language label comes from txt_name and falls back to the ar_lang string when nothing
            // is saved.
            myCountry.setText(Utils.countryNameList(getActivity(), prefs_api.getInt("country_code",0)));
            myLang.setText(prefs_lang.getString("txt_name", getString(R.string.ar_lang)));

            // Copies the country into MainActivity's static field so the host activity sees the
            // same value this screen shows.
            MainActivity.currentCountry = Utils.currentCountry(getActivity());
        }catch(Exception e){
            Crashlytics.logException(e);
            e.printStackTrace();
        }
        // super.onResume runs after the refresh and is still reached when the refresh throws,
        // because that exception is caught above.
        super.onResume();
    }
}
