/*
 * Checks that PrefsStore writes values encoded into the underlying preferences and reads them back
 * by type. Ints and strings come back unchanged, the raw stored string differs from the plain
 * value, a missing key yields the default, and a null string reads back as the default.
 */
package session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrefsStoreTest {

    @Test
    public void readsBackByTypeWhatWasWrittenEncoded() {
        PrefsStore prefs = SessionManager.getInstance(RuntimeEnvironment.getApplication()).prefs;
        // Writes an encoded string straight into the raw preferences, showing that getInt parses a
        // number stored that way and gives 3.
        prefs.preferences.edit().putString("message_count", prefs.encode("3")).apply();
        prefs.edit().putInt("user_type", 4).putString("user_token", "abc").apply();

        assertEquals(3, prefs.getInt("message_count", 0));
        assertEquals(4, prefs.getInt("user_type", 2));
        assertEquals("abc", prefs.getString("user_token", ""));
        assertNotEquals("abc", prefs.preferences.getString("user_token", ""));
        // room_id was never written, so the default 2 comes back.
        assertEquals(2, prefs.getInt("room_id", 2));
        prefs.edit().putString("user_token", null).apply();
        assertEquals("", prefs.getString("user_token", ""));
    }
}
