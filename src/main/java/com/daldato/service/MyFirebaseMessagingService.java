/*
 * Handles incoming Firebase Cloud Messaging messages. handleIntent sees each raw intent first and
 * logs the user out on message type 4. It then leaves the intent to the base class, which hands
 * messages to onMessageReceived. For a data message with a messageType, onMessageReceived posts a
 * system notification, raises the unread counter in shared preferences and rebuilds the payload
 * into model objects. It then broadcasts them as Gson JSON extras to this app's receivers under
 * NotificationReceiver's actions and permission.
 */
package com.daldato.service;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.daldato.GameFlipperApplication;
import com.daldato.R;
import com.daldato.activities.SplashActivity;
import com.daldato.activities.WelcomeActivity;
import com.daldato.model.Conversation;
import com.daldato.model.Item;
import com.daldato.model.ItemComment;
import com.daldato.model.Message;
import com.daldato.model.News;
import com.daldato.model.Notification;
import com.daldato.model.User;
import com.daldato.receiver.NotificationReceiver;
import com.daldato.utils.Constants;
import com.daldato.utils.Utils;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";


    @Override
    public void handleIntent(Intent intent) {
        // Any exception in the logout check is swallowed so the base class still processes the
        // intent.
        try{
            // Message type 4 signals a forced logout
            if(intent.getExtras()!=null && intent.getExtras().get("messageType")!=null &&
                    intent.getExtras().get("messageType").toString().equalsIgnoreCase("4")){
                // Logout happens whatever the foreground state; only opening the welcome screen
                // depends on it.
                Utils.doLogout();
                // WelcomeActivity is started in a new task when this app's activity is on top.
                if(isForeground("com.daldato")){
                    Intent intentWel = new Intent(getApplicationContext(), WelcomeActivity.class);
                    // A Service context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
                    intentWel.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intentWel);
                }
            }
        }catch (Exception e){

        }
        // Called after the logout check, so a type 4 intent still gets the library's normal
        // handling.
        super.handleIntent(intent);
    }
    public boolean isForeground(String myPackage) {
        ActivityManager manager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
        // Only the topmost task is fetched, and the result is true when its top activity belongs
        // to the given package. So "com.daldato" matches while one of this app's screens is on
        // top.
        List< ActivityManager.RunningTaskInfo > runningTaskInfo = manager.getRunningTasks(1);ComponentName componentInfo = runningTaskInfo.get(0).topActivity;
        return componentInfo.getPackageName().equals(myPackage);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
            if (remoteMessage.getData().get("messageType")!=null) {
                String messageType = remoteMessage.getData().get("messageType");
                // The notification is posted and the counter raised before parsing, so both happen
                // even when the payload later fails to parse.
                sendNotification(getString(R.string.app_name), remoteMessage.getData().get("messageType"),null);
                SharedPreferences sharedPreferences = GameFlipperApplication.get().getSharedPreferences();
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // A missing counter starts from 0, and commit writes the new value synchronously.
                editor.putInt("notification_count", sharedPreferences.getInt("notification_count", 0) + 1).commit();
                try {
                    Map<String,String> messageMap = remoteMessage.getData();
                    Intent feedsIntent=null;
                    Notification notification = null;
                    ItemComment comment = null;
                    News news = null;
                    Message message = null;
                    // 1 = item comment, 2 = direct message, 3 = news created
                    if (messageType.equals("1") || messageType.equals("2")) {
                        // Types 1 and 2 share one Notification holding the id, text, unread flag,
                        // parsed send time and sender.
                        notification = new Notification();
                        notification.setId(messageMap.get("id"));
                        notification.setMessage(messageMap.get("message"));
                        notification.setReadFlag(false);
                        // created_at must follow yyyy-MM-dd HH:mm:ss; any other form makes parse
                        // throw, and the catch below then prints the stack trace and skips the
                        // broadcast.
                        SimpleDateFormat spf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        notification.setSentDate(spf.parse(messageMap.get("created_at")));
                        User user = new User();
                        // A missing or non-numeric id makes Integer.parseInt throw, ending
                        // processing the same way.
                        user.setId(Integer.parseInt(messageMap.get("event_user_id")));
                        user.setName(messageMap.get("event_user_name"));
                        user.setUserImage(messageMap.get("event_user_image_url"));
                        notification.setEventUser(user);
                        if (messageType.equals("1")) {
                            comment = new ItemComment();
                            comment.setId(Integer.parseInt(messageMap.get("item_comment_id")));
                            comment.setComment(messageMap.get("message"));
                            // The comment keeps created_at as the raw string, whereas the
                            // notification holds the parsed Date.
                            comment.setCreateDate(messageMap.get("created_at"));
                            Item item = new Item();
                            item.setItemId(Integer.parseInt(messageMap.get("item_id")));
                            comment.setItem(item);
                            comment.setUser(user);
                            notification.setItemComment(comment);
                            notification.setType(Constants.NOTIFICATION_TYPE_COMMENT);
                            feedsIntent = new Intent(NotificationReceiver.ITEM_COMMENT_RECEIVED);
                        } else if (messageType.equals("2")) {
                            Conversation conversation = new Conversation();
                            conversation.setId(Integer.parseInt(messageMap.get("conversation_id")));
                            notification.setConversation(conversation);
                            notification.setType(Constants.NOTIFICATION_TYPE_MESSAGE);
                            message = new Message();
                            message.setConversation(conversation);
                            message.setStatus("S");
                            message.setUser(user);
                            // message_id is optional: it is parsed only when present and nonempty,
                            // otherwise the message keeps its default id.
                            if (messageMap.get("message_id") != null && messageMap.get("message_id").length() > 0) {
                                message.setId(Integer.parseInt(messageMap.get("message_id")));
                            }
                            message.setCreatedAt(messageMap.get("created_at"));
                            message.setContent(messageMap.get("message"));
                            feedsIntent = new Intent(NotificationReceiver.DIRECT_MESSAGE);
                        }
                    } else if(messageType.equals("3")){
                        feedsIntent = new Intent(NotificationReceiver.NEWS_CREATED);
                        news = new News();
                        news.setId(Integer.parseInt(messageMap.get("news_id")));
                        news.setTitle(messageMap.get("news_title"));
                        news.setDescription(messageMap.get("news_description"));
                        news.setImageUrl(messageMap.get("news_image_url"));
                        news.setThumbUrl(messageMap.get("news_thumb_url"));
                        SimpleDateFormat spf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        // news_created_at uses the same pattern and fails the same way as
                        // created_at.
                        news.setDate(spf.parse(messageMap.get("news_created_at")));
                        Notification notif = new Notification();
                        // The news notification carries only the id.
                        notif.setId(messageMap.get("id"));
                        news.setNotification(notif);
                    }
                    // Each model goes out as a JSON string under its own extra name: type 1
                    // carries comment and notification, type 2 notification and message, type 3
                    // news.
                    Gson gson = new Gson();
                    if(comment !=null) {
                        feedsIntent.putExtra("comment", gson.toJson(comment));
                    }
                    if(notification!=null) {
                        feedsIntent.putExtra("notification", gson.toJson(notification));
                    }
                    if(message!=null) {
                        feedsIntent.putExtra("message", gson.toJson(message));
                    }
                    if(news!=null) {
                        feedsIntent.putExtra("news", gson.toJson(news));
                    }
                    // setPackage keeps the broadcast inside this app, and the permission argument
                    // limits delivery to receivers holding BROADCAST_PERMISSION.
                    feedsIntent.setPackage(getApplicationContext().getPackageName());
                    getApplicationContext().sendBroadcast(feedsIntent, NotificationReceiver.BROADCAST_PERMISSION);

                } catch (Exception e) {
                    // Failures land here after the notification and counter update, so the user
                    // still sees the notification but no in-app update is broadcast.
                    e.printStackTrace();
                }

            }
        }

    }

    /**
     * Create and show a notification for the received message type.
     *
     * @param messageType type of the received FCM message.
     */
    private void sendNotification( String title,String messageType, Intent openIntent) {
        Intent intent;
        // onMessageReceived passes null, so taps open SplashActivity with CLEAR_TOP and the
        // message type in the notificationType extra.
        if(openIntent==null) {
            intent = new Intent(this, SplashActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("notificationType",messageType);
        }else {
            intent = openIntent;
        }
        // Types other than 1, 2 and 3 keep this default text.
        String messageBody = "Notification";
            if (messageType.equalsIgnoreCase("1")) {
                messageBody = getString(R.string.comment_on_your_post);
            } else if (messageType.equalsIgnoreCase("2")) {
                messageBody = getString(R.string.received_new_message);
            } else if (messageType.equalsIgnoreCase("3")) {
                messageBody = getString(R.string.new_news_created);
            }
        // FLAG_ONE_SHOT lets this pending intent be used only once. FLAG_UPDATE_CURRENT gives an
        // untapped earlier one this message's type.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // setAutoCancel clears the notification when tapped, and the default notification sound
        // plays with it.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.loading_logo)
                .setContentTitle(title)
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Every post uses id 0, so a new notification replaces the one still shown instead of
        // stacking.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
        // After posting, a broadcast with action fareshare.NOTIFY and the default category is also
        // sent.
        Intent broadcast = new Intent();
        broadcast.setAction("fareshare.NOTIFY");
        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
        sendBroadcast(broadcast);
    }

    /**
     * Walks every running task and returns true at the first whose base activity's package equals
     * this context's package, ignoring case; false when none does.
     */
    public boolean isActivityRunning(Context ctx) {
        boolean isMyActivityRunning = false;
        ActivityManager activityManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> task = activityManager.getRunningTasks(Integer.MAX_VALUE);
        for (ActivityManager.RunningTaskInfo runningTaskInfo : task) {
            if (ctx.getPackageName().equalsIgnoreCase(runningTaskInfo.baseActivity.getPackageName())){
                isMyActivityRunning = true;
                break;
            }

        }
        return isMyActivityRunning;
    }
}
