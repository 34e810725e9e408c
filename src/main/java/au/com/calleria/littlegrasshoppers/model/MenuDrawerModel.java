/*
 * Holds an int id, an int image id, a name string and a selection flag, and copies them through a
 * Parcel. writeToParcel and the Parcel constructor use the same order: menu_id, image_id,
 * menu_name, then the flag.
 */
package au.com.calleria.littlegrasshoppers.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MenuDrawerModel implements Parcelable {
    private int menu_id;
    private int image_id;
    private String menu_name;
    private boolean isSelected;

    public MenuDrawerModel(int menu_id, int image_id, String menu_name, boolean isSelected) {
        this.menu_id = menu_id;
        this.image_id = image_id;
        this.menu_name = menu_name;
        this.isSelected = isSelected;
    }

    /**
     * The flag travels as a byte: writeToParcel stores 1 for true and 0 for false, and the
     * comparison here turns any nonzero byte back into true.
     */
    public MenuDrawerModel(Parcel in) {
        menu_id = in.readInt();
        image_id = in.readInt();
        menu_name = in.readString();
        isSelected = in.readByte() != 0;
    }

    public static final Creator<MenuDrawerModel> CREATOR = new Creator<MenuDrawerModel>() {
        @Override
        public MenuDrawerModel createFromParcel(Parcel in) {
            return new MenuDrawerModel(in);
        }

        @Override
        public MenuDrawerModel[] newArray(int size) {
            return new MenuDrawerModel[size];
        }
    };

    public int getImage_id() {
        return image_id;
    }

    public int getMenu_id() {
        return menu_id;
    }

    public String getMenu_name() {
        return menu_name;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setImage_id(int image_id) {
        this.image_id = image_id;
    }

    public void setMenu_id(int menu_id) {
        this.menu_id = menu_id;
    }

    public void setMenu_name(String menu_name) {
        this.menu_name = menu_name;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(menu_id);
        dest.writeInt(image_id);
        dest.writeString(menu_name);
        // Must remain the last write, because the constructor reads the flag byte after menu_name.
        dest.writeByte((byte) (isSelected ? 1 : 0));
    }
}
