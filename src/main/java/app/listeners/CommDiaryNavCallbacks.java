/*
 * Routes the diary detail screen's action and back events back to that activity. The action opens
 * the edit screen for the diary currently shown, and back defers to the activity's own back
 * handling.
 */
package app.listeners;

import android.content.Intent;

import au.com.calleria.littlegrasshoppers.activity.CommDiaryDetailActivity;
import au.com.calleria.littlegrasshoppers.activity.staff.EditCommDiaryActivity;
import base.BackActionListener;
import base.BackNavigationListener;

public final class CommDiaryNavCallbacks implements BackNavigationListener, BackActionListener {
  public final CommDiaryDetailActivity activity;

  public CommDiaryNavCallbacks(CommDiaryDetailActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onActionClick() {
    // The diary id is sent as a string built by concatenation, and request code 1004 lets the
    // activity recognise this result when the edit screen returns.
    activity.startActivityForResult(
            new Intent(activity, EditCommDiaryActivity.class)
                    .putExtra("comm_diary_id", "" + activity.diaryId),
            1004);
  }

  @Override
  public final void onBackPressed() {
    activity.onBackPressed();
  }
}
