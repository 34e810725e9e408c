/*
 * Holds a record read from JSON keys such as "nappy_time": an id, a time string, a type string and
 * a deleted marker, plus a local showResend flag. Gson parses it, and Parcel copies it between
 * components. The boxed Integer fields use writeValue and readValue so that nulls survive. Both
 * writeToParcel and the Parcel constructor use the order id, time, type, deleted, flag.
 */
package au.com.calleria.littlegrasshoppers.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NappyModel implements Parcelable {
    @Expose
    @SerializedName("id")
    private Integer id;
    /**
     * Gson fills this field from "nappy_time" or from the alternate "nappy_chages_time", so JSON
     * using either key lands here. Serializing always writes the "nappy_time" key.
     */
    @Expose
    @SerializedName(value = "nappy_time", alternate = {"nappy_chages_time"})
    private String nappyTime;
    /**
     * Follows the same pattern: it is read from "nappy_type" or "nappy_condition" and written as
     * "nappy_type".
     */
    @Expose
    @SerializedName(value = "nappy_type", alternate = {"nappy_condition"})
    private String nappyType;
    /**
     * Kept as a boxed Integer read from "is_deleted". This class does not interpret its value.
     */
    @Expose
    @SerializedName("is_deleted")
    private Integer isDeleted;
    /**
     * Has no Gson annotation and is carried only by the Parcel, as a byte of 1 or 0.
     */
    private boolean showResend;

    public NappyModel(Parcel in) {
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        nappyTime = in.readString();
        nappyType = in.readString();
        isDeleted = (Integer) in.readValue(Integer.class.getClassLoader());
        showResend = in.readByte() != 0;
    }

    public NappyModel(Integer id, String nappyTime, String nappyType, Integer isDeleted, boolean showResend) {
        this.id = id;
        this.nappyTime = nappyTime;
        this.nappyType = nappyType;
        this.isDeleted = isDeleted;
        this.showResend = showResend;
    }

    public NappyModel() {
    }

    public static final Creator<NappyModel> CREATOR = new Creator<NappyModel>() {
        @Override
        public NappyModel createFromParcel(Parcel in) {
            return new NappyModel(in);
        }

        @Override
        public NappyModel[] newArray(int size) {
            return new NappyModel[size];
        }
    };

    public Integer getId() {
        return id;
    }

    public Integer getIsDeleted() {
        return isDeleted;
    }

    public String getNappyTime() {
        return nappyTime;
    }

    public String getNappyType() {
        return nappyType;
    }

    public boolean isShowResend() {
        return showResend;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setIsDeleted(Integer isDeleted) {
        this.isDeleted = isDeleted;
    }

    public void setNappyTime(String nappyTime) {
        this.nappyTime = nappyTime;
    }

    public void setNappyType(String nappyType) {
        this.nappyType = nappyType;
    }

    public void setShowResend(boolean showResend) {
        this.showResend = showResend;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeString(nappyTime);
        dest.writeString(nappyType);
        dest.writeValue(isDeleted);
        dest.writeByte((byte) (showResend ? 1 : 0));
    }
}
