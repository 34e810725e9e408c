/*
 * One message of a conversation as Gson maps it from JSON, read-only through getters.
 */
package au.com.calleria.littlegrasshoppers.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ConversationDetailModel {

    /**
     * Boxed Integer fields stay null when the JSON key is missing, so callers that unbox senderId
     * or senderType must check for null first.
     */
    @SerializedName("sender_id")
    @Expose
    private Integer senderId;
    @SerializedName("sender_full_name")
    @Expose
    private String senderFullName;
    @SerializedName("sender_type")
    @Expose
    private Integer senderType;
    @SerializedName("sender_photo")
    @Expose
    private String senderPhoto;
    @SerializedName("sender_message")
    @Expose
    private String senderMessage;

    public Integer getSenderId() {
        return senderId;
    }

    public String getSenderFullName() {
        return senderFullName;
    }

    public Integer getSenderType() {
        return senderType;
    }

    public String getSenderPhoto() {
        return senderPhoto;
    }

    public String getSenderMessage() {
        return senderMessage;
    }
}
