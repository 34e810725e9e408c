/*
 * Staff form for a child's communication diary entry: date, selected child, meals, bottles, a
 * note, plus growable lists of nappy changes and sleep times shown in two RecyclerViews. onCreate
 * binds the views, sets the date to today and starts each list with one blank row. onClick routes
 * every tap. Its publish branch checks the date text and the chosen child, then flattens the
 * fields and list rows into a parameter map for /api/add_communication_diary. The child comes back
 * from ChildrenListActivity through onActivityResult, and onResponse acts only on the reply whose
 * id matches pendingRequestId.
 */
package au.com.calleria.littlegrasshoppers.activity.staff;

import dialog.AlertDialogBuilder;

import request.RequestParams;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import au.com.calleria.littlegrasshoppers.utils.CommonUtils;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import listeners.RowListener;

import au.com.calleria.littlegrasshoppers.adapter.NappyListAdapter;
import au.com.calleria.littlegrasshoppers.adapter.SleepTimeListAdapter;
import au.com.calleria.littlegrasshoppers.model.ChildDetailModel;
import au.com.calleria.littlegrasshoppers.model.LoginModel;
import au.com.calleria.littlegrasshoppers.model.NappyModel;
import au.com.calleria.littlegrasshoppers.model.ResultModel;
import au.com.calleria.littlegrasshoppers.model.SleepTimeModel;

import com.google.gson.Gson;
import com.calleria.grasshoppers.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import base.BaseActivity;

import org.json.JSONArray;

import network.ApiClient;
import network.ApiCallback;

import session.PrefsStore;
import session.SessionManager;

import app.util.DateFormats;

public class AddCommDiaryActivity extends BaseActivity
        implements View.OnClickListener, ApiCallback {
    /**
     * Index passed to TimePickListener for the start-time picker; the end-time picker uses
     * DEFAULT_INDEX + 1.
     */
    public static final int DEFAULT_INDEX = 0;
    public ApiClient apiClient;
    public PrefsStore userSession = null;
    public EditText morningTeaField, lunchField, afternoonTeaField, bottlesField, noteField;
    public TextView dateView, childView;
    public RecyclerView nappyRecycler, sleepRecycler;
    public NappyListAdapter nappyAdapter;
    /**
     * Backing list shared with nappyAdapter; its rows are NappyModel objects and are cast back
     * when publishing.
     */
    public List nappyItems;
    public SleepTimeListAdapter sleepAdapter;
    public List sleepItems;
    public ChildDetailModel selectedChild;
    public Button publishButton;
    public TextView addNappyButton, addSleepButton;
    /**
     * Date in DateFormats.dateFormat, sent as cd_date; the label shows displayDateFormat instead,
     * so both hold the same day in different formats.
     */
    public String eventDate = "";
    /**
     * pendingRequestId holds the id returned by the last publish call, and onResponse drops
     * replies with any other id. The picker fields keep the last chosen date so the date dialog
     * reopens on it; the month is zero-based, as in Calendar.
     */
    public int pendingRequestId = -2, pickerYear, pickerMonth, pickerDay;

    /*******************************************************************************************
     * ******************************* Default Methods *******************************
     ******************************************************************************************/

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_add_comm_diary);
        userSession = SessionManager.getInstance(this).prefs;
        apiClient = ApiClient.getInstance();
        setupToolbar(getString(R.string.title_communication_diary), false, true);
        setBackNavigation(true, () -> goBack());

        nappyRecycler = findViewById(R.id.rvNappyChanges);
        addNappyButton = findViewById(R.id.ivAddNappyChange);
        addSleepButton = findViewById(R.id.ivAddSleepTime);
        sleepRecycler = findViewById(R.id.rvSleepTime);
        morningTeaField = findViewById(R.id.etMorningTea);
        lunchField = findViewById(R.id.etLunch);
        afternoonTeaField = findViewById(R.id.etAfternoonTea);
        bottlesField = findViewById(R.id.etBottles);
        dateView = findViewById(R.id.tvDate);
        childView = findViewById(R.id.tvSelectChild);
        publishButton = findViewById(R.id.btnPublish);
        noteField = findViewById(R.id.etNote);
        dateView.setOnClickListener(this);
        childView.setOnClickListener(this);
        publishButton.setOnClickListener(this);
        addNappyButton.setOnClickListener(this);
        addSleepButton.setOnClickListener(this);
        // While the note has focus, the parent is asked not to intercept touches, so drags scroll
        // the note's own text instead of the page. A scroll action hands interception back and is
        // consumed. Every other event returns false, so the EditText still handles it normally.
        noteField.setOnTouchListener((v, event) -> {
            if (noteField.hasFocus()) {
                // Disallow the touch request for parent scroll on touch of child view
                v.getParent().requestDisallowInterceptTouchEvent(true);
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_SCROLL:
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        return true;
                }
            }
            return false;
        });

        // The picker fields, the request date and the label are all filled from this one Calendar,
        // so they agree until a new date is chosen.
        Calendar today = Calendar.getInstance();
        pickerYear = today.get(Calendar.YEAR);
        pickerMonth = today.get(Calendar.MONTH);
        pickerDay = today.get(Calendar.DATE);
        eventDate = DateFormats.dateFormat.format(today.getTime());
        dateView.setText(DateFormats.displayDateFormat.format(today.getTime()));

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        nappyRecycler.setLayoutManager(layoutManager);
        // Nested scrolling is off so the list moves with the enclosing scroll container rather
        // than scrolling on its own.
        nappyRecycler.setNestedScrollingEnabled(false);
        nappyItems = new ArrayList<NappyModel>();
        // One blank row is added at the start so the form shows an empty nappy entry right away.
        nappyItems.add(new NappyModel());
        nappyAdapter = new NappyListAdapter(this, nappyItems, nappyListener, false);
        nappyRecycler.setAdapter(nappyAdapter);

        LinearLayoutManager sleepManager = new LinearLayoutManager(this);
        sleepRecycler.setLayoutManager(sleepManager);
        sleepRecycler.setNestedScrollingEnabled(false);
        sleepItems = new ArrayList<SleepTimeModel>();
        sleepItems.add(new SleepTimeModel());
        sleepAdapter = new SleepTimeListAdapter(this, sleepItems, sleepListener, false);
        sleepRecycler.setAdapter(sleepAdapter);
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Paired with unregister in onStop, so this activity is registered with the shared
        // ApiClient only between start and stop.
        apiClient.register(this);
    }

    @Override
    public final void onStop() {
        super.onStop();
        apiClient.unregister(this);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 1006 is the request code used when launching ChildrenListActivity in onClick; the result
        // must also be RESULT_OK and carry data before the child is read from extra_child_data.
        if (requestCode == 1006 && resultCode == Activity.RESULT_OK && data != null) {
            selectedChild = data.getParcelableExtra("extra_child_data");
            childView.setText(selectedChild.getChildFullName());
        }
    }

    /*******************************************************************************************
     * ******************************* Custom Methods *******************************
     ******************************************************************************************/

    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.tvDate) {
            // The dialog opens on the last chosen date, and setting the max date to now stops a
            // future day from being picked.
            DatePickerDialog dialog = new DatePickerDialog(this, new DatePickListener(this), pickerYear, pickerMonth, pickerDay);
            dialog.getDatePicker().setMaxDate(new Date().getTime());
            dialog.show();
        } else if (view.getId() == R.id.tvSleptStart) {
            Calendar calendar = Calendar.getInstance();
            // Opens at the current time in 12-hour mode; TimePickListener writes the chosen time
            // into this same Calendar.
            TimePickerDialog timePickerDialog = new TimePickerDialog(
                    this, R.style.PickerDialogTheme, new TimePickListener(DEFAULT_INDEX, calendar),
                    calendar.get(Calendar.HOUR_OF_DAY),
                    calendar.get(Calendar.MINUTE), false);
            timePickerDialog.show();
        } else if (view.getId() == R.id.tvSleptEnd) {
            Calendar calendar = Calendar.getInstance();
            TimePickerDialog timePickerDialog = new TimePickerDialog(
                    this, R.style.PickerDialogTheme, new TimePickListener(DEFAULT_INDEX + 1, calendar),
                    calendar.get(Calendar.HOUR_OF_DAY),
                    calendar.get(Calendar.MINUTE), false);
            timePickerDialog.show();
        } else if (view.getId() == R.id.ivAddNappyChange) {
            // Appends a blank row, or builds a fresh one-row list when the list is missing or
            // empty, then asks the adapter to redraw.
            if (nappyItems != null && nappyItems.size() > 0) {
                nappyItems.add(new NappyModel());
            } else {
                nappyItems = new ArrayList<NappyModel>();
                nappyItems.add(new NappyModel());
            }
            if (nappyAdapter == null) return;
            nappyAdapter.notifyDataSetChanged();
        } else if (view.getId() == R.id.ivAddSleepTime) {
            if (sleepItems != null && sleepItems.size() > 0) {
                sleepItems.add(new SleepTimeModel());
            } else {
                sleepItems = new ArrayList<SleepTimeModel>();
                sleepItems.add(new SleepTimeModel());
            }
            if (sleepAdapter == null) return;
            sleepAdapter.notifyDataSetChanged();
        } else if (view.getId() == R.id.tvSelectChild) {
            // intent_is_from is set to 1, and request code 1006 ties the picked child back to
            // onActivityResult.
            Intent intent = new Intent(this, ChildrenListActivity.class);
            intent.putExtra("intent_is_from", 1);
            startActivityForResult(intent, 1006);
        } else if (view.getId() == R.id.btnPublish) {
            // Checks run in order: an empty date label first, then a missing child; the request is
            // built only when both pass.
            if (CommonUtils.isEmpty(dateView.getText().toString().trim())) {
                dateView.setError(getString(R.string.err_empty_event_date));
                dateView.requestFocus();
                dateView.getParent().requestChildFocus(dateView, dateView);
            } else if (selectedChild != null) {
                HashMap<String, Object> params = new HashMap<>();
                // The session's user_id is sent both as user_id and as staff_id, read from the
                // prefs with an empty default.
                params.put("user_id", userSession.getString("user_id", ""));
                params.put("user_token", userSession.getString("user_token", ""));
                RequestParams.putText(morningTeaField, params, "message");
                params.put("staff_id", userSession.getString("user_id", ""));
                params.put("child_id", selectedChild.getChildId());
                params.put("cd_date", eventDate);
                RequestParams.putText(morningTeaField, params, "morning_tea");
                RequestParams.putText(lunchField, params, "lunch");
                RequestParams.putText(afternoonTeaField, params, "afternoon_tea");
                RequestParams.putText(bottlesField, params, "bottles");
                RequestParams.putText(noteField, params, "note");
                // Rows with an empty time are skipped, so the time and condition lists stay the
                // same length and line up by index. Parsing and reprinting the type normalises
                // numeric text, e.g. "02" becomes "2".
                if (nappyItems != null && !nappyItems.isEmpty()) {
                    List<String> time = new ArrayList<>();
                    List<String> condition = new ArrayList<>();
                    for (Object obj : nappyItems) {
                        NappyModel model = (NappyModel) obj;
                        if (CommonUtils.isEmpty(model.getNappyTime())) continue;
                        time.add(model.getNappyTime());
                        condition.add(String.valueOf(Integer.parseInt(model.getNappyType())));
                    }
                    // Each array is added only when it has entries, so a list of only blank rows
                    // sends no nappy keys at all.
                    if (!time.isEmpty())
                        params.put("nappy_changes_time", new JSONArray(time));
                    if (!condition.isEmpty())
                        params.put("nappy_condition", new JSONArray(condition));
                }
                // Same pattern as nappies: a row counts only when its from time is set, and its to
                // time is added alongside it, so slept_from and slept_to line up by index.
                if (sleepItems != null && !sleepItems.isEmpty()) {
                    List<String> sleptFrom = new ArrayList<>();
                    List<String> sleptTo = new ArrayList<>();
                    for (Object obj : sleepItems) {
                        SleepTimeModel model = (SleepTimeModel) obj;
                        if (CommonUtils.isEmpty(model.getSleptFrom())) continue;
                        sleptFrom.add(model.getSleptFrom());
                        sleptTo.add(model.getSleptTo());
                    }
                    if (!sleptFrom.isEmpty())
                        params.put("slept_from", new JSONArray(sleptFrom));
                    if (!sleptTo.isEmpty())
                        params.put("slept_to", new JSONArray(sleptTo));
                }
                pendingRequestId = apiClient.request(this, "/api/add_communication_diary", params);
            } else {
                childView.setError(getString(R.string.err_empty_child));
                childView.requestFocus();
                childView.getParent().requestChildFocus(childView, childView);
            }
        }
    }

    private void goBack() {
        onBackPressed();
    }

    /**
     * Takes the picked date and updates the stored picker values, the request-format eventDate and
     * the display label together, through the enclosing activity's fields. Example: choosing 5
     * March passes month 2, which goes straight into Calendar.MONTH because both use zero-based
     * months.
     */
    private class DatePickListener implements DatePickerDialog.OnDateSetListener {
        private AddCommDiaryActivity activity;
        private DatePickListener(AddCommDiaryActivity activity) {
            this.activity = activity;
        }
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
            pickerYear = year;
            pickerMonth = month;
            pickerDay = dayOfMonth;
            // A fresh Calendar keeps the current time of day; only year, month and day are
            // overwritten before formatting.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, pickerYear);
            calendar.set(Calendar.MONTH, pickerMonth);
            calendar.set(Calendar.DATE, pickerDay);
            eventDate = DateFormats.dateFormat.format(calendar.getTime());
            dateView.setText(DateFormats.displayDateFormat.format(calendar.getTime()));
        }
    }

    /**
     * Holds which time field the dialog was opened for (DEFAULT_INDEX for start, DEFAULT_INDEX + 1
     * for end) and the Calendar the dialog started from.
     */
    private class TimePickListener implements TimePickerDialog.OnTimeSetListener {
        private int which;
        private Calendar calendar;
        private TimePickListener(int which, Calendar calendar) {
            this.which = which;
            this.calendar = calendar;
        }
        @Override
        public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
            // Writes hour and minute into the Calendar passed at construction, so that object
            // carries the chosen time.
            calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            calendar.set(Calendar.MINUTE, minute);
        }
    }

    /*******************************************************************************************
     * ******************************* Override Methods *******************************
     ******************************************************************************************/

    @Override
    public final void onResponse(int requestId, String response) {
        try {
            // An empty body shows a toast before the id check, so it is reported whichever request
            // it belongs to.
            if (CommonUtils.isEmpty(response)) {
                CommonUtils.showToast(this, getString(R.string.empty_response));
                return;
            }
            if (requestId != pendingRequestId) return;
            // The body is parsed as LoginModel and read through its ResultModel type. A status
            // code of 200 shows the server message in a dialog whose OK button closes the screen;
            // any other status shows the message as a toast.
            ResultModel resultModel = new Gson().fromJson(response, LoginModel.class);
            if (resultModel.getStatusCode() == 200) {
                new AlertDialogBuilder(this, "", resultModel.getMessage(), getString(R.string.alert_ok),
                        (dialog, which) -> AddCommDiaryActivity.this.onBackPressed());
            } else {
                CommonUtils.showToast(this, resultModel.getMessage());
            }
        } catch (Exception e) {
            // Any parse or runtime failure in this handler falls back to a generic server toast
            // instead of propagating.
            e.printStackTrace();
            CommonUtils.showToast(this, getString(R.string.txt_server_is_not_responding));
        }
    }

    @Override
    public final void onError(int requestId, String errorMessage) {
        // Network errors are shown as they arrive for every request id, without checking
        // pendingRequestId.
        CommonUtils.showToast(this,errorMessage);
    }

    /**
     * Field initialisers run during construction, before onCreate, so both listeners already exist
     * when the adapters are built there.
     */
    public final RowListener nappyListener = new RowListener(this,0);
    public final RowListener sleepListener = new RowListener(this,1);
}
