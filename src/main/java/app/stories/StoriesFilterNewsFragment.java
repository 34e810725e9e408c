/*
 * Shows a paged, pull-to-refresh list of stories fetched with an empty story_type, lets items be
 * liked, and handles runtime permission results. onCreateView wires the list, adapter and scroll
 * listener and calls loadStories; onRefresh and request code 1004 restart at page 1. Replies
 * arrive through onResponse and onError, which route them by comparing the reply id with
 * storiesRequestId or likeRequestId; loadStories and sendLikeRequest set these ids. The page field
 * holds the next page, or -1 after the last one. Permission results are passed to EasyPermissions,
 * which then calls onPermissionsGranted or onPermissionsDenied.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import au.com.calleria.littlegrasshoppers.utils.CommonUtils;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import au.com.calleria.littlegrasshoppers.adapter.StoriesListAdapter;
import au.com.calleria.littlegrasshoppers.model.LoginModel;
import au.com.calleria.littlegrasshoppers.model.StoriesListModel;
import au.com.calleria.littlegrasshoppers.model.StoryDetailModel;

import app.fragment.PagingScrollListener;
import app.listeners.ActionDispatcher;

import request.RequestParams;
import logging.LogUtils;

import com.google.gson.Gson;
import com.calleria.grasshoppers.R;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener;

import pub.devrel.easypermissions.EasyPermissions;

import base.BaseFragment;

import network.ApiCallback;
import network.ApiClient;

import session.PrefsStore;
import session.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;


public class StoriesFilterNewsFragment extends BaseFragment implements ApiCallback, OnRefreshListener, EasyPermissions.PermissionCallbacks {

    public RecyclerView newsList;
    public LinearLayout loadMoreProgress;
    public SwipeRefreshLayout swipeContainer;
    public SwipeRefreshLayout swipeContainerEmpty;
    public RelativeLayout mainContainer;
    public StoriesListAdapter adapter;
    public ArrayList<StoryDetailModel> stories;
    public ApiClient api;
    public PrefsStore prefs = null;
    public PagingScrollListener scrollListener = null;
    /**
     * onResponse compares incoming ids against these two; they start at different negative values
     * and are overwritten by each list or like request.
     */
    public int storiesRequestId = -1;
    public int likeRequestId = -2;
    public String childId;
    /**
     * Next page to fetch; -1 stops loadStories from sending. onRefresh, onActivityResult,
     * onCreateView, and some empty-body and error paths set it back to 1.
     */
    public int page = 1;
    /**
     * Position in stories whose flag onResponse flips after a successful like reply; -1 means
     * none.
     */
    public int likedPosition = -1;

    // Sends the toggled like state of the given story.
    public static void sendLikeRequest(StoriesFilterNewsFragment fragment, StoryDetailModel item) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("user_id", fragment.prefs.getString("user_id", ""));
        params.put("user_token", fragment.prefs.getString("user_token", ""));
        // Type 7 sends its learning story id and type 6 its communication diary id, both under the
        // key learning_story_id. is_liked is the opposite of the current flag: 1 sends 0, any
        // other value sends 1. Other types send only the user credentials.
        if (item.getStoryType() == 7) {
            params.put("learning_story_id", item.getLearningStoryId());
            params.put("is_liked", (item.getIsLiked() == 1) ? 0 : 1);
        } else if (item.getStoryType() == 6) {
            params.put("learning_story_id", item.getCommunicationDiaryId());
            params.put("is_liked", (item.getCommunicationDiaryIsLiked() == 1) ? 0 : 1);
        }
        // Stores the id so onResponse can recognise the reply. likedPosition is not set here, so
        // the local flag changes only if it already holds a position when the reply arrives.
        fragment.likeRequestId = fragment.api.request(fragment.getActivity(), "/api/is_liked", params);
    }


    /**
     * Created with the fragment instance, so it exists before onCreateView passes it to the
     * adapter.
     */
    public ActionDispatcher adapterListener = new ActionDispatcher(this, 12);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_stories_filter_news, container, false);
        // A recreated view on a surviving fragment instance starts paging again from the first
        // page.
        page = 1;
        prefs = SessionManager.getInstance(getContext()).prefs;
        api = ApiClient.getInstance();
        mainContainer = view.findViewById(R.id.mainContainer);
        loadMoreProgress = view.findViewById(R.id.llLoadMoreProgress);
        swipeContainer = view.findViewById(R.id.swipeContainer);
        swipeContainerEmpty = view.findViewById(R.id.swipeContainerEmpty);
        newsList = view.findViewById(R.id.rvNewsStoriesList);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        newsList.setLayoutManager(layoutManager);
        newsList.setNestedScrollingEnabled(false);
        // The adapter receives this same list; the response and error handlers check its size to
        // choose between the main and empty containers.
        stories = new ArrayList<>();
        adapter = new StoriesListAdapter(getActivity(), stories, adapterListener, this);
        newsList.setAdapter(adapter);

        swipeContainer.setOnRefreshListener(this);
        swipeContainerEmpty.setOnRefreshListener(this);
        scrollListener = new PagingScrollListener(this, layoutManager,1);
        newsList.addOnScrollListener(scrollListener);
        loadStories();
        return view;
    }

    @Override
    public void onRefresh() {
        // Page 1 makes a successful reply clear the adapter before adding fresh items.
        page = 1;
        loadStories();
    }

    @Override
    public void onResponse(int requestId, String response) {
        // Unlike the list-only variant, the catch here also resets container visibility from the
        // current item count.
        try {
            if (!CommonUtils.isEmpty(response)) {
                LogUtils.log(response);
                if (requestId == storiesRequestId) {
                    StoriesListModel model = new Gson().fromJson(response, StoriesListModel.class);
                    if (swipeContainer.isRefreshing()) {
                        swipeContainer.setRefreshing(false);
                    }
                    if (swipeContainerEmpty.isRefreshing()) {
                        swipeContainerEmpty.setRefreshing(false);
                    }
                    loadMoreProgress.setVisibility(View.GONE);
                    scrollListener.setLoading(false);
                    if (model.getStatusCode() == 200) {
                        // A first-page reply replaces existing items, while later pages append.
                        if (page == 1) {
                            adapter.clear();
                        }
                        if (model.getData() != null && !model.getData().isEmpty()) {
                            swipeContainerEmpty.setVisibility(View.GONE);
                            mainContainer.setVisibility(View.VISIBLE);
                            adapter.addAll(model.getData());
                            // 10 or more items advance the page; fewer end paging. Example: 12
                            // items on page 3 move page to 4, and 7 items set it to -1.
                            if (model.getData().size() >= 10) {
                                page++;
                            } else {
                                page = -1;
                            }
                            scrollListener.setLoading(false);
                        } else {
                            // An empty page after loaded items ends paging and keeps the list
                            // shown; with nothing loaded, the empty container appears and page is
                            // left unchanged.
                            if (stories != null && stories.size() > 0) {
                                page = -1;
                                mainContainer.setVisibility(View.VISIBLE);
                                swipeContainerEmpty.setVisibility(View.GONE);
                            } else {
                                swipeContainerEmpty.setVisibility(View.VISIBLE);
                                mainContainer.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        CommonUtils.showToast(getActivity(), model.getMessage());
                    }
                } else if (requestId == likeRequestId) {
                    LoginModel model = new Gson().fromJson(response, LoginModel.class);
                    if (model.getStatusCode() == 200) {
                        if (likedPosition != -1) {
                            // The flag flipped matches the one sendLikeRequest used for each type.
                            // For other types no flag changes, but the adapter is still notified
                            // and likedPosition is cleared.
                            if (stories.get(likedPosition).getStoryType() == 7) {
                                stories.get(likedPosition).setIsLiked((stories.get(likedPosition).getIsLiked() == 1) ? 0 : 1);
                            } else if (stories.get(likedPosition).getStoryType() == 6) {
                                stories.get(likedPosition).setCommunicationDiaryIsLiked((stories.get(likedPosition).getCommunicationDiaryIsLiked() == 1) ? 0 : 1);
                            }
                            adapter.notifyDataSetChanged();
                            likedPosition = -1;
                        }
                    } else {
                        CommonUtils.showToast(getActivity(), model.getMessage());
                    }
                }
            } else {
                // An empty body with nothing loaded also resets page to 1, so the next load asks
                // for the first page again.
                if (swipeContainer.isRefreshing()) {
                    swipeContainer.setRefreshing(false);
                }
                if (swipeContainerEmpty.isRefreshing()) {
                    swipeContainerEmpty.setRefreshing(false);
                }
                if (stories != null && stories.size() > 0) {
                    mainContainer.setVisibility(View.VISIBLE);
                    swipeContainerEmpty.setVisibility(View.GONE);
                } else {
                    page = 1;
                    swipeContainerEmpty.setVisibility(View.VISIBLE);
                    mainContainer.setVisibility(View.GONE);
                }
                loadMoreProgress.setVisibility(View.GONE);
                scrollListener.setLoading(false);
                CommonUtils.showToast(getActivity(), getString(R.string.empty_response));
            }
        } catch (Exception e) {
            if (swipeContainer.isRefreshing()) {
                swipeContainer.setRefreshing(false);
            }
            if (swipeContainerEmpty.isRefreshing()) {
                swipeContainerEmpty.setRefreshing(false);
            }
            if (stories != null && stories.size() > 0) {
                mainContainer.setVisibility(View.VISIBLE);
                swipeContainerEmpty.setVisibility(View.GONE);
            } else {
                swipeContainerEmpty.setVisibility(View.VISIBLE);
                mainContainer.setVisibility(View.GONE);
            }
            e.printStackTrace();
            loadMoreProgress.setVisibility(View.GONE);
            scrollListener.setLoading(false);
            CommonUtils.showToast(getActivity(), getString(R.string.txt_server_is_not_responding));
        }
    }

    @Override
    public void onError(int requestId, String error) {
        // The progress row and scroll listener are reset before the try, so they are cleared even
        // if the later view updates throw.
        loadMoreProgress.setVisibility(View.GONE);
        scrollListener.setLoading(false);
        try {
            if (swipeContainer.isRefreshing()) {
                swipeContainer.setRefreshing(false);
            }
            if (swipeContainerEmpty.isRefreshing()) {
                swipeContainerEmpty.setRefreshing(false);
            }
            // When items are already shown, page goes back to 1, so the next loadStories fetches
            // the first page and its success path clears the adapter before adding items.
            if (stories != null && stories.size() > 0) {
                page = 1;
                if (swipeContainer.isRefreshing()) {
                    swipeContainer.setRefreshing(false);
                }
                if (swipeContainerEmpty.isRefreshing()) {
                    swipeContainerEmpty.setRefreshing(false);
                }
                mainContainer.setVisibility(View.VISIBLE);
                swipeContainerEmpty.setVisibility(View.GONE);
            } else {
                swipeContainerEmpty.setVisibility(View.VISIBLE);
                mainContainer.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the shared parameters from stored session values and sends one list request, choosing
     * the child endpoint first when childId is non-empty.
     */
    public final void loadStories() {
        if (page != -1) {
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("user_id", prefs.getString("user_id", ""));
            params.put("user_token", prefs.getString("user_token", ""));
            RequestParams.putPrefValue(prefs, "childcare_id", 0, params, "childcare_id");
            RequestParams.putPrefValue(prefs, "room_id", 0, params, "room_id");
            // An empty story_type is sent, in contrast to the fixed type used by the images list.
            params.put("story_type", "");
            params.put("page", page);
            // user_type defaults to 2 (parent list); 1, 3 and 4 use the staff list. Any other
            // value sends no request and leaves storiesRequestId unchanged.
            int userType = prefs.getInt("user_type", 2);
            if (!CommonUtils.isEmpty(childId)) {
                params.put("child_id", childId);
                storiesRequestId = api.request(getActivity(), "/api/child_story_list", params);
            } else if (userType == 1) {
                storiesRequestId = api.request(getActivity(), "/api/staff_story_list", params);
            } else if (userType == 2) {
                storiesRequestId = api.request(getActivity(), "/api/parent_story_list", params);
            } else if (userType == 3 || userType == 4) {
                storiesRequestId = api.request(getActivity(), "/api/staff_story_list", params);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code for request 1004 reloads from page 1.
        if (requestCode == 1004) {
            page = 1;
            loadStories();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Called by EasyPermissions after the forwarded result shows the permissions were granted;
        // it only shows a toast.
        Toast.makeText(getActivity(), getString(R.string.permission_grant_post), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding lets EasyPermissions sort the result into the granted and denied callbacks of
        // this fragment.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only a permanent denial opens the app settings dialog; other denials do nothing here.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart follows onCreateView, so api is already assigned; onStop removes the
        // registration.
        api.register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        api.unregister(this);
    }
}
