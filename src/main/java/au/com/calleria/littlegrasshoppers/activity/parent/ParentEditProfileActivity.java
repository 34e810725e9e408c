/*
 * Shows the parent's own profile and sends edits to it. onCreate asks for the user's details and
 * keeps the request id; onResponse matches each reply against that id or the update id. A
 * successful reply is cached as encoded JSON under user_details, and the profile reply also fills
 * the form through showUser. setFormEnabled switches the form between view and edit mode, and
 * onBackPressed reads the first-name field's enabled state to decide whether to ask before
 * leaving. The update button checks the names and phone, builds the request map, and sends either
 * a plain request or an upload with a file.
 */
package au.com.calleria.littlegrasshoppers.activity.parent;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import au.com.calleria.littlegrasshoppers.utils.CommonUtils;

import au.com.calleria.littlegrasshoppers.model.LoginModel;
import au.com.calleria.littlegrasshoppers.model.UserModel;
import de.hdodenhof.circleimageview.CircleImageView;

import base.BaseActivity;

import app.model.ProfileDialogClickListener;
import app.model.ProfilePhotoListener;

import com.google.gson.Gson;
import com.calleria.grasshoppers.R;
import com.nareshchocha.filepickerlibrary.models.PickMediaConfig;
import com.nareshchocha.filepickerlibrary.models.PickMediaType;
import com.nareshchocha.filepickerlibrary.ui.FilePicker;

import androidx.activity.result.contract.ActivityResultContracts;

import dialog.AlertDialogBuilder;

import request.RequestParams;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import java.util.HashMap;

import logging.LogUtils;

import network.ApiCallback;
import network.ApiClient;

import session.PrefsStore;
import session.SessionManager;

public class ParentEditProfileActivity extends BaseActivity implements View.OnClickListener, ApiCallback {

    public TextView userNameLabel, editPhotoLabel;
    public CircleImageView userPhoto;
    public RelativeLayout userPhotoLayout;
    public LinearLayout updateProfileLayout;
    public Button updateButton;
    public EditText firstNameEdit, lastNameEdit, phoneEdit, emailEdit, address1Edit, address2Edit,
            stateEdit, countryEdit, postcodeEdit;
    public RadioButton maleRadio, femaleRadio;
    public RadioGroup genderGroup;
    public ApiClient apiClient;
    /**
     * When true, the update is sent through apiClient.upload together with the file at
     * uploadFilePath, instead of as a plain request.
     */
    public boolean useUpload;
    public String uploadFilePath;
    public PrefsStore prefs = null;
    /**
     * The two ids start at different values. onResponse tests the profile id first, so a reply
     * that matches it never reaches the update branch.
     */
    public int profileRequestId = -1;
    public int updateRequestId = -2;
    public final ProfilePhotoListener editActionListener = new ProfilePhotoListener(this);
    /**
     * Registered as a field initializer because AndroidX requires registerForActivityResult to be
     * called before the activity reaches STARTED; registering later, for example in onClick,
     * throws.
     */
    public final ActivityResultLauncher<Intent> pickerLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), new ProfilePhotoListener(this));

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parent_edit_profile);
        prefs = SessionManager.getInstance(this).prefs;
        apiClient = ApiClient.getInstance();
        setupToolbar(getString(R.string.title_profile), true, true);
        setBackNavigation(true, new ProfilePhotoListener(this));
        // The edit icon uses the shared editActionListener field so that setFormEnabled can put
        // the same instance back when it leaves edit mode.
        setToolbarIcon(ContextCompat.getDrawable(this, android.R.drawable.ic_menu_edit), editActionListener);
        userNameLabel = findViewById(R.id.tvUserDetailName);
        editPhotoLabel = findViewById(R.id.lblEditPhoto);
        userPhotoLayout = findViewById(R.id.rlUserPhoto);
        updateProfileLayout = findViewById(R.id.llUpdateProfile);
        genderGroup = findViewById(R.id.rgGender);
        femaleRadio = findViewById(R.id.rbFemale);
        maleRadio = findViewById(R.id.rbMale);
        postcodeEdit = findViewById(R.id.etUserPostcode);
        countryEdit = findViewById(R.id.etUserCountry);
        stateEdit = findViewById(R.id.etUserState);
        address2Edit = findViewById(R.id.etUserAddress2);
        address1Edit = findViewById(R.id.etUserAddress1);
        userPhoto = findViewById(R.id.ivUserDetailPhoto);
        updateButton = findViewById(R.id.btnUpdateProfile);
        firstNameEdit = findViewById(R.id.etUserFirstName);
        lastNameEdit = findViewById(R.id.etUserLastName);
        phoneEdit = findViewById(R.id.etUserPhone);
        emailEdit = findViewById(R.id.etUserEmail);
        updateButton.setOnClickListener(this);
        editPhotoLabel.setOnClickListener(this);
        userPhotoLayout.setOnClickListener(this);
        // The details request is sent once in each onCreate, and childcare_id falls back to 0 when
        // none is stored.
        HashMap data = new HashMap<>();
        data.put("user_id", prefs.getString("user_id", ""));
        data.put("user_token", prefs.getString("user_token", ""));
        data.put("user_requestid", prefs.getString("user_id", ""));
        data.put("childcare_id", prefs.getInt("childcare_id", 0));
        profileRequestId = apiClient.request(ParentEditProfileActivity.this, "/api/user_details", data);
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
                        SharedPreferences.Editor editor = prefs.preferences.edit();
                        // The whole user object is cached as encoded JSON and replaces any earlier
                        // user_details entry.
                        editor.putString("user_details", prefs.encode(new Gson().toJson(model.getData())));
                        editor.apply();
                        showUser(model.getData());
                        return;
                    } else {
                        message = model.getMessage();
                    }
                } else {
                    if (updateRequestId == requestId) {
                        LoginModel model = new Gson().fromJson(response, LoginModel.class);
                        if (model.getStatusCode() == 200) {
                            // The stored token is copied into the returned user before caching, so
                            // the cached user_details keeps the current session token whatever the
                            // update reply holds in that field.
                            model.getData().setUserToken(prefs.getString("user_token", ""));
                            SharedPreferences.Editor editor = prefs.preferences.edit();
                            editor.putString("user_details", prefs.encode(new Gson().toJson(model.getData())));
                            editor.apply();
                            // Success is reported in a dialog rather than a toast; its button goes
                            // to a ProfileDialogClickListener created with the value 1.
                            new AlertDialogBuilder(this, "", model.getMessage(),
                                    getString(R.string.alert_ok), new ProfileDialogClickListener(this, 1));
                            return;
                        } else {
                            message = model.getMessage();
                        }
                    } else {
                        return;
                    }
                }
            }
            // Only an empty response, or a non-200 status for one of the two known requests,
            // reaches this toast.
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

    /**
     * Fills the header and the form from a user model; the photo load is started on every call,
     * whatever the URL holds.
     */
    public final void showUser(UserModel model) {
        RequestBuilder request = Glide.with(ParentEditProfileActivity.this)
                .load(model.getUserPhoto());
        // The same placeholder drawable is used while the image loads and when the load fails.
        request.apply(new RequestOptions()
                .placeholder(R.drawable.image_placeholder)
                .error(R.drawable.image_placeholder)
                .fitCenter()
                .dontAnimate()
                .dontTransform());
        request.into(userPhoto);
        // Each field is written only when the server value is not empty, so an empty value leaves
        // whatever the view already shows.
        if (!CommonUtils.isEmpty(model.getUserFullName())) {
            userNameLabel.setText(model.getUserFullName());
        }
        if (!CommonUtils.isEmpty(model.getUserFirstname())) {
            firstNameEdit.setText(model.getUserFirstname());
        }
        if (!CommonUtils.isEmpty(model.getUserLastname())) {
            lastNameEdit.setText(model.getUserLastname());
        }
        if (!CommonUtils.isEmpty(model.getUserGender())) {
            // Any non-empty gender other than "male", in any letter case, selects female. For
            // example, "MALE" checks male and "other" checks female.
            if (model.getUserGender().equalsIgnoreCase("male"))
                genderGroup.check(R.id.rbMale);
            else
                genderGroup.check(R.id.rbFemale);
        }
        if (!CommonUtils.isEmpty(model.getUserEmail())) {
            emailEdit.setText(model.getUserEmail());
        }
        if (!CommonUtils.isEmpty(model.getUserPhoneNumber())) {
            phoneEdit.setText(model.getUserPhoneNumber());
        }
        if (!CommonUtils.isEmpty(model.getUserAddressLine1())) {
            address1Edit.setText(model.getUserAddressLine1());
        }
        if (!CommonUtils.isEmpty(model.getUserAddressLine2())) {
            address2Edit.setText(model.getUserAddressLine2());
        }
        if (!CommonUtils.isEmpty(model.getUserState())) {
            stateEdit.setText(model.getUserState());
        }
        if (!CommonUtils.isEmpty(model.getUserPostcode())) {
            postcodeEdit.setText(model.getUserPostcode());
        }
        if (!CommonUtils.isEmpty(model.getUserCountry())) {
            countryEdit.setText(model.getUserCountry());
        }
    }

    // Switches the profile form between view and edit mode
    public static void setFormEnabled(ParentEditProfileActivity activity, boolean isEnabled) {
        // Email is not in this list, so its enabled state is left unchanged. onBackPressed treats
        // firstNameEdit's enabled state as the edit-mode flag, so that field must stay in this
        // toggle.
        activity.genderGroup.setEnabled(isEnabled);
        activity.maleRadio.setEnabled(isEnabled);
        activity.femaleRadio.setEnabled(isEnabled);
        activity.firstNameEdit.setEnabled(isEnabled);
        activity.lastNameEdit.setEnabled(isEnabled);
        activity.phoneEdit.setEnabled(isEnabled);
        activity.address1Edit.setEnabled(isEnabled);
        activity.address2Edit.setEnabled(isEnabled);
        activity.stateEdit.setEnabled(isEnabled);
        activity.postcodeEdit.setEnabled(isEnabled);
        activity.countryEdit.setEnabled(isEnabled);
        if (isEnabled) {
            activity.editPhotoLabel.setVisibility(View.VISIBLE);
            activity.updateProfileLayout.setVisibility(View.VISIBLE);
            // Edit mode removes the toolbar edit icon; leaving edit mode puts it back with the
            // same editActionListener.
            activity.setToolbarIcon(null, null);
        } else {
            activity.editPhotoLabel.setVisibility(View.GONE);
            activity.updateProfileLayout.setVisibility(View.GONE);
            activity.setToolbarIcon(ContextCompat.getDrawable(activity, android.R.drawable.ic_menu_edit),
                    activity.editActionListener);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnUpdateProfile) {
            // The checks run in order and stop at the first failure. The failing field gets an
            // error, takes focus, and asks its parent to bring it into view.
            if (RequestParams.isEmpty(firstNameEdit)) {
                firstNameEdit.setError(getString(R.string.err_enter_first_name));
                firstNameEdit.requestFocus();
                firstNameEdit.getParent().requestChildFocus(firstNameEdit, firstNameEdit);
                return;
            }
            if (RequestParams.isEmpty(lastNameEdit)) {
                lastNameEdit.setError(getString(R.string.err_enter_last_name));
                lastNameEdit.requestFocus();
                lastNameEdit.getParent().requestChildFocus(lastNameEdit, lastNameEdit);
                return;
            }
            if (RequestParams.isEmpty(phoneEdit)) {
                phoneEdit.setError(getString(R.string.err_enter_mobile_number));
                phoneEdit.requestFocus();
                phoneEdit.getParent().requestChildFocus(phoneEdit, phoneEdit);
                return;
            }
            // After trimming, the phone must be an optional leading + followed by 4 to 12 digits.
            // "+61412345678" passes with 11 digits, "0412 345 678" fails on the spaces, and "123"
            // is too short.
            if (!phoneEdit.getText().toString().trim().matches("^(\\+)?[0-9]{4,12}$")) {
                phoneEdit.setError(getString(R.string.err_enter_valid_mobile_number));
                phoneEdit.requestFocus();
                phoneEdit.getParent().requestChildFocus(phoneEdit, phoneEdit);
                return;
            }

            HashMap data = new HashMap<>();
            data.put("user_id", prefs.getString("user_id", ""));
            data.put("user_token", prefs.getString("user_token", ""));
            // name joins the trimmed first and last names with one space; for example "Ann" and "
            // Lee " give "Ann Lee".
            data.put("name", firstNameEdit.getText().toString().trim() + " " + lastNameEdit.getText().toString().trim());
            RequestParams.putText(emailEdit, data, "email");
            RequestParams.putText(firstNameEdit, data, "user_firstname");
            RequestParams.putText(lastNameEdit, data, "user_lastname");
            RequestParams.putText(phoneEdit, data, "phone_number");
            RequestParams.putText(address1Edit, data, "address_line1");
            RequestParams.putText(address2Edit, data, "address_line2");
            RequestParams.putText(stateEdit, data, "state");
            RequestParams.putText(postcodeEdit, data, "postcode");
            RequestParams.putText(countryEdit, data, "country");
            // Gender is sent as the label text from resources. When no radio button is checked the
            // id is not rbMale, so the female label is sent.
            data.put("gender", getString(genderGroup.getCheckedRadioButtonId() == R.id.rbMale ? R.string.lbl_male : R.string.lbl_female));
            // The returned id replaces updateRequestId so that onResponse can recognise the update
            // reply; a second tap before that reply replaces the id again, and the earlier reply
            // is then dropped.
            if (useUpload)
                updateRequestId = apiClient.upload(ParentEditProfileActivity.this, "/api/user_update_details", data, uploadFilePath, null);
            else
                updateRequestId = apiClient.request(ParentEditProfileActivity.this, "/api/user_update_details", data);

        } else if (view.getId() == R.id.lblEditPhoto) {
            // The picker is limited to images. Its Intent is started through pickerLauncher, so
            // the result goes to the ProfilePhotoListener given at registration.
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
    public final void onBackPressed() {
        // An enabled first-name field means edit mode, so leaving first asks for confirmation
        // through a ProfileDialogClickListener created with 0; otherwise the activity returns
        // RESULT_OK and closes.
        if (firstNameEdit.isEnabled()) {
            new AlertDialogBuilder(this, getString(R.string.alert_back),
                    getString(R.string.alert_yes), getString(R.string.alert_no),
                    new ProfileDialogClickListener(this, 0), 0);
        } else {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Paired with unregister in onStop, so the activity stays registered only while it is
        // started.
        apiClient.register(this);
    }

    @Override
    public final void onStop() {
        super.onStop();
        apiClient.unregister(this);
    }
}
