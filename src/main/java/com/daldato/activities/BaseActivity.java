/*
 * Common base for the app's screens. It keeps the platform, category and model maps and the
 * current user in static fields shared by every activity, and gives each instance its own Otto bus
 * and Controller. It wraps each screen's layout in a base layout that carries a loading overlay.
 * onCreate creates the bus and restores the maps from saved state; setContentView binds views and
 * builds the Controller on that bus; onStart fills the maps if needed and registers for events;
 * onStop unregisters. Subclasses must call setContentView after super.onCreate, so that the bus
 * exists when the Controller is built.
 */
package com.daldato.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.daldato.GameFlipperApplication;
import com.daldato.R;
import com.daldato.controller.Controller;
import com.daldato.model.Category;
import com.daldato.model.Model;
import com.daldato.model.Platform;
import com.daldato.model.User;
import com.daldato.utils.GenericUtils;
import com.google.gson.Gson;
import com.squareup.otto.Bus;

import java.util.HashMap;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class BaseActivity extends AppCompatActivity {

    /**
     * Static, so one copy is shared by all activities; keyed by platform id as a string, e.g. "2"
     * for the Playstation entry built in loadData.
     */
    public static HashMap<String, Platform> platforms;
    public static HashMap<String, Model> models;
    /**
     * Keyed by category id as a string; the last constructor argument of each category is the id
     * of its platform.
     */
    public static HashMap<String, Category> categories;
    public static User currentUser;

    /**
     * Locale code read from preferences in onCreate, defaulting to ENGLISH_LOCALE when none is
     * stored.
     */
    public static String lang;

    public static final String ENGLISH_LOCALE = "en";
    public static final String ARABIC_LOCALE = "ar";
    public static final String LOCALE_SHARED_PREFERENCE = "locale";

    /**
     * Display size in pixels, rewritten by every onCreate, so it reflects the most recently
     * created activity.
     */
    public static int SCREEN_WIDTH, SCREEN_HEIGHT;

    /**
     * Rebuilt on every setContentView call, bound to this activity and its bus.
     */
    public Controller controller;
    public Bus bus;

    @Bind(R.id.loading_imageView)
    public ImageView loading;

    @Bind(R.id.main_container_loading)
    public RelativeLayout mainContainerLoading;

    ImageView logo;
    RelativeLayout clickableLayout;
    Typeface toolBarTypeFace;

    /**
     * The three flags clear every existing activity and start login as the root of a new task, so
     * Back cannot return to earlier screens; NEW_TASK also lets a non-activity context start it.
     */
    public static void goToLogin(Context context) {
        Intent intent = new Intent(context, RegisterLoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * Returns the cached user if one is set. Otherwise it parses the JSON stored under key "user"
     * on each call and does not cache the result. An empty or missing value makes Gson return
     * null, and a blank User is returned instead, so callers never receive null.
     */
    public static User getCurrentUser() {

        if (currentUser != null) {
            return currentUser;
        }

        Gson gson = new Gson();
        String userStr = GameFlipperApplication.get().getSharedPreferences().getString("user", "");
        User user = gson.fromJson(userStr, User.class);
        if (user == null)
            user = new User();
        return user;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The bus must exist before setContentView, which passes it to the Controller, and before
        // onStart registers on it.
        bus = new Bus();
        lang = GameFlipperApplication.get().getSharedPreferences().getString(LOCALE_SHARED_PREFERENCE, ENGLISH_LOCALE);
        super.onCreate(savedInstanceState);
        // A non-null bundle means the activity is being recreated, so the stored locale is applied
        // again and the maps saved in onSaveInstanceState are read back; if the process was
        // restarted, the static maps would otherwise be null.
        if (savedInstanceState != null){
            GenericUtils.changeAppLanguage(this, (GameFlipperApplication.get().getSharedPreferences().getString(LOCALE_SHARED_PREFERENCE, ENGLISH_LOCALE)));
            platforms = (HashMap<String, Platform>)savedInstanceState.getSerializable("platforms");
            categories = (HashMap<String,Category>) savedInstanceState.getSerializable("categories");
            models = (HashMap<String,Model>) savedInstanceState.getSerializable("models");

            Log.v("base activity","onCreate save instane not equal null");
        }
        Log.v("base activity", "onCreate");
        // The default display size goes into the static screen fields, e.g. a 1080x1920 screen
        // gives SCREEN_WIDTH 1080 and SCREEN_HEIGHT 1920.
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        SCREEN_WIDTH = size.x;
        SCREEN_HEIGHT = size.y;
        // The font is a per-instance field, so each new activity loads it from assets once.
        if (toolBarTypeFace == null)
            toolBarTypeFace = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");
    }


    @Override
    public void setContentView(@LayoutRes int layoutResID) {

        if (R.layout.activity_base != layoutResID) {
            LinearLayout fullView = (LinearLayout)getLayoutInflater().inflate(R.layout.activity_base, null);
            LinearLayout activityContainer = (LinearLayout) fullView.findViewById(R.id.main_container);
            getLayoutInflater().inflate(layoutResID, activityContainer, true);
            super.setContentView(fullView);

        } else {
            super.setContentView(R.layout.activity_base);
        }


        ButterKnife.bind(this);
        controller = new Controller(this, bus);
    }

    /**
     * Builds the fixed catalogue in memory. It creates five platforms keyed "1" to "5", each with
     * English and Arabic names and colours from resources, then the categories keyed by their ids,
     * then attaches each platform's category array. Category ids are not contiguous: the keys are
     * 2 to 6, 8 to 11, 13 to 15, 21, 22, 24 and 26 to 28, so look them up by key rather than by
     * counting.
     */
    public void loadData() {
        platforms = new HashMap<>();
        Platform xboxPlatform = new Platform(1, "XB", "XBOX","اكس بوكس",R.drawable.xbox_color, R.drawable.xbox, R.drawable.xbox_small);
        xboxPlatform.setColor(getResources().getColor(R.color.colorXbox));
        xboxPlatform.setStartColor(getResources().getColor(R.color.colorXboxEnd));
        xboxPlatform.setEndColor(getResources().getColor(R.color.colorXbox));

        platforms.put("1", xboxPlatform);

        Platform psPlatform = new Platform(2, "PS", "Playstation","بلاي ستيشن",R.drawable.ps_color, R.drawable.ps, R.drawable.ps_small);
        psPlatform.setColor(getResources().getColor(R.color.colorPs));
        psPlatform.setStartColor(getResources().getColor(R.color.colorPsEnd));
        psPlatform.setEndColor(getResources().getColor(R.color.colorPs));

        platforms.put("2", psPlatform);

        Platform nintendoPlatform = new Platform(3, "NT", "Nintendo","نينتندو", R.drawable.nintendo_color, R.drawable.nintendo, R.drawable.nintendo_small);
        nintendoPlatform.setColor(getResources().getColor(R.color.colorSwitch));
        nintendoPlatform.setStartColor(getResources().getColor(R.color.colorNintendoEnd));
        nintendoPlatform.setEndColor(getResources().getColor(R.color.colorSwitch));

        platforms.put("3", nintendoPlatform);

        Platform retroPlatform = new Platform(4, "RC", "Retro Classics","الأجهزة الكلاسيكية", R.drawable.retro_color, R.drawable.retro, R.drawable.retro_small);
        retroPlatform.setColor(getResources().getColor(R.color.colorRetro));
        retroPlatform.setStartColor(getResources().getColor(R.color.colorRetroEnd));
        retroPlatform.setEndColor(getResources().getColor(R.color.colorRetro));

        platforms.put("4", retroPlatform);

        Platform pcPlatform = new Platform(5, "PC", "PC","أجهزة الحاسب الآلي", R.drawable.pc_color, R.drawable.windows, R.drawable.windows_small);
        pcPlatform.setColor(getResources().getColor(R.color.colorWindows));
        pcPlatform.setStartColor(getResources().getColor(R.color.colorPcEnd));
        pcPlatform.setEndColor(getResources().getColor(R.color.colorWindows));

        platforms.put("5", pcPlatform);

        categories = new HashMap<>();
        // The last argument links the category to its platform id, here 1, which is the platform
        // under key "1".
        Category xboxConsoles = new Category(2, "XCON", "Consoles", "أجهزة", "", 1);
        categories.put("2", xboxConsoles);
        Category xboxGames = new Category(3, "XGM", "Games", "أشرطة", "", 1);
        categories.put("3", xboxGames);
        Category xboxAccessories = new Category(4, "XACC", "Accessories", "إكسسوارات", "", 1);
        categories.put("4", xboxAccessories);
        Category xboxLive = new Category(5, "XL", "Xbox Live", "اكس بوكس لايف", "", 1);
        categories.put("5", xboxLive);
        Category xboxLiveGold = new Category(6, "XLG", "Live Gold", "لايف جولد", "", 1);
        categories.put("6", xboxLiveGold);

        Category psConsoles = new Category(8, "PCON", "Consoles", "أجهزة", "", 2);
        categories.put("8", psConsoles);
        Category psGames = new Category(9, "PGM", "Games", "أشرطة", "", 2);
        categories.put("9", psGames);
        Category psAccessories = new Category(10, "PACC", "Accessories", "إكسسوارات", "", 2);
        categories.put("10", psAccessories);
        Category psPlus = new Category(11, "PP", "PlayStation Plus", "بلاي ستيشن بلس", "", 2);
        categories.put("11", psPlus);

        Category nintendoConsoles = new Category(13, "NCON", "Consoles", "أجهزة", "", 3);
        categories.put("13", nintendoConsoles);
        Category nintendoGames = new Category(14, "NGM", "Games", "أشرطة", "", 3);
        categories.put("14", nintendoGames);
        Category nintendoAccessories = new Category(15, "NACC", "Accessories", "إكسسوارات", "", 3);
        categories.put("15", nintendoAccessories);

        Category retroGames = new Category(26, "RGM", "Games", "أشرطة", "", 4);
        categories.put("26", retroGames);
        Category retroHardware = new Category(27, "RHW", "Hardware", "أجهزة كلاسيكية", "", 4);
        categories.put("27", retroHardware);
        Category retroAccessories = new Category(28, "RACC", "Accessories", "إكسسوارات", "", 4);
        categories.put("28", retroAccessories);

        Category pcDesktops = new Category(21, "DSKT", "Desktops", "أجهزة مكتبية", "", 5);
        categories.put("21", pcDesktops);
        Category pcLaptops = new Category(22, "LP", "Laptops", "لاب توب", "", 5);
        categories.put("22", pcLaptops);
        Category pcAccessories = new Category(24, "PCACC", "Accessories", "إكسسوارات", "", 5);
        categories.put("24", pcAccessories);

        // The order in each array is the order the platform receives; it does not come from the
        // map, which has no order.
        Category[] xboxCategoriesArray = new Category[5];
        xboxCategoriesArray[0] = xboxConsoles;
        xboxCategoriesArray[1] = xboxGames;
        xboxCategoriesArray[2] = xboxAccessories;
        xboxCategoriesArray[3] = xboxLive;
        xboxCategoriesArray[4] = xboxLiveGold;

        Category[] psCategoriesArray = new Category[4];
        psCategoriesArray[0] = psConsoles;
        psCategoriesArray[1] = psGames;
        psCategoriesArray[2] = psAccessories;
        psCategoriesArray[3] = psPlus;

        Category[] nintendoCategoriesArray = new Category[3];
        nintendoCategoriesArray[0] = nintendoConsoles;
        nintendoCategoriesArray[1] = nintendoGames;
        nintendoCategoriesArray[2] = nintendoAccessories;

        Category[] retroCategoriesArray = new Category[3];
        retroCategoriesArray[0] = retroGames;
        retroCategoriesArray[1] = retroHardware;
        retroCategoriesArray[2] = retroAccessories;

        Category[] pcCategoriesArray = new Category[3];
        pcCategoriesArray[0] = pcDesktops;
        pcCategoriesArray[1] = pcLaptops;
        pcCategoriesArray[2] = pcAccessories;

        xboxPlatform.setCategories(xboxCategoriesArray);
        psPlatform.setCategories(psCategoriesArray);
        nintendoPlatform.setCategories(nintendoCategoriesArray);
        retroPlatform.setCategories(retroCategoriesArray);
        pcPlatform.setCategories(pcCategoriesArray);

    }
    @Override
    public void onStart() {

        if (platforms == null || categories == null) {
            loadData();
        }

        super.onStart();
        bus.register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        bus.unregister(this);
    }

    /**
     * Saves the shared maps so a recreated activity can restore them in onCreate; a map that is
     * still null is stored as null.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("platforms",platforms);
        outState.putSerializable("categories", categories);
        outState.putSerializable("models",models);
    }

    public void changeWaitingAnimationState(boolean start) {

        if (start && logo.getVisibility() != View.VISIBLE) {
            logo.setVisibility(View.VISIBLE);
            animateLogo();
            clickableLayout.setVisibility(View.VISIBLE);
        } else if (!start) {
            logo.clearAnimation();
            logo.setVisibility(View.GONE);
            clickableLayout.setVisibility(View.GONE);
        }
    }

    private void animateLogo() {

        Animation swang = AnimationUtils.loadAnimation(this, R.anim.logo_animation);

        logo.startAnimation(swang);

    }
    /**
     * Wraps the base context with Calligraphy so its font handling applies to the views this
     * activity inflates.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

}
