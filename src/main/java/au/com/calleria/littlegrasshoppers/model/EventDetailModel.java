/*
 * One event as Gson maps it from JSON: a type number, a date-time string, a title and a
 * description, exposed through getters named after the JSON keys.
 */
package au.com.calleria.littlegrasshoppers.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EventDetailModel {

    @SerializedName("event_type")
    @Expose
    private int event_type;
    @SerializedName("event_datetime")
    @Expose
    private String event_datetime;
    @SerializedName("event_title")
    @Expose
    private String event_title;
    @SerializedName("event_description")
    @Expose
    private String event_description;

    public int getEvent_type() {
        return event_type;
    }

    public String getEvent_datetime() {
        return event_datetime;
    }

    public String getEvent_title() {
        return event_title;
    }

    public String getEvent_description() {
        return event_description;
    }
}
