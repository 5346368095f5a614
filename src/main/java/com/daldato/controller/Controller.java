/*
 * Passes each IController request, unchanged, to one ServerApiProvider that the constructor builds
 * from the given Context and Otto Bus. Every method returns void, so no result comes back through
 * these calls. The constructor must run before any request, and after it the provider field is
 * never null. Each method forwards under the same name, with one exception: deleteItem calls the
 * provider's deletePost.
 */
package com.daldato.controller;

import android.content.Context;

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
import com.daldato.server.ServerApiProvider;
import com.squareup.otto.Bus;

import java.util.HashMap;
import java.util.List;

/**
 *
 * This class sends API calls by using ServerApiProvider. It implements
 * IController for that.
 */
public class Controller implements IController {
    private Context context;
    /**
     * Created once in the constructor and used by every method below, so all requests go through
     * the same provider instance.
     */
    private ServerApiProvider serviceProvider;
    private Bus bus;


    public static IController _instance;

    public Controller(Context context, Bus bus) {
        this.context = context;
        this.bus = bus;

        // The same Context and Bus given to this Controller are handed on, so each Controller owns
        // its own provider.
        serviceProvider = new ServerApiProvider(context,bus);
    }


    @Override
    public void login(User user) {
        serviceProvider.login(user);
    }

    @Override
    public void register(User user) {
        serviceProvider.register(user);
    }

    @Override
    public void logout() {
        serviceProvider.logout();
    }

    @Override
    public void verifyAccount(User user) {
        serviceProvider.verifyAccount(user);
    }

    @Override
    public void sendVerificationCode(User user) {
        serviceProvider.sendVerificationCode(user);
    }
    @Override
    public void resetPassword(User user) {
        serviceProvider.resetPassword(user);
    }

    @Override
    public void getItemList(ItemFilter itemFilter) {
        serviceProvider.getItemList(itemFilter);
    }
    @Override
    public void addItem(Item item) {
        serviceProvider.addItem(item);
    }

    @Override
    public void getModels() {
        serviceProvider.getModels();
    }
    @Override
    public void getItemInventories(Platform platform, Model model, Category selectedCategory,String searchQuery) {
        // Arguments keep their order and are not checked, so a null platform, model, category or
        // query reaches the provider as null.
        serviceProvider.getItemInventories(platform, model, selectedCategory,searchQuery);
    }
    @Override
    public void getItemInventories(String barcodeToReplace) {
        // The overload that takes a barcode string instead of the platform, model and category
        // selections.
        serviceProvider.getItemInventories(barcodeToReplace);
    }

    @Override
    public void getUserItemList(ItemFilter itemFilter) {
        serviceProvider.getUserItemList(itemFilter);
    }

    @Override
    public void getCities(boolean showLoading) {
        serviceProvider.getCities(showLoading);
    }

    @Override
    public void getModelsAndSubCategory(Platform platform, boolean showLoading) {
        serviceProvider.getModelsAndSubCategory(platform,showLoading);
    }

    @Override
    public void getItemDetails(Item item) {
        serviceProvider.getItemDetails(item);
    }

    @Override
    public void addComment(ItemComment comment) {
        serviceProvider.addComment(comment);
    }

    @Override
    public void addToFavorites(Item item, int addedOrRemoved) {
        // The int is passed through without a range check, so the provider alone decides what each
        // value means.
        serviceProvider.addToFavorites(item,addedOrRemoved);
    }

    @Override
    public void getCustomizedFeeds() {
        serviceProvider.getCustomizedFeeds();
    }

    @Override
    public void saveCustomizedFeeds(HashMap<String, Model> selectedItems) {
        // The map itself is passed, not a copy, so changes the caller makes later are seen by the
        // provider if it still holds the map.
        serviceProvider.saveCustomizedFeeds(selectedItems);
    }

    @Override
    public void getMessagesList(int pageNumber) {
        // Page numbers are forwarded without bounds checks; zero or negative values reach the
        // provider as given.
        serviceProvider.getMessagesList(pageNumber);
    }

    @Override
    public void getConversationMessages(Conversation conversation, int pageNumber) {
        serviceProvider.getConversationMessages(conversation,pageNumber);
    }

    @Override
    public void sendDirectMessage(Message message) {
        serviceProvider.sendDirectMessage(message);
    }

    @Override
    public void getNewsList(int pageNumber) {
        serviceProvider.getNewsList(pageNumber);
    }

    @Override
    public void getUnreadNotifCount(User loggedUser) {
        serviceProvider.getUnreadNotifCount(loggedUser);
    }

    @Override
    public void editProfile(User user) {
        serviceProvider.editProfile(user);
    }

    @Override
    public void getUserProfile(User user, boolean current,boolean showLoading) {
        // The two flags keep their order, current first and then showLoading, matching the
        // interface declaration.
        serviceProvider.getUserProfile(user,current,showLoading);
    }

    @Override
    public void changePassword(String oldPassword, String newPassword) {
        serviceProvider.changePassword(oldPassword,newPassword);
    }

    @Override
    public void getAllItemDetails(final Item item) {
        serviceProvider.getAllItemDetails(item);
    }

    @Override
    public void updateDirectMessageStatus(List<Message> messages, String readMessage) {
        // Both the message list and the status string are forwarded without null or empty checks.
        serviceProvider.updateDirectMessageStatus(messages,readMessage);
    }

    @Override
    public void markNotificationAsRead(List<Notification> notifications, List<News> news) {
        // Both lists are forwarded as they are, with no check that either one is non-empty.
        serviceProvider.markNotificationAsRead(notifications,news);
    }

    @Override
    public void rateUser(User user, double rate) {
        // The rating is a double forwarded without any clamping, so an out-of-range value reaches
        // the provider unchanged.
        serviceProvider.rateUser(user,rate);
    }

    @Override
    public void checkVerificationCode(User user) {
        serviceProvider.checkVerificationCode(user);
    }

    @Override
    public void updateFcmId(String newToken) {
       serviceProvider.updateFcmId(newToken);
    }

    @Override
    public void getNewsDetails(News news) {
        serviceProvider.getNewsDetails(news);
    }

    @Override
    public void inviteFriends() {
        serviceProvider.inviteFriends();
    }

    @Override
    public void deleteItem(Item item) {
        // This is the only method whose provider method has a different name: deleting an item
        // calls deletePost.
        serviceProvider.deletePost(item);
    }
}
