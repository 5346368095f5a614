/*
 * Wraps each server call the app makes in one method. Each method checks connectivity, shows a
 * progress dialog where the call needs one, builds a CustomRequest with form parameters (or, for
 * saving interests, a CustomJsonObjectRequest with a JSON body), and adds it to the
 * application-wide Volley queue. Responses are turned into model objects by JsonParser and handed
 * to screens as Event objects on the Otto bus; a payload is either a single object or a List whose
 * order subscribers rely on. Failures go to Utils.requestFailed with an action label. Some results
 * are also kept in the application's SharedPreferences: the logged-in user as JSON, the token, the
 * city list and the unread notification count. Login is a two-step chain: the login response
 * triggers getUnreadNotifCount, and only that second response closes the dialog and posts
 * UserLoginOk.
 */
package com.daldato.server;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.daldato.GameFlipperApplication;
import com.daldato.Parser.JsonParser;
import com.daldato.R;
import com.daldato.activities.BaseActivity;
import com.daldato.activities.SplashActivity;
import com.daldato.activities.WelcomeActivity;
import com.daldato.custom.CustomProgress;
import com.daldato.event.Event;
import com.daldato.event.EventType;
import com.daldato.model.Category;
import com.daldato.model.Conversation;
import com.daldato.model.Item;
import com.daldato.model.ItemComment;
import com.daldato.model.ItemFilter;
import com.daldato.model.ItemInventory;
import com.daldato.model.Message;
import com.daldato.model.Model;
import com.daldato.model.News;
import com.daldato.model.Notification;
import com.daldato.model.Pagination;
import com.daldato.model.Platform;
import com.daldato.model.SubCategory;
import com.daldato.model.User;
import com.daldato.receiver.NotificationReceiver;
import com.daldato.utils.Constants;
import com.daldato.utils.Utils;
import com.google.gson.Gson;
import com.squareup.otto.Bus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances keep no per-request state. Each call builds a fresh request whose listeners capture
 * the arguments they need, so several calls can be in flight at once. All of them share the one
 * dialog, and the first call to finish closes it for the rest.
 */
public class ServerApiProvider {

    /**
     * Used for the connectivity check, toasts, string lookups, starting activities and sending
     * broadcasts. getModels also casts it to a specific activity.
     */
    private Context context;
    /**
     * Stays null unless the context is a BaseActivity. From any other context, only methods that
     * never call show or dismiss can be used, such as updateFcmId and the barcode overload of
     * getItemInventories.
     */
    private CustomProgress loading;
    /**
     * Every success result is posted here. Screens subscribe by EventType instead of passing
     * callbacks into this class.
     */
    private Bus bus;
    /**
     * Comes from the application object, so every provider instance feeds the same queue.
     */
    private RequestQueue requestQueue;

    public ServerApiProvider(Context context, Bus bus) {
        this.context = context;
        this.bus = bus;
        // The dialog is bound to the activity, so one provider per activity is expected. Another
        // context (FcmIdReceiver's) has no dialog, and its calls must not show one.
        if (context instanceof BaseActivity) this.loading = new CustomProgress((BaseActivity) context);
        this.requestQueue = GameFlipperApplication.get().getRequestQueue();
    }

    /**
     * Nothing is sent unless the user already has a non-empty FCM id; otherwise only a toast
     * appears. The password, fcmid and Constants.MOBILE_LOGIN_TYPE are always sent.
     */
    public void login(final User user) {
        if (Utils.isNetworkAvailable(context)) {
            if (user.getFcmId() != null && user.getFcmId().length() != 0) {
                loading.show();
                Map<String, String> jsonParams = new HashMap<String, String>();
                // The mobile goes out only when it is non-empty, with every '+' removed and then
                // trimmed, so " +123 " becomes "123".
                if (!user.getMobile().equals(null) && !user.getMobile().equals("")) {
                    jsonParams.put("mobile", user.getMobile().replace("+", "").trim());
                }
                jsonParams.put("password", user.getPassword());
                jsonParams.put("src", Constants.MOBILE_LOGIN_TYPE);
                jsonParams.put("fcmid", user.getFcmId());

                CustomRequest jsObjRequest = new CustomRequest(
                        Request.Method.POST, Constants.BASE_URL + "login",
                        jsonParams,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                JSONObject data = response.optJSONObject("data");
                                // A response without a data object counts as a failed login: the
                                // else branch closes the dialog and shows a toast, and no event is
                                // posted.
                                if (data != null) {
                                    // Writes the server values into the same User object the
                                    // caller passed in. Missing keys fall back to the opt
                                    // defaults: 0 for ints, NaN for doubles and an empty string
                                    // for strings.
                                    user.setId(data.optInt("id"));
                                    user.setUserName(data.optString("user_name"));
                                    user.setName(data.optString("name"));
                                    user.setMobile(data.optString("mobile"));
                                    user.setAge(data.optInt("age"));
                                    user.setBadge(data.optDouble("badge"));
                                    user.setBadgeName(data.optString("badge_name"));
                                    user.setRate(data.optDouble("rate"));
                                    user.setUserImage(data.optString("image_url"));
                                    // The token is read from the top level of the response, beside
                                    // data, not from inside data.
                                    user.setToken(response.optString("token"));
                                    user.setLatitude(data.optDouble("latitude"));
                                    user.setLongitude(data.optDouble("longitude"));
                                    user.setLocation(data.optString("location"));
                                    user.setCityName(data.optString("city"));
                                    user.setCountryName(data.optString("country"));


                                    // Three keys go out in one commit: logged_in, token and the
                                    // whole user as JSON. commit writes synchronously, so they are
                                    // stored before the follow-up count request is queued.
                                    SharedPreferences.Editor editor = GameFlipperApplication.get().getSharedPreferences().edit();
                                    editor.putBoolean("logged_in", true);
                                    editor.putString("token", user.getToken());
                                    // Storing the User object as json String
                                    Gson gson = new Gson();
                                    String userStr = gson.toJson(user);
                                    editor.putString("user", userStr);
                                    editor.commit();
                                    // the loading is dismissed once the unread count arrives
                                    getUnreadNotifCount(user);

                                } else {
                                    loading.dismiss();
                                    Toast.makeText(context, R.string.login_problem, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading.dismiss();
                        // The dialog is closed first, then Utils.requestFailed receives the login
                        // label and the Volley error.
                        Utils.requestFailed(context, context.getString(R.string.login), error);

                    }
                });


                // Volley performs the request in the background, so login returns at once and its
                // result arrives later through the listeners above.
                requestQueue.add(jsObjRequest);
            } else {
                Toast.makeText(context, R.string.problem_in_firebase, Toast.LENGTH_SHORT).show();
            }

        } else {
            Toast.makeText(context, R.string.no_connection_error_msg, Toast.LENGTH_LONG).show();

        }

    }

    /**
     * Registration sends the mobile unconditionally, so the user must have a non-null mobile. The
     * '+' is stripped the same way as in login. invite_code is included only when it is non-empty.
     */
    public void register(final User user) {
        if (Utils.isNetworkAvailable(context)) {
            if (user.getFcmId() != null && user.getFcmId().length() != 0) {
                loading.show();
                Map<String, String> jsonParams = new HashMap<String, String>();
                jsonParams.put("name", user.getName());
                jsonParams.put("mobile", user.getMobile().replace("+", "").trim());
                jsonParams.put("password", user.getPassword());
                // A double joined with "" gives its Java text form: 24.5 becomes "24.5" and 0.0
                // becomes "0.0".
                jsonParams.put("latitude", user.getLatitude() + "");
                jsonParams.put("longitude", user.getLongitude() + "");
                jsonParams.put("fcmid", user.getFcmId());
                if (user.getInviteCode() != null && user.getInviteCode().length() > 0) {
                    jsonParams.put("invite_code", user.getInviteCode());
                }

                CustomRequest jsObjRequest = new CustomRequest(
                        Request.Method.POST, Constants.BASE_URL + "users",
                        jsonParams,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                // Unlike login, the dialog is closed before the payload is
                                // checked, so both branches below leave it closed.
                                loading.dismiss();
                                JSONObject data = response.optJSONObject("data");
                                if (data != null) {
                                    user.setId(data.optInt("id"));
                                    user.setUserName(data.optString("user_name"));
                                    user.setName(data.optString("name"));
                                    user.setMobile(data.optString("mobile"));
                                    user.setAge(data.optInt("age"));
                                    user.setBadge(data.optDouble("badge"));
                                    user.setBadgeName(data.optString("badge_name"));
                                    user.setRate(data.optDouble("rate"));
                                    user.setUserImage(data.optString("image_url"));

                                    // Nothing is saved to preferences and no token is read here.
                                    // The event carries the same User, now holding the server's
                                    // fields.
                                    bus.post(Event.Simple(EventType.UserRegisterOk, null, user));
                                } else {
                                    Toast.makeText(context, R.string.login_problem, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading.dismiss();
                        Utils.requestFailed(context, context.getResources().getString(R.string.register), error);

                    }
                });

                requestQueue.add(jsObjRequest);
            } else {
                Toast.makeText(context, R.string.problem_in_firebase, Toast.LENGTH_SHORT).show();
            }

        } else {
            Toast.makeText(context, R.string.no_connection_error_msg, Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Tells the server only. This method clears no stored preferences; on success it posts
     * UserLogoutOk with no payload.
     */
    public void logout() {
        if (Utils.isNetworkAvailable(context)) {
            loading.show();

            CustomRequest jsObjRequest = new CustomRequest(
                    Request.Method.GET, Constants.BASE_URL + "logout",
                    null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            loading.dismiss();
                            bus.post(Event.Simple(EventType.UserLogoutOk, null, null));
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    loading.dismiss();
                    Utils.requestFailed(context, context.getResources().getString(R.string.logout), error);

                }
            });

            requestQueue.add(jsObjRequest);
        } else {
            Toast.makeText(context, R.string.no_connection_error_msg, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The OTP must be non-null; it is stripped of '+' and trimmed like a phone number. Success
     * always posts UserVerifyAccountOk with the caller's User: filled from data when data is
     * present, and unchanged when data, or the whole response, is null.
     */
    public void verifyAccount(final User user) {
        if (Utils.isNetworkAvailable(context)) {
            loading.show();
            Map<String, String> jsonParams = new HashMap<String, String>();
            jsonParams.put("otp", user.getOtp().replace("+", "").trim());

            CustomRequest jsObjRequest = new CustomRequest(
                    Request.Method.POST, Constants.BASE_URL + "users/account-activation-otp",
                    jsonParams,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            loading.dismiss();
                            if (response != null) {
                                JSONObject data = response.optJSONObject("data");
                                if (data != null) {
                                    user.setId(data.optInt("id"));
                                    user.setUserName(data.optString("user_name"));
                                    user.setName(data.optString("name"));
                                    user.setMobile(data.optString("mobile"));
                                    user.setAge(data.optInt("age"));
                                    user.setBadge(data.optDouble("badge"));
                                    user.setBadgeName(data.optString("badge_name"));
                                    user.setRate(data.optDouble("rate"));
                                    user.setUserImage(data.optString("image_url"));
                                    // The token is set on the object only. Unlike login, nothing
                                    // is written to preferences here.
                                    user.setToken(response.optString("token"));
                                }

                                bus.post(Event.Simple(EventType.UserVerifyAccountOk, null, user));
                            } else {
                                bus.post(Event.Simple(EventType.UserVerifyAccountOk, null, user));

                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    loading.dismiss();
                    Utils.requestFailed(context, context.getResources().getString(R.string.verify_your_account), error);

                }
            });

            requestQueue.add(jsObjRequest);
        } else {
            Toast.makeText(context, R.string.no_connection_error_msg, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The mobile is sent exactly as stored, without the '+' stripping that login applies. Success
     * posts the same User back unchanged.
     */
    public void sendVerificationCode(final User user) {

        if (Utils.isNetworkAvailable(context)) {
            loading.show();
            Map<String, String> jsonParams = new HashMap<String, String>();
            jsonParams.put("mobile", user.getMobile());

            CustomRequest jsObjRequest = new CustomRequest(
                    Request.Method.POST, Constants.BASE_URL + "forgot-password-code",
                    jsonParams,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            loading.dismiss();
                            bus.post(Event.Simple(EventType.UserSendVerificationCodeOk, null, user));
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    loading.dismiss();
                    Utils.requestFailed(context, context.getResources().getString(R.string.verify_your_account), error);

                }
            });

            requestQueue.add(jsObjRequest);
        } else {
            Toast.makeText(context, R.string.no_connection_error_msg, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The OTP is cleaned as in verifyAccount, and the new password goes beside it. Success posts
     * UserResetPasswordOk with no payload.
     */
    public void resetPassword(User user) {
        if (Utils.isNetworkAvailable(context)) {
            loading.show();
            Map<String, String> jsonParams = new HashMap<String, String>();
            jsonParams.put("otp", user.getOtp().replace("+", "").trim());
            jsonParams.put("password", user.getPassword());

            CustomRequest jsObjRequest = new CustomRequest(
                    Request.Method.POST, Constants.BASE_URL + "reset-password",
                    jsonParams,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            loading.dismiss();
                            bus.post(Event.Simple(EventType.UserResetPasswordOk, null, null));
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    loading.dismiss();
                    Utils.requestFailed(context, context.getString(R.string.change_your_password), error);

                }
            });

            requestQueue.add(jsObjRequest);
        } else {
            Toast.makeText(context, R.string.no_connection_error_msg, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Posts GetItemListOk with a three-element list: index 0 is the filter that was asked for, 1
     * the parsed items, 2 the pagination. Subscribers read the list by position, so that order
     * must stay. Returning the filter lets a subscriber match each answer to the request that
     * produced it.
     */
    public void getItemList(final ItemFilter filter) {
        if (Utils.isNetworkAvailable(context)) {
            loading.show();
            String url = getItemListParametrizedUrl(filter, Constants.BASE_URL + "items");
            Log.v("url", url);
            CustomRequest jsObjRequest = new CustomRequest(
                    Request.Method.GET, url, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            loading.dismiss();
                            Pagination pagination = JsonParser.parseGetItemListPagination(response);
                            ArrayList<Item> items = JsonParser.parseGetItemList(response, filter);
                            List<Object> data = new ArrayList<>();
                            data.add(filter);
                            data.add(items);
                            data.add(pagination);
                            bus.post(Event.Simple(EventType.GetItemListOk, null, data));
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    loading.dismiss();
                    Utils.requestFailed(context, context.getString(R.string.get_items_list), error);
                }
            });

            requestQueue.add(jsObjRequest);
        } else {
            Toast.makeText(context, R.string.no_connection_error_msg, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Only page is always present. Every other parameter is added when set: null means unset for
     * objects, and -1 means unset for seller rate and both price bounds. Example: page 2, name
     * "fifa 19", price_to 300 and everything else unset gives
     * items?page=2&name=fifa%2019&price_to=300.
     */
    private String getItemListParametrizedUrl(ItemFilter filter, String url) {
        String urlWithParameters = url;

        urlWithParameters = urlWithParameters + "?page=" + filter.getPage();
        if (filter.getItemName() != null) {
            // Free-text values (name, city) go through Uri.encode. Ids, codes and numbers are
            // appended as they are.
            urlWithParameters = urlWithParameters + "&name=" + Uri.encode(filter.getItemName());
        }
        if (filter.getPlatform() != null) {
            urlWithParameters = urlWithParameters + "&platform_id=" + filter.getPlatform().getPlatformId();
        }
        // Model ids and sub-category ids are strings on the filter and are appended exactly as the
        // filter returns them, without encoding.
        if (filter.getModelIds() != null) {
            urlWithParameters = urlWithParameters + "&platform_model_ids=" + filter.getModelIds();
        }
        if (filter.getCategory() != null) {
            urlWithParameters = urlWithParameters + "&category_id=" + filter.getCategory().getCategoryId();
        }

        if (filter.getSubCategoryIds() != null) {
            urlWithParameters = urlWithParameters + "&sub_category_ids=" + filter.getSubCategoryIds();
        }

        if (filter.getCity() != null) {
            urlWithParameters = urlWithParameters + "&city_name=" + Uri.encode(filter.getCity().getName());
        }

        // Only -1 is skipped, so a seller rate of 0 is sent as &seller_rate=0.
        if (filter.getSellerRate() != -1) {
            urlWithParameters = urlWithParameters + "&seller_rate=" + filter.getSellerRate();
        }

        if (filter.getPriceFrom() != -1) {
            urlWithParameters = urlWithParameters + "&price_from=" + filter.getPriceFrom();
        }

        if (filter.getPriceTo() != -1) {
            urlWithParameters = urlWithParameters + "&price_to=" + filter.getPriceTo();
        }

        // A null item type code and an empty one are both left out.
        if (filter.getItemTypeCode() != null && !filter.getItemTypeCode().equals("")) {
            urlWithParameters = urlWithParameters + "&item_type_code=" + filter.getItemTypeCode();
        }
        if (filter.getLatitude() != null) {
            urlWithParameters = urlWithParameters + "&latitude=" + filter.getLatitude();
        }
        if (filter.getLongitude() != null) {
            urlWithParameters = urlWithParameters + "&longitude=" + filter.getLongitude();
        }

        // The parameter is added only when the flag is true, so the ternary always yields
        // Constants.ACCEPT_SWAP. A false flag adds no accept_swap parameter at all.
        if (filter.isAcceptSwap()) {
            urlWithParameters = urlWithParameters + "&accept_swap=" + ((filter.isAcceptSwap()) ? Constants.ACCEPT_SWAP : Constants.NOT_ACCEPT_SWAP);
        }

        // A null sort field leaves sorting to the server.
        if (filter.getSortFieldName() != null) {
            urlWithParameters = urlWithParameters + "&sort_field_name=" + filter.getSortFieldName();
        }


        return urlWithParameters;
    }

    /**
     * Runs without a dialog. On success it opens WelcomeActivity and finishes the context through
     * a cast to SplashActivity, so the provider must have been built on that activity. On failure
     * the current screen stays and only requestFailed runs.
     */
    public void getModels() {
        if (Utils.isNetworkAvailable(context)) {
            CustomRequest jsObjRequest = new CustomRequest(
                    Request.Method.GET, Constants.BASE_URL + "platform-models",
                    null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            JsonParser.parseGetPlatformModelsList(response);

                            Intent i = new Intent(context, WelcomeActivity.class);
                            context.startActivity(i);
                            ((SplashActivity) context).finish();
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Utils.requestFailed(context, context.getString(R.string.get_models_list), error);
                }
            });

            requestQueue.add(jsObjRequest);
        } else {
            Toast.makeText(context, R.string.no_connection_error_msg, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Parameters come from getJsonParamsOfAddItem. That helper may toast about a missing model or
     * category but still returns a map, so the request goes out with those keys absent. Success
     * posts AddNewItemOk with no payload.
     */
    public void addItem(final Item item) {
        if (Utils.isNetworkAvailable(context)) {
            loading.show();
            HashMap<String, String> jsonParams = getJsonParamsOfAddItem(item);

            CustomRequest jsObjRequest = new CustomRequest(
                    Request.Method.POST, Constants.BASE_URL + "items",
                    jsonParams,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            loading.dismiss();
                            bus.post(Event.Simple(EventType.AddNewItemOk, null, null));
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    loading.dismiss();
                    Utils.requestFailed(context, context.getString(R.string.add_item), error);
                }
            });

            requestQueue.add(jsObjRequest);
        } else {
            Toast.makeText(context, R.string.no_connection_error_msg, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Success posts the ItemComment object that was passed in, not a copy parsed from the
     * response.
     */
    public void addComment(final ItemComment itemComment) {
        if (Utils.isNetworkAvailable(context)) {
            loading.show();
            HashMap<String, String> jsonParams = getJsonParamsOfAddComment(itemComment);

            CustomRequest jsObjRequest = new CustomRequest(
                    Request.Method.POST, Constants.BASE_URL + "item-comments",
                    jsonParams,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            loading.dismiss();
                            bus.post(Event.Simple(EventType.AddItemCommentOk, null, itemComment));
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    loading.dismiss();
                    Utils.requestFailed(context, context.getString(R.string.add_item_comment), error);
                }
            });

            requestQueue.add(jsObjRequest);
        } else {
            Toast.makeText(context, R.string.no_connection_error_msg, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * itemComment.getItem() must be non-null, because its id is read without a check.
     */
    private HashMap<String, String> getJsonParamsOfAddComment(ItemComment itemComment) {
        HashMap<String, String> jsonParams = new HashMap<>();

        jsonParams.put("content", itemComment.getComment());
        jsonParams.put("item_id", (itemComment.getItem().getItemId()) + "");

        return jsonParams;
    }

    /**
     * Builds form fields for both new and renewed items. Plural fields take priority: getNames
     * over getItemName, and getPrices over getItemPrice. getItemType() must be non-null, since its
     * code is read unconditionally further down.
     */
    private HashMap<String, String> getJsonParamsOfAddItem(Item item) {
        HashMap<String, String> jsonParams = new HashMap<>();

        // An item that has an id already is renewed by the server, not posted again.
        if (item.getItemId() > 0)
            jsonParams.put("item_id", (item.getItemId()) + "");
        if (item.getItemPlatform() != null)
            jsonParams.put("platform_id", (item.getItemPlatform().getPlatformId()) + "");
        // A missing model or category only shows a toast. The key is left out and the method
        // carries on building the map.
        if (item.getItemModel() != null)
            jsonParams.put("platform_model_id", (item.getItemModel().getModelId()) + "");
        else {
            Toast.makeText(context, R.string.must_select_model, Toast.LENGTH_SHORT).show();
        }
        // The inventory ids are sent only when the text is non-empty.
        if (item.getInventories() != null && item.getInventories().length() > 0) {
            jsonParams.put("item_inventory_id", item.getInventories());
        }
        if (item.getNames() != null && item.getNames().length() > 0) {
            jsonParams.put("name", item.getNames());
        } else if (item.getItemName() != null && item.getItemName().length() > 0) {
            jsonParams.put("name", item.getItemName());
        }
        if (item.getItemCategory() != null)
            jsonParams.put("category_id", (item.getItemCategory().getCategoryId()) + "");
        else {
            Toast.makeText(context, R.string.must_select_category, Toast.LENGTH_SHORT).show();

        }
        // An offer sends a single price: getPrices when non-empty, otherwise getItemPrice when it
        // is above zero. A zero price with no price text sends no price key.
        if (item.getItemType().getItemTypeCode().equals(Constants.ITEM_TYPE_CODE_OFFER)) {
            if (item.getPrices() != null && item.getPrices().length() > 0) {
                jsonParams.put("price", item.getPrices());
            } else if (item.getItemPrice() > 0) {
                jsonParams.put("price", (item.getItemPrice()) + "");
            }
        }
        // A need sends a range, and either bound is dropped when it is -1. For example, a lower
        // bound of 100 with an upper bound of -1 sends only price_from.
        if (item.getItemType().getItemTypeCode().equals(Constants.ITEM_TYPE_CODE_NEED)) {
            if (item.getItemPriceFrom() != -1)
                jsonParams.put("price_from", (item.getItemPriceFrom()) + "");
            if (item.getItemPriceTo() != -1)
                jsonParams.put("price_to", (item.getItemPriceTo()) + "");
        }
        // These four keys are written for every item. show_phone_number is "1" or "0", and
        // accept_swap uses the two Constants values.
        jsonParams.put("description", item.getItemDescription());
        jsonParams.put("item_type_code", item.getItemType().getItemTypeCode());
        jsonParams.put("show_phone_number", ((item.isShowPhoneNumber()) ? "1" : "0"));
        jsonParams.put("accept_swap", ((item.isAcceptSwap()) ? Constants.ACCEPT_SWAP : Constants.NOT_ACCEPT_SWAP));

        // Images become numbered keys starting at 1: a list of three strings gives item_image_1,
        // item_image_2 and item_image_3, each holding its string as is.
        ArrayList<String> itemsImages = item.getImages();
        if (itemsImages != null && itemsImages.size() > 0) {

            for (int i = 0; i < itemsImages.size(); i++) {
                jsonParams.put("item_image_" + (i + 1), itemsImages.get(i));
            }
        }
        return jsonParams;
    }

    /**
     * Platform and model are required up front, or only a toast is shown. Without a category the
     * look-up runs over all categories.
     */
    public void getItemInventories(Platform itemPlatform, Model itemModel,
                                   Category selectedCategory, String inventoryNo) {
        if (itemPlatform != null && itemModel != null) {
            if (Utils.isNetworkAvailable(context)) {
                loading.show();
                // Builds the URL through the overload that takes platform, model, category and
                // name, after the null check above.
                String url = getItemInvListParametrizedUrl(itemPlatform, itemModel, selectedCategory, inventoryNo, Constants.BASE_URL + "item-inventories");
                CustomRequest jsObjRequest = new CustomRequest(
                        Request.Method.GET, url, null,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                loading.dismiss();
                                // The parsed list is posted as the event payload directly.
                                ArrayList<ItemInventory> itemInventories = JsonParser.parseGetItemInventoriesList(response);

                                bus.post(Event.Simple(EventType.GetItemInventoriesOk, null, itemInventories));
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading.dismiss();
                        Utils.requestFailed(context, context.getString(R.string.get_inventories_list), error);
                    }
                });

                requestQueue.add(jsObjRequest);
            } else {
                Toast.makeText(context, R.string.no_connection_error_msg, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(context, R.string.should_select_platform_and_model, Toast.LENGTH_LONG).show();

        }
    }

    /**
     * The barcode look-up runs without the dialog. It posts its own event type,
     * GetItemInventoriesByBarcodeOk, so subscribers can tell it apart from the manual search. Its
     * error label reuses get_models_list.
     */
    public void getItemInventories(String barCode) {
        if (Utils.isNetworkAvailable(context)) {
            String url = getItemInvListParametrizedUrl(barCode, Constants.BASE_URL + "item-inventories");
            CustomRequest jsObjRequest = new CustomRequest(
                    Request.Method.GET, url, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            ArrayList<ItemInventory> itemInventories = JsonParser.parseGetItemInventoriesList(response);
                            bus.post(Event.Simple(EventType.GetItemInventoriesByBarcodeOk, null, itemInventories));
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Utils.requestFailed(context, context.getString(R.string.get_models_list), error);

                }
            });

            requestQueue.add(jsObjRequest);
        } else {
            Toast.makeText(context, R.string.no_connection_error_msg, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Platform and model are dereferenced right away, so both must be non-null; the public
     * overload checks this before calling. Example: platform 1, model 4, no category and name
     * "abc" gives item-inventories?platform_id=1&platform_model_id=4&name=abc.
     */
    private String getItemInvListParametrizedUrl(Platform itemPlatform, Model itemModel, Category category, String inventoryNo, String url) {
        String urlWithParameters = url;

        urlWithParameters = urlWithParameters + "?platform_id=" + itemPlatform.getPlatformId();
        urlWithParameters = urlWithParameters + "&platform_model_id=" + itemModel.getModelId();
        if (category != null)
            urlWithParameters = urlWithParameters + "&category_id=" + category.getCategoryId();
        urlWithParameters = urlWithParameters + "&name=" + Uri.encode(inventoryNo);

        return urlWithParameters;
    }

    /**
     * The barcode is the only parameter and is appended as it is.
     */
    private String getItemInvListParametrizedUrl(String barCode, String url) {
        String urlWithParameters = url;
        urlWithParameters = urlWithParameters + "?barcode=" + barCode;

        return urlWithParameters;
    }

    /**
     * Same flow, same GetItemListOk event and same payload order as getItemList; only the URL
     * differs, and it is chosen by the filter's list type. Because both methods post the same
     * event, subscribers tell them apart by the filter in slot 0.
     */
    public void getUserItemList(final ItemFilter filter) {
        if (Utils.isNetworkAvailable(context)) {
            loading.show();
            // Only the base URL is passed, because the path is picked inside from the list type.
            String url = getUserItemListParametrizedUrl(filter, Constants.BASE_URL);
            Log.v("url", url);
            CustomRequest jsObjRequest = new CustomRequest(
                    Request.Method.GET, url, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            loading.dismiss();
                            Pagination pagination = JsonParser.parseGetItemListPagination(response);
                            ArrayList<Item> items = JsonParser.parseGetItemList(response, filter);
                            List<Object> data = new ArrayList<>();
                            data.add(filter);
                            data.add(items);
                            data.add(pagination);
                            bus.post(Event.Simple(EventType.GetItemListOk, null, data));
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    loading.dismiss();
                    Utils.requestFailed(context, context.getString(R.string.get_items_list), error);

                }
            });

            requestQueue.add(jsObjRequest);
        } else {
            Toast.makeText(context, R.string.no_connection_error_msg, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Base path and extra parameters both depend on the list type. Type 0 gives
     * "items?page=1&latitude=..&longitude=..&sort_field_name=created_at&item_type_code=<offer>&current_user=1".
     * Types 2 and 3 only change the path.
     */
    private String getUserItemListParametrizedUrl(ItemFilter filter, String url) {
        String urlWithParameters;

        // list types: 0 own offers, 1 own needs, 2 favorites, 3 customized feed
        switch (filter.getListType()) {
            case 0:
                urlWithParameters = url + "items";
                break;
            case 1:
                urlWithParameters = url + "items";
                break;
            case 2:
                urlWithParameters = url + "item-favorites";
                break;
            case 3:
                urlWithParameters = url + "items/user-interests";
                break;
            default:
                // Any unknown list type falls back to items and gets none of the type-specific
                // parameters added further down.
                urlWithParameters = url + "items";
        }

        urlWithParameters = urlWithParameters + "?page=" + filter.getPage();
        urlWithParameters = urlWithParameters + "&latitude=" + filter.getLatitude();
        urlWithParameters = urlWithParameters + "&longitude=" + filter.getLongitude();
        // The sort field is fixed to Constants.SORT_BY_REQUEST_DATE for every list type; the
        // filter's own sort field is not used here.
        urlWithParameters = urlWithParameters + "&sort_field_name=" + Constants.SORT_BY_REQUEST_DATE;


        // This second switch runs after the shared parameters so that the type-specific ones come
        // last. Types 0 and 1 differ only in the item type code, and both add current_user=1.
        switch (filter.getListType()) {
            case 0:
                urlWithParameters = urlWithParameters + "&item_type_code=" + Constants.ITEM_TYPE_CODE_OFFER;
                urlWithParameters = urlWithParameters + "&current_user=1";
                break;
            case 1:
                urlWithParameters = urlWithParameters + "&item_type_code=" + Constants.ITEM_TYPE_CODE_NEED;
                urlWithParameters = urlWithParameters + "&current_user=1";
                break;
            case 2:
                break;
            case 3:
                break;
            default:
        }
        return urlWithParameters;
    }

    /**
     * The platform id is part of the path, not the query. The payload is [models, subCategories]
     * in that order. Both listeners check the same showLoading flag, so a silent call never closes
     * a dialog that another call opened.
     */
    public void getModelsAndSubCategory(final Platform selectedPlatform, final boolean showLoading) {
        if (Utils.isNetworkAvailable(context)) {
            if (showLoading) {
                loading.show();
            }
            String url = Constants.BASE_URL + "platforms" + "/platform-models-sub-categories/" + selectedPlatform.getPlatformId();
            CustomRequest jsObjRequest = new CustomRequest(
                    Request.Method.GET, url, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            if (showLoading) {
                                loading.dismiss();
                            }
                            // Both lists are parsed from the same response object.
                            ArrayList<Model> models = JsonParser.parseModelsWithCount(response);
                            ArrayList<SubCategory> subCategories = JsonParser.parseSubCategoriesWithCount(response);
                            List<Object> data = new ArrayList<>();
                            data.add(models);
                            data.add(subCategories);

                            bus.post(Event.Simple(EventType.GetModelsAndSubCategoriesOk, null, data));
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (showLoading) {
                        loading.dismiss();
                    }
                    Utils.requestFailed(context, context.getString(R.string.get_models_subcategories), error);

                }
            });
            requestQueue.add(jsObjRequest);
        } else {
            Toast.makeText(context, R.string.no_connection_error_msg, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Fetches the full city list with no parameters. The response is cached before any event goes
     * out.
     */
    public void getCities(final boolean showLoading) {
        if (Utils.isNetworkAvailable(context)) {
            if (showLoading) {
                loading.show();
            }
            String url = Constants.BASE_URL + "cities";

            CustomRequest jsObjRequest = new CustomRequest(
                    Request.Method.GET, url, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // The raw response JSON is cached under "cities" whatever the
                            // showLoading value, before GetCitiesOk, whose handler reads it.
                            GameFlipperApplication.get().getSharedPreferences().edit().putString("cities", response.toString()).commit();
                            // With showLoading false, the list is only cached and no event is
                            // posted, so a silent call just refreshes the stored copy.
                            if (showLoading) {
                                loading.dismiss();
                                bus.post(Event.Simple(EventType.GetCitiesOk, null, null));
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (showLoading) {
                        loading.dismiss();
                    }
                    Utils.requestFailed(context, context.getString(R.string.get_cities), error);

                }
            });
            requestQueue.add(jsObjRequest);
        } else {
            Toast.makeText(context, R.string.no_connection_error_msg, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Only the item id is used, to build the path items/{id}. The parser gets the original item
     * together with the response, and whatever it returns becomes the event payload.
     */
    public void getItemDetails(final Item item) {
        if (Utils.isNetworkAvailable(context)) {
            loading.show();

            CustomRequest jsObjRequest = new CustomRequest(
                    Request.Method.GET, Constants.BASE_URL + "items/" + item.getItemId(),
                    null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            loading.dismiss();
                            Item completeItem = JsonParser.parseGetItemDetails(response, item);
                            bus.post(Event.Simple(EventType.GetItemDetailsOk, null, completeItem));
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    loading.dismiss();
                    Utils.requestFailed(context, context.getResources().getString(R.string.item_details), error);

                }
            });

            requestQueue.add(jsObjRequest);
        } else {
            Toast.makeText(context, R.string.no_connection_error_msg, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Whatever parseCustomizedFeeds returns is passed straight into GetCustomizedFeedsOk.
     */
    public void getCustomizedFeeds() {
        if (Utils.isNetworkAvailable(context)) {
            loading.show();

            CustomRequest jsObjRequest = new CustomRequest(
                    Request.Method.GET, Constants.BASE_URL + "user-interests",
                    null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            loading.dismiss();
                            bus.post(Event.Simple(EventType.GetCustomizedFeedsOk, null, JsonParser.parseCustomizedFeeds(response)));
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    loading.dismiss();
                    Utils.requestFailed(context, context.getResources().getString(R.string.get_customized_feeds), error);

                }
            });

            requestQueue.add(jsObjRequest);
        } else {
            Toast.makeText(context, R.string.no_connection_error_msg, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Unlike the other calls, the body here is JSON and goes through CustomJsonObjectRequest.
     * getInterestedFeeds removes every entry while reading customFeeds, so the caller's map is
     * empty once this method returns.
     */
    public void saveCustomizedFeeds(HashMap<String, Model> customFeeds) {
        if (Utils.isNetworkAvailable(context)) {
            loading.show();

            JSONObject interestedFeeds = getInterestedFeeds(customFeeds);
            CustomJsonObjectRequest jsObjRequest = new CustomJsonObjectRequest(
                    Request.Method.POST, Constants.BASE_URL + "user-interests",
                    interestedFeeds,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            loading.dismiss();
                            bus.post(Event.Simple(EventType.SaveCustomizedFeedsOk, null, null));
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    loading.dismiss();
                    Utils.requestFailed(context, context.getResources().getString(R.string.save_customized_feeds), error);

                }
            });

            requestQueue.add(jsObjRequest);
        } else {
            Toast.makeText(context, R.string.no_connection_error_msg, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Flattens the map into one array element per model and interested category; the map keys are
     * ignored. Example: one model with categories [3, 5] gives two objects with the same
     * platform_id and platform_model_id, and category_id 3 and 5. On a JSONException the stack
     * trace is printed and the object is returned as far as it had been built.
     */
    private JSONObject getInterestedFeeds(HashMap<String, Model> customFeeds) {
        JSONObject interestedFeeds = new JSONObject();
        Iterator it = customFeeds.entrySet().iterator();
        try {

            JSONArray feedsArray = new JSONArray();
            while (it.hasNext()) {
                Map.Entry pair = (Map.Entry) it.next();
                Model model = (Model) pair.getValue();
                // getInterestedCategories() must be non-null. An empty list adds nothing, but the
                // entry is still removed below.
                for (int i = 0; i < model.getInterestedCategories().size(); i++) {
                    JSONObject feedObject = new JSONObject();

                    feedObject.put("platform_id", model.getPlatform());
                    feedObject.put("platform_model_id", model.getModelId());
                    feedObject.put("category_id", model.getInterestedCategories().get(i));

                    feedsArray.put(feedObject);
                }
                it.remove(); // avoids a ConcurrentModificationException
            }
            interestedFeeds.put("user_interests", feedsArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return interestedFeeds;
    }

    /**
     * The same endpoint both adds and removes, chosen by add_flag. The event follows the flag:
     * FLAG_ADD_TO_FAVORITES posts AddToFavoritesOk, FLAG_REMOVE_FROM_FAVORITES posts
     * RemoveFromFavoritesOk, and any other value posts nothing, although the dialog still closes.
     */
    public void addToFavorites(final Item item, final int flag) {
        if (Utils.isNetworkAvailable(context)) {
            loading.show();

            Map<String, String> jsonParams = new HashMap<String, String>();
            jsonParams.put("item_id", "" + item.getItemId());
            jsonParams.put("add_flag", flag + "");
            CustomRequest jsObjRequest = new CustomRequest(
                    Request.Method.POST, Constants.BASE_URL + "item-favorites", jsonParams,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            loading.dismiss();
                            if (flag == Constants.FLAG_ADD_TO_FAVORITES)
                                bus.post(Event.Simple(EventType.AddToFavoritesOk, null, null));
                            if (flag == Constants.FLAG_REMOVE_FROM_FAVORITES)
                                bus.post(Event.Simple(EventType.RemoveFromFavoritesOk, null, null));
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    loading.dismiss();
                    Utils.requestFailed(context, context.getString(R.string.add_to_favorites), error);
                }
            });


            requestQueue.add(jsObjRequest);
        } else {
            Toast.makeText(context, R.string.no_connection_error_msg, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Reads item comments and direct messages from the notifications endpoint, one page at a time.
     * The payload is [notifications, pagination].
     */
    public void getMessagesList(final int page) {
        if (Utils.isNetworkAvailable(context)) {
            loading.show();
            String url = getMessagesParametrisedUrl(page, Constants.BASE_URL);
            Log.v("url", url);
            CustomRequest jsObjRequest = new CustomRequest(
                    Request.Method.GET, url, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            loading.dismiss();
                            Pagination pagination = JsonParser.parseGetItemListPagination(response);
                            ArrayList<Notification> notifications = JsonParser.parseGetNotifications(response);
                            List<Object> data = new ArrayList<>();
                            data.add(notifications);
                            data.add(pagination);


                            bus.post(Event.Simple(EventType.GetNotificationMessagesOk, null, data));
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    loading.dismiss();
                    Utils.requestFailed(context, context.getString(R.string.get_messages), error);
                }
            });
            requestQueue.add(jsObjRequest);
        } else {
            Toast.makeText(context, R.string.no_connection_error_msg, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Unlike the other lists, pagination is read from the data object rather than the top-level
     * response. With no data, a fresh Pagination and an empty message list are posted. The
     * conversation travels as the event's extra argument.
     */
    public void getConversationMessages(final Conversation conversation, final int page) {
        if (Utils.isNetworkAvailable(context)) {
            loading.show();
            String url = getConversationMessagesParametrisedUrl(conversation, page, Constants.BASE_URL);
            Log.v("url", url);
            CustomRequest jsObjRequest = new CustomRequest(
                    Request.Method.GET, url, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            loading.dismiss();
                            JSONObject conversationData = response.optJSONObject("data");
                            Pagination pagination;
                            if (conversationData != null) {
                                pagination = JsonParser.parseGetItemListPagination(conversationData);
                            }
                            else {
                               pagination = new Pagination();
                            }
                            ArrayList<Message> messages = new ArrayList<>();
                            if (conversationData != null) {
                                // userTwo is replaced by a new User holding only user_id from the
                                // response, so any other fields the previous userTwo carried are
                                // dropped.
                                User userTwo = new User();
                                userTwo.setId(conversationData.optInt("user_id"));
                                conversation.setUserTwo(userTwo);
                                // The messages sit one level deeper, under data.messages.
                                messages = JsonParser.parseGetConversationMessages(conversationData.optJSONObject("messages"));
                            }
                            List<Object> data = new ArrayList<>();
                            data.add(messages);
                            data.add(pagination);


                            bus.post(Event.Simple(EventType.GetConversationMessagesOk, null, data, conversation));
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    loading.dismiss();
                    Utils.requestFailed(context, context.getString(R.string.get_conversation_messages), error);
                }
            });
            requestQueue.add(jsObjRequest);
        } else {
            Toast.makeText(context, R.string.no_connection_error_msg, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Page 3, for example, gives notifications/item-comments-direct-messages?page=3.
     */
    private String getMessagesParametrisedUrl(int page, String url) {
        String messagesUrl = url + "notifications/item-comments-direct-messages";

        messagesUrl = messagesUrl + "?page=" + page;

        return messagesUrl;
    }

    /**
     * A known conversation id takes priority over the other user's id. Example: conversation id 0
     * and userTwo id 42 on page 1 gives conversations/get-conversation?page=1&user_id=42. A null
     * conversation sends only the page.
     */
    private String getConversationMessagesParametrisedUrl(Conversation conversation, int page, String url) {
        String conversationUrl = url + "conversations/get-conversation";

        String urlWithParameters = conversationUrl + "?page=" + page;
        if (conversation != null) {
            if (conversation.getId() > 0) {
                urlWithParameters = urlWithParameters + "&conversation_id=" + conversation.getId();
            }
            else if (conversation.getUserTwo() != null && conversation.getUserTwo().getId() > 0) {
                urlWithParameters = urlWithParameters + "&user_id=" + conversation.getUserTwo().getId();

            }
        }

        return urlWithParameters;
    }

    /**
     * Marks one message with Constants.MESSAGE_STATUS_READ. Its payload copies the shape of the
     * list events: an empty notification list and the response's pagination, posted as
     * UpdateMessageStatus.
     */
    public void updateDirectMessageStatus(Message message) {
        if (Utils.isNetworkAvailable(context)) {
            loading.show();
            String url = Constants.BASE_URL + "messages/update-direct-messages-status";

            Map<String, String> jsonParams = new HashMap<String, String>();
            jsonParams.put("ids", "" + message.getId());
            jsonParams.put("status", Constants.MESSAGE_STATUS_READ);

            Log.v("url", url);
            CustomRequest jsObjRequest = new CustomRequest(
                    Request.Method.POST, url, jsonParams,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            loading.dismiss();
                            Pagination pagination = JsonParser.parseGetItemListPagination(response);
                            ArrayList<Notification> notifications = new ArrayList<>();
                            List<Object> data = new ArrayList<>();
                            data.add(notifications);
                            data.add(pagination);


                            bus.post(Event.Simple(EventType.UpdateMessageStatus, null, data));
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    loading.dismiss();
                    Utils.requestFailed(context, context.getString(R.string.update_message_status), error);
                }
            });
            requestQueue.add(jsObjRequest);
        } else {
            Toast.makeText(context, R.string.no_connection_error_msg, Toast.LENGTH_LONG).show();
        }
    }

    public void sendDirectMessage(final Message message) {
        if (Utils.isNetworkAvailable(context)) {
            loading.show();
            String url = Constants.BASE_URL + "messages";

            Log.v("url", url);

            Map<String, String> jsonParams = new HashMap<String, String>();
            // conversation_id and user_id are checked separately, so both are sent when both are
            // known. A new chat with no conversation id yet is addressed by user_id alone.
            if (message.getConversation() != null && message.getConversation().getId() > 0) {
                jsonParams.put("conversation_id", "" + message.getConversation().getId());
            }
            if (message.getConversation() != null && message.getConversation().getUserTwo() != null && message.getConversation().getUserTwo().getId() > 0) {
                jsonParams.put("user_id", "" + message.getConversation().getUserTwo().getId());
            }
            jsonParams.put("content", message.getContent());

            CustomRequest jsObjRequest = new CustomRequest(
                    Request.Method.POST, url, jsonParams,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            loading.dismiss();
                            // Success posts the Message object that was passed in, not one parsed
                            // from the response.
                            bus.post(Event.Simple(EventType.SendDirectMessageOk, null, message));
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    loading.dismiss();
                    Utils.requestFailed(context, context.getString(R.string.send_direct_message), error);
                }
            });
            requestQueue.add(jsObjRequest);
        } else {
            Toast.makeText(context, R.string.no_connection_error_msg, Toast.LENGTH_LONG).show();
        }
    }


    /**
     * News notifications, one page at a time. The payload is [news, pagination], posted as
     * GetNotificationNewsOk.
     */
    public void getNewsList(final int page) {
        if (Utils.isNetworkAvailable(context)) {
            loading.show();
            String url = getNewsParametrisedUrl(page, Constants.BASE_URL);
            Log.v("url", url);
            CustomRequest jsObjRequest = new CustomRequest(
                    Request.Method.GET, url, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            loading.dismiss();
                            Pagination pagination = JsonParser.parseGetItemListPagination(response);
                            ArrayList<News> news = JsonParser.parseGetNewsList(response);
                            List<Object> data = new ArrayList<>();
                            data.add(news);
                            data.add(pagination);


                            bus.post(Event.Simple(EventType.GetNotificationNewsOk, null, data));
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    loading.dismiss();
                    Utils.requestFailed(context, context.getString(R.string.get_news), error);
                }
            });
            requestQueue.add(jsObjRequest);
        } else {
            Toast.makeText(context, R.string.no_connection_error_msg, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Page 1, for example, gives notifications/news?page=1.
     */
    private String getNewsParametrisedUrl(int page, String url) {
        String newsUrl = url + "notifications/news";

        newsUrl = newsUrl + "?page=" + page;

        return newsUrl;
    }

    /**
     * Serves two callers and shows no dialog itself. With a user it is the second step of login:
     * the dialog login opened is closed here and UserLoginOk is posted with that user. With null
     * it runs silently and announces the new count by broadcast instead of on the bus.
     */
    public void getUnreadNotifCount(final User user) {
        if (Utils.isNetworkAvailable(context)) {
            String url = Constants.BASE_URL + "notifications/unread-count";

            Log.v("url", url);
            CustomRequest jsObjRequest = new CustomRequest(
                    Request.Method.GET, url, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            int count = JsonParser.parseGetNotificationCount(response);
                            // The count is stored before either branch runs. The broadcast intent
                            // carries no extras, so its receivers can only get the count from this
                            // preference.
                            GameFlipperApplication.get().getSharedPreferences().edit().putInt("notification_count", count).commit();
                            if (user == null) {
                                Intent notifIntent = new Intent(NotificationReceiver.GET_NOTIFICATION_COUNT);
                                // Sent with NotificationReceiver.BROADCAST_PERMISSION, so only
                                // receivers holding that permission get it.
                                context.sendBroadcast(notifIntent, NotificationReceiver.BROADCAST_PERMISSION);
                            } else {
                                loading.dismiss();
                                bus.post(Event.Simple(EventType.UserLoginOk, null, (user)));
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    loading.dismiss();
                    Utils.requestFailed(context, context.getString(R.string.get_unread_count), error);

                }
            });
            requestQueue.add(jsObjRequest);
        } else {
            Toast.makeText(context, R.string.no_connection_error_msg, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The image is sent only when the Base64 text contains "data:image", i.e. when it is a data
     * URI; any other value leaves user_image out. The parsed profile replaces
     * BaseActivity.currentUser and the stored user JSON.
     */
    public void editProfile(final User user) {
        if (Utils.isNetworkAvailable(context)) {
            loading.show();
            Map<String, String> jsonParams = new HashMap<String, String>();
            jsonParams.put("name", user.getName());
            jsonParams.put("mobile", user.getMobile());
            jsonParams.put("longitude", user.getLongitude() + "");
            jsonParams.put("latitude", user.getLatitude() + "");
            if (user.getUserImageBase64() != null && user.getUserImageBase64().contains("data:image")) {
            jsonParams.put("user_image", user.getUserImageBase64());
            } 
            
            CustomRequest jsObjRequest = new CustomRequest(
                    Request.Method.POST, Constants.BASE_URL + "profile/update",
                    jsonParams,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            loading.dismiss();

                            User newUser = JsonParser.parseGetUserProfile(response,user);

                            //Update the user details in shared preference
                            SharedPreferences.Editor editor = GameFlipperApplication.get().getSharedPreferences().edit();
                            BaseActivity.currentUser = newUser;

                            // Storing the User object as json String
                            Gson gson = new Gson();
                            String userStr = gson.toJson(newUser);
                            editor.putString("user", userStr);
                            editor.commit();


                            // The event carries the user argument, while the static current user
                            // and preferences take the parser's result.
                            bus.post(Event.Simple(EventType.editProfileOk, null, user));
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    loading.dismiss();
                    Utils.requestFailed(context, context.getResources().getString(R.string.get_user_profile), error);

                }
            });


            requestQueue.add(jsObjRequest);
        } else {
            Toast.makeText(context, R.string.no_connection_error_msg, Toast.LENGTH_LONG).show();

        }
    }
    /**
     * current decides whose profile is fetched. True sends no user_id and saves the result as the
     * logged-in user; false sends user_id when the id is above zero and stores nothing. Example:
     * current false and id 42 sends user_id=42, while id 0 sends an empty body, just as current
     * true does.
     */
    public void getUserProfile(final User user, final boolean current,final boolean showLoading) {
        if (Utils.isNetworkAvailable(context)) {
            if (showLoading) {
                loading.show();
            }
            Map<String, String> jsonParams = new HashMap<String, String>();
            if (user.getId() > 0 && !current) {
                jsonParams.put("user_id", "" + user.getId());
            }
            CustomRequest jsObjRequest = new CustomRequest(
                    Request.Method.POST, Constants.BASE_URL + "profile",
                    jsonParams,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            if (showLoading) {
                                loading.dismiss();
                            }
                            User newUser = JsonParser.parseGetUserProfile(response,user);
                            if (current) {
                                //Update the user details in shared preference
                                SharedPreferences.Editor editor = GameFlipperApplication.get().getSharedPreferences().edit();
                                BaseActivity.currentUser = newUser;

                                // Storing the User object as json String
                                Gson gson = new Gson();
                                String userStr = gson.toJson(newUser);
                                editor.putString("user", userStr);
                                editor.commit();
                            }

                            bus.post(Event.Simple(EventType.GetUserProfileOk, null, newUser));
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (showLoading) {
                        loading.dismiss();
                    }
                    Utils.requestFailed(context, context.getResources().getString(R.string.get_user_profile), error);

                }
            });


            requestQueue.add(jsObjRequest);
        } else {
            Toast.makeText(context, R.string.no_connection_error_msg, Toast.LENGTH_LONG).show();

        }

    }

    /**
     * Both passwords are sent as given. Success posts UserChangePasswordOk with no payload.
     */
    public void changePassword(String oldPassword, String newPassword) {
        if (Utils.isNetworkAvailable(context)) {
            loading.show();
            Map<String, String> jsonParams = new HashMap<String, String>();
            jsonParams.put("old_password", oldPassword);
            jsonParams.put("new_password", newPassword);
            CustomRequest jsObjRequest = new CustomRequest(
                    Request.Method.POST, Constants.BASE_URL + "change-password", jsonParams,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            loading.dismiss();
                            bus.post(Event.Simple(EventType.UserChangePasswordOk, null, null));
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    loading.dismiss();
                    Utils.requestFailed(context, context.getString(R.string.change_your_password), error);
                }
            });

            requestQueue.add(jsObjRequest);
        } else {
            Toast.makeText(context, R.string.no_connection_error_msg, Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Like getItemDetails, but it uses items/{id}/detailed and parseGetAllItemDetails and posts
     * getAllItemDetailsOk.
     */
    public void getAllItemDetails(final Item item) {
        if (Utils.isNetworkAvailable(context)) {
            loading.show();

            CustomRequest jsObjRequest = new CustomRequest(
                    Request.Method.GET, Constants.BASE_URL + "items/" + item.getItemId() + "/detailed",
                    null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            loading.dismiss();
                            Item completeItem = JsonParser.parseGetAllItemDetails(response, item);
                            bus.post(Event.Simple(EventType.getAllItemDetailsOk, null, completeItem));
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    loading.dismiss();
                    Utils.requestFailed(context, context.getResources().getString(R.string.item_details), error);

                }
            });

            requestQueue.add(jsObjRequest);
        } else {
            Toast.makeText(context, R.string.no_connection_error_msg, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Runs without a dialog, and both listeners are empty, so neither success nor failure is
     * reported. Each message needs a non-null user, and a current user must be set.
     */
    public void updateDirectMessageStatus(List<Message> allMessages, String status) {

        if (Utils.isNetworkAvailable(context)) {

            Map<String, String> jsonParams = new HashMap<String, String>();

            // ids of sent messages from the other user, comma separated
            String ids = "";
            // Example: messages 12 (SENT, from the other user), 13 (READ) and 14 (SENT, from the
            // current user) give "12,". The trailing comma stays, and when nothing matches, the
            // ids parameter is sent as an empty string.
            for (int i = 0; i < allMessages.size(); i++) {
                if (allMessages.get(i).getStatus() != null && allMessages.get(i).getStatus().equals(Constants.MESSAGE_STATUS_SENT) && allMessages.get(i).getUser().getId() != BaseActivity.getCurrentUser().getId()){
                    ids += allMessages.get(i).getId() + ",";
                }

            }
            jsonParams.put("ids", ids);
            jsonParams.put("status", status);


            CustomRequest jsObjRequest = new CustomRequest(
                    Request.Method.POST, Constants.BASE_URL + "messages/update-direct-messages-status",
                    jsonParams,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });

            requestQueue.add(jsObjRequest);
        } else {
            Toast.makeText(context, R.string.no_connection_error_msg, Toast.LENGTH_LONG).show();
        }


    }


    public void markNotificationAsRead(List<Notification> notifications, List<News> news) {
        if (Utils.isNetworkAvailable(context)) {

            Map<String, String> jsonParams = new HashMap<String, String>();
            String ids = "";
            // Notifications win whenever that list is non-null; news is read only when
            // notifications is null. Entries already flagged read are skipped, and each kept id is
            // followed by a comma.
            if (notifications != null) {
                for (int i = 0; i < notifications.size(); i++) {
                    if (!notifications.get(i).isReadFlag()) {
                        ids += notifications.get(i).getId() + ",";
                    }
                }
            }else if (news != null) {
                for (int i = 0; i < news.size(); i++) {
                    // A news entry whose notification lookup throws is skipped, and the loop goes
                    // on with the next one.
                    try {
                        if (!news.get(i).getNotification().isReadFlag()) {
                            ids += news.get(i).getNotification().getId() + ",";
                        }
                    }catch (Exception e) {

                    }
                }
            }
            jsonParams.put("ids", ids);

            CustomRequest jsObjRequest = new CustomRequest(
                    Request.Method.POST, Constants.BASE_URL + "notifications/mark-as-read",
                    jsonParams,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // The server's new unread count is stored under notification_count and
                            // also posted as UpdateNotificationCount. If data is missing, the
                            // exception is swallowed and nothing changes.
                            try {
                                int unreadNotifCount = response.optJSONObject("data").optInt("unread_notifications_count");
                                GameFlipperApplication.get().getSharedPreferences().edit().putInt("notification_count", unreadNotifCount).commit();
                                bus.post(Event.Simple(EventType.UpdateNotificationCount, null, unreadNotifCount));
                            }catch (Exception e){

                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });

            requestQueue.add(jsObjRequest);
        } else {
            Toast.makeText(context, R.string.no_connection_error_msg, Toast.LENGTH_LONG).show();
        }

    }

    /**
     * The rate is sent in Java's double text form: 4.5 becomes "4.5" and 4 becomes "4.0".
     */
    public void rateUser(User user, double rate) {
        if (Utils.isNetworkAvailable(context)) {
            loading.show();
            Map<String, String> jsonParams = new HashMap<String, String>();
            jsonParams.put("user_id", user.getId() + "");
            jsonParams.put("rate", rate + "");
            CustomRequest jsObjRequest = new CustomRequest(
                    Request.Method.POST, Constants.BASE_URL + "user-rates", jsonParams,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            loading.dismiss();
                            bus.post(Event.Simple(EventType.UserRateOk, null, null));
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    loading.dismiss();
                    Utils.requestFailed(context, context.getResources().getString(R.string.rate_user), error);
                }
            });

            requestQueue.add(jsObjRequest);
        } else {
            Toast.makeText(context, R.string.no_connection_error_msg, Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Sends the mobile and the OTP as given, with no '+' stripping. Success posts
     * UserVerifyAccountOk with a null payload, the same event type that verifyAccount posts with a
     * User, so subscribers that read the payload must allow for null.
     */
    public void checkVerificationCode(final User user) {

        if (Utils.isNetworkAvailable(context)) {
            loading.show();
            Map<String, String> jsonParams = new HashMap<String, String>();
            jsonParams.put("mobile", user.getMobile());
            jsonParams.put("otp", user.getOtp());

            CustomRequest jsObjRequest = new CustomRequest(
                    Request.Method.POST, Constants.BASE_URL + "check-verification-code",
                    jsonParams,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            loading.dismiss();

                            bus.post(Event.Simple(EventType.UserVerifyAccountOk, null, null));

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    loading.dismiss();
                    Utils.requestFailed(context, context.getResources().getString(R.string.check_verification_code), error);

                }
            });

            requestQueue.add(jsObjRequest);
        } else {
            Toast.makeText(context, R.string.no_connection_error_msg, Toast.LENGTH_LONG).show();
        }


    }

    public void getNewsDetails(News news) {

    }

    /**
     * Never touches the dialog, so it can run from a provider built on a non-activity context.
     * Both listeners are empty, so the outcome is never reported. A null or empty id shows a toast
     * and sends no request.
     */
    public void updateFcmId(String fcmid) {
        if (Utils.isNetworkAvailable(context)) {

            if (fcmid != null && fcmid.length() != 0) {
                Map<String, String> jsonParams = new HashMap<>();
                jsonParams.put("fcmid", fcmid);

                CustomRequest jsObjRequest = new CustomRequest(
                        Request.Method.POST, Constants.BASE_URL + "refresh-firebase-token",
                        jsonParams,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                if (response != null) {

                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });


                requestQueue.add(jsObjRequest);
            } else {
                Toast.makeText(context, R.string.problem_in_firebase, Toast.LENGTH_SHORT).show();
            }

        } else {
            Toast.makeText(context, R.string.no_connection_error_msg, Toast.LENGTH_LONG).show();
        }
    }

    public void inviteFriends() {
        if (Utils.isNetworkAvailable(context)) {
            // A GET with no parameters and no dialog. Failure goes to requestFailed with the
            // invite_friends label.
            CustomRequest jsObjRequest = new CustomRequest(
                    Request.Method.GET, Constants.BASE_URL + "invite_friend",
                    null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Toast.makeText(context, R.string.login_problem, Toast.LENGTH_SHORT).show();
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Utils.requestFailed(context, context.getString(R.string.invite_friends), error);

                }
            });


            requestQueue.add(jsObjRequest);
        } else {
            Toast.makeText(context, R.string.no_connection_error_msg, Toast.LENGTH_LONG).show();

        }
    }

    /**
     * Deletion is sent as a GET to items/{id}/delete. DeleteItemOk is posted only for a non-null
     * response; the dialog closes either way.
     */
    public void deletePost(final Item item) {
        if (Utils.isNetworkAvailable(context)) {
            loading.show();


            CustomRequest jsObjRequest = new CustomRequest(
                    Request.Method.GET, Constants.BASE_URL + "items/" + item.getItemId() + "/delete",
                    null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            loading.dismiss();
                            if (response != null) {
                                bus.post(Event.Simple(EventType.DeleteItemOk, null, null));
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    loading.dismiss();
                    Utils.requestFailed(context, context.getString(R.string.delete_post), error);

                }
            });


            requestQueue.add(jsObjRequest);
        } else {
            Toast.makeText(context, R.string.no_connection_error_msg, Toast.LENGTH_LONG).show();

        }
    }
}
