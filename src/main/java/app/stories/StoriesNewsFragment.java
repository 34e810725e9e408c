/*
 * Shows a paged, pull-to-refresh list of stories fetched with story_type 1, and handles runtime
 * permission results through EasyPermissions. onCreateView wires the views, adapter and scroll
 * listener, then fires the first loadStories. That call stores the request id, and onResponse or
 * onError later stop the spinners and choose between the list and the empty view. The page field
 * carries paging state between calls: 1 restarts and clears, higher values append, and -1 stops
 * further requests. ApiClient callbacks arrive between onStart and onStop, and permission results
 * arrive only through onRequestPermissionsResult.
 */
package app.stories;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import au.com.calleria.littlegrasshoppers.utils.CommonUtils;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import network.ApiCallback;
import network.ApiClient;

import au.com.calleria.littlegrasshoppers.adapter.StoriesListAdapter;
import au.com.calleria.littlegrasshoppers.model.StoriesListModel;
import au.com.calleria.littlegrasshoppers.model.StoryDetailModel;

import base.BaseFragment;

import com.google.gson.Gson;
import com.calleria.grasshoppers.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.listeners.ActionDispatcher;

import logging.LogUtils;

import app.fragment.PagingScrollListener;

import request.RequestParams;

import pub.devrel.easypermissions.AppSettingsDialog;

import session.PrefsStore;
import session.SessionManager;

import pub.devrel.easypermissions.EasyPermissions;

public class StoriesNewsFragment extends BaseFragment implements ApiCallback, SwipeRefreshLayout.OnRefreshListener, EasyPermissions.PermissionCallbacks {

    public SwipeRefreshLayout swipeContainer;
    public SwipeRefreshLayout emptySwipeContainer;
    public RecyclerView recyclerView;
    public RelativeLayout mainContainer;
    public ApiClient apiClient;
    public PrefsStore prefs = null;
    public PagingScrollListener scrollListener = null;
    /**
     * Id of the latest list request. onResponse ignores replies that carry any other id.
     */
    public int requestId = -1;
    public ArrayList<StoryDetailModel> items;
    public StoriesListAdapter adapter;
    public String childId;
    /**
     * Next page to ask for. 1 means restart and clear, and -1 means the end was reached, so
     * loadStories sends nothing.
     */
    public int page = 1;
    public LinearLayout loadMoreProgress;

    @Override
    public final void onPermissionsGranted(int requestCode, List<String> perms) {
        // EasyPermissions calls this when the forwarded result grants the permissions; it only
        // informs the user.
        Toast.makeText(getActivity(), getString(R.string.permission_grant_post), Toast.LENGTH_LONG).show();
    }

    @Override
    public final void onRefresh() {
        // Restarting at page 1 makes the reply clear old rows first. It also reopens paging after
        // page had reached -1.
        page = 1;
        loadStories();
    }

    @Override
    public final void onResponse(int requestId, String response) {
        try {
            if (!CommonUtils.isEmpty(response)) {
                LogUtils.log(response);
                // Only the reply to the latest list request is handled; this fragment has no other
                // request branch.
                if (requestId == this.requestId) {
                    StoriesListModel model = new Gson().fromJson(response, StoriesListModel.class);
                    if (swipeContainer.isRefreshing()) {
                        swipeContainer.setRefreshing(false);
                    }
                    if (emptySwipeContainer.isRefreshing()) {
                        emptySwipeContainer.setRefreshing(false);
                    }
                    // Indicators are reset before the status check, so even a failed status leaves
                    // the screen idle.
                    loadMoreProgress.setVisibility(View.GONE);
                    scrollListener.setLoading(false);
                    if (model.getStatusCode() == 200) {
                        // A first page replaces the shown rows instead of appending to them.
                        if (page == 1) {
                            adapter.clear();
                        }
                        if (model.getData() != null && !model.getData().isEmpty()) {
                            emptySwipeContainer.setVisibility(View.GONE);
                            mainContainer.setVisibility(View.VISIBLE);
                            adapter.addAll(model.getData());
                            //check if current page data is deficient from page size - it means no more data. so set page to -1
                            if (model.getData().size() >= 10) {
                                // For example, 10 rows on page 2 move page to 3, while 4 rows set
                                // page to -1 and end paging.
                                page++;
                            } else {
                                page = -1;
                            }
                            scrollListener.setLoading(false);
                        } else {
                            // An empty page after earlier rows only ends paging. With no rows at
                            // all, the empty view shows and accepts pull-to-refresh.
                            if (items != null && items.size() > 0) {
                                page = -1;
                                mainContainer.setVisibility(View.VISIBLE);
                                emptySwipeContainer.setVisibility(View.GONE);
                            } else {
                                emptySwipeContainer.setVisibility(View.VISIBLE);
                                mainContainer.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        // On a non-200 status only the server's message is shown; rows, views and
                        // page are kept.
                        CommonUtils.showToast(getActivity(), model.getMessage());
                    }
                }
            } else {
                if (swipeContainer.isRefreshing()) {
                    swipeContainer.setRefreshing(false);
                }
                if (emptySwipeContainer.isRefreshing()) {
                    emptySwipeContainer.setRefreshing(false);
                }
                // On a blank reply, rows already shown stay. With none, page goes back to 1, so
                // the next load asks for the first page and clears the list when it arrives.
                if (items != null && items.size() > 0) {
                    mainContainer.setVisibility(View.VISIBLE);
                    emptySwipeContainer.setVisibility(View.GONE);
                } else {
                    page = 1;
                    emptySwipeContainer.setVisibility(View.VISIBLE);
                    mainContainer.setVisibility(View.GONE);
                }
                loadMoreProgress.setVisibility(View.GONE);
                scrollListener.setLoading(false);
                CommonUtils.showToast(getActivity(), getString(R.string.empty_response));
            }
        } catch (Exception ex) {
            if (swipeContainer.isRefreshing()) {
                swipeContainer.setRefreshing(false);
            }
            if (emptySwipeContainer.isRefreshing()) {
                emptySwipeContainer.setRefreshing(false);
            }
            // For a parse or other failure, any rows are kept and otherwise the empty view shows.
            // page is left unchanged here.
            if (items != null && items.size() > 0) {
                mainContainer.setVisibility(View.VISIBLE);
                emptySwipeContainer.setVisibility(View.GONE);
            } else {
                emptySwipeContainer.setVisibility(View.VISIBLE);
                mainContainer.setVisibility(View.GONE);
            }
            ex.printStackTrace();
            loadMoreProgress.setVisibility(View.GONE);
            scrollListener.setLoading(false);
            CommonUtils.showToast(getActivity(), getString(R.string.txt_server_is_not_responding));
        }
    }

    @Override
    public final void onPermissionsDenied(int requestCode, List<String> perms) {
        // some permissions were permanently denied: offer the app settings screen
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    @Override
    public final void onError(int requestId, String error) {
        // Loading indicators are stopped first, outside the try, so they are reset even if the
        // view updates below throw.
        loadMoreProgress.setVisibility(View.GONE);
        scrollListener.setLoading(false);
        try {
            if (swipeContainer.isRefreshing()) {
                swipeContainer.setRefreshing(false);
            }
            if (emptySwipeContainer.isRefreshing()) {
                emptySwipeContainer.setRefreshing(false);
            }
            // With rows shown, page returns to 1, so the next loadStories asks for the first page
            // again and its reply clears the list before adding. With no rows, the empty view
            // appears and page is kept.
            if (items != null && items.size() > 0) {
                page = 1;
                if (swipeContainer.isRefreshing()) {
                    swipeContainer.setRefreshing(false);
                }
                if (emptySwipeContainer.isRefreshing()) {
                    emptySwipeContainer.setRefreshing(false);
                }
                mainContainer.setVisibility(View.VISIBLE);
                emptySwipeContainer.setVisibility(View.GONE);
            } else {
                emptySwipeContainer.setVisibility(View.VISIBLE);
                mainContainer.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Uses story_type 1. Without childId the user type picks the endpoint: 1, 3 and 4 go to the
     * staff list, and 2 (also the default when none is stored) goes to the parent list. Any other
     * value sends nothing and leaves requestId unchanged, so user type 5 gets no request and no
     * reply. With childId set, the child list is used with child_id added.
     */
    public final void loadStories() {
        if (page != -1) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("user_id", prefs.getString("user_id", ""));
            params.put("user_token", prefs.getString("user_token", ""));
            RequestParams.putPrefValue(prefs, "childcare_id", 0, params, "childcare_id");
            RequestParams.putPrefValue(prefs, "room_id", 0, params, "room_id");
            params.put("story_type", 1);
            params.put("page", page);
            int userType = prefs.getInt("user_type", 2);
            if (CommonUtils.isEmpty(childId)) {
                if (userType == 1) {
                    requestId = apiClient.request(getActivity(), "/api/staff_story_list", params);
                } else if (userType == 2) {
                    requestId = apiClient.request(getActivity(), "/api/parent_story_list", params);
                } else if (userType == 3 || userType == 4) {
                    requestId = apiClient.request(getActivity(), "/api/staff_story_list", params);
                }
            } else {
                params.put("child_id", childId);
                requestId = apiClient.request(getActivity(), "/api/child_story_list", params);
            }
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1004 reloads from page 1, whatever the result code is.
        if (requestCode == 1004) {
            page = 1;
            loadStories();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // prefs and apiClient are set before the closing loadStories call, which needs both to
        // build and send the request.
        View topLevelView = inflater.inflate(R.layout.fragment_stories_filter_news, container, false);
        page = 1;
        prefs = SessionManager.getInstance(getContext()).prefs;
        apiClient = ApiClient.getInstance();
        mainContainer = topLevelView.findViewById(R.id.mainContainer);
        loadMoreProgress = topLevelView.findViewById(R.id.llLoadMoreProgress);
        swipeContainer = topLevelView.findViewById(R.id.swipeContainer);
        emptySwipeContainer = topLevelView.findViewById(R.id.swipeContainerEmpty);
        recyclerView = topLevelView.findViewById(R.id.rvNewsStoriesList);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);

        // The same list is given to the adapter and read by the emptiness checks in the callbacks.
        items = new ArrayList<>();
        adapter = new StoriesListAdapter(getActivity(), items, adapterListener, this);
        recyclerView.setAdapter(adapter);
        swipeContainer.setOnRefreshListener(this);
        emptySwipeContainer.setOnRefreshListener(this);
        // Built before loadStories runs, so onResponse and onError can always reset its loading
        // flag.
        scrollListener = new PagingScrollListener(this, layoutManager, 4);
        recyclerView.addOnScrollListener(scrollListener);

        loadStories();

        return topLevelView;
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the raw result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied on this fragment.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Registered only while started, and undone in onStop.
        apiClient.register(this);
    }

    @Override
    public final void onStop() {
        super.onStop();
        apiClient.unregister(this);
    }

    /**
     * Field initializers run when the fragment is constructed, so this exists before onCreateView
     * builds the adapter with it.
     */
    public ActionDispatcher adapterListener = new ActionDispatcher(this, 15);

}
