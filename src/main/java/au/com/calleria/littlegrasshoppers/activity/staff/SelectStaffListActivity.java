/*
 * Shows a selectable list of users fetched from user_list and passes the chosen ids to
 * AddMessageActivity. onCreate reads the "intent_is_by" extra, which decides the user_type filter,
 * sets up the same toolbar search and select-all controls, and sends one request for page 1.
 * onResponse appends the returned users to the shared staffItems list that the adapter displays.
 * The next button forwards the selected ids, and this screen closes with OK once the message
 * screen returns OK.
 */
package au.com.calleria.littlegrasshoppers.activity.staff;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import au.com.calleria.littlegrasshoppers.utils.CommonUtils;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.model.SearchTextWatcher;

import au.com.calleria.littlegrasshoppers.adapter.StaffListAdapter;
import au.com.calleria.littlegrasshoppers.model.UserListModel;
import au.com.calleria.littlegrasshoppers.model.UserModel;

import request.RequestParams;

import logging.LogUtils;

import com.google.gson.Gson;
import com.calleria.grasshoppers.R;

import java.util.ArrayList;
import java.util.HashMap;

import base.BaseActivity;

import network.ApiClient;
import network.ApiCallback;

import session.PrefsStore;
import session.SessionManager;

public class SelectStaffListActivity extends BaseActivity implements View.OnClickListener, ApiCallback, TextView.OnEditorActionListener{

    public ApiClient apiManager;
    public Toolbar toolbar;
    /**
     * Stays 2 when the extra is absent; of the values seen here only 4 changes behaviour, by
     * widening the user_type filter.
     */
    public int sourceType = 2;
    public TextView searchIcon, titleBackIcon, searchBackIcon, searchResultIcon;
    public LinearLayout searchLayout, titleLayout;
    public EditText searchEdit;
    public TextView searchTitleText, selectAllText, noDataLabel;
    public RecyclerView staffListView;
    /**
     * Raw list of UserModel items shared by reference with the adapter, so adding to it and
     * notifying the adapter updates the rows.
     */
    public ArrayList staffItems;
    public Button publishButton;
    public StaffListAdapter staffAdapter;
    public PrefsStore prefs = null;

    public int staffRequestId = -1;
    public final int initialPage = 1;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the parent-list layout, which is why the list view id is rvParentList.
        setContentView(R.layout.activity_parent_list);
        Intent intent = getIntent();
        try {
            if (intent != null) {
                if (intent.hasExtra("intent_is_by")) {
                    // The default 3 applies only when the stored value is not an int, because
                    // hasExtra already confirmed the key.
                    sourceType = intent.getIntExtra("intent_is_by", 3);
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        // Created before the adapter so the adapter binds to this exact instance.
        staffItems = new ArrayList();
        this.prefs = SessionManager.getInstance(this).prefs;
        apiManager = ApiClient.getInstance();
        toolbar = findViewById(R.id.toolBar);
        setupToolbar(toolbar);
        searchIcon = toolbar.findViewById(R.id.ivToolbarSearch);
        searchLayout = toolbar.findViewById(R.id.llToolbarSearch);
        titleLayout = toolbar.findViewById(R.id.llToolbarTitle);
        titleBackIcon = toolbar.findViewById(R.id.ivToolbarTitleBack);
        searchBackIcon = toolbar.findViewById(R.id.ivToolbarSearchBack);
        searchResultIcon = toolbar.findViewById(R.id.ivToolbarSearchResult);
        searchEdit = toolbar.findViewById(R.id.edtSearch);
        searchTitleText = toolbar.findViewById(R.id.tvSearchTitle);
        selectAllText = toolbar.findViewById(R.id.tvToolbarAll);
        noDataLabel = findViewById(R.id.lblNoData);
        staffListView = findViewById(R.id.rvParentList);
        publishButton = findViewById(R.id.btnPublish);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        staffListView.setLayoutManager(layoutManager);
        staffListView.setNestedScrollingEnabled(false);
        staffAdapter = new StaffListAdapter(this, staffItems, null, true);
        staffListView.setAdapter(staffAdapter);
        publishButton.setText(getString(R.string.btn_next));
        searchTitleText.setText(getString(R.string.title_select_staff));
        searchIcon.setVisibility(View.VISIBLE);
        selectAllText.setVisibility(View.VISIBLE);
        searchIcon.setOnClickListener(this);
        titleBackIcon.setOnClickListener(this);
        searchTitleText.setOnClickListener(this);
        searchBackIcon.setOnClickListener(this);
        searchResultIcon.setOnClickListener(this);
        selectAllText.setOnClickListener(this);
        publishButton.setOnClickListener(this);
        searchEdit.setOnEditorActionListener(this);
        // The watcher reacts to every text change, including the clears done when search opens or
        // closes.
        searchEdit.addTextChangedListener(new SearchTextWatcher(this, 5));
        HashMap<String, Object> params = new HashMap<>();
        params.put("user_id", prefs.getString("user_id", ""));
        params.put("user_token", prefs.getString("user_token", ""));
        // Source 4 also lists user type 3
        params.put("user_type", sourceType == 4 ? "1,3": 1);
        RequestParams.putPrefValue(prefs, "childcare_id", 0, params, "childcare_id");
        RequestParams.putPrefValue(prefs, "room_id", 0, params, "room_id");
        params.put("page", initialPage);
        // Kept so onResponse and onError can recognise the reply to this single request.
        staffRequestId = apiManager.request(this, "/api/user_list", params);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1003 matches the request code used when opening AddMessageActivity; an OK result is
        // passed up and this screen closes, while a cancel leaves it open.
        if (requestCode == 1003) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivToolbarSearch || v.getId() == R.id.tvSearchTitle) {
            // Swaps the title bar for the search bar, clears the old query and raises the keyboard
            // on the search field.
            titleLayout.setVisibility(View.GONE);
            searchLayout.setVisibility(View.VISIBLE);
            searchEdit.setText("");
            searchEdit.requestFocus();
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(searchEdit, InputMethodManager.SHOW_IMPLICIT);
        } else if (v.getId() == R.id.ivToolbarTitleBack) {
            onBackPressed();
        } else if (v.getId() == R.id.ivToolbarSearchBack) {
            CommonUtils.hideKeyboard(this);
            titleLayout.setVisibility(View.VISIBLE);
            searchLayout.setVisibility(View.GONE);
            // Clearing the text when leaving search fires the text watcher with an empty query.
            searchEdit.setText("");
        } else if (v.getId() == R.id.ivToolbarSearchResult) {
            CommonUtils.hideKeyboard(this);
        } else if (v.getId() == R.id.tvToolbarAll) {
            // Example: selections 0,1 hit a non-1 item first, so both become 1; with 1,1 none is
            // found, isSelectAll stays false, and both reset to 0.
            if (staffItems != null && staffItems.size() > 0) {
                // Select everyone unless all are already selected, then clear all
                boolean isSelectAll = false;
                for (Object item : staffItems) {
                    if (((UserModel) item).getSelected() != 1) {
                        for (Object object : staffItems) {
                            UserModel model = (UserModel) object;
                            model.setSelected(1);
                        }
                        isSelectAll = true;
                        break;
                    }
                }
                if (!isSelectAll) {
                    for (Object object : staffItems) {
                        UserModel model = (UserModel) object;
                        model.setSelected(0);
                    }
                }
                if (staffAdapter != null)
                    staffAdapter.notifyDataSetChanged();
            }
        } else if (v.getId() == R.id.btnPublish) {
            // At least one selected id is required; they are sent under the same "extra_parent_id"
            // key the parent screen uses, and request code 1003 ties the result back to
            // onActivityResult.
            if (!CommonUtils.isEmpty(staffAdapter.getSelectedStaffsID())) {
                Intent messageIntent = new Intent(this, AddMessageActivity.class);
                messageIntent.putExtra("extra_parent_id", staffAdapter.getSelectedStaffsID());
                startActivityForResult(messageIntent, 1003);
            } else
                Toast.makeText(this, getString(R.string.alert_select_staff), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Only the search action is consumed, by hiding the keyboard; other actions return false
        // and keep their default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            CommonUtils.hideKeyboard(this);
            return true;
        }
        return false;
    }

    @Override
    public final void onResponse(int requestID, String responseData) {
        try {
            String strError;
            // An empty body shows empty_response, and a parse failure or null model lands in the
            // catch with txt_server_is_not_responding.
            if (!CommonUtils.isEmpty(responseData)) {
                LogUtils.log(responseData);
                if (requestID == staffRequestId) {
                    UserListModel listModel = new Gson().fromJson(responseData, UserListModel.class);
                    if (listModel.getStatusCode() == 200) {
                        if (listModel.getData() != null && !listModel.getData().isEmpty()) {
                            noDataLabel.setVisibility(View.GONE);
                            staffListView.setVisibility(View.VISIBLE);
                            // New users are appended to the shared list rather than replacing it.
                            staffItems.addAll(listModel.getData());
                            staffAdapter.notifyDataSetChanged();
                        } else if (staffItems != null && staffItems.size() == 0) {
                            noDataLabel.setVisibility(View.VISIBLE);
                            staffListView.setVisibility(View.GONE);
                        }
                        // Success returns early so no toast is shown.
                        return;
                    } else
                        strError = listModel.getMessage();
                } else {
                    // Replies to any other request id are ignored.
                    return;
                }
            } else {
                strError = getString(R.string.empty_response);
            }
            CommonUtils.showToast(this, strError);
        } catch (Exception e) {
            e.printStackTrace();
            CommonUtils.showToast(this, getString(R.string.txt_server_is_not_responding));
        }
    }

    @Override
    public final void onError(int requestID, String message) {
        // A failed list call switches to the no-data state without a toast; any other failure
        // shows the message.
        if (requestID == staffRequestId) {
            noDataLabel.setVisibility(View.VISIBLE);
            staffListView.setVisibility(View.GONE);
        } else
            CommonUtils.showToast(this, message);
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Pairs with unregister in onStop, so this activity is a registered callback only while
        // started.
        apiManager.register(this);
    }

    @Override
    public final void onStop() {
        super.onStop();
        apiManager.unregister(this);
    }
}
