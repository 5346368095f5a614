/*
 * A plain data bean: a no-argument constructor, private fields and getters and setters. Gson
 * builds it from JSON and writes it back by field name, so renaming a field changes its JSON key,
 * and users already stored under the old key lose that value. Numbers that are never set stay 0
 * (id, age and the two counts) or 0.0 (badge, rate, latitude and longitude). References that are
 * never set stay null.
 */
package com.daldato.model;

/**
 * A user of the app: the signed-in account (kept as Gson JSON in the "user" preference) or
 * another member shown as an item owner, comment author or message sender.
 */
public class User {
    /**
     * Compared with the signed-in user's id to tell whether a profile being opened is the user's
     * own. It is also sent as userId when a refreshed push token is passed on.
     */
    private int id;
    private String name;
    private String userName;
    private String mobile;
    private String password;
    /**
     * After a login this holds the device's push token.
     */
    private String fcmId;
    /**
     * The session token. After a login or registration it equals the separate "token" preference,
     * and that preference is what authorises later server calls.
     */
    private String token;
    private String otp;
    private String inviteCode;
    private int age;
    private double badge;
    private String badgeName;
    private double rate;
    private String userImage;
    /**
     * A new profile picture as a "data:image/...;base64," string, sent by the profile update.
     */
    private String userImageBase64;
    /**
     * Filled from the device location at registration or on a profile save. It stays 0.0, not NaN,
     * when no location was ever set, so 0.0 cannot be told apart from a real zero.
     */
    private double latitude;
    private double longitude;
    private String location;
    private String cityName;
    private String countryName;
    /**
     * This count and soldItemsCount are plain ints that default to 0 when the JSON lacks them.
     */
    private int createdItemsCount;
    private int soldItemsCount;

    public User() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getFcmId() {
        return fcmId;
    }

    public void setFcmId(String fcmId) {
        this.fcmId = fcmId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getOtp() {
        return otp;
    }

    public void setOtp(String otp) {
        this.otp = otp;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public double getBadge() {
        return badge;
    }

    public void setBadge(double badge) {
        this.badge = badge;
    }

    public String getBadgeName() {
        return badgeName;
    }

    public void setBadgeName(String badgeName) {
        this.badgeName = badgeName;
    }

    public double getRate() {
        return rate;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }

    public String getUserImage() {
        return userImage;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    public String getUserImageBase64() {
        return userImageBase64;
    }

    public void setUserImageBase64(String userImageBase64) {
        this.userImageBase64 = userImageBase64;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public int getCreatedItemsCount() {
        return createdItemsCount;
    }

    public void setCreatedItemsCount(int createdItemsCount) {
        this.createdItemsCount = createdItemsCount;
    }

    public int getSoldItemsCount() {
        return soldItemsCount;
    }

    public void setSoldItemsCount(int soldItemsCount) {
        this.soldItemsCount = soldItemsCount;
    }
}
