/*
 * Turns the app server's JSON responses into model objects: items, users, comments, notifications,
 * news, messages, cities and categories. It also supplies two Volley helpers, one that builds
 * request headers and one that turns a raw network response into a JSONObject. Every method is
 * static and reads fields with the org.json opt* accessors, so a missing key becomes a default (0,
 * "", NaN or false) instead of an error. Nested relations sit under "<relation>.data" and are
 * mostly read by chaining optJSONObject, so those nested objects must be present. Some methods
 * read or write the static maps on BaseActivity. Platforms must be loaded before
 * parseGetPlatformModelsList runs, and models before parseCustomizedFeeds runs. Dates use the
 * pattern yyyy-MM-dd HH:mm:ss, and a date that fails to parse is printed and left unset.
 */
package com.daldato.Parser;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.daldato.GameFlipperApplication;
import com.daldato.activities.BaseActivity;
import com.daldato.model.Category;
import com.daldato.model.City;
import com.daldato.model.Conversation;
import com.daldato.model.Item;
import com.daldato.model.ItemComment;
import com.daldato.model.ItemFilter;
import com.daldato.model.ItemImage;
import com.daldato.model.ItemInventory;
import com.daldato.model.ItemStatus;
import com.daldato.model.ItemType;
import com.daldato.model.Message;
import com.daldato.model.Model;
import com.daldato.model.News;
import com.daldato.model.Notification;
import com.daldato.model.Pagination;
import com.daldato.model.Platform;
import com.daldato.model.SubCategory;
import com.daldato.model.User;
import com.daldato.utils.Constants;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state of its own; the state it touches is the BaseActivity lookup maps and the
 * application's shared preferences, which getHeaders reads.
 */
public class JsonParser {
    /**
     * Builds one Item per entry of response.data and returns an empty list when data is absent.
     * Ids come straight from the entry's top-level *_id fields, and display names come from the
     * nested "<relation>.data" objects.
     */
    public static ArrayList<Item> parseGetItemList(JSONObject response, ItemFilter filter) {
        JSONArray data = response.optJSONArray("data");
        ArrayList<Item> items = new ArrayList<Item>();
        if (data != null) {
            for (int i = 0; i < data.length(); i++) {
                Item item = new Item();
                Model model = new Model();
                ItemInventory itemInventory = new ItemInventory();
                ItemStatus itemStatus = new ItemStatus();
                ItemType itemType = new ItemType();
                Platform platform = new Platform();
                Category category = new Category();
                SubCategory subCategory = new SubCategory();
                User ownerUser = new User();
                // Each element is cast to JSONObject, so every element of data must be an object.
                JSONObject itemJsonObject = (JSONObject) data.opt(i);
                item.setItemId(itemJsonObject.optInt("id"));
                item.setItemName(itemJsonObject.optString("name"));
                item.setItemPrice(itemJsonObject.optInt("price"));
                item.setItemPriceFrom(itemJsonObject.optInt("price_from"));
                item.setItemPriceTo(itemJsonObject.optInt("price_to"));
                item.setItemDescription(itemJsonObject.optString("description"));
                // A flag is true only for the exact value 1. show_phone_number 1 gives true, while
                // 0, 2 or a missing key (optInt gives 0) all give false.
                item.setShowPhoneNumber(itemJsonObject.optInt("show_phone_number")==1);
                item.setAcceptSwap(itemJsonObject.optInt("accept_swap")==1);
                // A missing distance yields NaN from optDouble, not 0.
                item.setDistance(itemJsonObject.optDouble("distance"));
                // A missing created_at gives "" from optString, and parsing "" throws
                // ParseException. The stack trace is printed and the request date stays unset, but
                // the item is still added.
                SimpleDateFormat spf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    item.setItemRequestDate(spf.parse(itemJsonObject.optString("created_at")));
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // The owner id comes from the item's own user_id, while the display fields come
                // from user.data. That nested object must be present, because the result of
                // optJSONObject is dereferenced without a check.
                ownerUser.setId(itemJsonObject.optInt("user_id"));
                JSONObject userJsonObject = itemJsonObject.optJSONObject("user").optJSONObject("data");
                ownerUser.setName(userJsonObject.optString("name"));
                ownerUser.setCityName(userJsonObject.optString("city"));
                ownerUser.setLocation(userJsonObject.optString("location"));
                ownerUser.setBadgeName(userJsonObject.optString("badge_name"));
                item.setUser(ownerUser);

                // Only the inventory id is available in this response, so the inventory's name and
                // models stay unfilled.
                itemInventory.setItemInvId(itemJsonObject.optInt("item_inventory_id"));
                item.setItemInventory(itemInventory);
                platform.setPlatformId(itemJsonObject.optInt("platform_id"));
                // The platform, item_type, category and platform_model entries each need their
                // nested data object, just as user does.
                platform.setPlatformName(itemJsonObject.optJSONObject("platform").optJSONObject("data").optString("name"));
                item.setItemPlatform(platform);

                itemType.setItemTypeId(itemJsonObject.optInt("item_type_id"));
                itemType.setItemTypeCode(itemJsonObject.optJSONObject("item_type").optJSONObject("data").optString("code"));
                itemType.setItemTypeName(itemJsonObject.optJSONObject("item_type").optJSONObject("data").optString("name"));
                item.setItemType(itemType);

                // Status and sub-category are filled with their ids only.
                itemStatus.setItemStatusId(itemJsonObject.optInt("item_status_id"));
                item.setItemStatus(itemStatus);

                category.setCategoryId(itemJsonObject.optInt("category_id"));
                category.setCategoryName(itemJsonObject.optJSONObject("category").optJSONObject("data").optString("name"));
                item.setItemCategory(category);

                subCategory.setSubCategoryId(itemJsonObject.optInt("sub_category_id"));
                item.setSubCategory(subCategory);

                // The model id is read from the nested object, whereas the other relations take
                // their ids from the top-level *_id fields.
                model.setModelId(itemJsonObject.optJSONObject("platform_model").optJSONObject("data").optInt("id"));
                model.setModelName(itemJsonObject.optJSONObject("platform_model").optJSONObject("data").optString("name"));
                item.setItemModel(model);

                ArrayList<ItemImage> itemImages = new ArrayList<ItemImage>();
                // item_images.data must exist. An empty array gives an empty image list, not null.
                JSONArray images = itemJsonObject.optJSONObject("item_images").optJSONArray("data");
                for (int j = 0; j < images.length(); j++) {
                    ItemImage image = new ItemImage();
                    image.setItemImageUrl(((JSONObject) images.opt(j)).optString("url"));
                    image.setItemImageThumbUrl(((JSONObject) images.opt(j)).optString("thumb_url"));
                    itemImages.add(image);
                }
                item.setItemImages(itemImages);
                items.add(item);
            }
        }
        return items;
    }

    /**
     * Parses the same list shape as parseGetItemList, but takes the user's id, country, badge,
     * rate, mobile and user name from the nested user object. Platform and category are resolved
     * through the BaseActivity lookup maps instead of the response, so those maps must be filled
     * before this is called.
     */
    public static ArrayList<Item> parseGetItemListOld(JSONObject response, ItemFilter filter) {
        JSONArray data = response.optJSONArray("data");
        ArrayList<Item> items = new ArrayList<Item>();
        if (data != null) {
            for (int i = 0; i < data.length(); i++) {
                Item item = new Item();
                Model model = new Model();
                ItemStatus itemStatus = new ItemStatus();
                ItemType itemType = new ItemType();
                User ownerUser = new User();

                // The model name starts as "". Any exception while reaching platform_model.data,
                // such as a missing nested object, is swallowed, so the item still parses with an
                // empty model name.
                String modeName = "";
                try {
                    modeName = ((JSONObject) data.opt(i)).optJSONObject("platform_model").optJSONObject("data").optString("name");
                } catch (Exception ex) {
                }
                model.setModelName(modeName);
                item.setItemModel(model);

                // The user object has no such guard, so user.data must be present in every entry.
                ownerUser.setName(((JSONObject) data.opt(i)).optJSONObject("user").optJSONObject("data").optString("name"));
                ownerUser.setId(((JSONObject) data.opt(i)).optJSONObject("user").optJSONObject("data").optInt("id"));
                ownerUser.setCountryName(((JSONObject) data.opt(i)).optJSONObject("user").optJSONObject("data").optString("country"));
                ownerUser.setCityName(((JSONObject) data.opt(i)).optJSONObject("user").optJSONObject("data").optString("city"));
                ownerUser.setLocation(((JSONObject) data.opt(i)).optJSONObject("user").optJSONObject("data").optString("location"));
                ownerUser.setBadge(((JSONObject) data.opt(i)).optJSONObject("user").optJSONObject("data").optDouble("badge"));
                ownerUser.setRate(((JSONObject) data.opt(i)).optJSONObject("user").optJSONObject("data").optDouble("rate"));
                ownerUser.setMobile(((JSONObject) data.opt(i)).optJSONObject("user").optJSONObject("data").optString("mobile"));
                ownerUser.setUserName(((JSONObject) data.opt(i)).optJSONObject("user").optJSONObject("data").optString("user_name"));

                item.setItemName(((JSONObject) data.opt(i)).optString("name"));
                item.setItemPrice(((JSONObject) data.opt(i)).optInt("price"));
                item.setItemPriceFrom(((JSONObject) data.opt(i)).optInt("price_from"));
                item.setItemPriceTo(((JSONObject) data.opt(i)).optInt("price_to"));
                item.setDistance(((JSONObject) data.opt(i)).optDouble("distance"));
                // Any non-zero value counts as true here. For example, accept_swap 2 gives true,
                // whereas parseGetItemList turns the same value into false.
                item.setAcceptSwap(((JSONObject) data.opt(i)).optInt("accept_swap") != 0);
                item.setShowPhoneNumber(((JSONObject) data.opt(i)).optInt("show_phone_number") != 0);

                // item_type.data must be present. The same type object is passed to setItemType
                // again further down.
                itemType.setItemTypeCode(((JSONObject) data.opt(i)).optJSONObject("item_type").optJSONObject("data").optString("code"));
                itemType.setItemTypeName(((JSONObject) data.opt(i)).optJSONObject("item_type").optJSONObject("data").optString("name"));
                item.setItemType(itemType);

                SimpleDateFormat spf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    item.setItemRequestDate(spf.parse(((JSONObject) data.opt(i)).optString("created_at")));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                ArrayList<ItemImage> itemImages = new ArrayList<ItemImage>();
                JSONArray images = ((JSONObject) data.opt(i)).optJSONObject("item_images").optJSONArray("data");

                for (int j = 0; j < images.length(); j++) {
                    ItemImage image = new ItemImage();
                    image.setItemImageUrl(((JSONObject) images.opt(j)).optString("url"));
                    image.setItemImageThumbUrl(((JSONObject) images.opt(j)).optString("thumb_url"));
                    itemImages.add(image);
                }
                item.setItemImages(itemImages);
                // platforms are keyed by the id as a string
                item.setItemPlatform(BaseActivity.platforms.get("" + ((JSONObject) data.opt(i)).optInt("platform_id")));
                // The category is looked up with the integer category_id itself, while the
                // platform is looked up with the id's string form.
                item.setItemCategory(BaseActivity.categories.get(((JSONObject) data.opt(i)).optInt("category_id")));
                item.setUser(ownerUser);
                // The status object is attached empty, because this parser reads no status fields.
                item.setItemStatus(itemStatus);
                item.setItemType(itemType);
                items.add(item);
            }
        }
        return items;
    }

    /**
     * Reads the paging counters from meta.pagination, and falls back to meta itself when there is
     * no pagination object, so both nesting styles give the same result.
     */
    public static Pagination parseGetItemListPagination(JSONObject response) {
        Pagination pagination = new Pagination();
        try {
            // If meta is absent, this chained call throws. The catch below turns that into an
            // unfilled Pagination instead of a failure.
            JSONObject metaData = response.optJSONObject("meta").optJSONObject("pagination");
            if (metaData == null)
                metaData = response.optJSONObject("meta");
            if (metaData != null) {
                pagination.setTotal(metaData.optInt("total"));
                pagination.setCount(metaData.optInt("count"));
                pagination.setCurrentPage(metaData.optInt("current_page"));
                pagination.setPerPage(metaData.optInt("per_page"));
                pagination.setTotalPages(metaData.optInt("total_pages"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pagination;
    }

    /**
     * Registers every model in response.data in BaseActivity.models, keyed by its id as a string
     * (id 7 becomes key "7"). It also adds each model to the platform found in
     * BaseActivity.platforms under the string form of its platform_id. That platform must already
     * be in the map, since the result of get is used directly, and data must be present. The
     * method returns nothing; its effect is on those shared maps and platforms.
     */
    public static void parseGetPlatformModelsList(JSONObject data) {
        JSONArray dataJsonArray = data.optJSONArray("data");
        for (int i = 0; i < dataJsonArray.length(); i++) {
            JSONObject modelJsonObject = dataJsonArray.optJSONObject(i);
            Model model = new Model();
            model.setModelId(modelJsonObject.optInt("id"));
            model.setModelCode(modelJsonObject.optString("code"));
            model.setModelName(modelJsonObject.optString("name"));
            int platformId = modelJsonObject.optInt("platform_id");
            model.setPlatform(platformId);
            BaseActivity.models.put("" + model.getModelId(), model);
            BaseActivity.platforms.get("" + platformId).addModel(model);
        }
    }

    /**
     * Builds an inventory for each entry of response.data, with its platform models taken from
     * platform_models.data and its category taken from category.data. The top-level data array and
     * both nested objects must be present.
     */
    public static ArrayList<ItemInventory> parseGetItemInventoriesList(JSONObject response) {
        ArrayList<ItemInventory> itemInventories = new ArrayList<ItemInventory>();
        JSONArray dataJsonArray = response.optJSONArray("data");
        for (int i = 0; i < dataJsonArray.length(); i++) {
            ArrayList<Model> models = new ArrayList<Model>();
            JSONObject itemInvJsonObject = dataJsonArray.optJSONObject(i);
            ItemInventory itemInventory = new ItemInventory();
            itemInventory.setItemInvId(itemInvJsonObject.optInt("id"));
            itemInventory.setItemInvName(itemInvJsonObject.optString("name"));
            // The models built here are new objects, separate from the entries in
            // BaseActivity.models.
            JSONArray jsonModels = itemInvJsonObject.optJSONObject("platform_models").optJSONArray("data");
            for (int j = 0; j < jsonModels.length(); j++) {
                Model model = new Model();
                model.setModelId(((JSONObject) jsonModels.opt(j)).optInt("id"));
                model.setModelName(((JSONObject) jsonModels.opt(j)).optString("name"));
                model.setModelCode(((JSONObject) jsonModels.opt(j)).optString("code"));
                model.setPlatform(((JSONObject) jsonModels.opt(j)).optInt("platform_id"));
                models.add(model);
            }
            itemInventory.setPlatformModels(models);
            JSONObject categoryJsonObject = itemInvJsonObject.optJSONObject("category").optJSONObject("data");
            Category category = new Category();
            category.setCategoryId(categoryJsonObject.optInt("id"));
            category.setCategoryPlatformId(categoryJsonObject.optInt("platform_id"));
            category.setCategoryCode(categoryJsonObject.optString("code"));
            category.setCategoryName(categoryJsonObject.optString("name"));
            // The category's image_url field is stored as the category image.
            category.setCategoryImage(categoryJsonObject.optString("image_url"));
            itemInventory.setCategory(category);
            itemInventories.add(itemInventory);
        }
        return itemInventories;
    }

    /**
     * Volley parse step. It decodes the body with the charset named in the response headers and
     * returns one of three results: success with null for an empty body, success with a JSONObject
     * otherwise, or a ParseError for an unsupported charset or invalid JSON. The cache entry is
     * built from the same response, so successful parses can be cached by Volley.
     */
    public static Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        String jsonString = "";
        Response result;
        try {
            // When Content-Type names no charset, Volley's parseCharset falls back to ISO-8859-1.
            jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            // An empty body counts as success with a null result, so listeners must handle a null
            // JSONObject.
            if (jsonString.equals(""))
                result = Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
            else {
                // A body that is a JSON array rather than an object also ends in ParseError here,
                // because the JSONObject constructor requires an object.
                result = Response.success(new JSONObject(jsonString), HttpHeaderParser.parseCacheHeaders(response));
            }
        } catch (UnsupportedEncodingException e) {
            result = Response.error(new ParseError(e));
        } catch (JSONException e) {
            String s = "" + jsonString;
            result = Response.error(new ParseError(e));
        }

        return result;
    }

    /**
     * Builds per-request headers from the shared preferences. It adds a bearer Authorization
     * header when a token is stored and an Accept-Language header when a locale is stored, and
     * returns an empty map when neither is stored. For example, a stored token "abc" gives
     * Authorization "Bearer abc".
     */
    public static HashMap<String, String> getHeaders() throws AuthFailureError {
        HashMap<String, String> headers = new HashMap<>();
        String token = GameFlipperApplication.get().getSharedPreferences().getString("token", null);
        if (token != null) {
            headers.put("Authorization", "Bearer " + token);
        }
        // The default is "", so a missing locale and a stored empty one both result in no
        // Accept-Language header.
        String lang= GameFlipperApplication.get().getSharedPreferences().getString("locale","");
        if(!lang.equals(""))
            headers.put("Accept-Language", lang);
        return headers;
    }

    /**
     * Turns each entry's "city" string into a City name and returns an empty list when data is
     * absent.
     */
    public static ArrayList<City> parseGetCities(JSONObject response) {
        JSONArray data = response.optJSONArray("data");
        ArrayList<City> cities = new ArrayList<City>();
        if (data != null) {
            for (int i = 0; i < data.length(); i++) {
                City city = new City();
                city.setName(((JSONObject) data.opt(i)).optString("city"));
                cities.add(city);
            }
        }
        return cities;
    }

    /**
     * Fills the caller's item in place and returns that same item. The owner is replaced from
     * data.user.data, and each entry of data.item_comments.data is appended through addComment.
     * The data, user.data and item_comments.data objects must all be present.
     */
    public static Item parseGetItemDetails(JSONObject response , Item item) {
        User user = new User();
        JSONObject itemData = response.optJSONObject("data");

        JSONObject userData = itemData.optJSONObject("user").optJSONObject("data");
        user.setId(userData.optInt("id"));
        user.setMobile(userData.optString("mobile"));
        user.setName(userData.optString("name"));
        // Badge and rate are read with optInt here, so a fractional value is truncated: 3.5
        // becomes 3.
        user.setBadge(userData.optInt("badge"));
        user.setBadgeName(userData.optString("badge_name"));
        user.setRate(userData.optInt("rate"));
        user.setCityName(userData.optString("city"));
        user.setLocation(userData.optString("location"));
        user.setUserImage(userData.optString("user_image_url"));

        item.setUser(user);

        JSONArray commentsData = itemData.optJSONObject("item_comments").optJSONArray("data");

        for(int i =0 ; i<commentsData.length() ; i++ ) {
            ItemComment comment ;
            User user1 ;
                try {
                    comment = new ItemComment();
                    // Unlike opt, get throws JSONException for an index out of range. Only a
                    // JSONException is caught, so such a failure skips just that one comment.
                    JSONObject commentData = (JSONObject)commentsData.get(i);
                    user1 = new User();
                    user1.setId(commentData.optInt("user_id"));
                    user1.setName(commentData.optString("user_name"));
                    user1.setUserImage(commentData.optString("user_image_url"));
                    comment.setUser(user1);
                    comment.setComment(commentData.optString("content"));
                    // created_at is kept as a raw string, not parsed into a Date.
                    comment.setCreateDate(commentData.optString("created_at"));
                    item.addComment(comment);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
        }

        // A missing favorites_flag leaves the item marked as not a favorite.
        item.setFavorite(itemData.optBoolean("favorites_flag", false));
        return item;
    }

    /**
     * Reads per-model item counts from data.platform_models.data. The data and platform_models
     * objects must be present, while a missing inner array gives an empty list.
     */
    public static ArrayList<Model> parseModelsWithCount(JSONObject response) {
        JSONArray data = response.optJSONObject("data").optJSONObject("platform_models").optJSONArray("data");
        ArrayList<Model> models = new ArrayList<Model>();
        if (data != null) {

            for (int i = 0; i < data.length(); i++) {
                Model model = new Model();
                model.setModelId(((JSONObject) data.opt(i)).optInt("id"));
                model.setModelCode(((JSONObject) data.opt(i)).optString("code"));
                model.setModelName(((JSONObject) data.opt(i)).optString("name"));
                model.setCount(((JSONObject) data.opt(i)).optInt("items_count"));
                models.add(model);
            }

        }
        return models;
    }

    /**
     * Starts from clone() of every model in BaseActivity.models, keyed by the same string ids.
     * Then, for each entry of response.data, it adds the entry's category_id to the interested
     * categories of the clone whose key matches platform_model_id. The categories are added to the
     * cloned objects, not to the map's own entries.
     */
    public static HashMap<String, Model> parseCustomizedFeeds(JSONObject response) {
        HashMap<String, Model> customModels = new HashMap<>();
        for (Map.Entry<String, Model> entry : BaseActivity.models.entrySet()) {
            customModels.put(entry.getKey(), entry.getValue().clone());
        }

        JSONArray data = response.optJSONArray("data");
        if (data != null) {
            for (int i = 0; i < data.length(); i++) {
                int categoryId = ((JSONObject)data.opt(i)).optInt("category_id");
                int modelId = ((JSONObject)data.opt(i)).optInt("platform_model_id");
                // Ids are looked up in string form, so platform_model_id 12 becomes key "12". An
                // id with no key is ignored, and a repeated pair calls addInterestedCategory
                // again.
                if(customModels.get(""+modelId)!=null)
                    customModels.get(""+modelId).addInterestedCategory(categoryId);
            }
        }
        return customModels;
    }

    /**
     * Reads sub-category item counts from data.sub_categories.data. A missing sub_categories
     * object gives an empty list, but data itself must be present.
     */
    public static ArrayList<SubCategory> parseSubCategoriesWithCount(JSONObject response) {
        ArrayList<SubCategory> subCategories = new ArrayList<>();
        JSONArray data = null;
        if(response.optJSONObject("data").optJSONObject("sub_categories")!=null)
             data= response.optJSONObject("data").optJSONObject("sub_categories").optJSONArray("data");
        if (data != null) {
            for (int i = 0; i < data.length(); i++) {
                SubCategory subCategory = new SubCategory();
                subCategory.setSubCategoryId(((JSONObject) data.opt(i)).optInt("id"));
                subCategory.setSubCategoryCode(((JSONObject) data.opt(i)).optString("code"));
                subCategory.setSubCategoryName(((JSONObject) data.opt(i)).optString("name"));
                subCategory.setCount(((JSONObject) data.opt(i)).optInt("items_count"));
                subCategories.add(subCategory);
            }
        }
        return subCategories;
    }

    /**
     * Turns each data entry into a Notification with its sender read from event_user.data. Whether
     * item_comment_id is set decides whether the notification links to a comment or to a
     * conversation.
     */
    public static ArrayList<Notification> parseGetNotifications(JSONObject response) {
        JSONArray data = response.optJSONArray("data");
        ArrayList<Notification> notifications = new ArrayList<>();
        if (data != null) {
            for (int i = 0; i < data.length(); i++) {
                Notification note = new Notification();
                User eventUser = new User();
                Item item = new Item();
                JSONObject notificationJsonObject = (JSONObject) data.opt(i);
                note.setId(notificationJsonObject.optString("id"));
                note.setMessage(notificationJsonObject.optString("message"));
                // A missing read_flag counts as unread.
                note.setReadFlag(notificationJsonObject.optBoolean("read_flag"));
                SimpleDateFormat spf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    note.setSentDate(spf.parse(notificationJsonObject.optString("created_at")));
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // This item carries only its id and is attached only to comment notifications.
                item.setItemId(notificationJsonObject.optInt("item_id"));

                JSONObject userData = notificationJsonObject.optJSONObject("event_user").optJSONObject("data");
                eventUser.setId(userData.optInt("id"));
                eventUser.setName(userData.optString("name"));
                eventUser.setUserImage(userData.optString("image_url"));

                note.setEventUser(eventUser);

                // On Android, org.json's optString returns "null" for a JSON null value, so both
                // "" (missing) and "null" count as unset. For example, item_comment_id 42 gives a
                // comment notification for comment 42 on this item, while item_comment_id null
                // gives a message notification.
                if (!notificationJsonObject.optString("item_comment_id").equals("")
                        && !notificationJsonObject.optString("item_comment_id").equals("null")) {
                    ItemComment itemComment = new ItemComment();
                    itemComment.setId(notificationJsonObject.optInt("item_comment_id"));
                    itemComment.setItem(item);
                    note.setItemComment(itemComment);
                    note.setType(Constants.NOTIFICATION_TYPE_COMMENT);
                } else {
                    // Any notification without a comment id is treated as a message, and a missing
                    // conversation_id gives conversation id 0.
                    Conversation conversation = new Conversation();
                    conversation.setId(notificationJsonObject.optInt("conversation_id"));
                    note.setConversation(conversation);
                    note.setType(Constants.NOTIFICATION_TYPE_MESSAGE);
                }
                notifications.add(note);
            }
        }
        return notifications;
    }

    /**
     * Builds News objects from data, each carrying a Notification for its read state. The title,
     * texts, images and date come from the nested news.data object, and both data and news.data
     * must be present.
     */
    public static ArrayList<News> parseGetNewsList(JSONObject response) {
        ArrayList<News> news = new ArrayList<>();
        JSONArray dataJsonArray = response.optJSONArray("data");
        for(int i = 0; i < dataJsonArray.length(); i++) {
            JSONObject newsJsonObject = dataJsonArray.optJSONObject(i);
            News newsi = new News();
            Notification notification = new Notification();
            // The entry's own id, as a string, identifies the notification, while news_id
            // identifies the news item.
            notification.setId(newsJsonObject.optString("id"));
            notification.setReadFlag(newsJsonObject.optBoolean("read_flag"));
            newsi.setNotification(notification);
            newsi.setId(newsJsonObject.optInt("news_id"));

            JSONObject newsDetailJson = newsJsonObject.optJSONObject("news").optJSONObject("data");
            newsi.setTitle(newsDetailJson.optString("title"));
            newsi.setDescription(newsDetailJson.optString("description"));
            newsi.setImageUrl(newsDetailJson.optString("image_url"));
            newsi.setThumbUrl(newsDetailJson.optString("thumb_url"));

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                newsi.setDate(sdf.parse(newsDetailJson.optString("created_at")));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            news.add(newsi);
        }

        return news;
    }

    /**
     * Walks data from last to first, so the returned list is in the reverse of the response order.
     * For example, [m3, m2, m1] becomes [m1, m2, m3].
     */
    public static ArrayList<Message> parseGetConversationMessages(JSONObject messages) {
        ArrayList<Message> messagesArray = new ArrayList<>();
        JSONArray messagesJsonArray = messages.optJSONArray("data");
        for(int i = messagesJsonArray.length() - 1; i >= 0; i--) {
            JSONObject messageJsonObject = messagesJsonArray.optJSONObject(i);
            Message message = new Message();
            message.setId(messageJsonObject.optInt("id"));
            message.setContent(messageJsonObject.optString("content"));
            SimpleDateFormat spf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                message.setCreatedAt(spf.parse(messageJsonObject.optString("created_at")));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            message.setStatus(messageJsonObject.optString("status"));

            User messageUser = new User();

            // Here user is a flat object with no data wrapper. When it is absent, the message is
            // added with no user set.
            JSONObject userJsonObject = messageJsonObject.optJSONObject("user");
            if (userJsonObject != null) {
                messageUser.setId(userJsonObject.optInt("id"));
                messageUser.setName(userJsonObject.optString("name"));
                messageUser.setUserImage(userJsonObject.optString("image_url"));
                message.setUser(messageUser);
            }
            messagesArray.add(message);
        }

        return messagesArray;
    }

    /**
     * Requires data in the response; a missing count gives 0.
     */
    public static  int parseGetNotificationCount(JSONObject response) {
        return response.optJSONObject("data").optInt("unread_notifications_count");
    }

    /**
     * Overwrites the caller's user from response.data and returns that same object. Missing
     * integers give 0, and missing badge, rate, latitude or longitude give NaN.
     */
    public static User parseGetUserProfile(JSONObject response, User user) {
        JSONObject dataJsonObject = response.optJSONObject("data");
        user.setId(dataJsonObject.optInt("id"));
        user.setName(dataJsonObject.optString("name"));
        user.setUserName(dataJsonObject.optString("user_name"));
        user.setMobile(dataJsonObject.optString("mobile"));
        user.setAge(dataJsonObject.optInt("age"));
        user.setBadge(dataJsonObject.optDouble("badge"));
        user.setBadgeName(dataJsonObject.optString("badge_name"));
        user.setRate(dataJsonObject.optDouble("rate"));
        user.setUserImage(dataJsonObject.optString("image_url"));
        user.setCountryName(dataJsonObject.optString("country"));
        user.setCityName(dataJsonObject.optString("city"));
        user.setLocation(dataJsonObject.optString("location"));
        user.setLatitude(dataJsonObject.optDouble("latitude"));
        user.setLongitude(dataJsonObject.optDouble("longitude"));
        user.setCreatedItemsCount(dataJsonObject.optInt("items_created_count"));
        user.setSoldItemsCount(dataJsonObject.optInt("items_sold_count"));
        return user;
    }

    /**
     * Refreshes the caller's item from data. It reuses the item's existing platform, model and
     * category, creating each only when null, and rewrites their names. It then replaces the
     * owner, type, images, prices and flags, and appends the comments.
     */
    public static Item parseGetAllItemDetails(JSONObject response,Item item) {
        User user = new User();
        JSONObject itemData = response.optJSONObject("data");

        item.setItemName(itemData.optString("name"));
        Platform platform = item.getItemPlatform();

        // Each relation block catches any exception. A missing nested object therefore leaves that
        // relation as it was, and a newly created object is attached only if its name was read.
        try {
            if (platform == null) {
                platform = new Platform();
            }
            platform.setPlatformName(itemData.optJSONObject("platform").optJSONObject("data").optString("name"));
            item.setItemPlatform(platform);
        }catch (Exception e){ e.printStackTrace();}

        Model model = item.getItemModel();

        try {
            if (model == null) {
                model = new Model();
            }
            model.setModelName(itemData.optJSONObject("platform_model").optJSONObject("data").optString("name"));
            item.setItemModel(model);
        }catch (Exception e){ e.printStackTrace();}

        Category category = item.getItemCategory();
        try {
            if (category == null) category = new Category();
            category.setCategoryName(itemData.optJSONObject("category").optJSONObject("data").optString("name"));
            item.setItemCategory(category);
        }catch (Exception e){ e.printStackTrace();}

        item.setItemDescription(itemData.optString("description"));
        item.setItemPrice(itemData.optInt("price"));
        item.setItemPriceFrom(itemData.optInt("price_from"));
        item.setItemPriceTo(itemData.optInt("price_to"));

        item.setFavorite(itemData.optBoolean("favorites_flag", false));

        // The owner block has no guard, unlike the relations above, so user.data must be present.
        JSONObject userData = itemData.optJSONObject("user").optJSONObject("data");
        user.setId(userData.optInt("id"));
        user.setMobile(userData.optString("mobile"));
        user.setName(userData.optString("name"));
        // Badge is read as a double here, while rate is read as an int and so loses any fraction.
        user.setBadge(userData.optDouble("badge"));
        user.setBadgeName(userData.optString("badge_name"));
        user.setRate(userData.optInt("rate"));
        user.setCityName(userData.optString("city"));
        user.setLocation(userData.optString("location"));
        user.setUserImage(userData.optString("user_image_url"));

        item.setUser(user);

        item.setDistance(itemData.optDouble("distance"));
        SimpleDateFormat spf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            item.setItemRequestDate(spf.parse(itemData.optString("created_at")));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // A missing item_type leaves the item's earlier type in place, and the exception is
        // dropped without being logged.
        try
        {
            ItemType itemType = new ItemType();
            itemType.setItemTypeCode(itemData.optJSONObject("item_type").optJSONObject("data").optString("code"));
            itemType.setItemTypeName(itemData.optJSONObject("item_type").optJSONObject("data").optString("name"));
            item.setItemType(itemType);
        }
        catch (Exception e)
        {

        }
        item.setAcceptSwap(itemData.optInt("accept_swap") == 1);
        item.setShowPhoneNumber(itemData.optInt("show_phone_number") == 1);

        ArrayList<ItemImage> itemImages = new ArrayList<ItemImage>();
        // item_images.data must exist. The image list is replaced as a whole, not merged with the
        // old one.
        JSONArray images = itemData.optJSONObject("item_images").optJSONArray("data");
        for (int j = 0; j < images.length(); j++) {
            ItemImage image = new ItemImage();
            image.setItemImageUrl(((JSONObject) images.opt(j)).optString("url"));
            image.setItemImageThumbUrl(((JSONObject) images.opt(j)).optString("thumb_url"));
            itemImages.add(image);
        }
        item.setItemImages(itemImages);

        // The comments go through addComment on top of whatever the item already holds, the same
        // way as in parseGetItemDetails.
        JSONArray commentsData = itemData.optJSONObject("item_comments").optJSONArray("data");

        for(int i =0 ; i<commentsData.length() ; i++ ) {
            ItemComment comment ;
            User user1 ;
            try {
                comment = new ItemComment();
                JSONObject commentData = (JSONObject)commentsData.get(i);
                user1 = new User();
                user1.setId(commentData.optInt("user_id"));
                user1.setName(commentData.optString("user_name"));
                user1.setUserImage(commentData.optString("user_image_url"));
                comment.setUser(user1);
                comment.setComment(commentData.optString("content"));
                comment.setCreateDate(commentData.optString("created_at"));
                item.addComment(comment);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return item;
    }

}
