/*
 * Shows a selectable list of parents from the server and acts on the selection in one of three
 * ways, chosen by the "intent_is_from" extra. onCreate wires the toolbar search and select-all
 * controls, binds the adapter to the shared parentItems list and sends one parent_list request for
 * page 1. onResponse appends the returned users to that list, pre-selecting ids already attached
 * to the story. The publish button then uploads the story, returns one parent id to the caller, or
 * opens AddMessageActivity and closes when it returns OK. Responses are matched by stored request
 * ids, and the activity registers with ApiClient in onStart and unregisters in onStop.
 */
package au.com.calleria.littlegrasshoppers.activity.staff;

import dialog.AlertDialogBuilder;

import request.RequestParams;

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

import app.listeners.ActionDialogListener;
import app.model.SearchTextWatcher;

import au.com.calleria.littlegrasshoppers.adapter.ParentListAdapter;
import au.com.calleria.littlegrasshoppers.model.LocalStoryModel;
import au.com.calleria.littlegrasshoppers.model.ResultModel;
import au.com.calleria.littlegrasshoppers.model.UserListModel;
import au.com.calleria.littlegrasshoppers.model.UserModel;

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

public class SelectParentListActivity extends BaseActivity implements View.OnClickListener, ApiCallback, TextView.OnEditorActionListener {

    public ApiClient apiManager;
    public Toolbar toolbar;
    public int sourceType = 1;   // 1: publish story, 3: pick one parent, other: pick parents for a message
    public TextView searchIcon, titleBackIcon, searchBackIcon, searchResultIcon;
    public LinearLayout searchLayout, titleLayout;
    public EditText searchEdit;
    public TextView searchTitleText, selectAllText, noDataLabel;
    public RecyclerView parentListView;
    /**
     * Raw list holding UserModel items; the click and response handlers cast each element to
     * UserModel. The adapter is built over this same instance, so addAll followed by
     * notifyDataSetChanged is how rows reach the screen.
     */
    public ArrayList parentItems;
    public Button publishButton;
    /**
     * Set only when the "extra_story_data" extra is present; the source-1 publish path reads it
     * without a null check, so that source needs the extra.
     */
    public LocalStoryModel storyModel;
    public ParentListAdapter parentAdapter;
    public PrefsStore prefs = null;

    /**
     * Ids returned by request and upload, compared in onResponse and onError to tell the list call
     * from the publish call; the start values -1 and -2 differ so the two never compare equal
     * before any call is sent.
     */
    public int parentListRequestId = -1;
    /**
     * Page number sent with the list request; only this first page is ever requested here.
     */
    public final int initialPage = 1;
    public int publishRequestId = -2;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parent_list);
        Intent intent = getIntent();
        // A NullPointerException while reading extras is caught, leaving the defaults in place:
        // sourceType 1 and storyModel null.
        try {
            if (intent != null) {
                if (intent.hasExtra("intent_is_from")) {
                    // The default 1 only applies if the stored value is not an int, because
                    // hasExtra has already confirmed the key exists.
                    sourceType = intent.getIntExtra("intent_is_from", 1);
                }
                if (intent.hasExtra("extra_story_data")) {
                    storyModel = intent.getParcelableExtra("extra_story_data");
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        // Must be created before the adapter at the next steps, since the adapter receives this
        // exact list.
        parentItems = new ArrayList();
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
        parentListView = findViewById(R.id.rvParentList);
        publishButton = findViewById(R.id.btnPublish);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        parentListView.setLayoutManager(layoutManager);
        parentListView.setNestedScrollingEnabled(false);
        parentAdapter = new ParentListAdapter(this, parentItems);
        parentListView.setAdapter(parentAdapter);
        // Sources 1 and 3 finish on this screen (upload or return a result), so the button reads
        // publish; every other source moves on to the message screen, so it reads next.
        if (sourceType == 1 || sourceType == 3) {
            publishButton.setText(getString(R.string.btn_publish));
        } else
            publishButton.setText(getString(R.string.btn_next));
        searchTitleText.setText(getString(R.string.title_select_parents));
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
        // The watcher reacts to every text change, including the programmatic clears in onClick.
        searchEdit.addTextChangedListener(new SearchTextWatcher(this, 4));
        // Credentials come from preferences with an empty-string default; childcare_id and room_id
        // are copied in through putPrefValue with 0 as the fallback.
        HashMap<String, Object> params = new HashMap<>();
        params.put("user_id", prefs.getString("user_id", ""));
        params.put("user_token", prefs.getString("user_token", ""));
        RequestParams.putPrefValue(prefs, "childcare_id", 0, params, "childcare_id");
        RequestParams.putPrefValue(prefs, "room_id", 0, params, "room_id");
        params.put("page", initialPage);
        // Kept so onResponse can route the list payload and onError can show the no-data state for
        // this call only.
        parentListRequestId = apiManager.request(this, "/api/parent_list", params);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1003 is the request code used when AddMessageActivity is started from onClick. When that
        // screen reports OK, this one reports OK upward and closes, so the caller sees the whole
        // flow as complete; a cancel leaves this list open.
        if (requestCode == 1003) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Tapping the search icon or the title swaps the title bar for the search bar, clears any
        // old query and raises the keyboard on the search field.
        if (v.getId() == R.id.ivToolbarSearch || v.getId() == R.id.tvSearchTitle) {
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
            // Clearing the text here fires the text watcher with an empty query as the search bar
            // is closed.
            searchEdit.setText("");
        } else if (v.getId() == R.id.ivToolbarSearchResult) {
            CommonUtils.hideKeyboard(this);
        } else if (v.getId() == R.id.tvToolbarAll) {
            // Example: selections 1,0,1 reach the first non-1 item at the second row, so all three
            // become 1; with 1,1,1 the outer loop finds nothing, isSelectAll stays false, and all
            // are reset to 0.
            if (parentItems != null && parentItems.size() > 0) {
                // Select everyone unless all are already selected, then clear all
                boolean isSelectAll = false;
                for (Object item : parentItems) {
                    if (((UserModel) item).getSelected() != 1) {
                        for (Object object : parentItems) {
                            UserModel model = (UserModel) object;
                            model.setSelected(1);
                        }
                        isSelectAll = true;
                        break;
                    }
                }
                if (!isSelectAll) {
                    for (Object object : parentItems) {
                        UserModel model = (UserModel) object;
                        model.setSelected(0);
                    }
                }
                if (parentAdapter != null) {
                    parentAdapter.notifyDataSetChanged();
                }
            }
        } else if (v.getId() == R.id.btnPublish) {
            // Stays empty on every successful path; only a validation failure fills it, and only
            // then is a toast shown.
            String strError = "";
            if (sourceType == 1) {
                // At least one selected parent id is required before any upload.
                if (!CommonUtils.isEmpty(parentAdapter.getSelectedParentsID())) {
                    // A story id of "0" marks a new story and goes to add_story with its
                    // story_type; any other id goes to update_story, which sends story_id and the
                    // removed attachment ids instead.
                    if (!storyModel.getStory_id().equalsIgnoreCase("0")) {
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("user_id", prefs.getString("user_id", ""));
                        params.put("user_token", prefs.getString("user_token", ""));
                        RequestParams.putPrefValue(prefs, "childcare_id", 0, params, "childcare_id");
                        RequestParams.putPrefValue(prefs, "room_id", 0, params, "room_id");
                        params.put("story_id", storyModel.getStory_id());
                        params.put("title", storyModel.getStory_title());
                        params.put("discription", storyModel.getStory_description());
                        params.put("parent_id", parentAdapter.getSelectedParentsID());
                        params.put("event_datetime", storyModel.getStory_date_time());
                        params.put("removed_attacthments", storyModel.getRemovedAttachmentIds());
                        // The media list is uploaded with the fields; the screen stays open until
                        // onResponse shows the server's dialog.
                        publishRequestId = apiManager.upload(this, "/api/update_story", params, "", storyModel.getArrMediaList());
                    } else {
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("user_id", prefs.getString("user_id", ""));
                        params.put("user_token", prefs.getString("user_token", ""));
                        RequestParams.putPrefValue(prefs, "childcare_id", 0, params, "childcare_id");
                        RequestParams.putPrefValue(prefs, "room_id", 0, params, "room_id");
                        params.put("title", storyModel.getStory_title());
                        params.put("story_type", storyModel.getStory_type());
                        params.put("discription", storyModel.getStory_description());
                        params.put("parent_id", parentAdapter.getSelectedParentsID());
                        params.put("event_datetime", storyModel.getStory_date_time());
                        publishRequestId = apiManager.upload(this, "/api/add_story", params, "", storyModel.getArrMediaList());
                    }
                } else
                    strError = getString(R.string.alert_select_parent);
            }  else if (sourceType == 3) {
                // Exactly one selection is accepted: none gives alert_select_parent, two or more
                // give alert_select_one_parent.
                if (parentAdapter.getSelectedParents() != null && parentAdapter.getSelectedParents().size() > 0) {
                    if (parentAdapter.getSelectedParents().size() == 1) {
                        Intent output = new Intent();
                        // The first and only selected entry is handed back to the caller under
                        // "extra_parent_id".
                        output.putExtra("extra_parent_id", parentAdapter.getSelectedParents().get(0));
                        setResult(RESULT_OK, output);
                        finish();
                    } else
                        strError = getString(R.string.alert_select_one_parent);
                } else
                    strError = getString(R.string.alert_select_parent);
            }
            else {
                // The selected ids go to AddMessageActivity under "extra_parent_id"; request code
                // 1003 is what onActivityResult checks.
                if (!CommonUtils.isEmpty(parentAdapter.getSelectedParentsID())) {
                    Intent messageIntent = new Intent(this, AddMessageActivity.class);
                    messageIntent.putExtra("extra_parent_id", parentAdapter.getSelectedParentsID());
                    startActivityForResult(messageIntent, 1003);
                } else strError = getString(R.string.alert_select_parent);
            }
            if (!CommonUtils.isEmpty(strError)) {
                Toast.makeText(this, strError, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Only the keyboard's search action is consumed, by hiding the keyboard; returning true
        // stops the default handling, and other actions fall through with false.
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
            // An empty body shows empty_response. Responses to unknown request ids are ignored.
            // Any exception, such as unparsable JSON or a null parsed model, falls to the catch
            // and shows txt_server_is_not_responding.
            if (!CommonUtils.isEmpty(responseData)) {
                LogUtils.log(responseData);
                if (requestID == parentListRequestId) {
                    UserListModel listModel = new Gson().fromJson(responseData, UserListModel.class);
                    if (listModel.getStatusCode() == 200) {
                        if (listModel.getData() != null && !listModel.getData().isEmpty()) {
                            noDataLabel.setVisibility(View.GONE);
                            parentListView.setVisibility(View.VISIBLE);
                            // Mark users already attached to the story as selected
                            if (storyModel != null && storyModel.getArrSelectedUsers() != null && !CommonUtils.isEmpty(storyModel.getArrSelectedUsers())) {
                                String[] arrIds = storyModel.getArrSelectedUsers().split(",");
                                for (String id : arrIds) {
                                    for (int i = 0; i < listModel.getData().size(); i++) {
                                        if (String.valueOf(listModel.getData().get(i).getUserId()).equalsIgnoreCase(id)) {
                                            listModel.getData().get(i).setSelected(1);
                                            break;
                                        }
                                    }
                                }
                            }
                            // Items are appended, not replaced, so anything already in the list is
                            // kept.
                            parentItems.addAll(listModel.getData());
                            parentAdapter.notifyDataSetChanged();
                        } else if (parentItems != null && parentItems.size() == 0) {
                            noDataLabel.setVisibility(View.VISIBLE);
                            parentListView.setVisibility(View.GONE);
                        }
                        // Success returns early so the error toast below is skipped.
                        return;
                    } else
                        strError = listModel.getMessage();
                } else if (requestID == publishRequestId) {
                    ResultModel model = new Gson().fromJson(responseData, ResultModel.class);
                    if (model.getStatusCode() == 200) {
                        // On success the server's message is shown in a dialog, and its OK action
                        // is left to ActionDialogListener with code 11; this method does not
                        // finish the activity.
                        new AlertDialogBuilder(this, "", model.getMessage(), getString(R.string.alert_ok), new ActionDialogListener(this, 11));
                        return;
                    } else {
                        strError = model.getMessage();
                    }
                } else {
                    return;
                }
            } else {
                strError = getString(R.string.empty_response);
            }
            // Reached only with a failed status message or the empty-response text.
            CommonUtils.showToast(this, strError);
        } catch (Exception e) {
            e.printStackTrace();
            CommonUtils.showToast(this, getString(R.string.txt_server_is_not_responding));
        }
    }

    @Override
    public final void onError(int requestID, String message) {
        // A failed list call shows the no-data state with no toast; a failed publish call shows
        // the error message instead.
        if (requestID == parentListRequestId) {
            noDataLabel.setVisibility(View.VISIBLE);
            parentListView.setVisibility(View.GONE);
        } else
            CommonUtils.showToast(this, message);
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Pairs with unregister in onStop so this activity is registered as a callback only
        // between these two lifecycle calls.
        apiManager.register(this);
    }

    @Override
    public final void onStop() {
        super.onStop();
        apiManager.unregister(this);
    }
}
