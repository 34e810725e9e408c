/*
 * Holds a list of child detail records that Gson fills from a response's "data" key, and carries
 * that list between Android components as a Parcelable.
 */
package au.com.calleria.littlegrasshoppers.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ChildListModel extends ResultModel implements Parcelable {

    @SerializedName("data")
    @Expose
    private List<ChildDetailModel> data = null;

    public ChildListModel()
    {

    }

    /**
     * Reads the list back through the child record creator, mirroring writeToParcel, which writes
     * only the list.
     */
    public ChildListModel(Parcel in) {
        super();
        this.data = in.createTypedArrayList(ChildDetailModel.CREATOR);
    }

    public int describeContents() {
        return 0;
    }

    public List<ChildDetailModel> getData() {
        return data;
    }

    public void setData(List<ChildDetailModel> data) {
        this.data = data;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(data);
    }

    public static final Creator<ChildListModel> CREATOR = new Creator<ChildListModel>() {
        public ChildListModel createFromParcel(Parcel in) {
            return new ChildListModel(in);
        }

        public ChildListModel[] newArray(int size) {
            return new ChildListModel[size];
        }
    };
}
