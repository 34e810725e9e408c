/*
 * Carries the fields of one push notification as plain values and parcels them so they can be
 * handed between Android components. Every field starts as an empty string or 0, so after the
 * no-arg constructor no getter returns null until a setter or the full constructor stores one. The
 * class has no Gson annotations. The parcel order is sender_id, sender_type, sender_name,
 * sender_photo, notification_type, story_type, message, communication_diary_id. This differs from
 * the full constructor's parameter order, which puts communication_diary_id before message.
 */
package au.com.calleria.littlegrasshoppers.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PushNotificationModel implements Parcelable {
    private String sender_id = "" ;
    /**
     * Integer rather than int, so the setter or the constructor can store null. writeValue and
     * readValue carry that null through a parcel.
     */
    private Integer sender_type = 0;
    private String sender_name = "";
    private String sender_photo = "";
    private String notification_type = "";
    private String story_type = "";
    private String communication_diary_id = "";
    private String message = "";

    public PushNotificationModel() {
    }

    /**
     * Copies each argument as given, nulls included, so the empty-string and 0 defaults apply only
     * after the no-arg constructor.
     */
    public PushNotificationModel(String sender_id, Integer sender_type, String sender_name, String sender_photo, String notification_type, String story_type, String communication_diary_id, String message) {
        this.sender_id = sender_id;
        this.sender_type = sender_type;
        this.sender_name = sender_name;
        this.sender_photo = sender_photo;
        this.notification_type = notification_type;
        this.story_type = story_type;
        this.communication_diary_id = communication_diary_id;
        this.message = message;
    }

    /**
     * Reads message before communication_diary_id to match writeToParcel. Both are read with
     * readString, so swapping the two reads would exchange the strings without any error.
     */
    public PushNotificationModel(Parcel in) {
        sender_id = in.readString();
        sender_type = (Integer) in.readValue(Integer.class.getClassLoader());
        sender_name = in.readString();
        sender_photo = in.readString();
        notification_type = in.readString();
        story_type = in.readString();
        message = in.readString();
        communication_diary_id = in.readString();
    }

    public static final Creator<PushNotificationModel> CREATOR = new Creator<PushNotificationModel>() {
        @Override
        public PushNotificationModel createFromParcel(Parcel in) {
            return new PushNotificationModel(in);
        }

        @Override
        public PushNotificationModel[] newArray(int size) {
            return new PushNotificationModel[size];
        }
    };

    public String getCommunication_diary_id() {
        return communication_diary_id;
    }

    public String getMessage() {
        return message;
    }

    public String getNotification_type() {
        return notification_type;
    }

    public String getSender_id() {
        return sender_id;
    }

    public String getSender_name() {
        return sender_name;
    }

    public String getSender_photo() {
        return sender_photo;
    }

    public Integer getSender_type() {
        return sender_type;
    }

    public String getStory_type() {
        return story_type;
    }

    public void setCommunication_diary_id(String communication_diary_id) {
        this.communication_diary_id = communication_diary_id;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setNotification_type(String notification_type) {
        this.notification_type = notification_type;
    }

    public void setSender_id(String sender_id) {
        this.sender_id = sender_id;
    }

    public void setSender_name(String sender_name) {
        this.sender_name = sender_name;
    }

    public void setSender_photo(String sender_photo) {
        this.sender_photo = sender_photo;
    }

    public void setSender_type(Integer sender_type) {
        this.sender_type = sender_type;
    }

    public void setStory_type(String story_type) {
        this.story_type = story_type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags is unused. The sequence here is the contract shared with the Parcel constructor, so a
     * new field must be added at the same position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sender_id);
        dest.writeValue(sender_type);
        dest.writeString(sender_name);
        dest.writeString(sender_photo);
        dest.writeString(notification_type);
        dest.writeString(story_type);
        dest.writeString(message);
        dest.writeString(communication_diary_id);
    }
}
