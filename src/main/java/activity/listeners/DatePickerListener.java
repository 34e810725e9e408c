/*
 * Stores a date chosen in a DatePickerDialog on either the add-post or the edit-post screen,
 * selected by mode: 0 means AddPostActivity and any other value means EditPostActivity. In both
 * cases the raw year, month and day are kept on the activity. A storage string is written with
 * DateFormats.dateFormat, and the input field shows the date in DateFormats.displayDateFormat.
 */
package activity.listeners;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import au.com.calleria.littlegrasshoppers.activity.staff.AddPostActivity;
import au.com.calleria.littlegrasshoppers.activity.staff.EditPostActivity;

import base.BaseActivity;
import app.util.DateFormats;

import java.util.Calendar;

public final class DatePickerListener implements DatePickerDialog.OnDateSetListener {
    public final BaseActivity activity;
    /**
     * Must match the activity's real type, because onDateSet casts to it and a mismatch throws
     * ClassCastException.
     */
    public final int mode;

    public DatePickerListener(BaseActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override 
    public final void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
        switch (this.mode) {
            case 0:
                AddPostActivity addPostActivity = (AddPostActivity) this.activity;
                addPostActivity.dateYear = year;
                // monthOfYear is zero-based like Calendar.MONTH, so it is passed through
                // unchanged; March arrives as 2.
                addPostActivity.dateMonth = monthOfYear;
                addPostActivity.dateDay = dayOfMonth;
                // Only the date fields are overwritten, so the Calendar keeps the current time of
                // day.
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                addPostActivity.storyDate = DateFormats.dateFormat.format(calendar.getTime());
                addPostActivity.eventDateInput.setText(DateFormats.displayDateFormat.format(calendar.getTime()));
                break;
            default:
                EditPostActivity editPostActivity = (EditPostActivity) this.activity;
                editPostActivity.year = year;
                editPostActivity.month = monthOfYear;
                editPostActivity.day = dayOfMonth;
                Calendar editedDate = Calendar.getInstance();
                editedDate.set(Calendar.YEAR, year);
                editedDate.set(Calendar.MONTH, monthOfYear);
                editedDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // Unlike mode 0, the edit screen writes the storage string straight into its story
                // model.
                editPostActivity.story.setEventDatetime(DateFormats.dateFormat.format(editedDate.getTime()));
                editPostActivity.etEventDate.setText(DateFormats.displayDateFormat.format(editedDate.getTime()));
                break;
        }
    }
}
