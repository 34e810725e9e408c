/*
 * Wraps a list of notification records under the JSON key data, alongside what it inherits from
 * ResultModel, and parcels that list so it can move between components.
 */
package au.com.calleria.littlegrasshoppers.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class NotificationListModel extends ResultModel implements Parcelable {

    @SerializedName("data")
    @Expose
    private List<NotificationDetailModel> data = null;

    public NotificationListModel() {
    }

    public static final Creator<NotificationListModel> CREATOR = new Creator<NotificationListModel>() {
        @Override
        public NotificationListModel createFromParcel(Parcel in) {
            return new NotificationListModel(in);
        }

        @Override
        public NotificationListModel[] newArray(int size) {
            return new NotificationListModel[size];
        }
    };

    /**
     * Starts from a fresh ArrayList and lets readList append to it, so the list read back is never
     * null. Elements are rebuilt using NotificationDetailModel's class loader, which readList
     * needs in order to load that class and reach its CREATOR.
     */
    public NotificationListModel(Parcel in) {
        data = new ArrayList<>();
        in.readList(data, NotificationDetailModel.class.getClassLoader());
    }


    public List<NotificationDetailModel> getData() {
        return data;
    }

    public void setData(List<NotificationDetailModel> data) {
        this.data = data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(data);
    }

}
