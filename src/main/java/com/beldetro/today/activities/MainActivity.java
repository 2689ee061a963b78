/*
 * Main screen. Without a saved country_code it hands over to the country choice and closes.
 * Otherwise it reads the country, and for Saudi Arabia the city, from preferences into static
 * fields, fills GlobalData.cityDatas, titles the toolbar and shows one fragment per bottom
 * navigation item in the container. The selection screens set refresh; onResume then closes and
 * restarts the activity so every list loads again, and the new onCreate clears the flag.
 */
package com.beldetro.today.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.beldetro.today.GlobalData;
import com.beldetro.today.R;
import com.beldetro.today.fragments.AboutFragment;
import com.beldetro.today.fragments.SettingFragment;
import com.beldetro.today.fragments.TabCouponFragment;
import com.beldetro.today.fragments.TabOffersFragment;
import com.beldetro.today.models.OffersTab;
import com.beldetro.today.utilities.Utils;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.ArrayList;
import java.util.Arrays;

public class MainActivity extends AppCompatActivity {

    // set by the country, city and language screens: the lists are to be loaded again
    public static boolean refresh;
    public static String txtCurrentCountry = "";
    public static String currentCountry = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cleared on each creation so the restart in onResume happens once per change.
        refresh = false;
        SharedPreferences prefs_api = getSharedPreferences("LINK_API_PREFS", Context.MODE_PRIVATE);
        if (!prefs_api.contains("country_code")) {
            // first run: the user chooses a country (and for Saudi Arabia a city) first
            Intent intent = new Intent(this, CountrySelectActivity.class);
            intent.putExtra("first_run", true);
            startActivity(intent);
            // Finishes before setContentView, so none of the rest runs on the first start.
            finish();
            return;
        }
        setContentView(R.layout.activity_main);

        currentCountry = Utils.currentCountry(this);
        // == matches because currentCountry returns string literals, which are interned; an equal
        // string built elsewhere would not match.
        if (currentCountry == "SAUDI") {
            txtCurrentCountry = Utils.cityNameListsaudi(this, getSharedPreferences("CITY_PREFS", Context.MODE_PRIVATE).getInt("city_code", 0));
        } else {
            // Other countries show the country name, not a city.
            txtCurrentCountry = Utils.countryNameList(this, prefs_api.getInt("country_code", 0));
        }
        // Saudi Arabia and Egypt offer their city lists; other countries offer one all-cities
        // entry at position 0, the city code.
        GlobalData.cityDatas = currentCountry == "SAUDI" || currentCountry == "EGYPT"
                ? new ArrayList<>(Arrays.asList(getResources().getStringArray(currentCountry == "SAUDI" ? R.array.saudi_cities : R.array.egypt_cities)))
                : new ArrayList<>(Arrays.asList(getString(R.string.all_cities)));

        Toolbar toolbar = findViewById(R.id.toolbar);
        // The title is the city or country name in the app font.
        toolbar.setTitle(Utils.getSpannableString(this, txtCurrentCountry));
        setSupportActionBar(toolbar);

        BottomNavigationView navigation = findViewById(R.id.bottom_navigation);
        navigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.nav_coupons:
                        showFragment(new TabCouponFragment());
                        break;
                    case R.id.nav_about:
                        showFragment(new AboutFragment());
                        break;
                    case R.id.nav_setting:
                        showFragment(new SettingFragment());
                        break;
                    // The offers item and any other id show the offers tabs.
                    default:
                        showFragment(new TabOffersFragment());
                }
                return true;
            }
        });
        // After a recreation the fragment manager restores the shown fragment itself, so a new one
        // is added only on a fresh start.
        if (savedInstanceState == null) showFragment(new TabOffersFragment());
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(Utils.updateBaseContextLocale(newBase));
    }

    private void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    /**
     * The categories, one tab each, of the offers and coupons screens.
     */
    public ArrayList<OffersTab> tabsData() {
        int[] ids = getResources().getIntArray(R.array.cat_ids);
        String[] names = getResources().getStringArray(R.array.cat_names);
        ArrayList<OffersTab> tabs = new ArrayList<>();
        // cat_ids and cat_names are parallel, so cat_names needs at least as many entries as
        // cat_ids.
        for (int i = 0; i < ids.length; i++) tabs.add(new OffersTab(ids[i], names[i]));
        return tabs;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_search) {
            startActivity(new Intent(this, SearchActivity.class));
            return true;
        } else if (item.getItemId() == R.id.action_setting) {
            startActivity(new Intent(this, SettingActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (refresh) {
            // start anew, so that every list asks the API of the new country, city and language
            finish();
            // No transition animation, so the restart looks like a reload.
            overridePendingTransition(0, 0);
            startActivity(new Intent(this, MainActivity.class));
        }
    }
}
