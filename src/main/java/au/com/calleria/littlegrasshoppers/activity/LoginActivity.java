package au.com.calleria.littlegrasshoppers.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import au.com.calleria.littlegrasshoppers.utils.CommonUtils;

import au.com.calleria.littlegrasshoppers.activity.parent.ParentHomeActivity;
import au.com.calleria.littlegrasshoppers.activity.staff.LearningStoryActivity;
import au.com.calleria.littlegrasshoppers.model.LoginModel;
import au.com.calleria.littlegrasshoppers.model.UserModel;

import base.BaseActivity;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.calleria.grasshoppers.R;

import java.util.HashMap;

import logging.LogUtils;

import network.ApiCallback;
import network.ApiClient;

import request.RequestParams;

import session.PrefsStore;
import session.SessionManager;

/**
 * Entry screen. With a stored token it goes straight to a home screen; otherwise it logs in and
 * saves the session in prefs.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, ApiCallback {

    public EditText emailEdit, passwordEdit;
    public Button loginButton;
    public TextView forgotPasswordLabel;
    public ApiClient apiClient;
    public PrefsStore prefs = null;
    public int loginRequestId = -1;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = SessionManager.getInstance(this).prefs;
        // Assigned before the early return, because onStart and onStop use it on every path.
        apiClient = ApiClient.getInstance();
        // A stored session skips the login form
        if (!CommonUtils.isEmpty(prefs.getString("user_token", ""))) {
            // A missing user_type reads as 0. Only type 2 opens the parent home, so 0 goes to the
            // stories feed.
            openHome(prefs.getInt("user_type", 0));
            return;
        }
        // The layout is set only after the session check, so the form is never inflated on the
        // skip path and its fields stay null.
        setContentView(R.layout.activity_login);
        emailEdit = findViewById(R.id.etEmail);
        passwordEdit = findViewById(R.id.etPassword);
        loginButton = findViewById(R.id.btnLogin);
        forgotPasswordLabel = findViewById(R.id.tvForgotPassword);
        loginButton.setOnClickListener(this);
        forgotPasswordLabel.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnLogin) {
            if (RequestParams.isEmpty(emailEdit)) {
                emailEdit.setError(getString(R.string.err_enter_email));
                emailEdit.requestFocus();
                return;
            }
            if (RequestParams.isEmpty(passwordEdit)) {
                passwordEdit.setError(getString(R.string.err_enter_password));
                passwordEdit.requestFocus();
                return;
            }
            HashMap<String, String> params = new HashMap<>();
            RequestParams.putText(emailEdit, params, "email");
            RequestParams.putText(passwordEdit, params, "password");
            loginRequestId = apiClient.request(LoginActivity.this, "/api/user_login", params);
        } else if (view.getId() == R.id.tvForgotPassword) {
            startActivity(new Intent(this, ForgotPasswordActivity.class));
        }
    }

    @Override
    public final void onResponse(int requestId, String response) {
        try {
            if (CommonUtils.isEmpty(response)) {
                CommonUtils.showToast(this, getString(R.string.empty_response));
                return;
            }
            LogUtils.log(response);

            if (requestId == loginRequestId) {
                LoginModel loginModel = new Gson().fromJson(response, LoginModel.class);
                if (loginModel.getStatusCode() == 200) {
                    UserModel data = loginModel.getData();
                    SharedPreferences.Editor editor = prefs.edit();
                    // The id is stored as a string, because the requests read user_id with
                    // getString.
                    editor.putString("user_id", String.valueOf(data.getUserId()));
                    editor.putString("user_token", data.getUserToken());
                    editor.putInt("user_type", data.getUserType());
                    editor.putInt("childcare_id", data.getChildcareId());
                    // An empty room id is saved as 0. A non-numeric one throws and ends in the
                    // catch.
                    editor.putInt("room_id", CommonUtils.isEmpty(data.getRoomId()) ? 0 : Integer.parseInt(data.getRoomId()));
                    editor.putString("user_details", new Gson().toJson(data));
                    // Unread messages, shown as the drawer's badge
                    editor.putInt("message_count", JsonParser.parseString(response).getAsJsonObject().getAsJsonObject("data").get("message_count").getAsInt());
                    editor.apply();
                    // Called only after the session is saved. openHome reads the type passed in,
                    // not prefs.
                    openHome(data.getUserType());
                } else {
                    CommonUtils.showToast(this, loginModel.getMessage());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CommonUtils.showToast(this, getString(R.string.txt_server_is_not_responding));
        }
    }

    @Override
    public final void onError(int requestId, String errorMessage) {
        CommonUtils.showToast(this, errorMessage);
    }

    // Parents go to their home, staff to the stories feed
    public final void openHome(int userType) {
        if (userType == 2) {
            startActivity(new Intent(this, ParentHomeActivity.class));
        } else {
            startActivity(new Intent(this, LearningStoryActivity.class));
        }
        // Login is finished, so Back from the home screen does not return to it.
        finish();
    }

    @Override
    public final void onStart() {
        super.onStart();
        apiClient.register(this);
    }

    @Override
    public final void onStop() {
        super.onStop();
        apiClient.unregister(this);
    }
}
