/*
 * Shows learning stories as tabs of a ViewPagerFixed backed by StoriesFilterPagerAdapter, with the
 * TabLayout and pager kept in step. handleIntent runs before the toolbar is built because
 * selectedChildId sets the mode. An empty value gives the top-level screen, with a dashboard icon
 * and an exit prompt on back; a non-empty value gives a child-filtered screen whose back acts
 * normally. Notification extras open a chat or diary detail on top, and a new intent can switch
 * the tab. Permission results for request 123 are routed through EasyPermissions.
 */
package au.com.calleria.littlegrasshoppers.activity.staff;

import dialog.AlertDialogBuilder;

import androidx.core.content.ContextCompat;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import au.com.calleria.littlegrasshoppers.utils.CommonUtils;

import app.listeners.ActionDialogListener;

import au.com.calleria.littlegrasshoppers.activity.CommDiaryDetailActivity;
import au.com.calleria.littlegrasshoppers.activity.parent.MessagesDetailActivity;
import au.com.calleria.littlegrasshoppers.adapter.StoriesFilterPagerAdapter;
import au.com.calleria.littlegrasshoppers.model.PushNotificationModel;
import au.com.calleria.littlegrasshoppers.view.ViewPagerFixed;

import com.google.android.material.tabs.TabLayout;
import com.calleria.grasshoppers.R;

import pub.devrel.easypermissions.EasyPermissions;


import java.util.List;

import activity.listeners.LearningStoryListener;
import activity.listeners.LearningStoryTabListener;

import base.BaseActivity;

import pub.devrel.easypermissions.AppSettingsDialog;


public class LearningStoryActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {
    public TabLayout tabLayout;
    public ViewPagerFixed viewPager;
    /**
     * Tab index shown on creation and after onNewIntent, taken from intent_story_tab.
     */
    public int selectedTab = 0;
    public final LearningStoryListener homeListener = new LearningStoryListener(this, 0);
    /**
     * Child id passed to the pager adapter; an empty value selects the top-level mode.
     */
    public String selectedChildId = "";


    @Override
    public final void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        Toast.makeText(this, getString(R.string.permission_grant_post), Toast.LENGTH_LONG).show();
    }

    @Override
    public final void onPermissionsDenied(int requestCode, @NonNull List<String> permissions) {
        // Opens the app settings dialog only when some permission is permanently denied; a plain
        // denial does nothing.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, permissions)) {
            new AppSettingsDialog
                    .Builder(this)
                    .build()
                    .show();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story_list);
        handleIntent(getIntent());
        if (CommonUtils.isEmpty(selectedChildId)) {
            setupToolbar(getString(R.string.title_stories), true, true);
            setBackNavigation(false, new LearningStoryListener(this, 2));
            //Show icon
            setToolbarIcon(ContextCompat.getDrawable(this, R.drawable.ic_home), R.string.title_dashboard, homeListener);
        } else {
            setupToolbar(getResources().getString(R.string.title_stories), false, false);
            setBackNavigation(true, new LearningStoryListener(this, 1));
        }

        tabLayout = findViewById(R.id.tlStories);
        viewPager = findViewById(R.id.vpStories);

        StoriesFilterPagerAdapter filterPagerAdapter = new StoriesFilterPagerAdapter(getSupportFragmentManager(), this, selectedChildId);
        viewPager.setAdapter(filterPagerAdapter);
        // Keeps up to three pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setCurrentItem(selectedTab);
        tabLayout.setupWithViewPager(viewPager);
        // Mirrors page swipes onto the tabs, while LearningStoryTabListener receives tab
        // selections.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new LearningStoryTabListener(this));
    }

    public final void handleIntent(Intent intent) {
        if (intent != null) {
            try {

                // Extras are checked in order and only the first one present is used. For example,
                // an intent with both a notification and intent_story_tab leaves selectedTab
                // unchanged.
                if (intent.hasExtra("intent_notification_extra")) {
                    PushNotificationModel data = intent.getParcelableExtra("intent_notification_extra");
                    // Sender type 5 opens the chat thread with that sender. Any other type opens
                    // the communication diary, under request 1004, only when a diary id is
                    // present.
                    if (data.getSender_type() == 5) {
                        //Open chat thread
                        Intent messagesIntent = new Intent(LearningStoryActivity.this, MessagesDetailActivity.class);
                        messagesIntent.putExtra("extra_user_id", "" + data.getSender_id());
                        messagesIntent.putExtra("extra_user_name", data.getSender_name());
                        messagesIntent.putExtra("extra_user_type", data.getSender_type());
                        startActivity(messagesIntent);
                    } else {
                        if (!CommonUtils.isEmpty(data.getCommunication_diary_id())) {
                            //Open communication diary detail
                            Intent diaryIntent = new Intent(LearningStoryActivity.this, CommDiaryDetailActivity.class);
                            diaryIntent.putExtra("comm_diary_id", "" + data.getCommunication_diary_id());
                            startActivityForResult(diaryIntent, 1004);
                        }
                    }
                } else if (intent.hasExtra("intent_story_tab")) {
                    selectedTab = intent.getIntExtra("intent_story_tab", 0);
                } else if (intent.hasExtra("child_id")) {
                    selectedChildId = intent.getStringExtra("child_id");
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void onBackPressed() {

        // In top-level mode, back shows a yes/no exit dialog handled by ActionDialogListener code
        // 10 instead of leaving directly.
        if (CommonUtils.isEmpty(selectedChildId)) {
            new AlertDialogBuilder(LearningStoryActivity.this, getString(R.string.alert_title_text_exit),
                    getString(R.string.alert_yes),
                    getString(R.string.alert_no),
                    new ActionDialogListener(this, 10), 0);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
        // Only the tab index is reapplied here; the adapter and toolbar keep the child id set
        // during onCreate.
        viewPager.setCurrentItem(selectedTab);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions callbacks fire only for request 123; other request codes stop at the
        // superclass.
        if (requestCode == 123) {
            EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        }
    }
}
