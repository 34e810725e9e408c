/*
 * Edits an existing post. onCreate reads a StoryDetailModel from the launching intent, fills the
 * title, description and attachment strip from it, and locks the post type. imagePaths is the list
 * behind the ImagePickedAdapter, and the picker and image listeners share it. Tapping Next checks
 * the input, packs the edit into a LocalStoryModel and opens SelectParentListActivity under
 * request 1001; a RESULT_OK from there closes this screen with RESULT_OK. API replies reach
 * onResponse only while the activity is registered with ApiClient, and only the reply matching
 * deleteRequestId is handled.
 */
package au.com.calleria.littlegrasshoppers.activity.staff;

import dialog.AlertDialogBuilder;

import androidx.core.content.ContextCompat;

import request.RequestParams;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.Nullable;
import au.com.calleria.littlegrasshoppers.utils.CommonUtils;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.listeners.ActionDialogListener;

import au.com.calleria.littlegrasshoppers.adapter.ImagePickedAdapter;
import au.com.calleria.littlegrasshoppers.model.LocalStoryModel;
import au.com.calleria.littlegrasshoppers.model.MediaModel;
import au.com.calleria.littlegrasshoppers.model.ResultModel;
import au.com.calleria.littlegrasshoppers.model.StoryDetailModel;
import au.com.calleria.littlegrasshoppers.view.compoundlayout.RadioLayoutGroup;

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

import activity.listeners.DatePickerListener;
import activity.listeners.EditPostListener;
import activity.listeners.TouchListener;

import base.BaseActivity;

import network.ApiCallback;
import network.ApiClient;

import session.PrefsStore;
import session.SessionManager;

public class EditPostActivity extends BaseActivity implements View.OnClickListener, ApiCallback {

    //1001 - Update story and go back to prev
    public static final int DEFAULT_INDEX = 0;
    /**
     * Post type selector. onCreate checks the radio for the story's type and then disables all
     * five choices, so the type cannot change while editing.
     */
    public RadioLayoutGroup rgPostType;
    public LinearLayout llEventDate, llAttachment;
    public EditText etTitle, etDescription, etEventDate;
    public Button btnNext;
    public ImagePickedAdapter adapterImages;
    public RecyclerView rvImages;
    public StoryDetailModel story;

    /**
     * Attachments shown in rvImages, in display order. onCreate seeds it from the story; the
     * 15-item cap is checked against it, and Next filters it to build the upload list.
     */
    public final ArrayList<MediaModel> imagePaths = new ArrayList<>();
    /**
     * Starting date for the event DatePickerDialog, set to today in onCreate; month is zero-based,
     * as Calendar returns it.
     */
    public int day, year, month;
    public PrefsStore prefs = null;
    public ApiClient apiClient;
    /**
     * Id of the delete request whose reply onResponse handles; replies with any other id are
     * ignored. It starts at -1.
     */
    public int deleteRequestId = -1;
    /**
     * elapsedRealtime of the last accepted click, used by onClick to drop repeated taps within one
     * second.
     */
    public long lastClickTime;
    public final EditPostListener deleteListener = new EditPostListener(this);
    /**
     * Collects ids of removed attachments; Next sends its content without the final character.
     */
    public final StringBuilder removedAttachmentIdsBuilder = new StringBuilder();

    public final EditPostListener imageClickListener = new EditPostListener(this);
    /**
     * Registered as a field initializer, because the Activity Result API requires registration
     * before the activity is started. Picker results go to a new EditPostListener.
     */
    public final ActivityResultLauncher<Intent> pickerLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new EditPostListener(this));

    @Override
    public void onClick(View v) {

        // A tap less than 1000 ms after the last accepted one is dropped; for example, taps at
        // 5000 and 5600 ms run only the first.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        if (v.getId() == R.id.btnPostNext) {
            if (RequestParams.isEmpty(etTitle)) {
                etTitle.setError(getString(R.string.err_empty_title));
                etTitle.requestFocus();
                // Asks the parent to bring the title field into view along with the focus.
                etTitle.getParent().requestChildFocus(etTitle, etTitle);
            } else {
                // Image, video and document posts need at least one attachment. Story posts may
                // have none, and event posts are never checked because the first test excludes
                // them.
                if (rgPostType.getCheckedRadioLayoutId() != R.id.grlEvent
                        && (rgPostType.getCheckedRadioLayoutId() == R.id.grlImage
                        || rgPostType.getCheckedRadioLayoutId() == R.id.grlVideo
                        || rgPostType.getCheckedRadioLayoutId() == R.id.grlDocument) && imagePaths.isEmpty()) {
                    Toast.makeText(EditPostActivity.this, getString(R.string.err_empty_attachment), Toast.LENGTH_SHORT).show();
                    return;
                }

                //Redirect to parent selection screen
                ArrayList<MediaModel> attachments = new ArrayList<>();
                if (imagePaths != null && !imagePaths.isEmpty()) {
                    for (MediaModel model :
                            imagePaths) {
                        //Add only local paths
                        if (!model.getAttachments_path().toLowerCase().startsWith("http")) {
                            attachments.add(model);
                        }
                    }
                }
                // Story id, type, event date and parent list come unchanged from the loaded story;
                // title and description are trimmed. The removed-id string drops the builder's
                // last character, so a 6-character builder gives substring(0, 5). An empty builder
                // gives an empty string instead, which avoids substring(0, -1).
                LocalStoryModel storyModel = new LocalStoryModel(String.valueOf(story.getStoryId()),
                        story.getStoryType(),
                        etTitle.getText().toString().trim(),
                        etDescription.getText().toString().trim(),
                        story.getEventDatetime(), -1,
                        attachments,
                        story.getParentsList(),
                        removedAttachmentIdsBuilder.length() > 0 ? removedAttachmentIdsBuilder.toString().substring(0, removedAttachmentIdsBuilder.length() - 1) : "");

                Intent intent = new Intent(EditPostActivity.this, SelectParentListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("intent_is_from", 1);
                bundle.putParcelable("extra_story_data", storyModel);
                intent.putExtras(bundle);
                // Request code 1001 is matched in onActivityResult, which closes this screen once
                // parent selection returns RESULT_OK.
                startActivityForResult(intent, 1001);
            }
        } else if (v.getId() == R.id.llEventDate || v.getId() == R.id.etEventDate) {
            //Select Date
            DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerListener(this, 1), year, month, day);
            // Opens on the stored year, month and day; DatePickerListener with code 1 receives the
            // picked date.
            datePickerDialog.show();
        } else if (v.getId() == R.id.llPostAttachment) {
            // Blocks opening the picker once 15 attachments are listed; each picker configuration
            // also allows up to 15 picks at once.
            if (imagePaths != null && imagePaths.size() >= 15) {
                Toast.makeText(this, "Cannot select more than 15 items", Toast.LENGTH_SHORT).show();
                return;
            }
            ArrayList<String> pdfMimeType = new ArrayList<>();
            pdfMimeType.add("application/pdf");
            // PDF-only document picker, used by both the story branch and the document branch.
            DocumentFilePickerConfig documentPickerConfig = new DocumentFilePickerConfig(null, getString(R.string.alert_file), true, 15, pdfMimeType, null, null, null, null);
            // Picker content follows the locked post type. A story offers images, videos and PDFs
            // in a bottom sheet; image and video offer only their media; document offers only
            // PDFs. An event post matches no branch, so nothing opens.
            if (rgPostType.getCheckedRadioLayoutId() == R.id.grlStory) {
                PickMediaConfig config = new PickMediaConfig(null, getString(R.string.alert_photo), true, 15, PickMediaType.ImageAndVideo, null, null, getString(R.string.alert_photos_videos_access), getString(R.string.alert_photos_videos_settings));
                Intent intent = new FilePicker.Builder(this)
                        .setPopUpConfig(new PopUpConfig(" ATTACHMENT ", null, PopUpType.BOTTOM_SHEET, 1))
                        .addPickMedia(config).addPickDocumentFile(documentPickerConfig)
                        .build();
                pickerLauncher.launch(intent);
            } else if (rgPostType.getCheckedRadioLayoutId() == R.id.grlImage) {
                PickMediaConfig config = new PickMediaConfig(null, getString(R.string.alert_photo), true, 15, PickMediaType.ImageOnly, null, null, getString(R.string.alert_photos_videos_access), getString(R.string.alert_photos_videos_settings));
                Intent intent = new FilePicker.Builder(this).addPickMedia(config).build();
                pickerLauncher.launch(intent);
            } else if (rgPostType.getCheckedRadioLayoutId() == R.id.grlVideo) {
                PickMediaConfig config = new PickMediaConfig(null, getString(R.string.alert_video), true, 15, PickMediaType.VideoOnly, null, null, getString(R.string.alert_photos_videos_access), getString(R.string.alert_photos_videos_settings));
                Intent intent = new FilePicker.Builder(this).addPickMedia(config).build();
                pickerLauncher.launch(intent);
            } else if (rgPostType.getCheckedRadioLayoutId() == R.id.grlDocument) {
                Intent intent = new FilePicker.Builder(this)
                        .addPickDocumentFile(documentPickerConfig)
                        .build();
                pickerLauncher.launch(intent);
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_post);
        Intent intent = getIntent();
        if (intent != null) {
            // The setup below dereferences story, so the launching intent must carry
            // extra_story_data.
            try {
                if (intent.hasExtra("extra_story_data")) {
                    story = intent.getParcelableExtra("extra_story_data");
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        setupToolbar(getString(R.string.title_edit_story), true, true);
        setBackNavigation(true, new EditPostListener(this));
        // Toolbar delete icon; taps go to deleteListener.
        setToolbarIcon(ContextCompat.getDrawable(this, R.drawable.ic_menu_recycle), R.string.lbl_delete, deleteListener);
        prefs = SessionManager.getInstance(this).prefs;
        apiClient = ApiClient.getInstance();

        rgPostType = findViewById(R.id.rgPostType);
        etTitle = findViewById(R.id.etPostTitle);
        etDescription = findViewById(R.id.etPostDescription);
        etEventDate = findViewById(R.id.etEventDate);
        rvImages = findViewById(R.id.rvPostImages);
        llAttachment = findViewById(R.id.llPostAttachment);
        llEventDate = findViewById(R.id.llEventDate);
        btnNext = findViewById(R.id.btnPostNext);

        //Setup Adapter
        adapterImages = new ImagePickedAdapter(EditPostActivity.this, imageClickListener);
        // Horizontal strip of attachment thumbnails.
        LinearLayoutManager recyclerLayoutManager = new LinearLayoutManager(EditPostActivity.this, LinearLayoutManager.HORIZONTAL, false);
        rvImages.setLayoutManager(recyclerLayoutManager);
        rvImages.setAdapter(adapterImages);

        etDescription.setOnTouchListener(new TouchListener(this, 3));
        btnNext.setOnClickListener(this);
        llAttachment.setOnClickListener(this);
        llEventDate.setOnClickListener(this);
        etEventDate.setOnClickListener(this);

        //Event Date
        final Calendar calendar = Calendar.getInstance();
        // Sets the event date picker's default to today.
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);

        if (!CommonUtils.isEmpty(story.getStoryTitle())) {
            etTitle.setText(story.getStoryTitle());
        }

        // Story type codes: 1 story, 2 event (date row shown, attachment row hidden), 3 image, 4
        // video, 5 document. Any other value leaves the radio unchecked and both rows as the
        // layout defines them.
        switch (story.getStoryType()) {
            case 1:
                //Write Story
                rgPostType.check(R.id.grlStory);
                setTitle(R.string.title_edit_story);
                llAttachment.setVisibility(View.VISIBLE);
                llEventDate.setVisibility(View.GONE);
                break;
            case 2:
                //Write Event
                rgPostType.check(R.id.grlEvent);
                setTitle(R.string.title_edit_event);
                llAttachment.setVisibility(View.GONE);
                llEventDate.setVisibility(View.VISIBLE);
                break;
            case 3:
                //Add Image
                rgPostType.check(R.id.grlImage);
                setTitle(R.string.title_edit_image);
                llAttachment.setVisibility(View.VISIBLE);
                llEventDate.setVisibility(View.GONE);
                break;
            case 4:
                //Add Video
                rgPostType.check(R.id.grlVideo);
                setTitle(R.string.title_edit_video);
                llAttachment.setVisibility(View.VISIBLE);
                llEventDate.setVisibility(View.GONE);
                break;
            case 5:
                //Add Document
                rgPostType.check(R.id.grlDocument);
                setTitle(R.string.title_edit_document);
                llAttachment.setVisibility(View.VISIBLE);
                llEventDate.setVisibility(View.GONE);
                break;
        }

        rgPostType.setEnabled(R.id.grlStory, false);
        rgPostType.setEnabled(R.id.grlEvent, false);
        rgPostType.setEnabled(R.id.grlImage, false);
        rgPostType.setEnabled(R.id.grlVideo, false);
        rgPostType.setEnabled(R.id.grlDocument, false);

        if (!CommonUtils.isEmpty(story.getStoryDescription())) {
            etDescription.setText(story.getStoryDescription());
        }

        // Existing attachments become MediaModels with an empty third field. Paths containing
        // amazonaws are used as they are; all others get ApiClient.PUBLIC_URL in front, so
        // 'uploads/a.jpg' becomes PUBLIC_URL + 'uploads/a.jpg'.
        if (story.getAttachments() != null && !story.getAttachments().isEmpty()) {
            rvImages.setVisibility(View.VISIBLE);
            //Add attachments (images, documents or videos)
            for (int jIndex = DEFAULT_INDEX; jIndex < story.getAttachments().size(); jIndex++) {
                String fullPath = "";
                if (story.getAttachments().get(jIndex).getAttachments_path().contains("amazonaws")) {
                    fullPath = story.getAttachments().get(jIndex).getAttachments_path();
                } else {
                    fullPath = ApiClient.PUBLIC_URL + story.getAttachments().get(jIndex).getAttachments_path();
                }
                imagePaths.add(new MediaModel(story.getAttachments().get(jIndex).getAttachments_id(), story.getAttachments().get(jIndex).getAttachments_type(), "", fullPath));
            }
        }
        // The adapter receives imagePaths itself, even when the list is empty.
        adapterImages.setData(imagePaths);
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Paired with unregister in onStop, so this activity is registered for ApiClient callbacks
        // only between onStart and onStop.
        apiClient.register(this);
    }

    @Override
    public final void onStop() {
        super.onStop();
        apiClient.unregister(this);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from parent selection (request 1001) ends the edit, and it
        // passes RESULT_OK back to this screen's caller.
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public final void onResponse(int id, String response) {
        String errorMessage = "";
        try {
            if (!CommonUtils.isEmpty(response)) {
                LogUtils.log(response);

                // Replies for any request other than the delete are logged and dropped.
                if (id != deleteRequestId) {
                    return;
                }
                ResultModel resultModel = new Gson().fromJson(response, ResultModel.class);
                // Status 200 shows the server message in a dialog whose OK is handled by
                // ActionDialogListener code 9. Any other status shows the message as a toast.
                if (resultModel.getStatusCode() == 200) {
                    new AlertDialogBuilder(this, "",
                            resultModel.getMessage(),
                            getString(R.string.alert_ok)
                            , new ActionDialogListener(this, 9));
                    return;
                }
                errorMessage = resultModel.getMessage();
            } else {
                // An empty response shows the empty_response string as a toast.
                errorMessage = getString(R.string.empty_response);
            }

            CommonUtils.showToast(this, errorMessage);
        } catch (Exception e) {
            e.printStackTrace();
            CommonUtils.showToast(EditPostActivity.this, getString(R.string.txt_server_is_not_responding));
        }
    }

    @Override
    public final void onError(int id, String message) {
        // Error messages are shown as they are in a toast, whatever request id they belong to.
        CommonUtils.showToast(this, message);
    }
}
