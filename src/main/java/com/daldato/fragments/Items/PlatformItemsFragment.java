/*
 * Shows the items of one platform as swipeable pages: page 0 lists all items and page i + 1 lists
 * the items of the platform's category i. Each page has an ItemListFragment and an ItemFilter,
 * kept in parallel arrays at the same index. currentPageIndex picks which pair the shared
 * checkboxes, search box and sort and filter controls read and write. Sort and filter panels are
 * added as fragments into sort_or_filter_content_layout and removed when bus events report a
 * choice or a close; a sort or filter choice also reloads the current page. Floating buttons lead
 * to adding a wanted or offered item, or to login.
 */
package com.daldato.fragments.Items;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.daldato.GameFlipperApplication;
import com.daldato.R;
import com.daldato.activities.AddNewItemActivity;
import com.daldato.activities.LocationActivity;
import com.daldato.activities.RegisterLoginActivity;
import com.daldato.adapter.ViewPagerAdapter;
import com.daldato.custom.CustomTabLayout;
import com.daldato.event.Event;
import com.daldato.fragments.BaseFragment;
import com.daldato.model.Category;
import com.daldato.model.ItemFilter;
import com.daldato.model.Platform;
import com.daldato.utils.Constants;
import com.daldato.utils.GenericUtils;
import com.daldato.utils.Utils;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.squareup.otto.Subscribe;

public class PlatformItemsFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = "platformItems";
    @Bind(R.id.tabs)
    CustomTabLayout tabLayout;
    @Bind(R.id.category_viewpager)
    ViewPager viewPager;
    @Bind(R.id.chbox_offer)
    CheckBox offerCheckBox;
    @Bind(R.id.chbox_need)
    CheckBox needCheckBox;
    @Bind(R.id.chbox_accept_swap)
    CheckBox swapCheckBox;
    @Bind(R.id.sort_or_filter_content_layout)
    RelativeLayout sortOrFilterContentLayout;
    @Bind(R.id.sort_layout)
    LinearLayout sortLayout;
    @Bind(R.id.filter_layout)
    LinearLayout filterLayout;
    @Bind(R.id.img_back)
    ImageView backImageView;
    @Bind(R.id.img_search)
    ImageView searchImageView;
    @Bind(R.id.platform_imageview)
    ImageView platformImage;
    @Bind(R.id.search_edit_text)
    EditText searchEditText;
    @Bind(R.id.floatingActionMenu_framelayout)
    FrameLayout mFrameLayoutWrapper;
    /**
     * Set from the arguments or the saved state in onCreate. onCreateView reads its categories and
     * image without a null check, so it must be present before the view is created.
     */
    Platform platform;
    Category[] categories;
    ItemFilter[] itemFilters;

    /**
     * pagerFragments[i] and itemFilters[i] describe the same page, and both arrays have
     * categories.length + 1 entries; for example, 3 categories give 4 pages.
     */
    ItemListFragment[] pagerFragments;
    ViewPagerAdapter pagerAdapter;
    /**
     * Bound in onCreateView to either the Arabic-layout menu or the default one, whichever is left
     * visible.
     */
    public FloatingActionMenu floatingActionMenu;
    FloatingActionButton wishFab;
    FloatingActionButton sellFab;
    int currentPageIndex = 0; // 0: ALL, 1: category[0], 2:category[1]

    /**
     * Optional category to open on; onCreateView turns it into the starting currentPageIndex.
     */
    Category category;

    /**
     * Opens on the all page, since no category is stored.
     */
    public static PlatformItemsFragment newInstance(Platform p) {
        PlatformItemsFragment fragment = new PlatformItemsFragment();
        Bundle args = new Bundle();
        args.putParcelable("platform", p);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stores the category under the same key that onCreate reads, so the pager starts on that
     * category's tab.
     */
    public static PlatformItemsFragment newInstance(Platform p, Category c) {
        PlatformItemsFragment fragment = new PlatformItemsFragment();
        Bundle args = new Bundle();
        args.putParcelable("platform", p);
        args.putParcelable("category", c);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments take precedence, and the saved bundle is read only when no arguments were set.
        // Both use the keys written by newInstance and onSaveInstanceState.
        Bundle args = getArguments();
        if (args == null) {
            args = savedInstanceState;
        }

        if (args != null) {
            platform = args.getParcelable("platform");
            category = args.getParcelable("category");
        }

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_platform_items, container, false);
        ButterKnife.bind(this, rootView);

        categories = platform.getCategories();
        // A platform without categories gets only the "all" tab.
        if (categories == null)
            categories = new Category[0];

        if (categories != null) {
            pagerFragments = new ItemListFragment[categories.length + 1];
            itemFilters = new ItemFilter[categories.length + 1];
            // Maps the requested category to a page: with categories [A, B, C] and category equal
            // to B, the loop sets currentPageIndex to 2. With no match or no category it stays 0.
            // If equal entries repeat, the last one wins because the loop does not stop early.
            for (int i = 0; i < categories.length; i++) {
                if (category != null && categories[i].equals(category))
                    currentPageIndex = i + 1;
            }
        }

        // The locale preference defaults to en, and only ar selects the second set of floating
        // action views.
        String currentLanguage = GameFlipperApplication.get().getSharedPreferences().getString("locale", "en");

        // Both menus exist in the layout. The unused one is hidden, so only the chosen menu and
        // its two buttons are shown and wired below.
        if (currentLanguage.equals("ar")) {
            floatingActionMenu = (FloatingActionMenu) rootView.findViewById(R.id.material_design_android_floating_action_menu_ar);
            rootView.findViewById(R.id.material_design_android_floating_action_menu).setVisibility(View.GONE);
            wishFab = (FloatingActionButton) rootView.findViewById(R.id.fab_wish_ar);
            sellFab = (FloatingActionButton) rootView.findViewById(R.id.fab_sell_ar);
        } else {
            floatingActionMenu = (FloatingActionMenu) rootView.findViewById(R.id.material_design_android_floating_action_menu);
            rootView.findViewById(R.id.material_design_android_floating_action_menu_ar).setVisibility(View.GONE);
            wishFab = (FloatingActionButton) rootView.findViewById(R.id.fab_wish);
            sellFab = (FloatingActionButton) rootView.findViewById(R.id.fab_sell);
        }

        // Every filter gets the platform. Index 0 gets no category, so it covers all items, and
        // index i gets categories[i - 1], matching the page order that setupViewPager uses.
        for (int i = 0; i < itemFilters.length; i++) {
            itemFilters[i] = new ItemFilter();
            itemFilters[i].setPlatform(platform);
            if (i != 0)
                itemFilters[i].setCategory(categories[i - 1]);
        }

        platformImage.setImageResource(platform.getPlatformImage());

        sortLayout.setOnClickListener(this);
        filterLayout.setOnClickListener(this);
        backImageView.setOnClickListener(this);
        searchImageView.setOnClickListener(this);

        // Logged-out users never see the menu, although the button handlers below still recheck
        // the flag when clicked.
        if (!GameFlipperApplication.get().getSharedPreferences().getBoolean("logged_in", false))
            floatingActionMenu.setVisibility(View.GONE);


        // While the menu is open, the overlay is shown. Giving it a click listener, even an empty
        // one, makes it consume taps, so they do not reach the list beneath.
        floatingActionMenu.setOnMenuToggleListener(new FloatingActionMenu.OnMenuToggleListener() {
            @Override
            public void onMenuToggle(boolean opened) {
                if (opened) {
                    mFrameLayoutWrapper.setVisibility(View.VISIBLE);
                    mFrameLayoutWrapper.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.transparent));
                    mFrameLayoutWrapper.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                } else {
                    mFrameLayoutWrapper.setVisibility(View.GONE);
                }
            }
        });

        wishFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a login, the button opens AddNewItemActivity with the platform id as a
                // string and the need type, then finishes this activity. Without a login it opens
                // RegisterLoginActivity instead.
                if (GameFlipperApplication.get().getSharedPreferences().getBoolean("logged_in", false)) {
                    String itemType = Constants.ITEM_TYPE_CODE_NEED;
                    floatingActionMenu.close(true);
                    Intent i = new Intent(getActivity(), AddNewItemActivity.class);
                    Bundle b = new Bundle();
                    b.putString("platform", "" + platform.getPlatformId());
                    b.putString("item_type", itemType);
                    i.putExtras(b);
                    startActivity(i);
                    getActivity().finish();
                } else {
                    Intent i = new Intent(getActivity(), RegisterLoginActivity.class);
                    startActivity(i);
                    getActivity().finish();
                }
            }
        });

        sellFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (GameFlipperApplication.get().getSharedPreferences().getBoolean("logged_in", false)) {
                    // Same flow as the wish button, but with the offer type code.
                    String itemType = Constants.ITEM_TYPE_CODE_OFFER;
                    floatingActionMenu.close(true);
                    Intent i = new Intent(getActivity(), AddNewItemActivity.class);
                    Bundle b = new Bundle();
                    b.putString("platform", "" + platform.getPlatformId());
                    b.putString("item_type", itemType);
                    i.putExtras(b);
                    startActivity(i);
                    getActivity().finish();
                } else {
                    Intent i = new Intent(getActivity(), RegisterLoginActivity.class);
                    startActivity(i);
                    getActivity().finish();
                }
            }
        });

        //EVENTS
        offerCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offer and need cannot both end unchecked. If this click cleared the last of the
                // two, the box is checked again and the filter is left as it was; otherwise the
                // page's filter and list are updated.
                if (needCheckBox.isChecked() || offerCheckBox.isChecked()) {
                    itemFilters[currentPageIndex].setOffer(offerCheckBox.isChecked());
                    pagerFragments[currentPageIndex].updateList(itemFilters[currentPageIndex]);
                } else {
                    offerCheckBox.setChecked(true);
                }
            }
        });
        needCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the offer handler, with the roles of the two boxes swapped.
                if (offerCheckBox.isChecked() || needCheckBox.isChecked()) {
                    itemFilters[currentPageIndex].setNeed(needCheckBox.isChecked());
                    pagerFragments[currentPageIndex].updateList(itemFilters[currentPageIndex]);
                } else {
                    needCheckBox.setChecked(true);
                }
            }
        });
        swapCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This condition also accepts the case where only swap is checked. When none of
                // the three is checked, the swap box is checked again and the filter stays
                // unchanged.
                if (needCheckBox.isChecked() || offerCheckBox.isChecked() || swapCheckBox.isChecked()) {
                    itemFilters[currentPageIndex].setAcceptSwap(swapCheckBox.isChecked());
                    pagerFragments[currentPageIndex].updateList(itemFilters[currentPageIndex]);
                } else {
                    swapCheckBox.setChecked(true);
                }
            }
        });


        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only action id 6 is handled; other actions return false. The keyboard is hidden,
                // and the list reloads only when the typed text differs from the stored name, so
                // repeating a search does not refetch. The text is not trimmed on this path.
                if (actionId == 6) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                    if (itemFilters[currentPageIndex].getItemName() == null ||
                            !itemFilters[currentPageIndex].getItemName().equals(searchEditText.getText().toString())) {
                        itemFilters[currentPageIndex].setItemName(searchEditText.getText().toString());
                        pagerFragments[currentPageIndex].updateList(itemFilters[currentPageIndex]);
                    }
                    return true;
                }
                return false;
            }
        });

        searchEditText.clearFocus();

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The index is updated first, because both following calls read currentPageIndex:
                // updateView copies the new page's filter into the shared controls, then the
                // page's loadFirstTime runs.
                currentPageIndex = position;
                updateView();
                pagerFragments[currentPageIndex].loadFirstTime();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The listener is registered before the adapter and the starting page are set, so a move
        // to a nonzero starting index can reach onPageSelected.
        setupViewPager(viewPager);
        tabLayout.setupWithViewPager(viewPager);

        setupTabIcons();
        // Keeps the fragments of all pages attached while swiping; with 4 pages the limit is 3.
        viewPager.setOffscreenPageLimit(pagerFragments.length - 1);

        viewPager.setCurrentItem(currentPageIndex);
        // Called directly so the controls reflect the starting page's filter whether or not a
        // page-change event was delivered.
        updateView();

        return rootView;
    }

    private void setupTabIcons() {
        // Tab titles are set after the font helper runs. Tab i + 1 takes the name of
        // categories[i], which relies on setupWithViewPager having created one tab per adapter
        // page.
        Utils.applyFontedTab(getActivity(), viewPager, tabLayout);

        tabLayout.getTabAt(0).setText(getString(R.string.all));
        for (int i = 0; i < categories.length; i++)
            tabLayout.getTabAt(i + 1).setText(categories[i].getCategoryName());

    }

    private void setupViewPager(ViewPager viewPager) {
        // Pages are created fresh from the filters. Page 0 is added first, so adapter positions
        // match the filter and fragment indices.
        pagerAdapter = new ViewPagerAdapter(getChildFragmentManager());
        for (int i = 0; i < pagerFragments.length; i++)
            pagerFragments[i] = ItemListFragment.newInstance(itemFilters[i]);

        pagerAdapter.addFragment(pagerFragments[0], getString(R.string.all));
        for (int i = 0; i < categories.length; i++)
            pagerAdapter.addFragment(pagerFragments[i + 1], categories[i].getCategoryName());

        // After the adapter is set, the host activity is cast to LocationActivity to request
        // location settings, so this fragment requires a LocationActivity host.
        viewPager.setAdapter(pagerAdapter);

        ((LocationActivity) getActivity()).callLocationSettings();
    }


    @Override
    public void onClick(View v) {
        // A transaction is begun on every click, but only the sort and filter cases commit it.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        final FragmentTransaction fragmentTransaction = fragmentManager
                .beginTransaction();
        switch (v.getId()) {
            case R.id.img_back:
                getActivity().finish();
                break;
            case R.id.img_search:
                // The search icon trims the text and reloads only when the name is unset or
                // differs. For example, with mario stored, a typed " mario " trims to the same
                // value and nothing reloads.
                if (itemFilters[currentPageIndex].getItemName() == null) {
                    itemFilters[currentPageIndex].setItemName(searchEditText.getText().toString().trim());
                    pagerFragments[currentPageIndex].updateList(itemFilters[currentPageIndex]);
                } else {
                    if (!itemFilters[currentPageIndex].getItemName().equals(searchEditText.getText().toString().trim())) {
                        itemFilters[currentPageIndex].setItemName(searchEditText.getText().toString().trim());
                        pagerFragments[currentPageIndex].updateList(itemFilters[currentPageIndex]);
                    }
                }
                GenericUtils.hideSoftKeyBoard(getActivity());
                break;
            case R.id.sort_layout:
                // The sort and filter panels slide in from the bottom, and the close paths use the
                // reverse animations. The sort panel receives only the current sort field, while
                // the filter panel receives the whole current filter.
                fragmentTransaction.setCustomAnimations(R.anim.pop_enter_b2t, R.anim.pop_exit_b2t, R.anim.pop_enter_t2b, R.anim.pop_exit_t2b);
                fragmentTransaction.add(R.id.sort_or_filter_content_layout, SortFragment.newInstance(itemFilters[currentPageIndex].getSortFieldName())).commit();
                break;
            case R.id.filter_layout:
                fragmentTransaction.setCustomAnimations(R.anim.pop_enter_b2t, R.anim.pop_exit_b2t, R.anim.pop_enter_t2b, R.anim.pop_exit_t2b);
                fragmentTransaction.add(R.id.sort_or_filter_content_layout, FilterFragment.newInstance(itemFilters[currentPageIndex])).commit();
        }
    }

    @Subscribe
    public void onEvent(final Event busEvent) {
        // Bus events run on the UI thread and are ignored once the fragment has no activity, since
        // each case touches the fragment manager or shared state.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction;

                    switch (busEvent.event) {
                        case DoSorting:
                            String sortType = (String) busEvent.data;
                            // Acts only on a different sort field: the panel is removed and the
                            // current page reloads. Choosing the current sort changes nothing, so
                            // the panel stays open. getSortFieldName must be non-null for this
                            // comparison.
                            if (!itemFilters[currentPageIndex].getSortFieldName().equals(sortType)) {
                                fragmentTransaction = fragmentManager
                                        .beginTransaction();
                                fragmentTransaction.setCustomAnimations(R.anim.pop_enter_t2b, R.anim.pop_exit_t2b, R.anim.pop_enter_b2t, R.anim.pop_exit_b2t);
                                fragmentTransaction.remove(fragmentManager.findFragmentById(R.id.sort_or_filter_content_layout)).commit();
                                itemFilters[currentPageIndex].setSortFieldName(sortType);
                                pagerFragments[currentPageIndex].updateList(itemFilters[currentPageIndex]);
                            }

                            break;
                        case CloseSorting:
                            String s = (String) busEvent.data;
                            fragmentTransaction = fragmentManager
                                    .beginTransaction();
                            fragmentTransaction.setCustomAnimations(R.anim.pop_enter_t2b, R.anim.pop_exit_t2b, R.anim.pop_enter_b2t, R.anim.pop_exit_b2t);
                            // Closing without a choice only removes the panel; the filter and list
                            // are untouched.
                            fragmentTransaction.remove(fragmentManager.findFragmentById(R.id.sort_or_filter_content_layout)).commit();
                            break;
                        case DoFilter:
                            // The event's filter replaces the current page's filter object
                            // outright rather than being merged into it. Any exception in this
                            // block is dropped, and if it happens before the assignment, the old
                            // filter remains.
                            try {
                                ItemFilter itemFilter = (ItemFilter) busEvent.data;
                                fragmentTransaction = fragmentManager
                                        .beginTransaction();
                                fragmentTransaction.setCustomAnimations(R.anim.pop_enter_t2b, R.anim.pop_exit_t2b, R.anim.pop_enter_b2t, R.anim.pop_exit_b2t);
                                fragmentTransaction.remove(fragmentManager.findFragmentById(R.id.sort_or_filter_content_layout)).commit();
                                itemFilters[currentPageIndex] = itemFilter;
                                pagerFragments[currentPageIndex].updateList(itemFilters[currentPageIndex]);
                            } catch (Exception e) {
                            }
                            break;
                        case CloseFilter:
                            fragmentTransaction = fragmentManager
                                    .beginTransaction();
                            fragmentTransaction.setCustomAnimations(R.anim.pop_enter_t2b, R.anim.pop_exit_t2b, R.anim.pop_enter_b2t, R.anim.pop_exit_b2t);
                            // Closing without a choice only removes the panel; the filter and list
                            // are untouched.
                            fragmentTransaction.remove(fragmentManager.findFragmentById(R.id.sort_or_filter_content_layout)).commit();
                            break;
                        case UserLocationOk:
                            // The location is stored as strings on every page's filter, but only
                            // the current page loads now. Other pages get their loadFirstTime call
                            // when they are selected, through onPageSelected.
                            Location loc = (Location) busEvent.data;
                            for (int i = 0; i < itemFilters.length; i++) {
                                itemFilters[i].setLatitude("" + loc.getLatitude());
                                itemFilters[i].setLongitude("" + loc.getLongitude());
                            }
                            pagerFragments[currentPageIndex].loadFirstTime();
                            break;
                    }
                }
            }
        });
    }

    private void updateView() {
        // A null item name shows as an empty search box.
        needCheckBox.setChecked(itemFilters[currentPageIndex].isNeed());
        offerCheckBox.setChecked(itemFilters[currentPageIndex].isOffer());
        swapCheckBox.setChecked(itemFilters[currentPageIndex].isAcceptSwap());
        searchEditText.setText(itemFilters[currentPageIndex].getItemName() == null ? "" : itemFilters[currentPageIndex].getItemName());

    }

    private boolean checkAtLeastOneCheckboxChecked() {
        return (offerCheckBox.isChecked() || needCheckBox.isChecked() || swapCheckBox.isChecked());
    }

    @Override
    public void onBackButtonPressed() {
        // Back first closes an open sort or filter panel with the closing animation. It finishes
        // the activity only when no panel is shown.
        if (getActivity().getSupportFragmentManager().findFragmentById(R.id.sort_or_filter_content_layout) != null) {
            FragmentManager fragmentManager = getActivity()
                    .getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager
                    .beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.pop_enter_t2b, R.anim.pop_exit_t2b, R.anim.pop_enter_b2t, R.anim.pop_exit_b2t);
            fragmentTransaction.remove(getActivity()
                    .getSupportFragmentManager().findFragmentById(
                            R.id.sort_or_filter_content_layout)).commit();
        } else {
            getActivity().finish();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the keys that onCreate reads, although onCreate uses arguments instead when
        // they are present.
        outState.putParcelable("platform", platform);
        outState.putParcelable("category", category);
    }
}
