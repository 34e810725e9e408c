/*
 * Lets a staff user view and edit their own profile. onCreate requests the user's details, and
 * showUser fills the photo and the form from the reply. The Update button validates the name and
 * phone fields, then sends the form as a file upload when uploadWithPhoto is set, or otherwise as
 * a plain request. Two request ids tell the replies apart. The details reply fills the form, while
 * the update reply stores the returned user, with the current session token added, in the
 * "user_details" preference and shows the server message in a dialog. Tapping the photo or its
 * label opens an image-only picker, whose result goes to StaffEditProfileListener through
 * pickerLauncher.
 */
package au.com.calleria.littlegrasshoppers.activity.staff;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import au.com.calleria.littlegrasshoppers.utils.CommonUtils;

import activity.listeners.StaffEditProfileListener;

import app.listeners.ActionDialogListener;

import au.com.calleria.littlegrasshoppers.model.LoginModel;
import au.com.calleria.littlegrasshoppers.model.UserModel;
import de.hdodenhof.circleimageview.CircleImageView;

import base.BaseActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.calleria.grasshoppers.R;
import com.nareshchocha.filepickerlibrary.models.PickMediaConfig;
import com.nareshchocha.filepickerlibrary.models.PickMediaType;
import com.nareshchocha.filepickerlibrary.ui.FilePicker;

import dialog.AlertDialogBuilder;

import java.util.HashMap;

import logging.LogUtils;

import network.ApiCallback;
import network.ApiClient;

import request.RequestParams;

import session.PrefsStore;
import session.SessionManager;

public class StaffEditProfileActivity extends BaseActivity implements View.OnClickListener, ApiCallback {

    public TextView userNameLabel, editPhotoLabel;
    public CircleImageView profilePhoto;
    public RelativeLayout userPhotoLayout;
    public Button updateButton;
    public EditText firstNameEdit, lastNameEdit, phoneEdit, emailEdit, descriptionEdit;
    public ApiClient apiClient;
    /**
     * Read when Update is tapped, to choose between an upload of photoPath and a plain request.
     */
    public boolean uploadWithPhoto;
    public String photoPath;
    public PrefsStore prefs = null;
    public int profileRequestId = -1;
    /**
     * It starts at -2 rather than -1 like profileRequestId, so the two unset ids differ from each
     * other.
     */
    public int updateRequestId = -2;
    /**
     * The launcher is registered in a field initializer, which runs before the activity starts, as
     * AndroidX requires for registerForActivityResult.
     */
    public final ActivityResultLauncher<Intent> pickerLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), new StaffEditProfileListener(this));

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff_edit_profile);
        prefs = SessionManager.getInstance(this).prefs;
        apiClient = ApiClient.getInstance();
        setupToolbar(getString(R.string.lbl_edit_profile), true, true);
        setBackNavigation(true, new StaffEditProfileListener(this));
        userNameLabel = findViewById(R.id.tvUserDetailName);
        editPhotoLabel = findViewById(R.id.lblEditPhoto);
        userPhotoLayout = findViewById(R.id.rlUserPhoto);
        profilePhoto = findViewById(R.id.ivUserDetailPhoto);
        updateButton = findViewById(R.id.btnUpdateProfile);
        firstNameEdit = findViewById(R.id.etUserFirstName);
        lastNameEdit = findViewById(R.id.etUserLastName);
        phoneEdit = findViewById(R.id.etUserPhone);
        emailEdit = findViewById(R.id.etUserEmail);
        descriptionEdit = findViewById(R.id.etUserDescription);
        updateButton.setOnClickListener(this);
        editPhotoLabel.setOnClickListener(this);
        userPhotoLayout.setOnClickListener(this);
        // user_requestid is the signed-in user's own id, so the details fetched are this user's.
        // childcare_id is added through RequestParams.putPrefValue with a default of 0.
        HashMap data = new HashMap<>();
        data.put("user_id", prefs.getString("user_id", ""));
        data.put("user_token", prefs.getString("user_token", ""));
        data.put("user_requestid", prefs.getString("user_id", ""));
        RequestParams.putPrefValue(prefs, "childcare_id", 0, data, "childcare_id");
        profileRequestId = apiClient.request(this, "/api/user_details", data);
    }

    @Override
    public final void onResponse(int requestId, final String response) {
        String message = "";
        try {
            if (CommonUtils.isEmpty(response)) {
                message = getString(R.string.empty_response);
            } else {
                LogUtils.log(response);
                if (requestId == profileRequestId) {
                    LoginModel model = new Gson().fromJson(response, LoginModel.class);
                    if (model.getStatusCode() == 200) {
                        showUser(model.getData());
                        return;
                    } else {
                        message = model.getMessage();
                    }
                } else if (requestId == updateRequestId) {
                    LoginModel model = new Gson().fromJson(response, LoginModel.class);
                    if (model.getStatusCode() == 200) {
                        // The returned user gets the session token before it is stored, so the
                        // saved "user_details" record keeps the token.
                        model.getData().setUserToken(prefs.getString("user_token", ""));
                        SharedPreferences.Editor editor = prefs.preferences.edit();
                        // The user is serialized with Gson and passed through prefs.encode before
                        // being written; apply() saves the change in the background.
                        editor.putString("user_details", prefs.encode(new Gson().toJson(model.getData())));
                        editor.apply();
                        new AlertDialogBuilder(this, "", model.getMessage(),
                                getString(R.string.alert_ok), new ActionDialogListener(this, 13));
                        return;
                    } else {
                        message = model.getMessage();
                    }
                } else {
                    return;
                }
            }
            // This toast is reached only for an empty body or a non-200 status, because both
            // success paths return first.
            CommonUtils.showToast(this, message);
        } catch (Exception e) {
            e.printStackTrace();
            CommonUtils.showToast(this, getString(R.string.txt_server_is_not_responding));
        }
    }

    @Override
    public final void onError(int requestId, final String error) {
        CommonUtils.showToast(this, error);
    }

    public final void showUser(UserModel model) {
        // The placeholder and the error image are the same, so a missing photo or a failed load
        // both show the placeholder; dontAnimate skips the fade-in.
        RequestBuilder request = Glide.with(this).load(model.getUserPhoto());
        request.apply(new RequestOptions()
                .placeholder(R.drawable.image_placeholder)
                .error(R.drawable.image_placeholder)
                .centerCrop()
                .dontAnimate());
        request.into(profilePhoto);
        // Each field is set only when its value is non-empty, so an empty value leaves whatever
        // the field already shows.
        if (!CommonUtils.isEmpty(model.getUserFullName())) {
            userNameLabel.setText(model.getUserFullName());
        }
        if (!CommonUtils.isEmpty(model.getUserFirstname())) {
            firstNameEdit.setText(model.getUserFirstname());
        }
        if (!CommonUtils.isEmpty(model.getUserLastname())) {
            lastNameEdit.setText(model.getUserLastname());
        }
        if (!CommonUtils.isEmpty(model.getUserEmail())) {
            emailEdit.setText(model.getUserEmail());
        }
        if (!CommonUtils.isEmpty(model.getUserPhoneNumber())) {
            phoneEdit.setText(model.getUserPhoneNumber());
        }
        if (!CommonUtils.isEmpty(model.getUserDescription())) {
            descriptionEdit.setText(model.getUserDescription());
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnUpdateProfile) {
            if (RequestParams.isEmpty(firstNameEdit)) {
                firstNameEdit.setError(getString(R.string.err_enter_first_name));
                firstNameEdit.requestFocus();
                return;
            }
            if (RequestParams.isEmpty(lastNameEdit)) {
                lastNameEdit.setError(getString(R.string.err_enter_last_name));
                lastNameEdit.requestFocus();
                return;
            }
            if (RequestParams.isEmpty(phoneEdit)) {
                phoneEdit.setError(getString(R.string.err_enter_mobile_number));
                phoneEdit.requestFocus();
                return;
            }
            // The pattern allows an optional leading plus, then 4 to 12 digits and nothing else.
            // "+123456789" passes, while "123" (too short) and "12 3456" (contains a space) fail.
            if (!phoneEdit.getText().toString().trim().matches("^(\\+)?[0-9]{4,12}$")) {
                phoneEdit.setError(getString(R.string.err_enter_valid_mobile_number));
                phoneEdit.requestFocus();
                return;
            }

            HashMap data = new HashMap<>();
            data.put("user_id", prefs.getString("user_id", ""));
            data.put("user_token", prefs.getString("user_token", ""));
            // name joins the trimmed parts with one space: "Ann " and " Lee" give "Ann Lee".
            data.put("name", firstNameEdit.getText().toString().trim() + " " + lastNameEdit.getText().toString().trim());
            RequestParams.putText(firstNameEdit, data, "user_firstname");
            RequestParams.putText(lastNameEdit, data, "user_lastname");
            RequestParams.putText(phoneEdit, data, "phone_number");
            RequestParams.putText(descriptionEdit, data, "user_description");
            // Email and description are sent without any check, so either may be empty.
            RequestParams.putText(emailEdit, data, "email");
            // Both branches post to the same endpoint with the same data; the upload also sends
            // the file at photoPath.
            if (uploadWithPhoto)
                updateRequestId = apiClient.upload(this, "/api/user_update_details", data, photoPath, null);
            else
                updateRequestId = apiClient.request(this, "/api/user_update_details", data);

        } else if (view.getId() == R.id.lblEditPhoto || view.getId() == R.id.rlUserPhoto) {
            // The picker is limited to images and carries the prompt and permission texts that the
            // file-picker library shows.
            Intent intent = new FilePicker.Builder(this)
                    .pickMediaBuild(new PickMediaConfig(
                            R.mipmap.ic_launcher_round,
                            getString(R.string.alert_choose_profile_picture),
                            false,
                            null,
                            PickMediaType.ImageOnly,
                            null,
                            null,
                            getString(R.string.alert_photos_videos_access),
                            getString(R.string.alert_photos_videos_settings)
                    ));
            pickerLauncher.launch(intent);
        }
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
