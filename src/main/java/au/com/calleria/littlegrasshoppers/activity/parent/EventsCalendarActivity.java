/*
 * Shows one month of events as a marked calendar and as a list, fetched from the events_list
 * endpoint. onCreate builds the views, binds the adapter to the events list and calls loadEvents.
 * loadEvents sends the first and last day of the calendar's month and keeps the returned request
 * id. onResponse accepts only the reply carrying that id, refills events in place, filtered by the
 * stored user type, and then calls markEventDates to place one marker per event on the calendar.
 * The activity registers with the shared ApiClient in onStart and unregisters in onStop.
 */
package au.com.calleria.littlegrasshoppers.activity.parent;

import request.RequestParams;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.calleria.littlegrasshoppers.utils.CommonUtils;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.model.EventsCalendarListener;
import app.model.EventsCalendarNavListener;

import au.com.calleria.littlegrasshoppers.adapter.EventListAdapter;
import au.com.calleria.littlegrasshoppers.model.EventDetailModel;
import au.com.calleria.littlegrasshoppers.model.EventListModel;
import au.com.calleria.littlegrasshoppers.view.RobotoCalendarView;

import logging.LogUtils;

import com.google.gson.Gson;
import com.calleria.grasshoppers.R;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import base.BaseActivity;

import network.ApiCallback;
import network.ApiClient;

import session.PrefsStore;
import session.SessionManager;

import app.util.DateFormats;

public class EventsCalendarActivity extends BaseActivity implements ApiCallback {

    public RobotoCalendarView calendarView;
    public RecyclerView eventListView;
    public EventListAdapter eventListAdapter;

    /**
     * Month cursor for loadEvents; each call leaves its day set to the last day of the month, so
     * afterwards it no longer holds the current day.
     */
    public Calendar calendar;
    public TextView noDataLabel;
    public LinearLayout staffEventLayout;

    public PrefsStore prefs = null;
    public ApiClient requestManager;
    /**
     * Backing list handed to the adapter; it is cleared and refilled in place, never reassigned,
     * and every change to it is followed by notifyDataSetChanged.
     */
    public final ArrayList<EventDetailModel> events = new ArrayList<>();

    /**
     * Id of the latest events request, -1 until loadEvents runs; replies with any other id are
     * dropped in onResponse.
     */
    public int pendingRequestId = -1;
    /**
     * Bounds of the month last requested, both formatted with DateFormats.dateFormat.
     */
    public String startDate = "", endDate = "";

    public final EventsCalendarListener calendarListener = new EventsCalendarListener(this);
    public final EventsCalendarNavListener eventAdapterListener = new EventsCalendarNavListener(this);

    @Override
    public final void onError(int requestId, String errorMessage) {
        // Any failed request, whatever its id, empties the list and switches to the no-data label
        // before the message is shown.
        events.clear();
        eventListAdapter.notifyDataSetChanged();
        noDataLabel.setVisibility(View.VISIBLE);
        eventListView.setVisibility(View.GONE);
        CommonUtils.showToast(this, errorMessage);
    }

    @Override
    public final void onResponse(int requestId, String response) {
        try {
            // An empty body only shows a toast; the current list and labels are left as they were.
            if (CommonUtils.isEmpty(response)) {
                CommonUtils.showToast(this, getString(R.string.empty_response));
                return;
            }
            LogUtils.log(response);

            if (requestId == pendingRequestId) {
                EventListModel eventListModel = new Gson().fromJson(response, EventListModel.class);
                // A non-200 status falls to the else branch below, which empties the list the same
                // way an error does.
                if (eventListModel.getStatusCode() == 200) {
                    if (eventListModel.getData() == null || eventListModel.getData().isEmpty()) {
                        events.clear();
                        eventListAdapter.notifyDataSetChanged();
                        noDataLabel.setVisibility(View.VISIBLE);
                        eventListView.setVisibility(View.GONE);
                    } else {
                        events.clear();
                        // user_type falls back to 2 when unset, so a user with no stored type is
                        // filtered like type 2; a reply with event types 1, 5 and 3 keeps all
                        // three for type 3 but only 1 and 3 for type 2.
                        if(prefs.getInt("user_type", 2) != 2) {
                            events.addAll(eventListModel.getData());
                        }
                        else
                        {
                            // User type 2 does not get events of type 5
                            for (EventDetailModel event : eventListModel.getData()) {
                                if(event.getEvent_type() != 5) {
                                    events.add(event);
                                }
                            }
                        }
                        eventListAdapter.notifyDataSetChanged();
                        noDataLabel.setVisibility(View.GONE);
                        eventListView.setVisibility(View.VISIBLE);
                        // Markers are drawn only after events holds the filtered list, so type 5
                        // events dropped above never reach markEventDates.
                        markEventDates();
                    }
                } else {
                    events.clear();
                    eventListAdapter.notifyDataSetChanged();
                    noDataLabel.setVisibility(View.VISIBLE);
                    eventListView.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CommonUtils.showToast(this, getString(R.string.txt_server_is_not_responding));
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_events_calendar);

        prefs = SessionManager.getInstance(this).prefs;
        requestManager = ApiClient.getInstance();

        setupToolbar(getString(R.string.title_events), true, true);
        setBackNavigation(true, new EventsCalendarNavListener(this));

        calendar = Calendar.getInstance();

        noDataLabel = findViewById(R.id.lblNoData);
        eventListView = findViewById(R.id.rvEventList);
        staffEventLayout = findViewById(R.id.llStaffEvent);

        // The staff event layout is shown only for user types 1, 3 and 4; type 2, and a missing
        // type read as 2, hide it.
        if (prefs.getInt("user_type", 2) == 3 || prefs.getInt("user_type", 2) == 1 || prefs.getInt("user_type", 2) == 4) {
            staffEventLayout.setVisibility(View.VISIBLE);
        } else {
            staffEventLayout.setVisibility(View.GONE);
        }

        calendarView = findViewById(R.id.robotoCalendarPicker);
        calendarView.setRobotoCalendarListener(calendarListener);
        calendarView.setShortWeekDays(false);
        calendarView.showDateTitle(true);
        // The calendar opens on the current date, and the calendar field also starts at the
        // current time, so the first loadEvents covers the current month.
        calendarView.setDate(new Date());

        LinearLayoutManager eventLayoutManager = new LinearLayoutManager(this);
        eventListView.setLayoutManager(eventLayoutManager);
        eventListView.setNestedScrollingEnabled(false);
        eventListView.setFocusable(false);

        // The adapter must exist before loadEvents runs, because onResponse calls
        // notifyDataSetChanged on it.
        eventListAdapter = new EventListAdapter(this, events, eventAdapterListener);
        eventListView.setAdapter(eventListAdapter);

        loadEvents();
    }

    // Requests the events from the first to the last day of the calendar's month
    public final void loadEvents() {
        requestManager.isCalendar = true;
        // For a 30-day month the cursor moves to day 1 for startDate and then to day 30 for
        // endDate; February in a leap year gives days 1 and 29, since getActualMaximum follows the
        // calendar's own year.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
        startDate = DateFormats.dateFormat.format(calendar.getTime());
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        endDate = DateFormats.dateFormat.format(calendar.getTime());
        HashMap<String, String> params = new HashMap<>();
        // Missing user_id or user_token prefs are sent as empty strings, while childcare_id and
        // room_id go through RequestParams.putPrefValue with 0 as their fallback.
        params.put("user_id", prefs.getString("user_id", ""));
        params.put("user_token", prefs.getString("user_token", ""));
        RequestParams.putPrefValue(prefs, "childcare_id", 0, params,"childcare_id");
        RequestParams.putPrefValue(prefs, "room_id", 0, params,"room_id");
        params.put("start_date", startDate);
        params.put("end_date", endDate);
        // Storing the new id means any reply to an earlier request is ignored.
        pendingRequestId = requestManager.request(this, "/api/events_list", params);
    }

    public final void markEventDates() {
        // One Calendar is reused for every event; it only carries each parsed Date through to the
        // marker call.
        Calendar eventCalendar = Calendar.getInstance();
        // An event with an empty datetime is skipped, a ParseException skips only that event, and
        // types outside 1 to 5 match no case, so none of these stop the remaining markers.
        for (EventDetailModel event : events) {
            try { // each event type gets its own marker; type 5 is only marked for user types 1, 3 and 4
                switch (event.getEvent_type()) {
                    case 1:
                        if (!(CommonUtils.isEmpty(event.getEvent_datetime()))) {
                            eventCalendar.setTime(DateFormats.dateTimeFormat.parse(event.getEvent_datetime()));
                            calendarView.markCircleImage1(eventCalendar.getTime());
                        }
                        break;

                    case 2:
                        if (!(CommonUtils.isEmpty(event.getEvent_datetime()))) {
                            eventCalendar.setTime(DateFormats.dateTimeFormat.parse(event.getEvent_datetime()));
                            calendarView.markCircleImage2(eventCalendar.getTime());
                        }
                        break;

                    case 3:
                        if (!(CommonUtils.isEmpty(event.getEvent_datetime()))) {
                            eventCalendar.setTime(DateFormats.dateTimeFormat.parse(event.getEvent_datetime()));
                            calendarView.markCircleImage3(eventCalendar.getTime());
                        }
                        break;

                    case 4:
                        if (!(CommonUtils.isEmpty(event.getEvent_datetime()))) {
                            eventCalendar.setTime(DateFormats.dateTimeFormat.parse(event.getEvent_datetime()));
                            calendarView.markCircleImage4(eventCalendar.getTime());
                        }
                        break;

                    case 5:
                        if (prefs.getInt("user_type", 2) == 3 || prefs.getInt("user_type", 2) == 1 || prefs.getInt("user_type", 2) == 4) {
                            if (!(CommonUtils.isEmpty(event.getEvent_datetime()))) {
                                eventCalendar.setTime(DateFormats.dateTimeFormat.parse(event.getEvent_datetime()));
                                calendarView.markCircleImage5(eventCalendar.getTime());
                            }
                        }
                        break;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Registered here and removed in onStop, so these two calls must stay paired.
        requestManager.register(this);
    }

    @Override
    public final void onStop() {
        super.onStop();
        requestManager.unregister(this);
    }

}
