/*
 * Shows a scrollable strip of offer-category tabs, and each tab pages to a LastOffersFragment
 * filtered by that category's id and the city code saved under "CITY_PREFS". onCreateView reads
 * the city, builds the inner adapter from the hosting MainActivity's tab list and binds the
 * TabLayout to the ViewPager. Any failure is logged to Crashlytics and the inflated view is still
 * returned. The adapter reads selectedCity from the outer fragment, so the city must be loaded
 * before pages are created.
 */
package com.beldetro.today.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.crashlytics.android.Crashlytics;
import com.google.android.material.tabs.TabLayout;
import com.beldetro.today.GoogleAnalytics.AppParse;
import com.beldetro.today.R;
import com.beldetro.today.activities.MainActivity;
import com.beldetro.today.models.OffersTab;
import com.beldetro.today.utilities.Utils;

import java.util.ArrayList;

public class TabOffersFragment extends Fragment {

    public ViewPager viewPager;
    private SharedPreferences myprefs;
    private int selectedCity;
    private TabLayout tabLayout;
    private DemoCollectionPagerAdapter demoCollectionPagerAdapter;
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_offers, container, false);
        try {
            myprefs = getActivity().getSharedPreferences("CITY_PREFS", Context.MODE_PRIVATE);
            // Defaults to 0 when no city has been saved, and that value is passed unchanged to
            // every page.
            selectedCity = myprefs.getInt("city_code", 0);

            // The cast requires the host to be MainActivity; otherwise the exception is caught
            // below and no tabs are shown.
            demoCollectionPagerAdapter = new DemoCollectionPagerAdapter(getChildFragmentManager(), ((MainActivity) getActivity()).tabsData());
            viewPager = view.findViewById(R.id.viewpager);
            viewPager.setAdapter(demoCollectionPagerAdapter);
            tabLayout = view.findViewById(R.id.tabs);
            // Keeps tab order left to right even under a right-to-left locale, so tabs line up
            // with adapter positions.
            tabLayout.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            // Creates one tab per adapter page, taking each label from getPageTitle.
            tabLayout.setupWithViewPager(viewPager);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        // If onCreateView failed before viewPager was assigned, the call below throws; the catch
        // still calls super.onDestroy so the lifecycle step is not skipped.
        try {
            demoCollectionPagerAdapter = null;
            viewPager.destroyDrawingCache();
            viewPager.removeAllViews();
            viewPager = null;
            myprefs = null;
            tabLayout = null;
            view = null;
            super.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
            super.onDestroy();
        }
    }

    @Override
    public void onResume() {
        // Reports the screen view each time the fragment resumes, not only on creation.
        AppParse.getInstance().trackScreenView("Last Offers Tab Screen"); 
        super.onResume();
    }

    /**
     * A non-static inner class, so pages can read the outer selectedCity and the activity.
     */
    public class DemoCollectionPagerAdapter extends FragmentStatePagerAdapter {
        ArrayList<OffersTab> tabData = null;

        public DemoCollectionPagerAdapter(FragmentManager fm, ArrayList<OffersTab> arr) {
            super(fm);
            tabData = arr;
        }

        @Override
        public Fragment getItem(int position) {
            // Builds a fresh page per position; for example, position 2 uses the third tab's
            // category id, with 0 as the first argument.
            return new LastOffersFragment(0, tabData.get(position).getCatId(), selectedCity);
        }

        @Override
        public int getCount() {
            // The tab count follows the list given at construction; a null list throws here.
            return tabData.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return Utils.getSpannableString(getActivity(), tabData.get(position).getCatname());
        }
    }
}
