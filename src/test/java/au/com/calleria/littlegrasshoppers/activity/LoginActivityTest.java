/*
 * Covers login for both user types, the checks made before any request, skipping the form when a
 * session is already stored, and the forgot-password flow. Each test builds activities with
 * Robolectric. It reads results from the next started intent, from toasts and dialogs, and from
 * the shared preferences that a successful login fills.
 */
package au.com.calleria.littlegrasshoppers.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;

import com.calleria.grasshoppers.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import au.com.calleria.littlegrasshoppers.activity.parent.ParentHomeActivity;
import au.com.calleria.littlegrasshoppers.activity.staff.LearningStoryActivity;
import testsupport.AppTest;

public class LoginActivityTest extends AppTest {

    @Test
    public void parentAndStaffLandOnTheirHomeScreens() {
        LoginActivity parent = login("parent@example.com", "parent123");
        assertEquals(ParentHomeActivity.class.getName(), nextStarted(parent).getComponent().getClassName());
        // Here a parent login stores user_type 2 and a staff login stores 1, and each lands on a
        // different home screen; childcare_id and the user_details JSON are saved alongside.
        assertEquals(2, prefs().getInt("user_type", 0));
        assertEquals(1, prefs().getInt("childcare_id", 0));
        assertTrue(prefs().getString("user_details", "").contains("Emma"));
        assertTrue(parent.isFinishing());

        // Without this clear, the parent's stored session would make the next LoginActivity skip
        // its form, as storedSessionSkipsTheForm shows.
        prefs().edit().clear().apply();
        LoginActivity staff = login("staff1@example.com", "staff123");
        assertEquals(LearningStoryActivity.class.getName(), nextStarted(staff).getComponent().getClassName());
        assertEquals(1, prefs().getInt("user_type", 0));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.etEmail, "parent@example.com");
        type(login, R.id.etPassword, "wrong");
        click(login, R.id.btnLogin);
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("The email or password you entered is incorrect.", ShadowToast.getTextOfLatestToast());
        // A refused login starts no activity, so nextStarted returns null.
        assertNull(nextStarted(login));
    }

    @Test
    public void emptyFieldIsRefusedBeforeAnyRequest() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.btnLogin);
        // The email is checked before the password: with both fields empty, only the email error
        // shows, and the password error appears once an email is typed.
        assertEquals(login.getString(R.string.err_enter_email), login.emailEdit.getError().toString());
        type(login, R.id.etEmail, "parent@example.com");
        click(login, R.id.btnLogin);
        assertEquals(login.getString(R.string.err_enter_password), login.passwordEdit.getError().toString());
        // loginRequestId still holds -1 after both clicks, so neither click sent a login request.
        assertEquals(-1, login.loginRequestId);
    }

    @Test
    public void storedSessionSkipsTheForm() {
        // A stored user_id, token and user_type 2 are enough to go straight to the parent home;
        // the form is never inflated, so etEmail is not found.
        prefs().edit().putString("user_id", "1").putString("user_token", "t").putInt("user_type", 2).apply();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(ParentHomeActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        assertNull(login.findViewById(R.id.etEmail));
    }

    @Test
    public void forgotPasswordSendsTheMailAndGoesBack() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.tvForgotPassword);
        ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class, nextStarted(login)).setup().get();
        type(forgot, R.id.etForgotEmail, "parent2@example.com");
        click(forgot, R.id.btnForgotSubmit);
        // The confirmation quotes the address that was entered, and its positive button closes the
        // forgot-password screen.
        assertTrue(shadowOf(awaitDialog()).getMessage().toString().contains("sent an email to parent2@example.com"));
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(forgot.isFinishing());
    }

    @Test
    public void forgotPasswordRefusesAnUnknownEmail() {
        ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        type(forgot, R.id.etForgotEmail, "nobody@example.com");
        click(forgot, R.id.btnForgotSubmit);
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("We could not find an account with that email address.", ShadowToast.getTextOfLatestToast());
        // An unknown address only raises a toast, and the screen stays open for another try.
        assertFalse(forgot.isFinishing());
    }
}
