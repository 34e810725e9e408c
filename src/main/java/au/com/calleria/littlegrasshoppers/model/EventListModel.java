/*
 * Gson model for an event-list reply: the status fields come from ResultModel, and the "data"
 * array becomes EventDetailModel items, left null when the key is absent.
 */
package au.com.calleria.littlegrasshoppers.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EventListModel extends ResultModel {

    @SerializedName("data")
    @Expose
    private List<EventDetailModel> data = null;

    public List<EventDetailModel> getData() {
        return data;
    }
}
