/*
 * Routes a dialog button tap to one of seventeen actions chosen by the action code given at
 * construction, each acting on the target object passed with it. Codes 0 and 16 sign out locally:
 * they clear notifications and stored preferences and restart at the login screen. Codes 2 and 15
 * hand logout to the target, and code 14 asks the server to log out. Codes 4, 6 and 8 send delete
 * requests built from stored credentials. Most other codes close or back out of a screen, often
 * with RESULT_OK, while code 12 opens a contact picker. Confirm-style codes act only on the
 * positive button and just dismiss on the negative one.
 */
package app.listeners;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import au.com.calleria.littlegrasshoppers.activity.ChangePasswordActivity;
import au.com.calleria.littlegrasshoppers.activity.ForgotPasswordActivity;
import au.com.calleria.littlegrasshoppers.activity.LoginActivity;
import au.com.calleria.littlegrasshoppers.activity.parent.ParentHomeActivity;
import au.com.calleria.littlegrasshoppers.activity.staff.AddPostActivity;
import au.com.calleria.littlegrasshoppers.activity.staff.EditCommDiaryActivity;
import au.com.calleria.littlegrasshoppers.activity.staff.EditLearningStoryActivity;
import au.com.calleria.littlegrasshoppers.activity.staff.EditPostActivity;
import au.com.calleria.littlegrasshoppers.activity.staff.LearningStoryActivity;
import au.com.calleria.littlegrasshoppers.activity.staff.SelectParentListActivity;
import au.com.calleria.littlegrasshoppers.activity.staff.SelectStaffListActivity;
import au.com.calleria.littlegrasshoppers.activity.staff.StaffConversationListActivity;
import au.com.calleria.littlegrasshoppers.activity.staff.StaffEditProfileActivity;
import au.com.calleria.littlegrasshoppers.activity.staff.StaffViewProfile;

import java.util.HashMap;

import api.ContextHolder;
import app.fragment.ParentSettingsFragment;
import activity.listeners.EditCommDiaryListener;
import activity.listeners.EditLearningStoryListener;
import activity.listeners.EditPostListener;
import app.model.HomeNavigationTask;
import session.PrefsStore;
import session.SessionManager;
import request.RequestParams;

public final class ActionDialogListener implements DialogInterface.OnClickListener {
  /**
   * Selects the switch branch in onClick; values outside 0..16 only dismiss the dialog.
   */
  public final int action;
  /**
   * Its runtime type must match the action, because every branch but the default casts it. A
   * mismatched pair throws ClassCastException when that branch runs, not when the listener is
   * built, except that code 15 catches and prints it.
   */
  public final Object target;

  public ActionDialogListener(Object target, int action) {
    this.action = action;
    this.target = target;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    // For example, action 4 with a positive tap dismisses the dialog and posts
    // /api/delete_communication_diary. The same listener dismisses only on a negative tap, and
    // does nothing on a neutral tap.
    switch (action) {
      case 0:
        // cancelAll removes every notification this app has posted, so none outlive the signed-out
        // session.
        ChangePasswordActivity changeActivity = (ChangePasswordActivity) target;
        ((NotificationManager) changeActivity
                .getSystemService(Context.NOTIFICATION_SERVICE))
                .cancelAll();
        // Wipe the stored session before returning to the login screen
        PrefsStore store = SessionManager.getInstance(changeActivity).prefs;
        SharedPreferences.Editor editor = store.preferences.edit();
        editor.clear();
        // apply writes to disk asynchronously, but the in-memory preferences are already empty, so
        // the login screen started next sees no session.
        editor.apply();
        // NEW_TASK with CLEAR_TASK makes the login screen the root of a fresh task, so Back cannot
        // return to screens of the old session.
        changeActivity.startActivity(
                new Intent(changeActivity, LoginActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        changeActivity.finish();
        break;
      case 1:
        // Dismissing before backing out keeps the dialog from staying attached to a closing
        // activity.
        dialog.dismiss();
        ((ForgotPasswordActivity) target).onBackPressed();
        break;
      case 2:
        // A neutral or any other button matches neither test and is ignored here.
        if (which == DialogInterface.BUTTON_NEGATIVE) {
          dialog.dismiss();
        } else if (which == DialogInterface.BUTTON_POSITIVE) {
          dialog.dismiss();
          ((HomeNavigationTask) target).activity.logout();
        }
        break;
      case 3:
        dialog.dismiss();
        ((AddPostActivity) target).finish();
        break;
      case 4:
        if (which == DialogInterface.BUTTON_NEGATIVE) {
          dialog.dismiss();
        } else if (which == DialogInterface.BUTTON_POSITIVE) {
          dialog.dismiss();
          // The target is the edit listener, not the activity; the activity is reached through its
          // activity field and supplies prefs, the diary id and the API manager.
          EditCommDiaryActivity diaryActivity = ((EditCommDiaryListener) target).activity;
          HashMap params = new HashMap<>();
          // A missing user_id or user_token is sent as an empty string rather than left out of the
          // map.
          params.put("user_id", diaryActivity.prefs.getString("user_id", ""));
          params.put("user_token", diaryActivity.prefs.getString("user_token", ""));
          RequestParams.putPrefValue(diaryActivity.prefs, "childcare_id", 0, params, "childcare_id");
          RequestParams.putPrefValue(diaryActivity.prefs, "room_id", 0, params, "room_id");
          params.put("communication_diary_id", diaryActivity.diaryId);
          // The value returned by request is kept in reqUpdate on the activity.
          diaryActivity.reqUpdate = diaryActivity.apiManager.request(diaryActivity,
                  "/api/delete_communication_diary", params);
        }
        break;
      case 5:
        dialog.dismiss();
        EditCommDiaryActivity targetActivity = (EditCommDiaryActivity) target;
        // RESULT_OK is set before onBackPressed so the caller receives it when this screen closes.
        targetActivity.setResult(Activity.RESULT_OK);
        targetActivity.onBackPressed();
        break;
      case 6:
        if (which == DialogInterface.BUTTON_NEGATIVE) {
          dialog.dismiss();
        } else if (which == DialogInterface.BUTTON_POSITIVE) {
          dialog.dismiss();
          // Same delete flow as code 4, reaching the learning-story screen through its listener.
          // It sends the story id under learning_story_id and stores the returned value in
          // deleteRequestCode.
          EditLearningStoryActivity storyActivity = ((EditLearningStoryListener) target).activity;
          HashMap params = new HashMap<>();
          params.put("user_id", storyActivity.prefs.getString("user_id", ""));
          params.put("user_token", storyActivity.prefs.getString("user_token", ""));
          RequestParams.putPrefValue(storyActivity.prefs, "childcare_id", 0, params, "childcare_id");
          RequestParams.putPrefValue(storyActivity.prefs, "room_id", 0, params, "room_id");
          params.put("learning_story_id", storyActivity.storyId);
          storyActivity.deleteRequestCode = storyActivity.api.request(storyActivity,
                  "/api/delete_learning_story", params);
        }
        break;
      case 7:
        dialog.dismiss();
        EditLearningStoryActivity editActivity = (EditLearningStoryActivity) target;
        editActivity.setResult(Activity.RESULT_OK);
        editActivity.onBackPressed();
        break;
      case 8:
        if (which == DialogInterface.BUTTON_NEGATIVE) {
          dialog.dismiss();
        } else if (which == DialogInterface.BUTTON_POSITIVE) {
          dialog.dismiss();
          EditPostActivity editPostActivity = ((EditPostListener) target).activity;
          HashMap params = new HashMap<>();
          params.put("user_id", editPostActivity.prefs.getString("user_id", ""));
          params.put("user_token", editPostActivity.prefs.getString("user_token", ""));
          RequestParams.putPrefValue(editPostActivity.prefs, "childcare_id", 0, params, "childcare_id");
          RequestParams.putPrefValue(editPostActivity.prefs, "room_id", 0, params, "room_id");
          // The id comes from the loaded story object, so story must be set before this dialog is
          // shown or this line throws NullPointerException.
          params.put("story_id", editPostActivity.story.getStoryId());
          editPostActivity.deleteRequestId = editPostActivity.apiClient.request(editPostActivity,
                  "/api/delete_story", params);
        }
        break;
      case 9:
        dialog.dismiss();
        EditPostActivity postActivity = (EditPostActivity) target;
        postActivity.setResult(Activity.RESULT_OK);
        postActivity.onBackPressed();
        break;
      case 10:
        if (which == DialogInterface.BUTTON_NEGATIVE) {
          dialog.dismiss();
        } else if (which == DialogInterface.BUTTON_POSITIVE) {
          // finishAffinity closes this activity and every activity below it in the task that
          // shares its affinity.
          dialog.dismiss();
          ((LearningStoryActivity) target).finishAffinity();
        }
        break;
      case 11:
        dialog.dismiss();
        SelectParentListActivity selectActivity = (SelectParentListActivity) target;
        selectActivity.setResult(Activity.RESULT_OK);
        selectActivity.finish();
        break;
      case 12:
        // Both buttons start a picker for result with request code 1003, so the result arrives
        // under the same code whichever list was chosen.
        StaffConversationListActivity conversationActivity = (StaffConversationListActivity) target;
        if (which == DialogInterface.BUTTON_NEGATIVE) {
          conversationActivity.startActivityForResult(new Intent(conversationActivity,
                  SelectStaffListActivity.class)
                  .putExtra("intent_is_by", 4), 1003);
        } else if (which == DialogInterface.BUTTON_POSITIVE) {
          conversationActivity.startActivityForResult(new Intent(conversationActivity,
                  SelectParentListActivity.class)
                  .putExtra("intent_is_from", 2), 1003);
        }
        break;
      case 13:
        dialog.dismiss();
        StaffEditProfileActivity profileActivity = (StaffEditProfileActivity) target;
        profileActivity.setResult(Activity.RESULT_OK);
        profileActivity.finish();
        break;
      case 14:
        if (which == DialogInterface.BUTTON_NEGATIVE) {
          dialog.dismiss();
        } else if (which == DialogInterface.BUTTON_POSITIVE) {
          dialog.dismiss();
          // Unlike the local sign-out in codes 0 and 16, this asks the server to end the session.
          // showLoader is set first so it is in effect when the request is issued.
          StaffViewProfile profile = (StaffViewProfile) target;
          HashMap params = new HashMap<>();
          params.put("user_id", profile.prefs.getString("user_id", ""));
          params.put("user_token", profile.prefs.getString("user_token", ""));
          profile.apiClient.showLoader = true;
          profile.pendingRequestId = profile.apiClient.request(profile, "/api/user_logout", params);
        }
        break;
      case 15:
        if (which == DialogInterface.BUTTON_NEGATIVE) {
          dialog.dismiss();
        } else if (which == DialogInterface.BUTTON_POSITIVE) {
          dialog.dismiss();
          // Any exception is printed and swallowed. Examples are a fragment whose getActivity
          // returns null, or a host that is not a ParentHomeActivity.
          try {
            ((ParentHomeActivity) ((ParentSettingsFragment) target).getActivity()).logout();
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
        break;
      case 16:
        // Same local sign-out as code 0, but driven by a plain Context, so there is no activity to
        // finish. FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a non-activity
        // context.
        Context ctx = ((ContextHolder) target).context;
        ((NotificationManager) ctx
                .getSystemService(Context.NOTIFICATION_SERVICE))
                .cancelAll();
        // Wipe the stored session before returning to the login screen
        PrefsStore sessionStore = SessionManager.getInstance(ctx).prefs;
        SharedPreferences.Editor sessionEditor = sessionStore.preferences.edit();
        sessionEditor.clear();
        sessionEditor.apply();
        ctx.startActivity(
                new Intent(ctx, LoginActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        break;
      default:
        dialog.dismiss();
        break;
    }
  }
}
