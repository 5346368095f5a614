/*
 * Shows the user's notification messages as a paged list that loads on demand, adds pushed
 * comments and direct messages as they arrive, and supports pull-to-refresh. loadFirstTime starts
 * a fresh fetch through updateList, and only once until a RefreshItems event clears its flag. The
 * controller's reply arrives as a GetNotificationMessagesOk event: each page is marked read, the
 * first page builds the adapter and later pages are appended to it. When the adapter calls
 * onLoading, the next page is requested while the pagination reports more. A broadcast receiver
 * lives from onCreateView to onDestroyView.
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
import com.daldato.adapter.MessagesAdapter;
import com.daldato.event.Event;
import com.daldato.fragments.BaseFragment;
import com.daldato.model.Notification;
import com.daldato.model.Pagination;
import com.daldato.receiver.NotificationReceiver;
import com.github.clans.fab.FloatingActionMenu;
import com.google.gson.Gson;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class MessagesFragment extends BaseFragment{

    public static final String TAG = "messages";

    public static MessagesFragment newInstance(){

        return new MessagesFragment();
    }

// layout binding variables

    @Bind(R.id.messages_recycler) RecyclerView recyclerView;
    @Bind(R.id.swipe_layout) SwipeRefreshLayout swipeRefreshLayout;

    MessagesAdapter messagesAdapter;
    /**
     * Pagination from the latest response, read by the load-more callback.
     */
    Pagination pagination;

    /**
     * Page number last requested, counting from 1.
     */
    int page=1;
    /**
     * Collects every loaded page and is replaced with an empty list by updateList.
     */
    List<Notification> notifications=new ArrayList<Notification>();
    List<Notification> notificationsPerPage;

    NotificationReceiver notificationReceiver;
    /**
     * Stops loadFirstTime from fetching again until RefreshItems resets it.
     */
    boolean firstTimeLoaded=false;

    public MessagesFragment(){

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_messages, container, false);

        ButterKnife.bind(this, view);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh always restarts from page 1.
                updateList();
            }
        });

        notificationReceiver = new NotificationReceiver(){
            @Override
            public void onReceive(Context context, Intent intent) {

                // The instanceof check keeps other hosts from failing the cast. Pushes are added
                // to the list live only while the feeds tab is selected.
                if(getActivity() instanceof MainActivity && ((MainActivity)getActivity()).getCurrentTab() == MainActivity.FEEDS_INDEX){
                    Notification notification = null;
                    if(intent.getAction().equalsIgnoreCase(ITEM_COMMENT_RECEIVED) || intent.getAction().equalsIgnoreCase(DIRECT_MESSAGE)){
                        String notificationStr = intent.getStringExtra("notification");
                        if(notificationStr!=null && notificationStr.length()>0){
                            Gson gson = new Gson();
                            notification = gson.fromJson(notificationStr, Notification.class);
                        }
                    }
                    if(intent.getAction().equalsIgnoreCase(ITEM_COMMENT_RECEIVED)){
                        if(notification!=null) {
                            // Before the first page arrives the adapter is null, and a pushed
                            // entry is not added to the list.
                            if(messagesAdapter!=null) {
                                messagesAdapter.addObject(notification);
                            }
                        }
                    }else if(intent.getAction().equalsIgnoreCase(DIRECT_MESSAGE)){
                        if(messagesAdapter!=null && notification!=null){
                            messagesAdapter.addObject(notification);
                        }
                    }
                } else {
                    super.onReceive(context, intent);
                }
            }
        };

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(NotificationReceiver.ITEM_COMMENT_RECEIVED);
        intentFilter.addAction(NotificationReceiver.DIRECT_MESSAGE);

        // FeedsFragment registers its own receiver for these actions, so both receive the same
        // broadcast.
        getActivity().registerReceiver(notificationReceiver, intentFilter, NotificationReceiver.BROADCAST_PERMISSION, null);

        // loading the messages right away when launched from a message push notification
        if(SplashActivity.messageType!=null){
            String type = SplashActivity.messageType;
            // A launch from a message notification, type "1" or "2", loads at once instead of
            // waiting for the page to be selected.
            if(type.equals("1") || type.equals("2")){
                loadFirstTime();
            }
        }

        return view;
    }

    // The receiver goes with the view that registered it.
    @Override
    public void onDestroyView() {
        if(notificationReceiver!=null) {
            try {
                // Throws IllegalArgumentException if the receiver is not registered. Catching it
                // lets teardown continue.
                getActivity().unregisterReceiver(notificationReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onDestroyView();
    }

    @Subscribe
    public void onEvent(final Event event){

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                switch (event.event){

                    case GetNotificationMessagesOk:

                            // Stops the pull-to-refresh spinner for both first and later pages.
                            swipeRefreshLayout.setRefreshing(false);

                            // Clearing the flag stops FeedsFragment.onResume from asking for
                            // another reload.
                            if(getActivity() instanceof MainActivity){
                                ((MainActivity) getActivity()).allowRefresh = false;
                            }
                            // event.data is a two-item list: index 0 holds this page's
                            // notifications and index 1 holds the Pagination.
                            notificationsPerPage = (List<Notification>) ((List<Object>) event.data).get(0);
                            // Each page is marked read as soon as it loads.
                            controller.markNotificationAsRead(notificationsPerPage, null);

                            notifications.addAll(notificationsPerPage);
                            pagination = (Pagination) ((List<Object>) event.data).get(1);

                            // A null adapter means this is the first page after updateList, so the
                            // adapter is built from this page.
                            if (messagesAdapter == null) {

                                messagesAdapter = new MessagesAdapter(getActivity(), recyclerView, bus, notificationsPerPage, pagination);
                                messagesAdapter.setOnDataLoadListener(new LoadMoreRecyclerAdapter.OnDataLoadListener<Notification>() {
                                    @Override
                                    public void onLoading() {
                                        // Requests the next page unless the last one is loaded.
                                        // Current page 2 of 5 requests page 3, while page 5 of 5
                                        // requests nothing.
                                        if (pagination != null && pagination.getCurrentPage() != pagination.getTotalPages() && messagesAdapter!=null) {
                                            messagesAdapter.showLoadingView();
                                            page = pagination.getCurrentPage() + 1;
                                            controller.getMessagesList(page);
                                        }
                                    }

                                    @Override
                                    public void onLoaded(List<Notification> objects) {

                                    }
                                });

                                recyclerView.setAdapter(messagesAdapter);

                                // Hide the floating action menu while the list scrolls
                                FloatingActionMenu menu = null;
                                // The menu comes from whichever host type holds it. Any other host
                                // gets no scroll handling.
                                if (getActivity() instanceof MainActivity) {
                                    menu = ((MainActivity) getActivity()).floatingActionMenu;
                                } else if (getActivity() instanceof ItemsActivity) {
                                    menu = ((ItemsActivity) getActivity()).platformItemsFragment.floatingActionMenu;
                                }

                                if (menu != null) {

                                    final FloatingActionMenu menu1 = menu;
                                    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                                        @Override
                                        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                                            // && binds tighter than ||, so any downward scroll
                                            // hides the menu and an upward scroll hides it only if
                                            // it is shown.
                                            if (dy > 0 || dy < 0 && menu1.isShown())
                                                menu1.hideMenu(false);
                                        }

                                        @Override
                                        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                                            // The menu comes back once scrolling stops.
                                            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                                                menu1.showMenu(false);
                                            }
                                            super.onScrollStateChanged(recyclerView, newState);
                                        }
                                    });
                                }
                            } else {
                                // Later pages are appended to the existing adapter along with the
                                // new pagination.
                                messagesAdapter.loadMoreDataLoaded(notificationsPerPage, pagination);
                            }

                        break;

                    case RefreshItems:
                        // Only clears the flag, so the next loadFirstTime call fetches again.
                        firstTimeLoaded=false;
                        break;

                }
            }
        });
    }

    /**
     * Resets paging and drops the adapter, so the reply builds a new one. The old adapter stays on
     * the list until then.
     */
    public void updateList(){
        page = 1;
        messagesAdapter = null;
        notifications = new ArrayList<Notification>();
        notificationsPerPage = null;

        controller.getMessagesList(page);
    }

    public void loadFirstTime(){
        // Skipped when the controller is not yet available. The flag is set only after the request
        // is sent, so a skipped call can be retried.
        if(!firstTimeLoaded && controller!=null) {

            updateList();
            firstTimeLoaded = true;
        }
    }


}
