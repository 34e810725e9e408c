/*
 * Holds one notification record decoded from JSON, where Gson maps each key named in
 * @SerializedName onto a field, and lets that record pass between Android components as a Parcel.
 * writeToParcel and the Parcel constructor handle the same eleven fields in the same order.
 * Adding, removing or reordering a field in one but not the other shifts every later read onto the
 * wrong value. The getters and setters store and return values as they are, with no checks or
 * conversion.
 */
package au.com.calleria.littlegrasshoppers.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NotificationDetailModel implements Parcelable {

    /**
     * Boxed Integer rather than int, so a missing or JSON-null key stays null instead of becoming
     * 0. The parcel code keeps that null by using writeValue and readValue for all four Integer
     * fields.
     */
    @SerializedName("notification_id")
    @Expose
    private Integer notificationId;
    @SerializedName("notification_description")
    @Expose
    private String notificationDescription;
    /**
     * Kept as the raw string from the JSON; nothing here parses it into a date.
     */
    @SerializedName("notification_created_at")
    @Expose
    private String notificationCreatedAt;
    @SerializedName("sender_id")
    @Expose
    private Integer senderId;
    @SerializedName("sender_full_name")
    @Expose
    private String senderFullName;
    @SerializedName("sender_photo")
    @Expose
    private String senderPhoto;
    @SerializedName("sender_email")
    @Expose
    private String senderEmail;
    @SerializedName("sender_type")
    @Expose
    private Integer senderType;
    @SerializedName("notification_status")
    @Expose
    private Integer notificationStatus;
    @SerializedName("notification_type")
    @Expose
    private String notificationType;
    @SerializedName("story_type")
    @Expose
    private String storyType;

    /**
     * Rebuilds an instance from a Parcel filled by writeToParcel, reading fields in exactly the
     * order they were written. readValue reads a type tag before each Integer, so a null that was
     * written comes back as null. readString also returns null for a string that was written as
     * null.
     */
    public NotificationDetailModel(Parcel in) {
        notificationId = (Integer) in.readValue(Integer.class.getClassLoader());
        notificationDescription = in.readString();
        notificationCreatedAt = in.readString();
        senderId = (Integer) in.readValue(Integer.class.getClassLoader());
        senderFullName = in.readString();
        senderPhoto = in.readString();
        senderEmail = in.readString();
        senderType = (Integer) in.readValue(Integer.class.getClassLoader());
        notificationStatus = (Integer) in.readValue(Integer.class.getClassLoader());
        notificationType = in.readString();
        storyType = in.readString();
    }

    /**
     * Used when Gson or the setters fill the fields; until then every field is null.
     */
    public NotificationDetailModel() {
    }

    /**
     * Android looks up this public static field by the name CREATOR when unparceling, so its name
     * and modifiers must stay. createFromParcel delegates to the Parcel constructor, and newArray
     * only allocates an array of nulls.
     */
    public static final Creator<NotificationDetailModel> CREATOR = new Creator<NotificationDetailModel>() {
        @Override
        public NotificationDetailModel createFromParcel(Parcel in) {
            return new NotificationDetailModel(in);
        }

        @Override
        public NotificationDetailModel[] newArray(int size) {
            return new NotificationDetailModel[size];
        }
    };

    public String getNotificationCreatedAt() {
        return notificationCreatedAt;
    }

    public String getNotificationDescription() {
        return notificationDescription;
    }

    public Integer getNotificationId() {
        return notificationId;
    }

    public Integer getNotificationStatus() {
        return notificationStatus;
    }

    public String getNotificationType() {
        return notificationType;
    }

    public String getSenderEmail() {
        return senderEmail;
    }

    public String getSenderFullName() {
        return senderFullName;
    }

    public Integer getSenderId() {
        return senderId;
    }

    public String getSenderPhoto() {
        return senderPhoto;
    }

    public Integer getSenderType() {
        return senderType;
    }

    public String getStoryType() {
        return storyType;
    }

    public void setNotificationCreatedAt(String notificationCreatedAt) {
        this.notificationCreatedAt = notificationCreatedAt;
    }

    public void setNotificationDescription(String notificationDescription) {
        this.notificationDescription = notificationDescription;
    }

    public void setNotificationId(Integer notificationId) {
        this.notificationId = notificationId;
    }

    public void setNotificationStatus(Integer notificationStatus) {
        this.notificationStatus = notificationStatus;
    }

    public void setNotificationType(String notificationType) {
        this.notificationType = notificationType;
    }

    public void setSenderEmail(String senderEmail) {
        this.senderEmail = senderEmail;
    }

    public void setSenderFullName(String senderFullName) {
        this.senderFullName = senderFullName;
    }

    public void setSenderId(Integer senderId) {
        this.senderId = senderId;
    }

    public void setSenderPhoto(String senderPhoto) {
        this.senderPhoto = senderPhoto;
    }

    public void setSenderType(Integer senderType) {
        this.senderType = senderType;
    }

    public void setStoryType(String storyType) {
        this.storyType = storyType;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * flags is unused. Writes follow the constructor's read order. For example, notificationId
     * goes out first through writeValue and notificationDescription follows through writeString,
     * so the constructor must read a value and then a string.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(notificationId);
        dest.writeString(notificationDescription);
        dest.writeString(notificationCreatedAt);
        dest.writeValue(senderId);
        dest.writeString(senderFullName);
        dest.writeString(senderPhoto);
        dest.writeString(senderEmail);
        dest.writeValue(senderType);
        dest.writeValue(notificationStatus);
        dest.writeString(notificationType);
        dest.writeString(storyType);
    }


}
