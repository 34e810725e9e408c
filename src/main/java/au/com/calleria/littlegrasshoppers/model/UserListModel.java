/*
 * Wraps a Gson-decoded list of UserModel under the key data and makes it Parcelable. writeToParcel
 * writes only that list with writeTypedList, and the Parcel constructor rebuilds it through
 * UserModel.CREATOR, so these methods carry nothing declared in ResultModel across a parcel.
 */
package au.com.calleria.littlegrasshoppers.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserListModel extends ResultModel implements Parcelable {

    @SerializedName("data")
    @Expose
    private List<UserModel> data = null;


    public List<UserModel> getData() {
        return data;
    }

    public void setData(List<UserModel> data) {
        this.data = data;
    }

    public UserListModel() {
    }

    /**
     * A null list, written as count -1, comes back as null rather than empty.
     */
    public UserListModel(Parcel in) {
        data = in.createTypedArrayList(UserModel.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(data);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UserListModel> CREATOR = new Creator<UserListModel>() {
        @Override
        public UserListModel createFromParcel(Parcel in) {
            return new UserListModel(in);
        }

        @Override
        public UserListModel[] newArray(int size) {
            return new UserListModel[size];
        }
    };

}
