package com.beldetro.today;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.beldetro.today.activities.MainActivity;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;

/** Shared steps of the tests: the API replacement, the saved choices, waiting for answers. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Starts the API replacement and saves a country (its index in the country list) and a city, as a returning user has. */
    public static void returningUser(int countryCode, String api, int cityCode) {
        // ApiServer.start returns at once if the server is already running, so tests may call this
        // repeatedly.
        ApiServer.start();
        Context context = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the values are in place before the activity that reads
        // them is built.
        context.getSharedPreferences("LINK_API_PREFS", Context.MODE_PRIVATE).edit()
                .putInt("country_code", countryCode)
                .putString("txt_api", "shop-deals.example/Apps/deals_app/deals_app_" + api).commit();
        context.getSharedPreferences("CITY_PREFS", Context.MODE_PRIVATE).edit().putInt("city_code", cityCode).commit();
    }

    /** Lets the main looper and the network threads run until the condition holds (at most 20 s). */
    public static void waitFor(BooleanSupplier condition) {
        // The limit is 20 s of wall time, not looper time.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met in time");
            // Each round advances the main looper by 10 ms and sleeps 10 ms in real time. This
            // lets network threads deliver and their posted callbacks run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Runs what was posted just as the condition came true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The list of the first category tab of the tabs fragment shown. */
    public static RecyclerView firstTabList(MainActivity main) {
        ViewPager pager = main.findViewById(R.id.viewpager);
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, 0);
        return page.getView().findViewById(R.id.my_recycler_view);
    }

    /** Records the inserts that the adapter of a list is told of, each as "start+count". */
    public static List<String> inserts(RecyclerView list) {
        List<String> inserts = new ArrayList<>();
        // Only inserts after registration are seen, so call this before the load. For example, 10
        // rows added at the top give "0+10".
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                inserts.add(start + "+" + count);
            }
        });
        return inserts;
    }

    /**
     * Waits for at least one row. It then lays the list out 1000 px wide and up to 100000 px tall,
     * so every row within that height is bound, not just those a screen would show.
     */
    public static List<String> rowTexts(RecyclerView list) {
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1000, 100000);
        return TestSupport.visibleTexts(list);
    }

    /** The texts of the visible text views under a view, in layout order. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        // A view that is not VISIBLE hides its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return texts;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) texts.add(((TextView) view).getText().toString());
        // Collected depth-first in child index order. Empty texts are skipped.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }
}
