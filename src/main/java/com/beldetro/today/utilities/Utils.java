/*
 * Static helpers shared by the screens: one cached font, logging under one tag, clipboard copy
 * with a custom toast, lookups of the saved country and language, toolbar setup, a locale-wrapped
 * context, view cleanup and image loading. The preferences read here, LINK_API_PREFS and
 * LANG_SAVE, are written by the selection screens. Activities pass their base context through
 * updateBaseContextLocale in attachBaseContext so their resources follow the saved language.
 */
package com.beldetro.today.utilities;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TypefaceSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.beldetro.today.Config;
import com.beldetro.today.R;
import com.squareup.picasso.Picasso;

import java.util.Locale;

public class Utils {

    private static final String TAG = "BeldetroToday";
    /**
     * Loaded from assets on the first call and returned on every later call, whatever font is
     * asked for.
     */
    private static Typeface roboto;

    public enum Fonts {
        ROBOTO
    }

    public static Typeface getTypeFace(Context context, Fonts font) {
        if (roboto == null) {
            roboto = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
        }
        return roboto;
    }

    public static void psLog(String message) {
        Log.d(TAG, message);
    }

    public static void psErrorLogE(String message, Exception e) {
        Log.e(TAG, message, e);
    }

    /**
     * Copies the code to the clipboard and tells the user so with the custom toast view.
     */
    public static void setClipboard(Context context, String code, View button, View toastView) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The code is both the clip's label and its text.
        clipboard.setPrimaryClip(ClipData.newPlainText(code, code));
        Toast toast = new Toast(context);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(toastView);
        toast.show();
    }

    public static String currentCountry(Context context) {
        // A missing country_code reads as 0, Saudi Arabia; codes outside 0 to 4 give an empty
        // string.
        switch (context.getSharedPreferences("LINK_API_PREFS", Context.MODE_PRIVATE).getInt("country_code", 0)) {
            case 0:
                return "SAUDI";
            case 1:
                return "EGYPT";
            case 2:
                return "UAE";
            case 3:
                return "KUWAIT";
            case 4:
                return "QATAR";
            default:
                return "";
        }
    }

    public static String cityNameListsaudi(Context context, int city_code) {
        String[] cities = context.getResources().getStringArray(R.array.saudi_cities);
        // An out-of-range code, such as 99, falls back to the first entry, all cities.
        return city_code >= 0 && city_code < cities.length ? cities[city_code] : cities[0];
    }

    public static String countryNameList(Context context, int country_code) {
        int[] names = {R.string.saudi_country, R.string.egypt_country, R.string.emarat_country,
                R.string.kuwait_country, R.string.qatar_country};
        // Out-of-range codes give an empty name; the order matches the codes of currentCountry.
        return country_code >= 0 && country_code < names.length ? context.getString(names[country_code]) : "";
    }

    public static SpannableString getSpannableString(Context context, String text) {
        SpannableString s = new SpannableString(text);
        s.setSpan(new TypefaceSpan(getTypeFace(context, Fonts.ROBOTO)), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return s;
    }

    /**
     * Sets the activity's toolbar: its title in the app font, and a back arrow.
     */
    public static void initToolbar(final AppCompatActivity activity, int title) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        toolbar.setTitle(getSpannableString(activity, activity.getString(title)));
        activity.setSupportActionBar(toolbar);
        // setSupportActionBar has just set the bar, so getSupportActionBar is not null here.
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrow acts as the back key, so an overridden onBackPressed and its animation
                // apply.
                activity.onBackPressed();
            }
        });
    }

    public static Context updateBaseContextLocale(Context context) {
        Locale locale = new Locale(langLocale(context));
        // Also changes the process-wide default locale, which affects formatting outside
        // resources.
        Locale.setDefault(locale);
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        // Returns a new context, which takes effect only when the caller passes it to
        // super.attachBaseContext.
        return context.createConfigurationContext(configuration);
    }

    public static String langLocale(Context context) {
        // Arabic when nothing is saved.
        return context.getSharedPreferences("LANG_SAVE", Context.MODE_PRIVATE).getString("lang_code", "ar");
    }

    public static String getCurrentLocale(Context context) {
        // The language the resources are actually using, which can differ from the saved code.
        return context.getResources().getConfiguration().getLocales().get(0).getLanguage();
    }

    public static void unbindDrawables(View view) {
        if (view == null) return;
        if (view.getBackground() != null) view.getBackground().setCallback(null);
        // AdapterView children are left alone because AdapterView throws on removeAllViews.
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) unbindDrawables(group.getChildAt(i));
            group.removeAllViews();
        }
    }

    public static int getScreenWidth(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    /**
     * Loads an image of the API's uploads, scaled down to the screen width divided by {@code divider}.
     */
    public static void bindImage(Context context, Picasso picasso, ImageView imageView, String path, int divider) {
        // A null or empty path shows the placeholder without making a request.
        if (path == null || path.isEmpty()) {
            imageView.setImageResource(R.drawable.profile_background);
            return;
        }
        // Integer division: width 1080 and divider 2 give a 540 px box; divider 0 throws.
        int size = context.getResources().getDisplayMetrics().widthPixels / divider;
        picasso.load(Config.APP_API_URL_NEW(context) + "/uploads/" + path)
                .placeholder(R.drawable.profile_background)
                .transform(new BitmapTransform(size, size))
                .into(imageView);
    }
}
