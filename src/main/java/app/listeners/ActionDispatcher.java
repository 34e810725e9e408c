package app.listeners;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.view.View;
import android.widget.Toast;

import androidx.lifecycle.CommonUtils;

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
import au.com.calleria.littlegrasshoppers.model.EYLFModel;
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

public final class ActionDispatcher implements BackNavigationListener, OnRecyclerItemClickListener,
        OnStoryRecyclerItemClickListener, Callback {
    // Object the selected behaviour acts on; its type depends on the variant.
    public final Object target;
    // Selects which of the behaviours below this instance provides.
    public final int variant;

    public ActionDispatcher(Object target, int variant) {
        this.variant = variant;
        this.target = target;
    }

    private void handleStoryClick(View view, int position, Object item, int index) {
        try {
            StoryDetailModel storyDetailModel = (StoryDetailModel) item;
            if (view.getId() == R.id.ivShareStory) {
                if (storyDetailModel.getStoryType().intValue() == 6) {
                    Intent intent = new Intent(((StoriesFilterNewsFragment) this.target).getActivity(), CommDiaryDetailActivity.class);
                    intent.putExtra("comm_diary_id", "" + storyDetailModel.getCommunicationDiaryId());
                    ((StoriesFilterNewsFragment) this.target).startActivity(intent);
                } else if (storyDetailModel.getStoryType().intValue() == 7) {
                    if (EasyPermissions.hasPermissions(((StoriesFilterNewsFragment) this.target).getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        if (!CommonUtils.isEmpty(storyDetailModel.getLearningStoryTitle())) {
                            if (storyDetailModel.getLearningStoryImagePath() == null || storyDetailModel.getLearningStoryImagePath().isEmpty()) {
                                new ShareFileTask(((StoriesFilterNewsFragment) this.target).getActivity(), storyDetailModel.getLearningStoryTitle(), (CommonUtils.isEmpty(storyDetailModel.getObservation()) ? "" : ((StoriesFilterNewsFragment) this.target).getString(R.string.lbl_observation) + storyDetailModel.getObservation()) + "\n\n" + (storyDetailModel.getElements() == null || storyDetailModel.getElements().isEmpty() ? "" : ((EYLFModel) storyDetailModel.getElements().get(0)).getName()) + "\n\n" + (CommonUtils.isEmpty(storyDetailModel.getLearningStory()) ? "" : storyDetailModel.getLearningStory()), "").execute(new String[0]);
                            } else {
                                new ShareFileTask(((StoriesFilterNewsFragment) this.target).getActivity(), storyDetailModel.getLearningStoryTitle(), (CommonUtils.isEmpty(storyDetailModel.getObservation()) ? "" : ((StoriesFilterNewsFragment) this.target).getString(R.string.lbl_observation) + storyDetailModel.getObservation()) + "\n\n" + (storyDetailModel.getOutcomes() == null || storyDetailModel.getOutcomes().isEmpty() ? "" : ((EYLFModel) storyDetailModel.getOutcomes().get(0)).getName()) + "\n\n" + (CommonUtils.isEmpty(storyDetailModel.getLearningStory()) ? "" : storyDetailModel.getLearningStory()), storyDetailModel.getLearningStoryImagePath().contains("amazonaws") ? storyDetailModel.getLearningStoryImagePath() : ApiClient.PUBLIC_URL + storyDetailModel.getLearningStoryImagePath()).execute(new String[0]);
                            }
                        }
                    } else {
                        EasyPermissions.requestPermissions((StoriesFilterNewsFragment) this.target, ((StoriesFilterNewsFragment) this.target).getString(R.string.alert_photo_picker), 123, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }
                } else if (EasyPermissions.hasPermissions(((StoriesFilterNewsFragment) this.target).getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    new AlertDialogBuilder(((StoriesFilterNewsFragment) this.target).getActivity(), ((StoriesFilterNewsFragment) this.target).getString(R.string.alert_msg_print_or_share), ((StoriesFilterNewsFragment) this.target).getString(R.string.alert_share), ((StoriesFilterNewsFragment) this.target).getString(R.string.alert_print), ((StoriesFilterNewsFragment) this.target).getString(R.string.alert_cancel), new ShareClickListener(this, storyDetailModel, index, 0));
                } else {
                    EasyPermissions.requestPermissions((StoriesFilterNewsFragment) this.target, ((StoriesFilterNewsFragment) this.target).getString(R.string.alert_photo_picker), 123, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            } else if (view.getId() == R.id.ivEditStory) {
                if (storyDetailModel.getStoryType().intValue() == 6) {
                    if (((StoriesFilterNewsFragment) this.target).prefs.getInt("user_type", 2) == 3 || ((StoriesFilterNewsFragment) this.target).prefs.getInt("user_type", 2) == 4) {
                        Intent intent2 = new Intent(((StoriesFilterNewsFragment) this.target).getActivity(), EditCommDiaryActivity.class);
                        intent2.putExtra("comm_diary_id", "" + storyDetailModel.getCommunicationDiaryId());
                        ((StoriesFilterNewsFragment) this.target).startActivityForResult(intent2, 1004);
                    }
                } else if (storyDetailModel.getStoryType().intValue() == 7) {
                    if (((StoriesFilterNewsFragment) this.target).prefs.getInt("user_type", 2) == 3 || ((StoriesFilterNewsFragment) this.target).prefs.getInt("user_type", 2) == 4) {
                        Intent intent3 = new Intent(((StoriesFilterNewsFragment) this.target).getActivity(), EditLearningStoryActivity.class);
                        intent3.putExtra("learning_story_id", "" + storyDetailModel.getLearningStoryId());
                        ((StoriesFilterNewsFragment) this.target).startActivityForResult(intent3, 1004);
                    }
                } else if (((StoriesFilterNewsFragment) this.target).prefs.getInt("user_type", 2) == 3 || ((StoriesFilterNewsFragment) this.target).prefs.getInt("user_type", 2) == 4) {
                    Intent intent4 = new Intent(((StoriesFilterNewsFragment) this.target).getActivity(), EditPostActivity.class);
                    intent4.putExtra("extra_story_data", (Parcelable) ((StoriesFilterNewsFragment) this.target).stories.get(position));
                    ((StoriesFilterNewsFragment) this.target).startActivityForResult(intent4, 1004);
                }
            } else if (view.getId() == R.id.ivLike) {
                if (storyDetailModel.getStoryType().intValue() == 7 || storyDetailModel.getStoryType().intValue() == 6) {
                    ((StoriesFilterNewsFragment) this.target).likedPosition = position;
                    StoriesFilterNewsFragment.sendLikeRequest((StoriesFilterNewsFragment) this.target, storyDetailModel);
                }
            } else if (view.getId() == R.id.ivLSImage && storyDetailModel.getStoryType().intValue() == 7) {
                if (!CommonUtils.isEmpty(storyDetailModel.getLearningStoryDocumentPath())) {
                    if (EasyPermissions.hasPermissions(((StoriesFilterNewsFragment) this.target).getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        DownloadManager downloadManager = (DownloadManager) ((StoriesFilterNewsFragment) this.target).getActivity().getSystemService("download");
                        Uri uri = Uri.parse(storyDetailModel.getLearningStoryDocumentPath().contains("amazonaws") ? storyDetailModel.getLearningStoryDocumentPath() : ApiClient.PUBLIC_URL + storyDetailModel.getLearningStoryDocumentPath());
                        DownloadManager.Request downloadRequest = new DownloadManager.Request(uri).setNotificationVisibility(1);
                        downloadRequest.setTitle(((StoriesFilterNewsFragment) this.target).getActivity().getResources().getString(R.string.download_document));
                        downloadRequest.setNotificationVisibility(1);
                        downloadManager.enqueue(downloadRequest);
                        Toast.makeText(((StoriesFilterNewsFragment) this.target).getActivity(), ((StoriesFilterNewsFragment) this.target).getActivity().getResources().getString(R.string.download_completed), 0).show();
                    } else {
                        if (((StoriesFilterNewsFragment) this.target).getActivity() != null) {
                            EasyPermissions.requestPermissions((StoriesFilterNewsFragment) this.target, ((StoriesFilterNewsFragment) this.target).getActivity().getString(R.string.alert_doc_picker), 123, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        }
                    }
                } else if (!CommonUtils.isEmpty(storyDetailModel.getLearningStoryImagePath())) {
                    ArrayList mediaList = new ArrayList();
                    mediaList.add(new MediaModel(0, "application/pdf", "", storyDetailModel.getLearningStoryImagePath()));
                    Intent intent5 = new Intent(((StoriesFilterNewsFragment) this.target).getActivity(), FullScreenSwipePicActivity.class);
                    intent5.putParcelableArrayListExtra("extra_image_url", mediaList);
                    intent5.putExtra("extra_image_position", 0);
                    intent5.putExtra("extra_show_download", false);
                    ((StoriesFilterNewsFragment) this.target).startActivity(intent5);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onBackPressed() {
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
        switch (this.variant) {
            case 2:
                return;
            case 3:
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
                if (view.getId() == R.id.llChildrenData) {
                    ChildDetailModel childDetailModel = (ChildDetailModel) item;
                    int source = ((ChildrenListActivity) this.target).fromSource;
                    if (source != 1) {
                        if (source != 2) {
                            return;
                        }
                        Intent intent1 = new Intent((ChildrenListActivity) this.target, LearningStoryActivity.class);
                        intent1.putExtra("child_id", "" + childDetailModel.getChildId());
                        ((ChildrenListActivity) this.target).startActivity(intent1);
                        return;
                    }
                    try {
                        Intent intent2 = new Intent();
                        intent2.putExtra("extra_child_data", childDetailModel);
                        ((ChildrenListActivity) this.target).setResult(-1, intent2);
                        ((ChildrenListActivity) this.target).onBackPressed();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }
                return;
            default:
                if (view.getId() == R.id.llStaffData) {
                    try {
                        UserModel userModel = (UserModel) item;
                        Intent intent3 = new Intent(((ParentStaffListFragment) this.target).getActivity(), StaffDetailActivity.class);
                        intent3.putExtra("extra_user_id", userModel.getUserId());
                        ((ParentStaffListFragment) this.target).startActivity(intent3);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return;
        }
    }

    @Override
    public void onClick(View view, int position, Object item, int index) {
        switch (this.variant) {
            case 12:
                handleStoryClick(view, position, item, index);
                return;
            case 13:
                StoryDetailModel storyDetailModel = (StoryDetailModel) item;
                if (view.getId() == R.id.ivShareStory) {
                    Intent intent = new Intent(((StoriesFilterImagesFragment) this.target).getActivity(), CommDiaryDetailActivity.class);
                    intent.putExtra("comm_diary_id", "" + storyDetailModel.getCommunicationDiaryId());
                    ((StoriesFilterImagesFragment) this.target).startActivity(intent);
                } else if (view.getId() == R.id.ivEditStory) {
                    if (((StoriesFilterImagesFragment) this.target).prefs.getInt("user_type", 2) == 3 || ((StoriesFilterImagesFragment) this.target).prefs.getInt("user_type", 2) == 4) {
                        Intent intent2 = new Intent(((StoriesFilterImagesFragment) this.target).getActivity(), EditCommDiaryActivity.class);
                        intent2.putExtra("comm_diary_id", "" + storyDetailModel.getCommunicationDiaryId());
                        ((StoriesFilterImagesFragment) this.target).startActivityForResult(intent2, 1004);
                    }
                } else if (view.getId() == R.id.ivLike) {
                    ((StoriesFilterImagesFragment) this.target).likedPosition = position;
                    HashMap params = new HashMap();
                    params.put("user_id", ((StoriesFilterImagesFragment) this.target).prefs.getString("user_id", ""));
                    params.put("user_token", ((StoriesFilterImagesFragment) this.target).prefs.getString("user_token", ""));
                    params.put("communication_diary_id", storyDetailModel.getCommunicationDiaryId());
                    params.put("is_liked", Integer.valueOf(storyDetailModel.getCommunicationDiaryIsLiked() == 1 ? 0 : 1));
                    ((StoriesFilterImagesFragment) this.target).likeRequestId = ((StoriesFilterImagesFragment) this.target).api.request(((StoriesFilterImagesFragment) this.target).getActivity(), "/api/is_liked", params);
                }
                return;
            case 14:
                StoryDetailModel storyDetailModel2 = (StoryDetailModel) item;
                if (view.getId() == R.id.ivShareStory) {
                    if (EasyPermissions.hasPermissions(((StoriesImagesFragment) this.target).getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        if (storyDetailModel2 != null && !CommonUtils.isEmpty(storyDetailModel2.getLearningStoryTitle())) {
                            if (storyDetailModel2.getLearningStoryImagePath() == null || storyDetailModel2.getLearningStoryImagePath().isEmpty()) {
                                new ShareFileTask(((StoriesImagesFragment) this.target).getActivity(), storyDetailModel2.getLearningStoryTitle(), (CommonUtils.isEmpty(storyDetailModel2.getObservation()) ? "" : ((StoriesImagesFragment) this.target).getString(R.string.lbl_observation) + storyDetailModel2.getObservation()) + "\n\n" + (storyDetailModel2.getElements() == null || storyDetailModel2.getElements().isEmpty() ? "" : ((EYLFModel) storyDetailModel2.getElements().get(0)).getName()) + "\n\n" + (CommonUtils.isEmpty(storyDetailModel2.getLearningStory()) ? "" : storyDetailModel2.getLearningStory()), "").execute(new String[0]);
                            } else {
                                new ShareFileTask(((StoriesImagesFragment) this.target).getActivity(), storyDetailModel2.getLearningStoryTitle(), (CommonUtils.isEmpty(storyDetailModel2.getObservation()) ? "" : ((StoriesImagesFragment) this.target).getString(R.string.lbl_observation) + storyDetailModel2.getObservation()) + "\n\n" + (storyDetailModel2.getElements() == null || storyDetailModel2.getElements().isEmpty() || CommonUtils.isEmpty(((EYLFModel) storyDetailModel2.getElements().get(0)).getName()) ? "" : ((StoriesImagesFragment) this.target).getString(R.string.lbl_outcomes) + ((EYLFModel) storyDetailModel2.getElements().get(0)).getName()) + "\n\n" + (CommonUtils.isEmpty(storyDetailModel2.getLearningStory()) ? "" : storyDetailModel2.getLearningStory()), storyDetailModel2.getLearningStoryImagePath().contains("amazonaws") ? storyDetailModel2.getLearningStoryImagePath() : ApiClient.PUBLIC_URL + storyDetailModel2.getLearningStoryImagePath()).execute(new String[0]);
                            }
                        }
                    } else {
                        EasyPermissions.requestPermissions(((StoriesImagesFragment) this.target).getActivity(), ((StoriesImagesFragment) this.target).getString(R.string.alert_photo_picker), 123, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }
                } else if (view.getId() == R.id.ivEditStory) {
                    if (((StoriesImagesFragment) this.target).prefs.getInt("user_type", 2) == 3 || ((StoriesImagesFragment) this.target).prefs.getInt("user_type", 2) == 4) {
                        Intent intent3 = new Intent(((StoriesImagesFragment) this.target).getActivity(), EditLearningStoryActivity.class);
                        intent3.putExtra("learning_story_id", "" + storyDetailModel2.getLearningStoryId());
                        ((StoriesImagesFragment) this.target).startActivityForResult(intent3, 1004);
                    }
                } else if (view.getId() == R.id.ivLike) {
                    ((StoriesImagesFragment) this.target).likedIndex = position;
                    int learningStoryId = storyDetailModel2.getLearningStoryId();
                    int isLiked = !(storyDetailModel2.getIsLiked() == 1) ? 1 : 0;
                    HashMap params = new HashMap();
                    params.put("user_id", ((StoriesImagesFragment) this.target).prefs.getString("user_id", ""));
                    params.put("user_token", ((StoriesImagesFragment) this.target).prefs.getString("user_token", ""));
                    params.put("learning_story_id", Integer.valueOf(learningStoryId));
                    params.put("is_liked", Integer.valueOf(isLiked));
                    ((StoriesImagesFragment) this.target).loginRequestId = ((StoriesImagesFragment) this.target).apiClient.request(((StoriesImagesFragment) this.target).getActivity(), "/api/is_liked", params);
                } else if (view.getId() == R.id.ivLSImage && storyDetailModel2.getStoryType().intValue() == 7) {
                    if (!CommonUtils.isEmpty(storyDetailModel2.getLearningStoryDocumentPath())) {
                        if (EasyPermissions.hasPermissions(((StoriesImagesFragment) this.target).getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            DownloadManager downloadManager = (DownloadManager) ((StoriesImagesFragment) this.target).getActivity().getSystemService("download");
                            Uri uri = Uri.parse(storyDetailModel2.getLearningStoryDocumentPath().contains("amazonaws") ? storyDetailModel2.getLearningStoryDocumentPath() : ApiClient.PUBLIC_URL + storyDetailModel2.getLearningStoryDocumentPath());
                            DownloadManager.Request downloadRequest = new DownloadManager.Request(uri).setNotificationVisibility(1);
                            downloadRequest.setTitle(((StoriesImagesFragment) this.target).getActivity().getResources().getString(R.string.download_document));
                            downloadRequest.setNotificationVisibility(1);
                            downloadManager.enqueue(downloadRequest);
                            Toast.makeText(((StoriesImagesFragment) this.target).getActivity(), ((StoriesImagesFragment) this.target).getActivity().getResources().getString(R.string.download_completed), 0).show();
                        } else if (((StoriesImagesFragment) this.target).getActivity() != null) {
                            EasyPermissions.requestPermissions(((StoriesImagesFragment) this.target).getActivity(), ((StoriesImagesFragment) this.target).getActivity().getString(R.string.alert_doc_picker), 123, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        }
                    } else if (!CommonUtils.isEmpty(storyDetailModel2.getLearningStoryImagePath())) {
                        ArrayList mediaList = new ArrayList();
                        mediaList.add(new MediaModel(0, "application/pdf", "", storyDetailModel2.getLearningStoryImagePath()));
                        Intent intent4 = new Intent(((StoriesImagesFragment) this.target).getActivity(), FullScreenSwipePicActivity.class);
                        intent4.putParcelableArrayListExtra("extra_image_url", mediaList);
                        intent4.putExtra("extra_image_position", 0);
                        intent4.putExtra("extra_show_download", false);
                        ((StoriesImagesFragment) this.target).startActivity(intent4);
                    }
                }
                return;
            default:
                try {
                    StoryDetailModel postModel = (StoryDetailModel) item;
                    if (view.getId() == R.id.ivShareStory) {
                        if (EasyPermissions.hasPermissions(((StoriesNewsFragment) this.target).getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            new AlertDialogBuilder(((StoriesNewsFragment) this.target).getActivity(), ((StoriesNewsFragment) this.target).getString(R.string.alert_msg_print_or_share), ((StoriesNewsFragment) this.target).getString(R.string.alert_share), ((StoriesNewsFragment) this.target).getString(R.string.alert_print), ((StoriesNewsFragment) this.target).getString(R.string.alert_cancel), new ShareClickListener(this, postModel, index, 1));
                        } else {
                            EasyPermissions.requestPermissions((StoriesNewsFragment) this.target, ((StoriesNewsFragment) this.target).getString(R.string.alert_photo_picker), 123, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        }
                    } else if (view.getId() == R.id.ivEditStory && (((StoriesNewsFragment) this.target).prefs.getInt("user_type", 2) == 3 || ((StoriesNewsFragment) this.target).prefs.getInt("user_type", 2) == 4)) {
                        Intent intent5 = new Intent(((StoriesNewsFragment) this.target).getActivity(), EditPostActivity.class);
                        intent5.putExtra("extra_story_data", (Parcelable) ((StoriesNewsFragment) this.target).items.get(position));
                        ((StoriesNewsFragment) this.target).startActivityForResult(intent5, 1004);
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
        int type = this.variant;
        if (type != 4) {
            if (file.exists()) {
                LogUtils.log("After Compression: " + LogUtils.formatSize(file.length()));
                ((StaffEditProfileListener) this.target).activity.photoPath = file.getPath();
                StaffEditProfileActivity staffEditProfileActivity = ((StaffEditProfileListener) this.target).activity;
                RequestBuilder request = Glide.with(staffEditProfileActivity).load(staffEditProfileActivity.photoPath);
                request.apply(new RequestOptions().placeholder(R.drawable.image_placeholder).error(R.drawable.image_placeholder).centerCrop().circleCrop().dontAnimate());
                request.into(staffEditProfileActivity.profilePhoto);
                staffEditProfileActivity.uploadWithPhoto = true;
            }
        } else if (file.exists()) {
            LogUtils.log("After Compression: " + LogUtils.formatSize(file.length()));
            ((ProfilePhotoListener) this.target).activity.uploadFilePath = file.getPath();
            ParentEditProfileActivity parentEditProfileActivity = ((ProfilePhotoListener) this.target).activity;
            RequestBuilder request = Glide.with(parentEditProfileActivity).load(parentEditProfileActivity.uploadFilePath);
            request.apply(new RequestOptions().placeholder(R.drawable.image_placeholder).error(R.drawable.image_placeholder).centerCrop().circleCrop().dontAnimate());
            request.into(parentEditProfileActivity.userPhoto);
            parentEditProfileActivity.useUpload = true;
        }
    }
}
