/*
 * Holds one learning-story record that Gson fills from JSON keys such as "child_id" and
 * "outcomes", and that Android's Parcel mechanism copies between components. writeToParcel, the
 * Parcel constructor and readFromParcel each handle the same ten fields in one fixed order: title,
 * childId, childName, observation, story, outcomes, elements, interpretation, imagePath,
 * documentPath. The two EYLFModel lists are written as typed lists and rebuilt through
 * EYLFModel.CREATOR, so that class must also be Parcelable.
 */
package au.com.calleria.littlegrasshoppers.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class LearningStoryDetailModel extends ResultModel implements Parcelable {
    @Expose
    @SerializedName("title")
    private String title;
    @Expose
    @SerializedName("child_id")
    private int childId;
    @Expose
    @SerializedName("child_name")
    private String childName;
    @Expose
    @SerializedName("observation")
    private String observation;
    @Expose
    @SerializedName("story")
    private String story;
    /**
     * Declared as ArrayList while elements is declared as List, but both are filled by
     * createTypedArrayList, which yields an ArrayList. A null list passed to writeTypedList reads
     * back as null, not as an empty list.
     */
    @Expose
    @SerializedName("outcomes")
    private ArrayList<EYLFModel> outcomes;
    @Expose
    @SerializedName("elements")
    private List<EYLFModel> elements;
    @Expose
    @SerializedName("interpretation")
    private String interpretation;
    @Expose
    @SerializedName("image_path")
    private String imagePath;
    @Expose
    @SerializedName("document_path")
    private String documentPath;

    /**
     * Gives Gson a no-argument constructor to call before it sets the fields reflectively.
     */
    public LearningStoryDetailModel() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. A Parcel carries no field
     * names, so reading childName before childId would load the wrong bytes into both fields.
     */
    public LearningStoryDetailModel(Parcel in) {
        title = in.readString();
        childId = in.readInt();
        childName = in.readString();
        observation = in.readString();
        story = in.readString();
        outcomes = in.createTypedArrayList(EYLFModel.CREATOR);
        elements = in.createTypedArrayList(EYLFModel.CREATOR);
        interpretation = in.readString();
        imagePath = in.readString();
        documentPath = in.readString();
    }

    /**
     * The Parcel framework looks up this creator by its exact name to rebuild instances. newArray
     * only allocates an empty array of the requested size.
     */
    public static final Creator<LearningStoryDetailModel> CREATOR = new Creator<LearningStoryDetailModel>() {
        @Override
        public LearningStoryDetailModel createFromParcel(Parcel in) {
            return new LearningStoryDetailModel(in);
        }

        @Override
        public LearningStoryDetailModel[] newArray(int size) {
            return new LearningStoryDetailModel[size];
        }
    };

    public int getChildId() {
        return childId;
    }

    public String getChildName() {
        return childName;
    }

    public String getDocumentPath() {
        return documentPath;
    }

    public List<EYLFModel> getElements() {
        return elements;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getInterpretation() {
        return interpretation;
    }

    public String getObservation() {
        return observation;
    }

    public ArrayList<EYLFModel> getOutcomes() {
        return outcomes;
    }

    public String getStory() {
        return story;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Refills an existing instance from a Parcel and overwrites every field. It repeats the
     * constructor's read order and must be kept in step with both the constructor and
     * writeToParcel.
     */
    public void readFromParcel(Parcel in) {
        title = in.readString();
        childId = in.readInt();
        childName = in.readString();
        observation = in.readString();
        story = in.readString();
        outcomes = in.createTypedArrayList(EYLFModel.CREATOR);
        elements = in.createTypedArrayList(EYLFModel.CREATOR);
        interpretation = in.readString();
        imagePath = in.readString();
        documentPath = in.readString();
    }

    public void setChildId(int childId) {
        this.childId = childId;
    }

    public void setChildName(String childName) {
        this.childName = childName;
    }

    public void setDocumentPath(String documentPath) {
        this.documentPath = documentPath;
    }

    public void setElements(List<EYLFModel> elements) {
        this.elements = elements;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setInterpretation(String interpretation) {
        this.interpretation = interpretation;
    }

    public void setObservation(String observation) {
        this.observation = observation;
    }

    public void setOutcomes(ArrayList<EYLFModel> outcomes) {
        this.outcomes = outcomes;
    }

    public void setStory(String story) {
        this.story = story;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeInt(childId);
        dest.writeString(childName);
        dest.writeString(observation);
        dest.writeString(story);
        dest.writeTypedList(outcomes);
        dest.writeTypedList(elements);
        dest.writeString(interpretation);
        dest.writeString(imagePath);
        dest.writeString(documentPath);
    }
}
