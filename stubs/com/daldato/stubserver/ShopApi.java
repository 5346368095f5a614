// Stands in for the app's server: the REST API that server/ServerApiProvider calls. It keeps all
// state in memory and is meant for tests and local runs only.
package com.daldato.stubserver;

import static com.daldato.utils.ServerStatusCode.*;

import com.daldato.stubserver.StubServer.ApiError;
import com.daldato.stubserver.StubServer.Request;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.Function;

import javax.imageio.ImageIO;

/**
 * The endpoints of the app's REST API and the in-memory state behind them: users and tokens,
 * one-time codes, items, favourites, comments, conversations, notifications, news, interests and
 * uploaded images. The catalogue (platforms, categories, models, sub-categories, inventories,
 * cities, news, badges) comes from seed.json beside this class.
 */
class ShopApi {

    static final int PER_PAGE = 10;
    private static final int THUMB_SIZE = 200;
    private static final int MAX_IMAGE_BYTES = 2 * 1024 * 1024;
    private static final double CITY_RADIUS_KM = 100;
    private static final String SEED_SOURCE_PATH = "stubs/com/daldato/stubserver/seed.json";
    private static final String ACTIVATION = "activation";
    private static final String RESET = "reset";

    private final String baseUrl;
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private final Random random = new Random();
    private final SecureRandom secureRandom = new SecureRandom();

    // Catalogue, from the seed.
    private final Map<Integer, JsonObject> platforms = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> categories = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> models = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> subCategories = new LinkedHashMap<>();
    private final Map<String, JsonObject> itemTypes = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> itemStatuses = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> inventories = new LinkedHashMap<>();
    private final List<JsonObject> cities = new ArrayList<>();
    private final List<JsonObject> badges = new ArrayList<>();
    private final int pointsPerItem;
    private final int pointsPerFriend;
    private final String defaultUserImage;

    // State.
    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Map<String, Code> codes = new HashMap<>();
    private final Map<String, String> lastCodes = new HashMap<>();
    private final Map<Integer, Item> items = new LinkedHashMap<>();
    private final Map<Integer, Comment> comments = new LinkedHashMap<>();
    private final Map<Integer, Set<Integer>> favorites = new HashMap<>();
    private final Map<Integer, Set<Interest>> interests = new HashMap<>();
    private final Map<Integer, Conversation> conversations = new LinkedHashMap<>();
    private final Map<Integer, Message> messages = new LinkedHashMap<>();
    private final Map<Integer, Notification> notifications = new LinkedHashMap<>();
    private final Map<Integer, News> news = new LinkedHashMap<>();
    private final Map<String, StoredImage> images = new HashMap<>();
    private int lastUserId;
    private int lastItemId;
    private int lastCommentId;
    private int lastConversationId;
    private int lastMessageId;
    private int lastNotificationId;
    private int lastImageId;

    ShopApi(String baseUrl) throws IOException {
        this.baseUrl = baseUrl;
        JsonObject seed = loadSeed();
        for (JsonElement e : seed.getAsJsonArray("platforms")) put(platforms, e);
        for (JsonElement e : seed.getAsJsonArray("categories")) put(categories, e);
        for (JsonElement e : seed.getAsJsonArray("platform_models")) put(models, e);
        for (JsonElement e : seed.getAsJsonArray("sub_categories")) put(subCategories, e);
        for (JsonElement e : seed.getAsJsonArray("item_statuses")) put(itemStatuses, e);
        for (JsonElement e : seed.getAsJsonArray("item_inventories")) put(inventories, e);
        for (JsonElement e : seed.getAsJsonArray("item_types")) {
            itemTypes.put(e.getAsJsonObject().get("code").getAsString(), e.getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("cities")) cities.add(e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("badges")) badges.add(e.getAsJsonObject());
        badges.sort(Comparator.comparingInt(b -> b.get("points").getAsInt()));
        pointsPerItem = seed.getAsJsonObject("points").get("item_posted").getAsInt();
        pointsPerFriend = seed.getAsJsonObject("points").get("friend_joined").getAsInt();
        defaultUserImage = storeImage(seed.get("default_user_image").getAsString())[0];
        for (JsonElement e : seed.getAsJsonArray("news")) {
            JsonObject o = e.getAsJsonObject();
            News n = new News();
            n.id = o.get("id").getAsInt();
            n.title = o.get("title").getAsString();
            n.description = o.get("description").getAsString();
            String[] stored = storeImage(o.get("image").getAsString());
            n.image = stored[0];
            n.thumb = stored[1];
            try {
                n.createdAt = dateFormat.parse(o.get("created_at").getAsString()).getTime();
            } catch (ParseException ex) {
                throw new IOException("Bad news date in seed.json: " + o.get("created_at"), ex);
            }
            news.put(n.id, n);
        }
    }

    private static void put(Map<Integer, JsonObject> map, JsonElement e) {
        map.put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject());
    }

    /** Reads seed.json from the class path, or else from the source folder below the current directory. */
    private static JsonObject loadSeed() throws IOException {
        InputStream in = ShopApi.class.getResourceAsStream("seed.json");
        if (in == null) {
            Path file = Paths.get(SEED_SOURCE_PATH);
            if (!Files.exists(file)) {
                throw new IOException("seed.json is neither on the class path (com/daldato/stubserver/seed.json) nor at "
                        + file.toAbsolutePath());
            }
            in = Files.newInputStream(file);
        }
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    synchronized String lastCode(String mobile) {
        return lastCodes.get(normalizeMobile(mobile));
    }

    synchronized String fcmId(String mobile) {
        User u = userByMobile(normalizeMobile(mobile));
        return u == null ? null : u.fcmid;
    }

    synchronized StoredImage image(String name) {
        return images.get(name);
    }

    synchronized Reply handle(Request r) {
        switch (r.method + " " + r.path) {
            case "POST login": return login(r);
            case "POST users": return register(r);
            case "GET logout": return logout(r);
            case "POST users/account-activation-otp": return activate(r);
            case "POST forgot-password-code": return forgotPasswordCode(r);
            case "POST check-verification-code": return checkVerificationCode(r);
            case "POST reset-password": return resetPassword(r);
            case "POST change-password": return changePassword(r);
            case "POST profile": return profile(r);
            case "POST profile/update": return updateProfile(r);
            case "POST user-rates": return rateUser(r);
            case "POST refresh-firebase-token": return refreshFcmId(r);
            case "GET platform-models": return platformModels(r);
            case "GET cities": return cities(r);
            case "GET item-inventories": return itemInventories(r);
            case "GET items": return itemList(r, items.values(), null);
            case "POST items": return addItems(r);
            case "GET item-favorites": return favoriteItems(r);
            case "POST item-favorites": return setFavorite(r);
            case "GET items/user-interests": return interestingItems(r);
            case "GET user-interests": return userInterests(r);
            case "POST user-interests": return saveUserInterests(r);
            case "POST item-comments": return addComment(r);
            case "GET notifications/item-comments-direct-messages": return commentAndMessageNotifications(r);
            case "GET notifications/news": return newsNotifications(r);
            case "GET notifications/unread-count": return unreadCount(r);
            case "POST notifications/mark-as-read": return markAsRead(r);
            case "GET conversations/get-conversation": return conversation(r);
            case "POST messages": return sendMessage(r);
            case "POST messages/update-direct-messages-status": return updateMessagesStatus(r);
            default:
        }
        String[] seg = r.path.split("/");
        if (r.method.equals("GET") && seg.length == 3 && seg[0].equals("platforms")
                && seg[1].equals("platform-models-sub-categories")) {
            return modelsAndSubCategories(r, seg[2]);
        }
        if (r.method.equals("GET") && seg[0].equals("items") && seg.length >= 2 && toInt(seg[1]) != null) {
            int id = toInt(seg[1]);
            if (seg.length == 2 || (seg.length == 3 && seg[2].equals("detailed"))) return itemDetails(r, id);
            if (seg.length == 3 && seg[2].equals("delete")) return deleteItem(r, id);
        }
        throw new ApiError(404, ERROR_UNHANDLED_ERROR, "No endpoint " + r.method + " /" + r.path);
    }

    // ---------------------------------------------------------------- accounts

    private Reply register(Request r) {
        String name = required(r, "name", NAME_REQUIRED);
        String mobile = mobileParam(r);
        String password = required(r, "password", PASSWORD_REQUIRED);
        if (password.length() < 6) throw invalid(PASSWORD_MUST_BE_ATLST_6Ch, "The password needs at least 6 characters");
        double latitude = coordinate(r, "latitude", LATITUDE_MUT_BE_DIGIT);
        double longitude = coordinate(r, "longitude", LONGIT_MUT_BE_DIGIT);
        User u = userByMobile(mobile);
        if (u != null && u.active) throw invalid(USER_ALRDY_EXIST, "A user with this mobile already exists");
        if (u == null) {
            // A registration that was never activated is taken over by the new one.
            u = new User();
            u.id = ++lastUserId;
            u.mobile = mobile;
            u.createdAt = System.currentTimeMillis();
            users.put(u.id, u);
        }
        u.name = name;
        u.password = password;
        u.fcmid = r.param("fcmid");
        setLocation(u, latitude, longitude);
        Integer inviter = toInt(r.param("invite_code"));
        u.invitedBy = inviter != null && inviter != u.id && users.containsKey(inviter) && users.get(inviter).active ? inviter : 0;
        issueCode(u, ACTIVATION);
        // The token is only good for the activation call until the account is active.
        return new Reply(200, data(profileJson(u, r)), newToken(u));
    }

    private Reply activate(Request r) {
        String otp = normalizeCode(required(r, "otp", OTP_REQURED));
        Code code = codes.get(otp);
        Integer tokenUser = r.token == null ? null : tokens.get(r.token);
        User pending = tokenUser == null ? null : users.get(tokenUser);
        if (code == null || !code.purpose.equals(ACTIVATION)
                || (pending != null && !pending.active && pending.id != code.userId)) {
            throw invalid(VERIFCTN_CD_NT_EXIST, "Wrong verification code");
        }
        codes.remove(otp);
        User u = users.get(code.userId);
        u.active = true;
        if (u.invitedBy > 0) users.get(u.invitedBy).points += pointsPerFriend;
        for (News n : news.values()) {
            Notification note = newNotification(u.id, "news", n.title, 0);
            note.createdAt = n.createdAt;
            note.newsId = n.id;
        }
        // Tokens handed out at registration end here; the reply carries the session token.
        tokens.values().removeIf(id -> id == u.id);
        String token = newToken(u);
        JsonObject body = data(profileJson(u, r));
        body.addProperty("token", token);
        return new Reply(200, body, token);
    }

    private Reply login(Request r) {
        String mobile = mobileParam(r);
        String password = r.param("password");
        User u = userByMobile(mobile);
        if (u == null) throw notFound(USER_NT_EXIST, "No user with this mobile");
        if (!u.active) throw new ApiError(403, USER_NT_EXIST, "This account is not activated yet");
        if (!u.password.equals(password)) throw invalid(INVALID_PASSWORD, "Wrong password");
        String fcmid = r.param("fcmid");
        if (fcmid != null && !fcmid.isEmpty()) u.fcmid = fcmid;
        String token = newToken(u);
        JsonObject body = data(profileJson(u, r));
        body.addProperty("token", token);
        return new Reply(200, body, token);
    }

    private Reply logout(Request r) {
        if (r.token != null) tokens.remove(r.token);
        return ok(new JsonObject());
    }

    private Reply forgotPasswordCode(Request r) {
        User u = userByMobile(mobileParam(r));
        if (u == null || !u.active) throw notFound(USER_NT_EXIST, "No user with this mobile");
        issueCode(u, RESET);
        JsonObject o = new JsonObject();
        o.addProperty("mobile", u.mobile);
        return ok(o);
    }

    private Reply checkVerificationCode(Request r) {
        Code code = resetCode(r);
        String mobile = r.param("mobile");
        if (mobile != null && !normalizeMobile(mobile).isEmpty()
                && !normalizeMobile(mobile).equals(users.get(code.userId).mobile)) {
            throw invalid(VERIFCTN_CD_NT_EXIST, "Wrong verification code");
        }
        JsonObject o = new JsonObject();
        o.addProperty("valid", true);
        return ok(o);
    }

    private Reply resetPassword(Request r) {
        Code code = resetCode(r);
        String password = required(r, "password", PASSWORD_REQUIRED);
        if (password.length() < 6) throw invalid(PASSWORD_MUST_BE_ATLST_6Ch, "The password needs at least 6 characters");
        users.get(code.userId).password = password;
        codes.remove(code.code);
        return ok(new JsonObject());
    }

    private Code resetCode(Request r) {
        Code code = codes.get(normalizeCode(required(r, "otp", OTP_REQURED)));
        if (code == null || !code.purpose.equals(RESET)) throw invalid(VERIFCTN_CD_NT_EXIST, "Wrong verification code");
        return code;
    }

    private Reply changePassword(Request r) {
        User u = requireCaller(r);
        String oldPassword = required(r, "old_password", OLD_PASS_REQUIRED);
        String newPassword = required(r, "new_password", NEW_PASS_REQUIRED);
        if (newPassword.length() < 6) throw invalid(NEW_PASS_MUST_BE_6_CHR_MIN, "The new password needs at least 6 characters");
        if (!u.password.equals(oldPassword)) throw invalid(INVALID_OLD_PASS, "The old password is wrong");
        u.password = newPassword;
        return ok(new JsonObject());
    }

    private Reply profile(Request r) {
        User caller = requireCaller(r);
        Integer id = toInt(r.param("user_id"));
        User u = id == null ? caller : users.get(id);
        if (u == null || !u.active) throw notFound(USER_NT_EXIST, "No such user");
        return ok(profileJson(u, r));
    }

    private Reply updateProfile(Request r) {
        User u = requireCaller(r);
        String name = trimmed(r.param("name"));
        if (name != null) u.name = name;
        if (trimmed(r.param("mobile")) != null) {
            String mobile = mobileParam(r);
            User other = userByMobile(mobile);
            if (other != null && other != u) throw invalid(USER_ALRDY_EXIST, "A user with this mobile already exists");
            u.mobile = mobile;
        }
        double latitude = coordinate(r, "latitude", LATITUDE_MUT_BE_DIGIT);
        double longitude = coordinate(r, "longitude", LONGIT_MUT_BE_DIGIT);
        if (r.param("latitude") != null && r.param("longitude") != null) setLocation(u, latitude, longitude);
        String image = r.param("user_image");
        if (image != null && !image.isEmpty()) u.image = storeImage(image)[0];
        return ok(profileJson(u, r));
    }

    private Reply rateUser(Request r) {
        User caller = requireCaller(r);
        Integer id = toInt(r.param("user_id"));
        User u = id == null ? null : users.get(id);
        if (u == null || !u.active) throw notFound(USER_NT_EXIST, "No such user");
        if (u == caller) throw invalid(ERROR_UNHANDLED_ERROR, "You cannot rate yourself");
        double rate = toDouble(r.param("rate"));
        if (!(rate >= 0 && rate <= 5)) throw invalid(ERROR_UNHANDLED_ERROR, "The rate must be a number from 0 to 5");
        u.ratings.put(caller.id, rate);
        return ok(profileJson(u, r));
    }

    private Reply refreshFcmId(Request r) {
        User u = requireCaller(r);
        String fcmid = r.param("fcmid");
        if (fcmid != null && !fcmid.isEmpty()) u.fcmid = fcmid;
        return ok(new JsonObject());
    }

    // ---------------------------------------------------------------- catalogue

    private Reply platformModels(Request r) {
        JsonArray list = new JsonArray();
        for (JsonObject m : models.values()) list.add(catalogJson(m, r));
        return ok(list);
    }

    private Reply cities(Request r) {
        JsonArray list = new JsonArray();
        for (JsonObject c : cities) {
            JsonObject o = new JsonObject();
            o.addProperty("city", name(c, r));
            o.addProperty("country", c.get("country").getAsString());
            list.add(o);
        }
        return ok(list);
    }

    private Reply modelsAndSubCategories(Request r, String platformParam) {
        Integer platformId = toInt(platformParam);
        JsonObject platform = platformId == null ? null : platforms.get(platformId);
        if (platform == null) throw notFound(PLATFOR_ID_NOT_EXIST, "No such platform");
        JsonArray modelList = new JsonArray();
        for (JsonObject m : models.values()) {
            if (m.get("platform_id").getAsInt() != platformId) continue;
            JsonObject o = catalogJson(m, r);
            int id = m.get("id").getAsInt();
            o.addProperty("items_count", items.values().stream().filter(it -> it.modelId == id).count());
            modelList.add(o);
        }
        JsonArray subList = new JsonArray();
        for (JsonObject s : subCategories.values()) {
            if (s.get("platform_id").getAsInt() != platformId) continue;
            JsonObject o = catalogJson(s, r);
            int id = s.get("id").getAsInt();
            o.addProperty("items_count", items.values().stream().filter(it -> it.subCategoryId == id).count());
            subList.add(o);
        }
        JsonObject o = catalogJson(platform, r);
        o.add("platform_models", data(modelList));
        o.add("sub_categories", data(subList));
        return ok(o);
    }

    private Reply itemInventories(Request r) {
        String barcode = r.param("barcode");
        Integer platformId = toInt(r.param("platform_id"));
        Integer modelId = toInt(r.param("platform_model_id"));
        Integer categoryId = toInt(r.param("category_id"));
        String name = trimmed(r.param("name"));
        JsonArray list = new JsonArray();
        for (JsonObject inv : inventories.values()) {
            List<Integer> modelIds = new ArrayList<>();
            for (JsonElement e : inv.getAsJsonArray("platform_model_ids")) modelIds.add(e.getAsInt());
            if (barcode != null) {
                if (!barcode.trim().equals(inv.get("barcode").getAsString())) continue;
            } else {
                if (platformId != null && platformId > 0
                        && modelIds.stream().noneMatch(id -> models.get(id).get("platform_id").getAsInt() == platformId)) continue;
                if (modelId != null && modelId > 0 && !modelIds.contains(modelId)) continue;
                if (categoryId != null && categoryId > 0 && inv.get("category_id").getAsInt() != categoryId) continue;
                // Uri.encode(null) makes the client send the text "null" for no search text.
                if (name != null && !name.equals("null") && !containsIgnoreCase(inv.get("name").getAsString(), name)) continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("id", inv.get("id").getAsInt());
            o.addProperty("name", inv.get("name").getAsString());
            o.addProperty("barcode", inv.get("barcode").getAsString());
            JsonArray modelList = new JsonArray();
            for (int id : modelIds) modelList.add(catalogJson(models.get(id), r));
            o.add("platform_models", data(modelList));
            o.addProperty("category_id", inv.get("category_id").getAsInt());
            o.add("category", data(catalogJson(categories.get(inv.get("category_id").getAsInt()), r)));
            o.addProperty("sub_category_id", inv.get("sub_category_id").getAsInt());
            list.add(o);
        }
        return ok(list);
    }

    // ---------------------------------------------------------------- items

    private Reply addItems(Request r) {
        User u = requireCaller(r);
        String renewedId = trimmed(r.param("item_id"));
        if (renewedId != null) return renewItem(r, u, toInt(renewedId));
        String typeCode = required(r, "item_type_code", ITM_TYP_CD_REQ);
        if (!itemTypes.containsKey(typeCode)) throw invalid(ITM_TYP_CD_NT_EXIT, "No such item type");

        String modelParam = required(r, "platform_model_id", MODEL_ID_REQUIRED);
        Integer modelId = toInt(modelParam);
        if (modelId == null) throw invalid(MODEL_ID_MUST_BE_INT, "The model id must be a number");
        JsonObject model = models.get(modelId);
        if (model == null) throw invalid(MODEL_ID_NOT_EXIST, "No such model");
        int platformId = model.get("platform_id").getAsInt();
        String platformParam = trimmed(r.param("platform_id"));
        if (platformParam != null) {
            Integer p = toInt(platformParam);
            if (p == null) throw invalid(PLATFORM_ID_MUST_BE_INT, "The platform id must be a number");
            if (!platforms.containsKey(p)) throw invalid(PLATFOR_ID_NOT_EXIST, "No such platform");
            if (p != platformId) throw invalid(MODEL_ID_NOT_EXIST, "The model is not one of this platform");
        }
        Integer categoryId = toInt(required(r, "category_id", CATGRY_ID_REQUIRED));
        if (categoryId == null) throw invalid(CATGRY_ID_MUST_BE_INT, "The category id must be a number");
        JsonObject category = categories.get(categoryId);
        if (category == null || category.get("platform_id").getAsInt() != platformId) {
            throw invalid(CATGRY_ID_NOT_EXIST, "No such category on this platform");
        }

        // Bulk posting: name, price and item_inventory_id are comma lists, one entry per item.
        String[] names = required(r, "name", NAME_REQUIRED).split(",", -1);
        for (int i = 0; i < names.length; i++) {
            names[i] = names[i].trim();
            if (names[i].isEmpty()) throw invalid(NAME_REQUIRED, "Every item needs a name");
        }
        int[] prices = new int[0];
        int priceFrom = 0;
        int priceTo = 0;
        if (typeCode.equals("O")) {
            prices = intList(r.param("price"), PRICE_MUST_BE_NUMBER);
            for (int p : prices) if (p < 0) throw invalid(PRICE_NEGATIVE, "The price cannot be negative");
        } else {
            priceFrom = positive(r.param("price_from"), PRICE_FROM_MUST_BE_NUMERIC, PRICE_FROM_MUST_BE_GT_ZERO);
            priceTo = positive(r.param("price_to"), PRICE_TO_MUST_BE_NUMERIC, PRICE_TO_MUST_BE_GT_ZERO);
        }
        int[] inventoryIds = intList(r.param("item_inventory_id"), ITM_INT_ID_MUT_BE_INT);
        for (int id : inventoryIds) {
            if (id != 0 && !inventories.containsKey(id)) throw invalid(ITM_INV_NOT_EXIT, "No such inventory item");
        }
        boolean showPhone = flag(r, "show_phone_number", SHOW_PHONE_MUST_BE_BOOLEAN);
        boolean acceptSwap = flag(r, "accept_swap", ACCEPT_SWAP_MUST_BE_BOOLEAN);
        String description = r.param("description") == null ? "" : r.param("description");
        List<String[]> stored = new ArrayList<>();
        for (int i = 1; i <= 5; i++) {
            String image = r.param("item_image_" + i);
            if (image != null && !image.isEmpty()) stored.add(storeImage(image));
        }

        JsonArray created = new JsonArray();
        long now = System.currentTimeMillis();
        for (int i = 0; i < names.length; i++) {
            Item it = new Item();
            it.id = ++lastItemId;
            it.ownerId = u.id;
            it.name = names[i];
            it.description = description;
            it.typeCode = typeCode;
            it.statusId = 1;
            it.platformId = platformId;
            it.modelId = modelId;
            it.categoryId = categoryId;
            it.price = pick(prices, i);
            it.priceFrom = priceFrom;
            it.priceTo = priceTo;
            it.inventoryId = pick(inventoryIds, i);
            if (it.inventoryId != 0) it.subCategoryId = inventories.get(it.inventoryId).get("sub_category_id").getAsInt();
            it.showPhone = showPhone;
            it.acceptSwap = acceptSwap;
            it.images.addAll(stored);
            it.createdAt = now;
            items.put(it.id, it);
            u.points += pointsPerItem;
            created.add(itemJson(it, r, u, origin(r, u)));
        }
        return ok(created);
    }

    /** The caller's own item, dated now: a renewal keeps everything else. */
    private Reply renewItem(Request r, User u, Integer id) {
        Item it = id == null ? null : items.get(id);
        if (it == null) throw notFound(ITEM_NT_EXIST, "No such item");
        if (it.ownerId != u.id) throw new ApiError(403, ITEM_NT_EXIST, "This item is not yours");
        it.createdAt = System.currentTimeMillis();
        return ok(itemJson(it, r, u, origin(r, u)));
    }

    /** The list's own entry for this item, the only entry when there is one, else 0. */
    private static int pick(int[] values, int i) {
        if (values.length == 1) return values[0];
        return i < values.length ? values[i] : 0;
    }

    private Reply itemDetails(Request r, int id) {
        Item it = items.get(id);
        if (it == null) throw notFound(ITEM_NT_EXIST, "No such item");
        User caller = caller(r);
        return ok(itemJson(it, r, caller, origin(r, caller)));
    }

    private Reply deleteItem(Request r, int id) {
        User u = requireCaller(r);
        Item it = items.get(id);
        if (it == null) throw notFound(ITEM_NT_EXIST, "No such item");
        if (it.ownerId != u.id) throw new ApiError(403, ITEM_NT_EXIST, "This item is not yours");
        items.remove(id);
        for (Set<Integer> set : favorites.values()) set.remove(id);
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        return ok(o);
    }

    private Reply favoriteItems(Request r) {
        User u = requireCaller(r);
        List<Item> list = new ArrayList<>();
        for (int id : favoritesOf(u)) list.add(items.get(id));
        return itemList(r, list, u);
    }

    private Reply interestingItems(Request r) {
        User u = requireCaller(r);
        Set<Interest> wanted = interests.getOrDefault(u.id, new LinkedHashSet<>());
        List<Item> list = new ArrayList<>();
        for (Item it : items.values()) {
            if (it.ownerId != u.id && wanted.contains(new Interest(it.platformId, it.modelId, it.categoryId))) list.add(it);
        }
        return itemList(r, list, u);
    }

    /** Filters, sorts and pages the items with the query parameters of the item search. */
    private Reply itemList(Request r, Collection<Item> base, User knownCaller) {
        User caller = knownCaller != null ? knownCaller : caller(r);
        boolean mine = "1".equals(r.param("current_user"));
        if (mine && caller == null) throw unauthorized();
        String name = trimmed(r.param("name"));
        Integer platformId = toInt(r.param("platform_id"));
        Integer categoryId = toInt(r.param("category_id"));
        Set<Integer> modelIds = intSet(r.param("platform_model_ids"));
        Set<Integer> subCategoryIds = intSet(r.param("sub_category_ids"));
        String city = trimmed(r.param("city_name"));
        double sellerRate = toDouble(r.param("seller_rate"));
        Integer priceFrom = toInt(r.param("price_from"));
        Integer priceTo = toInt(r.param("price_to"));
        String types = trimmed(r.param("item_type_code"));
        boolean swap = "1".equals(r.param("accept_swap"));
        double[] origin = origin(r, caller);

        List<Item> list = new ArrayList<>();
        for (Item it : base) {
            User owner = users.get(it.ownerId);
            if (mine && it.ownerId != caller.id) continue;
            if (name != null && !containsIgnoreCase(it.name, name)) continue;
            if (platformId != null && it.platformId != platformId) continue;
            if (categoryId != null && it.categoryId != categoryId) continue;
            if (!modelIds.isEmpty() && !modelIds.contains(it.modelId)) continue;
            if (!subCategoryIds.isEmpty() && !subCategoryIds.contains(it.subCategoryId)) continue;
            if (city != null && (owner.city == null || !(city.equalsIgnoreCase(owner.city.get("name").getAsString())
                    || city.equals(owner.city.get("name_ar").getAsString())))) continue;
            if (!Double.isNaN(sellerRate) && rate(owner) < sellerRate) continue;
            if (types != null && !("," + types.replace(" ", "") + ",").contains("," + it.typeCode + ",")) continue;
            if (swap && !it.acceptSwap) continue;
            if (it.typeCode.equals("O")) {
                if (priceFrom != null && it.price < priceFrom) continue;
                if (priceTo != null && it.price > priceTo) continue;
            } else {
                // A need matches when its wanted range meets the searched range; 0 leaves a bound open.
                if (priceFrom != null && it.priceTo > 0 && it.priceTo < priceFrom) continue;
                if (priceTo != null && it.priceFrom > 0 && it.priceFrom > priceTo) continue;
            }
            list.add(it);
        }

        Comparator<Item> newestFirst = Comparator.<Item>comparingLong(it -> it.createdAt).thenComparingInt(it -> it.id).reversed();
        String sort = r.param("sort_field_name") == null ? "created_at" : r.param("sort_field_name");
        switch (sort) {
            case "price":
                list.sort(Comparator.<Item>comparingInt(it -> it.typeCode.equals("O") ? it.price : it.priceFrom).thenComparing(newestFirst));
                break;
            case "distance":
                list.sort(Comparator.<Item>comparingDouble(it -> {
                    Double d = distance(it, origin);
                    return d == null ? Double.MAX_VALUE : d;
                }).thenComparing(newestFirst));
                break;
            case "rate":
                list.sort(Comparator.<Item>comparingDouble(it -> -rate(users.get(it.ownerId))).thenComparing(newestFirst));
                break;
            default:
                list.sort(newestFirst);
        }
        return new Reply(200, paged(list, r, it -> itemJson(it, r, caller, origin)), null);
    }

    private Reply setFavorite(Request r) {
        User u = requireCaller(r);
        Item it = itemParam(r);
        String flag = r.param("add_flag");
        if ("1".equals(flag)) favoritesOf(u).add(it.id);
        else if ("0".equals(flag)) favoritesOf(u).remove(it.id);
        else throw invalid(ERROR_UNHANDLED_ERROR, "add_flag must be 1 or 0");
        JsonObject o = new JsonObject();
        o.addProperty("item_id", it.id);
        o.addProperty("favorites_flag", favoritesOf(u).contains(it.id));
        return ok(o);
    }

    private Reply addComment(Request r) {
        User u = requireCaller(r);
        String content = required(r, "content", CONTENT_REQUIRED);
        Item it = itemParam(r);
        Comment c = new Comment();
        c.id = ++lastCommentId;
        c.itemId = it.id;
        c.userId = u.id;
        c.content = content;
        c.createdAt = System.currentTimeMillis();
        comments.put(c.id, c);
        if (it.ownerId != u.id) {
            Notification note = newNotification(it.ownerId, "comment", content, u.id);
            note.itemId = it.id;
            note.commentId = c.id;
        }
        return ok(commentJson(c));
    }

    private Item itemParam(Request r) {
        Integer id = toInt(required(r, "item_id", ITEM_ID_REQUIRED));
        if (id == null) throw invalid(ITEM_ID_MUST_BE_INT, "The item id must be a number");
        Item it = items.get(id);
        if (it == null) throw notFound(ITEM_ID_NOT_EXIST, "No such item");
        return it;
    }

    private Set<Integer> favoritesOf(User u) {
        return favorites.computeIfAbsent(u.id, k -> new LinkedHashSet<>());
    }

    // ---------------------------------------------------------------- interests

    private Reply userInterests(Request r) {
        User u = requireCaller(r);
        JsonArray list = new JsonArray();
        for (Interest i : interests.getOrDefault(u.id, new LinkedHashSet<>())) {
            JsonObject o = new JsonObject();
            o.addProperty("platform_id", i.platformId);
            o.addProperty("platform_model_id", i.modelId);
            o.addProperty("category_id", i.categoryId);
            list.add(o);
        }
        return ok(list);
    }

    private Reply saveUserInterests(Request r) {
        User u = requireCaller(r);
        if (r.json == null || !r.json.has("user_interests")) throw invalid(INTERESTS_IS_REQUIRED, "user_interests is required");
        if (!r.json.get("user_interests").isJsonArray()) throw invalid(INTERESTS_MUST_BE_ARR, "user_interests must be an array");
        Set<Interest> set = new LinkedHashSet<>();
        for (JsonElement e : r.json.getAsJsonArray("user_interests")) {
            JsonObject o = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
            if (!o.has("platform_model_id")) throw invalid(MODEL_ID_REQUIRED, "platform_model_id is required");
            Integer modelId = toInt(o.get("platform_model_id").getAsString());
            if (modelId == null) throw invalid(MODEL_ID_MUST_BE_INT, "platform_model_id must be a number");
            JsonObject model = models.get(modelId);
            if (model == null) throw invalid(MODEL_ID_NOT_EXIST, "No such model");
            if (!o.has("category_id")) throw invalid(CATGRY_ID_REQUIRED, "category_id is required");
            Integer categoryId = toInt(o.get("category_id").getAsString());
            if (categoryId == null) throw invalid(CATGRY_ID_MUST_BE_INT, "category_id must be a number");
            int platformId = model.get("platform_id").getAsInt();
            JsonObject category = categories.get(categoryId);
            if (category == null || category.get("platform_id").getAsInt() != platformId) {
                throw invalid(CATGRY_ID_NOT_EXIST, "No such category on the model's platform");
            }
            set.add(new Interest(platformId, modelId, categoryId));
        }
        interests.put(u.id, set);
        return userInterests(r);
    }

    // ---------------------------------------------------------------- conversations

    private Reply conversation(Request r) {
        User u = requireCaller(r);
        Conversation c = null;
        int peerId = 0;
        Integer conversationId = toInt(r.param("conversation_id"));
        Integer userId = toInt(r.param("user_id"));
        if (conversationId != null && conversationId > 0) {
            c = conversationOf(conversationId, u);
            peerId = c.peerOf(u.id);
        } else if (userId != null && userId > 0) {
            if (!users.containsKey(userId)) throw notFound(USER_NT_EXIST, "No such user");
            peerId = userId;
            c = findConversation(u.id, userId);
        }
        List<Message> list = new ArrayList<>();
        if (c != null) {
            for (Message m : messages.values()) if (m.conversationId == c.id) list.add(m);
        }
        // Page 1 holds the newest messages, each page newest first.
        list.sort(Comparator.<Message>comparingLong(m -> m.createdAt).thenComparingInt(m -> m.id).reversed());
        JsonObject page = paged(list, r, this::messageJson);
        JsonObject o = new JsonObject();
        o.addProperty("id", c == null ? 0 : c.id);
        o.addProperty("user_id", peerId);
        o.add("messages", data(page.get("data")));
        o.add("meta", page.get("meta"));
        return ok(o);
    }

    private Reply sendMessage(Request r) {
        User u = requireCaller(r);
        String content = required(r, "content", CONTENT_REQUIRED);
        Conversation c;
        Integer conversationId = toInt(r.param("conversation_id"));
        if (conversationId != null && conversationId > 0) {
            c = conversationOf(conversationId, u);
        } else {
            Integer userId = toInt(r.param("user_id"));
            if (userId == null || !users.containsKey(userId)) throw notFound(USER_NT_EXIST, "No such user");
            if (userId == u.id) throw invalid(YOU_NT_MSG_RCVR, "You cannot send a message to yourself");
            c = findConversation(u.id, userId);
            if (c == null) {
                c = new Conversation();
                c.id = ++lastConversationId;
                c.userOne = u.id;
                c.userTwo = userId;
                conversations.put(c.id, c);
            }
        }
        Message m = new Message();
        m.id = ++lastMessageId;
        m.conversationId = c.id;
        m.senderId = u.id;
        m.content = content;
        m.status = "S";
        m.createdAt = System.currentTimeMillis();
        messages.put(m.id, m);
        Notification note = newNotification(c.peerOf(u.id), "message", content, u.id);
        note.conversationId = c.id;
        return ok(messageJson(m));
    }

    private Reply updateMessagesStatus(Request r) {
        User u = requireCaller(r);
        String status = messageStatus(r);
        JsonArray updated = new JsonArray();
        for (int id : intSet(r.param("ids"))) {
            Message m = messages.get(id);
            if (m != null && isRecipient(m, u)) {
                m.status = status;
                updated.add(id);
            }
        }
        JsonObject o = new JsonObject();
        o.add("ids", updated);
        o.addProperty("status", status);
        return ok(o);
    }

    private String messageStatus(Request r) {
        String status = r.param("status") == null ? "R" : r.param("status").trim();
        if (!status.equals("R") && !status.equals("S")) throw invalid(ERROR_UNHANDLED_ERROR, "status must be R or S");
        return status;
    }

    private boolean isRecipient(Message m, User u) {
        Conversation c = conversations.get(m.conversationId);
        return m.senderId != u.id && (c.userOne == u.id || c.userTwo == u.id);
    }

    private Conversation conversationOf(int id, User u) {
        Conversation c = conversations.get(id);
        if (c == null) throw notFound(ERROR_UNHANDLED_ERROR, "No such conversation");
        if (c.userOne != u.id && c.userTwo != u.id) throw new ApiError(403, YOU_NT_MSG_RCVR, "This conversation is not yours");
        return c;
    }

    private Conversation findConversation(int a, int b) {
        for (Conversation c : conversations.values()) {
            if ((c.userOne == a && c.userTwo == b) || (c.userOne == b && c.userTwo == a)) return c;
        }
        return null;
    }

    // ---------------------------------------------------------------- notifications

    private Notification newNotification(int userId, String kind, String message, int eventUserId) {
        Notification n = new Notification();
        n.id = ++lastNotificationId;
        n.userId = userId;
        n.kind = kind;
        n.message = message;
        n.eventUserId = eventUserId;
        n.createdAt = System.currentTimeMillis();
        notifications.put(n.id, n);
        return n;
    }

    private Reply commentAndMessageNotifications(Request r) {
        User u = requireCaller(r);
        return new Reply(200, paged(notificationsOf(u, false), r, this::notificationJson), null);
    }

    private Reply newsNotifications(Request r) {
        User u = requireCaller(r);
        return new Reply(200, paged(notificationsOf(u, true), r, this::notificationJson), null);
    }

    private List<Notification> notificationsOf(User u, boolean newsOnly) {
        List<Notification> list = new ArrayList<>();
        for (Notification n : notifications.values()) {
            if (n.userId == u.id && n.kind.equals("news") == newsOnly) list.add(n);
        }
        list.sort(Comparator.<Notification>comparingLong(n -> n.createdAt).thenComparingInt(n -> n.id).reversed());
        return list;
    }

    private Reply unreadCount(Request r) {
        return ok(unreadJson(requireCaller(r)));
    }

    private Reply markAsRead(Request r) {
        User u = requireCaller(r);
        for (int id : intSet(r.param("ids"))) {
            Notification n = notifications.get(id);
            if (n != null && n.userId == u.id) n.read = true;
        }
        return ok(unreadJson(u));
    }

    private JsonObject unreadJson(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("unread_notifications_count",
                notifications.values().stream().filter(n -> n.userId == u.id && !n.read).count());
        return o;
    }

    // ---------------------------------------------------------------- JSON of the records

    private JsonObject profileJson(User u, Request r) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("user_name", u.mobile);
        o.addProperty("name", u.name);
        o.addProperty("mobile", u.mobile);
        o.addProperty("age", 0);
        o.addProperty("badge", u.points);
        String badgeName = "";
        for (JsonObject b : badges) if (b.get("points").getAsInt() <= u.points) badgeName = name(b, r);
        o.addProperty("badge_name", badgeName);
        o.addProperty("rate", rate(u));
        String image = imageUrl(u.image != null ? u.image : defaultUserImage);
        o.addProperty("image_url", image);
        o.addProperty("user_image_url", image);
        o.addProperty("latitude", u.latitude);
        o.addProperty("longitude", u.longitude);
        String city = u.city == null ? "" : name(u.city, r);
        String country = u.city == null ? "" : u.city.get("country").getAsString();
        o.addProperty("city", city);
        o.addProperty("country", country);
        // The app shows the location after the city ("city & location"): the country, not the city again.
        o.addProperty("location", country);
        o.addProperty("items_created_count", items.values().stream().filter(it -> it.ownerId == u.id).count());
        // Status 2 is "sold"; no endpoint of the API marks an item sold.
        o.addProperty("items_sold_count", items.values().stream().filter(it -> it.ownerId == u.id && it.statusId == 2).count());
        o.addProperty("invite_code", String.valueOf(u.id));
        o.addProperty("created_at", date(u.createdAt));
        return o;
    }

    private JsonObject itemJson(Item it, Request r, User caller, double[] origin) {
        JsonObject o = new JsonObject();
        o.addProperty("id", it.id);
        o.addProperty("name", it.name);
        o.addProperty("description", it.description);
        o.addProperty("price", it.price);
        o.addProperty("price_from", it.priceFrom);
        o.addProperty("price_to", it.priceTo);
        o.addProperty("show_phone_number", it.showPhone ? 1 : 0);
        o.addProperty("accept_swap", it.acceptSwap ? 1 : 0);
        Double distance = distance(it, origin);
        o.addProperty("distance", distance == null ? 0 : Math.round(distance * 10) / 10.0);
        o.addProperty("created_at", date(it.createdAt));
        o.addProperty("user_id", it.ownerId);
        o.add("user", data(profileJson(users.get(it.ownerId), r)));
        o.addProperty("item_inventory_id", it.inventoryId);
        o.addProperty("platform_id", it.platformId);
        JsonObject platform = catalogJson(platforms.get(it.platformId), r);
        o.add("platform", data(platform));
        // The detailed-item parser reads the platform under this spelling.
        o.add("platformss", data(platform));
        JsonObject type = itemTypes.get(it.typeCode);
        o.addProperty("item_type_id", type.get("id").getAsInt());
        o.add("item_type", data(catalogJson(type, r)));
        o.addProperty("item_status_id", it.statusId);
        o.add("item_status", data(catalogJson(itemStatuses.get(it.statusId), r)));
        o.addProperty("category_id", it.categoryId);
        o.add("category", data(catalogJson(categories.get(it.categoryId), r)));
        o.addProperty("sub_category_id", it.subCategoryId);
        if (subCategories.containsKey(it.subCategoryId)) {
            o.add("sub_category", data(catalogJson(subCategories.get(it.subCategoryId), r)));
        }
        o.addProperty("platform_model_id", it.modelId);
        o.add("platform_model", data(catalogJson(models.get(it.modelId), r)));
        JsonArray imageList = new JsonArray();
        for (String[] image : it.images) {
            JsonObject i = new JsonObject();
            i.addProperty("url", imageUrl(image[0]));
            i.addProperty("thumb_url", imageUrl(image[1]));
            imageList.add(i);
        }
        o.add("item_images", data(imageList));
        o.addProperty("favorites_flag", caller != null && favoritesOf(caller).contains(it.id));
        JsonArray commentList = new JsonArray();
        for (Comment c : comments.values()) if (c.itemId == it.id) commentList.add(commentJson(c));
        o.add("item_comments", data(commentList));
        return o;
    }

    private JsonObject commentJson(Comment c) {
        User u = users.get(c.userId);
        JsonObject o = new JsonObject();
        o.addProperty("id", c.id);
        o.addProperty("item_id", c.itemId);
        o.addProperty("user_id", u.id);
        o.addProperty("user_name", u.name);
        o.addProperty("user_image_url", imageUrl(u.image != null ? u.image : defaultUserImage));
        o.addProperty("content", c.content);
        o.addProperty("created_at", date(c.createdAt));
        return o;
    }

    private JsonObject messageJson(Message m) {
        JsonObject o = new JsonObject();
        o.addProperty("id", m.id);
        o.addProperty("conversation_id", m.conversationId);
        o.addProperty("content", m.content);
        o.addProperty("created_at", date(m.createdAt));
        o.addProperty("status", m.status);
        // Messages carry their user flat, not wrapped in "data".
        o.add("user", shortUserJson(users.get(m.senderId)));
        return o;
    }

    private JsonObject shortUserJson(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("name", u.name);
        o.addProperty("image_url", imageUrl(u.image != null ? u.image : defaultUserImage));
        return o;
    }

    private JsonObject notificationJson(Notification n) {
        JsonObject o = new JsonObject();
        o.addProperty("id", n.id);
        o.addProperty("type", n.kind);
        o.addProperty("message", n.message);
        o.addProperty("read_flag", n.read);
        o.addProperty("created_at", date(n.createdAt));
        if (n.kind.equals("news")) {
            News item = news.get(n.newsId);
            JsonObject d = new JsonObject();
            d.addProperty("id", item.id);
            d.addProperty("title", item.title);
            d.addProperty("description", item.description);
            d.addProperty("image_url", imageUrl(item.image));
            d.addProperty("thumb_url", imageUrl(item.thumb));
            d.addProperty("created_at", date(item.createdAt));
            o.addProperty("news_id", item.id);
            o.add("news", data(d));
        } else {
            o.add("item_id", n.itemId == 0 ? JsonNull.INSTANCE : new JsonPrimitive(n.itemId));
            o.add("item_comment_id", n.commentId == 0 ? JsonNull.INSTANCE : new JsonPrimitive(n.commentId));
            o.add("conversation_id", n.conversationId == 0 ? JsonNull.INSTANCE : new JsonPrimitive(n.conversationId));
            o.add("event_user", data(shortUserJson(users.get(n.eventUserId))));
        }
        return o;
    }

    /** A seed entry with its name in the language of the request and without "name_ar". */
    private JsonObject catalogJson(JsonObject entry, Request r) {
        JsonObject o = entry.deepCopy();
        o.remove("name_ar");
        o.addProperty("name", name(entry, r));
        return o;
    }

    private static String name(JsonObject entry, Request r) {
        if (r.arabic && entry.has("name_ar")) return entry.get("name_ar").getAsString();
        return entry.get("name").getAsString();
    }

    /** {"data": [page of list], "meta": {"pagination": {...}}} for the requested page. */
    private <T> JsonObject paged(List<T> list, Request r, Function<T, JsonObject> toJson) {
        Integer requested = toInt(r.param("page"));
        int page = requested == null || requested < 1 ? 1 : requested;
        int total = list.size();
        int from = (int) Math.min(total, (long) (page - 1) * PER_PAGE);
        int to = Math.min(total, from + PER_PAGE);
        JsonArray dataList = new JsonArray();
        for (T t : list.subList(from, to)) dataList.add(toJson.apply(t));
        JsonObject pagination = new JsonObject();
        pagination.addProperty("total", total);
        pagination.addProperty("count", to - from);
        pagination.addProperty("per_page", PER_PAGE);
        pagination.addProperty("current_page", page);
        pagination.addProperty("total_pages", Math.max(1, (total + PER_PAGE - 1) / PER_PAGE));
        JsonObject meta = new JsonObject();
        meta.add("pagination", pagination);
        JsonObject o = data(dataList);
        o.add("meta", meta);
        return o;
    }

    private static JsonObject data(JsonElement e) {
        JsonObject o = new JsonObject();
        o.add("data", e);
        return o;
    }

    private static Reply ok(JsonElement e) {
        return new Reply(200, data(e), null);
    }

    private String date(long millis) {
        return dateFormat.format(new Date(millis));
    }

    // ---------------------------------------------------------------- users, codes, places

    /** The active user of the request's token, or null. */
    private User caller(Request r) {
        Integer id = r.token == null ? null : tokens.get(r.token);
        User u = id == null ? null : users.get(id);
        return u != null && u.active ? u : null;
    }

    private User requireCaller(Request r) {
        User u = caller(r);
        if (u == null) throw unauthorized();
        return u;
    }

    private User userByMobile(String mobile) {
        for (User u : users.values()) if (u.mobile.equals(mobile)) return u;
        return null;
    }

    private String newToken(User u) {
        byte[] bytes = new byte[24];
        secureRandom.nextBytes(bytes);
        String token = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
        tokens.put(token, u.id);
        return token;
    }

    /** Makes a new one-time code for the user, replacing the user's earlier one of that purpose, and "sends" it. */
    private void issueCode(User u, String purpose) {
        codes.values().removeIf(c -> c.userId == u.id && c.purpose.equals(purpose));
        String value;
        do {
            value = String.valueOf(1000 + random.nextInt(9000));
        } while (codes.containsKey(value));
        Code c = new Code();
        c.code = value;
        c.userId = u.id;
        c.purpose = purpose;
        codes.put(value, c);
        lastCodes.put(u.mobile, value);
        // No text message reaches a phone here, unlike a real server that must deliver the code to
        // the user's mobile. The code is only printed to standard output and kept in lastCodes
        // under the stored mobile, which mobileParam has already normalized, so lastCode (which
        // normalizes its argument the same way) can hand it to a test. The value is four digits,
        // from 1000 to 9999, drawn again while it is already in use. issueCode first drops the
        // user's earlier code of the same purpose, so only the latest code verifies.
        System.out.println("[stub server] SMS to " + u.mobile + ": your " + purpose + " code is " + value);
    }

    /** Sets the user's coordinates and the nearest seeded city within CITY_RADIUS_KM, if any. */
    private void setLocation(User u, double latitude, double longitude) {
        if (Double.isNaN(latitude) || Double.isNaN(longitude)) return;
        u.latitude = latitude;
        u.longitude = longitude;
        u.city = null;
        if (!hasLocation(u)) return;
        double best = CITY_RADIUS_KM;
        for (JsonObject c : cities) {
            double d = km(latitude, longitude, c.get("latitude").getAsDouble(), c.get("longitude").getAsDouble());
            if (d <= best) {
                best = d;
                u.city = c;
            }
        }
    }

    private static boolean hasLocation(User u) {
        return u.latitude != 0 || u.longitude != 0;
    }

    /** Where distances are measured from: the request's latitude/longitude, else the caller's location. */
    private static double[] origin(Request r, User caller) {
        double latitude = toDouble(r.param("latitude"));
        double longitude = toDouble(r.param("longitude"));
        if (!Double.isNaN(latitude) && !Double.isNaN(longitude) && (latitude != 0 || longitude != 0)) {
            return new double[] {latitude, longitude};
        }
        if (caller != null && hasLocation(caller)) return new double[] {caller.latitude, caller.longitude};
        return null;
    }

    /** Kilometres from the origin to the item's owner, or null when either place is unknown. */
    private Double distance(Item it, double[] origin) {
        User owner = users.get(it.ownerId);
        if (origin == null || !hasLocation(owner)) return null;
        return km(origin[0], origin[1], owner.latitude, owner.longitude);
    }

    private static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static double rate(User u) {
        double sum = 0;
        for (double d : u.ratings.values()) sum += d;
        return u.ratings.isEmpty() ? 0 : Math.round(sum / u.ratings.size() * 100) / 100.0;
    }

    // ---------------------------------------------------------------- images

    /** Stores a "data:image/<type>;base64,..." upload; returns the names of the image and of its thumbnail. */
    private String[] storeImage(String dataUri) {
        String prefix = "data:image/";
        int marker = dataUri.indexOf(";base64,");
        if (!dataUri.startsWith(prefix) || marker <= prefix.length()) {
            throw invalid(ITEM_IMAGE_MUST_BE_VALID_FORMAT, "Images must be data:image/<type>;base64,... URIs");
        }
        String type = dataUri.substring(prefix.length(), marker).toLowerCase();
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(dataUri.substring(marker + ";base64,".length()));
        } catch (IllegalArgumentException e) {
            throw invalid(ITEM_IMAGE_MUST_BE_VALID_BASE64, "The image is not valid base64");
        }
        if (bytes.length > MAX_IMAGE_BYTES) throw invalid(ITEM_IMAGE_MX_2MG, "An image may have at most 2 MB");
        String contentType = "image/" + (type.equals("jpg") ? "jpeg" : type);
        String name = "img" + (++lastImageId) + "." + type.replaceAll("[^a-z0-9]", "");
        images.put(name, new StoredImage(contentType, bytes));
        return new String[] {name, thumbnail(name, bytes)};
    }

    /** A JPEG of at most THUMB_SIZE pixels a side; the image itself when it is small or unreadable. */
    private String thumbnail(String name, byte[] bytes) {
        try {
            BufferedImage source = ImageIO.read(new ByteArrayInputStream(bytes));
            if (source == null) return name;
            double scale = (double) THUMB_SIZE / Math.max(source.getWidth(), source.getHeight());
            if (scale >= 1) return name;
            int width = Math.max(1, (int) Math.round(source.getWidth() * scale));
            int height = Math.max(1, (int) Math.round(source.getHeight() * scale));
            BufferedImage thumb = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = thumb.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            g.drawImage(source, 0, 0, width, height, null);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (!ImageIO.write(thumb, "jpg", out)) return name;
            String thumbName = name.substring(0, name.lastIndexOf('.')) + "_thumb.jpg";
            images.put(thumbName, new StoredImage("image/jpeg", out.toByteArray()));
            return thumbName;
        } catch (IOException | RuntimeException | LinkageError e) {
            return name;
        }
    }

    private String imageUrl(String name) {
        return baseUrl + "images/" + name;
    }

    // ---------------------------------------------------------------- parameters

    private static String trimmed(String s) {
        return s == null || s.trim().isEmpty() ? null : s.trim();
    }

    private static String required(Request r, String name, String code) {
        String value = trimmed(r.param(name));
        if (value == null) throw invalid(code, name + " is required");
        return value;
    }

    private static String mobileParam(Request r) {
        String mobile = normalizeMobile(required(r, "mobile", MOBILE_REQUIRED));
        if (!mobile.matches("[0-9]+")) throw invalid(MOBILE_MST_D, "The mobile must be digits");
        return mobile;
    }

    private static String normalizeMobile(String mobile) {
        return mobile == null ? "" : mobile.replace("+", "").replaceAll("\\s", "");
    }

    private static String normalizeCode(String code) {
        return code.replace("+", "").replaceAll("\\s", "");
    }

    private static Integer toInt(String s) {
        try {
            return s == null ? null : Integer.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static double toDouble(String s) {
        try {
            double d = s == null ? Double.NaN : Double.parseDouble(s.trim());
            return Double.isInfinite(d) ? Double.NaN : d;
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    /** A latitude or longitude: 0 when absent, NaN for the text "NaN", an error for other non-numbers. */
    private static double coordinate(Request r, String name, String code) {
        String value = trimmed(r.param(name));
        if (value == null) return 0;
        double d = toDouble(value);
        if (Double.isNaN(d) && !value.equals("NaN")) throw invalid(code, name + " must be a number");
        return d;
    }

    private static Set<Integer> intSet(String csv) {
        Set<Integer> set = new LinkedHashSet<>();
        if (csv == null) return set;
        for (String part : csv.split(",")) {
            Integer i = toInt(part);
            if (i != null) set.add(i);
        }
        return set;
    }

    /** A comma list of integers, where an empty entry counts as 0. */
    private static int[] intList(String csv, String code) {
        if (csv == null || csv.trim().isEmpty()) return new int[0];
        String[] parts = csv.split(",", -1);
        int[] values = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            if (parts[i].trim().isEmpty()) continue;
            Integer v = toInt(parts[i]);
            if (v == null) throw invalid(code, "Not a whole number: " + parts[i]);
            values[i] = v;
        }
        return values;
    }

    /** An optional whole number above 0; 0 when absent. */
    private static int positive(String s, String notNumberCode, String notPositiveCode) {
        if (trimmed(s) == null) return 0;
        Integer v = toInt(s);
        if (v == null) throw invalid(notNumberCode, "Not a whole number: " + s);
        if (v <= 0) throw invalid(notPositiveCode, "Must be greater than 0: " + s);
        return v;
    }

    private static boolean flag(Request r, String name, String code) {
        String value = trimmed(r.param(name));
        if (value == null || value.equals("0") || value.equalsIgnoreCase("false")) return false;
        if (value.equals("1") || value.equalsIgnoreCase("true")) return true;
        throw invalid(code, name + " must be 1 or 0");
    }

    private static boolean containsIgnoreCase(String text, String part) {
        return text.toLowerCase().contains(part.toLowerCase());
    }

    private static ApiError invalid(String code, String message) {
        return new ApiError(422, code, message);
    }

    private static ApiError notFound(String code, String message) {
        return new ApiError(404, code, message);
    }

    private static ApiError unauthorized() {
        return new ApiError(401, USER_NT_EXIST, "Missing or invalid token");
    }

    // ---------------------------------------------------------------- records

    /** A reply: HTTP status, JSON body, and a token for the Authorization response header (or null). */
    static class Reply {
        final int status;
        final JsonElement body;
        final String token;

        Reply(int status, JsonElement body, String token) {
            this.status = status;
            this.body = body;
            this.token = token;
        }
    }

    static class StoredImage {
        final String contentType;
        final byte[] bytes;

        StoredImage(String contentType, byte[] bytes) {
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    private static class User {
        int id;
        String name;
        String mobile;
        String password;
        String fcmid;
        String image;
        double latitude;
        double longitude;
        JsonObject city;
        boolean active;
        int invitedBy;
        int points;
        long createdAt;
        /** Rate given to this user, by rater id. */
        final Map<Integer, Double> ratings = new HashMap<>();
    }

    private static class Code {
        String code;
        int userId;
        String purpose;
    }

    private static class Item {
        int id;
        int ownerId;
        String name;
        String description;
        String typeCode;
        int statusId;
        int platformId;
        int modelId;
        int categoryId;
        int subCategoryId;
        int inventoryId;
        int price;
        int priceFrom;
        int priceTo;
        boolean showPhone;
        boolean acceptSwap;
        /** Image and thumbnail names. */
        final List<String[]> images = new ArrayList<>();
        long createdAt;
    }

    private static class Comment {
        int id;
        int itemId;
        int userId;
        String content;
        long createdAt;
    }

    private static class Conversation {
        int id;
        int userOne;
        int userTwo;

        int peerOf(int userId) {
            return userOne == userId ? userTwo : userOne;
        }
    }

    private static class Message {
        int id;
        int conversationId;
        int senderId;
        String content;
        /** "S" sent, "R" read. */
        String status;
        long createdAt;
    }

    private static class Notification {
        int id;
        int userId;
        /** "comment", "message" or "news". */
        String kind;
        String message;
        boolean read;
        long createdAt;
        int eventUserId;
        int itemId;
        int commentId;
        int conversationId;
        int newsId;
    }

    private static class News {
        int id;
        String title;
        String description;
        String image;
        String thumb;
        long createdAt;
    }

    private static class Interest {
        final int platformId;
        final int modelId;
        final int categoryId;

        Interest(int platformId, int modelId, int categoryId) {
            this.platformId = platformId;
            this.modelId = modelId;
            this.categoryId = categoryId;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Interest)) return false;
            Interest i = (Interest) o;
            return i.platformId == platformId && i.modelId == modelId && i.categoryId == categoryId;
        }

        @Override
        public int hashCode() {
            return (platformId * 31 + modelId) * 31 + categoryId;
        }
    }
}
