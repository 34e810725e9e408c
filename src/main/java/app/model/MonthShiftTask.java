/*
 * Moves EventsCalendarActivity's calendar by one month and then reloads its events, in the
 * direction chosen at construction. EventsCalendarListener posts it after an arrow press.
 */
package app.model;

import java.util.Calendar;

public final class MonthShiftTask implements Runnable {

    public final int direction;
    public final EventsCalendarListener listener;

    public MonthShiftTask(EventsCalendarListener listener, int direction) {
        this.direction = direction;
        this.listener = listener;
    }

    @Override
    public final void run() {
        // 0 moves the calendar one month forward, any other value one month back
        switch (direction) {
            case 0:
                // Calendar.add rolls the year over as well, so December plus one month gives
                // January of the next year.
                listener.activity.calendar.add(Calendar.MONTH, 1);
                listener.activity.loadEvents();
                break;
            default:
                listener.activity.calendar.add(Calendar.MONTH, -1);
                listener.activity.loadEvents();
                break;
        }
    }
}
