/*
 * Drives the parent navigation drawer: while it slides, the title toolbar fades, and on opening,
 * the user's name and photo are reloaded from the session JSON stored under user_details. Both
 * opening and closing ask the activity to rebuild its options menu.
 */
package app.fragment;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;
import au.com.calleria.littlegrasshoppers.utils.CommonUtils;

import au.com.calleria.littlegrasshoppers.fragment.ParentMenuFragment;
import au.com.calleria.littlegrasshoppers.model.UserModel;

import com.google.gson.Gson;
import com.calleria.grasshoppers.R;

import androidx.appcompat.app.ActionBarDrawerToggle;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

public final class ParentDrawerToggle extends ActionBarDrawerToggle {
    public ParentDrawerToggle(ParentMenuFragment menuFragment, FragmentActivity activity, DrawerLayout drawerLayout, Toolbar toolbar, Toolbar titleToolbar) {
        super(activity, drawerLayout, toolbar, R.string.navigation_open, R.string.navigation_close);
        this.menuFragment = menuFragment;
        this.titleToolbar = titleToolbar;
    }

    public final Toolbar titleToolbar;
    public final ParentMenuFragment menuFragment;

    @Override
    public final void onDrawerSlide(View view, float offset) {
        super.onDrawerSlide(view, offset);
        // The slide offset runs from 0 when closed to 1 when open, so alpha falls from 1 to 0.5;
        // an offset of 0.4 gives an alpha of 0.8.
        this.titleToolbar.setAlpha(1.0F - offset / 2.0F);
    }

    @Override
    public final void onDrawerOpened(View view) {
        ParentMenuFragment fragment = this.menuFragment;
        super.onDrawerOpened(view);
        try {
            Gson gson = new Gson();
            // The JSON is parsed anew on each opening; any failure from here on, including a null
            // model, is caught below.
            UserModel userModel = gson.fromJson(fragment.userSession.getString("user_details", ""), UserModel.class);
            // An empty name leaves the text view showing whatever it had before.
            if (!CommonUtils.isEmpty(userModel.getUserFullName())) {
                fragment.userNameText.setText(userModel.getUserFullName());
            }
            String url = userModel.getUserPhoto();
            FragmentActivity activity = fragment.getActivity();
            RequestBuilder request = Glide.with(activity).load(url);
            // The same placeholder is shown while the photo loads and if loading fails.
            request.apply((new RequestOptions()).placeholder(R.drawable.image_placeholder).error(R.drawable.image_placeholder));
            request.into(fragment.userProfileImage);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This call sits outside the try block, so the menu is rebuilt even when reading the
        // profile fails.
        fragment.getActivity().invalidateOptionsMenu();
    }

    @Override
    public final void onDrawerClosed(View view) {


        super.onDrawerClosed(view);

        this.menuFragment.getActivity().invalidateOptionsMenu();
    }
}
