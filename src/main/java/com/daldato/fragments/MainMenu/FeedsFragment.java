/*
 * Hosts three tabbed pages (an item list, messages and news) in a ViewPager under a custom tab
 * strip, and loads the visible page on demand. Page selection, the refresh and location-ready bus
 * events, and resume all lead into callSelectedPage, which calls loadFirstTime on the page at
 * currentPageIndex. A broadcast receiver registered in onCreateView and unregistered in
 * onDestroyView marks a pushed comment, message or news entry as read while the feeds tab and the
 * matching page are showing. The page fields are created in setupViewPager, so callSelectedPage
 * needs onCreateView to have run first.
 */
package com.daldato.fragments.MainMenu;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.daldato.R;
import com.daldato.activities.CustomizeFeedsActivity;
import com.daldato.activities.LocationActivity;
import com.daldato.activities.MainActivity;
import com.daldato.activities.SplashActivity;
import com.daldato.adapter.ViewPagerAdapter;
import com.daldato.custom.CustomTabLayout;
import com.daldato.event.Event;
import com.daldato.fragments.BaseFragment;
import com.daldato.fragments.Items.ItemListFragment;
import com.daldato.model.ItemFilter;
import com.daldato.model.News;
import com.daldato.model.Notification;
import com.daldato.receiver.NotificationReceiver;
import com.daldato.utils.Utils;
import com.google.gson.Gson;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

public class FeedsFragment extends BaseFragment {

    public static final String TAG = "feed";

    /**
     * Index of the item-list page. The tab order is item list 0, messages 1 and news 2, matching
     * both tabsHeaders and the order pages are added to the adapter.
     */
    public static final int LISTING_ITEMS = 0;

    @Bind(R.id.tabs) CustomTabLayout tabLayout;
    @Bind(R.id.user_items_viewpager) ViewPager viewPager;
    @Bind(R.id.customize_feed_image) ImageView customizeFeeds;

    ViewPagerAdapter pagerAdapter;
    ItemFilter itemFilter;

    ItemListFragment pagerFragmentItemList;
    MessagesFragment pagerFragmentMessages;
    NewsFragment pagerFragmentNews;
    /**
     * List type given to the item filter of the first page.
     */
    int itemListType = 3;

    /**
     * Index of the selected page. The page-change listener writes it and callSelectedPage reads
     * it.
     */
    int currentPageIndex;
    String[] tabsHeaders;

    public static FeedsFragment newInstance() {

        return new FeedsFragment();
    }

    NotificationReceiver notificationReceiver;

    boolean firstTime=true;

    public FeedsFragment(){

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_feeds, container, false);
        ButterKnife.bind(this, view);

        /** Setting the tabs values */

        tabsHeaders = new String[]{getString(R.string.you_may_like), getString(R.string.messages), getString(R.string.news)};

        // Every new view starts on the item-list page.
        currentPageIndex = LISTING_ITEMS;

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The index is stored before callSelectedPage runs, because that method picks the
                // page from this field.
                currentPageIndex = position;
                callSelectedPage();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The adapter must exist before setupWithViewPager builds the tabs from it, and
        // setupTabIcons must follow, since getTabAt(i) only finds tabs once that has happened.
        setupViewPager(viewPager);

        tabLayout.setupWithViewPager(viewPager);
        setupTabIcons();

        // With three headers the limit is 2, so all three pages stay alive and switching tabs
        // never destroys a page fragment along with its loaded state.
        viewPager.setOffscreenPageLimit(tabsHeaders.length - 1);
        viewPager.setCurrentItem(currentPageIndex);

        /* Opens the Customize Feeds activity */

        customizeFeeds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), CustomizeFeedsActivity.class));
            }
        });

        /* Receiver for push notifications (item comments, direct messages and news).
        *  While the feeds tab is selected and the matching page is visible, the pushed entry is marked as read;
        *  otherwise the default notification handling is used */

        notificationReceiver = new NotificationReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // The host is cast to MainActivity. On any other tab the broadcast gets the
                // receiver's default handling.
                if(((MainActivity)getActivity()).getCurrentTab() == MainActivity.FEEDS_INDEX){
                    if(intent.getAction().equalsIgnoreCase(ITEM_COMMENT_RECEIVED) || intent.getAction().equalsIgnoreCase(DIRECT_MESSAGE)){
                        // Page 1 is the messages page, so a pushed comment or message is only
                        // marked read while it is on screen.
                        if(viewPager.getCurrentItem()==1){

                            String notificationStr = intent.getStringExtra("notification");

                            // A missing or empty extra is skipped. Gson can still return null, for
                            // example for the JSON text null, which is why the result is checked
                            // too.
                            if(notificationStr!=null && notificationStr.length()>0){
                                Gson gson = new Gson();
                                Notification notification = gson.fromJson(notificationStr, Notification.class);
                                if(notification!=null) {

                                    ArrayList<Notification> notif = new ArrayList<Notification>();
                                    notif.add(notification);
                                    // The first argument carries notifications and the second
                                    // carries news, so the unused one is passed as null.
                                    controller.markNotificationAsRead(notif, null);
                                }
                            }
                        }
                    }else if(intent.getAction().equalsIgnoreCase(NEWS_CREATED)){
                        // Page 2 is the news page.
                        if(viewPager.getCurrentItem()==2){

                            String newsStr = intent.getStringExtra("news");

                            if(newsStr!=null && newsStr.length()>0){
                                Gson gson = new Gson();
                                News news = gson.fromJson(newsStr, News.class);

                                if(news!=null){
                                    ArrayList<News> newss = new ArrayList<News>();
                                    newss.add(news);
                                    controller.markNotificationAsRead(null, newss);
                                }

                            }
                        }
                    }
                } else {
                    // Used when the feeds tab is not selected, so the normal notification path
                    // handles the push.
                    super.onReceive(context, intent);
                }
            }
        };

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(NotificationReceiver.ITEM_COMMENT_RECEIVED);
        intentFilter.addAction(NotificationReceiver.DIRECT_MESSAGE);
        intentFilter.addAction(NotificationReceiver.NEWS_CREATED);

        // Only broadcasters holding BROADCAST_PERMISSION reach this receiver. It is registered on
        // each view creation and paired with the unregister in onDestroyView.
        getActivity().registerReceiver(notificationReceiver, intentFilter, NotificationReceiver.BROADCAST_PERMISSION, null);


        // opening the page that matches the message type of the launching push notification
        if(SplashActivity.messageType!=null){

            // Types "1" and "2" open the messages page and "3" opens news. Because the page-change
            // listener is already attached, moving to another page here fires onPageSelected and
            // so loads that page.
            String type = SplashActivity.messageType;

            if(type.equals("1") || type.equals("2")){
                // open messages fragment and fetch messages
                viewPager.setCurrentItem(1);

            } else if(type.equals("3")){
                // open news fragment and fetch news
                viewPager.setCurrentItem(2);

            }
        }

        return view;
    }

    private void setupTabIcons() {

        Utils.applyFontedTab(getActivity(), viewPager, tabLayout);

        // Assumes the tab strip has exactly one tab per header. A shorter strip would make
        // getTabAt return null.
        for (int i = 0; i < tabsHeaders.length; i++) {
            tabLayout.getTabAt(i).setText(tabsHeaders[i]);
        }
    }

    private void setupViewPager(ViewPager viewPager) {

        // The child fragment manager nests the pages inside this fragment.
        pagerAdapter = new ViewPagerAdapter(getChildFragmentManager());

        // Instantiate and add fragments to the pager
        itemFilter = new ItemFilter();
        // The filter is kept in a field so the location event can write coordinates into it before
        // reloading the list.
        itemFilter.setListType(itemListType);

        pagerFragmentItemList = ItemListFragment.newInstance(itemFilter);
        pagerFragmentMessages = MessagesFragment.newInstance();
        pagerFragmentNews = NewsFragment.newInstance();
        // The order pages are added sets the indices that callSelectedPage switches on.
        pagerAdapter.addFragment(pagerFragmentItemList, tabsHeaders[LISTING_ITEMS]);
        pagerAdapter.addFragment(pagerFragmentMessages, tabsHeaders[1]);
        pagerAdapter.addFragment(pagerFragmentNews, tabsHeaders[2]);

        // Setting the adapter to the viewPager
        viewPager.setAdapter(pagerAdapter);
    }

    // The receiver goes with the view that registered it.
    @Override
    public void onDestroyView() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered. Catching it lets teardown reach super.onDestroyView.
        if(notificationReceiver!=null) {
            try {
                getActivity().unregisterReceiver(notificationReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onDestroyView();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Subscribe
    public void onEvent(final Event event) {

        // The work is moved to the UI thread because it drives page fragments and views.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                switch (event.event) {

                    case RefreshItems:

                        // Reloads only when the feeds position is the one showing in the host.
                        if (((MainActivity) getActivity()).getCurrentPagePosition() == MainActivity.FEEDS_INDEX) {

                            callSelectedPage();
                        }
 
                        break;

                    case UserLocationOk:

                        // event.data must be a Location. Coordinates become strings by
                        // concatenation, so a latitude of 45.5 is stored as "45.5".
                        Location loc = (Location) event.data;

                        itemFilter.setLatitude(loc.getLatitude() + "");
                        itemFilter.setLongitude(loc.getLongitude() + "");

                        // Reloads the visible page so it can pick up the new coordinates.
                        callSelectedPage();

                        break;
                }
            }
        });
    }

    /**
     * Asks the host, which must be a LocationActivity, to check location settings. It does nothing
     * while the fragment is detached.
     */
    public void getData() {

        if (getActivity() != null) {

            ((LocationActivity) getActivity()).callLocationSettings();
            firstTime = false;
        }
    }

    /**
     * Uses the same feeds-position check as the RefreshItems event before reloading the visible
     * page.
     */
    public void refresh() {

        if (((MainActivity) getActivity()).getCurrentPagePosition() == MainActivity.FEEDS_INDEX) {

            callSelectedPage();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The host's allowRefresh flag asks for a reload. MessagesFragment sets it back to false
        // once a message page arrives.
        if(((MainActivity)getActivity()).allowRefresh){
                firstTime = true;
                // Posted: the pages resume after this fragment, and only their onResume allows the reload.
                getView().post(this::refresh);
        }
    }

    /**
     * Indices outside 0 to 2 load nothing. Each page's own loadFirstTime decides whether a fetch
     * really happens.
     */
    void callSelectedPage(){
        switch (currentPageIndex){

            case 0:
                pagerFragmentItemList.loadFirstTime();
                break;
            case 1:
                pagerFragmentMessages.loadFirstTime();
                break;
            case 2:
                pagerFragmentNews.loadFirstTime();
                break;
        }
    }
}
