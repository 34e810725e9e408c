/*
 * Shows one conversation with a single receiver and, for some user types, lets the user send
 * replies. readIntent takes the receiver's id, type and name from the intent. onCreate then sets
 * up the reversed list, decides whether the send bar is shown and calls loadMessages, whose reply
 * replaces the whole list. Sending inserts the new message at index 0 before the add_message
 * request goes out, so the screen updates before the server answers, and a failed send flags that
 * same first message for resend. Two request ids tell list replies from send replies, and the
 * activity registers with the shared ApiClient only between onStart and onStop.
 */
package au.com.calleria.littlegrasshoppers.activity.parent;

import request.RequestParams;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import au.com.calleria.littlegrasshoppers.utils.CommonUtils;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.listeners.ActionDispatcher;
import app.model.SearchTextWatcher;

import au.com.calleria.littlegrasshoppers.adapter.MessageDetailListAdapter;
import au.com.calleria.littlegrasshoppers.model.MessageDetailModel;
import au.com.calleria.littlegrasshoppers.model.MessageListModel;
import au.com.calleria.littlegrasshoppers.model.ResultModel;
import au.com.calleria.littlegrasshoppers.model.UserModel;

import logging.LogUtils;

import com.google.gson.Gson;
import com.calleria.grasshoppers.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import base.BaseActivity;

import network.ApiCallback;
import network.ApiClient;

import session.PrefsStore;
import session.SessionManager;

import app.util.DateFormats;

public class MessagesDetailActivity extends BaseActivity implements View.OnClickListener, ApiCallback {

    public Button sendButton;
    public EditText messageInput;
    public RecyclerView messagesView;
    public TextView userNameView, noDataLabel;

    public LinearLayout backButton, sendLayout, receiverLayout;
    public Toolbar toolbar;

    public MessageDetailListAdapter messageAdapter;
    /**
     * The newest message is at index 0; with the reversed layout manager, index 0 is drawn at the
     * bottom of the list.
     */
    public ArrayList<MessageDetailModel> messages;

    public PrefsStore prefs = null;
    public ApiClient requestManager;

    /**
     * Parsed in onCreate from the user_details pref; it supplies the name, photo and email for
     * messages this user sends.
     */
    public UserModel currentUser;

    /**
     * These defaults stay when the intent lacks the matching extras.
     */
    public String receiverId = "-1", receiverName = "";

    /**
     * listRequestId and sendRequestId start at -1 and -2, so the two never match each other before
     * any request is made.
     */
    public int listRequestId = -1, sendRequestId = -2, receiverType = 0;

    public final ActionDispatcher itemClickListener = new ActionDispatcher(this, 2);

    @Override
    public final void onError(int requestId, String errorMessage) {
        // A failed send flags the message at index 0, the one onClick just inserted, for resend
        // and clears the input; any other failure only shows a toast.
        if (requestId == sendRequestId) {
            messages.get(0).setShowResend(true);
            messageAdapter.notifyDataSetChanged();
            messageInput.setText(null);
            scrollToLatest();
        }
        else{
            CommonUtils.showToast(this, errorMessage);
        }
    }

    @Override
    public final void onResponse(int requestId, String response) {
        try {
            if (CommonUtils.isEmpty(response)) {
                CommonUtils.showToast(this, getString(R.string.empty_response));
                return;
            }
            LogUtils.log(response);

            if (requestId == listRequestId) {
                MessageListModel messageListModel = new Gson().fromJson(response, MessageListModel.class);
                if (messageListModel.getStatusCode() == 200) {
                    if (messageListModel.getData() == null || messageListModel.getData().isEmpty()) {
                        // An empty reply shows the no-data label only when nothing is on screen,
                        // so messages already shown are kept.
                        if (messages != null && messages.isEmpty()) {
                            noDataLabel.setVisibility(View.VISIBLE);
                            messagesView.setVisibility(View.GONE);
                        }
                    } else {
                        noDataLabel.setVisibility(View.GONE);
                        messagesView.setVisibility(View.VISIBLE);

                        // A reply with data replaces the whole list, including any message that
                        // onClick added locally.
                        messages.clear();
                        messages.addAll(messageListModel.getData());
                        messageAdapter.notifyDataSetChanged();
                        scrollToLatest();
                    }
                } else {
                    if (messages != null && messages.isEmpty()) {
                        noDataLabel.setVisibility(View.VISIBLE);
                        messagesView.setVisibility(View.GONE);
                    }
                }
            } else if (requestId == sendRequestId) {
                ResultModel resultModel = new Gson().fromJson(response, ResultModel.class);
                if (resultModel.getStatusCode() == 200) {
                    // RESULT_OK lets the calling screen know the conversation changed.
                    setResult(RESULT_OK);
                    messageInput.setText(null);
                } else {
                    CommonUtils.showToast(this, resultModel.getMessage());
                    // A rejected send with messages on screen is handled like a failed one: the
                    // first message gets the resend flag, and the result is still set to
                    // RESULT_OK.
                    if (messages != null && !messages.isEmpty()) {
                        setResult(RESULT_OK);
                        // the newest message is first, as the list is laid out in reverse
                        messages.get(0).setShowResend(true);
                        messageInput.setText(null);
                        messageAdapter.notifyDataSetChanged();
                        scrollToLatest();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CommonUtils.showToast(this, getString(R.string.txt_server_is_not_responding));
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.llBack) {
            onBackPressed();
        } else if (view.getId() == R.id.btnSendMessage) {
            // An empty input shows an error on the field and brings it into view instead of
            // sending.
            if (RequestParams.isEmpty(messageInput)) {
                messageInput.setError(getString(R.string.err_enter_message));
                messageInput.requestFocus();
                messageInput.getParent().requestChildFocus(messageInput, messageInput);
            } else {
                // The local message takes messages.size() as its id and the current time for both
                // datetime fields, formatted with DateFormats.dateTimeFormat; with three messages
                // shown, its id is 3.
                MessageDetailModel message = new MessageDetailModel(
                        messages.size(),
                        messageInput.getText().toString().trim(),
                        DateFormats.dateTimeFormat.format(new Date()),
                        DateFormats.dateTimeFormat.format(new Date()),
                        prefs.getInt("user_id", 0),
                        currentUser.getUserFullName(),
                        currentUser.getUserPhoto(),
                        currentUser.getUserEmail(),
                        false);

                // Inserted at index 0 so it shows as the newest, and so onError and onResponse can
                // find it at that index.
                messages.add(0, message);
                messageAdapter.notifyDataSetChanged();
                scrollToLatest();

                HashMap<String, String> params = new HashMap<>();
                params.put("user_id", prefs.getString("user_id", ""));
                params.put("user_token", prefs.getString("user_token", ""));
                RequestParams.putPrefValue(prefs, "childcare_id",0,params,"childcare_id");
                RequestParams.putPrefValue(prefs, "room_id",0,params,"room_id");
                params.put("selected_id", receiverId);
                // The text is copied into params before the field is cleared below; reversing
                // these two steps would send an empty message.
                RequestParams.putText(messageInput, params, "message");

                sendRequestId = requestManager.request(this, "/api/add_message", params);
                messageInput.getText().clear();
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messages_detail);
        // readIntent runs before prefs is set and before any view is found, since it only fills
        // the receiver fields.
        readIntent(getIntent());

        prefs = SessionManager.getInstance(this).prefs;
        requestManager = ApiClient.getInstance();

        toolbar = findViewById(R.id.toolbar_chat);
        setupToolbar(toolbar);

        backButton = toolbar.findViewById(R.id.llBack);
        userNameView = toolbar.findViewById(R.id.tvUserName);
        receiverLayout = toolbar.findViewById(R.id.llReceiverMain);

        backButton.setOnClickListener(this);
        receiverLayout.setOnClickListener(this);

        messagesView = findViewById(R.id.rvMessages);
        userNameView = findViewById(R.id.tvUserName);


        noDataLabel = findViewById(R.id.lblNoData);
        sendLayout = findViewById(R.id.llSendMessage);
        sendButton = findViewById(R.id.btnSendMessage);
        messageInput = findViewById(R.id.etSendMessage);
        LinearLayoutManager messageLayoutManager = new LinearLayoutManager(this);
        // Reverse layout puts position 0 at the bottom, which matches the newest-first order of
        // the list.
        messageLayoutManager.setReverseLayout(true);
        messagesView.setLayoutManager(messageLayoutManager);
        messagesView.setNestedScrollingEnabled(false);

        messages = new ArrayList<>();
        messageAdapter = new MessageDetailListAdapter(this, messages, itemClickListener);
        messagesView.setAdapter(messageAdapter);
        currentUser = new Gson().fromJson(prefs.getString("user_details", ""), UserModel.class);

        // Only user types 3 and 4 may reply, and not to a receiver of type 5
        if (prefs.getInt("user_type", 2) == 3 || prefs.getInt("user_type", 2) == 4) {
            if (receiverType == 5) {
                sendLayout.setVisibility(View.GONE);
            } else {
                sendLayout.setVisibility(View.VISIBLE);
            }
        } else {
            sendLayout.setVisibility(View.GONE);
        }

        sendButton.setOnClickListener(this);
        messageInput.addTextChangedListener(new SearchTextWatcher(this, 0));
        userNameView.setText(receiverName);

        loadMessages();
    }

    // Decides which side of the conversation is sent as user and which as sender
    public final void loadMessages() {
        HashMap<String, String> params = new HashMap<>();
        String senderId = "";
        // For a type 3 user and a type 1 receiver, user_id is the receiver's id and sender_id is
        // the user's own id, while a type 3 or 5 receiver swaps them. Type 4 users always send the
        // receiver as user_id, and every other type, including a missing one read as 2, sends its
        // own id as user_id.
        if (prefs.getInt("user_type", 2) != 4) {
            if (prefs.getInt("user_type", 2) == 3) {
                if (receiverType == 3 || receiverType == 5) {
                    params.put("user_id", prefs.getString("user_id", ""));
                    senderId = receiverId;
                }
                else
                {
                    params.put("user_id", receiverId);
                    senderId = prefs.getString("user_id", "");
                }
            }
            else
            {
                params.put("user_id", prefs.getString("user_id", ""));
                senderId = receiverId;
            }
        } else {
            params.put("user_id", receiverId);
            senderId = prefs.getString("user_id", "");
        }
        params.put("sender_id", senderId);
        params.put("user_token", prefs.getString("user_token", ""));
        // user_type is sent with -1 as its fallback, unlike the 2 used for the local checks above.
        RequestParams.putPrefValue(prefs, "user_type", -1, params, "user_type");

        // Storing the id lets onResponse route this reply to the list branch.
        listRequestId = requestManager.request(this, "/api/message_list", params);
    }

    public final void readIntent(Intent intent) {
        if (intent != null) {
            try {
                // Each extra is read only if present, so absent ones keep their current values;
                // this matters when onNewIntent calls this method again.
                if (intent.hasExtra("extra_user_id")) {
                    receiverId = intent.getStringExtra("extra_user_id");
                }
                if (intent.hasExtra("extra_user_type")) {
                    receiverType = intent.getIntExtra("extra_user_type", 0);
                }
                if (intent.hasExtra("extra_user_name")) {
                    receiverName = intent.getStringExtra("extra_user_name");
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    public final void scrollToLatest() {
        // The scroll is posted so it runs after the current adapter change is handled; position 0
        // is the newest message.
        messagesView.post(() -> messagesView.smoothScrollToPosition(0));
    }

    @Override
    public final void onBackPressed() {
        // Back only finishes the activity, so the caller receives whatever result a send has set.
        finish();
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            try {
                if (intent.hasExtra("extra_user_id")) {
                    // A new intent is applied only when it names the same receiver, compared
                    // ignoring case; an intent for another receiver is ignored, and the current
                    // conversation stays on screen.
                    if (receiverId.equalsIgnoreCase(intent.getStringExtra("extra_user_id"))) {
                        readIntent(intent);
                        loadMessages();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Registered here and removed in onStop, so these two calls must stay paired.
        requestManager.register(this);
    }

    @Override
    public final void onStop() {
        super.onStop();
        requestManager.unregister(this);
    }

}
