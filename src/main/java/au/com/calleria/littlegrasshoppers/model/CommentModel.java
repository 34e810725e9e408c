/*
 * Holds one comment as Gson fills it from the JSON keys named in @SerializedName, and carries it
 * between Android components as a Parcelable. The Parcel constructor and writeToParcel read and
 * write the four strings in one fixed order, and CREATOR relies on that order to rebuild the
 * object.
 */
package au.com.calleria.littlegrasshoppers.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CommentModel implements Parcelable {

    @SerializedName("sender_full_name")
    @Expose
    private String senderFullName;
    @SerializedName("sender_photo")
    @Expose
    private String senderPhoto;
    @SerializedName("comment")
    @Expose
    private String comment;
    @SerializedName("created_at")
    @Expose
    private String createdAt;

    /**
     * Reads in exactly the order writeToParcel writes. Reordering either side swaps fields without
     * any error, for example putting the comment text into senderPhoto.
     */
    public CommentModel(Parcel in) {
        senderFullName = in.readString();
        senderPhoto = in.readString();
        comment = in.readString();
        createdAt = in.readString();
    }

    public static final Creator<CommentModel> CREATOR = new Creator<CommentModel>() {
        @Override
        public CommentModel createFromParcel(Parcel in) {
            return new CommentModel(in);
        }

        @Override
        public CommentModel[] newArray(int size) {
            return new CommentModel[size];
        }
    };

    public String getSenderFullName() {
        return senderFullName;
    }

    public String getSenderPhoto() {
        return senderPhoto;
    }

    public String getComment() {
        return comment;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(senderFullName);
        dest.writeString(senderPhoto);
        dest.writeString(comment);
        dest.writeString(createdAt);
    }
}
