/*
 * A FrameLayout that acts like a radio button for RadioLayoutGroup. A click only checks it;
 * unchecking comes from the group or from setChecked and toggle. setChecked mirrors the flag into
 * selected and activated, adds state_checked to the drawable state, and reports each real change
 * to the group stored in the group field.
 */
package au.com.calleria.littlegrasshoppers.view.compoundlayout;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.calleria.grasshoppers.R;

// A checkable layout for RadioLayoutGroup: a click checks it; checked, it and its children are selected and activated
public class RadioLayout extends FrameLayout implements Checkable {

    private static final int[] CHECKED_STATE = {android.R.attr.state_checked};

    private boolean checked;
    /**
     * Set by RadioLayoutGroup.addView. It is null when this layout is outside a group, and then no
     * one is told of changes.
     */
    RadioLayoutGroup group;

    public RadioLayout(Context context) {
        super(context);
        init();
    }

    public RadioLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setClickable(true);
        // Only applies when the layout has no background of its own, for example none given by its
        // XML attributes.
        if (getBackground() == null) {
            // a light tint of the primary colour marks the checked layout
            int color = ContextCompat.getColor(getContext(), R.color.colorPrimary);
            StateListDrawable background = new StateListDrawable();
            // Keeps the primary colour's RGB and replaces its alpha with 0x4D, about 30% opacity,
            // for the activated state. The empty state set, listed last, matches every other state
            // with a transparent colour.
            background.addState(new int[]{android.R.attr.state_activated}, new ColorDrawable((color & 0x00FFFFFF) | 0x4D000000));
            background.addState(new int[]{}, new ColorDrawable(0));
            setBackground(background);
        }
    }

    @Override
    public boolean performClick() {
        // A click on a checked layout does not uncheck it, so within a group one stays checked, as
        // with radio buttons.
        if (isEnabled() && !checked) {
            setChecked(true);
        }
        return super.performClick();
    }

    @Override
    public void setChecked(boolean checked) {
        // Returning on an unchanged state keeps the group from hearing the same state twice.
        if (this.checked == checked) {
            return;
        }
        this.checked = checked;
        setSelected(checked);
        setActivated(checked);
        refreshDrawableState();
        if (group != null) {
            group.onChildCheckedChanged(this, checked);
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setEnabled(enabled);
        }
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // Asks for one extra slot so mergeDrawableStates has room for state_checked.
        int[] state = super.onCreateDrawableState(extraSpace + 1);
        if (checked) {
            View.mergeDrawableStates(state, CHECKED_STATE);
        }
        return state;
    }
}
