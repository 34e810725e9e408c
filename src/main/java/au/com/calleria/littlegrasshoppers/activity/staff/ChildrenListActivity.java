/*
 * Shows staff a scrollable list of children fetched from the server, with a toolbar that switches
 * between a title bar and a search bar. onCreate wires the views and creates an empty backing list
 * that it shares with ChildListAdapter. It then sends one children_list request and keeps that
 * request's id in reqAllChildren. onResponse matches that id, parses the JSON with Gson, and
 * either appends the children or shows the no-data label. Registration with ApiClient is tied to
 * onStart and onStop.
 */
package au.com.calleria.littlegrasshoppers.activity.staff;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import au.com.calleria.littlegrasshoppers.utils.CommonUtils;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import au.com.calleria.littlegrasshoppers.adapter.ChildListAdapter;
import au.com.calleria.littlegrasshoppers.model.ChildListModel;

import com.calleria.grasshoppers.R;

import network.ApiCallback;
import network.ApiClient;
import base.BaseActivity;
import app.listeners.ActionDispatcher;
import app.model.SearchTextWatcher;
import session.PrefsStore;
import session.SessionManager;
import logging.LogUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as its own click, API-result and keyboard-action listener; the same instance is handed to
 * each view and to ApiClient.
 */
public class ChildrenListActivity extends BaseActivity implements View.OnClickListener, ApiCallback,
        TextView.OnEditorActionListener{

    public RecyclerView childListView;
    public TextView noDataLabel;
    public Toolbar toolbar;
    public TextView searchIcon, searchBackIcon,searchResultIcon,titleBackIcon;
    public TextView searchTitle,allLabel;
    public LinearLayout searchContainer,titleContainer;
    public EditText searchInput;
    public PrefsStore prefs=null;
    public ArrayList children;
    public ChildListAdapter childAdapter;
    public ApiClient apiManager;
    /**
     * fromSource holds the intent_is_from extra, 0 when absent. reqAllChildren starts at -1 and is
     * replaced by the id that ApiClient.request returns; onResponse ignores any response whose id
     * does not match it.
     */
    public int fromSource=0,reqAllChildren=-1;

    /**
     * Passed to ChildListAdapter as the listener for row actions; it is built with this activity
     * and the fixed argument 7.
     */
    public final ActionDispatcher itemListener = new ActionDispatcher(this, 7);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_child_list);

        // The extra is read only when present, so fromSource keeps its default 0 if the launcher
        // did not set it; EditCommDiaryActivity sets it to 1.
        Intent intent=getIntent();
        if(intent!=null){
            try{
                if (intent.hasExtra("intent_is_from")){
                    fromSource=intent.getIntExtra("intent_is_from",0);
                }

            }catch (NullPointerException e){
            e.printStackTrace();
        }}

        prefs = SessionManager.getInstance(this).prefs;
        apiManager = ApiClient.getInstance();

        toolbar =  findViewById(R.id.toolBar);
        setupToolbar(toolbar);

        searchIcon = toolbar.findViewById(R.id.ivToolbarSearch);
        searchContainer = toolbar.findViewById(R.id.llToolbarSearch);
        titleContainer = toolbar.findViewById(R.id.llToolbarTitle);
        titleBackIcon = toolbar.findViewById(R.id.ivToolbarTitleBack);
        searchBackIcon = toolbar.findViewById(R.id.ivToolbarSearchBack);
        searchResultIcon = toolbar.findViewById(R.id.ivToolbarSearchResult);
        searchInput = toolbar.findViewById(R.id.edtSearch);
        searchTitle =  toolbar.findViewById(R.id.tvSearchTitle);
        allLabel=toolbar.findViewById(R.id.tvToolbarAll);

        noDataLabel =findViewById(R.id.lblNoData);
        childListView = findViewById(R.id.rvChildList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        childListView.setLayoutManager(layoutManager);
        childListView.setNestedScrollingEnabled(false);

        // The adapter holds this same list object, so onResponse fills it in place and calls
        // notifyDataSetChanged instead of giving the adapter a new list.
        children = new ArrayList<>();
        childAdapter = new ChildListAdapter(this, children, itemListener);
        childListView.setAdapter(childAdapter);

        searchTitle.setText(getString(R.string.title_view_children));

        searchIcon.setVisibility(View.VISIBLE);
        allLabel.setVisibility(View.GONE);

        searchIcon.setOnClickListener(this);
        titleBackIcon.setOnClickListener(this);
        searchTitle.setOnClickListener(this);
        searchBackIcon.setOnClickListener(this);
        searchResultIcon.setOnClickListener(this);
        searchInput.setOnEditorActionListener(this);

        searchInput.addTextChangedListener(new SearchTextWatcher(this, 3));


        // Session values fall back to an empty string for the user fields and to 0 for the
        // childcare and room ids when they were never stored; the request is still sent with those
        // defaults.
        HashMap<String, Object> params = new HashMap<>();
        params.put("user_id", prefs.getString("user_id",""));
        params.put("user_token", prefs.getString("user_token",""));
        params.put("childcare_id", prefs.getInt("childcare_id",0));
        params.put("room_id", prefs.getInt("room_id",0));
        reqAllChildren = apiManager.request(this, "/api/children_list", params);

    }

    @Override
    public void onClick(View view) {
        // Tapping either the search icon or the title opens search: the title bar is hidden, the
        // input is cleared and focused, and the soft keyboard is requested for it.
        if ((view.getId() == R.id.ivToolbarSearch) || (view.getId() == R.id.tvSearchTitle)) {
            titleContainer.setVisibility(View.GONE);
            searchContainer.setVisibility(View.VISIBLE);
            searchInput.setText("");
            searchInput.requestFocus();
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(searchInput, InputMethodManager.SHOW_IMPLICIT);
        } else if (view.getId() == R.id.ivToolbarTitleBack) {
            onBackPressed();
        } else if (view.getId() == R.id.ivToolbarSearchBack) {
            // Leaving search restores the title bar and clears the text; setText also notifies the
            // attached SearchTextWatcher of the change.
            CommonUtils.hideKeyboard(this);
            titleContainer.setVisibility(View.VISIBLE);
            searchContainer.setVisibility(View.GONE);
            searchInput.setText("");
        } else if (view.getId() == R.id.ivToolbarSearchResult) {
            CommonUtils.hideKeyboard(this);
        }

    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // For the keyboard's search key, the keyboard is hidden and true is returned to consume
        // the action; other actions return false so the editor handles them as usual.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            CommonUtils.hideKeyboard(this);
            return true;
        }
        return false;

    }

    @Override
    public final void onResponse(int reqId, String response) {
        String errorMsg;

        try {
            // An empty body skips parsing and falls through to the empty_response toast; a
            // non-empty body for an unknown request id returns silently.
            if (!CommonUtils.isEmpty(response)) {
                LogUtils.log(response);
                if (reqId == reqAllChildren) {
                    ChildListModel topModel = new Gson().fromJson(response, ChildListModel.class);
                    if (topModel.getStatusCode() == 200) {
                        // Rows are appended to whatever the list already holds, so a second
                        // successful response of 5 children after a first of 5 leaves 10 rows.
                        if ((topModel.getData() != null) && (!topModel.getData().isEmpty())){
                            noDataLabel.setVisibility(View.GONE);
                            childListView.setVisibility(View.VISIBLE);
                            if (children.size() > 0) {
                                children.addAll(topModel.getData());
                            } else {
                                children.addAll(topModel.getData());
                            }

                            childAdapter.notifyDataSetChanged();

                        }
                        else if ((children != null) && (children.size() == 0)){
                            noDataLabel.setVisibility(View.VISIBLE);
                            childListView.setVisibility(View.GONE);
                        }

                        return;
                    } else {
                        // For any status other than 200, the server's message is shown as a toast.
                        errorMsg = topModel.getMessage();

                        CommonUtils.showToast(this, errorMsg);
                        return;
                    }
                }
                return;
            }

            errorMsg = getString(R.string.empty_response);
            CommonUtils.showToast(this, errorMsg);
        } catch (Exception e) {
            e.printStackTrace();
            CommonUtils.showToast(this, getString(R.string.txt_server_is_not_responding));
        }
    }

    /**
     * Errors reported by ApiClient are shown verbatim as a toast, whatever the request id.
     */
    @Override
    public final void onError(int reqId, String errorMsg) {
        CommonUtils.showToast(this, errorMsg);
    }

    /**
     * Registers with the ApiClient singleton each time the activity starts; onStop undoes it.
     */
    @Override
    public final void onStart() {
        super.onStart();
        apiManager.register(this);
    }

    @Override
    public final void onStop() {
        super.onStop();
        apiManager.unregister(this);
    }

}
