package com.beldetro.today;

import android.content.Context;

public class Config {

    public static boolean SHOW_ADMOB = true;

    /**
     * Base address of the chosen country's API (Saudi Arabia until a country is chosen).
     */
    public static String APP_API_URL_NEW(Context context) {
        return "https://" + context.getSharedPreferences("LINK_API_PREFS", Context.MODE_PRIVATE)
                .getString("txt_api", "shop-deals.example/Apps/deals_app/deals_app_Saudi");
    }
}
