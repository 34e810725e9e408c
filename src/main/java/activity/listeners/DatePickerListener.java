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
    public final int mode;

    public DatePickerListener(BaseActivity baseActivity, int mode) {
        this.mode = mode;
        this.activity = baseActivity;
    }

    @Override 
    public final void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
        switch (this.mode) {
            case 0:
                AddPostActivity addPostActivity = (AddPostActivity) this.activity;
                addPostActivity.dateYear = year;
                addPostActivity.dateMonth = monthOfYear;
                addPostActivity.dateDay = dayOfMonth;
                Calendar calendar = Calendar.getInstance();
                calendar.set(1, year);
                calendar.set(2, monthOfYear);
                calendar.set(5, dayOfMonth);
                addPostActivity.storyDate = DateFormats.dateFormat.format(calendar.getTime());
                addPostActivity.eventDateInput.setText(DateFormats.displayDateFormat.format(calendar.getTime()));
                break;
            default:
                EditPostActivity editPostActivity = (EditPostActivity) this.activity;
                editPostActivity.year = year;
                editPostActivity.month = monthOfYear;
                editPostActivity.day = dayOfMonth;
                Calendar calendar2 = Calendar.getInstance();
                calendar2.set(1, year);
                calendar2.set(2, monthOfYear);
                calendar2.set(5, dayOfMonth);
                editPostActivity.story.setEventDatetime(DateFormats.dateFormat.format(calendar2.getTime()));
                editPostActivity.etEventDate.setText(DateFormats.displayDateFormat.format(calendar2.getTime()));
                break;
        }
    }
}
