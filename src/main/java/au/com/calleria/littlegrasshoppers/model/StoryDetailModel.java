/*
 * Holds one detail record decoded by Gson from JSON, and lets it travel through an Android Parcel.
 * The record has story fields, learning-story fields and communication-diary fields side by side.
 * Gson fills each field from its SerializedName key, so a missing key leaves Integer and String
 * fields null and int fields 0. writeToParcel flattens every field in a fixed sequence, and both
 * the Parcel constructor (reached through CREATOR) and readFromParcel consume that same sequence,
 * so all three must be changed together. The MediaModel and EYLFModel lists are rebuilt through
 * those classes' own CREATORs.
 */
package au.com.calleria.littlegrasshoppers.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One object carries all three field groups at once; which groups hold real values depends on the
 * JSON received, and the unused groups keep their defaults.
 */
public class StoryDetailModel implements Parcelable {

    /**
     * Boxed, so a missing story_id stays null rather than becoming 0; writeToParcel uses
     * writeValue for it, so that null survives a round trip.
     */
    @SerializedName("story_id")
    @Expose
    private Integer storyId;
    @SerializedName("story_title")
    @Expose
    private String storyTitle;
    /**
     * The JSON key is matched exactly as spelled here. The empty-string default lasts only until
     * Gson or a Parcel read assigns a value, and either of them can assign null.
     */
    @SerializedName("story_discription")
    @Expose
    private String storyDescription="";
    /**
     * Boxed like storyId and parcelled with writeValue/readValue, so a null storyType or
     * createdByStaffid is kept as null.
     */
    @SerializedName("story_type")
    @Expose
    private Integer storyType;
    @SerializedName("created_by_staffid")
    @Expose
    private Integer createdByStaffid;
    @SerializedName("created_by_profile_photo")
    @Expose
    private String createdByProfilePhoto;
    @SerializedName("created_by_name")
    @Expose
    private String createdByName;
    /**
     * Timestamps stay as raw strings; this class does no parsing or format checking on them.
     */
    @SerializedName("event_datetime")
    @Expose
    private String eventDatetime;
    @SerializedName("created_at")
    @Expose
    private String createdAt;
    @SerializedName("updated_at")
    @Expose
    private String updatedAt;
    /**
     * Kept as one String rather than a list and parcelled with writeString; this class never
     * splits it.
     */
    @SerializedName("parents_list")
    @Expose
    private String parentsList;

    /**
     * Learning-story ids are primitive ints, so an absent key and an explicit 0 both read as 0 and
     * cannot be told apart after a round trip.
     */
    @SerializedName("learning_story_id")
    @Expose
    private int learningStoryId ;
    @SerializedName("learning_story_title")
    @Expose
    private String learningStoryTitle ;
    @SerializedName("learning_story_child_id")
    @Expose
    private int learningStoryChildId ;
    @SerializedName("learning_story_image_path")
    @Expose
    private String learningStoryImagePath ;
    @SerializedName("learning_story_document_path")
    @Expose
    private String learningStoryDocumentPath ;
    @SerializedName("observation")
    @Expose
    private String observation  ;
    @SerializedName("learning_story")
    @Expose
    private String learningStory  ;
    @SerializedName("eylf")
    @Expose
    private String eylf  ;
    /**
     * Written with writeTypedList and rebuilt with EYLFModel.CREATOR. A null list is written as a
     * negative count and read back as null, while an empty list comes back empty.
     */
    @SerializedName("outcomes")
    @Expose
    private ArrayList<EYLFModel> outcomes  ;
    @SerializedName("elements")
    @Expose
    private ArrayList<EYLFModel> elements ;
    @SerializedName("interpretation")
    @Expose
    private String interpretation;


    /**
     * The diary ids are ints, with the same behaviour of turning an absent key into 0.
     */
    @SerializedName("communication_diary_id")
    @Expose
    private int communicationDiaryId;
    @SerializedName("communication_diary_cd_date")
    @Expose
    private String communicationDiaryCdDate;
    @SerializedName("communication_diary_child_id")
    @Expose
    private int communicationDiaryChildId;
    /**
     * The meal, sleep, nappy and bottle values are plain Strings copied verbatim; the class
     * imposes no format on them.
     */
    @SerializedName("communication_diary_nappy_changes")
    @Expose
    private String communicationDiaryNappyChanges;
    @SerializedName("communication_diary_sleep_times")
    @Expose
    private String communicationDiarySleepTimes;
    @SerializedName("communication_diary_slept_from")
    @Expose
    private String communicationDiarySleptFrom;
    @SerializedName("communication_diary_slept_to")
    @Expose
    private String communicationDiarySleptTo;
    @SerializedName("communication_diary_morning_tea")
    @Expose
    private String communicationDiaryMorningTea;
    @SerializedName("communication_diary_lunch")
    @Expose
    private String communicationDiaryLunch;
    @SerializedName("communication_diary_afternoon_tea")
    @Expose
    private String communicationDiaryAfternoonTea;
    @SerializedName("communication_diary_bottles")
    @Expose
    private String communicationDiaryBottles;
    /**
     * Stored and parcelled as a String; it is never converted to a boolean here.
     */
    @SerializedName("communication_diary_is_note")
    @Expose
    private String communicationDiaryIsNote;
    @SerializedName("communication_diary_created_by_staffid")
    @Expose
    private int communicationDiaryCreatedByStaffid;
    @SerializedName("communication_diary_parent_id")
    @Expose
    private int communicationDiaryParentId;
    /**
     * Two separate values, each read from its own key and parcelled as an int; setting one never
     * changes the other.
     */
    @SerializedName("is_liked")
    @Expose
    private int isLiked;
    @SerializedName("communication_diary_is_liked")
    @Expose
    private int communicationDiaryIsLiked;

    /**
     * Declared last but written to the parcel right after updatedAt; the three parcel methods
     * depend on that position, not on declaration order.
     */
    @SerializedName("attachments")
    @Expose
    private ArrayList<MediaModel> attachments=null;

    /**
     * Used for direct construction, and by Gson, which prefers a no-arg constructor, so field
     * initialisers such as the empty storyDescription apply.
     */
    public StoryDetailModel() {
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them. Each read advances the parcel
     * position, so one read out of place shifts every later value onto the wrong field.
     */
    public StoryDetailModel(Parcel in) {
        // readValue with the Integer class loader returns null when null was written, matching the
        // writeValue call in writeToParcel.
        storyId = (Integer) in.readValue(Integer.class.getClassLoader());
        storyTitle = in.readString();
        storyDescription = in.readString();
        storyType = (Integer) in.readValue(Integer.class.getClassLoader());
        createdByStaffid = (Integer) in.readValue(Integer.class.getClassLoader());
        createdByProfilePhoto = in.readString();
        createdByName = in.readString();
        eventDatetime = in.readString();
        createdAt = in.readString();
        updatedAt = in.readString();
        // Read between updatedAt and parentsList to mirror writeTypedList. For example, two
        // attachments come back as a count of 2 followed by two MediaModel entries.
        attachments = in.createTypedArrayList(MediaModel.CREATOR);
        parentsList = in.readString();
        learningStoryId = in.readInt();
        learningStoryTitle = in.readString();
        learningStoryChildId = in.readInt();
        learningStoryImagePath = in.readString();
        learningStoryDocumentPath = in.readString();
        observation = in.readString();
        learningStory = in.readString();
        eylf = in.readString();
        // Both lists are EYLFModel lists, so swapping these two reads would not fail; it would
        // silently exchange outcomes and elements.
        outcomes =in.createTypedArrayList(EYLFModel.CREATOR);
        elements =in.createTypedArrayList(EYLFModel.CREATOR);
        interpretation = in.readString();

        // The diary block is read last, matching its place at the end of writeToParcel.
        communicationDiaryId = in.readInt();
        communicationDiaryCdDate = in.readString();
        communicationDiaryChildId = in.readInt();
        communicationDiaryNappyChanges = in.readString();
        communicationDiarySleepTimes = in.readString();
        communicationDiarySleptFrom = in.readString();
        communicationDiarySleptTo = in.readString();
        communicationDiaryMorningTea = in.readString();
        communicationDiaryLunch = in.readString();
        communicationDiaryAfternoonTea = in.readString();
        communicationDiaryBottles = in.readString();
        communicationDiaryIsNote = in.readString();
        communicationDiaryCreatedByStaffid = in.readInt();
        communicationDiaryParentId = in.readInt();
        isLiked = in.readInt();
        communicationDiaryIsLiked = in.readInt();
    }

    /**
     * The Parcelable entry point: createFromParcel delegates to the Parcel constructor, so it
     * shares that constructor's read order.
     */
    public static final Creator<StoryDetailModel> CREATOR = new Creator<StoryDetailModel>() {
        @Override
        public StoryDetailModel createFromParcel(Parcel in) {
            return new StoryDetailModel(in);
        }

        @Override
        public StoryDetailModel[] newArray(int size) {
            // Only allocates the array; every slot starts as null.
            return new StoryDetailModel[size];
        }
    };

    public Integer getStoryId() {
        return storyId;
    }

    public void setStoryId(Integer storyId) {
        this.storyId = storyId;
    }

    public String getStoryTitle() {
        return storyTitle;
    }

    public void setStoryTitle(String storyTitle) {
        this.storyTitle = storyTitle;
    }

    public String getStoryDescription() {
        return storyDescription;
    }

    public void setStoryDescription(String storyDescription) {
        this.storyDescription = storyDescription;
    }

    public Integer getStoryType() {
        return storyType;
    }

    public void setStoryType(Integer storyType) {
        this.storyType = storyType;
    }

    public Integer getCreatedByStaffid() {
        return createdByStaffid;
    }

    public void setCreatedByStaffid(Integer createdByStaffid) {
        this.createdByStaffid = createdByStaffid;
    }

    public String getCreatedByProfilePhoto() {
        return createdByProfilePhoto;
    }

    public void setCreatedByProfilePhoto(String createdByProfilePhoto) {
        this.createdByProfilePhoto = createdByProfilePhoto;
    }

    public String getCreatedByName() {
        return createdByName;
    }

    public void setCreatedByName(String createdByName) {
        this.createdByName = createdByName;
    }

    public String getEventDatetime() {
        return eventDatetime;
    }

    public void setEventDatetime(String eventDatetime) {
        this.eventDatetime = eventDatetime;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    /**
     * Returns the stored list itself, not a copy, so callers that add or remove items change this
     * model. The same holds for getOutcomes and getElements. The result may be null after a parcel
     * round trip of a null list.
     */
    public ArrayList<MediaModel> getAttachments() {
        return attachments;
    }

    /**
     * Stores the caller's list reference directly, so later changes the caller makes to that list
     * show up here.
     */
    public void setAttachments(ArrayList<MediaModel> attachments) {
        this.attachments = attachments;
    }

    public String getParentsList() {
        return parentsList;
    }

    public void setParentsList(String parentsList) {
        this.parentsList = parentsList;
    }

    public int getLearningStoryId() {
        return learningStoryId;
    }

    public void setLearningStoryId(int learningStoryId) {
        this.learningStoryId = learningStoryId;
    }

    public String getLearningStoryTitle() {
        return learningStoryTitle;
    }

    public void setLearningStoryTitle(String learningStoryTitle) {
        this.learningStoryTitle = learningStoryTitle;
    }

    public int getLearningStoryChildId() {
        return learningStoryChildId;
    }

    public void setLearningStoryChildId(int learningStoryChildId) {
        this.learningStoryChildId = learningStoryChildId;
    }

    public String getLearningStoryImagePath() {
        return learningStoryImagePath;
    }

    public void setLearningStoryImagePath(String learningStoryImagePath) {
        this.learningStoryImagePath = learningStoryImagePath;
    }

    public String getLearningStoryDocumentPath() {
        return learningStoryDocumentPath;
    }

    public void setLearningStoryDocumentPath(String learningStoryDocumentPath) {
        this.learningStoryDocumentPath = learningStoryDocumentPath;
    }

    public String getObservation() {
        return observation;
    }

    public void setObservation(String observation) {
        this.observation = observation;
    }

    public String getLearningStory() {
        return learningStory;
    }

    public void setLearningStory(String learningStory) {
        this.learningStory = learningStory;
    }

    public String getEylf() {
        return eylf;
    }

    public void setEylf(String eylf) {
        this.eylf = eylf;
    }

    public ArrayList<EYLFModel> getOutcomes() {
        return outcomes;
    }

    public void setOutcomes(ArrayList<EYLFModel> outcomes) {
        this.outcomes = outcomes;
    }

    public ArrayList<EYLFModel> getElements() {
        return elements;
    }

    public void setElements(ArrayList<EYLFModel> elements) {
        this.elements = elements;
    }

    public String getInterpretation() {
        return interpretation;
    }

    public void setInterpretation(String interpretation) {
        this.interpretation = interpretation;
    }

    public int getCommunicationDiaryId() {
        return communicationDiaryId;
    }

    public void setCommunicationDiaryId(int communicationDiaryId) {
        this.communicationDiaryId = communicationDiaryId;
    }

    public String getCommunicationDiaryCdDate() {
        return communicationDiaryCdDate;
    }

    public void setCommunicationDiaryCdDate(String communicationDiaryCdDate) {
        this.communicationDiaryCdDate = communicationDiaryCdDate;
    }

    public int getCommunicationDiaryChildId() {
        return communicationDiaryChildId;
    }

    public void setCommunicationDiaryChildId(int communicationDiaryChildId) {
        this.communicationDiaryChildId = communicationDiaryChildId;
    }

    public String getCommunicationDiaryNappyChanges() {
        return communicationDiaryNappyChanges;
    }

    public void setCommunicationDiaryNappyChanges(String communicationDiaryNappyChanges) {
        this.communicationDiaryNappyChanges = communicationDiaryNappyChanges;
    }

    public String getCommunicationDiarySleepTimes() {
        return communicationDiarySleepTimes;
    }

    public void setCommunicationDiarySleepTimes(String communicationDiarySleepTimes) {
        this.communicationDiarySleepTimes = communicationDiarySleepTimes;
    }

    public String getCommunicationDiarySleptFrom() {
        return communicationDiarySleptFrom;
    }

    public void setCommunicationDiarySleptFrom(String communicationDiarySleptFrom) {
        this.communicationDiarySleptFrom = communicationDiarySleptFrom;
    }

    public String getCommunicationDiarySleptTo() {
        return communicationDiarySleptTo;
    }

    public void setCommunicationDiarySleptTo(String communicationDiarySleptTo) {
        this.communicationDiarySleptTo = communicationDiarySleptTo;
    }

    public String getCommunicationDiaryMorningTea() {
        return communicationDiaryMorningTea;
    }

    public void setCommunicationDiaryMorningTea(String communicationDiaryMorningTea) {
        this.communicationDiaryMorningTea = communicationDiaryMorningTea;
    }

    public String getCommunicationDiaryLunch() {
        return communicationDiaryLunch;
    }

    public void setCommunicationDiaryLunch(String communicationDiaryLunch) {
        this.communicationDiaryLunch = communicationDiaryLunch;
    }

    public String getCommunicationDiaryAfternoonTea() {
        return communicationDiaryAfternoonTea;
    }

    public void setCommunicationDiaryAfternoonTea(String communicationDiaryAfternoonTea) {
        this.communicationDiaryAfternoonTea = communicationDiaryAfternoonTea;
    }

    public String getCommunicationDiaryBottles() {
        return communicationDiaryBottles;
    }

    public void setCommunicationDiaryBottles(String communicationDiaryBottles) {
        this.communicationDiaryBottles = communicationDiaryBottles;
    }

    public String getCommunicationDiaryIsNote() {
        return communicationDiaryIsNote;
    }

    public void setCommunicationDiaryIsNote(String communicationDiaryIsNote) {
        this.communicationDiaryIsNote = communicationDiaryIsNote;
    }

    public int getCommunicationDiaryCreatedByStaffid() {
        return communicationDiaryCreatedByStaffid;
    }

    public void setCommunicationDiaryCreatedByStaffid(int communicationDiaryCreatedByStaffid) {
        this.communicationDiaryCreatedByStaffid = communicationDiaryCreatedByStaffid;
    }

    public int getCommunicationDiaryParentId() {
        return communicationDiaryParentId;
    }

    public void setCommunicationDiaryParentId(int communicationDiaryParentId) {
        this.communicationDiaryParentId = communicationDiaryParentId;
    }

    public int getIsLiked() {
        return isLiked;
    }

    public void setIsLiked(int isLiked) {
        this.isLiked = isLiked;
    }

    public int getCommunicationDiaryIsLiked() {
        return communicationDiaryIsLiked;
    }

    public void setCommunicationDiaryIsLiked(int communicationDiaryIsLiked) {
        this.communicationDiaryIsLiked = communicationDiaryIsLiked;
    }

    /**
     * Returns 0 because none of the written fields is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes every field in a fixed sequence that the Parcel constructor and readFromParcel read
     * back one for one; the flags argument is not used. Boxed fields use writeValue, which tags
     * the type and allows null, while ints use writeInt.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null storyId is written as a null tag and read back as null; a storyId of 7 is written
        // with an Integer tag and read back as 7.
        dest.writeValue(this.storyId);
        dest.writeString(this.storyTitle);
        dest.writeString(this.storyDescription);
        dest.writeValue(this.storyType);
        dest.writeValue(this.createdByStaffid);
        dest.writeString(this.createdByProfilePhoto);
        dest.writeString(this.createdByName);
        dest.writeString(this.eventDatetime);
        dest.writeString(this.createdAt);
        dest.writeString(this.updatedAt);
        // A null attachments list is written as count -1, which createTypedArrayList turns back
        // into null.
        dest.writeTypedList(this.attachments);
        dest.writeString(this.parentsList);


        dest.writeInt(this.learningStoryId);
        dest.writeString(this.learningStoryTitle);
        dest.writeInt(this.learningStoryChildId);
        dest.writeString(this.learningStoryImagePath);
        dest.writeString(this.learningStoryDocumentPath);
        dest.writeString(this.observation);
        dest.writeString(this.learningStory);
        dest.writeString(this.eylf);
        dest.writeTypedList(this.outcomes);
        dest.writeTypedList(this.elements);
        dest.writeString(this.interpretation);


        dest.writeInt(this.communicationDiaryId);
        dest.writeString(this.communicationDiaryCdDate);
        dest.writeInt(this.communicationDiaryChildId);
        dest.writeString(this.communicationDiaryNappyChanges);
        dest.writeString(this.communicationDiarySleepTimes);
        dest.writeString(this.communicationDiarySleptFrom);
        dest.writeString(this.communicationDiarySleptTo);
        dest.writeString(this.communicationDiaryMorningTea);
        dest.writeString(this.communicationDiaryLunch);
        dest.writeString(this.communicationDiaryAfternoonTea);
        dest.writeString(this.communicationDiaryBottles);
        dest.writeString(this.communicationDiaryIsNote);
        dest.writeInt(this.communicationDiaryCreatedByStaffid);
        dest.writeInt(this.communicationDiaryParentId);
        dest.writeInt(this.isLiked);
        dest.writeInt(this.communicationDiaryIsLiked);
    }

    /**
     * Repeats the Parcel constructor's reads on an existing instance and overwrites every field.
     * The parcel must be positioned at the start of data written by writeToParcel, and this method
     * must stay in step with the other two whenever a field is added.
     */
    public void readFromParcel(Parcel source) {
        this.storyId = (Integer) source.readValue(Integer.class.getClassLoader());
        this.storyTitle = source.readString();
        this.storyDescription = source.readString();
        this.storyType = (Integer) source.readValue(Integer.class.getClassLoader());
        this.createdByStaffid = (Integer) source.readValue(Integer.class.getClassLoader());
        this.createdByProfilePhoto = source.readString();
        this.createdByName = source.readString();
        this.eventDatetime = source.readString();
        this.createdAt = source.readString();
        this.updatedAt = source.readString();
        // As in the constructor, a list written as null comes back null, so callers of
        // getAttachments must allow for null.
        this.attachments = source.createTypedArrayList(MediaModel.CREATOR);
        this.parentsList = source.readString();

        this.learningStoryId = source.readInt();
        this.learningStoryTitle = source.readString();
        this.learningStoryChildId = source.readInt();
        this.learningStoryImagePath = source.readString();
        this.learningStoryDocumentPath = source.readString();
        this.observation = source.readString();
        this.learningStory = source.readString();
        this.eylf = source.readString();
        this.outcomes = source.createTypedArrayList(EYLFModel.CREATOR);
        this.elements = source.createTypedArrayList(EYLFModel.CREATOR);
        this.interpretation = source.readString();

        this.communicationDiaryId = source.readInt();
        this.communicationDiaryCdDate = source.readString();
        this.communicationDiaryChildId = source.readInt();
        this.communicationDiaryNappyChanges = source.readString();
        this.communicationDiarySleepTimes = source.readString();
        this.communicationDiarySleptFrom = source.readString();
        this.communicationDiarySleptTo = source.readString();
        this.communicationDiaryMorningTea = source.readString();
        this.communicationDiaryLunch = source.readString();
        this.communicationDiaryAfternoonTea = source.readString();
        this.communicationDiaryBottles = source.readString();
        this.communicationDiaryIsNote = source.readString();
        this.communicationDiaryCreatedByStaffid = source.readInt();
        this.communicationDiaryParentId = source.readInt();
        this.isLiked = source.readInt();
        this.communicationDiaryIsLiked = source.readInt();
    }



}
