/*
 * Holds app-wide settings and the fixed strings exchanged with the server: base URLs, the server
 * timestamp pattern, request codes, item type codes, sort keys and message statuses.
 */
package com.daldato.utils;

public class Constants {

    public static final boolean LOG_ACTIONS = true;
    // The system property daldato.base_url points the app at another server, such as the replacement in stubs/.
    public static final String BASE_URL = System.getProperty("daldato.base_url", "http://demoapi.app.example/"); //Base Api demo
    public static final String ITEM_SHARING_URL = "http://www.app.example/";
    /**
     * The pattern uses 24-hour HH and has no time zone field, so text in this form carries no
     * offset.
     */
    public static final String SERVER_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    public static final int PERMISSION_REQUEST = 100;
    public static final int INVITE_REQUEST_CODE = 10000;
    public static final int NUM_OF_PLATFORMS = 5;
    /**
     * These and the following String codes are not final. Any class can reassign them at run time,
     * and they cannot be used as switch case labels.
     */
    public static int FLAG_ADD_TO_FAVORITES = 1;
    public static int FLAG_REMOVE_FROM_FAVORITES = 0;

    public static String MOBILE_LOGIN_TYPE = "login from mobile";
    public static String ITEM_TYPE_CODE_NEED = "N";
    public static String ITEM_TYPE_CODE_OFFER = "O";
    /**
     * Both values join ITEM_TYPE_CODE_OFFER and ITEM_TYPE_CODE_NEED with a comma, in opposite
     * orders. As strings they differ, so equals matches only the exact order.
     */
    public static String ITEM_TYPE_CODE_OFFER_AND_NEED = "O,N";
    public static String ITEM_TYPE_CODE_NEED_AND_OFFER = "N,O";
    public static String ACCEPT_SWAP = "1";
    public static String NOT_ACCEPT_SWAP = "0";
    public static String NOTIFICATION_TYPE_COMMENT = "comment";
    public static String NOTIFICATION_TYPE_MESSAGE = "message";

    public static final String SORT_BY_USER_RATE = "rate";
    public static final String SORT_BY_DISTANCE = "distance";
    public static final String SORT_BY_PRICE = "price";
    public static final String SORT_BY_REQUEST_DATE = "created_at";

    public static final String MESSAGE_STATUS_SENT = "S";
    public static final String MESSAGE_STATUS_READ = "R";


    public static final int SHARE_ITEM_REQUEST_CODE = 1000;

}
