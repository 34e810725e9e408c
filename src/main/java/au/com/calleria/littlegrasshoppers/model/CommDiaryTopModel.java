/*
 * Wraps a single diary entry found under the response's "data" key and parcels it as one nested
 * Parcelable.
 */
package au.com.calleria.littlegrasshoppers.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CommDiaryTopModel extends ResultModel implements Parcelable {

    public static final Parcelable.Creator<CommDiaryTopModel> CREATOR = new Parcelable.Creator<CommDiaryTopModel>() {
        @Override
        public CommDiaryTopModel createFromParcel(Parcel in) {
            return new CommDiaryTopModel(in);
        }

        @Override
        public CommDiaryTopModel[] newArray(int size) {
            return new CommDiaryTopModel[size];
        }
    };
    @SerializedName("data")
    @Expose
    private CommDiaryDetailModel data = null;

    public CommDiaryTopModel() {
    }

    /**
     * readParcelable needs the entry's class loader to find its CREATOR. It reads the class name
     * that writeParcelable stored and returns null if data was null.
     */
    public CommDiaryTopModel(Parcel in) {
        data = in.readParcelable(CommDiaryDetailModel.class.getClassLoader());

    }

    public int describeContents() {
        return 0;
    }

    public CommDiaryDetailModel getData() {
        return data;
    }

    public void setData(CommDiaryDetailModel data) {
        this.data = data;
    }

    /**
     * Writes the entry's class name followed by its own fields, so this method and the parcel
     * constructor must stay paired.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(data, flags);
    }
}
