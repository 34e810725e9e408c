/*
 * Reacts to the staff home screen's dialog buttons, with behaviour chosen by type. Type 1 sends a
 * logout request to the server when the positive button is pressed. Every other type dismisses the
 * dialog and logs out locally through StaffHomeActivity.logout, whichever button was pressed.
 */
package activity.listeners;

import android.content.DialogInterface;

import au.com.calleria.littlegrasshoppers.activity.staff.StaffHomeActivity;

import network.ApiClient;

import java.util.HashMap;

public final class StaffHomeDialogListener implements DialogInterface.OnClickListener  {
    public final int type;
    public final StaffHomeActivity activity;

    public StaffHomeDialogListener(StaffHomeActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (type) {
            case 0:
                dialogInterface.dismiss();

                StaffHomeActivity.logout(activity);
                break;
            case 1:
                // The negative button only dismisses the dialog. A button that is neither negative
                // nor positive does nothing at all.
                if (which != DialogInterface.BUTTON_NEGATIVE) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        dialogInterface.dismiss();
                        HashMap<String, Object> params = new HashMap<>();
                        // Missing session values are sent as empty strings.
                        params.put("user_id", activity.session.getString("user_id", ""));
                        params.put("user_token", activity.session.getString("user_token", ""));
                        ApiClient apiClient = activity.requestManager;
                        apiClient.showLoader = true;
                        // The request id returned by request is stored in pendingRequestId. No
                        // local logout happens in this branch.
                        activity.pendingRequestId = apiClient.request(activity, "/api/user_logout", params);
                        break;
                    }
                }else {
                    dialogInterface.dismiss();
                    break;
                }
                break;
            default:

                dialogInterface.dismiss();
                StaffHomeActivity.logout(activity);
        }
    }
}
