package com.daldato.fragments.MainMenu;

import android.location.Location;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.daldato.R;
import com.daldato.activities.LocationActivity;
import com.daldato.activities.MainActivity;
import com.daldato.adapter.ViewPagerAdapter;
import com.daldato.custom.CustomTabLayout;
import com.daldato.event.Event;
import com.daldato.fragments.BaseFragment;
import com.daldato.fragments.Items.ItemListFragment;
import com.daldato.model.ItemFilter;
import com.daldato.utils.Utils;
import com.squareup.otto.Subscribe;

/**
 * "My items" page of the main screen: tabs with the user's own offers, the user's own wishes and
 * the user's favourites, each an ItemListFragment with its own ItemFilter. The lists load once the
 * host reports the user's location.
 */
public class ItemsFragment extends BaseFragment {

    public static final String TAG = "items";

    // ItemListFragment list types, as ServerApiProvider.getUserItemListParametrizedUrl reads them
    public static final int OWN_OFFERS = 0;
    public static final int OWN_WISHES = 1;
    public static final int FAVORITES = 2;

    @Bind(R.id.tabs) CustomTabLayout tabLayout;
    @Bind(R.id.my_items_viewpager) ViewPager viewPager;

    ViewPagerAdapter pagerAdapter;

    /**
     * Index i holds the filter and the page of list type i.
     */
    ItemFilter[] itemFilters;
    ItemListFragment[] pagerFragments;

    int currentPageIndex;
    String[] tabsHeaders;

    public static ItemsFragment newInstance() {

        return new ItemsFragment();
    }

    public ItemsFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_items, container, false);
        ButterKnife.bind(this, view);

        /** Setting the tabs values, in list type order */

        tabsHeaders = new String[]{getString(R.string.my_offers), getString(R.string.my_wishes), getString(R.string.favorites)};

        currentPageIndex = OWN_OFFERS;

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPageIndex = position;
                callSelectedPage();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        setupViewPager(viewPager);

        tabLayout.setupWithViewPager(viewPager);
        setupTabIcons();

        viewPager.setOffscreenPageLimit(tabsHeaders.length - 1);
        viewPager.setCurrentItem(currentPageIndex);

        return view;
    }

    private void setupTabIcons() {

        Utils.applyFontedTab(getActivity(), viewPager, tabLayout);

        for (int i = 0; i < tabsHeaders.length; i++) {
            tabLayout.getTabAt(i).setText(tabsHeaders[i]);
        }
    }

    private void setupViewPager(ViewPager viewPager) {

        pagerAdapter = new ViewPagerAdapter(getChildFragmentManager());

        // One filter per list type; each page keeps the same filter object, so the location set
        // on these filters reaches the pages' requests.
        itemFilters = new ItemFilter[tabsHeaders.length];
        pagerFragments = new ItemListFragment[tabsHeaders.length];

        for (int i = 0; i < tabsHeaders.length; i++) {
            itemFilters[i] = new ItemFilter();
            itemFilters[i].setListType(i);

            pagerFragments[i] = ItemListFragment.newInstance(itemFilters[i]);
            pagerAdapter.addFragment(pagerFragments[i], tabsHeaders[i]);
        }

        // Setting the adapter to the viewPager
        viewPager.setAdapter(pagerAdapter);
    }

    @Subscribe
    public void onEvent(final Event event) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                switch (event.event) {

                    case UserLocationOk:

                        Location loc = (Location) event.data;

                        for (int i = 0; i < itemFilters.length; i++) {
                            itemFilters[i].setLatitude(loc.getLatitude() + "");
                            itemFilters[i].setLongitude(loc.getLongitude() + "");
                        }

                        // The location is asked for by other pages too; only this page's own
                        // request loads its list.
                        if (((MainActivity) getActivity()).getCurrentPagePosition() == MainActivity.MY_ITEMS_INDEX) {
                            callSelectedPage();
                        }

                        break;
                }
            }
        });
    }

    /**
     * Called when this page is selected: asks the host for the location, which then loads the
     * visible list (see onEvent).
     */
    public void getData() {

        if (getActivity() != null) {

            ((LocationActivity) getActivity()).callLocationSettings();
        }
    }

    /**
     * Reloads the visible list from its first page while this page is the current one.
     */
    public void refresh() {

        if (((MainActivity) getActivity()).getCurrentPagePosition() == MainActivity.MY_ITEMS_INDEX) {

            pagerFragments[currentPageIndex].updateList(itemFilters[currentPageIndex]);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // On return to the main screen the user's lists may have changed (an item added, edited,
        // deleted or unfavourited).
        if (((MainActivity) getActivity()).allowRefresh) {
            refresh();
        }
    }

    void callSelectedPage() {

        pagerFragments[currentPageIndex].loadFirstTime();
    }
}
