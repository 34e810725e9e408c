/*
 * Holds a sleep interval as two strings that Gson maps from slept_from and slept_to. It parcels
 * them with sleptTo written before sleptFrom.
 */
package au.com.calleria.littlegrasshoppers.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SleepTimeModel implements Parcelable {

    @SerializedName("slept_to")
    @Expose
    private String sleptTo;
    @SerializedName("slept_from")
    @Expose
    private String sleptFrom;

    public SleepTimeModel() {
    }

    public SleepTimeModel(Parcel in) {
        sleptTo = in.readString();
        sleptFrom = in.readString();
    }

    public static final Creator<SleepTimeModel> CREATOR = new Creator<SleepTimeModel>() {
        @Override
        public SleepTimeModel createFromParcel(Parcel in) {
            return new SleepTimeModel(in);
        }

        @Override
        public SleepTimeModel[] newArray(int size) {
            return new SleepTimeModel[size];
        }
    };

    public String getSleptFrom() {
        return sleptFrom;
    }

    public String getSleptTo() {
        return sleptTo;
    }

    /**
     * Refills an existing instance with the same steps as the Parcel constructor, so both must
     * follow writeToParcel's order: sleptTo first, then sleptFrom. Reading them the other way
     * round would swap the start and end of the interval without any error, because both are plain
     * strings.
     */
    public void readFromParcel(Parcel in) {
        sleptTo = in.readString();
        sleptFrom = in.readString();
    }

    public void setSleptFrom(String sleptFrom) {
        this.sleptFrom = sleptFrom;
    }

    public void setSleptTo(String sleptTo) {
        this.sleptTo = sleptTo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sleptTo);
        dest.writeString(sleptFrom);
    }
}
