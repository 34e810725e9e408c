/*
 * Wraps one LearningStoryDetailModel under the JSON key "data" so that Gson can parse the response
 * envelope, and passes that nested object through a Parcel. writeToParcel stores the child
 * together with its class name, and the constructor reads it back using LearningStoryDetailModel's
 * class loader. A null data value survives the round trip as null.
 */
package au.com.calleria.littlegrasshoppers.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LearningStoryTopModel extends ResultModel implements Parcelable {
    @Expose
    @SerializedName("data")
    private LearningStoryDetailModel data = null;

    public LearningStoryTopModel() {
    }

    public LearningStoryTopModel(Parcel in) {
        data = in.readParcelable(LearningStoryDetailModel.class.getClassLoader());
    }

    public static final Creator<LearningStoryTopModel> CREATOR = new Creator<LearningStoryTopModel>() {
        @Override
        public LearningStoryTopModel createFromParcel(Parcel in) {
            return new LearningStoryTopModel(in);
        }

        @Override
        public LearningStoryTopModel[] newArray(int size) {
            return new LearningStoryTopModel[size];
        }
    };

    public LearningStoryDetailModel getData() {
        return data;
    }

    public void setData(LearningStoryDetailModel data) {
        this.data = data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(data, flags);
    }

}
