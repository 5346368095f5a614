/*
 * Runs the app's main screen: a five-page ViewPager kept in step with a bottom RadioGroup and a
 * round feeds button, plus a floating action menu chosen by the saved locale. A page change checks
 * the matching radio button, and a radio check moves the pager. Each side first checks whether the
 * other is already in place, so the two never call each other in a loop. A badge shows the
 * "notification_count" value from shared preferences. It is refreshed at start, when one of four
 * broadcast actions arrives, and when an UpdateNotificationCount bus event is received. Pressing
 * back asks for confirmation before the activity finishes.
 */
package com.daldato.activities;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.daldato.GameFlipperApplication;
import com.daldato.R;
import com.daldato.adapter.ViewPagerAdapter;
import com.daldato.custom.CircleButton;
import com.daldato.custom.CustomAlertDialog;
import com.daldato.event.Event;
import com.daldato.fragments.BaseFragment;
import com.daldato.fragments.MainMenu.FeedsFragment;
import com.daldato.fragments.MainMenu.ItemsFragment;
import com.daldato.fragments.MainMenu.ListingsFragment;
import com.daldato.fragments.MainMenu.MoreFragment;
import com.daldato.fragments.MainMenu.ProfileFragment;
import com.daldato.receiver.NotificationReceiver;
import com.daldato.utils.Constants;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.squareup.otto.Subscribe;

import java.util.HashMap;

public class MainActivity extends LocationActivity {

    /**
     * Page indices. They must match the order of addFragment calls in setupViewPager, where
     * listing is 0, profile 3 and more 4; those three are written as literals in the listeners.
     */
    public static final int FEEDS_INDEX = 2;
    public static final int MY_ITEMS_INDEX = 1;

    @Bind(R.id.feeds_relativelayout)
    RelativeLayout feedsRelativeLayout;
    @Bind(R.id.feed_count_textview)
    TextView feedsCountTextView;
    @Bind(R.id.feeds_circlebutton)
    CircleButton feedsCircleButton;

    @Bind(R.id.bottomBar_radiogroup)
    RadioGroup bottomRadioGroup;

    @Bind(R.id.main_content_viewpager)
    ViewPager radioGroupViewPager;

    @Bind(R.id.main_content_container)
    LinearLayout mainContentLinearLayout;

    @Bind(R.id.bottomBar_listing_radioButton)
    RadioButton listingRadioButton;

    @Bind(R.id.bottomBar_items_radioButton)
    RadioButton itemsRadioButton;

    @Bind(R.id.bottomBar_profile_radioButton)
    RadioButton profileRadioButton;

    @Bind(R.id.bottomBar_more_radioButton)
    RadioButton moreRadioButton;

    /**
     * Stands for the feeds page inside the radio group. Feeds is reached through the circle button
     * rather than a bottom tab, so checking this button gives the group a checked id that maps to
     * FEEDS_INDEX.
     */
    @Bind(R.id.dummy_radioButton)
    RadioButton dummyRadioButton;
    @Bind(R.id.floatingActionMenu_framelayout)
    FrameLayout mFrameLayoutWrapper;


    /**
     * Kept as fields so the page listener can reload the items and feeds pages and refreshItems
     * can refresh them. They are assigned in setupViewPager.
     */
    BaseFragment feedsFragment, itemsFragment, listingFragment, moreFragment, profileFragment;

    /**
     * Mirrors the last "notification_count" read by showFeedsCount.
     */
    public int feedCount = 0;
    NotificationReceiver notificationReceiver;

    /**
     * Set to true in onRestart and back to false by refreshItems; callers read it to decide
     * whether to refresh.
     */
    public boolean allowRefresh = false;

    public FloatingActionMenu floatingActionMenu;
    FloatingActionButton wishFab, sellFab;

    /**
     * Updated by onPageSelected and by the public setter, so it can differ from the pager's own
     * current item.
     */
    int currentPagePosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // On a restored instance the two maps are read back, SplashActivity is started and this
        // activity finishes. onCreate does not return here, so the rest still runs, including
        // receiver registration, which onDestroy undoes.
        if (savedInstanceState != null) {
            platforms = (HashMap) savedInstanceState.getSerializable("platforms");
            categories = (HashMap) savedInstanceState.getSerializable("categories");
            startActivity(new Intent(this, SplashActivity.class));
            finish();
        }
        // Must come after setContentView and before any listener setup, which uses the bound
        // fields.
        ButterKnife.bind(this);

        //use the floating action menu matching the locale and hide the other one
        if (GameFlipperApplication.get().getSharedPreferences().getString("locale", "en").equals("ar")) {
            floatingActionMenu = (FloatingActionMenu) findViewById(R.id.material_design_android_floating_action_menu_ar);
            findViewById(R.id.material_design_android_floating_action_menu).setVisibility(View.GONE);

            wishFab = (FloatingActionButton) findViewById(R.id.fab_wish_ar);
            sellFab = (FloatingActionButton) findViewById(R.id.fab_sell_ar);

        } else {
            floatingActionMenu = (FloatingActionMenu) findViewById(R.id.material_design_android_floating_action_menu);
            findViewById(R.id.material_design_android_floating_action_menu_ar).setVisibility(View.GONE);

            wishFab = (FloatingActionButton) findViewById(R.id.fab_wish);
            sellFab = (FloatingActionButton) findViewById(R.id.fab_sell);
        }

        // clearCheck fires onCheckedChanged with -1, which the guard at the end of that listener
        // skips, so the active feed icon set here is kept.
        feedsCircleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomRadioGroup.clearCheck();
                feedsCircleButton.setImageResource(R.drawable.feed_active_old);
                if (radioGroupViewPager.getAdapter() != null) {
                    radioGroupViewPager.setCurrentItem(FEEDS_INDEX, true);
                }
            }
        });
        // This runs before the page and check listeners are attached. The initial setChecked and
        // setCurrentItem(0) inside it therefore start no callbacks.
        setupViewPager(radioGroupViewPager);

        radioGroupViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Any page change first closes an open menu. Checking the matching button then
                // fires onCheckedChanged, which finds the pager already on that page and does
                // nothing more. Pages 0 to 2 show the menu; pages 3 and 4 hide it. The items and
                // feeds pages reload their data every time they are selected.
                currentPagePosition = position;
                if (floatingActionMenu.isOpened()) {
                    floatingActionMenu.close(true);
                }
                if (position == 0) {
                    listingRadioButton.setChecked(true);
                    floatingActionMenu.setVisibility(View.VISIBLE);
                } else if (position == MY_ITEMS_INDEX) {
                    itemsRadioButton.setChecked(true);
                    floatingActionMenu.setVisibility(View.VISIBLE);
                    ((ItemsFragment) itemsFragment).getData();
                } else if (position == FEEDS_INDEX) {
                    // The dummy id is not reset by the icon guard in onCheckedChanged, so the
                    // active feed icon set next stays in place.
                    dummyRadioButton.setChecked(true);
                    floatingActionMenu.setVisibility(View.VISIBLE);
                    feedsCircleButton.setImageResource(R.drawable.feed_active_old);
                    ((FeedsFragment) feedsFragment).getData();
                } else if (position == 3) {
                    profileRadioButton.setChecked(true);
                    floatingActionMenu.setVisibility(View.GONE);
                } else if (position == 4) {
                    moreRadioButton.setChecked(true);
                    floatingActionMenu.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // While the menu is open, the wrapper is shown with a transparent background and a no-op
        // click listener. Setting a listener makes the view clickable, so touches on it are
        // consumed and do not reach the views beneath.
        floatingActionMenu.setOnMenuToggleListener(new FloatingActionMenu.OnMenuToggleListener() {
            @Override
            public void onMenuToggle(boolean opened) {
                if (opened) {
                    mFrameLayoutWrapper.setVisibility(View.VISIBLE);
                    mFrameLayoutWrapper.setBackgroundColor(ContextCompat.getColor(MainActivity.this, R.color.transparent));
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
                // The wish and sell buttons differ only in the item_type extra passed to
                // AddNewItemActivity: NEED here and OFFER below. Each closes the menu first.
                String itemType = Constants.ITEM_TYPE_CODE_NEED;
                floatingActionMenu.close(true);
                Intent intent = new Intent(MainActivity.this, AddNewItemActivity.class);
                intent.putExtra("item_type", itemType);
                startActivity(intent);
            }
        });

        sellFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String itemType = Constants.ITEM_TYPE_CODE_OFFER;
                floatingActionMenu.close(true);
                Intent intent = new Intent(MainActivity.this, AddNewItemActivity.class);
                intent.putExtra("item_type", itemType);
                startActivity(intent);
            }
        });

        bottomRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps each checked id to its page. The getCurrentItem checks stop a check caused
                // by onPageSelected from moving the pager again.
                switch (checkedId) {
                    case R.id.bottomBar_listing_radioButton:
                        if (radioGroupViewPager.getCurrentItem() != 0) {
                            radioGroupViewPager.setCurrentItem(0, true);
                        }
                        break;
                    case R.id.bottomBar_items_radioButton:
                        if (radioGroupViewPager.getCurrentItem() != MY_ITEMS_INDEX) {
                            radioGroupViewPager.setCurrentItem(MY_ITEMS_INDEX, true);
                        }
                        break;
                    case R.id.dummy_radioButton:
                        if (radioGroupViewPager.getCurrentItem() != FEEDS_INDEX) {
                            radioGroupViewPager.setCurrentItem(FEEDS_INDEX, true);
                            feedsCircleButton.setImageResource(R.drawable.feed_active_old);
                        }
                        break;
                    case R.id.bottomBar_profile_radioButton:
                        if (radioGroupViewPager.getCurrentItem() != 3) {
                            radioGroupViewPager.setCurrentItem(3, true);
                        }
                        break;
                    case R.id.bottomBar_more_radioButton:
                        if (radioGroupViewPager.getCurrentItem() != 4) {
                            radioGroupViewPager.setCurrentItem(4, true);
                        }
                        break;
                }
                // Checking any real tab shows the inactive feed icon. Both -1, from clearCheck,
                // and the dummy button mean the feeds page, so they leave the icon alone.
                if(checkedId != R.id.dummy_radioButton && checkedId != -1){
                        feedsCircleButton.setImageResource(R.drawable.feed_old);
                }
            }
        });

        // Shows the badge at once; afterwards the receiver refreshes it for each of the four
        // actions below.
        showFeedsCount();

        notificationReceiver = new NotificationReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                showFeedsCount();
            }
        };

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(NotificationReceiver.ITEM_COMMENT_RECEIVED);
        intentFilter.addAction(NotificationReceiver.DIRECT_MESSAGE);
        intentFilter.addAction(NotificationReceiver.NEWS_CREATED);
        intentFilter.addAction(NotificationReceiver.GET_NOTIFICATION_COUNT);

        // Passing a broadcast permission limits delivery to senders that hold
        // NotificationReceiver.BROADCAST_PERMISSION.
        registerReceiver(notificationReceiver, intentFilter, NotificationReceiver.BROADCAST_PERMISSION, null);

        // This runs after the listeners are attached, so it triggers onPageSelected. That checks
        // the dummy button and loads the feeds data.
        if (SplashActivity.messageType != null) {
            radioGroupViewPager.setCurrentItem(FEEDS_INDEX);
        }

        // A click listener is used in addition to the group's check listener. A check change does
        // not fire when the tab is already checked, but a click does, so tapping profile again
        // reloads the user profile.
        profileRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (profileFragment != null){
                    ((ProfileFragment) profileFragment).getUserProf();
                }
            }
        });
    }

    /**
     * Reads the pager directly, so the value is 0 to 4 in the adapter's order.
     */
    public int getCurrentTab() {
        return radioGroupViewPager.getCurrentItem();
    }

    @Override
    protected void onDestroy() {
        // The receiver is registered in every onCreate path; any exception from unregistering is
        // printed and does not stop super.onDestroy.
        if (notificationReceiver != null) {
            try {
                unregisterReceiver(notificationReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onDestroy();
    }

    /**
     * Worked values: 0 hides the badge with INVISIBLE, which keeps its layout space; 150 shows
     * "99"; 42 shows "42"; 7 shows " 7 ", padded so a single digit fills the badge like two.
     */
    public void showFeedsCount() {
        feedCount = GameFlipperApplication.get().getSharedPreferences().getInt("notification_count", 0);
        if (feedCount == 0) {
            feedsCountTextView.setVisibility(View.INVISIBLE);
        } else {
            feedsCountTextView.setVisibility(View.VISIBLE);
            if (feedCount > 99) {
                feedsCountTextView.setText("99");
            } else {
                if (feedCount >= 10) {
                    feedsCountTextView.setText("" + feedCount);
                } else {
                    feedsCountTextView.setText(" " + feedCount + " ");
                }
            }
        }
    }

    private void setupViewPager(ViewPager viewPager) {
        // The order of addFragment calls sets the page indices that FEEDS_INDEX, MY_ITEMS_INDEX
        // and the literal 0, 3 and 4 rely on.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());

        listingFragment = ListingsFragment.newInstance();
        itemsFragment = ItemsFragment.newInstance();
        feedsFragment = FeedsFragment.newInstance();
        // The profile page is built for the current user, taken from the superclass.
        profileFragment = ProfileFragment.newInstance(true, getCurrentUser(), true);
        moreFragment = MoreFragment.newInstance();

        adapter.addFragment(listingFragment, "listing");
        adapter.addFragment(itemsFragment, "items");
        adapter.addFragment(feedsFragment, "feed");
        adapter.addFragment(profileFragment, "profile");
        adapter.addFragment(moreFragment, "more");

        viewPager.setAdapter(adapter);
        // With only five pages, a limit of 5 keeps every page's fragment alive, so the stored
        // fragment fields stay attached while the user switches pages.
        viewPager.setOffscreenPageLimit(5);
        listingRadioButton.setChecked(true);
        radioGroupViewPager.setCurrentItem(0);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Marks that the activity came back from being stopped, so that callers of refreshItems
        // know a refresh is due.
        allowRefresh = true;
        Log.v("allowRefresh", "allowRefresh = true");
    }

    public void refreshItems() {
        ((FeedsFragment) feedsFragment).refresh();
        ((ItemsFragment) itemsFragment).refresh();
        // The flag is cleared only after both fragments have been asked to refresh.
        allowRefresh = false;
    }

    public int getCurrentPagePosition() {
        return currentPagePosition;
    }

    /**
     * Changes only this field, not the pager.
     */
    public void setCurrentPagePosition(int currentPagePosition) {
        this.currentPagePosition = currentPagePosition;
    }

    /**
     * The Otto callback may arrive off the main thread, so the badge update is posted to the UI
     * thread. Only UpdateNotificationCount is handled; other event types are ignored.
     */
    @Subscribe
    public void onEvent(final Event event) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (event.event) {
                    case UpdateNotificationCount:
                        showFeedsCount();
                        break;
                }
            }
        });
    }


    @Override
    public void onBackPressed() {
        // The dialog is not cancelable, so the user must choose. Yes finishes the activity and No
        // only dismisses the dialog.
        final CustomAlertDialog customAlertDialog = new CustomAlertDialog(MainActivity.this, getString(R.string.exit_app), getString(R.string.confirm_exit_msg), getString(R.string.yes), getString(R.string.no));
        customAlertDialog.setCancelable(false);
        customAlertDialog.setCustomAlertDialogInterface(new CustomAlertDialog.CustomAlertDialogInterface() {
            @Override
            public void applyOkAction() {
                finish();
                customAlertDialog.dismiss();
            }

            @Override
            public void applyCancelAction() {
                customAlertDialog.dismiss();
            }
        });

        customAlertDialog.show();
    }

    /**
     * Adds nothing of its own to the saved state beyond what the superclass writes.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


}
