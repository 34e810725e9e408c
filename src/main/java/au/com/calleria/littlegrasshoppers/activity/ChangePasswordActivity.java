/*
 * Lets a signed-in user change their password. onCreate binds the three password fields and the
 * button. onClick checks the fields in order; once all pass, it sends the old and new password
 * with the stored user id and token to the change-password endpoint. The id returned for that
 * request is kept so that onResponse handles only its own reply: status 200 shows the server
 * message in a dialog, and any other status shows it as a toast. The activity registers with the
 * shared ApiClient in onStart and unregisters in onStop.
 */
package au.com.calleria.littlegrasshoppers.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import au.com.calleria.littlegrasshoppers.utils.CommonUtils;

import app.listeners.ActionDialogListener;

import au.com.calleria.littlegrasshoppers.model.ResultModel;

import base.BaseActivity;

import com.google.gson.Gson;
import com.calleria.grasshoppers.R;

import dialog.AlertDialogBuilder;

import java.util.HashMap;

import logging.LogUtils;

import network.ApiCallback;
import network.ApiClient;

import request.RequestParams;

import session.PrefsStore;
import session.SessionManager;

public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener, ApiCallback {

    public EditText oldPasswordEdit, newPasswordEdit, confirmPasswordEdit;
    public Button changeButton;
    public ApiClient apiClient;
    public PrefsStore prefs = null;
    /**
     * Id of the latest change request. It is -1 until one is sent, and onResponse compares against
     * it to pick out that request's reply.
     */
    public int changeRequestId = -1;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        prefs = SessionManager.getInstance(this).prefs;
        apiClient = ApiClient.getInstance();
        setupToolbar(getString(R.string.lbl_change_password), true, true);
        setBackNavigation(true, this::onBackPressed);
        oldPasswordEdit = findViewById(R.id.etOldPassword);
        newPasswordEdit = findViewById(R.id.etNewPassword);
        confirmPasswordEdit = findViewById(R.id.etConfirmPassword);
        changeButton = findViewById(R.id.btnChangePassword);
        changeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The checks run in field order and stop at the first failure, so only one field shows an
        // error at a time and that field takes focus.
        if (view.getId() == R.id.btnChangePassword) {
            if (RequestParams.isEmpty(oldPasswordEdit)) {
                oldPasswordEdit.setError(getString(R.string.err_enter_old_password));
                oldPasswordEdit.requestFocus();
                return;
            }
            if (RequestParams.isEmpty(newPasswordEdit)) {
                newPasswordEdit.setError(getString(R.string.err_enter_new_password));
                newPasswordEdit.requestFocus();
                return;
            }
            if (RequestParams.isEmpty(confirmPasswordEdit)) {
                confirmPasswordEdit.setError(getString(R.string.err_enter_confirm_password));
                confirmPasswordEdit.requestFocus();
                return;
            }
            // Both values are trimmed before they are compared, so "abc " and "abc" count as a
            // match.
            if (!newPasswordEdit.getText().toString().trim().equals(confirmPasswordEdit.getText().toString().trim())) {
                confirmPasswordEdit.setError(getString(R.string.err_password_not_match));
                confirmPasswordEdit.requestFocus();
                return;
            }
            HashMap<String, String> params = new HashMap<>();
            // If the user id or token is missing from the preferences, an empty string is sent
            // rather than the key being left out.
            params.put("user_id", prefs.getString("user_id", ""));
            params.put("user_token", prefs.getString("user_token", ""));
            RequestParams.putText(oldPasswordEdit, params, "old_password");
            RequestParams.putText(newPasswordEdit, params, "new_password");
            changeRequestId = apiClient.request(ChangePasswordActivity.this, "/api/change_password", params);
        }
    }

    @Override
    public final void onResponse(int requestId, String response) {
        try {
            // An empty body is reported before the id check, so it shows a toast whichever request
            // it answered.
            if (CommonUtils.isEmpty(response)) {
                CommonUtils.showToast(this, getString(R.string.empty_response));
                return;
            }
            LogUtils.log(response);

            if (requestId == changeRequestId) {
                // A body that Gson cannot parse ends in the catch below and shows the
                // server-not-responding toast.
                ResultModel result = new Gson().fromJson(response, ResultModel.class);
                if (result.getStatusCode() == 200) {
                    new AlertDialogBuilder(this, "", result.getMessage(),
                            getString(R.string.alert_ok), new ActionDialogListener(this, 0));
                } else {
                    CommonUtils.showToast(this, result.getMessage());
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

    @Override
    public final void onStart() {
        // Registering here pairs with the unregister in onStop, so the two calls stay balanced
        // each time the screen becomes visible.
        super.onStart();
        apiClient.register(this);
    }

    @Override
    public final void onStop() {
        super.onStop();
        apiClient.unregister(this);
    }
}
