/*
 * Shows the signed-in parent's conversation list. onCreate sets up the toolbar's title and search
 * modes and gives the adapter an empty list. It then sends one conversation-list request with the
 * stored user id and token, and sets the stored unread message count back to an encoded "0". The
 * returned request id is kept so that onResponse handles only that reply; a 200 reply adds its
 * items to the list the adapter holds and then refreshes the view. The activity registers with the
 * shared ApiClient in onStart and unregisters in onStop.
 */
package au.com.calleria.littlegrasshoppers.activity.parent;

import android.content.SharedPreferences;
import android.os.Bundle;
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

import au.com.calleria.littlegrasshoppers.adapter.ConversationListAdapter;
import au.com.calleria.littlegrasshoppers.model.ConversationListModel;

import base.BaseActivity;

import app.model.SearchTextWatcher;

import com.google.gson.Gson;
import com.calleria.grasshoppers.R;

import java.util.ArrayList;
import java.util.HashMap;

import app.listeners.ActionDispatcher;

import logging.LogUtils;

import network.ApiCallback;
import network.ApiClient;

import session.PrefsStore;
import session.SessionManager;

public class ParentConversationListActivity extends BaseActivity implements View.OnClickListener,
        ApiCallback, TextView.OnEditorActionListener {

    public RecyclerView conversationList;
    public Toolbar toolbar;
    public TextView searchIcon, searchResultIcon, titleBackIcon, searchBackIcon;
    public LinearLayout searchLayout, titleLayout;
    public EditText searchEdit;
    public TextView searchTitle, allLabel, noDataLabel;
    public ArrayList conversations;
    public ConversationListAdapter adapter;
    public PrefsStore prefs = null;
    public ApiClient apiClient;
    /**
     * Id of the conversation-list request that is waiting for a reply. It is -1 until onCreate
     * sends the request, and onResponse ignores replies that carry any other id.
     */
    public int requestId = -1;
    public final ActionDispatcher actionDispatcher = new ActionDispatcher(this, 3);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parent_conversation_list);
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
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        conversationList.setLayoutManager(layoutManager);
        conversationList.setNestedScrollingEnabled(false);
        conversations = new ArrayList<>();
        // The adapter is given this same list instance, so onResponse can add to conversations and
        // then call notifyDataSetChanged without passing the data again.
        adapter = new ConversationListAdapter(this, conversations, actionDispatcher);
        conversationList.setAdapter(adapter);

        searchTitle.setText(getString(R.string.title_messages));
        searchIcon.setVisibility(View.VISIBLE);
        allLabel.setVisibility(View.GONE);

        searchIcon.setOnClickListener(this);
        titleBackIcon.setOnClickListener(this);
        searchTitle.setOnClickListener(this);
        searchBackIcon.setOnClickListener(this);
        searchResultIcon.setOnClickListener(this);
        allLabel.setOnClickListener(this);

        searchEdit.setOnEditorActionListener(this);

        // Typed search text goes to a SearchTextWatcher; the editor-action listener set above
        // handles only the keyboard's search key.
        searchEdit.addTextChangedListener(new SearchTextWatcher(this, 1));
        HashMap data = new HashMap<>();
        // Missing credentials are sent as empty strings; the request is still made.
        data.put("user_id", prefs.getString("user_id", ""));
        data.put("user_token", prefs.getString("user_token", ""));
        requestId = apiClient.request(ParentConversationListActivity.this, "/api/conversation_list_for_parent", data);

        // Reset the stored unread message count
        SharedPreferences.Editor editor = prefs.preferences.edit();
        // The count is written through prefs.encode, the same way user_details is stored, so the
        // value saved is the encoded string of 0 and not a raw int.
        editor.putString("message_count", prefs.encode(Integer.toString(0)));
        editor.apply();
    }

    @Override
    public void onClick(View view) {
        // Opening search swaps the title bar for the search bar, clears and focuses the search
        // box, and hides the keyboard.
        if (view.getId() == R.id.ivToolbarSearch || view.getId() == R.id.tvSearchTitle) {
            titleLayout.setVisibility(View.GONE);
            searchLayout.setVisibility(View.VISIBLE);
            searchEdit.setText("");
            searchEdit.requestFocus();
            CommonUtils.hideKeyboard(this);
        } else if (view.getId() == R.id.ivToolbarTitleBack) {
            onBackPressed();
        } else if (view.getId() == R.id.ivToolbarSearchBack) {
            CommonUtils.hideKeyboard(this);
            titleLayout.setVisibility(View.VISIBLE);
            searchLayout.setVisibility(View.GONE);
            searchEdit.setText("");
        } else if (view.getId() == R.id.ivToolbarSearchResult) {
            CommonUtils.hideKeyboard(this);
        }
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning true consumes the search key so the editor runs no default action; any other
        // action returns false and keeps the default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            CommonUtils.hideKeyboard(this);
            return true;
        }
        return false;
    }

    @Override
    public final void onResponse(int requestId, final String response) {
        String message = "";
        try {
            if (CommonUtils.isEmpty(response)) {
                message = getString(R.string.empty_response);
            } else {
                LogUtils.log(response);
                // Replies for other request ids are dropped silently, with no toast.
                if (requestId == this.requestId) {
                    ConversationListModel model = new Gson().fromJson(response, ConversationListModel.class);
                    if (model.getStatusCode() == 200) {
                        if (model.getData() != null && !model.getData().isEmpty()) {
                            noDataLabel.setVisibility(View.GONE);
                            conversationList.setVisibility(View.VISIBLE);
                            // Items are added after whatever is already in the list; nothing is
                            // replaced.
                            conversations.addAll(model.getData());
                            adapter.notifyDataSetChanged();
                        } else {
                            // The no-data label is shown only when nothing has been loaded yet, so
                            // an empty reply does not hide rows already on screen.
                            if (conversations != null && conversations.size() == 0) {
                                noDataLabel.setVisibility(View.VISIBLE);
                                conversationList.setVisibility(View.GONE);
                            }
                        }
                        return;
                    } else {
                        message = model.getMessage();
                    }
                } else {
                    return;
                }
            }
            // Only an empty response or a non-200 status reaches this point; the toast shows the
            // empty-response text or the server's message.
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
    public final void onStart() {
        super.onStart();
        // Paired with unregister in onStop, so the activity stays registered with the ApiClient
        // only between onStart and onStop.
        apiClient.register(this);
    }

    @Override
    public final void onStop() {
        super.onStop();
        apiClient.unregister(this);
    }
}
