/*
 * Routes calendar-view callbacks to EventsCalendarActivity. Day taps are ignored, and each arrow
 * button schedules a MonthShiftTask 300 ms later to move the activity's month.
 */
package app.model;

import android.os.Handler;

import au.com.calleria.littlegrasshoppers.activity.parent.EventsCalendarActivity;
import au.com.calleria.littlegrasshoppers.view.RobotoCalendarView;

import java.util.Date;

public final class EventsCalendarListener implements RobotoCalendarView.RobotoCalendarListener {

    public final EventsCalendarActivity activity;

    public EventsCalendarListener(EventsCalendarActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDayClick(Date date) {}

    @Override
    public final void onDayLongClick(Date date) {}

    @Override
    public final void onLeftButtonClick() {
        // Direction 1 steps back one month, and the Handler posts the task to the calling thread's
        // looper.
        new Handler().postDelayed(new MonthShiftTask(this, 1), 300L);
    }

    @Override
    public final void onRightButtonClick() {
        // Direction 0 steps forward one month.
        new Handler().postDelayed(new MonthShiftTask(this, 0), 300L);
    }
}
