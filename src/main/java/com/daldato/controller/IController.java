/*
 * Declares the request operations that screens call to reach the server, each taking model
 * objects, filters or flags and returning void. Controller is the implementation shown, and it
 * forwards every call to ServerApiProvider. Because no method returns a value, callers must get
 * any outcome by some other route.
 */
package com.daldato.controller;

import com.daldato.model.Category;
import com.daldato.model.Conversation;
import com.daldato.model.Item;
import com.daldato.model.ItemComment;
import com.daldato.model.ItemFilter;
import com.daldato.model.Message;
import com.daldato.model.Model;
import com.daldato.model.News;
import com.daldato.model.Notification;
import com.daldato.model.Platform;
import com.daldato.model.User;

import java.util.HashMap;
import java.util.List;

/**
 * This interface specifies API calls for the server.
 *
 */
public interface IController {
    void login(User user);

    void register(User user);

    void logout();

    void verifyAccount(User user);

    void sendVerificationCode(User user);

    void resetPassword(User user);

    void getItemList(ItemFilter itemFilter);
    void addItem(Item item);

    void getModels();

    /**
     * Two overloads share this name: one looks items up by barcode string, the other by platform,
     * model, category and search text.
     */
    void getItemInventories(String barcodeToReplace);

    void getItemInventories(Platform selectedPlatform, Model selectedModel, Category selectedCategory, String query);


    void getUserItemList(ItemFilter itemFilter);

    void getCities(boolean showLoading);

    void getModelsAndSubCategory(Platform platform, boolean showLoading);

    void getItemDetails(Item item);

    void addComment(ItemComment comment);

    /**
     * The int argument selects between adding and removing a favorite, so a single call covers
     * both directions.
     */
    void addToFavorites(Item item, int addedOrRemoved);

    void getCustomizedFeeds();

    void saveCustomizedFeeds(HashMap<String, Model> selectedModels);

    void getMessagesList(int pageNumber);

    void getConversationMessages(Conversation conversation, int pageNumber);

    void sendDirectMessage(Message directMessage);

    void getNewsList(int pageNumber);

    void getUnreadNotifCount(User loggedUser);

    void editProfile(User user);

    /**
     * The first flag is current and the second is showLoading, so callers must pass them in that
     * order.
     */
    void getUserProfile(User user, boolean current, boolean showLoading);

    void changePassword(String oldPassword, String newPassword);

    void getAllItemDetails(Item item);

    void updateDirectMessageStatus(List<Message> lstMessages, String readMessage);

    /**
     * Takes two lists, one of notifications and one of news, and both are sent in a single call.
     */
    void markNotificationAsRead(List<Notification> unreadList, List<News> allNews);

    void rateUser(User userInfo, double rateRate);

    void checkVerificationCode(User user);

    void updateFcmId(String fcmToken);

    void getNewsDetails(News selectedNews);

    void inviteFriends();

    void deleteItem(Item selectedItem);
}
