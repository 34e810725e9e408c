/*
 * Lets staff load one communication diary entry by id and edit its date, child, nappy changes,
 * sleep times, meals and note. onCreate reads comm_diary_id, builds empty nappy and sleep lists
 * shared with their adapters, and requests view_communication_diary. onResponse routes each reply
 * by its stored request id; the load reply goes to showDiary, which fills the form. Tapping
 * Publish checks the date and child, gathers the form into a parameter map and posts it to
 * update_communication_diary. Picking a child runs ChildrenListActivity for result code 1006,
 * which is read back in onActivityResult.
 */
package au.com.calleria.littlegrasshoppers.activity.staff;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.calleria.littlegrasshoppers.utils.CommonUtils;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import au.com.calleria.littlegrasshoppers.adapter.NappyListAdapter;
import au.com.calleria.littlegrasshoppers.adapter.SleepTimeListAdapter;
import au.com.calleria.littlegrasshoppers.model.ChildDetailModel;
import au.com.calleria.littlegrasshoppers.model.CommDiaryDetailModel;
import au.com.calleria.littlegrasshoppers.model.CommDiaryTopModel;
import au.com.calleria.littlegrasshoppers.model.LoginModel;
import au.com.calleria.littlegrasshoppers.model.NappyModel;
import au.com.calleria.littlegrasshoppers.model.ResultModel;
import au.com.calleria.littlegrasshoppers.model.SleepTimeModel;

import com.calleria.grasshoppers.R;

import activity.listeners.DatePickListener;
import activity.listeners.EditCommDiaryListener;
import app.listeners.ActionDialogListener;
import activity.listeners.TouchListener;

import network.ApiCallback;
import network.ApiClient;
import base.BaseActivity;
import androidx.core.content.ContextCompat;
import dialog.AlertDialogBuilder;
import navigation.NavigationListener;
import request.RequestParams;
import session.PrefsStore;
import session.SessionManager;
import app.util.DateFormats;
import logging.LogUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

public class EditCommDiaryActivity extends BaseActivity implements View.OnClickListener, ApiCallback {

    /**
     * Set from the view response; showDiary does nothing while it is null.
     */
    public CommDiaryDetailModel diaryDetail;
    /**
     * Must be non-null before publishing; it comes from the loaded diary or from the child
     * picker's result.
     */
    public ChildDetailModel child;
    /**
     * Raw lists shared with NappyListAdapter and SleepTimeListAdapter; publish casts each element
     * back to NappyModel or SleepTimeModel.
     */
    public List nappyList, sleepList;

    public TextView dateView, childView;
    public EditText noteInput, morningTeaInput, lunchInput, afternoonTeaInput, bottlesInput;
    public TextView addNappyButton, addSleepButton;
    public LinearLayout todayIAteLayout;
    public Button publishButton;

    public RecyclerView nappyRecycler, sleepRecycler;
    public NappyListAdapter nappyAdapter;
    public SleepTimeListAdapter sleepAdapter;
    public PrefsStore prefs = null;
    public ApiClient apiManager;

    /**
     * selectedDate holds the date in DateFormats.dateFormat for sending, while dateView shows it
     * in displayDateFormat; diaryId comes from the launching intent.
     */
    public String selectedDate = "", diaryId = "";
    /**
     * Seed values for the date picker; month is zero-based, as both Calendar and DatePickerDialog
     * use it.
     */
    public int year, day, month;
    /**
     * Each id starts at a distinct negative value and is replaced by the id that ApiClient.request
     * returns, so onResponse can tell the replies apart.
     */
    public int reqLoad = -1, reqPublish = -2, reqUpdate = -3;

    /**
     * The three listeners share one class and differ only by the argument 0, 1 or 2. The first
     * goes to the toolbar delete icon, the second to the nappy adapter and the third to the sleep
     * adapter.
     */
    public final EditCommDiaryListener navListener = new EditCommDiaryListener(this, 0);
    public final EditCommDiaryListener nappyItemListener = new EditCommDiaryListener(this, 1);
    public final EditCommDiaryListener sleepItemListener = new EditCommDiaryListener(this, 2);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_comm_diary);

        Intent intent = getIntent();
        if (intent != null) {
            try {
                // If the extra is missing, diaryId keeps its initial value and the load request is
                // still sent with it.
                if (intent.hasExtra("comm_diary_id")) {
                    diaryId = intent.getStringExtra("comm_diary_id");
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        prefs = SessionManager.getInstance(this).prefs;
        apiManager = ApiClient.getInstance();

        setupToolbar(getString(R.string.title_communication_diary), false, true);

        setBackNavigation(true, new NavigationListener(this, 3));
        setToolbarIcon(ContextCompat.getDrawable(this, R.drawable.ic_menu_recycle), R.string.lbl_delete, navListener);


        nappyRecycler = findViewById(R.id.rvNappyChanges);
        sleepRecycler = findViewById(R.id.rvSleepTime);

        addNappyButton = findViewById(R.id.ivAddNappyChange);
        addSleepButton = findViewById(R.id.ivAddSleepTime);

        todayIAteLayout = findViewById(R.id.llTodayIAte);

        morningTeaInput = findViewById(R.id.etMorningTea);
        lunchInput = findViewById(R.id.etLunch);
        afternoonTeaInput = findViewById(R.id.etAfternoonTea);
        bottlesInput = findViewById(R.id.etBottles);
        noteInput = findViewById(R.id.etNote);


        dateView = findViewById(R.id.tvDate);
        childView = findViewById(R.id.tvSelectChild);
        publishButton = findViewById(R.id.btnPublish);

        dateView.setOnClickListener(this);
        childView.setOnClickListener(this);
        publishButton.setOnClickListener(this);
        addNappyButton.setOnClickListener(this);
        addSleepButton.setOnClickListener(this);

        // Defaults the form to today: the same instant is formatted twice, once for the request
        // and once for display.
        final Calendar cal = Calendar.getInstance();
        year = cal.get(Calendar.YEAR);
        month = cal.get(Calendar.MONTH);
        day = cal.get(Calendar.DAY_OF_MONTH);

        selectedDate = DateFormats.dateFormat.format(cal.getTime());
        dateView.setText(DateFormats.displayDateFormat.format(cal.getTime()));

        noteInput.setOnTouchListener(new TouchListener(this, 2));

        LinearLayoutManager nappyLayoutManager = new LinearLayoutManager(this);
        nappyRecycler.setLayoutManager(nappyLayoutManager);
        nappyRecycler.setNestedScrollingEnabled(false);

        nappyList = new ArrayList<>();
        // Each adapter gets the same list object, so later add and addAll calls followed by
        // notifyDataSetChanged update the rows in place; both adapters also receive the trailing
        // false.
        nappyAdapter = new NappyListAdapter(this, nappyList, nappyItemListener, false);
        nappyRecycler.setAdapter(nappyAdapter);

        LinearLayoutManager sleepLayoutManager = new LinearLayoutManager(this);
        sleepRecycler.setLayoutManager(sleepLayoutManager);
        sleepRecycler.setNestedScrollingEnabled(false);

        sleepList = new ArrayList<>();
        sleepAdapter = new SleepTimeListAdapter(this, sleepList, sleepItemListener, false);
        sleepRecycler.setAdapter(sleepAdapter);

        // The load request carries only the session credentials and the diary id; its reply is
        // handled in the reqLoad branch of onResponse.
        HashMap<String, Object> params = new HashMap<>();
        params.put("user_id", prefs.getString("user_id", ""));
        params.put("user_token", prefs.getString("user_token", ""));
        params.put("communication_diary_id", diaryId);
        reqLoad = apiManager.request(this, "/api/view_communication_diary", params);

    }

    /**
     * Copies diaryDetail into the form once the load reply arrives. The child is rebuilt from the
     * diary's id and name with an empty third field, which satisfies the non-null child check in
     * publish without opening the picker.
     */
    public final void showDiary() {
        if (diaryDetail != null) {
            dateView.setText(diaryDetail.getDate());
            child=new ChildDetailModel(diaryDetail.getChildId(),diaryDetail.getChildName(),"");
            childView.setText(diaryDetail.getChildName());

            try {

                // The server date is parsed with displayDateFormat and then reformatted both ways.
                // If parsing throws, the exception is logged, selectedDate keeps today's value
                // from onCreate, and dateView keeps the raw server text.
                Date diaryDate = DateFormats.displayDateFormat.parse(diaryDetail.getDate());
                selectedDate = DateFormats.dateFormat.format(diaryDate.getTime());
                dateView.setText(DateFormats.displayDateFormat.format(diaryDate.getTime()));

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Server entries are appended to the list built in onCreate; when the diary has none,
            // one blank NappyModel is added so the list shows a single empty row.
            if ((diaryDetail.getNappyChanges() != null) && (!diaryDetail.getNappyChanges().isEmpty())) {
                nappyList.addAll(diaryDetail.getNappyChanges());
            } else {
                nappyList.add(new NappyModel());
            }
            nappyAdapter.notifyDataSetChanged();

            if ((diaryDetail.getSleepTimes() != null) && (!diaryDetail.getSleepTimes().isEmpty())){
                sleepList.addAll(diaryDetail.getSleepTimes());
            } else {
                sleepList.add(new SleepTimeModel());
            }
            sleepAdapter.notifyDataSetChanged();

            // Empty meal values are set as null, which leaves the field empty.
            morningTeaInput.setText(!CommonUtils.isEmpty(diaryDetail.getMorningTea())
                    ? diaryDetail.getMorningTea() : null);
            lunchInput.setText(!CommonUtils.isEmpty(diaryDetail.getLunch())
                    ? diaryDetail.getLunch() : null);
            afternoonTeaInput.setText(!CommonUtils.isEmpty(diaryDetail.getAfternoonTea())
                    ? diaryDetail.getAfternoonTea() : null);
            bottlesInput.setText(!CommonUtils.isEmpty(diaryDetail.getBottles())
                    ? diaryDetail.getBottles() : null);
            // The meals section is made visible here, after a diary has loaded.
            todayIAteLayout.setVisibility(View.VISIBLE);

            noteInput.setText(diaryDetail.getNote());
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tvDate) {
            // The picker opens on the stored year, month and day and blocks any date after the
            // current moment through setMaxDate; the chosen date goes to DatePickListener.
            DatePickerDialog dateDlg = new DatePickerDialog(this, new DatePickListener(this, 1),
                    year, month, day);
            dateDlg.getDatePicker().setMaxDate(new Date().getTime());
            dateDlg.show();
        } else if (view.getId() == R.id.ivAddNappyChange) {
            // Each tap appends a blank NappyModel row and refreshes the adapter; the list is
            // recreated first if it is null.
            if (nappyList != null) {
                nappyList.add(new NappyModel());
            } else {
                nappyList = new ArrayList();
                nappyList.add(new NappyModel());
            }
            nappyAdapter.notifyDataSetChanged();
        } else if (view.getId() == R.id.ivAddSleepTime) {
            if (sleepList != null) {
                sleepList.add(new SleepTimeModel());
            } else {
                sleepList = new ArrayList();
                sleepList.add(new SleepTimeModel());
            }
            sleepAdapter.notifyDataSetChanged();
        } else if (view.getId() == R.id.tvSelectChild) {
            // The intent_is_from value of 1 goes to the children list, and 1006 is the request
            // code that onActivityResult checks.
            Intent childIntent = new Intent(this, ChildrenListActivity.class);
            childIntent.putExtra("intent_is_from", 1);
            startActivityForResult(childIntent, 1006);
        } else if (view.getId() == R.id.btnPublish) {
            // Checks run date first, then child. The first failure sets an error on that view,
            // focuses it and asks its parent to bring it into view, then returns without sending.
            String dateText = dateView.getText().toString().trim();
            if (CommonUtils.isEmpty(dateText)) {
                dateView.setError(getString(R.string.err_empty_event_date));
                dateView.requestFocus();
                dateView.getParent()
                        .requestChildFocus(dateView, dateView);
                return;
            }
            if (child == null) {
                childView.setError(getString(R.string.err_empty_child));
                childView.requestFocus();
                childView.getParent()
                        .requestChildFocus(childView, childView);
                return;
            }
            HashMap<String, Object> params = new HashMap<>();
            params.put("user_id", prefs.getString("user_id", ""));
            params.put("user_token", prefs.getString("user_token", ""));
            params.put("communication_diary_id", diaryId);
            RequestParams.putText(morningTeaInput, params, "message");
            params.put("staff_id", prefs.getString("user_id", ""));
            // child_id comes from whichever child was set last, either from the loaded diary or
            // from the picker.
            params.put("child_id", child.getChildId());
            params.put("cd_date", selectedDate);
            RequestParams.putText(morningTeaInput, params, "morning_tea");
            RequestParams.putText(lunchInput, params, "lunch");
            RequestParams.putText(afternoonTeaInput, params, "afternoon_tea");
            RequestParams.putText(bottlesInput, params, "bottles");
            RequestParams.putText(noteInput, params, "note");

            if ((nappyList != null) && (!nappyList.isEmpty())) {
                NappyModel nappy;
                ArrayList<String> nappyTime = new ArrayList<>();
                ArrayList<String> nappyConditions = new ArrayList<>();
                // Only rows with a non-empty time are sent, and each row's time and condition are
                // added together, so both arrays stay index-aligned. For the rows (09:00, type
                // 02), (empty time) and (13:30, type 1), the request gets nappy_changes_time
                // 09:00, 13:30 and nappy_condition 2, 1. Each type is parsed to an int and turned
                // back into a string.
                for (int i = 0; i < nappyList.size(); i++) {
                    nappy = (NappyModel) nappyList.get(i);
                    if (!CommonUtils.isEmpty(nappy.getNappyTime())) {
                        nappyTime.add(nappy.getNappyTime());
                        nappyConditions.add(String.valueOf(Integer.parseInt(nappy.getNappyType())));
                    }
                }
                if (!nappyTime.isEmpty()) {
                    params.put("nappy_changes_time", new JSONArray(nappyTime));
                }
                if (!nappyConditions.isEmpty()) {
                    params.put("nappy_condition", new JSONArray(nappyConditions));
                }
            }
            if ((sleepList != null) && (!sleepList.isEmpty())) {
                SleepTimeModel sleepTime;
                ArrayList<String> sleptFrom = new ArrayList<>();
                ArrayList<String> sleptTo = new ArrayList<>();
                // Sleep rows follow the same rule: a row is sent only when its start time is set.
                // Its end time is added alongside even if empty, so slept_from and slept_to keep
                // the same length.
                for (int i = 0; i < sleepList.size(); i++) {
                    sleepTime = (SleepTimeModel) sleepList.get(i);
                    if (!CommonUtils.isEmpty(sleepTime.getSleptFrom())) {
                        sleptFrom.add(sleepTime.getSleptFrom());
                        sleptTo.add(sleepTime.getSleptTo());
                    }
                }

                if (!sleptFrom.isEmpty()) {
                    params.put("slept_from", new JSONArray(sleptFrom));
                }
                if (!sleptTo.isEmpty()) {
                    params.put("slept_to", new JSONArray(sleptTo));
                }
            }
            // The request's id is stored in reqPublish, and onResponse uses it to choose between
            // the success dialog and the error toast.
            reqPublish = apiManager.request(this, "/api/update_communication_diary", params);
        }
    }

    @Override
    public final void onActivityResult(int reqCode, int resCode, Intent data) {
        super.onActivityResult(reqCode, resCode, data);
        // Only a result for request code 1006 with RESULT_OK and data is used; the parcelable
        // extra_child_data replaces whichever child was set before.
        if ((reqCode == 1006) && (resCode == Activity.RESULT_OK) && (data != null)) {
            child = data.getParcelableExtra("extra_child_data");
            childView.setText(child.getChildFullName());
        }
    }

    @Override
    public final void onResponse(int reqId, String response) {
        String errorMsg;

        try {
            if (!CommonUtils.isEmpty(response)) {
                LogUtils.log(response);
                // A 200 reply stores the detail and fills the form; any other status shows the
                // server message as a toast.
                if (reqId == reqLoad) {
                    CommDiaryTopModel topModel = new Gson().fromJson(response, CommDiaryTopModel.class);
                    if (topModel.getStatusCode() == 200) {
                        diaryDetail = topModel.getData();
                        showDiary();
                        return;
                    } else {
                        errorMsg = topModel.getMessage();

                        CommonUtils.showToast(this, errorMsg);
                        return;
                    }
                } else if (reqId == reqPublish) {
                    // The publish reply is read only for its status and message. On 200, the
                    // server message is shown in a dialog whose OK button is handled by
                    // ActionDialogListener with argument 5.
                    LoginModel model = new Gson().fromJson(response, LoginModel.class);
                    if (model.getStatusCode() == 200) {
                        new AlertDialogBuilder(
                                this,
                                "",
                                model.getMessage(),
                                getString(R.string.alert_ok),
                                new ActionDialogListener(this, 5));
                    } else {
                        errorMsg = model.getMessage();
                        CommonUtils.showToast(this, errorMsg);
                    }
                    return;
                } else if (reqId == reqUpdate) {
                    // Handled the same way as the publish reply, but parsed as ResultModel.
                    ResultModel model = new Gson().fromJson(response, ResultModel.class);
                    if (model.getStatusCode() == 200) {
                        new AlertDialogBuilder(
                                this,
                                "",
                                model.getMessage(),
                                getString(R.string.alert_ok),
                                new ActionDialogListener(this, 5));
                    } else {
                        errorMsg = model.getMessage();
                        CommonUtils.showToast(this, errorMsg);
                    }
                    return;
                }
                return;
            }
            // Reached only for an empty body; non-empty replies to unknown ids return earlier.
            errorMsg = getString(R.string.empty_response);
            CommonUtils.showToast(this, errorMsg);
        } catch (Exception e) {
            // Any exception thrown while parsing or filling the form is logged and shown as the
            // generic server-not-responding toast.
            e.printStackTrace();

             CommonUtils.showToast(this, getString(R.string.txt_server_is_not_responding));
        }
    }

    @Override
    public final void onError(int reqId, String errorMsg) {
        // Errors reported by ApiClient are shown verbatim for every request id.
        CommonUtils.showToast(this, errorMsg);
    }

    @Override
    public final void onStart() {
        // Registration with the ApiClient singleton follows onStart and onStop, as in
        // ChildrenListActivity.
        super.onStart();
        apiManager.register(this);
    }

    @Override
    public final void onStop() {
        super.onStop();
        apiManager.unregister(this);
    }

}
