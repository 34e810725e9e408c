/*
 * Keeps ParentHomeActivity's action bar in step with its navigation drawer. On opening it
 * refreshes the menu fragment's list and sets the open title; on closing it sets the close title.
 * Both paths end with syncState() to redraw the toggle icon.
 */
package app.model;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import au.com.calleria.littlegrasshoppers.activity.parent.ParentHomeActivity;
import au.com.calleria.littlegrasshoppers.fragment.ParentMenuFragment;

import com.calleria.grasshoppers.R;

import androidx.appcompat.app.ActionBarDrawerToggle;

public final class NavDrawerToggle extends ActionBarDrawerToggle {

    public final ParentHomeActivity activity;

    /**
     * The ParentHomeActivity is kept for its menu fragment and action bar. The parentActivity goes
     * to the base toggle together with the drawer, the toolbar and the open and close strings.
     */
    public NavDrawerToggle(ParentHomeActivity activity, Activity parentActivity, DrawerLayout drawerLayout, Toolbar toolbar) {
        super(parentActivity, drawerLayout, toolbar, R.string.navigation_open, R.string.navigation_close);
        this.activity = activity;
    }

    @Override
    public final void onDrawerOpened(View drawerView) {
        // move the toggle indicator to its open state
        super.onDrawerOpened(drawerView);

        // Any failure while refreshing the menu list is printed and swallowed, so the title update
        // below still runs.
        try {
            ParentMenuFragment menuFragment = activity.menuFragment;
            if (menuFragment != null) {
                menuFragment.menuAdapter.notifyDataSetChanged();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().setTitle(R.string.navigation_open);
        }
        syncState();
    }

    @Override
    public final void onDrawerClosed(View drawerView) {
        // move the toggle indicator to its closed state
        super.onDrawerClosed(drawerView);

        if (activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().setTitle(R.string.navigation_close);
        }
        syncState();
    }
}
