/*
 * Lets a signed-in user send one text message to the recipient whose id arrives in the
 * "extra_parent_id" extra, and shows sent messages in a list. A click on the send button checks
 * the input, builds the request from stored session values and posts it to "/api/add_message"
 * through the shared ApiClient. Only the reply whose code matches the stored requestId is handled.
 * On status 200 that reply adds a local copy of the message to the top of the list. It also clears
 * the input and marks the activity result as OK.
 */
package au.com.calleria.littlegrasshoppers.activity.staff;

import request.RequestParams;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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
import au.com.calleria.littlegrasshoppers.model.ResultModel;
import au.com.calleria.littlegrasshoppers.model.UserModel;

import logging.LogUtils;

import com.google.gson.Gson;
import com.calleria.grasshoppers.R;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import base.BaseActivity;

import network.ApiCallback;
import network.ApiClient;

import session.PrefsStore;
import session.SessionManager;

import app.util.DateFormats;

public class AddMessageActivity extends BaseActivity implements View.OnClickListener, ApiCallback {
    public Toolbar toolbar;
    public Button sendButton;
    public RecyclerView messageRecycler;
    public MessageDetailListAdapter messageAdapter;
    public EditText messageInput;
    public PrefsStore prefs = null;
    public LinearLayout backLayout, receiverLayout;
    public TextView userNameView;
    public ApiClient apiRequester;
    /**
     * Backing list handed to the adapter; index 0 is the newest message, and because the layout is
     * reversed it is drawn at the bottom.
     */
    public final ArrayList messages = new ArrayList<>();
    public final ActionDispatcher adapterCallback = new ActionDispatcher(this, 6);
    /**
     * Stays -1 until the first send; each send overwrites it, so a reply to an earlier send that
     * arrives after a newer one is dropped.
     */
    public int requestId = -1;
    /**
     * parentId stays "" when the extra is absent and is then sent as an empty selected_id;
     * messageText keeps the trimmed text from the moment of sending, so edits made while waiting
     * do not change the added bubble.
     */
    public String parentId = "", messageText = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_message);
        Intent intent = getIntent();
        if (intent != null) {
            try {
                if (intent.hasExtra("extra_parent_id")) {
                    parentId = intent.getStringExtra("extra_parent_id");
                }
            } catch (NullPointerException ex) {
                ex.printStackTrace();
            }
        }
        prefs = SessionManager.getInstance(this).prefs;
        apiRequester = ApiClient.getInstance();
        toolbar = findViewById(R.id.toolbar_chat);
        setupToolbar(toolbar);
        backLayout = toolbar.findViewById(R.id.llBack);
        userNameView = toolbar.findViewById(R.id.tvUserName);
        receiverLayout = toolbar.findViewById(R.id.llReceiverMain);
        backLayout.setOnClickListener(this);
        receiverLayout.setOnClickListener(this);
        sendButton = findViewById(R.id.btnSendMessage);
        messageInput = findViewById(R.id.etSendMessage);
        messageRecycler = findViewById(R.id.rvMessages);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Reverse layout puts position 0 at the bottom, which matches inserting new messages at
        // index 0.
        layoutManager.setReverseLayout(true);
        messageRecycler.setLayoutManager(layoutManager);
        messageRecycler.setNestedScrollingEnabled(false);
        messageAdapter = new MessageDetailListAdapter(this, messages, adapterCallback);
        messageRecycler.setAdapter(messageAdapter);
        sendButton.setOnClickListener(this);
        messageInput.addTextChangedListener(new SearchTextWatcher(this, 2));
        userNameView.setText(getString(R.string.title_post_message));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Replies are delivered to this activity only while it is registered, between onStart and
        // onStop.
        apiRequester.register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        apiRequester.unregister(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.llBack) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            onBackPressed();
        } else if (view.getId() == R.id.llReceiverMain) {
        } else if (view.getId() == R.id.btnSendMessage) {
            // A blank input shows an error on the field and sends nothing.
            if (RequestParams.isEmpty(messageInput)) {
                messageInput.setError(getString(R.string.err_enter_message));
                messageInput.requestFocus();
                messageInput.getParent().requestChildFocus(messageInput, messageInput);
            } else {
                messageText = messageInput.getText().toString().trim();
                HashMap<String, String> params = new HashMap<>();
                params.put("user_id", prefs.getString("user_id", ""));
                params.put("user_token", prefs.getString("user_token", ""));
                RequestParams.putPrefValue(prefs, "childcare_id", 0, params, "childcare_id");
                RequestParams.putPrefValue(prefs, "room_id", 0, params, "room_id");
                params.put("selected_id", parentId);
                RequestParams.putText(messageInput, params, "message");
                // The returned code identifies this send so onResponse can match its reply.
                requestId = apiRequester.request(this, "/api/add_message", params);
            }
        }
    }

    @Override
    public void onResponse(int reqCode, String result) {
        try {
            // The empty-reply toast comes before the requestId check, so it shows for a reply to
            // any request code.
            if (CommonUtils.isEmpty(result)) {
                CommonUtils.showToast(this, getString(R.string.empty_response));
            } else {
                LogUtils.log(result);
                if (reqCode != requestId) {
                    return;
                }
                ResultModel resultModel = new Gson().fromJson(result, ResultModel.class);
                if (resultModel.getStatusCode() == 200) {
                    // If "user_details" is missing, Gson returns null for "", the getters below
                    // throw, and the catch shows the server-not-responding toast.
                    UserModel userModel = new Gson().fromJson(prefs.getString("user_details", ""), UserModel.class);
                    DateFormat dateFormat = DateFormats.dateTimeFormat;
                    // The time zone is set on the DateFormats object itself, so every later user
                    // of that same object also formats in UTC.
                    dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                    // The id is the size before the insert, e.g. with 3 messages the new one gets
                    // id 3; both time fields get the current UTC time.
                    messages.add(0, new MessageDetailModel(messages.size(), messageText, dateFormat.format(new Date()), dateFormat.format(new Date()), prefs.getInt("user_id", 0), userModel.getUserFullName(), userModel.getUserPhoto(), userModel.getUserEmail(), false));
                    messageAdapter.notifyDataSetChanged();
                    messageInput.setText(null);
                    // Posting defers the scroll until the list has been laid out with the new item
                    // at position 0.
                    messageRecycler.post(() -> messageRecycler.smoothScrollToPosition(0));
                    // Tells the caller that at least one message was added.
                    setResult(RESULT_OK);
                } else {
                    CommonUtils.showToast(this, resultModel.getMessage());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CommonUtils.showToast(this, getString(R.string.txt_server_is_not_responding));
        }
    }

    @Override
    public void onError(int requestCode, String errMessage) {
        CommonUtils.showToast(this, errMessage);
    }
}
