package au.com.calleria.littlegrasshoppers.fragment;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import au.com.calleria.littlegrasshoppers.adapter.MenuListAdapter;
import au.com.calleria.littlegrasshoppers.listener.ParentMenuItemClickListener;
import au.com.calleria.littlegrasshoppers.model.MenuDrawerModel;

import com.calleria.grasshoppers.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import base.BaseFragment;

import session.PrefsStore;
import session.SessionManager;

/**
 * Fragment that shows parent menus
 */

public class ParentMenuFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /**
     * TextView to set version
     */
    public TextView versionText;
    /**
     * TextView to set user name
     */
    public TextView userNameText;
    /**
     * ImageView to set user profile image
     */
    public ImageView userProfileImage;
    /**
     * ListView to show menu items
     */
    public ListView listView;
    /**
     * Array list to menu items
     */
    public final ArrayList menuItems = new ArrayList();
    /**
     * Menu adapter to set menu list items
     */
    public MenuListAdapter menuAdapter;
    /**
     * Item click listener to make action based on click
     */
    public ParentMenuItemClickListener itemClickListener;
    /**
     * User session holds saved user details
     */
    public PrefsStore userSession = null;

    /**
     * This overridden method is used to create and initialize values, get the elements and return final view to users
     * @param inflater Inflater holds views
     * @param container Container to which the inflated UI elements to be added to
     * @param savedInstanceState Saved values
     * @return the view to be shown to user
     */
    @Override
    public final View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_parent_drawer_menu, null);

        userSession = SessionManager.getInstance(getActivity()).prefs;
        versionText = view.findViewById(R.id.tvVersionName);
        userNameText = view.findViewById(R.id.tvMenuUserName);
        userProfileImage = view.findViewById(R.id.ivUserProfile);
        listView = view.findViewById(R.id.lvParentMenu);
        // The host activity must implement ParentMenuItemClickListener, or this cast throws
        // ClassCastException when the view is created.
        itemClickListener = (ParentMenuItemClickListener) getActivity();

        listView.setOnItemClickListener(this);

        // Read the installed version name, empty if the package can't be found
        Context context = getActivity();
        String versionName;
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versionName = "";
        }
        versionText.setText("Version " + versionName);

        List<String> titles = Arrays.asList(getResources().getStringArray(R.array.drawer_parent_menu_text));
        TypedArray drawerIcons = getResources().obtainTypedArray(R.array.drawer_parent_menu_icons);
        // menuItems is a field that outlives the view, so it is emptied first; otherwise every new
        // onCreateView would append a second copy of each entry.
        menuItems.clear();//clears the menu items
        if (titles != null) {
            if (!titles.isEmpty()) {
                for (int i = 0; i < titles.size(); i++) {
                    // Entry i pairs the title and icon at the same index, so both arrays must list
                    // items in the same order. An entry without a resource id gets -1.
                    menuItems.add(new MenuDrawerModel(i, drawerIcons.getResourceId(i, -1), titles.get(i), false));
                }
            }
        }
        // The TypedArray is released once the ids are copied out, so it must not be read after
        // this.
        drawerIcons.recycle();
        menuAdapter = new MenuListAdapter(getActivity(), menuItems);
        listView.setAdapter(menuAdapter);
        return view;
    }

    /**
     * Method is overridden to perform action on item click
     * @param parent Parent view
     * @param view Item's view
     * @param position Item's position
     * @param id Item's row id
     */
    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the position is passed on, so the host picks the action from the order of
        // drawer_parent_menu_text.
        itemClickListener.onParentDrawerItemClick(position);
    }
}
