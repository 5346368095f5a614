package com.daldato.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.daldato.GameFlipperApplication;
import com.daldato.R;
import com.daldato.activities.BaseActivity;
import com.daldato.activities.RegisterLoginActivity;
import com.daldato.custom.CustomAlertDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;

/**
 * Static helpers for the server calls (connectivity check, error messages), the session (logout),
 * images picked or taken for upload, and a few shared dialogs and views.
 */
public class Utils {

    private static final String TAG = "Utils";

    /**
     * The key of the error reply's body that carries the server status code, for example
     * {"status_code": "E000102"}. It may also hold an array of codes, for example
     * {"status_code": ["E000105", "E000110"]}, and then every message is shown, one a line.
     */
    private static final String STATUS_CODE_KEY = "status_code";

    private static Typeface appTypeface;

    /**
     * True when the device has a connected network.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Tells the user that the request named by title failed, as a toast "title: message". The
     * message is the one ServerStatusCode gives for the status code(s) in the error reply's body;
     * without a code it says that there is no connection, that the server took too long, or
     * (anything else) that an unhandled error happened.
     */
    public static void requestFailed(Context context, String title, VolleyError error) {
        Log.e(TAG, title + " failed", error);

        String message = null;
        if (error != null && error.networkResponse != null) {
            message = getServerErrorMessage(context, error.networkResponse);
        }
        if (message == null) {
            if (error instanceof NetworkError) {
                message = context.getString(R.string.no_connection_error_msg);
            } else if (error instanceof TimeoutError) {
                message = context.getString(R.string.timeout_error_msg);
            } else {
                message = context.getString(R.string.unhandled_error);
            }
        }
        Toast.makeText(context, title + ": " + message, Toast.LENGTH_LONG).show();
    }

    /**
     * The messages for the status code(s) of an error reply, or null when its body is not a JSON
     * object with a status code.
     */
    private static String getServerErrorMessage(Context context, NetworkResponse response) {
        if (response.data == null || response.data.length == 0) {
            return null;
        }
        try {
            String body = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            JSONObject json = new JSONObject(body);
            Object codes = json.opt(STATUS_CODE_KEY);
            if (codes instanceof JSONArray) {
                JSONArray array = (JSONArray) codes;
                StringBuilder messages = new StringBuilder();
                for (int i = 0; i < array.length(); i++) {
                    String code = array.optString(i, "");
                    if (code.length() > 0) {
                        if (messages.length() > 0) {
                            messages.append('\n');
                        }
                        messages.append(ServerStatusCode.getErrorMessage(context, code));
                    }
                }
                return messages.length() > 0 ? messages.toString() : null;
            } else if (codes instanceof String && ((String) codes).length() > 0) {
                return ServerStatusCode.getErrorMessage(context, (String) codes);
            }
        } catch (JSONException | UnsupportedEncodingException e) {
            Log.e(TAG, "error reply without a status code", e);
        }
        return null;
    }

    /**
     * Ends the session on this device: the stored user, token and unread count are removed and
     * logged_in is cleared, so the next start goes to WelcomeActivity. It touches no view, so it
     * may run on any thread.
     */
    public static void doLogout() {
        SharedPreferences.Editor editor = GameFlipperApplication.get().getSharedPreferences().edit();
        editor.putBoolean("logged_in", false);
        editor.remove("token");
        editor.remove("user");
        editor.remove("notification_count");
        editor.commit();
        BaseActivity.currentUser = null;
    }

    /**
     * Asks a logged-out user to register or log in; OK opens RegisterLoginActivity.
     */
    public static void showRegisterDialog(final Context context) {
        final CustomAlertDialog dialog = new CustomAlertDialog(context, context.getString(R.string.register),
                context.getString(R.string.register_to_continue), context.getString(R.string.register),
                context.getString(R.string.cancel));
        dialog.setCustomAlertDialogInterface(new CustomAlertDialog.CustomAlertDialogInterface() {
            @Override
            public void applyOkAction() {
                dialog.dismiss();
                context.startActivity(new Intent(context, RegisterLoginActivity.class));
            }

            @Override
            public void applyCancelAction() {
                // The dialog dismisses itself after this.
            }
        });
        dialog.show();
    }

    /**
     * Gives every tab's title the app font (assets fonts/OpenSans-Regular.ttf). Call it after
     * tabLayout.setupWithViewPager(viewPager), which makes the tabs. Each tab gets as custom view
     * a TextView (id android.R.id.text1, so Tab.setText still reaches it) that copies the size,
     * colours, caps and line limits of the tab's own title and uses the app font. TabLayout
     * restyles its own title view whenever a title is set, which would drop the font; it leaves a
     * custom view alone.
     */
    public static void applyFontedTab(Activity activity, ViewPager viewPager, TabLayout tabLayout) {
        if (appTypeface == null) {
            appTypeface = Typeface.createFromAsset(activity.getApplicationContext().getAssets(),
                    "fonts/OpenSans-Regular.ttf");
        }
        // The first child of a TabLayout holds one view per tab, in tab order.
        ViewGroup tabStrip = (ViewGroup) tabLayout.getChildAt(0);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab == null || tab.getCustomView() != null) {
                continue;
            }
            TextView title = new TextView(activity);
            title.setId(android.R.id.text1);
            title.setGravity(Gravity.CENTER);
            TextView defaultTitle = i < tabStrip.getChildCount() ? findTextView(tabStrip.getChildAt(i)) : null;
            if (defaultTitle != null) {
                title.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTitle.getTextSize());
                title.setTextColor(defaultTitle.getTextColors());
                title.setTransformationMethod(defaultTitle.getTransformationMethod());
                title.setMaxLines(defaultTitle.getMaxLines());
                title.setEllipsize(defaultTitle.getEllipsize());
            } else if (tabLayout.getTabTextColors() != null) {
                title.setTextColor(tabLayout.getTabTextColors());
            }
            title.setTypeface(appTypeface);
            title.setText(tab.getText());
            tab.setCustomView(title);
        }
    }

    private static TextView findTextView(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView textView = findTextView(group.getChildAt(i));
                if (textView != null) {
                    return textView;
                }
            }
        }
        return null;
    }

    /**
     * Decodes the JPEG at path and turns it upright as its EXIF orientation says. Null when the
     * file cannot be decoded.
     */
    public static Bitmap rotate(String path) throws java.io.IOException {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return null;
        }
        ExifInterface exif = new ExifInterface(path);
        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

        Matrix matrix = new Matrix();
        switch (orientation) {
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                matrix.setScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.setRotate(180);
                break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                matrix.setScale(1, -1);
                break;
            case ExifInterface.ORIENTATION_TRANSPOSE:
                matrix.setRotate(90);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.setRotate(90);
                break;
            case ExifInterface.ORIENTATION_TRANSVERSE:
                matrix.setRotate(-90);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                matrix.setRotate(-90);
                break;
            default:
                return bitmap;
        }
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }

    /**
     * The file extension of the content at uri ("jpg", "png", ...), taken from its MIME type, or
     * from the uri itself when the resolver knows no type.
     */
    public static String getFileType(Context context, Uri uri) {
        String mimeType = context.getContentResolver().getType(uri);
        if (mimeType != null) {
            String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
            if (extension != null) {
                return extension;
            }
        }
        return MimeTypeMap.getFileExtensionFromUrl(uri.toString());
    }

    /**
     * The stack trace of e as text.
     */
    public static String printStackTrace(Exception e) {
        StringWriter writer = new StringWriter();
        e.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
