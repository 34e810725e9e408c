/*
 * Shows the signed-in parent's notifications as a paged list fetched from "/api/notifications",
 * and marks single notifications as read through "/api/update_notification_status". onCreateView
 * wires the RecyclerView, swipe refresh and paging scroll listener, then sends the first list
 * request; both kinds of reply come back through the ApiCallback methods, which route them by
 * comparing the incoming id with listRequestId or statusRequestId. The page field is shared state:
 * it is reset to 1 on view creation, advanced after a page of ten or more items, and set to -1
 * after a shorter page. The fragment registers with the ApiClient in onStart and unregisters in
 * onStop, and registers its push receiver in onResume and removes it in onPause.
 */
package app.fragment;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.calleria.littlegrasshoppers.utils.CommonUtils;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import au.com.calleria.littlegrasshoppers.activity.parent.ParentHomeActivity;
import au.com.calleria.littlegrasshoppers.adapter.NotificationListAdapter;
import au.com.calleria.littlegrasshoppers.model.NotificationDetailModel;
import au.com.calleria.littlegrasshoppers.model.NotificationListModel;

import com.google.gson.Gson;
import com.calleria.grasshoppers.R;

import request.RequestParams;
import logging.LogUtils;
import receiver.PushReceiver;
import base.BaseFragment;
import network.ApiCallback;
import network.ApiClient;
import session.PrefsStore;
import session.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;

public class ParentNotificationFragment extends BaseFragment implements ApiCallback {
    /**
     * Assigned in onCreateView; loadNotifications and updateNotificationStatus read the user id,
     * token, childcare id and room id from it, so neither may run before the view is created.
     */
    public PrefsStore prefs = null;
    public ApiClient apiClient;
    public NotificationListAdapter adapter;
    public RecyclerView recyclerView;
    public RelativeLayout mainContainer;
    public SwipeRefreshLayout swipeRefresh;
    public LinearLayout loadMoreProgress;
    public TextView noDataLabel;
    public PagingScrollListener scrollListener = null;
    /**
     * Final so the adapter, which is given this exact list, always sees the current contents; a
     * page 1 reply clears it and later pages append to it.
     */
    public final ArrayList<NotificationDetailModel> notifications = new ArrayList<>();
    /**
     * Both request ids stay -1 until a request is sent. selectedPosition -1 means no row is
     * chosen, and the status reply handler does nothing in that case. page is the next page to
     * request, with -1 marking that a short page has already arrived.
     */
    public int listRequestId = -1, statusRequestId = -1, selectedPosition = -1, page = 1;
    public final NotificationClickListener notificationListener = new NotificationClickListener(this);
    /**
     * Listens for the "push_reload_receiver" action only while the fragment is resumed.
     */
    public final PushReceiver pushReceiver = new PushReceiver(this, 1);

    @Override
    public void onPause() {
        super.onPause();

        // Android throws when unregistering a receiver that is not registered, for example if
        // registration in onResume failed; the catch lets the pause finish anyway.
        try {
            getActivity().unregisterReceiver(pushReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            getActivity().registerReceiver(pushReceiver, new IntentFilter("push_reload_receiver"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_parent_notification, container, false);
        // Restarts paging for a newly created view, so the first reply replaces the list instead
        // of appending to it.
        page = 1;

        ((ParentHomeActivity) getActivity()).setToolbarIcon(null, null);

        prefs = SessionManager.getInstance(getActivity()).prefs;
        apiClient = ApiClient.getInstance();
        noDataLabel = view.findViewById(R.id.lblNoData);
        recyclerView = view.findViewById(R.id.rvNotificationList);
        mainContainer = view.findViewById(R.id.mainContainer);
        loadMoreProgress = view.findViewById(R.id.llLoadMoreProgress);
        swipeRefresh = view.findViewById(R.id.swipeContainer);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        // The adapter reads the notifications list directly, so every change to it is followed by
        // notifyDataSetChanged in onResponse.
        adapter = new NotificationListAdapter(getActivity(), notifications, notificationListener);
        recyclerView.setAdapter(adapter);
        swipeRefresh.setOnRefreshListener(new NotificationClickListener(this));
        scrollListener = new PagingScrollListener(this, layoutManager, 0);
        recyclerView.addOnScrollListener(scrollListener);
        loadNotifications();

        return view;
    }

    /**
     * Builds the request from session values and the current page, and keeps the returned id in
     * listRequestId so onResponse can tell a list reply from a status reply. The childcare and
     * room values are passed to RequestParams.putPrefValue with 0 as the fallback.
     */
    public void loadNotifications() {
        HashMap<String, Object> parameters = new HashMap<>();
        parameters.put("user_id", prefs.getString("user_id", ""));
        parameters.put("user_token", prefs.getString("user_token", ""));
        RequestParams.putPrefValue(prefs, "childcare_id", 0, parameters, "childcare_id");
        RequestParams.putPrefValue(prefs, "room_id", 0, parameters, "room_id");
        parameters.put("page", page);
        listRequestId = apiClient.request(getActivity(), "/api/notifications", parameters);
    }

    // Marks a notification as read on the server without showing the loader.
    public static void updateNotificationStatus(ParentNotificationFragment fragment, int notificationId) {
        HashMap<String, Object> parameters = new HashMap<>();
        parameters.put("user_id", fragment.prefs.getString("user_id", ""));
        parameters.put("user_token", fragment.prefs.getString("user_token", ""));
        RequestParams.putPrefValue(fragment.prefs, "childcare_id", 0, parameters, "childcare_id");
        RequestParams.putPrefValue(fragment.prefs, "room_id", 0, parameters, "room_id");
        parameters.put("notification_id", notificationId);
        ApiClient client = fragment.apiClient;
        client.showLoader = false;
        // Kept so the reply is routed to the status branch of onResponse.
        fragment.statusRequestId = client.request(fragment.getActivity(), "/api/update_notification_status", parameters);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registers for API replies while started; paired with the unregister call in onStop.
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
            // A null or empty body goes to the else branch, which stops both progress indicators
            // and shows an empty-response toast.
            if (!CommonUtils.isEmpty(result)) {
                LogUtils.log(result);
                if (requestId == listRequestId) {
                    NotificationListModel response = new Gson().fromJson(result, NotificationListModel.class);
                    // The indicators are stopped before the status code is checked, so they do not
                    // keep spinning after a non-200 reply.
                    swipeRefresh.setRefreshing(false);
                    loadMoreProgress.setVisibility(View.GONE);
                    scrollListener.setLoading(false);

                    if (response.getStatusCode() == 200) {
                        // Page 1 is a first load or a reset after an error, so the old rows are
                        // dropped before the new ones are added.
                        if (page == 1) {
                            notifications.clear();
                        }

                        if (response.getData() != null && !response.getData().isEmpty()) {
                            noDataLabel.setVisibility(View.GONE);
                            mainContainer.setVisibility(View.VISIBLE);
                            notifications.addAll(response.getData());
                            adapter.notifyDataSetChanged();

                            // With ten per page as the threshold: 10 items on page 1 moves page to
                            // 2, while 7 items sets page to -1 to show there is nothing more to
                            // fetch.
                            if (response.getData().size() >= 10) {
                                page++;
                            } else {
                                page = -1;
                            }

                            scrollListener.setLoading(false);
                        } else {
                            // An empty page keeps the already loaded rows visible and shows the
                            // no-data label only when nothing has been loaded.
                            if (notifications != null && notifications.size() > 0) {
                                mainContainer.setVisibility(View.VISIBLE);
                                noDataLabel.setVisibility(View.GONE);
                            } else {
                                noDataLabel.setVisibility(View.VISIBLE);
                                mainContainer.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        // A non-200 reply only shows the server message; the list and page are
                        // left as they were.
                        CommonUtils.showToast(getActivity(), response.getMessage());
                    }
                } else if (requestId == statusRequestId) {
                    // Marks the selected row as read by changing status 0 to 1; the empty-list and
                    // -1 checks keep get() from running without a selected row.
                    if (notifications != null && !notifications.isEmpty() && selectedPosition != -1) {
                        if (notifications.get(selectedPosition).getNotificationStatus() == 0) {
                            notifications.get(selectedPosition).setNotificationStatus(1);
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
            } else {
                swipeRefresh.setRefreshing(false);
                loadMoreProgress.setVisibility(View.GONE);
                scrollListener.setLoading(false);
                CommonUtils.showToast(getActivity(), getString(R.string.empty_response));
            }
        } catch (Exception e) {
            // Any parse or view failure stops both indicators and shows a server-not-responding
            // toast, then restores a sensible visible state.
            e.printStackTrace();
            swipeRefresh.setRefreshing(false);
            loadMoreProgress.setVisibility(View.GONE);
            scrollListener.setLoading(false);
            CommonUtils.showToast(getActivity(), getString(R.string.txt_server_is_not_responding));
            try {
                if (notifications != null && notifications.size() > 0) {
                    // Sending the next load from page 1 means a successful reply rebuilds the list
                    // from the start.
                    page = 1;
                    swipeRefresh.setRefreshing(false);
                    mainContainer.setVisibility(View.VISIBLE);
                    noDataLabel.setVisibility(View.GONE);
                } else {
                    noDataLabel.setVisibility(View.VISIBLE);
                    mainContainer.setVisibility(View.GONE);
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    @Override
    public void onError(int requestId, String result) {
        try {
            // Only errors for the list request change the screen; errors for the status request
            // are ignored.
            if (requestId == listRequestId) {
                swipeRefresh.setRefreshing(false);
                loadMoreProgress.setVisibility(View.GONE);
                scrollListener.setLoading(false);
                if (notifications != null && notifications.size() > 0) {
                    page = 1;
                    swipeRefresh.setRefreshing(false);
                    mainContainer.setVisibility(View.VISIBLE);
                    noDataLabel.setVisibility(View.GONE);
                } else {
                    noDataLabel.setVisibility(View.VISIBLE);
                    mainContainer.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
