/*
 * Shows one staff member's profile, taking the id from the launching intent's "extra_user_id"
 * extra. onCreate sends a user-details request for that id with the viewer's own session
 * credentials and keeps the request id. Between onStart and onStop the activity is the ApiClient
 * callback. Only a reply carrying the stored id is parsed, and a 200 status binds the returned
 * user into the views, while anything else ends in a toast.
 */
package au.com.calleria.littlegrasshoppers.activity.parent;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.calleria.littlegrasshoppers.utils.CommonUtils;

import app.listeners.ActionDispatcher;

import au.com.calleria.littlegrasshoppers.model.LoginModel;
import au.com.calleria.littlegrasshoppers.model.UserModel;
import de.hdodenhof.circleimageview.CircleImageView;

import base.BaseActivity;

import com.bumptech.glide.request.RequestOptions;

import com.google.gson.Gson;
import com.calleria.grasshoppers.R;

import com.bumptech.glide.Glide;

import java.util.HashMap;

import logging.LogUtils;

import network.ApiCallback;
import network.ApiClient;

import request.RequestParams;

import session.PrefsStore;
import session.SessionManager;

public class StaffDetailActivity extends BaseActivity implements ApiCallback {
    public TextView fullNameText, emailText, bioText, firstNameText, lastNameText, genderText;
    public ApiClient apiManager;
    public PrefsStore sessionPrefs = null;

    /**
     * Matched against the id in onResponse so replies to other requests are ignored.
     */
    public int userDetailsRequestId = -1;
    /**
     * Stays 0 when the extra is missing. getIntExtra also returns the default 0 when the extra was
     * stored as another type, such as a String.
     */
    public int userId = 0;
    public CircleImageView profileImage;
    public LinearLayout bioLayout;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff_detail);
        Intent intent = getIntent();
        if (intent != null) {
            try {
                if(intent.hasExtra("extra_user_id")) {
                    userId = intent.getIntExtra("extra_user_id", 0);
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        sessionPrefs = SessionManager.getInstance(this).prefs;
        apiManager = ApiClient.getInstance();
        setupToolbar(getString(R.string.title_staff_profile), true, true);

        // Turns on back navigation and hands it an ActionDispatcher built with this activity and
        // code 5.
        setBackNavigation(true, new ActionDispatcher(this, 5));

        emailText = findViewById(R.id.tvStaffEmail);
        genderText = findViewById(R.id.tvStaffGender);
        lastNameText = findViewById(R.id.tvStaffLastName);
        firstNameText = findViewById(R.id.tvStaffFirstName);
        fullNameText = findViewById(R.id.tvStaffDetailName);
        bioText = findViewById(R.id.tvStaffBio);
        bioLayout = findViewById(R.id.llBio);
        profileImage = findViewById(R.id.ivStaffDetailPhoto);
        HashMap<String, Object> params = new HashMap<>();
        params.put("user_id", sessionPrefs.getString("user_id", ""));
        params.put("user_token", sessionPrefs.getString("user_token", ""));
        // user_requestid is the staff member being viewed, while user_id and user_token identify
        // the signed-in viewer.
        params.put("user_requestid", userId);
        RequestParams.putPrefValue(sessionPrefs, "childcare_id", 0, params, "childcare_id");
        userDetailsRequestId = apiManager.request(this, "/api/user_details", params);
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

    @Override
    public final void onResponse(int requestId, String response) {
        try {
            String message;
            if (!CommonUtils.isEmpty(response)) {

                LogUtils.log(response);

                if (requestId != userDetailsRequestId) {
                    return;
                }
                LoginModel loginModel = new Gson().fromJson(response, LoginModel.class);
                // Only a 200 status binds data. Any other status shows the server message, and a
                // parse failure or null data falls to the catch and its not-responding toast.
                if (loginModel.getStatusCode() == 200) {
                    bindUser(loginModel.getData());
                    return;
                }
                message = loginModel.getMessage();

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

    /**
     * Each text view is set only when its field is non-empty, so empty fields keep whatever text
     * the layout already had. Glide shows the placeholder while loading and on failure, cropped to
     * a circle without animation. The bio row is shown only when a description exists and is
     * hidden otherwise.
     */
    public final void bindUser(UserModel userModel) {
        if (!CommonUtils.isEmpty(userModel.getUserFullName())) {
            fullNameText.setText(userModel.getUserFullName());
        }
        Glide.with(this).load(userModel.getUserPhoto())
                .apply(new RequestOptions().placeholder(R.drawable.image_placeholder).error(R.drawable.image_placeholder).centerCrop().circleCrop().dontAnimate())
                .into(profileImage);
        if (!CommonUtils.isEmpty(userModel.getUserFirstname())) {
            firstNameText.setText(userModel.getUserFirstname());
        }
        if (!CommonUtils.isEmpty(userModel.getUserLastname())) {
            lastNameText.setText(userModel.getUserLastname());
        }
        if (!CommonUtils.isEmpty(userModel.getUserGender())) {
            genderText.setText(userModel.getUserGender());
        }
        if (!CommonUtils.isEmpty(userModel.getUserEmailAddress())) {
            emailText.setText(userModel.getUserEmailAddress());
        }
        if (!CommonUtils.isEmpty(userModel.getUserDescription())) {
            bioLayout.setVisibility(View.VISIBLE);
            bioText.setText(userModel.getUserDescription());
        } else {
            bioLayout.setVisibility(View.GONE);
        }
    }
}
