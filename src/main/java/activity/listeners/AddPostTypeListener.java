/*
 * Switches the add-post form between story, event, image, video and document modes when a radio
 * layout is checked. Each branch writes a numeric storyType into the activity (1 to 5 in that
 * order) and sets the title. It then shows either the attachment area or the event type and date
 * fields. Every mode except event empties the shared attachments list and pushes it to the
 * adapter, so media picked under one of those types never carries over to another.
 */
package activity.listeners;

import android.view.View;

import au.com.calleria.littlegrasshoppers.activity.staff.AddPostActivity;
import au.com.calleria.littlegrasshoppers.view.compoundlayout.RadioLayoutGroup;

import com.calleria.grasshoppers.R;

public final class AddPostTypeListener implements RadioLayoutGroup.OnCheckedChangeListener {
    public final AddPostActivity activity;


    public AddPostTypeListener(AddPostActivity activity) {
        this.activity = activity;
    }

    @Override 
    public final void onCheckedChanged(RadioLayoutGroup radioLayoutGroup, int checkedId) {
        // The checked id is read back from the group rather than taken from checkedId. An id that
        // matches none of the five branches changes nothing.
        if (radioLayoutGroup.getCheckedRadioLayoutId() == R.id.grlStory) {
            activity.storyType = 1;
            activity.setTitle(R.string.title_new_story);
            activity.attachments.clear();
            activity.imageAdapter.setData(activity.attachments);
            activity.attachmentLayout.setVisibility(View.VISIBLE);
            activity.eventTypeLayout.setVisibility(View.GONE);
            activity.eventDateLayout.setVisibility(View.GONE);
            activity.nextButton.setText(activity.getString(R.string.btn_next));
        }else if (radioLayoutGroup.getCheckedRadioLayoutId() == R.id.grlEvent) {
            // Event mode does not clear attachments. It only hides the attachment area, so earlier
            // picks stay in the list while hidden.
            activity.setTitle(R.string.title_new_event);
            activity.storyType = 2;
            activity.attachmentLayout.setVisibility(View.GONE);
            activity.eventTypeLayout.setVisibility(View.VISIBLE);
            activity.eventDateLayout.setVisibility(View.VISIBLE);
            // Only event mode labels the button as publish; every other mode uses the next label.
            activity.nextButton.setText(activity.getString(R.string.btn_publish));
        }else if (radioLayoutGroup.getCheckedRadioLayoutId() == R.id.grlImage) {
            activity.setTitle(R.string.title_new_image);
            activity.storyType = 3;
            activity.attachments.clear();
            activity.imageAdapter.setData(activity.attachments);
            activity.attachmentLayout.setVisibility(View.VISIBLE);
            activity.eventTypeLayout.setVisibility(View.GONE);
            activity.eventDateLayout.setVisibility(View.GONE);
            activity.nextButton.setText(activity.getString(R.string.btn_next));
        }else if (radioLayoutGroup.getCheckedRadioLayoutId() == R.id.grlVideo) {
            activity.setTitle(R.string.title_new_video);
            activity.storyType = 4;
            activity.attachments.clear();
            activity.imageAdapter.setData(activity.attachments);
            activity.attachmentLayout.setVisibility(View.VISIBLE);
            activity.eventTypeLayout.setVisibility(View.GONE);
            activity.eventDateLayout.setVisibility(View.GONE);
            activity.nextButton.setText(activity.getString(R.string.btn_next));
        }else if (radioLayoutGroup.getCheckedRadioLayoutId() == R.id.grlDocument) {
            activity.setTitle(R.string.title_new_document);
            activity.storyType = 5;
            activity.attachments.clear();
            activity.imageAdapter.setData(activity.attachments);
            activity.attachmentLayout.setVisibility(View.VISIBLE);
            activity.eventTypeLayout.setVisibility(View.GONE);
            activity.eventDateLayout.setVisibility(View.GONE);
            activity.nextButton.setText(activity.getString(R.string.btn_next));
        }
    }
}
