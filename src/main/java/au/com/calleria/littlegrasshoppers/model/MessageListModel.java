/*
 * Wraps a list of MessageDetailModel under the JSON key "data" for Gson. It carries the list
 * through a Parcel as a typed list rebuilt with MessageDetailModel.CREATOR.
 */
package au.com.calleria.littlegrasshoppers.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MessageListModel extends ResultModel implements Parcelable {
    @Expose
    @SerializedName("data")
    private List<MessageDetailModel> data = null;

    public MessageListModel() {
    }

    public MessageListModel(Parcel in) {
        // createTypedArrayList returns an ArrayList of new MessageDetailModel objects, or null if
        // writeToParcel wrote a null list, so getData may return null.
        data = in.createTypedArrayList(MessageDetailModel.CREATOR);
    }

    public static final Creator<MessageListModel> CREATOR = new Creator<MessageListModel>() {
        @Override
        public MessageListModel createFromParcel(Parcel in) {
            return new MessageListModel(in);
        }

        @Override
        public MessageListModel[] newArray(int size) {
            return new MessageListModel[size];
        }
    };

    public List<MessageDetailModel> getData() {
        return data;
    }

    public void setData(List<MessageDetailModel> data) {
        this.data = data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(data);
    }
}
