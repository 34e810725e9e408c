/*
 * One help entry, a title and a description, that Gson parses and that is passed between
 * components as a Parcelable.
 */
package au.com.calleria.littlegrasshoppers.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HelpDetailModel implements Parcelable {

    @SerializedName("help_title")
    @Expose
    private String helpTitle;
    @SerializedName("help_description")
    @Expose
    private String helpDescription;

    /**
     * Reads the two strings in the order writeToParcel writes them, title first. CREATOR calls
     * this to rebuild each entry, and newArray supplies the typed array needed to unparcel arrays
     * of entries.
     */
    public HelpDetailModel(Parcel in) {
        helpTitle = in.readString();
        helpDescription = in.readString();
    }

    public static final Creator<HelpDetailModel> CREATOR = new Creator<HelpDetailModel>() {
        @Override
        public HelpDetailModel createFromParcel(Parcel in) {
            return new HelpDetailModel(in);
        }

        @Override
        public HelpDetailModel[] newArray(int size) {
            return new HelpDetailModel[size];
        }
    };

    public String getHelpTitle() {
        return helpTitle;
    }

    public String getHelpDescription() {
        return helpDescription;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(helpTitle);
        dest.writeString(helpDescription);
    }
}
