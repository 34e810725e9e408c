package base;

/**
 * Called when the toolbar's back arrow is tapped.
 */
public interface BackNavigationListener {

    void onBackPressed();
}
