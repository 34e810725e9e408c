package app.fragment;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.CommonUtils;

import au.com.calleria.littlegrasshoppers.fragment.ParentMenuFragment;
import au.com.calleria.littlegrasshoppers.model.UserModel;

import com.google.gson.Gson;
import com.calleria.grasshoppers.R;

import common.DrawerToggle;
import imageloader.ImageLoader;
import imageloader.ImageRequest;
import imagerequest.ImageOptions;

public final class ParentDrawerToggle extends DrawerToggle {
    public ParentDrawerToggle(ParentMenuFragment menuFragment, FragmentActivity activity, DrawerLayout drawerLayout, Toolbar toolbar, Toolbar pre) {
        super(activity, drawerLayout, toolbar);
        this.menuFragment = menuFragment;
        this.titleToolbar = pre;
    }

    public final Toolbar titleToolbar;
    public final ParentMenuFragment menuFragment;

    @Override
    public final void onSlide(float offset, View view) {
        super.onSlide(offset, view);
        this.titleToolbar.setAlpha(1.0F - offset / 2.0F);
    }

    @Override
    public final void onOpened(View view) {
        ParentMenuFragment fragment = this.menuFragment;
        this.setSlidePosition(1.0F);
        if (indicatorEnabled) {
            delegate.setDescription(this.openedDescription);
        }
        try {
            Gson gson = new Gson();
            UserModel userModel = gson.fromJson(fragment.userSession.getString("user_details", ""), UserModel.class);
            if (!CommonUtils.isEmpty(userModel.getUserFullName())) {
                fragment.userNameText.setText(userModel.getUserFullName());
            }
            String url = userModel.getUserPhoto();
            FragmentActivity activity = fragment.getActivity();
            ImageRequest request = ImageLoader.getRetriever(activity).get(activity).load(url);
            request.apply((new ImageOptions()).placeholder(R.drawable.image_placeholder).error(R.drawable.image_placeholder).build());
            request.into(fragment.userProfileImage);
        } catch (Exception e) {
            e.printStackTrace();
        }
        fragment.getActivity().invalidateOptionsMenu();
    }

    @Override
    public final void onClosed(View view) {


        this.setSlidePosition(0.0F);
        if (this.indicatorEnabled) {
            delegate.setDescription(this.closedDescription);
        }

        this.menuFragment.getActivity().invalidateOptionsMenu();
    }
}
