/*
 * Fills the layout's fixed set of radio buttons with the names of cities(), hides the buttons
 * beyond the list, and checks the button saved last time. Saving writes the chosen index as
 * city_code, with its name and button id, to CITY_PREFS. It commits, then sets
 * MainActivity.refresh so the main screen reloads. Subclasses change only cities().
 */
package com.beldetro.today.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.beldetro.today.GoogleAnalytics.AppParse;
import com.beldetro.today.R;
import com.beldetro.today.utilities.Utils;

/**
 * Lets the user choose a city of Saudi Arabia (or, in {@link CitySelectEgyptActivity}, of Egypt); the first
 * button stands for all cities. Started with an extra on the first run, it then goes on to the main screen.
 */
public class CitySelectSaudiActivity extends AppCompatActivity {

    private RadioGroup radioGroup;
    private String[] cityNames;

    /**
     * The cities offered, the index being the city code.
     */
    protected int cities() {
        return R.array.saudi_cities;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_select);

        Utils.initToolbar(this, R.string.choose_city);

        cityNames = getResources().getStringArray(cities());
        radioGroup = findViewById(R.id.rgCity);
        // The layout has a set number of buttons, so a longer list shows only its first entries.
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            RadioButton button = (RadioButton) radioGroup.getChildAt(i);
            button.setTypeface(Utils.getTypeFace(this, Utils.Fonts.ROBOTO));
            if (i < cityNames.length) button.setText(cityNames[i]);
            else button.setVisibility(View.GONE);
        }
        // Restores the saved button id; with nothing saved the first button, all cities, is
        // checked.
        radioGroup.check(getSharedPreferences("CITY_PREFS", Context.MODE_PRIVATE).getInt("city_btn_id", R.id.radio_btn_1));

        ((TextView) findViewById(R.id.save_txt)).setTypeface(Utils.getTypeFace(this, Utils.Fonts.ROBOTO));
        findViewById(R.id.save_lay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitCity();
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the context in the saved language before any resource is read.
        super.attachBaseContext(Utils.updateBaseContextLocale(newBase));
    }

    private void submitCity() {
        int buttonId = radioGroup.getCheckedRadioButtonId();
        // With nothing checked the id is -1, findViewById gives null and indexOfChild -1, so max
        // turns it into 0, all cities.
        int cityCode = Math.max(0, radioGroup.indexOfChild(findViewById(buttonId)));
        SharedPreferences.Editor editor_city = getSharedPreferences("CITY_PREFS", Context.MODE_PRIVATE).edit();
        editor_city.putInt("city_code", cityCode);
        editor_city.putString("lang_name", " ");
        editor_city.putString("txt_name", cityNames[cityCode]);
        editor_city.putInt("city_btn_id", buttonId);
        // commit writes at once, so MainActivity reads the new city when it restarts.
        editor_city.commit();
        MainActivity.refresh = true;

        // Only the first-run start carries extras; it then opens a fresh main task instead of
        // going back.
        if (getIntent().getExtras() != null) {
            Intent intent = new Intent(getBaseContext(), MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        } else {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.blank_anim, R.anim.left_to_right);
    }

    @Override
    public void onResume() {
        AppParse.getInstance().trackScreenView("City Choose Screen");
        super.onResume();
    }
}
