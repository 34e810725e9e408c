/*
 * Gson model for a help-list reply: the status fields come from ResultModel, and the "data" array
 * becomes HelpDetailModel items, left null when the key is absent.
 */
package au.com.calleria.littlegrasshoppers.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HelpListModel extends ResultModel {

    @SerializedName("data")
    @Expose
    private List<HelpDetailModel> data = null;

    public List<HelpDetailModel> getData() {
        return data;
    }
}
