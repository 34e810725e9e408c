/*
 * Carries a locally composed story between Android components through a Parcel. It holds an id, a
 * title, a description, date-time text, two int type codes, a list of MediaModel attachments, and
 * two strings for selected users and removed attachment ids. It has no Gson annotations and no
 * no-argument constructor, so it is built either through the nine-argument constructor or from a
 * Parcel. writeToParcel and the Parcel constructor share one order that differs from the field
 * declarations: story_type comes second, and the media list comes before the two trailing strings.
 */
package au.com.calleria.littlegrasshoppers.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class LocalStoryModel implements Parcelable {
    /**
     * selectedUsers and removedAttachmentIds are each held as a single string, and this class
     * neither splits nor parses them.
     */
    private String story_id, story_title, story_description, story_date_time, selectedUsers, removedAttachmentIds;
    private int story_type, event_type;
    private ArrayList<MediaModel> arrMediaList;

    /**
     * Mirrors writeToParcel field by field. For example, the int written second as story_type must
     * be read second, before story_title. The media list comes back through MediaModel.CREATOR.
     */
    public LocalStoryModel(Parcel in) {
        story_id = in.readString();
        story_type = in.readInt();
        story_title = in.readString();
        story_description = in.readString();
        story_date_time = in.readString();
        event_type = in.readInt();
        arrMediaList = in.createTypedArrayList(MediaModel.CREATOR);
        selectedUsers = in.readString();
        removedAttachmentIds = in.readString();
    }
    public LocalStoryModel(String story_id, int story_type, String story_title, String story_description, String story_date_time, int event_type, ArrayList<MediaModel> arrMediaList, String selectedUsers, String removedAttachmentIds) {
        this.story_id = story_id;
        this.story_type = story_type;
        this.story_title = story_title;
        this.story_description = story_description;
        this.story_date_time = story_date_time;
        this.event_type = event_type;
        this.arrMediaList = arrMediaList;
        this.selectedUsers = selectedUsers;
        this.removedAttachmentIds = removedAttachmentIds;
    }

    public static final Creator<LocalStoryModel> CREATOR = new Creator<LocalStoryModel>() {
        @Override
        public LocalStoryModel createFromParcel(Parcel in) {
            return new LocalStoryModel(in);
        }

        @Override
        public LocalStoryModel[] newArray(int size) {
            return new LocalStoryModel[size];
        }
    };

    public ArrayList<MediaModel> getArrMediaList() {
        return arrMediaList;
    }

    /**
     * Returns the same selectedUsers field as getSelectedUsers, so the two getters are
     * interchangeable, as are setArrSelectedUsers and setSelectedUsers.
     */
    public String getArrSelectedUsers() {
        return selectedUsers;
    }

    public int getEvent_type() {
        return event_type;
    }

    public String getRemovedAttachmentIds() {
        return removedAttachmentIds;
    }

    public String getSelectedUsers() {
        return selectedUsers;
    }

    public String getStory_date_time() {
        return story_date_time;
    }

    public String getStory_description() {
        return story_description;
    }

    public String getStory_id() {
        return story_id;
    }

    public String getStory_title() {
        return story_title;
    }

    public int getStory_type() {
        return story_type;
    }

    public void setArrMediaList(ArrayList<MediaModel> arrMediaList) {
        this.arrMediaList = arrMediaList;
    }

    public void setArrSelectedUsers(String selectedUsers) {
        this.selectedUsers = selectedUsers;
    }

    public void setEvent_type(int event_type) {
        this.event_type = event_type;
    }

    public void setRemovedAttachmentIds(String removedAttachmentIds) {
        this.removedAttachmentIds = removedAttachmentIds;
    }

    public void setSelectedUsers(String selectedUsers) {
        this.selectedUsers = selectedUsers;
    }

    public void setStory_date_time(String story_date_time) {
        this.story_date_time = story_date_time;
    }

    public void setStory_description(String story_description) {
        this.story_description = story_description;
    }

    public void setStory_id(String story_id) {
        this.story_id = story_id;
    }

    public void setStory_title(String story_title) {
        this.story_title = story_title;
    }

    public void setStory_type(int story_type) {
        this.story_type = story_type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(story_id);
        dest.writeInt(story_type);
        dest.writeString(story_title);
        dest.writeString(story_description);
        dest.writeString(story_date_time);
        dest.writeInt(event_type);
        // A null media list is written as a marker and reads back as null rather than as an empty
        // list.
        dest.writeTypedList(arrMediaList);
        dest.writeString(selectedUsers);
        dest.writeString(removedAttachmentIds);
    }
}
