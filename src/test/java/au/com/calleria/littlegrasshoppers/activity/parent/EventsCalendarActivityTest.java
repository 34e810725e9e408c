/*
 * Checks the events calendar for a parent and for a staff user, and checks its month arrows.
 * markers walks the calendar's week rows to find a day's cell and reports which of its dots are
 * visible. allMarkers joins the results for days 3, 10, 15, 21 and 25, so a string such as "1234"
 * lists the event types shown across those days.
 */
package au.com.calleria.littlegrasshoppers.activity.parent;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calleria.grasshoppers.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import au.com.calleria.littlegrasshoppers.view.RobotoCalendarView;
import testsupport.AppTest;

public class EventsCalendarActivityTest extends AppTest {

    /**
     * Logs in before the activity is built, so its setup sees that user's stored session.
     */
    private static EventsCalendarActivity open(String email, String password) {
        login(email, password);
        return Robolectric.buildActivity(EventsCalendarActivity.class).setup().get();
    }

    /** The event types (1-5) whose markers show on a day of the displayed month. */
    private static String markers(RobotoCalendarView calendar, int day) {
        StringBuilder types = new StringBuilder();
        // Rows below index 2 are not week rows; child 0 is the header that holds the month arrows.
        for (int week = 2; week < calendar.getChildCount(); week++) {
            LinearLayout line = (LinearLayout) calendar.getChildAt(week);
            for (int col = 0; col < 7; col++) {
                LinearLayout cell = (LinearLayout) line.getChildAt(col);
                // A cell's first child is its day-number text and its second child is the row of
                // dots; the day is compared as text, so 3 matches "3".
                if (((TextView) cell.getChildAt(0)).getText().toString().equals("" + day)) {
                    LinearLayout dots = (LinearLayout) cell.getChildAt(1);
                    for (int i = 0; i < dots.getChildCount(); i++) {
                        if (dots.getChildAt(i).getVisibility() == View.VISIBLE) {
                            // Dot i stands for event type i + 1, so visible dots 0 and 2 give
                            // "13".
                            types.append(i + 1);
                        }
                    }
                }
            }
        }
        return types.toString();
    }

    private static String allMarkers(EventsCalendarActivity activity) {
        return markers(activity.calendarView, 3) + markers(activity.calendarView, 10) + markers(activity.calendarView, 15)
                + markers(activity.calendarView, 21) + markers(activity.calendarView, 25);
    }

    @Test
    public void parentSeesTheMonthsEventsWithoutStaffEvents() {
        EventsCalendarActivity activity = open("parent@example.com", "parent123");
        // await polls until the asynchronous request fills events; the parent's four events show
        // markers of types 1 to 4.
        await(() -> activity.events.size() == 4);
        assertEquals("1234", allMarkers(activity));
        // A parent gets neither the staff-event section nor any type-5 marker.
        assertEquals(View.GONE, activity.staffEventLayout.getVisibility());
        assertEquals(View.VISIBLE, activity.eventListView.getVisibility());
        // Idling lets the RecyclerView lay out its rows so that position 0 has a view holder.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View first = activity.eventListView.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Mia's birthday", ((TextView) first.findViewById(R.id.tvEventTitle)).getText().toString());
        assertEquals("Cupcakes in the Possums room.", ((TextView) first.findViewById(R.id.tvEventDescription)).getText().toString());
    }

    @Test
    public void staffSeeStaffEventsToo() {
        EventsCalendarActivity activity = open("staff3@example.com", "staff123");
        // Staff also get the type-5 event, so the count rises to five and the markers read
        // "12345".
        await(() -> activity.events.size() == 5);
        assertEquals("12345", allMarkers(activity));
        assertEquals(View.VISIBLE, activity.staffEventLayout.getVisibility());
    }

    @Test
    public void monthArrowsLoadTheNextAndPreviousMonth() {
        EventsCalendarActivity activity = open("parent@example.com", "parent123");
        await(() -> activity.events.size() == 4);
        RobotoCalendarView calendar = activity.calendarView;
        LinearLayout header = (LinearLayout) calendar.getChildAt(0);

        // Header child 2 is the next-month arrow and child 0 the previous one; idling 300 ms lets
        // the month change run before the new events are awaited.
        header.getChildAt(2).performClick();   // next month: no events
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        await(() -> activity.events.isEmpty());
        // An empty month swaps the list for the no-data label and clears every marker.
        assertEquals(View.VISIBLE, activity.noDataLabel.getVisibility());
        assertEquals(View.GONE, activity.eventListView.getVisibility());
        assertEquals("", allMarkers(activity));

        header.getChildAt(0).performClick();   // back to this month
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        await(() -> activity.events.size() == 4);
        assertEquals(View.GONE, activity.noDataLabel.getVisibility());
        // Going back reloads this month's events rather than keeping the empty list, so the same
        // four markers return.
        assertEquals("1234", allMarkers(activity));
    }
}
