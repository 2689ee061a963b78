package com.beldetro.today.activities;

import android.net.Uri;

import com.beldetro.today.Config;
import com.beldetro.today.R;

/**
 * The items that hold the searched word, in the chosen city, listed as {@link MoreOffersActivity} lists offers.
 */
public class SearchResultActivity extends MoreOffersActivity {

    @Override
    protected String offersUrl() {
        // The keyword is encoded as a path segment, e.g. "50% off" becomes "50%25%20off". The city
        // id is inserted unencoded.
        return Config.APP_API_URL_NEW(this) + "/index.php/rest/MyAPI/get/keyword/"
                + Uri.encode(getIntent().getStringExtra("search_keyword")) + "/city/" + getIntent().getStringExtra("selected_city_id");
    }

    @Override
    protected String title() {
        // With no city name, the title shows only the search word.
        String cityName = getIntent().getStringExtra("selected_city_name");
        return getString(R.string.search) + ": " + getIntent().getStringExtra("search_keyword")
                + (cityName == null ? "" : " - " + cityName);
    }
}
