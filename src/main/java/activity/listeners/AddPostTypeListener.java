package activity.listeners;

import android.widget.TextView;

import au.com.calleria.littlegrasshoppers.activity.staff.AddPostActivity;
import au.com.calleria.littlegrasshoppers.view.compoundlayout.RadioLayoutGroup;

import com.calleria.grasshoppers.R;

public final class AddPostTypeListener implements RadioLayoutGroup.OnCheckedChangeListener {
    public final AddPostActivity activity;


    public AddPostTypeListener(AddPostActivity activity) {
        this.activity = activity;
    }

    @Override 
    public final void onCheckedChanged(RadioLayoutGroup radioLayoutGroup, int checkID) {
        AddPostActivity addPostActivity;
        addPostActivity = this.activity;
        if (radioLayoutGroup.getCheckedRadioLayoutId() == R.id.grlStory) {
            addPostActivity.storyType = 1;
            addPostActivity.setTitle(R.string.title_new_story);
            addPostActivity.attachments.clear();
            addPostActivity.imageAdapter.setData(addPostActivity.attachments);
            addPostActivity.attachmentLayout.setVisibility(0);
            addPostActivity.eventTypeLayout.setVisibility(8);
            addPostActivity.eventDateLayout.setVisibility(8);
            addPostActivity.nextButton.setText(addPostActivity.getString(R.string.btn_next));
        }else if (radioLayoutGroup.getCheckedRadioLayoutId() == R.id.grlEvent) {
            addPostActivity.setTitle(R.string.title_new_event);
            addPostActivity.storyType = 2;
            addPostActivity.attachmentLayout.setVisibility(8);
            addPostActivity.eventTypeLayout.setVisibility(0);
            addPostActivity.eventDateLayout.setVisibility(0);
            addPostActivity.nextButton.setText(addPostActivity.getString(R.string.btn_publish));
        }else if (radioLayoutGroup.getCheckedRadioLayoutId() == R.id.grlImage) {
            addPostActivity.setTitle(R.string.title_new_image);
            addPostActivity.storyType = 3;
            addPostActivity.attachments.clear();
            addPostActivity.imageAdapter.setData(addPostActivity.attachments);
            addPostActivity.attachmentLayout.setVisibility(0);
            addPostActivity.eventTypeLayout.setVisibility(8);
            addPostActivity.eventDateLayout.setVisibility(8);
            addPostActivity.nextButton.setText(addPostActivity.getString(R.string.btn_next));
        }else if (radioLayoutGroup.getCheckedRadioLayoutId() == R.id.grlVideo) {
            addPostActivity.setTitle(R.string.title_new_video);
            addPostActivity.storyType = 4;
            addPostActivity.attachments.clear();
            addPostActivity.imageAdapter.setData(addPostActivity.attachments);
            addPostActivity.attachmentLayout.setVisibility(0);
            addPostActivity.eventTypeLayout.setVisibility(8);
            addPostActivity.eventDateLayout.setVisibility(8);
            addPostActivity.nextButton.setText(addPostActivity.getString(R.string.btn_next));
        }else if (radioLayoutGroup.getCheckedRadioLayoutId() == R.id.grlDocument) {
            addPostActivity.setTitle(R.string.title_new_document);
            addPostActivity.storyType = 5;
            addPostActivity.attachments.clear();
            addPostActivity.imageAdapter.setData(addPostActivity.attachments);
            addPostActivity.attachmentLayout.setVisibility(0);
            addPostActivity.eventTypeLayout.setVisibility(8);
            addPostActivity.eventDateLayout.setVisibility(8);
            addPostActivity.nextButton.setText(addPostActivity.getString(R.string.btn_next));
        }
    }
}
