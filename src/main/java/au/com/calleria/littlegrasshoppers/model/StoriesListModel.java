/*
 * Wraps a list of stories under the JSON key data, alongside what it inherits from ResultModel,
 * and parcels the list so it can move between components.
 */
package au.com.calleria.littlegrasshoppers.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StoriesListModel extends ResultModel implements Parcelable {

    @SerializedName("data")
    @Expose
    private List<StoryDetailModel> data = null;

    public static final Creator<StoriesListModel> CREATOR = new Creator<StoriesListModel>() {
        @Override
        public StoriesListModel createFromParcel(Parcel in) {
            return new StoriesListModel(in);
        }

        @Override
        public StoriesListModel[] newArray(int size) {
            return new StoriesListModel[size];
        }
    };

    /**
     * createTypedArrayList builds each element through StoryDetailModel.CREATOR, so no class names
     * travel in the parcel. It returns null when writeTypedList was given a null list, so data can
     * come back null.
     */
    public StoriesListModel(Parcel in) {
        data = in.createTypedArrayList(StoryDetailModel.CREATOR);
    }

    public StoriesListModel() {

    }

    public List<StoryDetailModel> getData() {
        return data;
    }

    public void setData(List<StoryDetailModel> data) {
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
