/*
 * A tree node that Gson parses from an id, a name and nested outcomes and elements lists of the
 * same type, plus a selection flag kept only in the app. It travels as a Parcelable, and
 * writeToParcel and the Parcel constructor handle the child lists recursively through CREATOR.
 */
package au.com.calleria.littlegrasshoppers.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EYLFModel implements Parcelable {

    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("outcomes")
    @Expose
    private List<EYLFModel> outcomes;
    @SerializedName("elements")
    @Expose
    private List<EYLFModel> elements;
    /**
     * transient keeps the flag out of Gson's JSON mapping, so it starts false after parsing. It is
     * still written to the Parcel, so a selection survives being passed between screens.
     */
    private transient boolean selected;

    public EYLFModel(Parcel in) {
        id = in.readInt();
        name = in.readString();
        // createTypedArrayList returns null where writeTypedList wrote a null list, so whether
        // outcomes and elements are null or lists is kept. The read order matches writeToParcel.
        outcomes = in.createTypedArrayList(CREATOR);
        elements = in.createTypedArrayList(CREATOR);
        selected = in.readByte() != 0;
    }

    public static final Creator<EYLFModel> CREATOR = new Creator<EYLFModel>() {
        @Override
        public EYLFModel createFromParcel(Parcel in) {
            return new EYLFModel(in);
        }

        @Override
        public EYLFModel[] newArray(int size) {
            return new EYLFModel[size];
        }
    };

    public int getId() {
        return id;
    }

    public String getStringId() {
        return String.valueOf(id);
    }

    public String getName() {
        return name;
    }

    public List<EYLFModel> getOutcomes() {
        return outcomes;
    }

    public List<EYLFModel> getElements() {
        return elements;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeTypedList(outcomes);
        dest.writeTypedList(elements);
        dest.writeByte((byte) (selected ? 1 : 0));
    }
}
