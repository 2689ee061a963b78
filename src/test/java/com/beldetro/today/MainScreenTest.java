/*
 * Robolectric tests for the main screen's tabs against the local ApiServer. They cover the offers
 * and coupons lists, ad rows and opening item details. They also cover reloading after a country
 * change, state surviving a recreate, the empty and retry layouts, the more-offers screen and a
 * hand-attached TabFragment. Most tests seed a saved user with TestSupport.returningUser and read
 * row texts from the first tab's RecyclerView. The tests expect fixed fixture data from the
 * server, such as particular names, codes and counts.
 */
package com.beldetro.today;

import static com.beldetro.today.TestSupport.firstTabList;
import static com.beldetro.today.TestSupport.rowTexts;
import static com.beldetro.today.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.beldetro.today.activities.CountrySelectActivity;
import com.beldetro.today.activities.CouponDetailsActivity;
import com.beldetro.today.activities.MainActivity;
import com.beldetro.today.activities.MoreOffersActivity;
import com.beldetro.today.fragments.TabFragment;
import com.beldetro.today.models.PSubCategoryData;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void offersTabListsTheCategoryWithAdRowsAndATapOpensTheDetails() {
        TestSupport.returningUser(0, "Saudi", 0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = firstTabList(main);
        List<String> texts = rowTexts(list);

        assertEquals(8, list.getAdapter().getItemCount()); // six offers of category 1, an ad row before the 1st and the 5th
        // Item view type 1 marks the ad rows at positions 0 and 5. That puts the first offer at
        // position 1, which is the row clicked below.
        assertEquals(1, list.getAdapter().getItemViewType(0));
        assertEquals(1, list.getAdapter().getItemViewType(5));
        assertTrue(texts.toString(), texts.contains("Riyadh Shoes عروض الأحذية"));

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(CouponDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertTrue(details.getIntExtra("selected_item_id", 0) > 0);
    }

    @Test
    public void couponsTabListsCouponsOfTheSavedCity() {
        TestSupport.returningUser(0, "Saudi", 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Switching tabs runs through posted work, so the main looper is idled before the list is
        // read.
        main.findViewById(R.id.nav_coupons).performClick();
        shadowOf(main.getMainLooper()).idle();
        List<String> texts = rowTexts(firstTabList(main));
        assertTrue(texts.toString(), texts.contains("SAVE10"));
        assertTrue(texts.toString(), !texts.contains("ONLY1")); // coupon 2 is in the other city
    }

    @Test
    public void choosingAnotherCountryReloadsTheListsFromItsApi() {
        TestSupport.returningUser(0, "Saudi", 0);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The country screen is built separately and only saves the new choice. The already
        // running main screen learns of it when it is paused and resumed.
        CountrySelectActivity countries = Robolectric.buildActivity(CountrySelectActivity.class).setup().get();
        countries.findViewById(R.id.radio_btn_egy).performClick();
        countries.findViewById(R.id.save_lay).performClick();

        controller.pause().resume();
        // On resume after the change, main starts a restart intent. Building a new MainActivity
        // from that intent gives the reloaded screen, whose list comes from the Egypt data.
        Intent restart = shadowOf(controller.get()).getNextStartedActivity();
        MainActivity reloaded = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        List<String> texts = rowTexts(firstTabList(reloaded));
        assertTrue(texts.toString(), texts.contains("Cairo Mall عروض القاهرة"));
    }

    @Test
    public void aRecreatedScreenKeepsTheCategoryAndCityOfTheOffersAndCouponsTabs() {
        TestSupport.returningUser(0, "Saudi", 1);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The list is read once before recreating, so the first load has finished. The check after
        // recreate() then shows that the restored screen kept the category and city.
        rowTexts(firstTabList(controller.get()));
        controller.recreate(); // as after a rotation
        assertTrue(rowTexts(firstTabList(controller.get())).contains("Riyadh Shoes عروض الأحذية"));

        // The same is repeated with the coupons tab selected, to show that its saved city also
        // survives a recreate.
        controller.get().findViewById(R.id.nav_coupons).performClick();
        shadowOf(controller.get().getMainLooper()).idle();
        rowTexts(firstTabList(controller.get()));
        controller.recreate();
        assertTrue(rowTexts(firstTabList(controller.get())).contains("SAVE10"));
    }

    @Test
    public void aCountryWithoutOffersShowsTheNoOffersText() {
        // The Kuwait user's lists are empty, so the no-offers text becomes visible once the load
        // completes.
        TestSupport.returningUser(3, "Kuwait", 0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View noOffers = firstTabList(main).getRootView().findViewById(R.id.txt_no_offers);
        waitFor(() -> noOffers.getVisibility() == View.VISIBLE);
    }

    @Test
    public void withTheServerDownTheRetryLayoutShowsAndARetryLoads() {
        TestSupport.returningUser(0, "Saudi", 0);
        // The server is restarted in finally, so a failed wait cannot leave it stopped for the
        // tests that follow.
        ApiServer.stop();
        MainActivity main;
        try {
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
            View retry = main.findViewById(R.id.lay_refresh);
            waitFor(() -> retry.getVisibility() == View.VISIBLE);
        } finally {
            ApiServer.start();
        }
        // The retry button on the refresh layout reloads now that the server is back, and the
        // offers list fills.
        main.findViewById(R.id.dialogButtonOK).performClick();
        assertTrue(rowTexts(firstTabList(main)).contains("Riyadh Shoes عروض الأحذية"));
    }

    @Test
    public void moreOffersListsTheCategoryOffers() {
        TestSupport.returningUser(0, "Saudi", 2);
        Intent intent = new Intent().putExtra("selected_city_id", 1);
        // As in the details tests, only create() runs before the insert hook is attached to the
        // list, so the initial fill is recorded.
        ActivityController<MoreOffersActivity> controller = Robolectric.buildActivity(MoreOffersActivity.class, intent).create();
        List<String> inserts = TestSupport.inserts(controller.get().findViewById(R.id.my_recycler_view));
        MoreOffersActivity more = controller.start().postCreate(null).resume().visible().get();
        List<String> texts = rowTexts(more.findViewById(R.id.my_recycler_view));
        assertTrue(texts.toString(), texts.contains("Panda عروض بنده"));
        assertTrue(texts.toString(), !texts.contains("Riyadh Shoes عروض الأحذية"));
        assertEquals("[0+3]", inserts.toString()); // the adapter is told of the whole list
    }

    @Test
    public void tabFragmentListsTheSubCategoryItems() {
        TestSupport.returningUser(0, "Saudi", 0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PSubCategoryData sub = new PSubCategoryData();
        sub.id = 12;
        TabFragment tab = new TabFragment();
        // The fragment is given subcategory 12 and attached with commitNow, so its view exists as
        // soon as the transaction returns.
        tab.setData(sub, 1, 0);
        main.getSupportFragmentManager().beginTransaction().replace(R.id.container, tab).commitNow();
        List<String> texts = rowTexts(tab.getView().findViewById(R.id.my_recycler_view));
        // The difference between the list size and the index of the named item is 3. That means
        // the named item and the two rows after it are the last rows of the list.
        assertEquals(3, texts.size() - texts.indexOf("Namshi كوبون نمشي")); // items 2, 4 and 6
    }
}
