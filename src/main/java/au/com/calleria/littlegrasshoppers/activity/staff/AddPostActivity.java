/*
 * Collects a new post from a form and either sends it as an event or passes it on for recipient
 * selection. A post type is picked in a radio group, and the type decides which checks the Next
 * button runs and which picker the attachment row opens. For type 2 the data goes straight to
 * "/api/add_event" through the shared ApiClient, and a 200 reply shows an alert with the server
 * message. Any other type is packed into a LocalStoryModel and sent to SelectParentListActivity
 * with request code 1001. An OK result from there opens LearningStoryActivity on a tab chosen by
 * the story type and then closes this screen.
 */
package au.com.calleria.littlegrasshoppers.activity.staff;

import dialog.AlertDialogBuilder;

import request.RequestParams;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import au.com.calleria.littlegrasshoppers.utils.CommonUtils;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.listeners.ActionDialogListener;

import au.com.calleria.littlegrasshoppers.adapter.ImagePickedAdapter;
import au.com.calleria.littlegrasshoppers.adapter.PostTypeSpinnerAdapter;
import au.com.calleria.littlegrasshoppers.model.LocalStoryModel;
import au.com.calleria.littlegrasshoppers.model.MenuDrawerModel;
import au.com.calleria.littlegrasshoppers.model.ResultModel;
import au.com.calleria.littlegrasshoppers.view.compoundlayout.RadioLayoutGroup;

import activity.listeners.AddPostMediaListener;
import activity.listeners.AddPostTypeListener;
import activity.listeners.DatePickerListener;
import activity.listeners.TouchListener;

import logging.LogUtils;

import com.google.gson.Gson;
import com.calleria.grasshoppers.R;
import com.nareshchocha.filepickerlibrary.models.DocumentFilePickerConfig;
import com.nareshchocha.filepickerlibrary.models.PickMediaConfig;
import com.nareshchocha.filepickerlibrary.models.PickMediaType;
import com.nareshchocha.filepickerlibrary.models.PopUpConfig;
import com.nareshchocha.filepickerlibrary.models.PopUpType;
import com.nareshchocha.filepickerlibrary.ui.FilePicker;

import androidx.activity.result.contract.ActivityResultContracts;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import base.BaseActivity;

import network.ApiCallback;
import network.ApiClient;

import session.PrefsStore;
import session.SessionManager;

public class AddPostActivity extends BaseActivity implements View.OnClickListener, ApiCallback {
    /**
     * Raw list of picked attachments, filled through the picker and removal listeners; it is
     * passed by reference into each LocalStoryModel and capped at 15 before a picker opens.
     */
    public final ArrayList attachments = new ArrayList<>();
    public EditText titleInput, descriptionInput, eventDateInput;
    public RecyclerView imagesRecycler;
    public RadioLayoutGroup postTypeGroup;
    public LinearLayout eventTypeLayout, eventDateLayout, attachmentLayout;
    public Spinner eventTypeSpinner;
    public Button nextButton;
    /**
     * Spinner items in display order; the selected position indexes this list, so the order must
     * match the spinner adapter.
     */
    public ArrayList<MenuDrawerModel> menuItems = new ArrayList<>();
    public ImagePickedAdapter imageAdapter;
    /**
     * Starts at 1 and is read both when building the model and in onActivityResult to choose the
     * tab.
     */
    public int storyType = 1;
    public String storyDate = "";
    public PrefsStore prefs = null;
    public ApiClient apiRequester;
    public int requestId = -1;
    /**
     * Time of the last accepted click; it starts at 0, so the first click is not throttled.
     */
    public long lastClickTime;
    /**
     * Initial date shown by the date picker, using Calendar's zero-based month (January is 0),
     * which DatePickerDialog also expects.
     */
    public int dateYear, dateMonth, dateDay;
    public final AddPostMediaListener imageRemoveListener = new AddPostMediaListener(this);
    /**
     * Registered as a field initializer because AndroidX requires registerForActivityResult to be
     * called before the activity is started.
     */
    public final ActivityResultLauncher<Intent> filePickerLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(), new AddPostMediaListener(this)
            );


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_post);
        setupToolbar(getString(R.string.title_new_story), true, true);
        setBackNavigation(true, new AddPostMediaListener(this));
        prefs = SessionManager.getInstance(this).prefs;
        apiRequester = ApiClient.getInstance();
        postTypeGroup = findViewById(R.id.rgPostType);
        titleInput = findViewById(R.id.etPostTitle);
        descriptionInput = findViewById(R.id.etPostDescription);
        eventDateInput = findViewById(R.id.etEventDate);
        imagesRecycler = findViewById(R.id.rvPostImages);
        eventTypeLayout = findViewById(R.id.llEventType);
        eventTypeSpinner = findViewById(R.id.spEventType);
        attachmentLayout = findViewById(R.id.llPostAttachment);
        eventDateLayout = findViewById(R.id.llEventDate);
        nextButton = findViewById(R.id.btnPostNext);
        menuItems = new ArrayList<>();
        // Menu ids 1 to 5 sit at spinner positions 0 to 4, so position p gives event type p + 1.
        menuItems.add(new MenuDrawerModel(1, R.mipmap.ic_launcher, getString(R.string.lbl_birthday), false));
        menuItems.add(new MenuDrawerModel(2, R.mipmap.ic_launcher, getString(R.string.lbl_public_holiday), false));
        menuItems.add(new MenuDrawerModel(3, R.mipmap.ic_launcher, getString(R.string.lbl_events), false));
        menuItems.add(new MenuDrawerModel(4, R.mipmap.ic_launcher, getString(R.string.lbl_others), false));
        menuItems.add(new MenuDrawerModel(5, R.mipmap.ic_launcher, getString(R.string.lbl_staff_event), false));
        PostTypeSpinnerAdapter eventTypeSpinnerAdapter = new PostTypeSpinnerAdapter(this, R.layout.row_spinner_item, menuItems);
        eventTypeSpinner.setAdapter(eventTypeSpinnerAdapter);
        imageAdapter = new ImagePickedAdapter(this, imageRemoveListener);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        imagesRecycler.setLayoutManager(layoutManager);
        imagesRecycler.setAdapter(imageAdapter);
        descriptionInput.setOnTouchListener(new TouchListener(this, 1));
        nextButton.setOnClickListener(this);
        attachmentLayout.setOnClickListener(this);
        eventDateLayout.setOnClickListener(this);
        eventDateInput.setOnClickListener(this);
        postTypeGroup.setOnCheckedChangeListener(new AddPostTypeListener(this));
        // The listener is attached before the default Story choice is checked.
        postTypeGroup.check(R.id.grlStory);
        Calendar calendar = Calendar.getInstance();
        dateYear = calendar.get(Calendar.YEAR);
        dateMonth = calendar.get(Calendar.MONTH);
        dateDay = calendar.get(Calendar.DAY_OF_MONTH);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the recipient screen started with code 1001 moves on to the story
        // list.
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            Intent intent = new Intent(this, LearningStoryActivity.class);
            // Maps story types to tabs: 1 to 0, 3 to 1, 4 to 2, 5 to 3; any other type starts
            // LearningStoryActivity without the extra.
            switch (storyType) {
                case 1:
                    intent.putExtra("intent_story_tab", 0);
                    break;
                case 3:
                    intent.putExtra("intent_story_tab", 1);
                    break;
                case 4:
                    intent.putExtra("intent_story_tab", 2);
                    break;
                case 5:
                    intent.putExtra("intent_story_tab", 3);
                    break;
            }
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        apiRequester.register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        apiRequester.unregister(this);
    }

    @Override
    public void onClick(View view) {
        // Any click within 1000 ms of the last accepted click, on any of these views, is ignored;
        // elapsedRealtime is used because it does not jump when the wall clock changes.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        if (view.getId() == R.id.btnPostNext) {
            boolean isValid = true;
            // Title is required for every post type, and the other checks run only once it is
            // filled.
            if (RequestParams.isEmpty(titleInput)) {
                titleInput.setError(getString(R.string.err_empty_title));
                titleInput.requestFocus();
                titleInput.getParent().requestChildFocus(titleInput, titleInput);
                return;
            } else if (postTypeGroup.getCheckedRadioLayoutId() == R.id.grlEvent) {
                if (RequestParams.isEmpty(eventDateInput)) {
                    isValid = false;
                    eventDateInput.setError(getString(R.string.err_empty_event_date));
                    eventDateInput.requestFocus();
                    eventDateInput.getParent().requestChildFocus(eventDateInput, eventDateInput);
                }
                if (RequestParams.isEmpty(descriptionInput)) {
                    descriptionInput.setError(getString(R.string.err_empty_description));
                    descriptionInput.requestFocus();
                    descriptionInput.getParent().requestChildFocus(descriptionInput, descriptionInput);
                    return;
                } else if (!isValid) {
                    return;
                }
            } else if (postTypeGroup.getCheckedRadioLayoutId() == R.id.grlImage
                    || postTypeGroup.getCheckedRadioLayoutId() == R.id.grlVideo
                    || postTypeGroup.getCheckedRadioLayoutId() == R.id.grlDocument) {
                // Image, video and document posts need at least one attachment; story and event
                // posts may have none.
                if (attachments.isEmpty()) {
                    Toast.makeText(this, getString(R.string.err_empty_attachment), Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            // The id is fixed at "0", and the event type comes from the spinner position, e.g.
            // position 2 gives 3.
            LocalStoryModel storyModel = new LocalStoryModel("0", storyType, titleInput.getText().toString().trim(), descriptionInput.getText().toString().trim(), storyDate, menuItems.get(eventTypeSpinner.getSelectedItemPosition()).getMenu_id(), attachments, "", "");
            // Type 2 is sent directly as an event; the loader flag is set on the shared client
            // before the request.
            if (storyModel.getStory_type() == 2) {
                apiRequester.showLoader = true;
                HashMap<String, String> params = new HashMap<>();
                params.put("user_id", prefs.getString("user_id", ""));
                params.put("user_token", prefs.getString("user_token", ""));
                RequestParams.putPrefValue(prefs, "childcare_id", 0, params, "childcare_id");
                RequestParams.putPrefValue(prefs, "room_id", 0, params, "room_id");
                params.put("event_title", storyModel.getStory_title());
                params.put("event_type", String.valueOf(storyModel.getEvent_type()));
                params.put("event_discription", storyModel.getStory_description());
                params.put("event_datetime", storyModel.getStory_date_time());
                // The returned code lets onResponse ignore replies to other requests.
                requestId = apiRequester.request(this, "/api/add_event", params);
            } else {
                // Other types go to recipient selection; the model travels as a Parcelable under
                // "extra_story_data", and the reply returns through onActivityResult with code
                // 1001.
                Intent intent = new Intent(this, SelectParentListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("intent_is_from", 1);
                bundle.putParcelable("extra_story_data", storyModel);
                intent.putExtras(bundle);
                startActivityForResult(intent, 1001);
            }
        } else if (view.getId() == R.id.llEventDate || view.getId() == R.id.etEventDate) {
            // Opens at the stored date, which begins as today.
            DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerListener(this, 0), dateYear, dateMonth, dateDay);
            datePickerDialog.show();
        } else if (view.getId() == R.id.llPostAttachment) {
            // With 15 or more attachments already picked, no picker opens.
            if (attachments != null && attachments.size() >= 15) {
                Toast.makeText(this, "Cannot select more than 15 items", Toast.LENGTH_SHORT).show();
            } else {
                ArrayList<String> docFormats = new ArrayList<>();
                docFormats.add("application/pdf");
                // Document picking is limited to PDF, and the same config serves both the Story
                // and Document choices.
                DocumentFilePickerConfig documentFilePickerConfig = new DocumentFilePickerConfig(null, getString(R.string.alert_file), true, 15, docFormats, null, null, null, null);
                FilePicker.Builder builder;
                // Story offers a bottom sheet with both media (images and videos) and PDF
                // documents; the other types open a single picker of their own kind.
                if (postTypeGroup.getCheckedRadioLayoutId() == R.id.grlStory) {
                    PickMediaConfig pickMediaConfig = new PickMediaConfig(null, getString(R.string.alert_photo), true, 15, PickMediaType.ImageAndVideo, null, null, getString(R.string.alert_photos_videos_access), getString(R.string.alert_photos_videos_settings));
                    builder = new FilePicker.Builder(this)
                            .setPopUpConfig(
                                    new PopUpConfig(
                                            " ATTACHMENT ",
                                            null,
                                            PopUpType.BOTTOM_SHEET,
                                            1
                                    )
                            )
                            .addPickMedia(pickMediaConfig);
                    builder = builder.addPickDocumentFile(documentFilePickerConfig);
                    filePickerLauncher.launch(builder.build());
                } else if (postTypeGroup.getCheckedRadioLayoutId() == R.id.grlImage) {
                    PickMediaConfig pickMediaConfig = new PickMediaConfig(null, getString(R.string.alert_photo), true, 15, PickMediaType.ImageOnly, null, null, getString(R.string.alert_photos_videos_access), getString(R.string.alert_photos_videos_settings));
                    builder = new FilePicker.Builder(this)
                            .addPickMedia(pickMediaConfig);
                    filePickerLauncher.launch(builder.build());
                } else if (postTypeGroup.getCheckedRadioLayoutId() == R.id.grlVideo) {
                    PickMediaConfig pickMediaConfig = new PickMediaConfig(null, getString(R.string.alert_video), true, 15, PickMediaType.VideoOnly, null, null, getString(R.string.alert_photos_videos_access), getString(R.string.alert_photos_videos_settings));
                    builder = new FilePicker.Builder(this)
                            .addPickMedia(pickMediaConfig);
                    filePickerLauncher.launch(builder.build());
                } else if (postTypeGroup.getCheckedRadioLayoutId() == R.id.grlDocument) {
                    builder = new FilePicker.Builder(this)
                            .addPickDocumentFile(documentFilePickerConfig);
                    filePickerLauncher.launch(builder.build());
                }
            }

        }
    }

    @Override
    public void onResponse(int reqCode, String result) {
        try {
            if (CommonUtils.isEmpty(result)) {
                CommonUtils.showToast(this, getString(R.string.empty_response));
            } else {
                LogUtils.log(result);
                // Empty replies are reported before this check; any other reply not tied to the
                // last request is only logged.
                if (reqCode != requestId) {
                    return;
                }
                ResultModel resultModel = new Gson().fromJson(result, ResultModel.class);
                // Success shows the server message with an OK button; what happens after OK is
                // left to the dialog listener.
                if (resultModel.getStatusCode() == 200) {
                    new AlertDialogBuilder(this, "", resultModel.getMessage(), getString(R.string.alert_ok), new ActionDialogListener(this, 3));
                } else {
                    CommonUtils.showToast(this, resultModel.getMessage());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CommonUtils.showToast(this, getString(R.string.txt_server_is_not_responding));
        }
    }

    @Override
    public void onError(int requestCode, String errMessage) {
        CommonUtils.showToast(this, errMessage);
    }
}
