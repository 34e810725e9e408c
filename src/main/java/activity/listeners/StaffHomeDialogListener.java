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
    public final void onClick(DialogInterface dialogInterface, int i) {
        StaffHomeActivity staffHomeActivity;
        switch (type) {
            case 0:
                dialogInterface.dismiss();

                StaffHomeActivity.logout(activity);
                break;
            case 1:
                staffHomeActivity = activity;
                // -2 is the negative button, -1 the positive one
                if (i != -2) {
                    if (i == -1) {
                        dialogInterface.dismiss();
                        int i2 = StaffHomeActivity.DEFAULT_MENU_ID;
                        HashMap hashMap = new HashMap();
                        hashMap.put("user_id", staffHomeActivity.session.getString("user_id", ""));
                        hashMap.put("user_token", staffHomeActivity.session.getString("user_token", ""));
                        ApiClient apiClient = staffHomeActivity.requestManager;
                        apiClient.showLoader = true;
                        staffHomeActivity.pendingRequestId = apiClient.request(staffHomeActivity, "/api/user_logout", hashMap);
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
