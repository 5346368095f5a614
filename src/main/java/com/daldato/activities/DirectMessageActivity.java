/*
 * Shows one direct-message conversation and sends new messages into it. onCreate builds the
 * conversation from the intent's conversation_id and user_id, with the current user as user one,
 * asks the controller for page 1, and registers a receiver for direct-message broadcasts. Pages
 * come back as GetConversationMessagesOk events: the first builds the adapter, and later ones are
 * handed to it as older messages loaded at the top when onLoading asks for the next page. A sent
 * message is appended when SendDirectMessageOk arrives. Loaded pages and matching broadcast
 * messages are reported to the controller with status "R".
 */
package com.daldato.activities;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.daldato.R;
import com.daldato.adapter.ConversationMessagesAdapter;
import com.daldato.adapter.LoadMoreTopRecyclerAdapter;
import com.daldato.event.Event;
import com.daldato.model.Conversation;
import com.daldato.model.Message;
import com.daldato.model.Pagination;
import com.daldato.model.User;
import com.daldato.receiver.NotificationReceiver;
import com.daldato.utils.GenericUtils;
import com.google.gson.Gson;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DirectMessageActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.recycler_messages)
    RecyclerView messagesRecycler;
    @Bind(R.id.message_edit_text)
    EditText message;
    @Bind(R.id.img_back)
    ImageView back;
    @Bind(R.id.send_message)
    ImageView sendMessage;
    Conversation conversation;
    /**
     * Holds every message seen here, loaded pages and sent ones; it seeds the adapter if a send
     * succeeds before any page has loaded.
     */
    List<Message> messages;
    /**
     * Holds only the most recently loaded page.
     */
    List<Message> messagesPerPage;
    ConversationMessagesAdapter conversationMessagesAdapter;
    /**
     * The number of the page last requested; it starts at 1 and onLoading sets it to the next
     * page.
     */
    int page = 1;
    /**
     * Taken from the latest loaded page and read by onLoading to decide whether another page
     * exists; null until the first page arrives.
     */
    Pagination pagination;
    Message messageToSend;
    NotificationReceiver notificationReceiver;
    User userTwo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_direct_message);
        ButterKnife.bind(this);
        // A restored instance is closed; finish() does not return, so setup below still runs once.
        if (savedInstanceState != null) {
            finish();
        }

        messages = new ArrayList<>();
        conversation = new Conversation();
        userTwo = new User();
        // Either extra may be missing; then the conversation keeps the id or second user that a
        // new Conversation starts with.
        if (getIntent().hasExtra("conversation_id")) {
            Bundle extras = getIntent().getExtras();
            conversation.setId(extras.getInt("conversation_id"));
        }
        conversation.setUserOne(getCurrentUser());
        if (getIntent().hasExtra("user_id")) {
            Bundle extras = getIntent().getExtras();
            userTwo.setId(extras.getInt("user_id"));
            conversation.setUserTwo(userTwo);
        }
        sendMessage.setOnClickListener(this);
        back.setOnClickListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        messagesRecycler.setLayoutManager(layoutManager);
        // The result arrives as a GetConversationMessagesOk event; nothing is shown until then.
        controller.getConversationMessages(conversation, page);
        // Shows incoming direct messages of this conversation and marks them as read
        notificationReceiver = new NotificationReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Any other action is passed on to the parent receiver's own handling.
                if (intent.getAction().equalsIgnoreCase(DIRECT_MESSAGE)) {
                    String messageStr = intent.getStringExtra("message");
                    if (messageStr != null && messageStr.length() > 0) {
                        Gson gson = new Gson();
                        Message message = gson.fromJson(messageStr, Message.class);
                        // A broadcast is dropped if no page has built the adapter yet or if its
                        // conversation id differs from this one.
                        if (message != null && conversationMessagesAdapter != null && message.getConversation() != null && conversation != null && conversation.getId() == message.getConversation().getId()) {
                            conversationMessagesAdapter.addMessage(message);
                            // Newest messages are at the bottom, so the list scrolls to the last
                            // item.
                            messagesRecycler.scrollToPosition(conversationMessagesAdapter.getItemCount() - 1);
                            ArrayList<Message> messages = new ArrayList<>();
                            messages.add(message);
                            controller.updateDirectMessageStatus(messages, "R");
                        }
                    }
                } else {
                    super.onReceive(context, intent);
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(NotificationReceiver.DIRECT_MESSAGE);
        // Only senders holding BROADCAST_PERMISSION reach this receiver, and with a null handler
        // onReceive runs on the main thread.
        registerReceiver(notificationReceiver, intentFilter, NotificationReceiver.BROADCAST_PERMISSION, null);
    }


    @Override
    protected void onDestroy() {
        // unregisterReceiver throws if the receiver is not registered; the error is printed and
        // super.onDestroy still runs.
        if (notificationReceiver != null) {
            try {
                unregisterReceiver(notificationReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back: {
                finish();
                break;
            }
            case R.id.send_message: {
                // Empty or whitespace-only input is not sent, and the content is trimmed.
                if (message.getText() != null && !message.getText().toString().trim().equals("")) {
                    GenericUtils.hideSoftKeyBoard(DirectMessageActivity.this);
                    messageToSend = new Message();
                    messageToSend.setConversation(conversation);
                    messageToSend.setContent(message.getText().toString().trim());
                    // The creation time is the device clock at the moment of the tap.
                    messageToSend.setCreatedAt(Calendar.getInstance().getTime());
                    messageToSend.setUser(getCurrentUser());
                    // The input is not cleared here but only when SendDirectMessageOk arrives, so
                    // the text stays if no success event comes.
                    controller.sendDirectMessage(messageToSend);
                }
                break;
            }
        }
    }

    @Subscribe
    public void onEvent(final Event event) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (event.event) {
                    case SendDirectMessageOk: {
                        // Here message is the bound EditText, not the sent Message, so this check
                        // is about the view.
                        if (message != null) {
                            // The message this answer is for; another send may have followed it.
                            Message sent = (Message) event.data;
                            messages.add(sent);
                            if (conversationMessagesAdapter == null) {
                                // If no page has loaded yet, the adapter is built from the full
                                // messages list with the current pagination, which may still be
                                // null.
                                constructAdapter(messages, pagination);
                                messagesRecycler.setAdapter(conversationMessagesAdapter);
                            } else {
                                conversationMessagesAdapter.addMessage(sent);
                            }
                            messagesRecycler.scrollToPosition(conversationMessagesAdapter.getItemCount() - 1);
                        }
                        message.setText("");
                        break;
                    }
                    case GetConversationMessagesOk: {
                        // event.data is a list whose item 0 is the page's messages and item 1 its
                        // Pagination; contextData is the conversation, which replaces the local
                        // one.
                        messagesPerPage = (List<Message>) ((List) event.data).get(0);
                        // Every message of the page is reported with status "R" as soon as it
                        // loads.
                        controller.updateDirectMessageStatus(messagesPerPage, "R");
                        messages.addAll(messagesPerPage);
                        conversation = (Conversation) event.contextData;
                        pagination = (Pagination) ((List) event.data).get(1);
                        // The first page builds the adapter and scrolls to the newest message;
                        // later pages go through loadMoreDataLoaded, which leaves the scroll
                        // position to the adapter.
                        if (conversationMessagesAdapter == null) {
                            constructAdapter(messagesPerPage, pagination);
                            messagesRecycler.setAdapter(conversationMessagesAdapter);
                            messagesRecycler.scrollToPosition(conversationMessagesAdapter.getItemCount() - 1);
                        } else {
                            conversationMessagesAdapter.loadMoreDataLoaded(messagesPerPage, pagination);
                        }
                        break;
                    }
                }
            }
        });
    }

    // onLoading reads the field pagination, which each page updates, not this first page's.
    void constructAdapter(final List<Message> messages, final Pagination firstPagination) {
        conversationMessagesAdapter = new ConversationMessagesAdapter(this, messagesRecycler, bus, messages, firstPagination);
        conversationMessagesAdapter.setOnDataLoadListener(new LoadMoreTopRecyclerAdapter.OnDataLoadListener<Message>() {
            @Override
            public void onLoaded(List<Message> objects) {

            }

            @Override
            public void onLoading() {
                // A next page is fetched only while pages remain: page 2 of 3 requests page 3,
                // while page 3 of 3 or a null pagination does nothing.
                if (pagination != null && pagination.getCurrentPage() != pagination.getTotalPages()) {
                    conversationMessagesAdapter.showLoadingView();
                    page = pagination.getCurrentPage() + 1;
                    controller.getConversationMessages(conversation, page);
                }
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the default state is saved; onCreate finishes any instance restored from it.
        super.onSaveInstanceState(outState);
    }
}
