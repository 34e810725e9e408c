/*
 * Runs the parent's home screen, with a four-tab bar, a navigation drawer, and network calls that
 * fetch the signed-in user's details and log the user out. onCreate routes any push-notification
 * extras, builds the tabs and the drawer toggles, and then sends the user-details request. It
 * keeps that request's id so onResponse can tell the reply apart from a logout reply. The activity
 * is registered as the ApiClient callback only between onStart and onStop. A successful logout
 * reply wipes the session and restarts at the login screen, and back presses either close the
 * drawer, offer to exit, or pop the fragment back stack and resync the title and tab.
 */
package au.com.calleria.littlegrasshoppers.activity.parent;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;
import au.com.calleria.littlegrasshoppers.utils.CommonUtils;

import au.com.calleria.littlegrasshoppers.activity.CommDiaryDetailActivity;
import au.com.calleria.littlegrasshoppers.activity.LoginActivity;
import au.com.calleria.littlegrasshoppers.activity.UpdatePhotoDialogActivity;
import au.com.calleria.littlegrasshoppers.fragment.ParentMenuFragment;
import au.com.calleria.littlegrasshoppers.listener.ParentMenuItemClickListener;
import au.com.calleria.littlegrasshoppers.model.LoginModel;
import au.com.calleria.littlegrasshoppers.model.PushNotificationModel;
import au.com.calleria.littlegrasshoppers.model.ResultModel;

import app.fragment.ParentDrawerToggle;
import app.fragment.ParentNotificationFragment;
import app.fragment.ParentSettingsFragment;
import app.fragment.ParentStaffListFragment;
import app.fragment.ParentStoriesFragment;
import app.model.HomeNavigationTask;
import app.model.NavDrawerToggle;
import app.model.ParentHomeTabListener;


import base.BaseActivity;
import base.BaseFragment;
import base.ExitClickListener;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.calleria.grasshoppers.R;

import dialog.AlertDialogBuilder;


import java.util.ArrayList;
import java.util.HashMap;

import logging.LogUtils;

import network.ApiCallback;
import network.ApiClient;

import request.RequestParams;

import session.PrefsStore;
import session.SessionManager;

public class ParentHomeActivity extends BaseActivity implements ParentMenuItemClickListener, ApiCallback {


    //Session Manager..
    public PrefsStore sessionPrefs = null;

    public DrawerLayout drawerLayout;
    public ApiClient apiManager;
    /**
     * Ids returned by apiManager.request; onResponse compares the incoming id against both fields
     * to pick a parser. Their starting values differ, so they do not match each other before any
     * request is sent.
     */
    public int logoutRequestId = -1;

    public int userDetailsRequestId = -2;


    /**
     * Drawer menu fragment found in the layout; onResume refreshes its adapter, and the drawer
     * toggle is built from it.
     */
    public ParentMenuFragment menuFragment;

    // Tab titles
    public ArrayList tabTitles;
    public TabLayout tabLayout;
    public ArrayList tabIcons;

    /**
     * Defaults to 1 and is replaced by a type "2" notification's story_type, parsed as an int.
     */
    public int storyType = 1;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parent_home);
        setupToolbar(getResources().getString(R.string.title_stories), false, true);

        sessionPrefs = SessionManager.getInstance(this).prefs;

        apiManager = ApiClient.getInstance();


        // Runs before the tabs are built, so a diary or message notification can start its detail
        // screen on top while this screen sets up.
        handleNotificationIntent(getIntent());

        //set top tab preferences
        tabLayout = findViewById(R.id.tabs);
        tabTitles = new ArrayList<>();
        tabTitles.add(getResources().getString(R.string.title_stories));
        tabTitles.add(getResources().getString(R.string.title_notification));
        tabTitles.add(getResources().getString(R.string.title_staff));
        tabTitles.add(getResources().getString(R.string.title_settings));

        tabIcons = new ArrayList<>();
        tabIcons.add(R.drawable.ic_tab_stories_new);
        tabIcons.add(R.drawable.ic_tab_notification_new);
        tabIcons.add(R.drawable.ic_tab_staff_new);
        tabIcons.add(R.drawable.ic_tab_setting_new);

        // Four tabs, one per entry in tabTitles; the loop below indexes tabs by the title list's
        // size.
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.addTab(tabLayout.newTab());
        for (int i = 0; i < tabTitles.size(); i++) {
            // A tab whose custom view fails to inflate is logged and keeps its default look, and
            // the loop carries on.
            try {
                tabLayout.getTabAt(i).setCustomView(createTabView(i));

            } catch (Exception e) {
                Log.e("SET Tab", ": " + e);
            }
        }
        // The listener is attached before tab 0 is selected so it is in place for that selection.
        tabLayout.addOnTabSelectedListener(new ParentHomeTabListener(this));

        tabLayout.getTabAt(0).select();
        //end tab preferences

        drawerLayout = findViewById(R.id.drawerLayout);

        Toolbar toolbar = findViewById(R.id.toolBar);
        // The toolbar must be the action bar before the two drawer toggles below are tied to it.
        setSupportActionBar(toolbar);

        // Two toggles listen to the same drawer: this one and the menu toggle built from the
        // drawer fragment.
        NavDrawerToggle navigationDrawerToggle =
                new NavDrawerToggle(this, this, drawerLayout, toolbar);
        //set listener to the DrawerLayout
        drawerLayout.addDrawerListener(navigationDrawerToggle);

        navigationDrawerToggle.syncState();

        menuFragment = (ParentMenuFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        // Set up the drawer.
        ActionBarDrawerToggle menuDrawerToggle = new ParentDrawerToggle(menuFragment, menuFragment.getActivity(), drawerLayout, toolbar, toolbar);
        // Hide the default indicator and show the drawer icon instead
        menuDrawerToggle.setDrawerIndicatorEnabled(false);
        Resources resources = menuFragment.getResources();
        Resources.Theme theme = menuFragment.getActivity().getTheme();
        Drawable drawable = ResourcesCompat.getDrawable(resources, R.drawable.ic_drawer_icon, theme);
        menuDrawerToggle.setHomeAsUpIndicator(drawable);
        drawerLayout.addDrawerListener(menuDrawerToggle);
        menuDrawerToggle.setToolbarNavigationClickListener(v -> drawerLayout.openDrawer(GravityCompat.START));
        // Posted so syncState runs after the drawer layout has laid out and restored its open or
        // closed state.
        drawerLayout.post(menuDrawerToggle::syncState);

        HashMap<String, Object> params = new HashMap<>();
        params.put("user_id", sessionPrefs.getString("user_id", ""));
        params.put("user_token", sessionPrefs.getString("user_token", ""));
        // user_requestid is the signed-in user's own id, so this fetches the parent's own details;
        // childcare_id falls back to 0 through the helper.
        params.put("user_requestid", sessionPrefs.getString("user_id", ""));
        RequestParams.putPrefValue(sessionPrefs, "childcare_id", 0, params, "childcare_id");
        userDetailsRequestId = apiManager.request(this, "/api/user_details", params);
    }

    @Override
    public final void onResume() {
        super.onResume();
        try {
            // Redraws the drawer menu each time the screen returns; any failure is only printed.
            if (menuFragment != null) {
                menuFragment.menuAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void logout() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("user_id", sessionPrefs.getString("user_id", ""));
        params.put("user_token", sessionPrefs.getString("user_token", ""));
        // The loader flag is set before the request so the logout call shows progress; the reply
        // is handled in onResponse under logoutRequestId.
        apiManager.showLoader = true;
        logoutRequestId = apiManager.request(this, "/api/user_logout", params);

    }

    public final void clearSessionAndGoToLogin() {
        // Order matters: notifications are cancelled and every preference is cleared before login
        // starts. NEW_TASK with CLEAR_TASK removes this task's activities, so back cannot return
        // here.
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
        PrefsStore prefsStore = SessionManager.getInstance(this).prefs;
        SharedPreferences.Editor editor = prefsStore.preferences.edit();
        editor.clear();
        editor.apply();
        Intent loginIntent = new Intent(this, LoginActivity.class);
        loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(loginIntent);
        finish();
    }

    /**
     * A communication diary id takes priority over the notification type. Type "1" opens the
     * message thread with the sender, type "2" only updates storyType, and any other type is
     * ignored. For example, story_type "3" sets storyType to 3, while "abc" throws inside
     * parseInt; the catch prints it and storyType keeps its old value.
     */
    public final void handleNotificationIntent(Intent intent) {
        if (intent != null) {
            try {
                PushNotificationModel pushNotificationModel = intent.getParcelableExtra("intent_notification_extra");
                if (pushNotificationModel != null && !CommonUtils.isEmpty(pushNotificationModel.getCommunication_diary_id())) {
                    Intent diaryIntent = new Intent(this, CommDiaryDetailActivity.class);
                    // The id is sent as a String through string concatenation, and the result
                    // comes back under request code 1004.
                    diaryIntent.putExtra("comm_diary_id", "" + pushNotificationModel.getCommunication_diary_id());
                    startActivityForResult(diaryIntent, 1004);

                } else if (pushNotificationModel != null && !CommonUtils.isEmpty(pushNotificationModel.getNotification_type())) {
                    switch (pushNotificationModel.getNotification_type()) {
                        case "1":
                            Intent messagesIntent = new Intent(this, MessagesDetailActivity.class);
                            messagesIntent.putExtra("extra_user_id", "" + pushNotificationModel.getSender_id());
                            messagesIntent.putExtra("extra_user_name", pushNotificationModel.getSender_name());
                            messagesIntent.putExtra("extra_user_type", pushNotificationModel.getSender_type());
                            startActivity(messagesIntent);
                            break;
                        case "2":
                            if (pushNotificationModel.getStory_type() != null)
                                storyType = Integer.parseInt(pushNotificationModel.getStory_type());
                            break;
                        default:
                            break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Handles a notification delivered to the running instance; getIntent() still returns the
        // launch intent because setIntent is not called.
        handleNotificationIntent(intent);
    }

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

    /**
     * An empty body shows the empty-response toast, and an id matching neither request returns
     * silently. A non-200 status shows the server message. Any parsing or null-data exception is
     * printed and shown as the server-not-responding toast.
     */
    @Override
    public final void onResponse(int requestId, String response) {
        try {
            String message;
            if (!CommonUtils.isEmpty(response)) {

                LogUtils.log(response);

                if (requestId == userDetailsRequestId) {
                    LoginModel loginModel = new Gson().fromJson(response, LoginModel.class);
                    if (loginModel.getStatusCode() == 200) {
                        SharedPreferences.Editor editor = sessionPrefs.preferences.edit();
                        // The user data is stored as Gson JSON, passed through
                        // sessionPrefs.encode, under "user_details", replacing any earlier copy.
                        editor.putString("user_details", sessionPrefs.encode(new Gson().toJson(loginModel.getData())));
                        editor.apply();
                        // Ask for a photo when none is set or the default one is still used
                        if(CommonUtils.isEmpty(loginModel.getData().getUserPhoto()) || loginModel.getData().getUserPhoto().contains("profile_15488417190.jpeg"))
                        {
                            // Request code 1005 identifies the photo dialog's result, and the zero
                            // transitions open it without animation.
                            startActivityForResult(new Intent(ParentHomeActivity.this, UpdatePhotoDialogActivity.class), 1005);
                            overridePendingTransition(0,0);
                        }
                        return;
                    }
                    message = loginModel.getMessage();
                } else if (requestId == logoutRequestId) {
                    ResultModel result = new Gson().fromJson(response, ResultModel.class);
                    if (result.getStatusCode() == 200) {
                        clearSessionAndGoToLogin();
                        return;
                    }
                    message = result.getMessage();
                } else {
                    return;
                }

            } else {
                message = getString(R.string.empty_response);
            }

            CommonUtils.showToast(this, message);

        } catch (Exception ex) {
            ex.printStackTrace();
            CommonUtils.showToast(this, getString(R.string.txt_server_is_not_responding));
        }
    }

    @Override
    public final void onError(int requestId, String message) {
        CommonUtils.showToast(this, message);
    }

    @Override
    public final void onBackPressed() {

        // An open drawer consumes the back press. Otherwise the back-stack depth chooses the
        // action: 0 or 1 shows the exit dialog, with a different ExitClickListener code for each,
        // and 2 or more pops one entry.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawers();
        } else {
            int count;
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            if (supportFragmentManager.getBackStackEntryCount() > 0) {
                count = supportFragmentManager.getBackStackEntryCount();
            } else {
                count = 0;
            }
            FragmentTransaction transaction = supportFragmentManager.beginTransaction();
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            transaction.setCustomAnimations(R.anim.slide_from_left, R.anim.slide_to_right, 0, 0);

            supportFragmentManager.findFragmentById(R.id.frameLayout);
            if (count == 0) {
                new AlertDialogBuilder(this, this.getString(R.string.alert_title_text_exit), this.getString(R.string.alert_yes), this.getString(R.string.alert_no), new ExitClickListener(this, 1), 0);
            } else {
                if (count == 1) {
                    Log.e("Home:", "You are at home");
                    new AlertDialogBuilder(this, this.getString(R.string.alert_title_text_exit), this.getString(R.string.alert_yes), this.getString(R.string.alert_no), new ExitClickListener(this, 0), 0);
                } else {
                    // After the synchronous pop, the new top entry's name is used as the fragment
                    // tag. For example, 3 entries pop to 2, and index 1 is read.
                    supportFragmentManager.popBackStackImmediate();
                    try {
                        FragmentManager fragmentManager = getSupportFragmentManager();
                        int entryCount = 0;
                        entryCount = supportFragmentManager.getBackStackEntryCount();
                        count = entryCount - 1;
                        Fragment frag = fragmentManager.findFragmentByTag(fragmentManager.getBackStackEntryAt(count).getName());
                        String menuTitle;
                        // Stories also reselects tab 0, while the other three known fragments only
                        // retitle. An unrecognised fragment falls back to tab 0 and the Stories
                        // title.
                        if (frag instanceof ParentStoriesFragment) {
                            menuTitle = getResources().getString(R.string.title_stories);
                            setTitle(menuTitle);
                            TabLayout.Tab tab = tabLayout.getTabAt(0);
                            tab.select();
                        } else if (frag instanceof ParentNotificationFragment) {
                            menuTitle = getResources().getString(R.string.title_notification);
                            setTitle(menuTitle);
                        } else if (frag instanceof ParentStaffListFragment) {
                            menuTitle = getResources().getString(R.string.title_staff);
                            setTitle(menuTitle);
                        } else if (frag instanceof ParentSettingsFragment) {
                            menuTitle = getResources().getString(R.string.title_settings);
                            setTitle(menuTitle);
                        } else {
                            TabLayout.Tab tab = tabLayout.getTabAt(0);
                            tab.select();
                            menuTitle = getResources().getString(R.string.title_stories);
                            setTitle(menuTitle);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // If the lookup fails, for example when no fragment has that tag, another
                        // pop is queued asynchronously.
                        supportFragmentManager.popBackStack();
                    }
                }
            }
            transaction.commit();
        }
    }

    public final View createTabView(final int position) {
        // Inflated without a parent because TabLayout attaches it as the tab's custom view. The
        // title and icon come from the lists at the same position, and every icon is tinted white.
        View tabView = getLayoutInflater().inflate(R.layout.tab_bottom_parents, null);
        TextView txtTitle = tabView.findViewById(R.id.tvTitle);
        txtTitle.setText((CharSequence) tabTitles.get(position));
        ImageView imgTab = tabView.findViewById(R.id.ivImg);
        if (position == 0) {
            imgTab.setImageResource((int) tabIcons.get(position));
            imgTab.setColorFilter(ContextCompat.getColor(this, android.R.color.white));
        } else {
            imgTab.setImageResource((int) tabIcons.get(position));
            imgTab.setColorFilter(ContextCompat.getColor(this, android.R.color.white));
        }

        return tabView;
    }

    public final void showFragment(BaseFragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Replaces the content frame without adding to the back stack, so onBackPressed's entry
        // count does not change.
        fragmentTransaction.replace(R.id.frameLayout, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public final void onParentDrawerItemClick(int position) {
        drawerLayout.closeDrawers();
        // The drawer closes first, and the navigation task for this menu position runs 300 ms
        // later on the main thread.
        new Handler().postDelayed(new HomeNavigationTask(this, position), 300);
    }

}
