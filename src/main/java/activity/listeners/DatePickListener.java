/*
 * Copies the date picked in an EditCommDiaryActivity's dialog back into that activity: its raw
 * year, month and day fields, a formatted selectedDate string and the text of its dateView. The
 * activity must have created dateView before the dialog can fire.
 */
package activity.listeners;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import au.com.calleria.littlegrasshoppers.activity.staff.EditCommDiaryActivity;

import java.util.Calendar;

import app.util.DateFormats;

/**
 * Keeps the diary date chosen in the date picker.
 */
public final class DatePickListener implements DatePickerDialog.OnDateSetListener {
    public final EditCommDiaryActivity activity;
    public final int variant;

    public DatePickListener(EditCommDiaryActivity activity, int variant) {
        this.activity = activity;
        this.variant = variant;
    }

    @Override
    public final void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
        activity.year = year;
        activity.month = month;
        activity.day = dayOfMonth;
        Calendar calendar = Calendar.getInstance();
        // DatePicker's month is zero-based like Calendar's, so it passes straight through; the
        // time of day stays that of now.
        calendar.set(year, month, dayOfMonth);
        activity.selectedDate = DateFormats.dateFormat.format(calendar.getTime());
        activity.dateView.setText(DateFormats.displayDateFormat.format(calendar.getTime()));
    }
}
