/*
 * Acts as the events calendar screen's back-navigation and list-click listener: it passes back
 * presses straight to EventsCalendarActivity and ignores item clicks.
 */
package app.model;

import android.view.View;

import au.com.calleria.littlegrasshoppers.activity.parent.EventsCalendarActivity;
import au.com.calleria.littlegrasshoppers.listener.OnRecyclerItemClickListener;

import base.BackNavigationListener;

public final class EventsCalendarNavListener implements OnRecyclerItemClickListener, BackNavigationListener {

    public final EventsCalendarActivity activity;

    public EventsCalendarNavListener(EventsCalendarActivity activity) {
        this.activity = activity;
    }

    /**
     * Item clicks do nothing here, whatever the position or model.
     */
    @Override
    public final void onClick(View view, int position, Object model) {}

    @Override
    public final void onBackPressed() {
        activity.onBackPressed();
    }
}
