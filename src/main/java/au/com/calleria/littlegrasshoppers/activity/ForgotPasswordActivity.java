/*
 * Requests a password reset for an email address. onClick checks that the email field is not
 * empty, then sends its text as "email" to the forgot-password endpoint; no user id or token is
 * sent. The returned id is kept in forgotRequestId so that onResponse reacts only to that reply.
 * Status 200 shows the server message in a dialog handled by ActionDialogListener with variant 1,
 * and any other status shows it as a toast.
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

public class ForgotPasswordActivity extends BaseActivity implements View.OnClickListener, ApiCallback {

    public EditText emailEdit;
    public Button submitButton;
    public ApiClient apiClient;
    /**
     * It is -1 until the first request is sent. Each tap on submit replaces it, so only the latest
     * request's reply is acted on.
     */
    public int forgotRequestId = -1;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        apiClient = ApiClient.getInstance();
        setupToolbar(getString(R.string.title_forgot_password), true, true);
        setBackNavigation(true, this::onBackPressed);
        emailEdit = findViewById(R.id.etForgotEmail);
        submitButton = findViewById(R.id.btnForgotSubmit);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnForgotSubmit) {
            // Only emptiness is checked; the address format is not checked before sending.
            if (RequestParams.isEmpty(emailEdit)) {
                emailEdit.setError(getString(R.string.err_enter_email));
                emailEdit.requestFocus();
                return;
            }
            HashMap<String, String> params = new HashMap<>();
            RequestParams.putText(emailEdit, params, "email");
            forgotRequestId = apiClient.request(ForgotPasswordActivity.this, "/api/forgot_password", params);
        }
    }

    @Override
    public final void onResponse(int requestId, String response) {
        try {
            // An empty reply is reported before the id check, so it shows a toast whichever
            // request it answered.
            if (CommonUtils.isEmpty(response)) {
                CommonUtils.showToast(this, getString(R.string.empty_response));
                return;
            }
            LogUtils.log(response);

            if (requestId == forgotRequestId) {
                ResultModel result = new Gson().fromJson(response, ResultModel.class);
                if (result.getStatusCode() == 200) {
                    new AlertDialogBuilder(this, "", result.getMessage(),
                            getString(R.string.alert_ok), new ActionDialogListener(this, 1));
                } else {
                    CommonUtils.showToast(this, result.getMessage());
                }
            }
        } catch (Exception e) {
            // A body that Gson cannot parse lands here and shows the server-not-responding toast.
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
        // This pairs with the unregister in onStop, so registration lasts only while the screen is
        // started.
        super.onStart();
        apiClient.register(this);
    }

    @Override
    public final void onStop() {
        super.onStop();
        apiClient.unregister(this);
    }
}
