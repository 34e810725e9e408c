/*
 * Lists a staff member's conversations, with a search box in the toolbar. onCreate binds the
 * toolbar views, attaches an adapter over the conversations list and calls loadConversations. A
 * matching reply refills that list and re-runs the adapter's filter with the current search text.
 * Typing filters the list through the TextWatcher callbacks, and the toolbar icons switch between
 * the title and search layouts. The floating button opens a dialog, handled by
 * ActionDialogListener with variant 12, that offers the parents and staff labels as its two
 * choices. A RESULT_OK under request code 1003 reloads the list.
 */
package au.com.calleria.littlegrasshoppers.activity.staff;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import au.com.calleria.littlegrasshoppers.utils.CommonUtils;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import activity.listeners.StaffConversationListListener;

import app.listeners.ActionDialogListener;

import au.com.calleria.littlegrasshoppers.adapter.ConversationListAdapter;
import au.com.calleria.littlegrasshoppers.model.ConversationDetailModel;
import au.com.calleria.littlegrasshoppers.model.ConversationListModel;

import base.BaseActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.calleria.grasshoppers.R;

import dialog.AlertDialogBuilder;

import java.util.ArrayList;
import java.util.HashMap;

import logging.LogUtils;

import network.ApiCallback;
import network.ApiClient;

import session.PrefsStore;
import session.SessionManager;

public class StaffConversationListActivity extends BaseActivity implements View.OnClickListener,
        ApiCallback, TextView.OnEditorActionListener, TextWatcher {

    public RecyclerView conversationList;
    public Toolbar toolbar;
    public TextView searchIcon, searchResultIcon, titleBackIcon, searchBackIcon;
    public LinearLayout searchLayout, titleLayout;
    public EditText searchEdit;
    public TextView searchTitle, allLabel, noDataLabel;
    public FloatingActionButton newMessageButton;
    public ArrayList<ConversationDetailModel> conversations;
    public ConversationListAdapter adapter;
    public PrefsStore prefs = null;
    public ApiClient apiClient;
    /**
     * Id of the latest list request. onResponse drops replies with any other id without showing a
     * toast.
     */
    public int requestId = -1;
    /**
     * Built in the field initializer with this activity. The adapter and the title back icon share
     * this same instance.
     */
    public final StaffConversationListListener listener = new StaffConversationListListener(this);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff_conversation_list);
        prefs = SessionManager.getInstance(this).prefs;
        apiClient = ApiClient.getInstance();
        toolbar = findViewById(R.id.toolBar);
        setupToolbar(toolbar);
        searchIcon = toolbar.findViewById(R.id.ivToolbarSearch);
        searchLayout = toolbar.findViewById(R.id.llToolbarSearch);
        titleLayout = toolbar.findViewById(R.id.llToolbarTitle);
        titleBackIcon = toolbar.findViewById(R.id.ivToolbarTitleBack);
        searchBackIcon = toolbar.findViewById(R.id.ivToolbarSearchBack);
        searchResultIcon = toolbar.findViewById(R.id.ivToolbarSearchResult);
        searchEdit = toolbar.findViewById(R.id.edtSearch);
        searchTitle = toolbar.findViewById(R.id.tvSearchTitle);
        allLabel = toolbar.findViewById(R.id.tvToolbarAll);
        conversationList = findViewById(R.id.rvConversationList);
        noDataLabel = findViewById(R.id.lblNoData);
        newMessageButton = findViewById(R.id.fabNewMessage);
        conversationList.setLayoutManager(new LinearLayoutManager(this));
        conversationList.setNestedScrollingEnabled(false);
        conversations = new ArrayList<>();
        adapter = new ConversationListAdapter(this, conversations, listener);
        conversationList.setAdapter(adapter);

        searchTitle.setText(getString(R.string.title_messages));
        searchIcon.setVisibility(View.VISIBLE);
        allLabel.setVisibility(View.GONE);

        searchIcon.setOnClickListener(this);
        titleBackIcon.setOnClickListener(this);
        searchTitle.setOnClickListener(this);
        searchBackIcon.setOnClickListener(this);
        searchResultIcon.setOnClickListener(this);
        newMessageButton.setOnClickListener(this);

        searchEdit.setOnEditorActionListener(this);
        searchEdit.addTextChangedListener(this);

        loadConversations();
    }

    public final void loadConversations() {
        HashMap data = new HashMap<>();
        data.put("user_id", prefs.getString("user_id", ""));
        data.put("user_token", prefs.getString("user_token", ""));
        requestId = apiClient.request(this, "/api/conversation_list_for_staff", data);
    }

    @Override
    public void onClick(View view) {
        // The search icon and the title text both swap in the search layout with an emptied box;
        // emptying the box fires onTextChanged with "", which clears any filter.
        if (view.getId() == R.id.ivToolbarSearch || view.getId() == R.id.tvSearchTitle) {
            titleLayout.setVisibility(View.GONE);
            searchLayout.setVisibility(View.VISIBLE);
            searchEdit.setText("");
            searchEdit.requestFocus();
        } else if (view.getId() == R.id.ivToolbarTitleBack) {
            listener.onBackPressed();
        } else if (view.getId() == R.id.ivToolbarSearchBack) {
            CommonUtils.hideKeyboard(this);
            titleLayout.setVisibility(View.VISIBLE);
            searchLayout.setVisibility(View.GONE);
            searchEdit.setText("");
        } else if (view.getId() == R.id.ivToolbarSearchResult) {
            // This only closes the keyboard; the filtering has already happened while the user
            // typed.
            CommonUtils.hideKeyboard(this);
        } else if (view.getId() == R.id.fabNewMessage) {
            new AlertDialogBuilder(this, getString(R.string.alert_send_message_to),
                    getString(R.string.lbl_parents), getString(R.string.title_staff),
                    new ActionDialogListener(this, 12), 0);
        }
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning true marks the search key as handled. Other editor actions return false and
        // get the default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            CommonUtils.hideKeyboard(this);
            return true;
        }
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // The filter runs only when there are conversations and an adapter. Text typed before the
        // first reply is applied later, when onResponse re-runs the filter. The text is trimmed
        // first, so " ann " filters as "ann".
        if (conversations != null && conversations.size() > 0 && adapter != null) {
            adapter.getFilter().filter(charSequence.toString().trim());
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public final void onResponse(int requestId, final String response) {
        String message = "";
        try {
            if (CommonUtils.isEmpty(response)) {
                message = getString(R.string.empty_response);
            } else {
                LogUtils.log(response);
                if (requestId == this.requestId) {
                    ConversationListModel model = new Gson().fromJson(response, ConversationListModel.class);
                    if (model.getStatusCode() == 200) {
                        // The list is cleared even when the new data is empty, so old rows never
                        // remain beside the no-data label.
                        conversations.clear();
                        if (model.getData() != null && !model.getData().isEmpty()) {
                            noDataLabel.setVisibility(View.GONE);
                            conversationList.setVisibility(View.VISIBLE);
                            conversations.addAll(model.getData());
                        } else {
                            noDataLabel.setVisibility(View.VISIBLE);
                            conversationList.setVisibility(View.GONE);
                        }
                        // Re-applies the search text (an empty one shows the whole list)
                        adapter.getFilter().filter(searchEdit.getText().toString().trim());
                        // Success returns here, so the toast below shows only for an empty body or
                        // a non-200 status.
                        return;
                    } else {
                        message = model.getMessage();
                    }
                } else {
                    // Replies to other request ids return without a toast.
                    return;
                }
            }
            CommonUtils.showToast(this, message);
        } catch (Exception e) {
            e.printStackTrace();
            CommonUtils.showToast(this, getString(R.string.txt_server_is_not_responding));
        }
    }

    @Override
    public final void onError(int requestId, final String error) {
        CommonUtils.showToast(this, error);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK under request code 1003 fetches the whole list again, and the current search
        // text is re-applied on arrival.
        if (requestCode == 1003 && resultCode == RESULT_OK) {
            loadConversations();
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        apiClient.register(this);
    }

    @Override
    public final void onStop() {
        super.onStop();
        apiClient.unregister(this);
    }
}
