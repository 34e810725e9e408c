/*
 * A server response whose data array holds ConversationDetailModel entries, added to ResultModel's
 * status code and message; data stays null if the key is absent.
 */
package au.com.calleria.littlegrasshoppers.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ConversationListModel extends ResultModel {

    @SerializedName("data")
    @Expose
    private List<ConversationDetailModel> data = null;

    public List<ConversationDetailModel> getData() {
        return data;
    }
}
