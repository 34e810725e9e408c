package app.model;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import au.com.calleria.littlegrasshoppers.activity.parent.ParentHomeActivity;
import au.com.calleria.littlegrasshoppers.fragment.ParentMenuFragment;

import com.calleria.grasshoppers.R;

import f.h_2;

public final class NavDrawerToggle extends h_2 {

    public final ParentHomeActivity activity;

    public NavDrawerToggle(ParentHomeActivity activity, Activity parentActivity, DrawerLayout drawerLayout, Toolbar toolbar) {
        super(parentActivity, drawerLayout, toolbar);
        this.activity = activity;
    }

    @Override
    public final void b(View drawerView) {
        // move the toggle indicator to its open state
        e(1.0F);
        if (f) {
            a.j(h);
        }

        try {
            ParentMenuFragment menuFragment = activity.menuFragment;
            if (menuFragment != null) {
                menuFragment.menuAdapter.notifyDataSetChanged();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (activity.m() != null) {
            activity.m().r(R.string.navigation_open);
        }
        f();
    }

    @Override
    public final void c(View drawerView) {
        // move the toggle indicator to its closed state
        e(0.0F);
        if (f) {
            a.j(g);
        }

        if (activity.m() != null) {
            activity.m().r(R.string.navigation_close);
        }
        f();
    }
}
