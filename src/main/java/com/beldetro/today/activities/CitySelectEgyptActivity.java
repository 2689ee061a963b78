package com.beldetro.today.activities;

import com.beldetro.today.R;

/**
 * The city choice of {@link CitySelectSaudiActivity}, for the cities of Egypt.
 */
public class CitySelectEgyptActivity extends CitySelectSaudiActivity {

    /**
     * Only the city array differs. Layout, preferences and saving are inherited.
     */
    @Override
    protected int cities() {
        return R.array.egypt_cities;
    }
}
