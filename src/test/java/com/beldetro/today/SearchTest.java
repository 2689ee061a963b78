/*
 * Robolectric tests for search. openSearch reaches the search screen through the main toolbar's
 * search action. The search screen starts SearchResultActivity with a keyword and a city id. The
 * results helper builds that screen and waits for its progress wheel before returning the list.
 * Tests cover a keyword limited to one city, a keyword with no matches, and the quick-search
 * buttons.
 */
package com.beldetro.today;

import static com.beldetro.today.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.beldetro.today.activities.MainActivity;
import com.beldetro.today.activities.SearchActivity;
import com.beldetro.today.activities.SearchResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /** The search screen as the main screen's toolbar opens it. */
    private static SearchActivity openSearch() {
        TestSupport.returningUser(0, "Saudi", 0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The menu click only records a started intent. The search screen is then built from that
        // intent.
        shadowOf(main).clickMenuItem(R.id.action_search);
        return Robolectric.buildActivity(SearchActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private static RecyclerView results(Intent intent) {
        SearchResultActivity screen = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
        // The progress wheel turning GONE marks the end of the search request, so the list is
        // complete when it is returned.
        waitFor(() -> screen.findViewById(R.id.progress_wheel).getVisibility() == View.GONE);
        return screen.findViewById(R.id.my_recycler_view);
    }

    @Test
    public void aWordInTheChosenCityListsTheItemsThatHoldIt() {
        SearchActivity search = openSearch();
        ((LinearLayout) search.findViewById(R.id.choose_container)).getChildAt(0).performClick();
        AlertDialog cities = (AlertDialog) ShadowDialog.getLatestDialog();
        cities.getListView().performItemClick(null, 1, 1); // Riyadh
        ((EditText) search.findViewById(R.id.input_search)).setText("Shoes");
        search.findViewById(R.id.button_search).performClick();

        Intent intent = shadowOf(search).getNextStartedActivity();
        // The city id travels as a String extra, not an int, together with the chosen city's name.
        assertEquals("1", intent.getStringExtra("selected_city_id"));
        assertEquals("الرياض", intent.getStringExtra("selected_city_name"));
        RecyclerView list = results(intent);
        List<String> texts = TestSupport.visibleTexts(list);
        assertEquals(2, list.getAdapter().getItemCount()); // not the Jeddah item that holds it too
        assertTrue(texts.toString(), texts.contains("Shoes Cafe مطعم ومقهى"));
    }

    @Test
    public void aWordNoItemHoldsGivesAnEmptyList() {
        TestSupport.returningUser(0, "Saudi", 0);
        // A keyword that matches nothing, sent with city id "0", yields an adapter with zero
        // items.
        Intent intent = new Intent().putExtra("search_keyword", "zzqx").putExtra("selected_city_id", "0");
        assertEquals(0, results(intent).getAdapter().getItemCount());
    }

    @Test
    public void aQuickSearchButtonOpensTheResultsOfItsText() {
        SearchActivity search = openSearch();
        Button quick = search.findViewById(R.id.search_btn_2);
        // The quick buttons become visible only after their texts load. The button's text is sent
        // unchanged as the search keyword.
        waitFor(() -> quick.getVisibility() == View.VISIBLE);
        assertEquals("2", quick.getText().toString());
        quick.performClick();
        assertEquals("2", shadowOf(search).getNextStartedActivity().getStringExtra("search_keyword"));
    }
}
