/*
 * Wraps a UserModel under the JSON key "data" for Gson. It carries that object through a Parcel by
 * writing it with its class name and reading it back with UserModel's class loader.
 */
package au.com.calleria.littlegrasshoppers.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoginModel extends ResultModel implements Parcelable {
    @Expose
    @SerializedName("data")
    private UserModel data = null;

    public LoginModel() {
    }

    public LoginModel(Parcel in) {
        data = in.readParcelable(UserModel.class.getClassLoader());
    }

    public static final Creator<LoginModel> CREATOR = new Creator<LoginModel>() {
        @Override
        public LoginModel createFromParcel(Parcel in) {
            return new LoginModel(in);
        }

        @Override
        public LoginModel[] newArray(int size) {
            return new LoginModel[size];
        }
    };

    public UserModel getData() {
        return data;
    }

    public void setData(UserModel data) {
        this.data = data;
    }

    /**
     * Sets data the same way setData does but returns this, so the call can be chained, e.g. new
     * LoginModel().withData(user).
     */
    public LoginModel withData(UserModel data) {
        this.data = data;
        return this;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(data, flags);
    }
}
