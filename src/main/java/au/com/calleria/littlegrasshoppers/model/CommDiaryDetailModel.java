/*
 * Holds one child's daily diary entry, mapped by Gson from JSON keys such as "slept_from" and
 * "nappy_changes", and carries it across Android components as a Parcelable. Fields are filled by
 * Gson, by the setters, or by reading a parcel. writeToParcel, the parcel constructor and
 * readFromParcel must walk the fields in the same sequence, because a Parcel stores no field names
 * and one mismatch shifts every later value. The nested nappy, sleep-time and comment lists travel
 * through their own creators.
 */
package au.com.calleria.littlegrasshoppers.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CommDiaryDetailModel extends ResultModel implements Parcelable {

    /**
     * Lets Android rebuild entries from a parcel by routing to the parcel constructor.
     */
    public static final Creator<CommDiaryDetailModel> CREATOR = new Creator<CommDiaryDetailModel>() {
        public CommDiaryDetailModel createFromParcel(Parcel parcel) {
            return new CommDiaryDetailModel(parcel);
        }

        public CommDiaryDetailModel[] newArray(int size) {
            return new CommDiaryDetailModel[size];
        }
    };
    @Expose
    @SerializedName("comments")
    private List<CommentModel> comments;
    @Expose
    @SerializedName("date")
    private String date;
    /**
     * Sleep start and end are kept as unparsed strings in whatever format the JSON holds, while
     * the per-nap list is in sleepTimes.
     */
    @Expose
    @SerializedName("slept_from")
    private String sleptFrom;
    @Expose
    @SerializedName("slept_to")
    private String sleptTo;
    @Expose
    @SerializedName("child_id")
    private int childId;
    @Expose
    @SerializedName("child_name")
    private String childName;
    @Expose
    @SerializedName("morning_tea")
    private String morningTea;
    @Expose
    @SerializedName("lunch")
    private String lunch;
    @Expose
    @SerializedName("afternoon_tea")
    private String afternoonTea;
    /**
     * The liked state stays the raw integer from the JSON rather than a boolean, and it is the
     * last value in the parcel.
     */
    @Expose
    @SerializedName("is_liked")
    private int isLiked;
    @SerializedName("bottles")
    @Expose
    private String bottles;
    @SerializedName("nappy_changes")
    @Expose
    private List<NappyModel> nappyChanges;
    @SerializedName("note")
    @Expose
    private String note;
    @SerializedName("sleep_times")
    @Expose
    private List<SleepTimeModel> sleepTimes;
    @SerializedName("created_staff_id")
    @Expose
    private String createdStaffId;
    @SerializedName("parent_id")
    @Expose
    private String parentId;

    public CommDiaryDetailModel() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: child id, name and date, then
     * the two lists, then the text fields, then the comments list, and finally the like flag.
     */
    public CommDiaryDetailModel(Parcel parcel) {
        childId = parcel.readInt();
        childName = parcel.readString();
        date = parcel.readString();
        // createTypedArrayList returns null when a null list was written, so a missing list comes
        // back as null rather than empty.
        nappyChanges = parcel.createTypedArrayList(NappyModel.CREATOR);
        sleepTimes = parcel.createTypedArrayList(SleepTimeModel.CREATOR);
        sleptFrom = parcel.readString();
        sleptTo = parcel.readString();
        morningTea = parcel.readString();
        lunch = parcel.readString();
        afternoonTea = parcel.readString();
        bottles = parcel.readString();
        note = parcel.readString();
        createdStaffId = parcel.readString();
        parentId = parcel.readString();
        comments = parcel.createTypedArrayList(CommentModel.CREATOR);
        // The like flag is read last because it is written last. A new field has to be inserted at
        // the same spot in all three parcel methods.
        isLiked = parcel.readInt();

    }

    public int describeContents() {
        return 0;
    }

    public String getAfternoonTea() {
        return afternoonTea;
    }

    public String getBottles() {
        return bottles;
    }

    public int getChildId() {
        return childId;
    }

    public String getChildName() {
        return childName;
    }

    public List<CommentModel> getComments() {
        return comments;
    }

    public String getCreatedStaffId() {
        return createdStaffId;
    }

    public String getDate() {
        return date;
    }

    public int getIsLiked() {
        return isLiked;
    }

    public String getLunch() {
        return lunch;
    }

    public String getMorningTea() {
        return morningTea;
    }

    public List<NappyModel> getNappyChanges() {
        return nappyChanges;
    }

    public String getNote() {
        return note;
    }

    public String getParentId() {
        return parentId;
    }

    public List<SleepTimeModel> getSleepTimes() {
        return sleepTimes;
    }

    public String getSleptFrom() {
        return sleptFrom;
    }

    public String getSleptTo() {
        return sleptTo;
    }

    /**
     * Refills an existing instance using the same read sequence as the parcel constructor, so the
     * two must change together.
     */
    public void readFromParcel(Parcel parcel) {
        childId = parcel.readInt();
        childName = parcel.readString();
        date = parcel.readString();
        nappyChanges = parcel.createTypedArrayList(NappyModel.CREATOR);
        sleepTimes = parcel.createTypedArrayList(SleepTimeModel.CREATOR);
        sleptFrom = parcel.readString();
        sleptTo = parcel.readString();
        morningTea = parcel.readString();
        lunch = parcel.readString();
        afternoonTea = parcel.readString();
        bottles = parcel.readString();
        note = parcel.readString();
        createdStaffId = parcel.readString();
        parentId = parcel.readString();
        comments = parcel.createTypedArrayList(CommentModel.CREATOR);
        isLiked = parcel.readInt();
    }

    public void setAfternoonTea(String afternoonTea) {
        this.afternoonTea = afternoonTea;
    }

    public void setBottles(String bottles) {
        this.bottles = bottles;
    }

    public void setChildId(int childId) {
        this.childId = childId;
    }

    public void setChildName(String childName) {
        this.childName = childName;
    }

    public void setComments(List<CommentModel> comments) {
        this.comments = comments;
    }

    public void setCreatedStaffId(String createdStaffId) {
        this.createdStaffId = createdStaffId;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setIsLiked(int isLiked) {
        this.isLiked = isLiked;
    }

    public void setLunch(String lunch) {
        this.lunch = lunch;
    }

    public void setMorningTea(String morningTea) {
        this.morningTea = morningTea;
    }

    public void setNappyChanges(List<NappyModel> nappyChanges) {
        this.nappyChanges = nappyChanges;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setSleepTimes(List<SleepTimeModel> sleepTimes) {
        this.sleepTimes = sleepTimes;
    }

    public void setSleptFrom(String sleptFrom) {
        this.sleptFrom = sleptFrom;
    }

    public void setSleptTo(String sleptTo) {
        this.sleptTo = sleptTo;
    }

    /**
     * Writes fields in the fixed sequence both readers expect. For example, an entry with childId
     * 7 starts the parcel with the int 7, followed by childName.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(childId);
        parcel.writeString(childName);
        parcel.writeString(date);
        // Each typed list is written as a length prefix (or -1 for null) followed by each
        // element's own writeToParcel, so the nappy and sleep models must stay Parcelable.
        parcel.writeTypedList(nappyChanges);
        parcel.writeTypedList(sleepTimes);
        parcel.writeString(sleptFrom);
        parcel.writeString(sleptTo);
        parcel.writeString(morningTea);
        parcel.writeString(lunch);
        parcel.writeString(afternoonTea);
        parcel.writeString(bottles);
        parcel.writeString(note);
        parcel.writeString(createdStaffId);
        parcel.writeString(parentId);
        // Comments go after the string fields and before the like flag, matching both readers.
        parcel.writeTypedList(comments);
        parcel.writeInt(isLiked);
    }
}
