/*
 * Robolectric tests for choosing a country, city and language, and for the settings screens. Most
 * tests follow a chain of screens. Each step clicks a control, then next() reads the intent the
 * previous activity started, checks its target class and builds that activity from it. Saved
 * choices persist in shared preferences between builds. The tests then check what later screens
 * show: toolbar titles, the visible city row, the notification switch, and the intents the about
 * buttons start.
 */
package com.beldetro.today;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.beldetro.today.activities.CitySelectEgyptActivity;
import com.beldetro.today.activities.CitySelectSaudiActivity;
import com.beldetro.today.activities.CountrySelectActivity;
import com.beldetro.today.activities.LangSelectActivity;
import com.beldetro.today.activities.MainActivity;
import com.beldetro.today.activities.PrivacypolicyActivity;
import com.beldetro.today.activities.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /** Builds the activity that the given one started last. */
    private static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The class is checked before building, so a wrong start fails here with a clear mismatch
        // rather than later.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void firstRunChoosesSaudiArabiaThenACityAndListsItsOffers() {
        // No returning user is seeded, so nothing is saved and the launcher goes to the country
        // choice. The first-run chain ends on a main screen titled with the city name and showing
        // only that city's offers.
        apiserver.ApiServer.start();
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        CountrySelectActivity countries = next(launcher, CountrySelectActivity.class);
        countries.findViewById(R.id.save_lay).performClick(); // Saudi Arabia is offered first
        CitySelectSaudiActivity cities = next(countries, CitySelectSaudiActivity.class);
        cities.findViewById(R.id.radio_btn_2).performClick(); // Riyadh
        cities.findViewById(R.id.save_lay).performClick();
        MainActivity main = next(cities, MainActivity.class);

        assertEquals("الرياض", ((Toolbar) main.findViewById(R.id.toolbar)).getTitle().toString());
        List<String> texts = TestSupport.rowTexts(TestSupport.firstTabList(main));
        assertTrue(texts.toString(), texts.contains("Riyadh Shoes عروض الأحذية"));
        assertFalse(texts.toString(), texts.contains("Panda عروض بنده")); // a Jeddah offer
    }

    @Test
    public void choosingEgyptShowsItAndHidesTheCityRow() {
        TestSupport.returningUser(0, "Saudi", 0);
        // The controller is kept so the settings screen can be paused and resumed after the
        // country screen saves.
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity settings = controller.get();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.city_lay).getVisibility());
        settings.findViewById(R.id.country_select_lay).performClick();
        CountrySelectActivity countries = next(settings, CountrySelectActivity.class);
        countries.findViewById(R.id.radio_btn_egy).performClick();
        countries.findViewById(R.id.save_lay).performClick();
        assertTrue(countries.isFinishing());

        // Resuming rereads the saved country: the Egypt label shows, the city row is hidden, and
        // MainActivity.refresh is set.
        controller.pause().resume();
        assertEquals(settings.getString(R.string.egypt_country), text(settings, R.id.mycountry_txt));
        assertEquals(View.GONE, settings.findViewById(R.id.city_lay).getVisibility());
        assertTrue(MainActivity.refresh);
    }

    @Test
    public void theSettingsTabShowsTheSavedCityAndOpensTheCityChoice() {
        TestSupport.returningUser(0, "Saudi", 2);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.nav_setting).performClick();
        shadowOf(main.getMainLooper()).idle();
        assertEquals("جدة", text(main, R.id.mycity_txt));
        assertEquals(main.getString(R.string.saudi_country), text(main, R.id.mycountry_txt));
        main.findViewById(R.id.city_select_lay).performClick();
        next(main, CitySelectSaudiActivity.class);
    }

    @Test
    public void egyptCitiesAreSavedAsTheSaudiOnesAre() {
        // On the Egypt city screen the fourth radio button is hidden. Saving the second button
        // stores name and code 1 in CITY_PREFS, then finishes.
        CitySelectEgyptActivity cities = Robolectric.buildActivity(CitySelectEgyptActivity.class).setup().get();
        assertEquals(View.GONE, cities.findViewById(R.id.radio_btn_4).getVisibility());
        cities.findViewById(R.id.radio_btn_2).performClick();
        cities.findViewById(R.id.save_lay).performClick();
        assertEquals("القاهرة", cities.getSharedPreferences("CITY_PREFS", Context.MODE_PRIVATE).getString("txt_name", ""));
        assertEquals(1, cities.getSharedPreferences("CITY_PREFS", Context.MODE_PRIVATE).getInt("city_code", 0));
        assertTrue(cities.isFinishing());
    }

    @Test
    public void choosingEnglishShowsTheSettingsInEnglish() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.lang_select_lay).performClick();
        // The request intent is peeked before next() consumes the started activity. It is needed
        // later to deliver the result back to settings.
        Intent request = shadowOf(settings).peekNextStartedActivityForResult().intent;
        LangSelectActivity languages = next(settings, LangSelectActivity.class);
        languages.findViewById(R.id.radio_btn_en).performClick();
        languages.findViewById(R.id.save_lay).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(languages).getResultCode());

        // Receiving RESULT_OK makes settings start a new SettingActivity, which now shows English
        // texts.
        shadowOf(settings).receiveResult(request, Activity.RESULT_OK, null);
        SettingActivity restarted = next(settings, SettingActivity.class);
        assertEquals("Settings", ((Toolbar) restarted.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals("English", text(restarted, R.id.mylang_txt));
    }

    @Test
    public void theNotificationSwitchSurvivesARestart() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertTrue(((Switch) settings.findViewById(R.id.notif_switch)).isChecked());
        // performClick toggles the switch off. A fresh SettingActivity reads the saved state and
        // shows it unchecked.
        settings.findViewById(R.id.notif_switch).performClick();
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertFalse(((Switch) again.findViewById(R.id.notif_switch)).isChecked());
    }

    @Test
    public void aboutButtonsStartTheirIntentsAndPrivacyShowsThePolicy() {
        TestSupport.returningUser(0, "Saudi", 0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.nav_about).performClick();
        shadowOf(main.getMainLooper()).idle();

        // Each button at index i must start an intent whose scheme-plus-part or MIME type begins
        // with starts[i].
        int[] buttons = {R.id.contect_us, R.id.ads_us, R.id.facebook_us, R.id.twitter_us, R.id.rate_app, R.id.share_app};
        String[] starts = {"mailto:contact@", "mailto:ads@", "fb://page/", "twitter://user", "market://details", "text/plain"};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            Intent started = shadowOf(main).getNextStartedActivity();
            // Chooser intents are unwrapped to the inner intent. For example, share has no data,
            // so its type "text/plain" is compared.
            Intent inner = Intent.ACTION_CHOOSER.equals(started.getAction()) ? started.getParcelableExtra(Intent.EXTRA_INTENT) : started;
            String what = inner.getData() != null ? inner.getScheme() + ":" + inner.getData().getSchemeSpecificPart() : inner.getType();
            assertTrue(what, what.startsWith(starts[i]));
        }
        main.findViewById(R.id.privacyp_app).performClick();
        PrivacypolicyActivity policy = next(main, PrivacypolicyActivity.class);
        assertEquals(policy.getString(R.string.privacy_policy_text), text(policy, R.id.privacy_txt));
    }
}
