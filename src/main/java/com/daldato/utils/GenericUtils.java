package com.daldato.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.daldato.GameFlipperApplication;
import com.daldato.R;
import com.daldato.activities.BaseActivity;
import com.daldato.activities.MainActivity;
import com.daldato.activities.ProfileActivity;
import com.daldato.activities.SplashActivity;
import com.daldato.model.User;
import com.google.gson.Gson;

import java.util.Locale;

/**
 * Static helpers for the app language (English or Arabic), input checks, the keyboard, profiles,
 * invitations and list heights.
 */
public class GenericUtils {

    /**
     * Passwords need at least this many characters, as the server asks.
     */
    private static final int MIN_PASSWORD_LENGTH = 6;

    /**
     * Applies the language lang ("en" or "ar") to the resources of context and of the
     * application, with its layout direction (right to left for Arabic). Views inflated after the
     * call show that language.
     */
    public static void changeAppLanguage(Context context, String lang) {
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        updateResources(context.getResources(), locale);
        Resources appResources = context.getApplicationContext().getResources();
        if (appResources != context.getResources()) {
            updateResources(appResources, locale);
        }
    }

    private static void updateResources(Resources resources, Locale locale) {
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /**
     * Switches the app between English and Arabic: the new language is stored and applied, and
     * the activity is shown again in it (the main screen, through the app's start).
     */
    public static void changeLanguage(Activity activity) {
        SharedPreferences preferences = GameFlipperApplication.get().getSharedPreferences();
        String current = preferences.getString(BaseActivity.LOCALE_SHARED_PREFERENCE, BaseActivity.ENGLISH_LOCALE);
        String lang = BaseActivity.ARABIC_LOCALE.equals(current) ? BaseActivity.ENGLISH_LOCALE : BaseActivity.ARABIC_LOCALE;
        preferences.edit().putString(BaseActivity.LOCALE_SHARED_PREFERENCE, lang).commit();
        BaseActivity.lang = lang;
        changeAppLanguage(activity, lang);
        if (activity instanceof MainActivity) {
            // The main screen starts over through SplashActivity, as it does when it is restored.
            activity.startActivity(new Intent(activity, SplashActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            activity.finish();
        } else {
            activity.recreate();
        }
    }

    /**
     * The locale of the app language that is stored ("en" when none is).
     */
    public static Locale getLocale() {
        return new Locale(GameFlipperApplication.get().getSharedPreferences()
                .getString(BaseActivity.LOCALE_SHARED_PREFERENCE, BaseActivity.ENGLISH_LOCALE));
    }

    /**
     * The distance in kilometres as shown to the user, with one decimal, for example "2.5 km".
     * Empty when the distance is unknown (NaN: the server sent none).
     */
    public static String getDistanceString(double distance, Context context) {
        if (Double.isNaN(distance) || Double.isInfinite(distance)) {
            return "";
        }
        return context.getString(R.string.distance_km, String.format(Locale.ENGLISH, "%.1f", distance));
    }

    /**
     * Hides the soft keyboard of the activity's window.
     */
    public static void hideSoftKeyBoard(Activity activity) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * A password is valid with at least 6 characters (the server's rule, whose errors are
     * pass_must_be_lst_6ch and new_pass_must_be_6_chr_min).
     */
    public static boolean isValidPassword(String password) {
        return password != null && password.length() >= MIN_PASSWORD_LENGTH;
    }

    /**
     * A phone number is valid when, trimmed, it is 8 to 15 digits with an optional leading "+".
     * The server strips the "+" and wants digits only.
     */
    public static boolean isValidPhone(String phone) {
        return phone != null && phone.trim().matches("\\+?[0-9]{8,15}");
    }

    /**
     * Opens ProfileActivity on user, as the current user's own profile when it is the logged-in
     * user. Nothing happens for a null user.
     */
    public static void openProfile(User user, Context context) {
        if (user == null) {
            return;
        }
        boolean isCurrentUser = GameFlipperApplication.get().getSharedPreferences().getBoolean("logged_in", false)
                && user.getId() == BaseActivity.getCurrentUser().getId();
        Intent intent = new Intent(context, ProfileActivity.class);
        intent.putExtra(ProfileActivity.CURRENT_USER_INTENT_EXTRA, isCurrentUser);
        intent.putExtra(ProfileActivity.USER_STRING_INTENT_EXTRA, new Gson().toJson(user));
        context.startActivity(intent);
    }

    /**
     * Lets the user send message (the invitation, with the invite code) through an app of their
     * choice; title heads the chooser. The result comes back to the activity under requestCode.
     * extra is not used: the only caller passes null.
     */
    public static void sendInvitation(Activity activity, int requestCode, String title, String message, Object extra) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, message);
        sendIntent.setType("text/plain");
        Intent chooser = Intent.createChooser(sendIntent, title);
        activity.startActivityForResult(chooser, requestCode);
    }

    /**
     * Sets the list's height to that of all its rows and dividers, so that it shows every row
     * inside a scrolling parent. The rows are measured from the adapter, so this may be
     * called before notifyDataSetChanged.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int width = listView.getWidth() - listView.getPaddingLeft() - listView.getPaddingRight();
        int widthSpec = width > 0
                ? View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, listView);
            if (row.getLayoutParams() == null) {
                row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            row.measure(widthSpec, heightSpec);
            totalHeight += row.getMeasuredHeight();
        }
        if (adapter.getCount() > 1) {
            totalHeight += listView.getDividerHeight() * (adapter.getCount() - 1);
        }
        totalHeight += listView.getPaddingTop() + listView.getPaddingBottom();

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight;
        listView.setLayoutParams(params);
    }
}
