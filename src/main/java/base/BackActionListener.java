package base;

/**
 * Called when the toolbar's right-hand action icon is tapped.
 */
public interface BackActionListener {

    void onActionClick();
}
