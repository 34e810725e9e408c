/*
 * Holds one user record: Gson fills the fields from the JSON keys in the @SerializedName
 * annotations, and Android's Parcelable mechanism copies instances between components through
 * writeToParcel and the Parcel constructor, which must handle the fields in exactly the same
 * order. Most accessors return fields unchanged, but getUserFullName builds a name when none is
 * stored, getUserPhoto turns relative paths into absolute ones with ApiClient.PUBLIC_URL, and
 * getChildcareId turns a missing id into 0.
 */
package au.com.calleria.littlegrasshoppers.model;

import android.os.Parcel;
import android.os.Parcelable;

import au.com.calleria.littlegrasshoppers.utils.CommonUtils;

import network.ApiClient;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserModel implements Parcelable {

    @SerializedName("user_id")
    @Expose
    private Integer userId;
    @SerializedName("user_username")
    @Expose
    private String userUsername;
    @SerializedName("user_full_name")
    @Expose
    private String userFullName;
    @SerializedName("user_type")
    @Expose
    private Integer userType;
    @SerializedName("user_firstname")
    @Expose
    private String userFirstname;
    @SerializedName("user_lastname")
    @Expose
    private String userLastname;
    @SerializedName("user_photo")
    @Expose
    private String userPhoto;
    @SerializedName("user_email")
    @Expose
    private String userEmail;
    @SerializedName("user_email_address")
    @Expose
    private String userEmailAddress;
    @SerializedName("user_address_line1")
    @Expose
    private String userAddressLine1;
    @SerializedName("user_address_line2")
    @Expose
    private String userAddressLine2;
    @SerializedName("user_state")
    @Expose
    private String userState;
    @SerializedName("user_country")
    @Expose
    private String userCountry;
    @SerializedName("user_postcode")
    @Expose
    private String userPostcode;
    @SerializedName("user_gender")
    @Expose
    private String userGender;
    @SerializedName("user_phone_number")
    @Expose
    private String userPhoneNumber;
    @SerializedName("user_description")
    @Expose
    private String userDescription;
    @SerializedName("user_description_id")
    @Expose
    private String userDescriptionId;
    @SerializedName("childcare_id")
    @Expose
    private Integer childcareId;
    /**
     * Starts as an empty string rather than null, so an instance from the no-arg constructor holds
     * "" until a value is set; the Parcel constructor replaces it with whatever was written.
     */
    @SerializedName("room_id")
    @Expose
    private String roomId = "";
    @SerializedName("user_token")
    @Expose
    private String userToken;
    /**
     * Nested child records, null until set or parsed; they are parcelled through
     * ChildDetailModel.CREATOR.
     */
    @SerializedName("child")
    @Expose
    private List<ChildDetailModel> children = null;
    /**
     * Has no JSON annotations and is kept as in-memory state; it is the last value written to and
     * read from the Parcel.
     */
    private int selected = 0;

    /**
     * Lets Android rebuild instances from a Parcel; createFromParcel delegates to the Parcel
     * constructor, and newArray only allocates an empty array of the requested size.
     */
    public static final Creator<UserModel> CREATOR = new Creator<UserModel>() {


        @Override
        public UserModel createFromParcel(Parcel in) {
            return new UserModel(in);
        }

        @Override
        public UserModel[] newArray(int size) {
            return new UserModel[size];
        }

    };

    /**
     * Leaves every field at its declared default: null, except roomId "" and selected 0.
     */
    public UserModel() {
    }

    /**
     * Reads fields in the same order writeToParcel writes them, so any change to one method's
     * order or field set must be mirrored in the other, or values land in the wrong fields.
     * Integer fields go through readValue, so a null written by writeValue comes back as null, not
     * 0.
     */
    public UserModel(Parcel in) {
        this.userId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.userUsername = in.readString();
        this.userFullName = in.readString();
        this.userType = (Integer) in.readValue(Integer.class.getClassLoader());
        this.userFirstname = in.readString();
        this.userLastname = in.readString();
        this.userPhoto = in.readString();
        this.userEmail = in.readString();
        this.userEmailAddress = in.readString();
        this.userAddressLine1 = in.readString();
        this.userAddressLine2 = in.readString();
        this.userState = in.readString();
        this.userCountry = in.readString();
        this.userPostcode = in.readString();
        this.userGender = in.readString();
        this.userPhoneNumber = in.readString();
        this.userDescription = in.readString();
        this.userDescriptionId = in.readString();
        this.childcareId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.roomId = in.readString();
        this.userToken = in.readString();
        this.children = in.createTypedArrayList(ChildDetailModel.CREATOR);
        this.selected = in.readInt();
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getUserUsername() {
        return userUsername;
    }

    public void setUserUsername(String userUsername) {
        this.userUsername = userUsername;
    }

    /**
     * When CommonUtils.isEmpty reports no stored full name, each empty part becomes "", the parts
     * are joined with a space and trimmed: first name "Ann" with an empty last name gives "Ann "
     * and then "Ann". A stored full name is returned as is.
     */
    public String getUserFullName() {
        if (CommonUtils.isEmpty(userFullName))
            return ((CommonUtils.isEmpty(getUserFirstname()) ? "" : getUserFirstname()) + " " + (CommonUtils.isEmpty(getUserLastname()) ? "" : getUserLastname())).trim();
        return userFullName;
    }

    public void setUserFullName(String userFullName) {
        this.userFullName = userFullName;
    }

    public Integer getUserType() {
        return userType;
    }

    public void setUserType(Integer userType) {
        this.userType = userType;
    }

    public String getUserFirstname() {
        return userFirstname;
    }

    public void setUserFirstname(String userFirstname) {
        this.userFirstname = userFirstname;
    }

    public String getUserLastname() {
        return userLastname;
    }

    public void setUserLastname(String userLastname) {
        this.userLastname = userLastname;
    }

    /**
     * Empty values and those starting with "http" come back unchanged. Any other value is returned
     * as is if it contains the substring tested here, and is otherwise prefixed with
     * ApiClient.PUBLIC_URL, so "photos/a.jpg" becomes PUBLIC_URL followed by "photos/a.jpg". The
     * stored field is never rewritten.
     */
    public String getUserPhoto() {
        if (!CommonUtils.isEmpty(userPhoto) && !userPhoto.startsWith("http")) {
            return userPhoto.contains("amazonaws") ? userPhoto : ApiClient.PUBLIC_URL + userPhoto;
        }
        return userPhoto;
    }

    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public String getUserEmailAddress() {
        return userEmailAddress;
    }

    public void setUserEmailAddress(String userEmailAddress) {
        this.userEmailAddress = userEmailAddress;
    }

    public String getUserAddressLine1() {
        return userAddressLine1;
    }

    public void setUserAddressLine1(String userAddressLine1) {
        this.userAddressLine1 = userAddressLine1;
    }

    public String getUserAddressLine2() {
        return userAddressLine2;
    }

    public void setUserAddressLine2(String userAddressLine2) {
        this.userAddressLine2 = userAddressLine2;
    }

    public String getUserState() {
        return userState;
    }

    public void setUserState(String userState) {
        this.userState = userState;
    }

    public String getUserCountry() {
        return userCountry;
    }

    public void setUserCountry(String userCountry) {
        this.userCountry = userCountry;
    }

    public String getUserPostcode() {
        return userPostcode;
    }

    public void setUserPostcode(String userPostcode) {
        this.userPostcode = userPostcode;
    }

    public String getUserGender() {
        return userGender;
    }

    public void setUserGender(String userGender) {
        this.userGender = userGender;
    }

    public String getUserPhoneNumber() {
        return userPhoneNumber;
    }

    public void setUserPhoneNumber(String userPhoneNumber) {
        this.userPhoneNumber = userPhoneNumber;
    }

    public String getUserDescription() {
        return userDescription;
    }

    public void setUserDescription(String userDescription) {
        this.userDescription = userDescription;
    }

    public String getUserDescriptionId() {
        return userDescriptionId;
    }

    public void setUserDescriptionId(String userDescriptionId) {
        this.userDescriptionId = userDescriptionId;
    }

    /**
     * Unboxes without failing: a null id, as left when the JSON had no childcare_id, gives 0.
     */
    public int getChildcareId() {
        return childcareId == null ? 0 : childcareId;
    }

    /**
     * Takes a primitive, so once set through here the field can no longer be null.
     */
    public void setChildcareId(int childcareId) {
        this.childcareId = childcareId;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public List<ChildDetailModel> getChildren() {
        return children;
    }

    public void setChildren(List<ChildDetailModel> children) {
        this.children = children;
    }


    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    /**
     * Returns 0 because no special contents such as file descriptors are flattened into the
     * Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes in the exact order the Parcel constructor reads. writeValue is used for the Integer
     * fields so that null survives the round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(userId);
        dest.writeString(userUsername);
        dest.writeString(userFullName);
        dest.writeValue(userType);
        dest.writeString(userFirstname);
        dest.writeString(userLastname);
        dest.writeString(userPhoto);
        dest.writeString(userEmail);
        dest.writeString(userEmailAddress);
        dest.writeString(userAddressLine1);
        dest.writeString(userAddressLine2);
        dest.writeString(userState);
        dest.writeString(userCountry);
        dest.writeString(userPostcode);
        dest.writeString(userGender);
        dest.writeString(userPhoneNumber);
        dest.writeString(userDescription);
        dest.writeString(userDescriptionId);
        dest.writeValue(childcareId);
        dest.writeString(roomId);
        dest.writeString(userToken);
        dest.writeTypedList(children);
        dest.writeInt(selected);
    }
}
