/*
 * Lists help topics fetched once from the help_list endpoint when the screen is created. onCreate
 * creates helpItems, hands it to the adapter and sends the request, storing its id. onResponse
 * accepts only the reply with that id and appends the returned items before notifying the adapter.
 * The activity registers with the shared ApiClient in onStart and unregisters in onStop.
 */
package au.com.calleria.littlegrasshoppers.activity.parent;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import au.com.calleria.littlegrasshoppers.utils.CommonUtils;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.model.HelpActivityListener;

import au.com.calleria.littlegrasshoppers.adapter.HelpListAdapter;
import au.com.calleria.littlegrasshoppers.model.HelpDetailModel;
import au.com.calleria.littlegrasshoppers.model.HelpListModel;

import logging.LogUtils;

import com.google.gson.Gson;
import com.calleria.grasshoppers.R;

import java.util.ArrayList;
import java.util.HashMap;

import base.BaseActivity;

import network.ApiCallback;
import network.ApiClient;

import session.PrefsStore;
import session.SessionManager;

public class HelpActivity extends BaseActivity implements ApiCallback {

    public RecyclerView helpListView;
    public HelpListAdapter helpListAdapter;
    /**
     * Created in onCreate before the request is sent, so onResponse always has a list to add to.
     */
    public ArrayList<HelpDetailModel> helpItems;
    public TextView noDataLabel;

    public PrefsStore prefs = null;
    public ApiClient requestManager;

    /**
     * Id of the single help request; replies with any other id are ignored.
     */
    public int pendingRequestId = -1;

    public final HelpActivityListener adapterListener = new HelpActivityListener(this);

    @Override
    public final void onError(int requestId, String errorMessage) {
        // Errors only show a toast; the list and labels stay as they were.
        CommonUtils.showToast(this, errorMessage);
    }

    @Override
    public final void onResponse(int requestId, String response) {
        try {

            // An empty body only shows a toast and leaves the screen unchanged.
            if (CommonUtils.isEmpty(response)) {
                CommonUtils.showToast(this, getString(R.string.empty_response));
                return;
            }
            LogUtils.log(response);

            if (requestId == pendingRequestId) {
                HelpListModel helpListModel = new Gson().fromJson(response, HelpListModel.class);
                if (helpListModel.getStatusCode() == 200) {
                    if (helpListModel.getData() == null || helpListModel.getData().isEmpty()) {
                        if(helpItems != null && helpItems.size() > 0) {
                            noDataLabel.setVisibility(View.VISIBLE);
                            helpListView.setVisibility(View.GONE);
                        }
                    } else {
                        // Returned items are appended to the existing list rather than replacing
                        // it, then the adapter is told to redraw.
                        noDataLabel.setVisibility(View.GONE);
                        helpListView.setVisibility(View.VISIBLE);
                        if(helpItems.size() > 0) {
                            helpItems.addAll(helpListModel.getData());
                        } else {
                            helpItems.addAll(helpListModel.getData());
                        }
                        helpListAdapter.notifyDataSetChanged();
                    }
                } else {
                    // A non-200 reply shows the server's message and keeps the current list.
                    CommonUtils.showToast(this, helpListModel.getMessage());
                }
            }
        } catch (Exception e) {
            // Any exception while parsing or applying the reply lands here and shows the
            // server-not-responding toast.
            e.printStackTrace();
            CommonUtils.showToast(this, getString(R.string.txt_server_is_not_responding));
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        prefs = SessionManager.getInstance(this).prefs;
        requestManager = ApiClient.getInstance();

        setupToolbar(getString(R.string.title_help), true, true);
        setBackNavigation(true, new HelpActivityListener(this));

        noDataLabel = findViewById(R.id.lblNoData);
        helpListView = findViewById(R.id.rvHelpList);

        LinearLayoutManager helpLayoutManager = new LinearLayoutManager(this);
        helpListView.setLayoutManager(helpLayoutManager);
        helpListView.setNestedScrollingEnabled(false);

        // The list must exist before the adapter and before the request, since onResponse adds to
        // this same instance.
        helpItems = new ArrayList<>();
        helpListAdapter = new HelpListAdapter(this, helpItems, adapterListener);
        helpListView.setAdapter(helpListAdapter);

        HashMap<String, String> params = new HashMap<>();
        // Only user_id and user_token are sent; missing prefs become empty strings.
        params.put("user_id", prefs.getString("user_id", ""));
        params.put("user_token", prefs.getString("user_token", ""));
        pendingRequestId = requestManager.request(this, "/api/help_list", params);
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
