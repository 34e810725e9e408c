package app.fragment;

import android.content.Intent;
import android.view.View;

import au.com.calleria.littlegrasshoppers.activity.parent.EventsCalendarActivity;
import au.com.calleria.littlegrasshoppers.activity.parent.MessagesDetailActivity;
import au.com.calleria.littlegrasshoppers.activity.parent.ParentHomeActivity;
import au.com.calleria.littlegrasshoppers.listener.OnRecyclerItemClickListener;
import au.com.calleria.littlegrasshoppers.model.NotificationDetailModel;

import com.calleria.grasshoppers.R;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Handles taps on notification rows and pull-to-refresh for the parent notification list.
 */
public final class NotificationClickListener implements OnRecyclerItemClickListener, SwipeRefreshLayout.OnRefreshListener {
    public NotificationClickListener(ParentNotificationFragment notificationFragment) {
        this.fragment = notificationFragment;
    }

    public final ParentNotificationFragment fragment;

    @Override
    public final void onRefresh() {
        // A refresh restarts paging at the first page before reloading.
        this.fragment.page = 1;
        this.fragment.swipeRefresh.setRefreshing(true);
        this.fragment.loadNotifications();
    }

    @Override
    public final void onClick(View v, int position, Object model) {
        if (v.getId() == R.id.llNotificationMain) {
            try {
                NotificationDetailModel notification = (NotificationDetailModel) model;
                Integer status = notification.getNotificationStatus();
                // Unboxing throws if the status is null; the catch below then drops the whole
                // click. A status of 0 is set to 1 locally right after the update call, so the row
                // redraws without a reload.
                if (status == 0) {
                    fragment.selectedPosition = position;
                    ParentNotificationFragment.updateNotificationStatus(this.fragment, notification.getNotificationId());
                    if (fragment.notifications != null && !fragment.notifications.isEmpty() && fragment.selectedPosition != -1) {
                        if (fragment.notifications.get(fragment.selectedPosition).getNotificationStatus() == 0) {
                            fragment.notifications.get(fragment.selectedPosition).setNotificationStatus(1);
                        }
                        fragment.adapter.notifyDataSetChanged();
                    }
                }
                // Type "1" opens the message thread with the sender, and type "2" routes by story
                // type. Any other type only updates the status.
                if (notification.getNotificationType().equalsIgnoreCase("1")) {
                    Intent intent = new Intent(fragment.getActivity(), MessagesDetailActivity.class);
                    // Appending "" passes the sender id as a String extra.
                    intent.putExtra("extra_user_id", notification.getSenderId() + "");
                    intent.putExtra("extra_user_name", notification.getSenderFullName());
                    intent.putExtra("extra_user_type", notification.getSenderType());
                    fragment.startActivity(intent);
                } else if (notification.getNotificationType().equalsIgnoreCase("2")) {
                    if (notification.getStoryType() != null) {
                        if (notification.getStoryType().equalsIgnoreCase("2")) {
                            Intent intent = new Intent(fragment.getActivity(), EventsCalendarActivity.class);
                            fragment.startActivity(intent);
                        } else {
                            // Story types "1", "3", "4" and "5" pass through unchanged. Any other
                            // value falls back to 1, except "2", which opens the calendar above.
                            Integer storyType = 1;
                            if (notification.getStoryType().equalsIgnoreCase("1")) {
                                storyType = Integer.valueOf(notification.getStoryType());
                            } else if (notification.getStoryType().equalsIgnoreCase("3")) {
                                storyType = Integer.valueOf(notification.getStoryType());
                            } else if (notification.getStoryType().equalsIgnoreCase("4")) {
                                storyType = Integer.valueOf(notification.getStoryType());
                            } else if (notification.getStoryType().equalsIgnoreCase("5")) {
                                storyType = Integer.valueOf(notification.getStoryType());
                            }
                            // The host activity must be a ParentHomeActivity; otherwise the
                            // ClassCastException is swallowed below.
                            ParentHomeActivity activity = (ParentHomeActivity) fragment.getActivity();
                            if (activity.tabLayout != null) {
                                // Only acts when another tab is showing. If tab 0 is already
                                // selected, the stored story type is left unchanged too.
                                if (activity.tabLayout.getSelectedTabPosition() != 0) {
                                    activity.storyType = storyType;
                                    activity.tabLayout.getTabAt(0).select();
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure here is printed and the tap does nothing more.
                e.printStackTrace();
            }
        }
    }
}
