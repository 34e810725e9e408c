/*
 * Staff form for publishing a learning story about one child. It takes a title, an optional
 * observation and interpretation, EYLF outcomes listed from the bundled eylf_data.json asset, and
 * up to 15 picked attachments shown in a horizontal strip. Taps on outcome rows arrive in the
 * three-argument onClick, which toggles each row's selected flag. Publishing needs a title, a
 * chosen child and at least one selected outcome; the form then goes to /api/add_learning_story,
 * as an upload carrying the attachments or as a plain request. Only the reply whose id equals
 * pendingRequestId is acted on.
 */
package au.com.calleria.littlegrasshoppers.activity.staff;

import dialog.AlertDialogBuilder;

import request.RequestParams;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import au.com.calleria.littlegrasshoppers.utils.CommonUtils;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import listeners.AttachmentCallback;
import activity.listeners.EylfListTypeToken;

import au.com.calleria.littlegrasshoppers.adapter.EYLFRecyclerAdapter;
import au.com.calleria.littlegrasshoppers.adapter.ImagePickedAdapter;
import au.com.calleria.littlegrasshoppers.listener.OnRecyclerItemClickListener;
import au.com.calleria.littlegrasshoppers.model.ChildDetailModel;
import au.com.calleria.littlegrasshoppers.model.EYLFModel;
import au.com.calleria.littlegrasshoppers.model.LoginModel;
import au.com.calleria.littlegrasshoppers.model.MediaModel;
import au.com.calleria.littlegrasshoppers.model.ResultModel;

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

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import base.BaseActivity;

import org.json.JSONException;

import network.ApiClient;
import network.ApiCallback;

import session.PrefsStore;
import session.SessionManager;

public class AddLearningStoryActivity extends BaseActivity
        implements View.OnClickListener, ApiCallback, OnRecyclerItemClickListener {
    public ApiClient apiClient;
    public PrefsStore userSession = null;
    public RecyclerView imagesRecycler, eylfRecycler;
    public ImagePickedAdapter imageAdapter;
    public ArrayList eylfItems;
    public EYLFRecyclerAdapter eylfAdapter;
    public TextView childView;
    /**
     * Holds MediaModel items; its size caps further picking at 15, and its first element supplies
     * the upload path.
     */
    public final ArrayList attachments = new ArrayList<>();
    public ChildDetailModel selectedChild;
    public Button publishButton;
    public EditText titleField, observationField, interpretationField;
    /**
     * Id returned by the last publish call; onResponse ignores replies with any other id.
     */
    public int pendingRequestId = -1;
    public LinearLayout attachmentLayout;

    /*******************************************************************************************
     * ******************************* Default Methods *******************************
     ******************************************************************************************/

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_add_learning_story);
        userSession = SessionManager.getInstance(this).prefs;
        apiClient = ApiClient.getInstance();
        setupToolbar(getString(R.string.title_learning_story), false, true);
        setBackNavigation(true, () -> goBack());

        imagesRecycler = findViewById(R.id.rvPostImages);
        attachmentLayout = findViewById(R.id.llPostAttachment);
        titleField = findViewById(R.id.etPostTitle);
        observationField = findViewById(R.id.etObservation);
        interpretationField = findViewById(R.id.etInterpretation);
        eylfRecycler = findViewById(R.id.rvEYLFList);
        childView = findViewById(R.id.tvSelectChild);
        publishButton = findViewById(R.id.btnPublish);
        childView.setOnClickListener(this);
        publishButton.setOnClickListener(this);
        attachmentLayout.setOnClickListener(this);

        imageAdapter = new ImagePickedAdapter(this, imageListener);
        // Horizontal layout so picked attachments line up in a single scrolling row.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        imagesRecycler.setLayoutManager(layoutManager);
        imagesRecycler.setAdapter(imageAdapter);
        eylfItems = new ArrayList<EYLFModel>();
        Gson gson = new Gson();
        String listJson = null;
        try {
            // Reads the whole asset in one go: available() sizes the buffer and the bytes are
            // decoded as UTF-8. On IOException listJson stays null, and Gson returns null for null
            // input, so eylfItems would then be null.
            InputStream is = getAssets().open("eylf_data.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            listJson = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        // The Type from EylfListTypeToken tells Gson the generic list type to build, and the
        // parsed list replaces the empty one created above.
        Type eylfListType = new EylfListTypeToken().getType();
        eylfItems = gson.fromJson(listJson, eylfListType);
        LinearLayoutManager eylfManager = new LinearLayoutManager(this);
        eylfRecycler.setLayoutManager(eylfManager);
        eylfRecycler.setNestedScrollingEnabled(false);
        // This activity is also the item click listener, so row taps arrive in onClick(View, int,
        // Object).
        eylfAdapter = new EYLFRecyclerAdapter(this, eylfItems, this);
        eylfRecycler.setAdapter(eylfAdapter);
    }

    @Override
    public final void onStart() {
        super.onStart();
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
        // Same child-picker contract as the launch in onClick: request code 1006, RESULT_OK and a
        // non-null intent carrying extra_child_data.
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
        if (view.getId() == R.id.tvSelectChild) {
            Intent intent = new Intent(this, ChildrenListActivity.class);
            intent.putExtra("intent_is_from", 1);
            startActivityForResult(intent, 1006);
        } else if (view.getId() == R.id.btnPublish) {
            // Validation order is title, then child, then outcomes; the first failing check shows
            // its error and nothing is sent.
            if (RequestParams.isEmpty(titleField)) {
                titleField.setError(getString(R.string.err_empty_title));
                titleField.requestFocus();
                titleField.getParent().requestChildFocus(titleField, titleField);
            } else if (selectedChild == null) {
                childView.setError(getString(R.string.err_empty_child));
                childView.requestFocus();
                childView.getParent().requestChildFocus(childView, childView);
            } else if (eylfAdapter == null || eylfAdapter.getSelectedItems().size() > 0) {
                HashMap<String, Object> params = new HashMap<>();
                params.put("user_id", userSession.getString("user_id", ""));
                params.put("staff_id", userSession.getString("user_id", ""));
                params.put("user_token", userSession.getString("user_token", ""));
                RequestParams.putText(titleField, params, "title");
                params.put("child_id", selectedChild.getChildId());
                // Observation and interpretation are optional: empty fields leave their keys out
                // of the map instead of sending blanks.
                if (!RequestParams.isEmpty(observationField))
                    RequestParams.putText(observationField, params, "observation");
                if (!RequestParams.isEmpty(interpretationField))
                    RequestParams.putText(interpretationField, params, "interpretation");
                // A JSONException from building the selected values is rethrown unchecked, so it
                // is not handled here.
                try {
                    params.put("elements", eylfAdapter.getSelectedValues());
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
                // With attachments, the request goes through upload, with the first attachment's
                // path as filePath plus the whole list; without any, a plain request is sent.
                if (attachments != null && !attachments.isEmpty()) {
                    String filePath = "";
                    MediaModel model = (MediaModel) attachments.get(0);
                    filePath = model.getAttachments_path();
                    pendingRequestId = apiClient.upload(this, "/api/add_learning_story", params, filePath, attachments);
                } else {
                    pendingRequestId = apiClient.request(this, "/api/add_learning_story", params);
                }
            } else {
                Toast.makeText(this, getString(R.string.err_empty_outcome), Toast.LENGTH_SHORT).show();
                eylfRecycler.requestFocus();
                eylfRecycler.getParent().requestChildFocus(eylfRecycler, eylfRecycler);
            }
        } else if (view.getId() == R.id.llPostAttachment) {
            // Picking is blocked once 15 attachments are held; below that count the picker opens.
            if (attachments != null && attachments.size() >= 15) {
                Toast.makeText(this, "Cannot select more than 15 items", Toast.LENGTH_SHORT).show();
            } else {
                List previous = new ArrayList();
                if (attachments != null && !attachments.isEmpty()) {
                    for (Object obj : attachments) {
                        MediaModel model = (MediaModel) obj;
                        previous.add(model.getAttachments_path());
                    }
                }

                // The document picker is limited to the application/pdf MIME type, and the media
                // picker to images only.
                ArrayList<String> extensions = new ArrayList<>();
                extensions.add("application/pdf");
                DocumentFilePickerConfig documentConfig = new DocumentFilePickerConfig(
                        null, getString(R.string.alert_file), false, null, extensions,
                        null, null, null, null
                );
                PickMediaConfig mediaConfig = new PickMediaConfig(
                        null,getString(R.string.alert_photo), false,
                        null, PickMediaType.ImageOnly,
                        null,null, getString(R.string.alert_photos_videos_access),
                        getString(R.string.alert_photos_videos_settings)
                );
                // Both pickers are offered in one bottom-sheet popup; the built intent is launched
                // through attachmentPicker, whose AttachmentCallback receives the result.
                Intent intent = new FilePicker.Builder(this)
                        .setPopUpConfig(new PopUpConfig(
                                " ATTACHMENT ", null, PopUpType.BOTTOM_SHEET, 1
                        ))
                        .addPickMedia(mediaConfig)
                        .addPickDocumentFile(documentConfig)
                        .build();
                attachmentPicker.launch(intent);
            }
        }
    }

    @Override
    public final void onClick(View view, int position, Object object) {
        // Returns early on a null or empty list before indexing by the tapped position.
        if (eylfItems == null || eylfItems.size() <= 0) return;
        EYLFModel model = (EYLFModel) eylfItems.get(position);
        // Flips the row's selected flag and redraws every row so the change shows.
        model.setSelected(!model.isSelected());
        eylfItems.set(position, model);
        eylfAdapter.notifyDataSetChanged();
    }

    private void goBack() {
        onBackPressed();
    }

    /*******************************************************************************************
     * ******************************* Override Methods *******************************
     ******************************************************************************************/

    @Override
    public final void onResponse(int requestId, String response) {
        try {
            if (CommonUtils.isEmpty(response)) {
                CommonUtils.showToast(this, getString(R.string.empty_response));
                return;
            }
            LogUtils.log(response);
            // The raw reply is logged before the id check, so replies to other requests are logged
            // too.
            if (requestId != pendingRequestId) return;
            // Parsed as LoginModel through its ResultModel type. Status 200 shows the message in a
            // dialog whose OK button goes back; any other status shows it as a toast.
            ResultModel resultModel = new Gson().fromJson(response, LoginModel.class);
            if (resultModel.getStatusCode() == 200) {
                new AlertDialogBuilder(this, "", resultModel.getMessage(), getString(R.string.alert_ok),
                        (dialog, which) -> AddLearningStoryActivity.this.onBackPressed());
            } else {
                CommonUtils.showToast(this, resultModel.getMessage());
            }
        } catch (Exception e) {
            // Parse or other failures in this handler end in a generic server toast.
            e.printStackTrace();
            CommonUtils.showToast(this, getString(R.string.txt_server_is_not_responding));
        }
    }

    @Override
    public final void onError(int requestId, String errorMessage) {
        // Errors are shown for any request id, not only pendingRequestId.
        CommonUtils.showToast(this,errorMessage);
    }

    /**
     * Registered in a field initialiser, so registration happens during construction, before the
     * activity starts, as registerForActivityResult requires.
     */
    public final ActivityResultLauncher attachmentPicker =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new AttachmentCallback(this));
    /**
     * A separate callback instance, handed to ImagePickedAdapter in onCreate.
     */
    public final AttachmentCallback imageListener = new AttachmentCallback(this);
}
