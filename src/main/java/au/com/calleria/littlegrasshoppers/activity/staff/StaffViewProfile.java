/*
 * Shows the signed-in staff member's profile from the user JSON cached in session preferences, and
 * offers change password, edit profile and logout. onCreate finds the views, wires their clicks to
 * onClick and fills them through loadUserDetails. Returning from the edit screen with RESULT_OK
 * reloads the details. Logout first asks for confirmation in a dialog. A 200 response to the
 * pending request clears notifications and every stored preference, then restarts at the login
 * screen. The activity listens for ApiClient callbacks only between onStart and onStop.
 */
package au.com.calleria.littlegrasshoppers.activity.staff;

import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.calleria.littlegrasshoppers.utils.CommonUtils;

import dialog.AlertDialogBuilder;

import au.com.calleria.littlegrasshoppers.activity.ChangePasswordActivity;
import au.com.calleria.littlegrasshoppers.activity.LoginActivity;
import au.com.calleria.littlegrasshoppers.model.ResultModel;
import au.com.calleria.littlegrasshoppers.model.UserModel;
import de.hdodenhof.circleimageview.CircleImageView;

import app.listeners.ActionDialogListener;
import app.listeners.ActionDispatcher;

import com.bumptech.glide.request.RequestOptions;

import logging.LogUtils;

import com.google.gson.Gson;
import com.calleria.grasshoppers.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import base.BaseActivity;

import network.ApiCallback;
import network.ApiClient;

import session.PrefsStore;
import session.SessionManager;

public class StaffViewProfile extends BaseActivity implements View.OnClickListener, ApiCallback {


    /**
     * Session preference store taken from the SessionManager singleton in onCreate;
     * loadUserDetails reads the cached user JSON from it.
     */
    public PrefsStore prefs = null;
    /**
     * Only a response whose id equals this value is acted on in onResponse; any other response is
     * logged and then dropped.
     */
    public int pendingRequestId = -1;
    public ApiClient apiClient;

    public CircleImageView userPhoto;
    public LinearLayout logoutLayout, changePasswordLayout, editProfileLayout;
    public TextView usernameView, nameView, emailView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff_view_profile);
        // Must be assigned before loadUserDetails runs at the end of onCreate, which reads from
        // it.
        prefs = SessionManager.getInstance(this).prefs;

        apiClient = ApiClient.getInstance();
        setupToolbar(getString(R.string.title_profile), true, true);

        // The back control hands this activity and action code ACTION_NAVIGATE_TO_BACK to an
        // ActionDispatcher.
        setBackNavigation(true, new ActionDispatcher(this, ACTION_NAVIGATE_TO_BACK));
        logoutLayout = findViewById(R.id.llLogout);
        changePasswordLayout = findViewById(R.id.llChangePassword);
        editProfileLayout = findViewById(R.id.llStaffEditProfile);

        emailView = findViewById(R.id.tvStaffEmail);
        nameView = findViewById(R.id.tvStaffName);
        usernameView = findViewById(R.id.tvStaffUsername);
        userPhoto = findViewById(R.id.ivUserDetailPhoto);


        changePasswordLayout.setOnClickListener(this);
        editProfileLayout.setOnClickListener(this);
        logoutLayout.setOnClickListener(this);

        // Runs after every view lookup above, because loadUserDetails writes straight into those
        // views.
        loadUserDetails();

    }

    /**
     * A missing key yields "", which Gson turns into null, so the views keep their layout text. An
     * empty field likewise leaves its view unchanged.
     */
    public final void loadUserDetails() {
        String userDetail = prefs.getString("user_details", "");
        UserModel userModel = new Gson().fromJson(userDetail, UserModel.class);
        if (userModel != null) {
            if (!CommonUtils.isEmpty(userModel.getUserUsername())) {
                usernameView.setText(userModel.getUserUsername());
            }
            if (!CommonUtils.isEmpty(userModel.getUserFullName())) {
                nameView.setText(userModel.getUserFullName());
            }
            if (!CommonUtils.isEmpty(userModel.getUserEmail())) {
                emailView.setText(userModel.getUserEmail());
            }

            // The photo is requested even when its value is empty; image_placeholder is set both
            // while loading and on error.
            final RequestBuilder request = Glide.with(this).load(userModel.getUserPhoto());
            request.apply(new RequestOptions().error(R.drawable.image_placeholder).placeholder(R.drawable.image_placeholder).centerCrop());
            request.into(userPhoto);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1002 is the request code given to the edit-profile launch in onClick. A cancelled edit
        // does not reload; RESULT_OK re-reads "user_details", so the view shows whatever the edit
        // screen stored there.
        if (requestCode == 1002 && resultCode == RESULT_OK) {
            loadUserDetails();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.llChangePassword) {
            Intent changePasswordIntent = new Intent(this, ChangePasswordActivity.class);
            // Started without a result code, so nothing on this screen is refreshed when it
            // returns.
            startActivity(changePasswordIntent);
        } else if (v.getId() == R.id.llStaffEditProfile) {
            Intent staffEditProfileIntent = new Intent(this, StaffEditProfileActivity.class);
            startActivityForResult(staffEditProfileIntent, 1002);
        } else if (v.getId() == R.id.llLogout) {
            // The confirmation dialog gets an ActionDialogListener carrying ACTION_LOGOUT, so the
            // user's answer comes back as that action code.
            new AlertDialogBuilder(this, getString(R.string.alert_title_text_logout), getString(R.string.alert_yes), getString(R.string.alert_no), new ActionDialogListener(this, ACTION_LOGOUT), 0);
        }
    }


    protected static final int ACTION_NAVIGATE_TO_BACK = 10;
    protected static final int ACTION_LOGOUT = 14;


    @Override
    public final void onResponse(int requestId, String response) {
        try {
            String message;
            if (!CommonUtils.isEmpty(response)) {
                LogUtils.log(response);
                if (requestId != pendingRequestId) {
                    return;
                }
                Gson gson = new Gson();
                // A parse failure, or a null result, throws into the catch below, which shows the
                // "server is not responding" toast.
                ResultModel resultModel = gson.fromJson(response, ResultModel.class);
                if (resultModel.getStatusCode() == 200) {
                    // Logged out: drop notifications and the stored session, then go back to login
                    NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    notificationManager.cancelAll();
                    PrefsStore sessionPrefs = SessionManager.getInstance(this).prefs;
                    SharedPreferences.Editor editor = sessionPrefs.preferences.edit();
                    // clear() removes every key, including "user_details" and "user_type", not
                    // just the login token.
                    editor.clear();
                    editor.apply();

                    Intent intent = new Intent(this, LoginActivity.class);
                    // NEW_TASK with CLEAR_TASK empties the back stack, so Back from the login
                    // screen cannot reopen this profile.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                    return;
                }
                // Any status other than 200 shows the server's own message as a toast.
                message = resultModel.getMessage();
            } else {
                message = getString(R.string.empty_response);
            }
            CommonUtils.showToast(this, message);
        } catch (Exception e) {
            e.printStackTrace();
            CommonUtils.showToast(this, getString(R.string.txt_server_is_not_responding));
        }
    }

    @Override
    public final void onError(int requestId, String error) {
        CommonUtils.showToast(this, error);
    }


    @Override
    public final void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop limits API callbacks to the time the
        // activity is visible.
        apiClient.register(this);
    }

    @Override
    public final void onStop() {
        super.onStop();
        apiClient.unregister(this);
    }
}
