package activity.listeners;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

/**
 * Lets a multi-line field scroll its own text inside a scrolling form.
 */
public final class TouchListener implements View.OnTouchListener {
    public final Activity activity;
    public final int variant;

    public TouchListener(Activity activity, int variant) {
        this.activity = activity;
        this.variant = variant;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (v.hasFocus()) {
            // Disallow the touch request for parent scroll on touch of child view
            v.getParent().requestDisallowInterceptTouchEvent(true);
            if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_SCROLL) {
                v.getParent().requestDisallowInterceptTouchEvent(false);
                return true;
            }
        }
        return false;
    }
}
