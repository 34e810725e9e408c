/*
 * Converts timestamps in the yyyy-MM-dd HH:mm:ss pattern, read as UTC, into a day-month-year label
 * or a span relative to now. Both converters reuse the shared public formatter instances, so the
 * UTC zone they set stays on dateTimeFormat afterwards.
 */
package app.util;

import android.text.format.DateUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public abstract class DateFormats {
    public static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    public static final SimpleDateFormat displayDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.US);
    public static final SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a", Locale.US);

    static {
        // Formats that are created on class load but never kept
        new SimpleDateFormat("--MM-dd", Locale.US);
        new SimpleDateFormat("dd-MM-yyyy'T'HH:mm:ss.SSS'Z'", Locale.US);
    }

    /**
     * Parses with the shared full timestamp format in UTC, then formats the same instant with
     * displayDateFormat, whose zone is not set here; input not matching the pattern returns the
     * fixed text Unknown Time.
     */
    public static String toDisplayDate(String dateTime) {
        DateFormat sdf = dateTimeFormat;
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            Date date = sdf.parse(dateTime);
            sdf = displayDateFormat;
            return sdf.format(date.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
            return "Unknown Time";
        }
    }

    /**
     * Unparseable input gives an empty string; otherwise Android builds a span against the current
     * time with minute resolution, so differences under a minute are not shown in seconds.
     */
    public static String getRelativeTime(String dateTime) {
        DateFormat sdf = dateTimeFormat;
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            long time = sdf.parse(dateTime).getTime();
            return DateUtils.getRelativeTimeSpanString(time, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS).toString();
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }
}
