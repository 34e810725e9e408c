/*
 * Holds one child's record, filled by Gson from JSON keys and passed between Android components as
 * a Parcelable. The Parcel constructor and writeToParcel must read and write the same fields in
 * the same order, with parents going through UserModel's own Parcelable support. getChildFullName
 * joins whichever name parts are present into one display string.
 */
package au.com.calleria.littlegrasshoppers.model;

import android.os.Parcel;
import android.os.Parcelable;

import au.com.calleria.littlegrasshoppers.utils.CommonUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ChildDetailModel implements Parcelable {

    /**
     * Android uses this static CREATOR to rebuild instances from a Parcel, and it delegates to the
     * Parcel constructor below.
     */
    public static final Creator<ChildDetailModel> CREATOR = new Creator<ChildDetailModel>() {
        @Override
        public ChildDetailModel createFromParcel(Parcel in) {
            return new ChildDetailModel(in);
        }

        @Override
        public ChildDetailModel[] newArray(int size) {
            return new ChildDetailModel[size];
        }
    };
    /**
     * Each SerializedName gives the JSON key Gson maps to the field. Expose marks the field for
     * Gson setups that only handle annotated fields.
     */
    @SerializedName("child_id")
    @Expose
    private Integer childId;
    @SerializedName("child_first_name")
    @Expose
    private String childFirstName;
    @SerializedName("child_last_name")
    @Expose
    private String childLastName;
    @SerializedName("child_middle_name")
    @Expose
    private String childMiddleName;
    @SerializedName("room_id")
    @Expose
    private String roomId;
    @SerializedName("room_name")
    @Expose
    private String roomName;
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("created_at")
    @Expose
    private String createdAt;
    /**
     * Stays null unless Gson, the Parcel constructor or setParents supplies a list.
     */
    @SerializedName("parents")
    @Expose
    private List<UserModel> parents = null;

    /**
     * Reads values in exactly the order writeToParcel writes them. Adding or moving a field on
     * only one side shifts every later value into the wrong field.
     */
    public ChildDetailModel(Parcel in) {

        // readValue pairs with writeValue, so a null childId comes back as null rather than
        // failing on unboxing.
        this.childId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.childFirstName = in.readString();
        this.childLastName = in.readString();
        this.childMiddleName = in.readString();
        this.roomId = in.readString();
        this.roomName = in.readString();
        this.status = in.readString();
        this.createdAt = in.readString();
        // Rebuilds the list with UserModel.CREATOR, so UserModel must stay Parcelable.
        this.parents = in.createTypedArrayList(UserModel.CREATOR);


    }

    /**
     * Builds a child from id and first and last name only. Middle name, room, status, creation
     * time and parents stay null.
     */
    public ChildDetailModel(Integer id, String childFirstName, String childLastName) {

        this.childId = id;
        this.childFirstName = childFirstName;
        this.childLastName = childLastName;

    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getChildFirstName() {
        return childFirstName;
    }

    /**
     * Appends each part that CommonUtils.isEmpty lets through, each followed by a space, then
     * trims. For example, first "Ann", a skipped middle name and last "Lee" build "Ann Lee " and
     * return "Ann Lee". If all three parts are skipped, the result is "".
     */
    public String getChildFullName() {
        StringBuffer name = new StringBuffer();
        if (!CommonUtils.isEmpty(getChildFirstName())) {
            name.append(getChildFirstName());
            name.append(" ");
        }
        if (!CommonUtils.isEmpty(getChildMiddleName())) {
            name.append(getChildMiddleName());
            name.append(" ");
        }
        if (!CommonUtils.isEmpty(getChildLastName())) {
            name.append(getChildLastName());
            name.append(" ");
        }

        return name.toString().trim();
    }

    public Integer getChildId() {
        return childId;
    }

    public String getChildLastName() {
        return childLastName;
    }

    public String getChildMiddleName() {
        return childMiddleName;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public List<UserModel> getParents() {
        return parents;
    }

    public void setParents(List<UserModel> parents) {
        this.parents = parents;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public String getStatus() {
        return status;
    }

    public void setChildFirstName(String childFirstName) {
        this.childFirstName = childFirstName;
    }

    public void setChildFullName(String childFullName) {
        this.childFullName = childFullName;
    }

    public void setChildId(Integer childId) {
        this.childId = childId;
    }

    public void setChildLastName(String childLastName) {
        this.childLastName = childLastName;
    }

    public void setChildMiddleName(String childMiddleName) {
        this.childMiddleName = childMiddleName;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Writes in the same order the Parcel constructor reads. childId goes through writeValue so
     * that a null id can be sent.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.childId);
        dest.writeString(this.childFirstName);
        dest.writeString(this.childLastName);
        dest.writeString(this.childMiddleName);
        dest.writeString(this.roomId);
        dest.writeString(this.roomName);
        dest.writeString(this.status);
        dest.writeString(this.createdAt);
        dest.writeTypedList(parents);
    }

    private String childFullName;

}
