/*
 * Describes one attachment by an int id and three strings for its type, thumbnail and path, and
 * serves as the element type of LocalStoryModel's media list. The Parcel writes and reads the
 * fields in the order id, type, thumb, path; changing one side without the other shifts every
 * later string. It has no Gson annotations, so it is filled through its constructor or its
 * setters.
 */
package au.com.calleria.littlegrasshoppers.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MediaModel implements Parcelable {
    private int attachments_id;
    private String attachments_type, attachments_thumb, attachments_path;

    public MediaModel(int attachments_id, String attachments_type, String attachments_thumb, String attachments_path) {
        this.attachments_id = attachments_id;
        this.attachments_type = attachments_type;
        this.attachments_thumb = attachments_thumb;
        this.attachments_path = attachments_path;
    }

    /**
     * Reads the int first and then the three strings, matching writeToParcel. A null string
     * written there reads back as null.
     */
    public MediaModel(Parcel in) {
        attachments_id = in.readInt();
        attachments_type = in.readString();
        attachments_thumb = in.readString();
        attachments_path = in.readString();
    }

    /**
     * LocalStoryModel passes this creator to createTypedArrayList to rebuild its media list.
     */
    public static final Creator<MediaModel> CREATOR = new Creator<MediaModel>() {
        @Override
        public MediaModel createFromParcel(Parcel in) {
            return new MediaModel(in);
        }

        @Override
        public MediaModel[] newArray(int size) {
            return new MediaModel[size];
        }
    };

    public int getAttachments_id() {
        return attachments_id;
    }

    public String getAttachments_path() {
        return attachments_path;
    }

    public String getAttachments_thumb() {
        return attachments_thumb;
    }

    public String getAttachments_type() {
        return attachments_type;
    }

    public void setAttachments_id(int attachments_id) {
        this.attachments_id = attachments_id;
    }

    public void setAttachments_path(String attachments_path) {
        this.attachments_path = attachments_path;
    }

    public void setAttachments_thumb(String attachments_thumb) {
        this.attachments_thumb = attachments_thumb;
    }

    public void setAttachments_type(String attachments_type) {
        this.attachments_type = attachments_type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(attachments_id);
        dest.writeString(attachments_type);
        dest.writeString(attachments_thumb);
        dest.writeString(attachments_path);
    }
}
