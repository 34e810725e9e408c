package app.model;

import android.app.Activity;
import android.content.DialogInterface;

import au.com.calleria.littlegrasshoppers.activity.parent.ParentEditProfileActivity;

public final class ProfileDialogClickListener implements DialogInterface.OnClickListener {

    public final int action;
    public final ParentEditProfileActivity activity;

    public ProfileDialogClickListener(ParentEditProfileActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (action) {
            case 0:
                // positive button closes the screen with an OK result, negative only dismisses
                switch (i) {
                    case -2:
                        dialogInterface.dismiss();
                        break;
                    case -1:
                        dialogInterface.dismiss();
                        activity.setResult(Activity.RESULT_OK);
                        activity.finish();
                        break;
                }
                break;
            default:
                dialogInterface.dismiss();
                ParentEditProfileActivity.setFormEnabled(activity, false);
                break;
        }
    }
}
