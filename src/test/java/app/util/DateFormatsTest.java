/*
 * Checks that a server timestamp becomes a day-month-year display date, that unparseable text
 * falls back to "Unknown Time", and that the date-time format round-trips.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DateFormatsTest {

    @Test
    public void serverTimestampBecomesTheDisplayDate() throws Exception {
        assertEquals("05 Mar 2024", DateFormats.toDisplayDate("2024-03-05 09:15:00"));
        assertEquals("Unknown Time", DateFormats.toDisplayDate("yesterday"));
        assertEquals("2024-03-05 13:30:00", DateFormats.dateTimeFormat.format(DateFormats.dateTimeFormat.parse("2024-03-05 13:30:00")));
    }
}
