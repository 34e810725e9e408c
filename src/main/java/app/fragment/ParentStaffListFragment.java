/*
 * Fetches staff users for the signed-in parent's childcare and room from "/api/user_list" and
 * shows them in a RecyclerView, or a no-data label when nothing comes back. The request is sent
 * once from onCreateView with page 1 and user_type 1, and the reply returns through the
 * ApiCallback methods and is matched against requestId. Row clicks go to an ActionDispatcher
 * created in the constructor with this fragment and 11. The fragment registers with the ApiClient
 * in onStart and unregisters in onStop.
 */
package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import au.com.calleria.littlegrasshoppers.utils.CommonUtils;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import au.com.calleria.littlegrasshoppers.activity.parent.ParentHomeActivity;
import au.com.calleria.littlegrasshoppers.adapter.StaffListAdapter;
import au.com.calleria.littlegrasshoppers.model.UserListModel;
import au.com.calleria.littlegrasshoppers.model.UserModel;

import com.google.gson.Gson;
import com.calleria.grasshoppers.R;

import request.RequestParams;
import app.listeners.ActionDispatcher;
import logging.LogUtils;
import base.BaseFragment;
import network.ApiCallback;
import network.ApiClient;
import session.PrefsStore;
import session.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;

public class ParentStaffListFragment extends BaseFragment implements ApiCallback {
    public PrefsStore prefs = null;
    public ApiClient apiClient;
    public RecyclerView recyclerView;
    public TextView noDataLabel;
    public StaffListAdapter adapter;
    /**
     * Created anew in onCreateView and given to the adapter, which reads it directly.
     */
    public ArrayList<UserModel> staffList;
    /**
     * Holds -1 until the request is sent, then the id returned by ApiClient.request.
     */
    public int requestId = -1;
    /**
     * Always 1: it is set only in the constructor and is final.
     */
    public final int page;
    public final ActionDispatcher staffClickListener;

    public ParentStaffListFragment() {
        page = 1;
        staffClickListener = new ActionDispatcher(this, 11);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_parent_stafflist, container, false);

        ((ParentHomeActivity) getActivity()).setToolbarIcon(null, null);

        // A fresh list for each new view, so a recreated view starts empty and does not keep rows
        // from an earlier one.
        staffList = new ArrayList<>();
        prefs = SessionManager.getInstance(getActivity()).prefs;
        apiClient = ApiClient.getInstance();
        noDataLabel = view.findViewById(R.id.lblNoData);
        recyclerView = view.findViewById(R.id.rvStaffList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        adapter = new StaffListAdapter(getActivity(), staffList, staffClickListener, false);
        recyclerView.setAdapter(adapter);
        // The request carries the session user id and token, user_type 1, the childcare and room
        // ids (with 0 passed as their fallback) and the fixed page.
        HashMap<String, Object> parameters = new HashMap<>();
        parameters.put("user_id", prefs.getString("user_id", ""));
        parameters.put("user_token", prefs.getString("user_token", ""));
        parameters.put("user_type", 1);
        RequestParams.putPrefValue(prefs, "childcare_id", 0, parameters, "childcare_id");
        RequestParams.putPrefValue(prefs, "room_id", 0, parameters, "room_id");
        parameters.put("page", page);
        // The id is kept so onResponse can ignore replies meant for other requests.
        requestId = apiClient.request(getActivity(), "/api/user_list", parameters);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        apiClient.register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        apiClient.unregister(this);
    }

    @Override
    public void onResponse(int requestId, String result) {
        try {
            if (!CommonUtils.isEmpty(result)) {
                LogUtils.log(result);

                // The parameter shadows the field, which is why this.requestId is used for the
                // comparison.
                if (requestId == this.requestId) {
                    UserListModel response = new Gson().fromJson(result, UserListModel.class);

                    if (response.getStatusCode() == 200) {
                        // Rows from a non-empty reply are appended to staffList and the adapter is
                        // refreshed, so they appear at once.
                        if (response.getData() != null && !response.getData().isEmpty()) {
                            noDataLabel.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);

                            if (staffList.size() > 0) {
                                staffList.addAll(response.getData());
                            } else {
                                staffList.addAll(response.getData());
                            }

                            adapter.notifyDataSetChanged();
                        } else {
                            // An empty reply shows the no-data label only when no rows are already
                            // listed.
                            if (staffList != null && staffList.size() == 0) {
                                recyclerView.setVisibility(View.GONE);
                                noDataLabel.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        // Any non-200 status hides the list and shows the no-data label.
                        noDataLabel.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                }
            } else {
                // An empty body only shows a toast; the visibility of the list and label stays
                // unchanged.
                CommonUtils.showToast(getActivity(), getString(R.string.empty_response));
            }
        } catch (Exception e) {
            // A parse or view failure shows a server-not-responding toast without changing what is
            // visible.
            e.printStackTrace();
            CommonUtils.showToast(getActivity(), getString(R.string.txt_server_is_not_responding));
        }
    }

    @Override
    public void onError(int requestId, String result) {
        // Every error, whatever its request id, hides the list and shows the no-data label.
        noDataLabel.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }
}
