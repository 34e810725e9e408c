/*
 * Represents one message with its id, text, creation and update times, and the sender's id, name,
 * photo and email. Gson maps it from JSON, and it is moved between components by Parcel. The two
 * Integer ids go through writeValue and readValue, which tag each value, so a missing id stays
 * null instead of becoming 0. A local showResend flag has no Gson mapping and travels only in the
 * Parcel, as its final byte.
 */
package au.com.calleria.littlegrasshoppers.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MessageDetailModel implements Parcelable {
    /**
     * Boxed Integer rather than int, so Gson leaves it null when the key "message_id" is absent,
     * and the Parcel code preserves that null.
     */
    @Expose
    @SerializedName("message_id")
    private Integer messageId;
    /**
     * Gson fills this field only from the key spelled exactly "message_discription", so the
     * spelling must match the JSON.
     */
    @Expose
    @SerializedName("message_discription")
    private String messageDiscription;
    @Expose
    @SerializedName("message_created_at")
    private String messageCreatedAt;
    @Expose
    @SerializedName("message_updated_at")
    private String messageUpdatedAt;
    @Expose
    @SerializedName("sender_id")
    private Integer senderId;
    @Expose
    @SerializedName("sender_full_name")
    private String senderFullName;
    @Expose
    @SerializedName("sender_photo")
    private String senderPhoto;
    @Expose
    @SerializedName("sender_email")
    private String senderEmail;
    private boolean showResend;

    public MessageDetailModel(Parcel in) {
        // readValue returns the boxed value that writeValue wrote, or null if null was written.
        // The cast relies on writeToParcel writing an Integer at this position.
        messageId = (Integer) in.readValue(Integer.class.getClassLoader());
        messageDiscription = in.readString();
        messageCreatedAt = in.readString();
        messageUpdatedAt = in.readString();
        senderId = (Integer) in.readValue(Integer.class.getClassLoader());
        senderFullName = in.readString();
        senderPhoto = in.readString();
        senderEmail = in.readString();
        // Rebuilds the flag from the byte written last: 1 gives true and 0 gives false.
        showResend = in.readByte() != 0;
    }

    public MessageDetailModel(Integer messageId, String messageDiscription, String messageCreatedAt, String messageUpdatedAt, Integer senderId, String senderFullName, String senderPhoto, String senderEmail, boolean showResend) {
        this.messageId = messageId;
        this.messageDiscription = messageDiscription;
        this.messageCreatedAt = messageCreatedAt;
        this.messageUpdatedAt = messageUpdatedAt;
        this.senderId = senderId;
        this.senderFullName = senderFullName;
        this.senderPhoto = senderPhoto;
        this.senderEmail = senderEmail;
        this.showResend = showResend;
    }

    /**
     * No-argument constructor for Gson; it leaves every object field null and showResend false.
     */
    public MessageDetailModel() {
    }

    public static final Creator<MessageDetailModel> CREATOR = new Creator<MessageDetailModel>() {
        @Override
        public MessageDetailModel createFromParcel(Parcel in) {
            return new MessageDetailModel(in);
        }

        @Override
        public MessageDetailModel[] newArray(int size) {
            return new MessageDetailModel[size];
        }
    };

    public String getMessageCreatedAt() {
        return messageCreatedAt;
    }

    public String getMessageDiscription() {
        return messageDiscription;
    }

    public Integer getMessageId() {
        return messageId;
    }

    public String getMessageUpdatedAt() {
        return messageUpdatedAt;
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

    public boolean isShowResend() {
        return showResend;
    }

    public void setMessageCreatedAt(String messageCreatedAt) {
        this.messageCreatedAt = messageCreatedAt;
    }

    public void setMessageDiscription(String messageDiscription) {
        this.messageDiscription = messageDiscription;
    }

    public void setMessageId(Integer messageId) {
        this.messageId = messageId;
    }

    public void setMessageUpdatedAt(String messageUpdatedAt) {
        this.messageUpdatedAt = messageUpdatedAt;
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

    public void setShowResend(boolean showResend) {
        this.showResend = showResend;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(messageId);
        dest.writeString(messageDiscription);
        dest.writeString(messageCreatedAt);
        dest.writeString(messageUpdatedAt);
        dest.writeValue(senderId);
        dest.writeString(senderFullName);
        dest.writeString(senderPhoto);
        dest.writeString(senderEmail);
        dest.writeByte((byte) (showResend ? 1 : 0));
    }
}
