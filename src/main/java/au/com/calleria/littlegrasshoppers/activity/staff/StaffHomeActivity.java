/*
 * Shows the staff dashboard as a grid of menu tiles and opens the matching screen when a tile is
 * tapped. onCreate builds the tile list from the stored user_type, and the grid adapter and
 * onItemClick share that same list, so a grid position always maps to the tile at that index.
 * Logout starts with a confirmation dialog built here; the static logout method does the local
 * clean-up. Server replies reach onResponse and onError through ApiClient, and only while the
 * activity is registered between onStart and onStop; a 200 reply to pendingRequestId ends the
 * session.
 */
package au.com.calleria.littlegrasshoppers.activity.staff;

import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import au.com.calleria.littlegrasshoppers.utils.CommonUtils;

import activity.listeners.StaffHomeDialogListener;

import app.listeners.ActionDispatcher;

import au.com.calleria.littlegrasshoppers.activity.LoginActivity;
import au.com.calleria.littlegrasshoppers.activity.parent.EventsCalendarActivity;
import au.com.calleria.littlegrasshoppers.adapter.StaffDashboardGridAdapter;
import au.com.calleria.littlegrasshoppers.model.MenuDrawerModel;
import au.com.calleria.littlegrasshoppers.model.ResultModel;

import base.BaseActivity;

import com.google.gson.Gson;
import com.calleria.grasshoppers.R;

import dialog.AlertDialogBuilder;

import java.util.ArrayList;

import logging.LogUtils;

import network.ApiCallback;
import network.ApiClient;

import session.PrefsStore;
import session.SessionManager;

/**
 * The activity is its own grid click listener and its own ApiClient callback, so both paths run on
 * this instance and use its fields.
 */
public class StaffHomeActivity extends BaseActivity implements AdapterView.OnItemClickListener, ApiCallback {

    /**
     * The MENU_ constants are ids stored in each MenuDrawerModel and switched on in onItemClick,
     * not grid positions: tiles 0, 2 and 3 can be left out. For user type 1 the first tile is
     * Stories, so position 0 holds id 1.
     */
    public static final int MENU_NEW_POST = 0;
    public static final int MENU_STORIES = 1;
    public static final int MENU_COMM_DIARY = 2;
    public static final int MENU_LEARNING_STORY = 3;
    public static final int MENU_CHILDREN = 4;
    public static final int MENU_MESSAGES = 5;
    public static final int MENU_EVENTS = 6;
    public static final int MENU_PROFILE = 7;
    public static final int MENU_LOGOUT = 8;

    public GridView dashboardGrid;
    public ArrayList<MenuDrawerModel> menuItems;
    public StaffDashboardGridAdapter dashboardAdapter;
    public PrefsStore session = null;
    public ApiClient requestManager;
    /**
     * Only a response whose requestId equals this value is parsed in onResponse; it starts at -1,
     * and replies with any other id are logged and otherwise ignored.
     */
    public int pendingRequestId = -1;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff_home);
        // The session store is read from the SessionManager singleton; below it supplies
        // user_type, which decides which tiles appear.
        session = SessionManager.getInstance(this).prefs;
        requestManager = ApiClient.getInstance();

        setupToolbar(getString(R.string.title_dashboard), true, true);
        // The back arrow is shown, and its taps go to an ActionDispatcher built with this activity
        // and the code 9.
        setBackNavigation(true, new ActionDispatcher(this, 9));

        dashboardGrid = findViewById(R.id.gvStaffDashboard);

        // Only user types 3 and 4 may post
        boolean canPost = session.getInt("user_type", 1) == 3 || session.getInt("user_type", 1) == 4;
        // A missing user_type reads as 1, which hides the posting tiles. The grid then has six
        // tiles (stories, children, messages, events, profile, logout) instead of nine.
        menuItems = new ArrayList<>();
        if (canPost) {
            menuItems.add(new MenuDrawerModel(MENU_NEW_POST, R.drawable.ic_add, getString(R.string.lbl_new_post), false));
        }
        menuItems.add(new MenuDrawerModel(MENU_STORIES, R.drawable.ic_tab_stories_new, getString(R.string.title_stories), false));
        // The diary and learning-story tiles are added right after Stories. This keeps the tiles
        // in the same order as their ids.
        if (canPost) {
            menuItems.add(new MenuDrawerModel(MENU_COMM_DIARY, R.drawable.ic_menu_diary, getString(R.string.title_communication_diary), false));
            menuItems.add(new MenuDrawerModel(MENU_LEARNING_STORY, R.drawable.ic_menu_learning_story, getString(R.string.title_learning_story), false));
        }
        menuItems.add(new MenuDrawerModel(MENU_CHILDREN, R.drawable.ic_tab_staff_new, getString(R.string.title_view_children), false));
        menuItems.add(new MenuDrawerModel(MENU_MESSAGES, R.drawable.ic_menu_messages, getString(R.string.title_messages), false));
        menuItems.add(new MenuDrawerModel(MENU_EVENTS, R.drawable.ic_menu_events, getString(R.string.title_events), false));
        menuItems.add(new MenuDrawerModel(MENU_PROFILE, R.drawable.ic_menu_profile, getString(R.string.title_profile), false));
        menuItems.add(new MenuDrawerModel(MENU_LOGOUT, R.drawable.ic_menu_logout, getString(R.string.lbl_logout), false));

        // The adapter gets the same list object that onItemClick indexes, so a tapped position and
        // menuItems.get(position) refer to the same tile.
        dashboardAdapter = new StaffDashboardGridAdapter(this, menuItems);
        dashboardGrid.setAdapter(dashboardAdapter);
        dashboardGrid.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tile's id is looked up from its position before switching. An id with no case does
        // nothing.
        switch (menuItems.get(position).getMenu_id()) {
            case MENU_NEW_POST:
                startActivity(new Intent(this, AddPostActivity.class));
                break;
            case MENU_STORIES:
                Intent storiesIntent = new Intent(this, LearningStoryActivity.class);
                // With CLEAR_TOP and SINGLE_TOP, a LearningStoryActivity already in the back stack
                // is brought forward and gets this intent, with the activities above it closed;
                // otherwise a new one is started.
                storiesIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(storiesIntent);
                break;
            case MENU_COMM_DIARY:
                startActivity(new Intent(this, AddCommDiaryActivity.class));
                break;
            case MENU_LEARNING_STORY:
                startActivity(new Intent(this, AddLearningStoryActivity.class));
                break;
            case MENU_CHILDREN:
                Intent childrenIntent = new Intent(this, ChildrenListActivity.class);
                childrenIntent.putExtra("intent_is_from", 2);
                startActivity(childrenIntent);
                break;
            case MENU_MESSAGES:
                startActivity(new Intent(this, StaffConversationListActivity.class));
                break;
            case MENU_EVENTS:
                startActivity(new Intent(this, EventsCalendarActivity.class));
                break;
            case MENU_PROFILE:
                startActivity(new Intent(this, StaffViewProfile.class));
                break;
            case MENU_LOGOUT:
                // This branch only builds the confirmation dialog: title, yes and no labels, a
                // StaffHomeDialogListener given this activity and the code 1, and 0. Nothing is
                // cleared here.
                new AlertDialogBuilder(this, getString(R.string.alert_title_text_logout),
                        getString(R.string.alert_yes), getString(R.string.alert_no),
                        new StaffHomeDialogListener(this, 1), 0);
                break;
        }
    }

    // Ends the session locally: drops notifications and the stored session, then goes back to login
    public static void logout(StaffHomeActivity activity) {
        // The method is static and takes the activity, so code holding only a reference to the
        // activity can call it. The cast assumes the notification service is present.
        NotificationManager notificationManager = (NotificationManager) activity.getSystemService(NOTIFICATION_SERVICE);
        // cancelAll removes every notification this app has posted, including those from
        // PushMessagingService, so none can reopen a screen after logout.
        notificationManager.cancelAll();
        PrefsStore prefsStore = SessionManager.getInstance(activity).prefs;
        SharedPreferences.Editor editor = prefsStore.preferences.edit();
        // clear drops every key in this preferences file, user_type among them, so the next
        // dashboard read falls back to its defaults. apply saves to disk in the background, but
        // the in-memory values are cleared at once.
        editor.clear();
        editor.apply();
        Intent intent = new Intent(activity, LoginActivity.class);
        // NEW_TASK with CLEAR_TASK starts login as the only activity in a fresh task, so Back
        // cannot return to any staff screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    @Override
    public final void onResponse(int requestId, String response) {
        try {
            // isEmpty also rejects blank text and the literal "null". A toast is shown and nothing
            // else happens, whatever the request id.
            if (CommonUtils.isEmpty(response)) {
                CommonUtils.showToast(this, getString(R.string.empty_response));
                return;
            }
            LogUtils.log(response);
            if (requestId == pendingRequestId) {
                // A body that Gson cannot parse throws here and lands in the catch, which shows
                // the server-not-responding toast instead of the server's message.
                ResultModel resultModel = new Gson().fromJson(response, ResultModel.class);
                // Only status 200 ends the session locally. Any other code shows the message the
                // server sent.
                if (resultModel.getStatusCode() == 200) {
                    logout(this);
                } else {
                    CommonUtils.showToast(this, resultModel.getMessage());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CommonUtils.showToast(this, getString(R.string.txt_server_is_not_responding));
        }
    }

    @Override
    public final void onError(int requestId, String errorMessage) {
        // Errors are shown for any request id, unlike onResponse, which filters on
        // pendingRequestId.
        CommonUtils.showToast(this, errorMessage);
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop must stay paired, so ApiClient does
        // not hold this activity once it is stopped.
        requestManager.register(this);
    }

    @Override
    public final void onStop() {
        super.onStop();
        requestManager.unregister(this);
    }
}
