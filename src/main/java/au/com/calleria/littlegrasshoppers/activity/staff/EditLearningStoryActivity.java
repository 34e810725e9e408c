/*
 * Lets staff edit an existing learning story. onCreate reads the story id from the launching
 * intent, wires the form, loads the EYLF outcome tree from a bundled asset and posts to
 * /api/view_learning_story. onResponse sends each reply by its request code: the view reply fills
 * the form through populateForm, and publish and delete replies show a dialog on success. The
 * publish click checks the title, child and EYLF selection before posting to
 * /api/update_learning_story, as an upload when hasExistingMedia is set and as a plain request
 * otherwise. onStart and onStop register and unregister this activity with the shared ApiClient,
 * and a picked child comes back through onActivityResult under code 1006.
 */
package au.com.calleria.littlegrasshoppers.activity.staff;

import dialog.AlertDialogBuilder;

import androidx.core.content.ContextCompat;

import request.RequestParams;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import au.com.calleria.littlegrasshoppers.utils.CommonUtils;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import au.com.calleria.littlegrasshoppers.adapter.EYLFRecyclerAdapter;
import au.com.calleria.littlegrasshoppers.adapter.ImagePickedAdapter;
import au.com.calleria.littlegrasshoppers.listener.OnRecyclerItemClickListener;
import au.com.calleria.littlegrasshoppers.model.ChildDetailModel;
import au.com.calleria.littlegrasshoppers.model.EYLFModel;
import au.com.calleria.littlegrasshoppers.model.LearningStoryDetailModel;
import au.com.calleria.littlegrasshoppers.model.LearningStoryTopModel;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import navigation.NavigationListener;

import app.listeners.ActionDialogListener;

import activity.listeners.EditLearningStoryListener;
import activity.listeners.EylfListTypeToken;

import base.BaseActivity;

import org.json.JSONException;

import network.ApiCallback;
import network.ApiClient;

import session.PrefsStore;
import session.SessionManager;

public class EditLearningStoryActivity extends BaseActivity implements View.OnClickListener, ApiCallback,
        OnRecyclerItemClickListener {

    /**
     * Null until populateForm builds it from the loaded story or onActivityResult replaces it with
     * the picked child; the publish check refuses to send while it is null.
     */
    public ChildDetailModel selectedChild;
    public PrefsStore prefs = null;
    public ApiClient api;

    /**
     * Only read in this file: when true, publish sends the request as an upload, using the path of
     * mediaList's first entry and the story's current attachment path.
     */
    public boolean hasExistingMedia;
    /**
     * Filled by populateForm with at most one entry, the story's image or else its document. The
     * picker is refused once it holds 15 entries, and publish reads only element 0.
     */
    public final ArrayList<MediaModel> mediaList = new ArrayList<>();

    /**
     * Parsed from the eylf_data.json asset, and the same list object is passed to eylfAdapter.
     * populateForm and the row click change its selected flags and then call notifyDataSetChanged
     * so the list redraws.
     */
    public ArrayList<EYLFModel> eylfItems;
    public RecyclerView imageRecyclerView;
    public ImagePickedAdapter imageAdapter;
    public LinearLayout attachmentLayout;
    public RecyclerView eylfRecyclerView;
    public Spinner eylfSpinner;
    public EditText titleField;
    public EditText observationField;
    public EditText interpretationField;
    public TextView childLabel;
    public EYLFRecyclerAdapter eylfAdapter;
    public LearningStoryDetailModel storyDetail;
    /**
     * Stays empty when the intent carries no learning_story_id, and is sent as learning_story_id
     * in both the view and the update requests.
     */
    public String storyId = "";

    /**
     * The starting values differ from each other so no two codes match at first. onCreate and
     * publish overwrite the view and publish codes with the values the ApiClient calls return, and
     * onResponse compares each reply against these fields.
     */
    public int viewRequestCode = -1;
    public int publishRequestCode = -2;
    public int deleteRequestCode = -5;

    //Listeners
    public final EditLearningStoryListener menuClickListener = new EditLearningStoryListener(this);
    /**
     * Registered while fields are initialised, because the Activity Result API requires
     * registration before the activity reaches STARTED. Picker results go to a separate
     * EditLearningStoryListener instance.
     */
    public final ActivityResultLauncher<Intent> filePickerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new EditLearningStoryListener(this));
    public final EditLearningStoryListener imageClickListener = new EditLearningStoryListener(this);

    @Override
    public final void onResponse(int requestCode, String json) {
        try {
            if (CommonUtils.isEmpty(json)) {
                CommonUtils.showToast(EditLearningStoryActivity.this, getString(R.string.empty_response));
            } else {
                LogUtils.log(json);
                if (requestCode == viewRequestCode) {
                    LearningStoryTopModel response = new Gson().fromJson(json, LearningStoryTopModel.class);
                    if (response.getStatusCode() == 200) {
                        storyDetail = response.getData();
                        populateForm();
                    } else {
                        CommonUtils.showToast(EditLearningStoryActivity.this, response.getMessage());
                    }
                } else if (requestCode == publishRequestCode) {
                    LoginModel response = new Gson().fromJson(json, LoginModel.class);
                    if (response.getStatusCode() == 200) {
                        // On a successful publish the server's message is shown in a one-button
                        // dialog, whose listener receives the activity and the action value 7.
                        new AlertDialogBuilder(EditLearningStoryActivity.this, "", response.getMessage(),
                                getString(R.string.alert_ok), new ActionDialogListener(EditLearningStoryActivity.this, 7));
                    } else {
                        CommonUtils.showToast(EditLearningStoryActivity.this, response.getMessage());
                    }
                } else if (requestCode == deleteRequestCode) {
                    // The delete reply is parsed as ResultModel rather than LoginModel, and it
                    // follows the same 200-or-toast pattern as publish.
                    ResultModel response = new Gson().fromJson(json, ResultModel.class);
                    if (response.getStatusCode() == 200) {
                        new AlertDialogBuilder(EditLearningStoryActivity.this, "", response.getMessage(),
                                getString(R.string.alert_ok), new ActionDialogListener(EditLearningStoryActivity.this, 7));
                    } else
                        CommonUtils.showToast(EditLearningStoryActivity.this, response.getMessage());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            CommonUtils.showToast(EditLearningStoryActivity.this, getString(R.string.txt_server_is_not_responding));
        }
    }

    @Override
    public final void onError(int requestCode, String errorMessage) {
        CommonUtils.showToast(this,errorMessage);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvSelectChild) {
            // Opens the child list, marked with intent_is_from 1, under request code 1006;
            // onActivityResult checks for that same code when the list returns.
            Intent childIntent = new Intent(this, ChildrenListActivity.class);
            childIntent.putExtra("intent_is_from", 1);
            startActivityForResult(childIntent, 1006);
        } else if (v.getId() == R.id.btnPublish) {
            // The checks run in a fixed order, title, then child, then EYLF, so only the first
            // failing field is flagged and focused.
            boolean focusError = false;
            View focusView = null;
            if (RequestParams.isEmpty(titleField)) {
                focusError = true;
                focusView = titleField;
                titleField.setError(getString(R.string.err_empty_title));
                titleField.requestFocus();
            } else if (selectedChild == null) {
                focusError = true;
                focusView = childLabel;
                childLabel.setError(getString(R.string.err_empty_child));
                childLabel.requestFocus();
            } else if (eylfAdapter == null || eylfAdapter.getSelectedItems().size() > 0) {

            } else {
                focusError = true;
                focusView = eylfRecyclerView;
                Toast.makeText(this, getString(R.string.err_empty_outcome), Toast.LENGTH_SHORT).show();
                eylfRecyclerView.requestFocus();
            }
            if (focusError) {
                // Asks the parent to bring the failing view into view, so a field lower in the
                // scrolling form becomes visible.
                focusView.getParent().requestChildFocus(focusView, focusView);
            } else {
                // Both user_id and staff_id take the stored user_id value, and an empty string is
                // sent if the preference is missing.
                HashMap<String, Object> params = new HashMap<>();
                params.put("user_id", prefs.getString("user_id", ""));
                params.put("staff_id", prefs.getString("user_id", ""));
                params.put("user_token", prefs.getString("user_token", ""));
                params.put("learning_story_id", storyId);
                RequestParams.putText(titleField, params, "title");
                params.put("child_id", selectedChild.getChildId());
                // Observation and interpretation are only added when non-empty, so blank fields
                // are left out of the request instead of being sent empty.
                if (!RequestParams.isEmpty(observationField))
                    RequestParams.putText(observationField, params, "observation");
                if (!RequestParams.isEmpty(interpretationField))
                    RequestParams.putText(interpretationField, params, "interpretation");

                try {
                    // getSelectedValues declares JSONException; it is rethrown unchecked, so it
                    // leaves the click handler instead of being reported to the user.
                    params.put("elements", eylfAdapter.getSelectedValues());
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
                if (hasExistingMedia) {
                    // The image path is preferred. For example, an empty image path with the
                    // document path docs/a.pdf sends docs/a.pdf as current_attachments[]. The
                    // upload then needs mediaList to hold at least one entry.
                    params.put("current_attachments[]", !CommonUtils.isEmpty(storyDetail.getImagePath()) ? storyDetail.getImagePath() : storyDetail.getDocumentPath());
                    // The call's return value replaces publishRequestCode, so onResponse can
                    // recognise the reply to this upload or request.
                    publishRequestCode = api.upload(this, "/api/update_learning_story", params, mediaList.get(0).getAttachments_path(), null);
                } else {
                    publishRequestCode = api.request(this, "/api/update_learning_story", params);
                }
            }
        } else if (v.getId() == R.id.llPostAttachment) {
            // The limit is inclusive of the current count: with 14 entries the picker opens, and
            // with 15 the toast is shown instead.
            if (mediaList != null && mediaList.size() >= 15) {
                Toast.makeText(this, "Cannot select more than 15 items", Toast.LENGTH_SHORT).show();
            } else {
                ArrayList<String> attachmentList = new ArrayList<>();
                if (mediaList != null && !mediaList.isEmpty()) {
                    for (MediaModel mediaModel : mediaList) {
                        attachmentList.add(mediaModel.getAttachments_path());
                    }
                }
                // Only PDF documents are offered by the document option of the picker.
                final ArrayList<String> documentTypes = new ArrayList<>();
                documentTypes.add("application/pdf");
                DocumentFilePickerConfig documentFilePickerConfig = new DocumentFilePickerConfig(
                        null,
                        getString(R.string.alert_file),
                        false,
                        null,
                        documentTypes,
                        null,
                        null,
                        null,
                        null
                );

                // The media option is limited to images. The two access strings are the texts the
                // picker shows about photo and video permission and settings.
                PickMediaConfig mediaConfig = new PickMediaConfig(
                        null,
                        getString(R.string.alert_photo),
                        false,
                        null,
                        PickMediaType.ImageOnly,
                        null,
                        null,
                        getString(R.string.alert_photos_videos_access),
                        getString(R.string.alert_photos_videos_settings)
                );

                // Builds one bottom-sheet chooser offering both the image picker and the PDF
                // picker. Its result is delivered to the listener registered with
                // filePickerLauncher, not to onActivityResult.
                Intent intent = new FilePicker.Builder(this)
                        .setPopUpConfig(new PopUpConfig(" ATTACHMENT ", null, PopUpType.BOTTOM_SHEET, 1))
                        .addPickMedia(mediaConfig)
                        .addPickDocumentFile(documentFilePickerConfig)
                        .build();
                filePickerLauncher.launch(intent);
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the same layout as the add-story screen, and the fields are then filled from the
        // server reply.
        setContentView(R.layout.activity_add_learning_story);
        Intent intent = getIntent();
        try {
            if (intent != null) {
                if (intent.hasExtra("learning_story_id")) {
                    storyId = intent.getStringExtra("learning_story_id");
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        // The session preferences supply user_id and user_token for every request this screen
        // sends.
        prefs = SessionManager.getInstance(this).prefs;
        api = ApiClient.getInstance();
        setupToolbar(getString(R.string.title_learning_story), false, true);
        setBackNavigation(true, new NavigationListener(this, 4));
        // The toolbar action shows a recycle icon labelled delete, and its click is handled by
        // menuClickListener.
        setToolbarIcon(ContextCompat.getDrawable(this, R.drawable.ic_menu_recycle), R.string.lbl_delete, menuClickListener);
        imageRecyclerView = findViewById(R.id.rvPostImages);
        attachmentLayout = findViewById(R.id.llPostAttachment);
        eylfRecyclerView = findViewById(R.id.rvEYLFList);
        eylfSpinner = findViewById(R.id.spEYLF);
        titleField = findViewById(R.id.etPostTitle);
        observationField = findViewById(R.id.etObservation);
        interpretationField = findViewById(R.id.etInterpretation);
        childLabel = findViewById(R.id.tvSelectChild);
        Button publishBtn = findViewById(R.id.btnPublish);
        publishBtn.setOnClickListener(this);
        attachmentLayout.setOnClickListener(this);

        // The picked-media strip scrolls horizontally, and its item clicks go to
        // imageClickListener.
        imageAdapter = new ImagePickedAdapter(this, imageClickListener);
        LinearLayoutManager imageLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        imageRecyclerView.setLayoutManager(imageLayoutManager);
        imageRecyclerView.setAdapter(imageAdapter);


        eylfItems = new ArrayList<>();
        String jsonStr = null;
        Gson gson = new Gson();
        // Load the EYLF outcome tree bundled with the app
        try {
            // Reads the whole asset in one call, sizing the buffer from available(). If an
            // IOException occurs, jsonStr stays null.
            InputStream is = getAssets().open("eylf_data.json");
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            is.close();
            jsonStr = new String(buffer, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The type token supplies the generic list type, so Gson can build a typed list of
        // EYLFModel from the JSON array.
        eylfItems = gson.fromJson(jsonStr, new EylfListTypeToken().getType());
        LinearLayoutManager eylfLayoutManager = new LinearLayoutManager(this);
        eylfRecyclerView.setLayoutManager(eylfLayoutManager);
        eylfRecyclerView.setNestedScrollingEnabled(false);
        eylfAdapter = new EYLFRecyclerAdapter(this, eylfItems, this);
        eylfRecyclerView.setAdapter(eylfAdapter);

        // The spinner and populateForm both read the array_eylf resource, so the saved story text
        // is found by its index in that same string list.
        ArrayAdapter eylfArrayAdapter = new ArrayAdapter(this, R.layout.row_spinner, Arrays.asList(getResources().getStringArray(R.array.array_eylf)));
        eylfSpinner.setAdapter(eylfArrayAdapter);
        HashMap<String, Object> params = new HashMap<>();
        params.put("user_id", prefs.getString("user_id", ""));
        params.put("user_token", prefs.getString("user_token", ""));
        params.put("learning_story_id", storyId);
        // Fetches the story to edit, and the returned code lets onResponse send the reply to
        // populateForm.
        viewRequestCode = api.request(this, "/api/view_learning_story", params);

    }

    /**
     * Runs after a successful view reply. It copies the title, child and texts into the fields,
     * adds at most one media entry and marks the saved EYLF choices in eylfItems before redrawing
     * the list.
     */
    public final void populateForm() {
        if (storyDetail != null) {
            titleField.setText(storyDetail.getTitle());
            selectedChild = new ChildDetailModel(storyDetail.getChildId(), storyDetail.getChildName(), "");
            childLabel.setText(storyDetail.getChildName());
            MediaModel mediaModel;
            if (!CommonUtils.isEmpty(storyDetail.getImagePath())) {
                imageRecyclerView.setVisibility(View.VISIBLE);
                // A path that contains amazonaws is used as it is. Any other path is appended to
                // ApiClient.PUBLIC_URL, so uploads/a.jpg becomes PUBLIC_URL followed by
                // uploads/a.jpg.
                mediaModel = new MediaModel(0, "image", "", storyDetail.getImagePath().contains("amazonaws") ? storyDetail.getImagePath() : ApiClient.PUBLIC_URL + storyDetail.getImagePath());
                mediaList.add(mediaModel);
            } else if (!CommonUtils.isEmpty(storyDetail.getDocumentPath())) {
                imageRecyclerView.setVisibility(View.VISIBLE);

                mediaModel = new MediaModel(0, "application/pdf", "", storyDetail.getDocumentPath().contains("amazonaws") ? storyDetail.getDocumentPath() : ApiClient.PUBLIC_URL + storyDetail.getDocumentPath());
                mediaList.add(mediaModel);
            }
            imageAdapter.setData(mediaList);
            observationField.setText(storyDetail.getObservation());
            interpretationField.setText(storyDetail.getInterpretation());
            if (storyDetail.getStory() != null) {
                // The index is found by exact string match against the same array the spinner
                // shows; a story with no value selects the first entry.
                eylfSpinner.setSelection(Arrays.asList(getResources().getStringArray(R.array.array_eylf)).indexOf(storyDetail.getStory()));
            } else {
                eylfSpinner.setSelection(0);
            }
            // The saved tree is matched level by level: top-level items by case-insensitive name,
            // outcomes by id, and elements within a matched outcome by case-insensitive name. A
            // saved item named Belonging therefore marks the asset's belonging item, then its
            // outcomes with equal ids and their same-named elements.
            if (storyDetail.getElements() != null && !storyDetail.getElements().isEmpty()) {
                for (EYLFModel eylfModel : storyDetail.getElements()) {
                    if (eylfItems != null && !eylfItems.isEmpty()) {
                        for (int i = 0; i < eylfItems.size(); i++) {
                            if (eylfModel.getName().equalsIgnoreCase(eylfItems.get(i).getName())) {
                                eylfItems.get(i).setSelected(true);
                                if (eylfItems.get(i).getOutcomes() != null && !eylfItems.get(i).getOutcomes().isEmpty()) {
                                    for (int j = 0; j < eylfItems.get(i).getOutcomes().size(); j++) {
                                        for (int k = 0; k < eylfModel.getOutcomes().size(); k++) {
                                            if (eylfItems.get(i).getOutcomes().get(j).getId() == eylfModel.getOutcomes().get(k).getId()) {
                                                eylfItems.get(i).getOutcomes().get(j).setSelected(true);
                                                if (eylfItems.get(i).getOutcomes().get(j).getElements() != null && !eylfItems.get(i).getOutcomes().get(j).getElements().isEmpty()) {
                                                    for (int l = 0; l < eylfItems.get(i).getOutcomes().get(j).getElements().size(); l++) {
                                                        for (EYLFModel selectedElement : eylfModel.getOutcomes().get(k).getElements()) {
                                                            if (eylfItems.get(i).getOutcomes().get(j).getElements().get(l).getName().equalsIgnoreCase(selectedElement.getName())) {
                                                                eylfItems.get(i).getOutcomes().get(j).getElements().get(l).setSelected(true);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            } else {
                                // This clears the flag on the saved model for each asset item
                                // whose name differs, and it leaves eylfItems unchanged.
                                eylfModel.setSelected(false);
                            }
                        }
                    }
                }
            }
            eylfAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public final void onClick(View v, int pos, Object object) {
        if (eylfItems != null && eylfItems.size() > 0) {
            EYLFModel eylfModel = eylfItems.get(pos);
            eylfModel.setSelected(!eylfModel.isSelected());
            eylfItems.set(pos, eylfModel);
            eylfAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1006 && resultCode == RESULT_OK && data != null) {
            selectedChild = data.getParcelableExtra("extra_child_data");
            childLabel.setText(selectedChild.getChildFullName());
        }

    }


    @Override
    public final void onStart() {
        super.onStart();
        api.register(this);
    }

    @Override
    public final void onStop() {
        super.onStop();
        api.unregister(this);
    }

}
