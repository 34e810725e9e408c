/*
 * The status code and message that server responses share; Gson fills them, and subclasses such as
 * ConversationListModel add their own payload.
 */
package au.com.calleria.littlegrasshoppers.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResultModel {

    @SerializedName("statusCode")
    @Expose
    private int statusCode;
    @SerializedName("message")
    @Expose
    private String message;

    public ResultModel() {
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }
}
