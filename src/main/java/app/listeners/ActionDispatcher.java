/*
 * Routes UI callbacks from many screens through one class: the constructor pairs a target object
 * with an int variant, and each callback method switches on that variant and casts the target to
 * the screen type it expects. Back presses are forwarded to an activity, three-argument clicks
 * open conversation, child or staff screens, and four-argument clicks share, edit, like or open
 * items in the story feed fragments. onImageCompressed stores a compressed profile photo path on a
 * staff or parent edit screen, previews it with Glide and sets that screen's upload flag. The
 * variant must match the target's type, or the first cast in a callback throws ClassCastException.
 */
package app.listeners;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import au.com.calleria.littlegrasshoppers.utils.CommonUtils;

import au.com.calleria.littlegrasshoppers.activity.CommDiaryDetailActivity;
import au.com.calleria.littlegrasshoppers.activity.FullScreenSwipePicActivity;
import au.com.calleria.littlegrasshoppers.activity.WebViewActivity;
import au.com.calleria.littlegrasshoppers.activity.parent.HelpDetailActivity;
import au.com.calleria.littlegrasshoppers.activity.parent.MessagesDetailActivity;
import au.com.calleria.littlegrasshoppers.activity.parent.ParentConversationListActivity;
import au.com.calleria.littlegrasshoppers.activity.parent.ParentEditProfileActivity;
import au.com.calleria.littlegrasshoppers.activity.parent.StaffDetailActivity;
import au.com.calleria.littlegrasshoppers.activity.staff.ChildrenListActivity;
import au.com.calleria.littlegrasshoppers.activity.staff.EditCommDiaryActivity;
import au.com.calleria.littlegrasshoppers.activity.staff.EditLearningStoryActivity;
import au.com.calleria.littlegrasshoppers.activity.staff.EditPostActivity;
import au.com.calleria.littlegrasshoppers.activity.staff.LearningStoryActivity;
import au.com.calleria.littlegrasshoppers.activity.staff.StaffEditProfileActivity;
import au.com.calleria.littlegrasshoppers.activity.staff.StaffHomeActivity;
import au.com.calleria.littlegrasshoppers.activity.staff.StaffViewProfile;
import au.com.calleria.littlegrasshoppers.listener.OnRecyclerItemClickListener;
import au.com.calleria.littlegrasshoppers.listener.OnStoryRecyclerItemClickListener;
import au.com.calleria.littlegrasshoppers.model.ChildDetailModel;
import au.com.calleria.littlegrasshoppers.model.ConversationDetailModel;
import au.com.calleria.littlegrasshoppers.model.MediaModel;
import au.com.calleria.littlegrasshoppers.model.StoryDetailModel;
import au.com.calleria.littlegrasshoppers.model.UserModel;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.calleria.grasshoppers.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import app.fragment.ParentStaffListFragment;
import app.model.ProfilePhotoListener;
import stories.ShareClickListener;
import app.stories.StoriesFilterImagesFragment;
import app.stories.StoriesFilterNewsFragment;
import app.stories.StoriesImagesFragment;
import app.stories.StoriesNewsFragment;

import activity.listeners.StaffEditProfileListener;

import callbacks.Callback;
import base.BackNavigationListener;

import dialog.AlertDialogBuilder;
import com.bumptech.glide.request.RequestOptions;
import logging.LogUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import app.util.ShareFileTask;
import network.ApiClient;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implementing all four callback interfaces lets one type be handed to any of those listener
 * slots; which methods do real work depends on the variant, and a method called for a variant it
 * has no case for falls into its default case.
 */
public final class ActionDispatcher implements BackNavigationListener, OnRecyclerItemClickListener,
        OnStoryRecyclerItemClickListener, Callback {
    // Object the selected behaviour acts on; its type depends on the variant.
    public final Object target;
    // Selects which of the behaviours below this instance provides.
    public final int variant;

    /**
     * Nothing is checked here; a target whose type does not fit the variant only fails later, when
     * a callback casts it.
     */
    public ActionDispatcher(Object target, int variant) {
        this.variant = variant;
        this.target = target;
    }

    /**
     * Handles story taps for variant 12, where the target is a StoriesFilterNewsFragment; it
     * branches first on the tapped view id and then on the story type, with types 6 and 7 getting
     * their own paths and any other type using the generic post path.
     */
    private void handleStoryClick(View view, int position, Object item, int index) {
        // The whole body sits in one try, so a failed cast, a null story type unboxed by
        // intValue() or a bad list index is printed and recorded to Crashlytics instead of
        // crashing the feed.
        try {
            StoryDetailModel storyDetailModel = (StoryDetailModel) item;
            if (view.getId() == R.id.ivShareStory) {
                // For type 6, sharing does not share anything directly; it opens the detail screen
                // keyed by the communication diary id, turned into a String by the "" +
                // concatenation.
                if (storyDetailModel.getStoryType().intValue() == 6) {
                    Intent intent = new Intent(((StoriesFilterNewsFragment) this.target).getActivity(), CommDiaryDetailActivity.class);
                    intent.putExtra("comm_diary_id", "" + storyDetailModel.getCommunicationDiaryId());
                    ((StoriesFilterNewsFragment) this.target).startActivity(intent);
                } else if (storyDetailModel.getStoryType().intValue() == 7) {
                    // Type 7 shares through ShareFileTask only when write storage permission is
                    // already held; otherwise it asks for permission and the tap has to be
                    // repeated.
                    if (EasyPermissions.hasPermissions(((StoriesFilterNewsFragment) this.target).getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        // A story with an empty title is skipped silently, with no share and no
                        // message.
                        if (!CommonUtils.isEmpty(storyDetailModel.getLearningStoryTitle())) {
                            if (storyDetailModel.getLearningStoryImagePath() == null || storyDetailModel.getLearningStoryImagePath().isEmpty()) {
                                // With no image path the text is observation, blank line, first
                                // element name, blank line, story body, and each missing part
                                // becomes "". For example, observation "Played", no elements and
                                // body "Built a tower" give the label followed by
                                // "Played\n\n\n\nBuilt a tower", with an empty image argument.
                                new ShareFileTask(((StoriesFilterNewsFragment) this.target).getActivity(), storyDetailModel.getLearningStoryTitle(), (CommonUtils.isEmpty(storyDetailModel.getObservation()) ? "" : ((StoriesFilterNewsFragment) this.target).getString(R.string.lbl_observation) + storyDetailModel.getObservation()) + "\n\n" + (storyDetailModel.getElements() == null || storyDetailModel.getElements().isEmpty() ? "" : (storyDetailModel.getElements().get(0)).getName()) + "\n\n" + (CommonUtils.isEmpty(storyDetailModel.getLearningStory()) ? "" : storyDetailModel.getLearningStory()), "").execute();
                            } else {
                                // With an image path this branch takes the first outcome name
                                // instead of the first element name. The path is used as-is if it
                                // contains "amazonaws"; otherwise ApiClient.PUBLIC_URL is
                                // prepended, so "/uploads/a.jpg" becomes PUBLIC_URL +
                                // "/uploads/a.jpg".
                                new ShareFileTask(((StoriesFilterNewsFragment) this.target).getActivity(), storyDetailModel.getLearningStoryTitle(), (CommonUtils.isEmpty(storyDetailModel.getObservation()) ? "" : ((StoriesFilterNewsFragment) this.target).getString(R.string.lbl_observation) + storyDetailModel.getObservation()) + "\n\n" + (storyDetailModel.getOutcomes() == null || storyDetailModel.getOutcomes().isEmpty() ? "" : (storyDetailModel.getOutcomes().get(0)).getName()) + "\n\n" + (CommonUtils.isEmpty(storyDetailModel.getLearningStory()) ? "" : storyDetailModel.getLearningStory()), storyDetailModel.getLearningStoryImagePath().contains("amazonaws") ? storyDetailModel.getLearningStoryImagePath() : ApiClient.PUBLIC_URL + storyDetailModel.getLearningStoryImagePath()).execute();
                            }
                        }
                    } else {
                        // The fragment, not its activity, is passed as the host, and 123 is the
                        // request code used for every permission request in this class.
                        EasyPermissions.requestPermissions((StoriesFilterNewsFragment) this.target, ((StoriesFilterNewsFragment) this.target).getString(R.string.alert_photo_picker), 123, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }
                } else if (EasyPermissions.hasPermissions(((StoriesFilterNewsFragment) this.target).getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    // Types other than 6 and 7 get a share, print or cancel dialog;
                    // ShareClickListener receives this dispatcher, the story, the index and 0,
                    // while the default variant of the four-argument onClick passes 1 in the same
                    // slot.
                    new AlertDialogBuilder(((StoriesFilterNewsFragment) this.target).getActivity(), ((StoriesFilterNewsFragment) this.target).getString(R.string.alert_msg_print_or_share), ((StoriesFilterNewsFragment) this.target).getString(R.string.alert_share), ((StoriesFilterNewsFragment) this.target).getString(R.string.alert_print), ((StoriesFilterNewsFragment) this.target).getString(R.string.alert_cancel), new ShareClickListener(this, storyDetailModel, index, 0));
                } else {
                    // Same permission request as the type 7 branch, with the fragment as host.
                    EasyPermissions.requestPermissions((StoriesFilterNewsFragment) this.target, ((StoriesFilterNewsFragment) this.target).getString(R.string.alert_photo_picker), 123, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            } else if (view.getId() == R.id.ivEditStory) {
                // Editing is offered only when the stored user_type is 3 or 4; if no value is
                // stored, getInt returns the default 2, so the tap does nothing.
                if (storyDetailModel.getStoryType().intValue() == 6) {
                    if (((StoriesFilterNewsFragment) this.target).prefs.getInt("user_type", 2) == 3 || ((StoriesFilterNewsFragment) this.target).prefs.getInt("user_type", 2) == 4) {
                        // The edit screen is started for result with request code 1004, which
                        // every edit branch in this class uses.
                        Intent editIntent = new Intent(((StoriesFilterNewsFragment) this.target).getActivity(), EditCommDiaryActivity.class);
                        editIntent.putExtra("comm_diary_id", "" + storyDetailModel.getCommunicationDiaryId());
                        ((StoriesFilterNewsFragment) this.target).startActivityForResult(editIntent, 1004);
                    }
                } else if (storyDetailModel.getStoryType().intValue() == 7) {
                    if (((StoriesFilterNewsFragment) this.target).prefs.getInt("user_type", 2) == 3 || ((StoriesFilterNewsFragment) this.target).prefs.getInt("user_type", 2) == 4) {
                        Intent editIntent = new Intent(((StoriesFilterNewsFragment) this.target).getActivity(), EditLearningStoryActivity.class);
                        editIntent.putExtra("learning_story_id", "" + storyDetailModel.getLearningStoryId());
                        ((StoriesFilterNewsFragment) this.target).startActivityForResult(editIntent, 1004);
                    }
                } else if (((StoriesFilterNewsFragment) this.target).prefs.getInt("user_type", 2) == 3 || ((StoriesFilterNewsFragment) this.target).prefs.getInt("user_type", 2) == 4) {
                    // Generic posts send the element of the fragment's stories list at position,
                    // not the item argument, so position has to index that same list.
                    Intent editIntent = new Intent(((StoriesFilterNewsFragment) this.target).getActivity(), EditPostActivity.class);
                    editIntent.putExtra("extra_story_data", ((StoriesFilterNewsFragment) this.target).stories.get(position));
                    ((StoriesFilterNewsFragment) this.target).startActivityForResult(editIntent, 1004);
                }
            } else if (view.getId() == R.id.ivLike) {
                // Likes are only sent for types 6 and 7; in this variant a like tap on any other
                // type is ignored.
                if (storyDetailModel.getStoryType().intValue() == 7 || storyDetailModel.getStoryType().intValue() == 6) {
                    ((StoriesFilterNewsFragment) this.target).likedPosition = position;
                    StoriesFilterNewsFragment.sendLikeRequest((StoriesFilterNewsFragment) this.target, storyDetailModel);
                }
            } else if (view.getId() == R.id.ivLSImage && storyDetailModel.getStoryType().intValue() == 7) {
                // A document path wins over an image path: if both are set, the document is
                // downloaded and the image viewer is never opened.
                if (!CommonUtils.isEmpty(storyDetailModel.getLearningStoryDocumentPath())) {
                    if (EasyPermissions.hasPermissions(((StoriesFilterNewsFragment) this.target).getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        // The download is handed to the system DownloadManager, using the same
                        // "amazonaws"-or-PUBLIC_URL rule as the share path to build the URL.
                        DownloadManager downloadManager = (DownloadManager) ((StoriesFilterNewsFragment) this.target).getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
                        Uri uri = Uri.parse(storyDetailModel.getLearningStoryDocumentPath().contains("amazonaws") ? storyDetailModel.getLearningStoryDocumentPath() : ApiClient.PUBLIC_URL + storyDetailModel.getLearningStoryDocumentPath());
                        DownloadManager.Request downloadRequest = new DownloadManager.Request(uri).setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                        downloadRequest.setTitle(((StoriesFilterNewsFragment) this.target).getActivity().getResources().getString(R.string.download_document));
                        downloadRequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                        downloadManager.enqueue(downloadRequest);
                        // The toast appears as soon as the request is queued, since enqueue
                        // returns without waiting for the transfer.
                        Toast.makeText(((StoriesFilterNewsFragment) this.target).getActivity(), ((StoriesFilterNewsFragment) this.target).getActivity().getResources().getString(R.string.download_completed), Toast.LENGTH_SHORT).show();
                    } else {
                        // The permission request is only made while the fragment is still
                        // attached, because getActivity() is read again for the message string.
                        if (((StoriesFilterNewsFragment) this.target).getActivity() != null) {
                            EasyPermissions.requestPermissions((StoriesFilterNewsFragment) this.target, ((StoriesFilterNewsFragment) this.target).getActivity().getString(R.string.alert_doc_picker), 123, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        }
                    }
                } else if (!CommonUtils.isEmpty(storyDetailModel.getLearningStoryImagePath())) {
                    // With no document, the image path is wrapped in a single MediaModel whose
                    // type string is "application/pdf" and shown full screen at position 0, with
                    // the viewer's download option turned off by the extra.
                    ArrayList mediaList = new ArrayList();
                    mediaList.add(new MediaModel(0, "application/pdf", "", storyDetailModel.getLearningStoryImagePath()));
                    Intent viewerIntent = new Intent(((StoriesFilterNewsFragment) this.target).getActivity(), FullScreenSwipePicActivity.class);
                    viewerIntent.putParcelableArrayListExtra("extra_image_url", mediaList);
                    viewerIntent.putExtra("extra_image_position", 0);
                    viewerIntent.putExtra("extra_show_download", false);
                    ((StoriesFilterNewsFragment) this.target).startActivity(viewerIntent);
                }
            }
        } catch (Exception e) {
            // Both the stack trace and the Crashlytics record are kept, so failures show up in
            // logcat and in crash reports.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onBackPressed() {
        // Variants 0, 1, 5 and 9 forward to their own activity types; every other variant,
        // including ones meant for other callbacks, is cast to StaffViewProfile.
        switch (this.variant) {
            case 0:
                ((WebViewActivity) this.target).onBackPressed();
                return;
            case 1:
                ((HelpDetailActivity) this.target).onBackPressed();
                return;
            case 5:
                ((StaffDetailActivity) this.target).onBackPressed();
                return;
            case 9:
                ((StaffHomeActivity) this.target).onBackPressed();
                return;
            default:
                ((StaffViewProfile) this.target).onBackPressed();
                return;
        }
    }

    @Override
    public void onClick(View view, int position, Object item) {
        // Variants 2 and 6 ignore three-argument clicks on purpose by returning at once.
        switch (this.variant) {
            case 2:
                return;
            case 3:
                // The conversation's sender is passed on; the sender id is turned into a String
                // with "" +, while the name and type go in as they are.
                ConversationDetailModel conversationDetailModel = (ConversationDetailModel) item;
                Intent intent = new Intent((ParentConversationListActivity) this.target, MessagesDetailActivity.class);
                intent.putExtra("extra_user_id", "" + conversationDetailModel.getSenderId());
                intent.putExtra("extra_user_name", conversationDetailModel.getSenderFullName());
                intent.putExtra("extra_user_type", conversationDetailModel.getSenderType());
                ((ParentConversationListActivity) this.target).startActivity(intent);
                return;
            case 6:
                return;
            case 7:
                // Only taps on the llChildrenData view react; taps anywhere else in the row fall
                // through to the return.
                if (view.getId() == R.id.llChildrenData) {
                    ChildDetailModel childDetailModel = (ChildDetailModel) item;
                    // fromSource picks the action: 1 returns the tapped child to the caller, 2
                    // opens that child's learning stories, and any other value does nothing.
                    int source = ((ChildrenListActivity) this.target).fromSource;
                    if (source != 1) {
                        if (source != 2) {
                            return;
                        }
                        // The child id is sent as a String under "child_id".
                        Intent storiesIntent = new Intent((ChildrenListActivity) this.target, LearningStoryActivity.class);
                        storiesIntent.putExtra("child_id", "" + childDetailModel.getChildId());
                        ((ChildrenListActivity) this.target).startActivity(storiesIntent);
                        return;
                    }
                    try {
                        // The child goes back in a result Intent with RESULT_OK, and onBackPressed
                        // then closes the list; the result has to be set before the close for the
                        // caller to receive it.
                        Intent resultIntent = new Intent();
                        resultIntent.putExtra("extra_child_data", childDetailModel);
                        ((ChildrenListActivity) this.target).setResult(Activity.RESULT_OK, resultIntent);
                        ((ChildrenListActivity) this.target).onBackPressed();
                    } catch (Exception e) {
                        // A failure here is only printed and is not sent to Crashlytics, unlike
                        // the story handlers.
                        e.printStackTrace();
                    }
                    return;
                }
                return;
            // The default variant expects a ParentStaffListFragment; only taps on llStaffData open
            // the staff detail screen.
            default:
                if (view.getId() == R.id.llStaffData) {
                    try {
                        UserModel userModel = (UserModel) item;
                        Intent detailIntent = new Intent(((ParentStaffListFragment) this.target).getActivity(), StaffDetailActivity.class);
                        // Unlike the other id extras in this class, the user id is put in as
                        // returned by getUserId(), without the "" + conversion.
                        detailIntent.putExtra("extra_user_id", userModel.getUserId());
                        ((ParentStaffListFragment) this.target).startActivity(detailIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return;
        }
    }

    @Override
    public void onClick(View view, int position, Object item, int index) {
        // Variant 12 delegates to handleStoryClick, 13 and 14 are handled inline for the filter
        // image and image fragments, and every other variant is treated as a StoriesNewsFragment.
        switch (this.variant) {
            case 12:
                handleStoryClick(view, position, item, index);
                return;
            case 13:
                // Variant 13 has no try block, so a bad cast or a null field thrown here reaches
                // the caller.
                StoryDetailModel storyDetailModel = (StoryDetailModel) item;
                // Share in this variant always opens the communication diary detail screen,
                // whatever the story type and without a permission check.
                if (view.getId() == R.id.ivShareStory) {
                    Intent intent = new Intent(((StoriesFilterImagesFragment) this.target).getActivity(), CommDiaryDetailActivity.class);
                    intent.putExtra("comm_diary_id", "" + storyDetailModel.getCommunicationDiaryId());
                    ((StoriesFilterImagesFragment) this.target).startActivity(intent);
                } else if (view.getId() == R.id.ivEditStory) {
                    if (((StoriesFilterImagesFragment) this.target).prefs.getInt("user_type", 2) == 3 || ((StoriesFilterImagesFragment) this.target).prefs.getInt("user_type", 2) == 4) {
                        Intent editIntent = new Intent(((StoriesFilterImagesFragment) this.target).getActivity(), EditCommDiaryActivity.class);
                        editIntent.putExtra("comm_diary_id", "" + storyDetailModel.getCommunicationDiaryId());
                        ((StoriesFilterImagesFragment) this.target).startActivityForResult(editIntent, 1004);
                    }
                } else if (view.getId() == R.id.ivLike) {
                    ((StoriesFilterImagesFragment) this.target).likedPosition = position;
                    // The like request sends the stored user id and token, which default to ""
                    // when absent, plus the diary id.
                    HashMap params = new HashMap();
                    params.put("user_id", ((StoriesFilterImagesFragment) this.target).prefs.getString("user_id", ""));
                    params.put("user_token", ((StoriesFilterImagesFragment) this.target).prefs.getString("user_token", ""));
                    params.put("communication_diary_id", storyDetailModel.getCommunicationDiaryId());
                    // The like state is toggled by the value sent: an item with is-liked 1 sends
                    // 0, and any other value, such as 0, sends 1.
                    params.put("is_liked", Integer.valueOf(storyDetailModel.getCommunicationDiaryIsLiked() == 1 ? 0 : 1));
                    ((StoriesFilterImagesFragment) this.target).likeRequestId = ((StoriesFilterImagesFragment) this.target).api.request(((StoriesFilterImagesFragment) this.target).getActivity(), "/api/is_liked", params);
                }
                return;
            case 14:
                // Variant 14 treats every item as a learning story from a StoriesImagesFragment.
                StoryDetailModel learningStory = (StoryDetailModel) item;
                if (view.getId() == R.id.ivShareStory) {
                    if (EasyPermissions.hasPermissions(((StoriesImagesFragment) this.target).getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        // Unlike variant 12, a null story is checked here, so it skips sharing
                        // instead of throwing.
                        if (learningStory != null && !CommonUtils.isEmpty(learningStory.getLearningStoryTitle())) {
                            if (learningStory.getLearningStoryImagePath() == null || learningStory.getLearningStoryImagePath().isEmpty()) {
                                // Builds the same text as the no-image case in handleStoryClick:
                                // observation, first element name and body, with "" for each
                                // missing part.
                                new ShareFileTask(((StoriesImagesFragment) this.target).getActivity(), learningStory.getLearningStoryTitle(), (CommonUtils.isEmpty(learningStory.getObservation()) ? "" : ((StoriesImagesFragment) this.target).getString(R.string.lbl_observation) + learningStory.getObservation()) + "\n\n" + (learningStory.getElements() == null || learningStory.getElements().isEmpty() ? "" : (learningStory.getElements().get(0)).getName()) + "\n\n" + (CommonUtils.isEmpty(learningStory.getLearningStory()) ? "" : learningStory.getLearningStory()), "").execute();
                            } else {
                                // This image case differs from variant 12: it reads the first
                                // element, not the first outcome, prefixes it with the outcomes
                                // label, and drops it when that name is empty.
                                new ShareFileTask(((StoriesImagesFragment) this.target).getActivity(), learningStory.getLearningStoryTitle(), (CommonUtils.isEmpty(learningStory.getObservation()) ? "" : ((StoriesImagesFragment) this.target).getString(R.string.lbl_observation) + learningStory.getObservation()) + "\n\n" + (learningStory.getElements() == null || learningStory.getElements().isEmpty() || CommonUtils.isEmpty((learningStory.getElements().get(0)).getName()) ? "" : ((StoriesImagesFragment) this.target).getString(R.string.lbl_outcomes) + (learningStory.getElements().get(0)).getName()) + "\n\n" + (CommonUtils.isEmpty(learningStory.getLearningStory()) ? "" : learningStory.getLearningStory()), learningStory.getLearningStoryImagePath().contains("amazonaws") ? learningStory.getLearningStoryImagePath() : ApiClient.PUBLIC_URL + learningStory.getLearningStoryImagePath()).execute();
                            }
                        }
                    } else {
                        // Here the activity rather than the fragment is the permission host, so
                        // the permission result goes to the activity and not to this fragment.
                        EasyPermissions.requestPermissions(((StoriesImagesFragment) this.target).getActivity(), ((StoriesImagesFragment) this.target).getString(R.string.alert_photo_picker), 123, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }
                } else if (view.getId() == R.id.ivEditStory) {
                    // Same role gate as the other edit paths: only user_type 3 or 4, with 2 as the
                    // default.
                    if (((StoriesImagesFragment) this.target).prefs.getInt("user_type", 2) == 3 || ((StoriesImagesFragment) this.target).prefs.getInt("user_type", 2) == 4) {
                        Intent editIntent = new Intent(((StoriesImagesFragment) this.target).getActivity(), EditLearningStoryActivity.class);
                        editIntent.putExtra("learning_story_id", "" + learningStory.getLearningStoryId());
                        ((StoriesImagesFragment) this.target).startActivityForResult(editIntent, 1004);
                    }
                } else if (view.getId() == R.id.ivLike) {
                    ((StoriesImagesFragment) this.target).likedIndex = position;
                    int learningStoryId = learningStory.getLearningStoryId();
                    // The toggle sends 1 unless the story is already liked (1), in which case it
                    // sends 0.
                    int isLiked = !(learningStory.getIsLiked() == 1) ? 1 : 0;
                    HashMap params = new HashMap();
                    params.put("user_id", ((StoriesImagesFragment) this.target).prefs.getString("user_id", ""));
                    params.put("user_token", ((StoriesImagesFragment) this.target).prefs.getString("user_token", ""));
                    // The learning story id is boxed into an Integer, while the user id and token
                    // stay Strings.
                    params.put("learning_story_id", Integer.valueOf(learningStoryId));
                    params.put("is_liked", Integer.valueOf(isLiked));
                    ((StoriesImagesFragment) this.target).likeRequestId = ((StoriesImagesFragment) this.target).apiClient.request(((StoriesImagesFragment) this.target).getActivity(), "/api/is_liked", params);
                } else if (view.getId() == R.id.ivLSImage && learningStory.getStoryType().intValue() == 7) {
                    // Same rule as handleStoryClick: the document path is downloaded if present,
                    // otherwise the image path is opened in the viewer.
                    if (!CommonUtils.isEmpty(learningStory.getLearningStoryDocumentPath())) {
                        if (EasyPermissions.hasPermissions(((StoriesImagesFragment) this.target).getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            DownloadManager downloadManager = (DownloadManager) ((StoriesImagesFragment) this.target).getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
                            // The URL is built with the same "amazonaws"-or-PUBLIC_URL rule used
                            // for shares.
                            Uri uri = Uri.parse(learningStory.getLearningStoryDocumentPath().contains("amazonaws") ? learningStory.getLearningStoryDocumentPath() : ApiClient.PUBLIC_URL + learningStory.getLearningStoryDocumentPath());
                            DownloadManager.Request downloadRequest = new DownloadManager.Request(uri).setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                            downloadRequest.setTitle(((StoriesImagesFragment) this.target).getActivity().getResources().getString(R.string.download_document));
                            downloadRequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                            downloadManager.enqueue(downloadRequest);
                            Toast.makeText(((StoriesImagesFragment) this.target).getActivity(), ((StoriesImagesFragment) this.target).getActivity().getResources().getString(R.string.download_completed), Toast.LENGTH_SHORT).show();
                        } else if (((StoriesImagesFragment) this.target).getActivity() != null) {
                            // Again the activity is the host here, and the request is skipped when
                            // the fragment is detached.
                            EasyPermissions.requestPermissions(((StoriesImagesFragment) this.target).getActivity(), ((StoriesImagesFragment) this.target).getActivity().getString(R.string.alert_doc_picker), 123, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        }
                    } else if (!CommonUtils.isEmpty(learningStory.getLearningStoryImagePath())) {
                        // Wraps the image as one "application/pdf" MediaModel, the same way
                        // handleStoryClick does.
                        ArrayList mediaList = new ArrayList();
                        mediaList.add(new MediaModel(0, "application/pdf", "", learningStory.getLearningStoryImagePath()));
                        Intent viewerIntent = new Intent(((StoriesImagesFragment) this.target).getActivity(), FullScreenSwipePicActivity.class);
                        viewerIntent.putParcelableArrayListExtra("extra_image_url", mediaList);
                        viewerIntent.putExtra("extra_image_position", 0);
                        viewerIntent.putExtra("extra_show_download", false);
                        ((StoriesImagesFragment) this.target).startActivity(viewerIntent);
                    }
                }
                return;
            default:
                // Default variant: news posts in a StoriesNewsFragment, with a try block that logs
                // and records any failure.
                try {
                    StoryDetailModel postModel = (StoryDetailModel) item;
                    if (view.getId() == R.id.ivShareStory) {
                        if (EasyPermissions.hasPermissions(((StoriesNewsFragment) this.target).getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            // Sharing always shows the share or print dialog once permission is
                            // held, and passes 1 to ShareClickListener where variant 12 passes 0.
                            new AlertDialogBuilder(((StoriesNewsFragment) this.target).getActivity(), ((StoriesNewsFragment) this.target).getString(R.string.alert_msg_print_or_share), ((StoriesNewsFragment) this.target).getString(R.string.alert_share), ((StoriesNewsFragment) this.target).getString(R.string.alert_print), ((StoriesNewsFragment) this.target).getString(R.string.alert_cancel), new ShareClickListener(this, postModel, index, 1));
                        } else {
                            EasyPermissions.requestPermissions((StoriesNewsFragment) this.target, ((StoriesNewsFragment) this.target).getString(R.string.alert_photo_picker), 123, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        }
                    } else if (view.getId() == R.id.ivEditStory && (((StoriesNewsFragment) this.target).prefs.getInt("user_type", 2) == 3 || ((StoriesNewsFragment) this.target).prefs.getInt("user_type", 2) == 4)) {
                        Intent editIntent = new Intent(((StoriesNewsFragment) this.target).getActivity(), EditPostActivity.class);
                        // The post comes from the fragment's items list at position, so position
                        // has to index that list.
                        editIntent.putExtra("extra_story_data", ((StoriesNewsFragment) this.target).items.get(position));
                        ((StoriesNewsFragment) this.target).startActivityForResult(editIntent, 1004);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
                return;
        }
    }

    @Override
    public void onImageCompressed(File file) {
        // Variant 4 updates a ParentEditProfileActivity through a ProfilePhotoListener; every
        // other variant updates a StaffEditProfileActivity through a StaffEditProfileListener.
        if (this.variant != 4) {
            // A file that does not exist is ignored, so the screen keeps its previous photo path
            // and upload flag.
            if (file.exists()) {
                // Logs the compressed size in the format produced by LogUtils.formatSize.
                LogUtils.log("After Compression: " + LogUtils.formatSize(file.length()));
                ((StaffEditProfileListener) this.target).activity.photoPath = file.getPath();
                StaffEditProfileActivity staffEditProfileActivity = ((StaffEditProfileListener) this.target).activity;
                RequestBuilder request = Glide.with(staffEditProfileActivity).load(staffEditProfileActivity.photoPath);
                // The placeholder drawable is used both while loading and on error, and the image
                // is center-cropped and then circle-cropped with no animation.
                request.apply(new RequestOptions().placeholder(R.drawable.image_placeholder).error(R.drawable.image_placeholder).centerCrop().circleCrop().dontAnimate());
                request.into(staffEditProfileActivity.profilePhoto);
                // The flag is set only after a compressed file exists and has been shown.
                staffEditProfileActivity.uploadWithPhoto = true;
            }
        } else if (file.exists()) {
            // Parent profile branch: the same steps as the staff branch, using the uploadFilePath,
            // userPhoto and useUpload fields.
            LogUtils.log("After Compression: " + LogUtils.formatSize(file.length()));
            ((ProfilePhotoListener) this.target).activity.uploadFilePath = file.getPath();
            ParentEditProfileActivity parentEditProfileActivity = ((ProfilePhotoListener) this.target).activity;
            RequestBuilder request = Glide.with(parentEditProfileActivity).load(parentEditProfileActivity.uploadFilePath);
            request.apply(new RequestOptions().placeholder(R.drawable.image_placeholder).error(R.drawable.image_placeholder).centerCrop().circleCrop().dontAnimate());
            request.into(parentEditProfileActivity.userPhoto);
            // Set last, and only when the file exists, so a missing file leaves the parent
            // screen's earlier upload state unchanged.
            parentEditProfileActivity.useUpload = true;
        }
    }
}
