/*
 * Drives the password change screen from two entry points: the parent home's settings tab and the
 * staff profile. A successful change shows a confirmation dialog, empties the stored preferences,
 * starts the login screen and changes the password stored for user 1. A wrong old password only
 * raises a toast, and both the session and the screen stay open.
 */
package au.com.calleria.littlegrasshoppers.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;

import com.calleria.grasshoppers.R;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import au.com.calleria.littlegrasshoppers.activity.parent.ParentHomeActivity;
import au.com.calleria.littlegrasshoppers.activity.staff.StaffViewProfile;
import testsupport.AppTest;

public class ChangePasswordActivityTest extends AppTest {

    /**
     * Types the same value into the new and confirm fields so they always match, which leaves the
     * old password as the only thing the tests vary.
     */
    private static void change(ChangePasswordActivity change, String oldPassword, String newPassword) {
        type(change, R.id.etOldPassword, oldPassword);
        type(change, R.id.etNewPassword, newPassword);
        type(change, R.id.etConfirmPassword, newPassword);
        click(change, R.id.btnChangePassword);
    }

    @Test
    public void changeFromSettingsEndsTheSession() {
        ParentHomeActivity home = Robolectric.buildActivity(ParentHomeActivity.class,
                nextStarted(login("parent@example.com", "parent123"))).setup().get();
        // Tab index 3 must be showing before llChangePassword can be clicked; idling the main
        // looper lets the tab switch finish first.
        home.tabLayout.getTabAt(3).view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        click(home, R.id.llChangePassword);
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class, nextStarted(home)).setup().get();
        change(change, "parent123", "newpass456");

        assertEquals("Your password has been changed.", shadowOf(awaitDialog()).getMessage().toString());
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(prefs().getAll().isEmpty());
        assertEquals(LoginActivity.class.getName(), nextStarted(change).getComponent().getClassName());
        // The password held for user_id 1 must now be the new one, which shows the change reached
        // the server's data and was not only reported on screen.
        for (JsonElement user : server.db().getAsJsonArray("users")) {
            if (user.getAsJsonObject().get("user_id").getAsInt() == 1) {
                assertEquals("newpass456", user.getAsJsonObject().get("password").getAsString());
            }
        }
    }

    @Test
    public void wrongOldPasswordFromTheStaffProfileIsRefused() {
        login("staff3@example.com", "staff123");
        StaffViewProfile profile = Robolectric.buildActivity(StaffViewProfile.class).setup().get();
        click(profile, R.id.llChangePassword);
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class, nextStarted(profile)).setup().get();
        change(change, "wrong", "newpass456");

        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Your current password is not correct.", ShadowToast.getTextOfLatestToast());
        // A non-empty token shows that the refused change left the session in place, unlike the
        // successful case, where every preference is cleared.
        assertFalse(prefs().getString("user_token", "").isEmpty());
        assertFalse(change.isFinishing());
    }
}
