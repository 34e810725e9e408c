package app.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DateFormatsTest {

    @Test
    public void serverTimestampBecomesTheDisplayDate() {
        assertEquals("05 Mar 2024", DateFormats.toDisplayDate("2024-03-05 09:15:00"));
        assertEquals("Unknown Time", DateFormats.toDisplayDate("yesterday"));
    }
}
