/*
 * Shows coupon offers as swipeable category tabs. onCreateView reads the saved city code, builds a
 * pager adapter from the tab list held by the host MainActivity, and links the TabLayout to the
 * ViewPager so tab titles come from the adapter. Each page is a new LastCouponFragment for one
 * category and the city read at creation time.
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

public class TabCouponFragment extends Fragment {

    private TabLayout tabLayout;
    public ViewPager viewPager;

    private int selectedCity;
    private SharedPreferences myprefs;

    private DemoCollectionPagerAdapter demoCollectionPagerAdapter;
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_offers, container, false);

        try {

            // initialize private SharedPreferences object
            myprefs = getActivity().getSharedPreferences("CITY_PREFS", Context.MODE_PRIVATE);
            // Defaults to 0 when no city is saved. The value is read only here, so a city changed
            // later is not seen until this fragment's view is created again.
            selectedCity = myprefs.getInt("city_code",0);

            // The cast requires MainActivity as the host. Under any other host a
            // ClassCastException is thrown, logged, and the view is returned with no adapter on
            // the pager.
            demoCollectionPagerAdapter = new DemoCollectionPagerAdapter(getChildFragmentManager(), ((MainActivity) getActivity()).tabsData());

            // Set up the ViewPager with the sections adapter.
            viewPager = view.findViewById(R.id.viewpager);
            viewPager.setAdapter(demoCollectionPagerAdapter);

            // adding the category tabs
            tabLayout = view.findViewById(R.id.tabs);
            // Forces left-to-right tab layout whatever the app's layout direction is.
            tabLayout.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            // Scrollable mode lets any number of category tabs keep their natural width instead of
            // being squeezed to fit the screen.
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);


            tabLayout.setupWithViewPager(viewPager);
        }catch (Exception e){
            Crashlytics.logException(e);
        }

        return view;
    }

    @Override
    public void onDestroy() {

        try {
            // If cleanup throws, for example when viewPager was never assigned because
            // onCreateView failed first, the catch still calls super.onDestroy as the framework
            // requires.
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
        AppParse.getInstance().trackScreenView("Last Coupon Tab Screen");
        super.onResume();
    }

    /**
     * item pager adapter class
     */
    public class DemoCollectionPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Holds the list passed in from MainActivity. Page count and titles are read from it on
         * every call.
         */
        ArrayList<OffersTab> tabData;

        public DemoCollectionPagerAdapter(FragmentManager fragmentManager, ArrayList<OffersTab> tabsData) {
            super(fragmentManager);
            this.tabData = tabsData;
        }

        @Override
        public Fragment getItem(int position) {
            // The position indexes tabData directly. selectedCity is read from the enclosing
            // fragment when each page is created, and the leading 1 is passed through as it
            // stands.
            return new LastCouponFragment(1,tabData.get(position).getCatId(),selectedCity);
        }

        @Override
        public int getCount() {
            return tabData.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {



            // Each tab title is the category name styled by Utils.getSpannableString.
            return Utils.getSpannableString(getActivity(), tabData.get(position).getCatname());
        }
    }
}
