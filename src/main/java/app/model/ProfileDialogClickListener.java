/*
 * Handles button clicks on a dialog shown by ParentEditProfileActivity, and the action code given
 * at construction picks the behaviour. Action 0 treats the dialog as a confirmation to leave the
 * screen. Every other action dismisses the dialog and passes false to setFormEnabled.
 */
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
    public final void onClick(DialogInterface dialogInterface, int which) {
        // The action field is final, so a given listener instance takes the same outer branch for
        // every button it handles.
        switch (action) {
            case 0:
                // positive button closes the screen with an OK result, negative only dismisses
                switch (which) {
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialogInterface.dismiss();
                        break;
                    case DialogInterface.BUTTON_POSITIVE:
                        dialogInterface.dismiss();
                        activity.setResult(Activity.RESULT_OK);
                        activity.finish();
                        break;
                }
                // The inner switch has no default, so any other button, such as the neutral one,
                // does nothing here and does not dismiss the dialog.
                break;
            // Here the which value is ignored, so every button of the dialog leads to the same two
            // calls.
            default:
                dialogInterface.dismiss();
                ParentEditProfileActivity.setFormEnabled(activity, false);
                break;
        }
    }
}
