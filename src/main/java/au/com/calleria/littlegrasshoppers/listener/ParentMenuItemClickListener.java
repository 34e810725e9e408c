/*
 * Callback reporting which parent drawer item position was clicked.
 */
package au.com.calleria.littlegrasshoppers.listener;

public interface ParentMenuItemClickListener {
    void onParentDrawerItemClick(int position);
}
