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

public final class NotificationClickListener implements OnRecyclerItemClickListener, SwipeRefreshLayout.OnRefreshListener {
    public NotificationClickListener(ParentNotificationFragment notificationFragment) {
        this.fragment = notificationFragment;
    }

    public final ParentNotificationFragment fragment;

    @Override
    public final void onRefresh() {
        this.fragment.page = 1;
        this.fragment.swipeRefresh.setRefreshing(true);
        this.fragment.loadNotifications();
    }

    @Override
    public final void onClick(View v, int position, Object model) {
        if (v.getId() == R.id.llNotificationMain) {
            try {
                NotificationDetailModel nimg = (NotificationDetailModel) model;
                Integer pimgUploadId = nimg.getNotificationStatus();
                if (pimgUploadId == 0) {
                    fragment.selectedPosition = position;
                    ParentNotificationFragment.updateNotificationStatus(this.fragment, nimg.getNotificationId());
                    if (fragment.notifications != null && !fragment.notifications.isEmpty() && fragment.selectedPosition != -1) {
                        if (((NotificationDetailModel) fragment.notifications.get(fragment.selectedPosition)).getNotificationStatus() == 0) {
                            ((NotificationDetailModel) fragment.notifications.get(fragment.selectedPosition)).setNotificationStatus(1);
                        }
                        fragment.adapter.notifyDataSetChanged();
                    }
                }
                if (nimg.getNotificationType().equalsIgnoreCase("1")) {
                    Intent intent = new Intent(fragment.getActivity(), MessagesDetailActivity.class);
                    intent.putExtra("extra_user_id", nimg.getSenderId() + "");
                    intent.putExtra("extra_user_name", nimg.getSenderFullName());
                    intent.putExtra("extra_user_type", nimg.getSenderType());
                    fragment.startActivity(intent);
                } else if (nimg.getNotificationType().equalsIgnoreCase("2")) {
                    if (nimg.getStoryType() != null) {
                        if (nimg.getStoryType().equalsIgnoreCase(String.valueOf(2))) {
                            Intent intent = new Intent(fragment.getActivity(), EventsCalendarActivity.class);
                            fragment.startActivity(intent);
                        } else {
                            Integer morderModel = 1;
                            if (nimg.getStoryType().equalsIgnoreCase("1")) {
                                morderModel = Integer.valueOf(nimg.getStoryType());
                            } else if (nimg.getStoryType().equalsIgnoreCase("3")) {
                                morderModel = Integer.valueOf(nimg.getStoryType());
                            } else if (nimg.getStoryType().equalsIgnoreCase("4")) {
                                morderModel = Integer.valueOf(nimg.getStoryType());
                            } else if (nimg.getStoryType().equalsIgnoreCase("5")) {
                                morderModel = Integer.valueOf(nimg.getStoryType());
                            }
                            ParentHomeActivity activity = (ParentHomeActivity) fragment.getActivity();
                            if (activity.tabLayout != null) {
                                if (activity.tabLayout.getSelectedTabPosition() != 0) {
                                    activity.storyType = morderModel;
                                    activity.tabLayout.getTabAt(0).select();
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
