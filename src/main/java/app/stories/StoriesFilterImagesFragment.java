/*
 * Shows a paged, pull-to-refresh list of stories fetched with story_type 6 and keeps it in step
 * with server replies. onCreateView wires the views, adapter and scroll listener, then calls
 * loadStories. onRefresh and the request code 1004 activity result both reset page to 1 and load
 * again. Replies come back through onResponse or onError, which route by request id and decide
 * which of the two swipe containers is visible. The page field is shared state: it holds the next
 * page to fetch, or -1 once a short or empty page has ended paging, and at -1 loadStories sends
 * nothing.
 */
package app.stories;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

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

import base.BaseFragment;

import network.ApiCallback;
import network.ApiClient;

import session.PrefsStore;
import session.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;

public class StoriesFilterImagesFragment extends BaseFragment implements ApiCallback, OnRefreshListener {

    public RecyclerView imageList;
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
     * Start at -1 and -2; onResponse routes a reply by comparing its id with these, and each
     * loadStories call replaces storiesRequestId with the new request's id.
     */
    public int storiesRequestId = -1;
    public int likeRequestId = -2;
    public String childId;
    /**
     * Next page to request; -1 means no more pages, and only onCreateView, onRefresh or
     * onActivityResult put it back to 1.
     */
    public int page = 1;
    /**
     * Index into stories whose like flag is flipped when a like reply succeeds; -1 means none, and
     * it returns to -1 after each flip.
     */
    public int likedPosition = -1;

    /**
     * Created with the fragment instance, before onCreateView runs, so it already exists when
     * handed to the adapter.
     */
    public ActionDispatcher adapterListener = new ActionDispatcher(this, 13);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_stories_filter_images, container, false);
        // A fragment instance can outlive its view, so a newly created view starts again from the
        // first page.
        page = 1;
        prefs = SessionManager.getInstance(getContext()).prefs;
        api = ApiClient.getInstance();
        mainContainer = view.findViewById(R.id.mainContainer);
        loadMoreProgress = view.findViewById(R.id.llLoadMoreProgress);
        swipeContainer = view.findViewById(R.id.swipeContainer);
        swipeContainerEmpty = view.findViewById(R.id.swipeContainerEmpty);
        imageList = view.findViewById(R.id.rvImagesStoriesList);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        imageList.setLayoutManager(layoutManager);
        imageList.setNestedScrollingEnabled(false);
        // A new list for each created view; the adapter gets this same reference, and onResponse
        // and onError read its size to choose between the main and empty containers.
        stories = new ArrayList<>();
        adapter = new StoriesListAdapter(getActivity(), stories, adapterListener, this);
        imageList.setAdapter(adapter);

        swipeContainer.setOnRefreshListener(this);
        swipeContainerEmpty.setOnRefreshListener(this);
        scrollListener = new PagingScrollListener(this, layoutManager,2);
        imageList.addOnScrollListener(scrollListener);
        // Sends the first-page request as soon as the list and listeners are wired.
        loadStories();
        return view;
    }

    @Override
    public void onRefresh() {
        // Restarting at page 1 makes the success path in onResponse clear the adapter before
        // adding fresh items.
        page = 1;
        loadStories();
    }

    @Override
    public void onResponse(int requestId, String response) {
        // Any exception while parsing or updating views, such as malformed JSON from Gson, lands
        // in the catch, which stops the progress UI and shows a server-not-responding toast.
        try {
            if (!CommonUtils.isEmpty(response)) {
                LogUtils.log(response);
                if (requestId == storiesRequestId) {
                    StoriesListModel model = new Gson().fromJson(response, StoriesListModel.class);
                    // Both refresh indicators and the load-more row are stopped before the status
                    // is checked, so they also stop when the server returns a non-200 status.
                    if (swipeContainer.isRefreshing()) {
                        swipeContainer.setRefreshing(false);
                    }
                    if (swipeContainerEmpty.isRefreshing()) {
                        swipeContainerEmpty.setRefreshing(false);
                    }
                    loadMoreProgress.setVisibility(View.GONE);
                    scrollListener.setLoading(false);
                    if (model.getStatusCode() == 200) {
                        // Only a first-page reply replaces the list; later pages are appended.
                        if (page == 1) {
                            adapter.clear();
                        }
                        if (model.getData() != null && !model.getData().isEmpty()) {
                            swipeContainerEmpty.setVisibility(View.GONE);
                            mainContainer.setVisibility(View.VISIBLE);
                            adapter.addAll(model.getData());
                            // A page of 10 or more items means more may follow. Example: 10 items
                            // on page 1 move page to 2; 4 items on page 2 set page to -1 and end
                            // paging.
                            if (model.getData().size() >= 10) {
                                page++;
                            } else {
                                page = -1;
                            }
                            scrollListener.setLoading(false);
                        } else {
                            // An empty page after earlier items ends paging and keeps the list
                            // shown; an empty first result shows the empty container and leaves
                            // page unchanged.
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
                            // Flips the communication-diary liked flag locally (1 becomes 0, any
                            // other value becomes 1) rather than reloading the list.
                            stories.get(likedPosition).setCommunicationDiaryIsLiked((stories.get(likedPosition).getCommunicationDiaryIsLiked() == 1) ? 0 : 1);
                            adapter.notifyDataSetChanged();
                            likedPosition = -1;
                        }
                    } else {
                        CommonUtils.showToast(getActivity(), model.getMessage());
                    }
                }
            } else {
                // An empty body stops the progress UI but leaves page and container visibility as
                // they were.
                if (swipeContainer.isRefreshing()) {
                    swipeContainer.setRefreshing(false);
                }
                if (swipeContainerEmpty.isRefreshing()) {
                    swipeContainerEmpty.setRefreshing(false);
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
            e.printStackTrace();
            loadMoreProgress.setVisibility(View.GONE);
            scrollListener.setLoading(false);
            CommonUtils.showToast(getActivity(), getString(R.string.txt_server_is_not_responding));
        }
    }

    /**
     * Stops the progress UI and shows the list if any items are loaded, otherwise the empty
     * container; page is left unchanged.
     */
    @Override
    public void onError(int requestId, String error) {
        loadMoreProgress.setVisibility(View.GONE);
        scrollListener.setLoading(false);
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
    }

    /**
     * Builds the shared parameters from stored session values and sends one list request. A
     * non-empty childId picks the child endpoint first; otherwise user_type chooses the endpoint.
     */
    public final void loadStories() {
        if (page != -1) {
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("user_id", prefs.getString("user_id", ""));
            params.put("user_token", prefs.getString("user_token", ""));
            RequestParams.putPrefValue(prefs, "childcare_id", 0, params, "childcare_id");
            RequestParams.putPrefValue(prefs, "room_id", 0, params, "room_id");
            params.put("story_type", 6);
            params.put("page", page);
            // A missing user_type defaults to 2, which falls through to the parent list; 1, 3 and
            // 4 use the staff list.
            int userType = prefs.getInt("user_type", 2);
            if (!CommonUtils.isEmpty(childId)) {
                params.put("child_id", childId);
                storiesRequestId = api.request(getActivity(), "/api/child_story_list", params);
            } else if (userType == 1 || userType == 3 || userType == 4) {
                storiesRequestId = api.request(getActivity(), "/api/staff_story_list", params);
            } else {
                storiesRequestId = api.request(getActivity(), "/api/parent_story_list", params);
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
    public void onStart() {
        super.onStart();
        // onStart runs after onCreateView, so api is already set here; onStop undoes the
        // registration.
        api.register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        api.unregister(this);
    }
}
