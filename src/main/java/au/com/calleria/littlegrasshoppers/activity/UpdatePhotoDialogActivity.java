/*
 * Asks the parent to add a profile photo with two buttons that share one click handler. Add photo
 * opens ParentEditProfileActivity, later does nothing more, and either way this screen closes.
 */
package au.com.calleria.littlegrasshoppers.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import au.com.calleria.littlegrasshoppers.activity.parent.ParentEditProfileActivity;

import base.BaseActivity;

import com.calleria.grasshoppers.R;

public class UpdatePhotoDialogActivity extends BaseActivity implements View.OnClickListener {

    public Button laterButton, addPhotoButton;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_photo_dialog);
        laterButton = findViewById(R.id.btnLater);
        addPhotoButton = findViewById(R.id.btnAddPhoto);
        laterButton.setOnClickListener(this);
        addPhotoButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnAddPhoto) {
            // The profile screen has the photo pick and upload
            startActivity(new Intent(this, ParentEditProfileActivity.class));
        }
        // Runs for both buttons, so this prompt leaves the back stack once the profile screen has
        // been started.
        finish();
    }
}
