/*
 * Keeps at most one RadioLayout child checked and tracks its id in checkedId. Changes arrive
 * through check(id) from code, through onChildCheckedChanged when a child is clicked or set, and
 * through addView when an already checked child is added. Each path unchecks the previous holder
 * with setCheckedState and records the new id with setCheckedId, the only place that notifies the
 * listener.
 */
package au.com.calleria.littlegrasshoppers.view.compoundlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

// A LinearLayout of RadioLayout children of which at most one is checked, like a RadioGroup
public class RadioLayoutGroup extends LinearLayout {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(RadioLayoutGroup group, int checkedId);
    }

    private int checkedId = View.NO_ID;
    /**
     * True while the group itself flips a child, so the child's callback into
     * onChildCheckedChanged is ignored instead of recursing.
     */
    private boolean updating;
    private OnCheckedChangeListener listener;

    public RadioLayoutGroup(Context context) {
        super(context);
    }

    public RadioLayoutGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    public int getCheckedRadioLayoutId() {
        return checkedId;
    }

    // Checks the RadioLayout with this id (View.NO_ID clears) and tells the listener
    public void check(int id) {
        // Rechecking the current id does nothing. check(View.NO_ID) always runs and tells the
        // listener, even when nothing was checked.
        if (id != View.NO_ID && id == checkedId) {
            return;
        }
        if (checkedId != View.NO_ID) {
            setCheckedState(checkedId, false);
        }
        if (id != View.NO_ID) {
            setCheckedState(id, true);
        }
        // The listener fires even if no child has this id: setCheckedState finds nothing, but
        // checkedId still becomes id.
        setCheckedId(id);
    }

    // Enables or disables the child with this id
    public void setEnabled(int childId, boolean enabled) {
        View child = findViewById(childId);
        if (child != null) {
            child.setEnabled(enabled);
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (child instanceof RadioLayout) {
            RadioLayout radioLayout = (RadioLayout) child;
            // Gives children without an id a generated one, because the group finds and tracks
            // children by id.
            if (radioLayout.getId() == View.NO_ID) {
                radioLayout.setId(View.generateViewId());
            }
            radioLayout.group = this;
            // An already checked child that is added later wins, and the previously checked child
            // is unchecked. The listener fires during addView, before the child is attached.
            if (radioLayout.isChecked()) {
                if (checkedId != View.NO_ID) {
                    setCheckedState(checkedId, false);
                }
                setCheckedId(radioLayout.getId());
            }
        }
        super.addView(child, index, params);
    }

    // Called by a RadioLayout whose checked state changed (a click or setChecked)
    void onChildCheckedChanged(RadioLayout child, boolean checked) {
        if (updating) {
            return;
        }
        if (checked) {
            // For example, with A checked, clicking B calls here from B's setChecked. A is
            // unchecked while updating is set, so A's callback is ignored, and then checkedId
            // becomes B's id.
            if (checkedId != View.NO_ID && checkedId != child.getId()) {
                setCheckedState(checkedId, false);
            }
            setCheckedId(child.getId());
        } else if (child.getId() == checkedId) {
            setCheckedId(View.NO_ID);
        }
    }

    private void setCheckedState(int id, boolean checked) {
        View child = findViewById(id);
        if (child instanceof RadioLayout) {
            updating = true;
            ((RadioLayout) child).setChecked(checked);
            updating = false;
        }
    }

    private void setCheckedId(int id) {
        checkedId = id;
        if (listener != null) {
            listener.onCheckedChanged(this, id);
        }
    }
}
