/*
 * Parent settings screen: it shows the stored user's name and photo and routes four rows to
 * profile editing, password change, help and a logout confirmation. Profile data come from the
 * JSON string stored under "user_details" in the session preferences and are parsed with Gson in
 * loadProfile, which runs when the view is created and again when a screen started with request
 * code 1002 returns RESULT_OK.
 */
package app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.calleria.littlegrasshoppers.utils.CommonUtils;

import au.com.calleria.littlegrasshoppers.activity.ChangePasswordActivity;
import au.com.calleria.littlegrasshoppers.activity.parent.HelpActivity;
import au.com.calleria.littlegrasshoppers.activity.parent.ParentEditProfileActivity;
import au.com.calleria.littlegrasshoppers.model.UserModel;
import de.hdodenhof.circleimageview.CircleImageView;

import com.google.gson.Gson;
import com.calleria.grasshoppers.R;

import dialog.AlertDialogBuilder;
import app.listeners.ActionDialogListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import base.BaseFragment;
import session.PrefsStore;
import session.SessionManager;

public class ParentSettingsFragment extends BaseFragment implements View.OnClickListener {
    public PrefsStore prefs = null;
    public LinearLayout helpButton, changePasswordButton, editProfileButton, logoutButton;
    public TextView nameLabel;
    public CircleImageView avatar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_parent_settings, container, false);
        // Must be set before loadProfile runs, because loadProfile reads "user_details" from it.
        prefs = SessionManager.getInstance(getActivity()).prefs;
        helpButton = view.findViewById(R.id.llHelp);
        changePasswordButton = view.findViewById(R.id.llChangePassword);
        editProfileButton = view.findViewById(R.id.llViewProfile);
        logoutButton = view.findViewById(R.id.llLogout);
        nameLabel = view.findViewById(R.id.tvUserDetailName);
        avatar = view.findViewById(R.id.ivUserDetailPhoto);
        editProfileButton.setOnClickListener(this);
        changePasswordButton.setOnClickListener(this);
        helpButton.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
        loadProfile();

        return view;
    }

    /**
     * If "user_details" is missing, Gson parses the empty default to null, the first getter
     * throws, and the catch leaves the name and photo as the layout defaults.
     */
    public void loadProfile() {
        try {
            UserModel model = new Gson().fromJson(prefs.getString("user_details", ""), UserModel.class);

            // An empty name leaves the label's existing text in place rather than blanking it.
            if (!CommonUtils.isEmpty(model.getUserFullName())) {
                nameLabel.setText(model.getUserFullName());
            }

            // Glide loads the stored photo into the circular image view, showing the placeholder
            // while loading and again if loading fails.
            RequestBuilder builder = Glide.with(this).load(model.getUserPhoto());
            builder.apply(new RequestOptions()
                    .placeholder(R.drawable.image_placeholder)
                    .error(R.drawable.image_placeholder)
                    );
            builder.into(avatar);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The profile and password screens both use request code 1002, so a successful return from
        // either one reloads the profile.
        if (requestCode == 1002 && resultCode == Activity.RESULT_OK) {
            loadProfile();
        }
    }

    @Override
    public void onClick(View v) {
        // All four rows share this listener, and the clicked view's id chooses the action.
        if (v.getId() == R.id.llViewProfile) {
            Intent intent = new Intent(getActivity(), ParentEditProfileActivity.class);
            startActivityForResult(intent, 1002);
        } else if (v.getId() == R.id.llChangePassword) {
            Intent intent = new Intent(getActivity(), ChangePasswordActivity.class);
            startActivityForResult(intent, 1002);
        } else if (v.getId() == R.id.llHelp) {
            Intent intent = new Intent(getActivity(), HelpActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.llLogout) {
            // Logout does not happen here; the yes/no dialog hands the user's choice to an
            // ActionDialogListener built with this fragment and 15.
            new AlertDialogBuilder(getActivity(), getString(R.string.alert_title_text_logout), getString(R.string.alert_yes), getString(R.string.alert_no), new ActionDialogListener(this, 15), 0);
        }
    }
}
