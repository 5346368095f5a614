/*
 * Shows one paged list of items for an ItemFilter in a RecyclerView. loadFirstTime or updateList
 * resets the paging state and asks the controller for page 1. The result arrives as a
 * GetItemListOk bus event, and onEvent keeps it only if its filter equals this fragment's. The
 * first accepted page creates the adapter and its load-more listener, which raises the filter's
 * page and requests again; later pages are handed to that adapter. The firstTimeLoaded flag
 * decides whether loadFirstTime fetches again, and RefreshItems and onResume can clear it.
 */
package com.daldato.fragments.Items;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.daldato.R;
import com.daldato.activities.ItemsActivity;
import com.daldato.activities.MainActivity;
import com.daldato.adapter.ItemRecyclerAdapter;
import com.daldato.adapter.LoadMoreRecyclerAdapter;
import com.daldato.event.Event;
import com.daldato.fragments.BaseFragment;
import com.daldato.model.Item;
import com.daldato.model.ItemFilter;
import com.daldato.model.Pagination;
import com.daldato.utils.Constants;
import com.github.clans.fab.FloatingActionMenu;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class ItemListFragment extends BaseFragment {

    /**
     * Stays null until ButterKnife.bind runs in onCreateView.
     */
    @Bind(R.id.items_recycler)
    RecyclerView recyclerView;
    /**
     * Gathers every page accepted for the current filter; updateList and loadFirstTime replace it
     * with an empty list.
     */
    List<Item> items = new ArrayList<>();
    ItemRecyclerAdapter itemsAdapter;
    /**
     * Paging info of the latest accepted response; the load-more listener compares its current and
     * total pages.
     */
    Pagination pagination;
    int pagerIndex;
    /**
     * Only the most recent page, which either seeds a new adapter or is appended to the existing
     * one.
     */
    List<Item> itemsPerPage;

    /**
     * Serves both as the request and as the match key: its page is changed before each request,
     * and incoming results are compared with it by equals.
     */
    ItemFilter itemFilter;

    /**
     * Stores the filter under the same "item_filter" key that onCreate reads and
     * onSaveInstanceState writes.
     */
    public static ItemListFragment newInstance(ItemFilter itemFilter) {
        ItemListFragment fragment = new ItemListFragment();
        Bundle args = new Bundle();
        args.putParcelable("item_filter", itemFilter);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state, which holds the filter of the last updateList, wins over the arguments.
        // With neither, itemFilter stays null.
        Bundle args = savedInstanceState;
        if (args == null)
            args = getArguments();

        if (args != null) {
            itemFilter = args.getParcelable("item_filter");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_item_list, container, false);
        ButterKnife.bind(this, v);
        // The field is only set once bind has run, so the layout manager must be attached after
        // it.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        return v;
    }

    @Subscribe
    public void onEvent(final Event e) {
        // The handling touches views and the adapter, so it is passed to runOnUiThread instead of
        // running directly in the subscriber.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (e.event) {
                    case GetItemListOk:
                        // Clearing allowRefresh after a successful load means onResume will not
                        // reset firstTimeLoaded on a later return to MainActivity.
                        if (getActivity() instanceof MainActivity)
                            ((MainActivity) getActivity()).allowRefresh = false;

                        // event data: [filter, items of the page, pagination]
                        if (itemFilter.equals(((List<Object>) e.data).get(0))) {
                            itemsPerPage = ((List<Item>) ((List<Object>) e.data).get(1));
                            items.addAll(itemsPerPage);
                            pagination = (Pagination) ((List<Object>) e.data).get(2);

                            // A null adapter means this is page 1 after a reset, so the adapter
                            // and listeners are created once here; otherwise the page is appended
                            // to the existing adapter.
                            if (itemsAdapter == null) {
                                itemsAdapter = new ItemRecyclerAdapter(getActivity(), recyclerView, bus, itemsPerPage, pagination, itemFilter.getListType());

                                itemsAdapter.setOnDataLoadListener(new LoadMoreRecyclerAdapter.OnDataLoadListener<Item>() {
                                    @Override
                                    public void onLoading() {
                                        // Requests the next page unless the last one is already
                                        // loaded. At page 2 of 5 the filter moves to page 3 and a
                                        // request goes out. At page 5 of 5 nothing happens and no
                                        // loading view is shown.
                                        if (pagination != null && pagination.getCurrentPage() != pagination.getTotalPages()) {
                                            itemsAdapter.showLoadingView();
                                            itemFilter.setPage(pagination.getCurrentPage() + 1);
                                            callFunctionAccordingToType();
                                        }
                                    }

                                    @Override
                                    public void onLoaded(List<Item> objects) {

                                    }
                                });
                                recyclerView.setAdapter(itemsAdapter);
                                // The floating menu comes from MainActivity or from the
                                // platformItemsFragment of ItemsActivity; under any other activity
                                // fam stays null and no scroll listener is added.
                                FloatingActionMenu fam = null;
                                if (getActivity() instanceof MainActivity) {
                                    fam = ((MainActivity) getActivity()).floatingActionMenu;
                                } else if (getActivity() instanceof ItemsActivity) {
                                    fam = ((ItemsActivity) getActivity()).platformItemsFragment.floatingActionMenu;
                                }

                                if (fam != null) {
                                    final FloatingActionMenu menu = fam;
                                    // hide the floating menu while scrolling, show it again when idle
                                    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                                        @Override
                                        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                            // Hides on any downward scroll, and on an upward one
                                            // only while the menu is shown.
                                            if (dy > 0 || dy < 0 && menu.isShown())
                                                menu.hideMenu(false);
                                        }

                                        @Override
                                        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                                            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                                                menu.showMenu(false);
                                            }
                                            super.onScrollStateChanged(recyclerView, newState);
                                        }
                                    });
                                }
                            } else {
                                // Sorting by distance uses the overload that takes the sort
                                // constant; every other sort field uses the two-argument form.
                                if (itemFilter.getSortFieldName().equals(Constants.SORT_BY_DISTANCE))
                                    itemsAdapter.loadMoreDataLoaded(itemsPerPage, pagination, Constants.SORT_BY_DISTANCE);
                                else
                                    itemsAdapter.loadMoreDataLoaded(itemsPerPage, pagination);
                            }
                        }
                        break;
                    case RefreshItems:
                        // Clearing the flag lets the next loadFirstTime call fetch page 1 again.
                        firstTimeLoaded = false;
                        break;
                }
            }
        });
    }

    public ItemFilter getItemFilter() {
        return itemFilter;
    }

    public void setItemFilter(ItemFilter itemFilter) {
        this.itemFilter = itemFilter;
    }

    /**
     * Unlike loadFirstTime, always reloads with the given filter. It restarts at page 1 and drops
     * the adapter, so the next accepted response builds a fresh one. With a null controller
     * nothing changes, not even the filter.
     */
    public void updateList(ItemFilter itemFilter) {
        if (controller != null) {
            Log.v("items", "onCreate  controller is not null ");
            this.itemFilter = itemFilter;
            this.itemFilter.setPage(1);
            itemsAdapter = null;
            items = new ArrayList<>();
            itemsPerPage = null;
            callFunctionAccordingToType();
        }else {
            Log.v("items", "onCreate  controller is null ");
        }
    }

    /**
     * Becomes true once a first request is sent; RefreshItems clears it, and so does onResume
     * while MainActivity allows refresh.
     */
    boolean firstTimeLoaded = false;

    /**
     * Runs at most once until firstTimeLoaded is cleared. If controller is null the flag stays
     * false, so a later call tries again. itemFilter must already be set.
     */
    public void loadFirstTime() {
        if (!firstTimeLoaded) {
            if (controller != null) {
                itemFilter.setPage(1);
                itemsAdapter = null;
                items = new ArrayList<>();
                itemsPerPage = null;
                callFunctionAccordingToType();
                firstTimeLoaded = true;
            }
        }
    }

    // list type -1 loads the general item list, types 0 to 3 load user item lists
    private void callFunctionAccordingToType() {
        // A null filter, or a list type outside -1 to 3, sends no request.
        if (itemFilter != null) {
            switch (itemFilter.getListType()) {
                case -1:
                    controller.getItemList(itemFilter);
                    break;
                case 0:
                    if (controller == null)
                        Log.v("items", "onCreate  controller is null ");
                    if (itemFilter == null)
                        Log.v("items", "onCreate  controller is null ");
                    controller.getUserItemList(itemFilter);
                    break;
                case 1:
                case 2:
                    controller.getUserItemList(itemFilter);
                    break;
                case 3:
                    controller.getUserItemList(itemFilter);
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning to MainActivity with allowRefresh set makes the next loadFirstTime fetch
        // again.
        if (getActivity() instanceof MainActivity) {
            MainActivity a = (MainActivity) getActivity();

            if (a.allowRefresh)
                firstTimeLoaded = false;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The saved filter keeps the page most recently requested by the load-more listener.
        outState.putParcelable("item_filter", itemFilter);
    }
}
