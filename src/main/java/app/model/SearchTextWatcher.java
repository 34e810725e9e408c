/*
 * Reacts to typing in a text field on one of six screens, and the mode decides which screen class
 * the target is cast to. Modes 0 and 2 enable or disable a send button depending on whether the
 * message input holds any non-blank text. Modes 1, 3 and 4, and every other value, pass the
 * trimmed text to a list adapter's filter. Only onTextChanged does any work.
 */
package app.model;

import android.text.Editable;
import android.text.TextWatcher;

import au.com.calleria.littlegrasshoppers.activity.parent.MessagesDetailActivity;
import au.com.calleria.littlegrasshoppers.activity.parent.ParentConversationListActivity;
import au.com.calleria.littlegrasshoppers.activity.staff.AddMessageActivity;
import au.com.calleria.littlegrasshoppers.activity.staff.ChildrenListActivity;
import au.com.calleria.littlegrasshoppers.activity.staff.SelectParentListActivity;
import au.com.calleria.littlegrasshoppers.activity.staff.SelectStaffListActivity;

import base.BaseActivity;

public final class SearchTextWatcher implements TextWatcher {

    /**
     * The mode must match the target's class: 0 is MessagesDetailActivity, 1
     * ParentConversationListActivity, 2 AddMessageActivity, 3 ChildrenListActivity, 4
     * SelectParentListActivity, and any other value SelectStaffListActivity.
     */
    public final int mode;
    public final BaseActivity target;

    public SearchTextWatcher(BaseActivity target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void afterTextChanged(Editable editable) {}

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // A target of the wrong class throws ClassCastException. In the filter branches the cast
        // sits inside the try, so the error is only printed; in modes 0 and 2 it propagates to the
        // caller.
        switch (mode) {
            case 0:
                // This reads the input's current text rather than s and trims it, so "  " gives
                // length 0 and disables the button, while " hi " gives 2 and enables it.
                if (((MessagesDetailActivity) target).messageInput.getText().toString().trim().length() > 0) {
                    ((MessagesDetailActivity) target).sendButton.setEnabled(true);
                } else {
                    ((MessagesDetailActivity) target).sendButton.setEnabled(false);
                }
                break;
            case 1:
                try {
                    // Filtering is skipped while the conversation list is null or empty or there
                    // is no adapter yet, so typing before the data arrives does nothing. The query
                    // is trimmed first, so " ab " filters by "ab".
                    if (((ParentConversationListActivity) target).conversations != null &&
                        ((ParentConversationListActivity) target).conversations.size() > 0 &&
                        ((ParentConversationListActivity) target).adapter != null) {
                        ((ParentConversationListActivity) target).adapter.getFilter().filter(s.toString().trim());
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case 2:
                // Applies the same rule as mode 0 to the compose screen's input and send button.
                if (((AddMessageActivity) target).messageInput.getText().toString().trim().length() > 0) {
                    ((AddMessageActivity) target).sendButton.setEnabled(true);
                } else {
                    ((AddMessageActivity) target).sendButton.setEnabled(false);
                }
                break;
            case 3:
                try {
                    // Uses the same guard and trimmed query as mode 1, applied to the children
                    // list and its adapter.
                    if (((ChildrenListActivity) target).children != null &&
                        ((ChildrenListActivity) target).children.size() > 0 &&
                        ((ChildrenListActivity) target).childAdapter != null) {
                        ((ChildrenListActivity) target).childAdapter.getFilter().filter(s.toString().trim());
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case 4:
                try {
                    // Uses the same guard and trimmed query as mode 1, applied to the parent
                    // selection list.
                    if (((SelectParentListActivity) target).parentItems != null &&
                        ((SelectParentListActivity) target).parentItems.size() > 0 &&
                        ((SelectParentListActivity) target).parentAdapter != null) {
                        ((SelectParentListActivity) target).parentAdapter.getFilter().filter(s.toString().trim());
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            default:
                // Any mode below 0 or above 4 ends up here and treats the target as the staff
                // selection screen.
                try {
                    if (((SelectStaffListActivity) target).staffItems != null &&
                        ((SelectStaffListActivity) target).staffItems.size() > 0 &&
                        ((SelectStaffListActivity) target).staffAdapter != null) {
                        ((SelectStaffListActivity) target).staffAdapter.getFilter().filter(s.toString().trim());
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
        }
    }
}
