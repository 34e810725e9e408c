package app.listeners;

import android.app.DownloadManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.util.Base64;
import android.util.Log;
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

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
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

import encode.DataEncoder;
import encode.WriteOptions;

import reader.StreamReader;

import decode.DecoderFactory;
import decode.ResourceDecoder;
import decode.ResourceSource;

import pool.ImagePool;

import loader.DataFetcher;
import loader.FileLoader;
import loader.LoadRequest;
import loader.ModelLoader;
import loader.ModelLoaderFactory;

import stream.RecyclableStream;
import stream.StreamResetter;

import callbacks.Callback;
import compression.ByteSource;
import navigation.BackNavigationListener;

import arrays.ArrayPool;
import bitmap.BitmapPool;
import dialogs.AlertDialogBuilder;
import lookup.Lookup;
import options.ImageOptions;
import resource.Resource;
import utils.LogUtils;
import imaging.ImageLoader;
import imaging.ImageRequest;
import cache.ContextHolder;
import cache.DigestWrapper;
import tasks.ShareStoryTask;
import buffer.ByteBufferEncoder;
import permissions.PermissionHandler;

public final class ActionDispatcher implements BackNavigationListener, OnRecyclerItemClickListener, ByteSource,
        OnStoryRecyclerItemClickListener, StreamReader, Callback,
        ModelLoaderFactory, DataFetcher, DataEncoder,
        StreamResetter {
    // Object the selected behaviour acts on; its type depends on the variant.
    public final Object target;
    // Selects which of the behaviours below this instance provides.
    public final int variant;

    public ActionDispatcher() {
        this.variant = 26;
        this.target = new ContextHolder(this);
    }

    public ActionDispatcher(int variant) {
        this.variant = variant;
        if (variant != 28) {
            this.target = new ActionDispatcher(this, 24);
        } else {
            this.target = new ActionDispatcher();
        }
    }

    public ActionDispatcher(Object target, int variant) {
        this.variant = variant;
        this.target = target;
    }

    public ActionDispatcher(InputStream inputStream, ImagePool imagePool) {
        this.variant = 17;
        this.target = new RecyclableStream(inputStream, imagePool);
        ((RecyclableStream) this.target).mark(5242880);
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
                    if (PermissionHandler.hasPermission(((StoriesFilterNewsFragment) this.target).getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE")) {
                        if (!CommonUtils.isEmpty(storyDetailModel.getLearningStoryTitle())) {
                            if (storyDetailModel.getLearningStoryImagePath() == null || storyDetailModel.getLearningStoryImagePath().isEmpty()) {
                                new ShareStoryTask(((StoriesFilterNewsFragment) this.target).getActivity(), storyDetailModel.getLearningStoryTitle(), (CommonUtils.isEmpty(((StoriesFilterNewsFragment) this.target).getString(R.string.lbl_observation)) ? "" : storyDetailModel.getObservation()) + "\n\n" + (CommonUtils.isEmpty(((StoriesFilterNewsFragment) this.target).getString(R.string.lbl_outcomes)) ? "" : ((EYLFModel) storyDetailModel.getElements().get(0)).getName()) + "\n\n" + (CommonUtils.isEmpty(storyDetailModel.getLearningStory()) ? "" : storyDetailModel.getLearningStory()), "").execute(new String[0]);
                            } else {
                                new ShareStoryTask(((StoriesFilterNewsFragment) this.target).getActivity(), storyDetailModel.getLearningStoryTitle(), (CommonUtils.isEmpty(((StoriesFilterNewsFragment) this.target).getString(R.string.lbl_observation)) ? "" : storyDetailModel.getObservation()) + "\n\n" + (CommonUtils.isEmpty(((StoriesFilterNewsFragment) this.target).getString(R.string.lbl_outcomes)) ? "" : ((EYLFModel) storyDetailModel.getOutcomes().get(0)).getName()) + "\n\n" + (CommonUtils.isEmpty(storyDetailModel.getLearningStory()) ? "" : storyDetailModel.getLearningStory()), storyDetailModel.getLearningStoryImagePath().contains("amazonaws") ? storyDetailModel.getLearningStoryImagePath() : "https://admin.portal.example/~portal/public" + storyDetailModel.getLearningStoryImagePath()).execute(new String[0]);
                            }
                        }
                    } else {
                        PermissionHandler.requestPermission(((StoriesFilterNewsFragment) this.target).getActivity(), ((StoriesFilterNewsFragment) this.target).getString(R.string.alert_photo_picker), 123, "android.permission.WRITE_EXTERNAL_STORAGE");
                    }
                } else if (PermissionHandler.hasPermission(((StoriesFilterNewsFragment) this.target).getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE")) {
                    new AlertDialogBuilder(((StoriesFilterNewsFragment) this.target).getActivity(), ((StoriesFilterNewsFragment) this.target).getString(R.string.alert_msg_print_or_share), ((StoriesFilterNewsFragment) this.target).getString(R.string.alert_share), ((StoriesFilterNewsFragment) this.target).getString(R.string.alert_print), ((StoriesFilterNewsFragment) this.target).getString(R.string.alert_cancel), new ShareClickListener(this, storyDetailModel, index, 0));
                } else {
                    PermissionHandler.requestPermission(((StoriesFilterNewsFragment) this.target).getActivity(), ((StoriesFilterNewsFragment) this.target).getString(R.string.alert_photo_picker), 123, "android.permission.WRITE_EXTERNAL_STORAGE");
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
                    StoriesFilterNewsFragment.toggleLike((StoriesFilterNewsFragment) this.target, storyDetailModel);
                }
            } else if (view.getId() == R.id.ivLSImage && storyDetailModel.getStoryType().intValue() == 7) {
                if (!CommonUtils.isEmpty(storyDetailModel.getLearningStoryDocumentPath())) {
                    if (PermissionHandler.hasPermission(((StoriesFilterNewsFragment) this.target).getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE")) {
                        DownloadManager downloadManager = (DownloadManager) ((StoriesFilterNewsFragment) this.target).getActivity().getSystemService("download");
                        Uri uri = Uri.parse(storyDetailModel.getLearningStoryDocumentPath().contains("amazonaws") ? storyDetailModel.getLearningStoryDocumentPath() : "https://admin.portal.example/~portal/public" + storyDetailModel.getLearningStoryDocumentPath());
                        DownloadManager.Request downloadRequest = new DownloadManager.Request(uri).setNotificationVisibility(1);
                        downloadRequest.setTitle(((StoriesFilterNewsFragment) this.target).getActivity().getResources().getString(R.string.download_document));
                        downloadRequest.setNotificationVisibility(1);
                        downloadManager.enqueue(downloadRequest);
                        Toast.makeText(((StoriesFilterNewsFragment) this.target).getActivity(), ((StoriesFilterNewsFragment) this.target).getActivity().getResources().getString(R.string.download_completed), 0).show();
                    } else {
                        if (((StoriesFilterNewsFragment) this.target).getActivity() != null) {
                            PermissionHandler.requestPermission(((StoriesFilterNewsFragment) this.target).getActivity(), ((StoriesFilterNewsFragment) this.target).getActivity().getString(R.string.alert_doc_picker), 123, "android.permission.WRITE_EXTERNAL_STORAGE");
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

    public static ByteArrayInputStream decodeDataUrl(String dataUrl) {
        byte[] bytes;
        if (!dataUrl.startsWith("data:image")) {
            throw new IllegalArgumentException("Not a valid image data URL.");
        }
        int indexOf = dataUrl.indexOf(44);
        if (indexOf == -1) {
            throw new IllegalArgumentException("Missing comma in data URL.");
        } else if (dataUrl.substring(0, indexOf).endsWith(";base64")) {
            bytes = Base64.decode(dataUrl.substring(indexOf + 1), 0);
            return new ByteArrayInputStream(bytes);
        } else {
            throw new IllegalArgumentException("Not a base64 image data URL.");
        }
    }

    @Override
    public int readUnsignedByte() throws IOException {
        return ((InputStream) this.target).read();
    }

    // Reads a big-endian 16-bit value.
    @Override
    public int readUnsignedShort() throws IOException {
        int high = (((InputStream) this.target).read() << 8) & 65280;
        return (((InputStream) this.target).read() & 255) | high;
    }

    @Override
    public void goBack() {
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
                    ((StoriesFilterImagesFragment) this.target).likeRequestId = ((StoriesFilterImagesFragment) this.target).api.post(((StoriesFilterImagesFragment) this.target).getActivity(), "/api/is_liked", params);
                }
                return;
            case 14:
                StoryDetailModel storyDetailModel2 = (StoryDetailModel) item;
                if (view.getId() == R.id.ivShareStory) {
                    if (PermissionHandler.hasPermission(((StoriesImagesFragment) this.target).getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE")) {
                        if (storyDetailModel2 != null && !CommonUtils.isEmpty(storyDetailModel2.getLearningStoryTitle())) {
                            if (storyDetailModel2.getLearningStoryImagePath() == null || storyDetailModel2.getLearningStoryImagePath().isEmpty()) {
                                new ShareStoryTask(((StoriesImagesFragment) this.target).getActivity(), storyDetailModel2.getLearningStoryTitle(), (CommonUtils.isEmpty(storyDetailModel2.getObservation()) ? "" : ((StoriesImagesFragment) this.target).getString(R.string.lbl_observation) + storyDetailModel2.getObservation()) + "\n\n" + (CommonUtils.isEmpty(((StoriesImagesFragment) this.target).getString(R.string.lbl_outcomes)) ? "" : ((EYLFModel) storyDetailModel2.getElements().get(0)).getName()) + "\n\n" + (CommonUtils.isEmpty(storyDetailModel2.getLearningStory()) ? "" : storyDetailModel2.getLearningStory()), "").execute(new String[0]);
                            } else {
                                new ShareStoryTask(((StoriesImagesFragment) this.target).getActivity(), storyDetailModel2.getLearningStoryTitle(), (CommonUtils.isEmpty(storyDetailModel2.getObservation()) ? "" : ((StoriesImagesFragment) this.target).getString(R.string.lbl_observation) + storyDetailModel2.getObservation()) + "\n\n" + (CommonUtils.isEmpty(((EYLFModel) storyDetailModel2.getElements().get(0)).getName()) ? "" : ((StoriesImagesFragment) this.target).getString(R.string.lbl_outcomes) + ((EYLFModel) storyDetailModel2.getElements().get(0)).getName()) + "\n\n" + (CommonUtils.isEmpty(storyDetailModel2.getLearningStory()) ? "" : storyDetailModel2.getLearningStory()), storyDetailModel2.getLearningStoryImagePath().contains("amazonaws") ? storyDetailModel2.getLearningStoryImagePath() : "https://admin.portal.example/~portal/public" + storyDetailModel2.getLearningStoryImagePath()).execute(new String[0]);
                            }
                        }
                    } else {
                        PermissionHandler.requestPermission(((StoriesImagesFragment) this.target).getActivity(), ((StoriesImagesFragment) this.target).getString(R.string.alert_photo_picker), 123, "android.permission.WRITE_EXTERNAL_STORAGE");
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
                    ((StoriesImagesFragment) this.target).loginRequestId = ((StoriesImagesFragment) this.target).apiClient.post(((StoriesImagesFragment) this.target).getActivity(), "/api/is_liked", params);
                } else if (view.getId() == R.id.ivLSImage && storyDetailModel2.getStoryType().intValue() == 7) {
                    if (!CommonUtils.isEmpty(storyDetailModel2.getLearningStoryDocumentPath())) {
                        if (PermissionHandler.hasPermission(((StoriesImagesFragment) this.target).getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE")) {
                            DownloadManager downloadManager = (DownloadManager) ((StoriesImagesFragment) this.target).getActivity().getSystemService("download");
                            Uri uri = Uri.parse(storyDetailModel2.getLearningStoryDocumentPath().contains("amazonaws") ? storyDetailModel2.getLearningStoryDocumentPath() : "https://admin.portal.example/~portal/public" + storyDetailModel2.getLearningStoryDocumentPath());
                            DownloadManager.Request downloadRequest = new DownloadManager.Request(uri).setNotificationVisibility(1);
                            downloadRequest.setTitle(((StoriesImagesFragment) this.target).getActivity().getResources().getString(R.string.download_document));
                            downloadRequest.setNotificationVisibility(1);
                            downloadManager.enqueue(downloadRequest);
                            Toast.makeText(((StoriesImagesFragment) this.target).getActivity(), ((StoriesImagesFragment) this.target).getActivity().getResources().getString(R.string.download_completed), 0).show();
                        } else if (((StoriesImagesFragment) this.target).getActivity() != null) {
                            PermissionHandler.requestPermission(((StoriesImagesFragment) this.target).getActivity(), ((StoriesImagesFragment) this.target).getActivity().getString(R.string.alert_doc_picker), 123, "android.permission.WRITE_EXTERNAL_STORAGE");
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
                        if (PermissionHandler.hasPermission(((StoriesNewsFragment) this.target).getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE")) {
                            new AlertDialogBuilder(((StoriesNewsFragment) this.target).getActivity(), ((StoriesNewsFragment) this.target).getString(R.string.alert_msg_print_or_share), ((StoriesNewsFragment) this.target).getString(R.string.alert_share), ((StoriesNewsFragment) this.target).getString(R.string.alert_print), ((StoriesNewsFragment) this.target).getString(R.string.alert_cancel), new ShareClickListener(this, postModel, index, 1));
                        } else {
                            PermissionHandler.requestPermission(((StoriesNewsFragment) this.target).getActivity(), ((StoriesNewsFragment) this.target).getString(R.string.alert_photo_picker), 123, "android.permission.WRITE_EXTERNAL_STORAGE");
                        }
                    } else if (view.getId() == R.id.ivEditStory && (((StoriesNewsFragment) this.target).prefs.getInt("user_type", 2) == 3 || ((StoriesNewsFragment) this.target).prefs.getInt("user_type", 2) == 4)) {
                        Intent intent5 = new Intent(((StoriesNewsFragment) this.target).getActivity(), EditPostActivity.class);
                        intent5.putExtra("extra_story_data", (Parcelable) ((StoriesNewsFragment) this.target).stories.get(position));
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
                ImageRequest request = ImageLoader.getRetriever(staffEditProfileActivity).get(staffEditProfileActivity).load(staffEditProfileActivity.photoPath);
                request.apply(new ImageOptions().placeholder(R.drawable.image_placeholder).error(R.drawable.image_placeholder).centerCrop().circleCrop().dontAnimate());
                request.into(staffEditProfileActivity.profilePhoto);
                staffEditProfileActivity.uploadWithPhoto = true;
            }
        } else if (file.exists()) {
            LogUtils.log("After Compression: " + LogUtils.formatSize(file.length()));
            ((ProfilePhotoListener) this.target).activity.uploadFilePath = file.getPath();
            ParentEditProfileActivity parentEditProfileActivity = ((ProfilePhotoListener) this.target).activity;
            ImageRequest request = ImageLoader.getRetriever(parentEditProfileActivity).get(parentEditProfileActivity).load(parentEditProfileActivity.uploadFilePath);
            request.apply(new ImageOptions().placeholder(R.drawable.image_placeholder).error(R.drawable.image_placeholder).centerCrop().circleCrop().dontAnimate());
            request.into(parentEditProfileActivity.userPhoto);
            parentEditProfileActivity.useUpload = true;
        }
    }

    @Override
    public long skip(long count) throws IOException {
        if (count < 0) {
            return 0L;
        }
        long remaining = count;
        while (remaining > 0) {
            long skip = ((InputStream) this.target).skip(remaining);
            if (skip > 0) {
                remaining -= skip;
            } else if (((InputStream) this.target).read() == -1) {
                break;
            } else {
                remaining--;
            }
        }
        return count - remaining;
    }

    @Override
    public void release() {
        ((RecyclableStream) this.target).release();
    }

    @Override
    public ModelLoader createDecoder(LoadRequest loadRequest) {
        int type = this.variant;
        return type != 25 ? new ByteBufferEncoder((ActionDispatcher) this.target) : new FileLoader((ActionDispatcher) this.target, 1);
    }

    // Copies the stream into the file using a pooled buffer.
    @Override
    public boolean writeToFile(Object data, File file, WriteOptions writeOptions) {
        boolean success = false;
        InputStream inputStream = (InputStream) data;
        ImagePool imagePool = (ImagePool) this.target;
        byte[] buffer = (byte[]) imagePool.get(byte[].class, 65536);
        OutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file);
            while (true) {
                int read = inputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                outputStream.write(buffer, 0, read);
            }
            outputStream.close();
            success = true;
        } catch (IOException e) {
            if (Log.isLoggable("StreamEncoder", 3)) {
                Log.d("StreamEncoder", "Failed to encode data onto the OutputStream", e);
            }
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException ignored) {
                }
            }
            imagePool.put(buffer);
        }
        return success;
    }

    public int readFully(byte[] buffer, int length) throws IOException {
        int remaining = length;
        while (remaining > 0) {
            int read = ((InputStream) this.target).read(buffer, length - remaining, remaining);
            if (read == -1) {
                break;
            }
            remaining -= read;
        }
        return length - remaining;
    }

    @Override
    public Object createHelper() {
        int type = this.variant;
        switch (type) {
            case 18:
                Lookup lookup = (Lookup) this.target;
                return new ResourceDecoder((BitmapPool) lookup.bitmapPool, (ArrayPool) lookup.arrayPool);
            case 19:
                androidx.appcompat.widget.a0_2 holder = (androidx.appcompat.widget.a0_2) this.target;
                return new DecoderFactory((Resource) holder.a, (Resource) holder.b, (Resource) holder.c, (Resource) holder.d, (ResourceSource) holder.e, (ArrayPool) holder.f);
            default:
                try {
                    return new DigestWrapper(MessageDigest.getInstance("SHA-256"));
                } catch (NoSuchAlgorithmException e) {
                    throw new RuntimeException(e);
                }
        }
    }

    @Override
    public Object resetStream() throws IOException {
        RecyclableStream recyclableStream = (RecyclableStream) this.target;
        recyclableStream.reset();
        return recyclableStream;
    }
}
