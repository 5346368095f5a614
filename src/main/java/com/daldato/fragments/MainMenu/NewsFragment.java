/*
 * Shows a paged, pull-to-refresh list of news items and adds pushed items while the feeds tab is
 * visible. Pages are requested through the shared controller and come back as
 * GetNotificationNewsOk events on the bus. onEvent builds the adapter from the first page and
 * hands each later page to it. Setting newsAdapter to null, as updateList does, marks the next
 * result as a fresh first page. A receiver registered in onCreateView and unregistered in
 * onDestroyView inserts single items, and firstTimeLoaded keeps the first load from repeating
 * until a RefreshItems event clears it.
 */
package com.daldato.fragments.MainMenu;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.daldato.R;
import com.daldato.activities.ItemsActivity;
import com.daldato.activities.MainActivity;
import com.daldato.activities.SplashActivity;
import com.daldato.adapter.LoadMoreRecyclerAdapter;
import com.daldato.adapter.NewsAdapter;
import com.daldato.event.Event;
import com.daldato.fragments.BaseFragment;
import com.daldato.model.News;
import com.daldato.model.Pagination;
import com.daldato.receiver.NotificationReceiver;
import com.github.clans.fab.FloatingActionMenu;
import com.google.gson.Gson;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class NewsFragment extends BaseFragment {
    @Bind(R.id.news_recycler)
    RecyclerView recyclerView;
    @Bind(R.id.swipe_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Items of the most recent page only; replaced by each GetNotificationNewsOk result.
     */
    List<News> newsPerPage;
    /**
     * Next page to request: 1 after a reset, then currentPage + 1 as the user scrolls.
     */
    int page = 1;
    List<News> news = new ArrayList<>();
    Pagination pagination;
    public static final String TAG = "news";
    /**
     * Null means the current list has no adapter yet, so the next page result creates one instead
     * of appending.
     */
    NewsAdapter newsAdapter;
    boolean firstTimeLoaded = false;
    NotificationReceiver newsReceiver;

    public static NewsFragment newInstance() {
        return new NewsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news, container, false);
        ButterKnife.bind(this, view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                updateList();
            }
        });

        newsReceiver = new NotificationReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // While the news tab is shown, new items go straight into the list instead of a notification
                if (getActivity() instanceof MainActivity && ((MainActivity) getActivity()).getCurrentTab() == MainActivity.FEEDS_INDEX) {
                    if (intent.getAction().equalsIgnoreCase(NotificationReceiver.NEWS_CREATED)) {

                        String newsStr = intent.getStringExtra("news");
                        // A missing or empty extra, or JSON that parses to null, is dropped; so is
                        // an item that arrives before the first page has created the adapter.
                        if (newsStr != null && newsStr.length() > 0) {
                            Gson gson = new Gson();
                            News news = gson.fromJson(newsStr, News.class);

                            if (newsAdapter != null && news != null) {
                                newsAdapter.addObject(news);

                            }
                        }
                    }
                } else {
                    super.onReceive(context, intent);
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(NotificationReceiver.NEWS_CREATED);
        // Only broadcasts from senders holding BROADCAST_PERMISSION are delivered; this
        // registration runs on every onCreateView and must stay paired with the unregister in
        // onDestroyView.
        getActivity().registerReceiver(newsReceiver, intentFilter, NotificationReceiver.BROADCAST_PERMISSION, null);
        // The first load starts here only when SplashActivity.messageType is "3"; otherwise it
        // waits for a caller of loadFirstTime.
        if (SplashActivity.messageType != null && SplashActivity.messageType.equals("3"))
            loadFirstTime();
        return view;
    }

    // The receiver goes with the view that registered it.
    @Override
    public void onDestroyView() {
        if (newsReceiver != null) {
            // Unregistering can throw, for example when the receiver is no longer registered;
            // catching it lets the view teardown finish.
            try {
                getActivity().unregisterReceiver(newsReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onDestroyView();
    }

    /**
     * Starts over from page 1: dropping the adapter and both lists makes the next result build a
     * new adapter rather than append. Unlike loadFirstTime, it does not check controller for null.
     */
    public void updateList() {
        page = 1;
        newsAdapter = null;
        news = new ArrayList<>();
        newsPerPage = null;
        controller.getNewsList(page);
    }

    /**
     * Runs updateList at most once until RefreshItems clears the flag; while controller is null
     * nothing happens and the flag stays false, so a later call can try again.
     */
    public void loadFirstTime() {
        if (!firstTimeLoaded && controller != null) {
            updateList();
            firstTimeLoaded = true;
        }
    }

    @Subscribe
    public void onEvent(final Event e) {
        // All handling is posted through runOnUiThread because it touches views.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FloatingActionMenu fm = null;
                switch (e.event) {
                    case GetNotificationNewsOk:
                        swipeRefreshLayout.setRefreshing(false);
                        if (getActivity() instanceof MainActivity)
                            ((MainActivity) getActivity()).allowRefresh = false;
                        // e.data is a list with this page's items at index 0 and its Pagination at
                        // index 1.
                        newsPerPage = ((List<News>) ((List) e.data).get(0));
                        controller.markNotificationAsRead(null, newsPerPage);
                        news.addAll(newsPerPage);
                        pagination = (Pagination) ((List) e.data).get(1);
                        if (newsAdapter == null) {
                            newsAdapter = new NewsAdapter(getActivity(), recyclerView, bus, newsPerPage, pagination);
                            newsAdapter.setOnDataLoadListener(new LoadMoreRecyclerAdapter.OnDataLoadListener<News>() {
                                @Override
                                public void onLoading() {
                                    // Requests the next page only while pages remain: with
                                    // currentPage 2 of totalPages 5, page becomes 3 and is
                                    // requested; on page 5 of 5 nothing happens. It reads the
                                    // pagination field at call time, so it sees the latest page's
                                    // values.
                                    if (pagination != null && pagination.getCurrentPage() != pagination.getTotalPages()) {
                                        newsAdapter.showLoadingView();
                                        page = pagination.getCurrentPage() + 1;
                                        controller.getNewsList(page);
                                    }
                                }

                                @Override
                                public void onLoaded(List<News> newsPerPage) {
                                }

                            });
                            recyclerView.setAdapter(newsAdapter);
                            // The floating menu comes from whichever of the two host activities
                            // holds this fragment; with any other host no scroll listener is
                            // added.
                            if (getActivity() instanceof MainActivity) {
                                fm = ((MainActivity) getActivity()).floatingActionMenu;
                            } else if (getActivity() instanceof ItemsActivity) {
                                fm = ((ItemsActivity) getActivity()).platformItemsFragment.floatingActionMenu;
                            }
                            if (fm != null) {
                                final FloatingActionMenu menu = fm;
                                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                                    @Override
                                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                        // Because && binds tighter than ||, this hides the menu on
                                        // any downward scroll and on an upward one only while it
                                        // is shown; the menu returns when scrolling goes idle.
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
                            newsAdapter.loadMoreDataLoaded(newsPerPage, pagination);
                        }
                        break;
                    case RefreshItems:
                        // Lets the next loadFirstTime call reload the list.
                        firstTimeLoaded = false;
                        break;
                }
            }
        });
    }
}
