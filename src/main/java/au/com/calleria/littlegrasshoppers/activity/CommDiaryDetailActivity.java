/*
 * Shows one communication-diary entry, fetched by the id passed in the "comm_diary_id" extra.
 * onCreate binds the views, sets up three empty lists with their adapters and calls loadDiary. The
 * reply, matched by pendingRequestId, is parsed into diaryDetail and drawn by showDiary, which
 * hides each section that has no content. For user types 3 and 4 the toolbar also gets an edit
 * icon handled by CommDiaryNavCallbacks. When that edit returns RESULT_OK under request code 1004,
 * the entry is reloaded and the result is passed on to this screen's caller.
 */
package au.com.calleria.littlegrasshoppers.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import au.com.calleria.littlegrasshoppers.utils.CommonUtils;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import au.com.calleria.littlegrasshoppers.adapter.CommentListAdapter;
import au.com.calleria.littlegrasshoppers.adapter.NappyListAdapter;
import au.com.calleria.littlegrasshoppers.adapter.SleepTimeListAdapter;
import au.com.calleria.littlegrasshoppers.model.CommDiaryDetailModel;
import au.com.calleria.littlegrasshoppers.model.CommDiaryTopModel;
import au.com.calleria.littlegrasshoppers.model.CommentModel;
import au.com.calleria.littlegrasshoppers.model.NappyModel;
import au.com.calleria.littlegrasshoppers.model.SleepTimeModel;

import app.listeners.CommDiaryNavCallbacks;

import base.BaseActivity;

import com.google.gson.Gson;
import com.calleria.grasshoppers.R;

import java.util.ArrayList;
import java.util.HashMap;

import logging.LogUtils;

import network.ApiCallback;
import network.ApiClient;

import session.PrefsStore;
import session.SessionManager;

public class CommDiaryDetailActivity extends BaseActivity implements ApiCallback {

    /**
     * Stays empty when the extra is missing, and the view request is still sent with that empty
     * id.
     */
    public String diaryId = "";
    public TextView dateView, childView, morningTeaView, lunchView, afternoonTeaView, bottlesView, noteView;
    public LinearLayout ateLayout, morningTeaLayout, lunchLayout, afternoonTeaLayout, bottlesLayout,
            nappyLayout, sleepLayout, noteLayout, commentsLayout;
    public RecyclerView nappyRecycler, sleepRecycler, commentRecycler;
    public ArrayList<NappyModel> nappyList;
    public ArrayList<SleepTimeModel> sleepList;
    public ArrayList<CommentModel> commentList;
    public NappyListAdapter nappyAdapter;
    public SleepTimeListAdapter sleepAdapter;
    public CommentListAdapter commentAdapter;
    /**
     * Null until a status-200 reply arrives; showDiary returns early while it is null.
     */
    public CommDiaryDetailModel diaryDetail;
    public PrefsStore prefs = null;
    public ApiClient apiClient;
    /**
     * Id of the latest view request. Each reload replaces it, so a reply to an earlier load no
     * longer matches and is ignored.
     */
    public int pendingRequestId = -1;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comm_diary_detail);
        prefs = SessionManager.getInstance(this).prefs;
        apiClient = ApiClient.getInstance();

        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("comm_diary_id")) {
            diaryId = intent.getStringExtra("comm_diary_id");
        }

        setupToolbar(getString(R.string.title_communication_diary), true, true);
        // A single callbacks object serves both the back arrow and the edit icon.
        CommDiaryNavCallbacks callbacks = new CommDiaryNavCallbacks(this);
        setBackNavigation(true, callbacks);
        // A missing user type reads as 2, which fails both checks, so no edit icon is added.
        if (prefs.getInt("user_type", 2) == 3 || prefs.getInt("user_type", 2) == 4) {
            setToolbarIcon(ContextCompat.getDrawable(this, R.drawable.ic_edit), R.string.lbl_edit, callbacks);
        }

        dateView = findViewById(R.id.tvCommDiaryDate);
        childView = findViewById(R.id.tvCommDiaryChild);
        ateLayout = findViewById(R.id.llTodayIAte);
        morningTeaLayout = findViewById(R.id.llMorningTea);
        morningTeaView = findViewById(R.id.tvMorningTea);
        lunchLayout = findViewById(R.id.llLunch);
        lunchView = findViewById(R.id.tvLunch);
        afternoonTeaLayout = findViewById(R.id.llAfternoonTea);
        afternoonTeaView = findViewById(R.id.tvAfternoonTea);
        bottlesLayout = findViewById(R.id.llBottles);
        bottlesView = findViewById(R.id.tvBottles);
        nappyLayout = findViewById(R.id.llNappyChanges);
        nappyRecycler = findViewById(R.id.rvNappyChanges);
        sleepLayout = findViewById(R.id.llTodaySlept);
        sleepRecycler = findViewById(R.id.rvSleepTime);
        noteLayout = findViewById(R.id.llCommDiaryNote);
        noteView = findViewById(R.id.tvCommDiaryNote);
        commentsLayout = findViewById(R.id.llComments);
        commentRecycler = findViewById(R.id.rvComments);

        // Nested scrolling is turned off so that each list scrolls with the whole page rather than
        // on its own.
        nappyRecycler.setLayoutManager(new LinearLayoutManager(this));
        nappyRecycler.setNestedScrollingEnabled(false);
        nappyList = new ArrayList<>();
        // These same list objects are refilled in place by showDiary, which is why it clears and
        // re-adds entries instead of assigning new lists.
        nappyAdapter = new NappyListAdapter(this, nappyList, null, true);
        nappyRecycler.setAdapter(nappyAdapter);

        sleepRecycler.setLayoutManager(new LinearLayoutManager(this));
        sleepRecycler.setNestedScrollingEnabled(false);
        sleepList = new ArrayList<>();
        sleepAdapter = new SleepTimeListAdapter(this, sleepList, null, true);
        sleepRecycler.setAdapter(sleepAdapter);

        commentRecycler.setLayoutManager(new LinearLayoutManager(this));
        commentRecycler.setNestedScrollingEnabled(false);
        commentList = new ArrayList<>();
        commentAdapter = new CommentListAdapter(this, commentList, null);
        commentRecycler.setAdapter(commentAdapter);

        loadDiary();
    }

    /**
     * Sends the stored user id and token together with the diary id. It is called from onCreate
     * and again after a successful edit.
     */
    public final void loadDiary() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("user_id", prefs.getString("user_id", ""));
        params.put("user_token", prefs.getString("user_token", ""));
        params.put("communication_diary_id", diaryId);
        pendingRequestId = apiClient.request(this, "/api/view_communication_diary", params);
    }

    public final void showDiary() {
        if (diaryDetail == null) {
            return;
        }
        dateView.setText(diaryDetail.getDate());
        childView.setText(diaryDetail.getChildName());

        // Each meal row is hidden when its text is empty; the text is set either way.
        morningTeaLayout.setVisibility(CommonUtils.isEmpty(diaryDetail.getMorningTea()) ? View.GONE : View.VISIBLE);
        morningTeaView.setText(diaryDetail.getMorningTea());
        lunchLayout.setVisibility(CommonUtils.isEmpty(diaryDetail.getLunch()) ? View.GONE : View.VISIBLE);
        lunchView.setText(diaryDetail.getLunch());
        afternoonTeaLayout.setVisibility(CommonUtils.isEmpty(diaryDetail.getAfternoonTea()) ? View.GONE : View.VISIBLE);
        afternoonTeaView.setText(diaryDetail.getAfternoonTea());
        bottlesLayout.setVisibility(CommonUtils.isEmpty(diaryDetail.getBottles()) ? View.GONE : View.VISIBLE);
        bottlesView.setText(diaryDetail.getBottles());
        // The llTodayIAte block is hidden only when all four meal values are empty. For example,
        // an entry with only a lunch value keeps the block and that one row visible.
        if (CommonUtils.isEmpty(diaryDetail.getMorningTea()) && CommonUtils.isEmpty(diaryDetail.getLunch())
                && CommonUtils.isEmpty(diaryDetail.getAfternoonTea()) && CommonUtils.isEmpty(diaryDetail.getBottles())) {
            ateLayout.setVisibility(View.GONE);
        } else {
            ateLayout.setVisibility(View.VISIBLE);
        }

        // A null list from the server is treated like an empty one: the list stays cleared, the
        // adapter is refreshed and the section is hidden.
        nappyList.clear();
        if (diaryDetail.getNappyChanges() != null) {
            nappyList.addAll(diaryDetail.getNappyChanges());
        }
        nappyAdapter.notifyDataSetChanged();
        nappyLayout.setVisibility(nappyList.isEmpty() ? View.GONE : View.VISIBLE);

        sleepList.clear();
        if (diaryDetail.getSleepTimes() != null) {
            sleepList.addAll(diaryDetail.getSleepTimes());
        }
        sleepAdapter.notifyDataSetChanged();
        sleepLayout.setVisibility(sleepList.isEmpty() ? View.GONE : View.VISIBLE);

        // The note section follows the same rule as the meal rows: it is hidden when the text is
        // empty, and the text is set either way.
        noteLayout.setVisibility(CommonUtils.isEmpty(diaryDetail.getNote()) ? View.GONE : View.VISIBLE);
        noteView.setText(diaryDetail.getNote());

        commentList.clear();
        if (diaryDetail.getComments() != null) {
            commentList.addAll(diaryDetail.getComments());
        }
        commentAdapter.notifyDataSetChanged();
        commentsLayout.setVisibility(commentList.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public final void onResponse(int requestId, String response) {
        try {
            if (CommonUtils.isEmpty(response)) {
                CommonUtils.showToast(this, getString(R.string.empty_response));
                return;
            }
            LogUtils.log(response);
            if (requestId == pendingRequestId) {
                // A body that Gson cannot parse ends in the catch, which shows the
                // server-not-responding toast instead of drawing anything.
                CommDiaryTopModel topModel = new Gson().fromJson(response, CommDiaryTopModel.class);
                if (topModel.getStatusCode() == 200) {
                    diaryDetail = topModel.getData();
                    showDiary();
                } else {
                    CommonUtils.showToast(this, topModel.getMessage());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CommonUtils.showToast(this, getString(R.string.txt_server_is_not_responding));
        }
    }

    @Override
    public final void onError(int requestId, String errorMessage) {
        CommonUtils.showToast(this, errorMessage);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // setResult passes RESULT_OK up so that this screen's caller also sees the entry changed.
        // loadDiary then fetches the edited data and redraws it.
        if (requestCode == 1004 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            loadDiary();
        }
    }

    @Override
    public final void onStart() {
        // Registering with the shared client on start pairs with the unregister in onStop.
        super.onStart();
        apiClient.register(this);
    }

    @Override
    public final void onStop() {
        super.onStop();
        apiClient.unregister(this);
    }
}
