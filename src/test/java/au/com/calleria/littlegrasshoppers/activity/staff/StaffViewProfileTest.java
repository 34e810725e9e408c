/*
 * Tests the staff profile screen and its edit screen using one staff account. profile() logs in
 * and opens the profile. edit() launches the edit screen from the intent the profile started for
 * result, then waits until its fields hold the loaded values. The main test picks a photo and
 * changes name, phone and description, checks the confirmation and the stored user record, then
 * returns RESULT_OK to the profile and checks that it shows the new name and photo. Validation and
 * the two remaining profile buttons are tested separately.
 */
package au.com.calleria.littlegrasshoppers.activity.staff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;

import com.calleria.grasshoppers.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import au.com.calleria.littlegrasshoppers.activity.ChangePasswordActivity;
import testsupport.AppTest;

public class StaffViewProfileTest extends AppTest {

    private StaffViewProfile profile() {
        login("staff3@example.com", "staff123");
        return Robolectric.buildActivity(StaffViewProfile.class).setup().get();
    }

    private StaffEditProfileActivity edit(ShadowActivity.IntentForResult request) {
        // The profile must start the edit screen for result with request code 1002, and the later
        // refresh is delivered against this same request intent.
        assertEquals(1002, request.requestCode);
        StaffEditProfileActivity edit = Robolectric.buildActivity(StaffEditProfileActivity.class, request.intent).setup().get();
        // Waits for the description, which this account has, to appear, so the fields hold the
        // server's values before a test types into them and a late load cannot overwrite the typed
        // text.
        await(() -> edit.descriptionEdit.getText().length() > 0);
        return edit;
    }

    @Test
    public void profileShowsTheStaffMembersDetailsAndPhoto() {
        StaffViewProfile profile = profile();
        assertEquals("sophie.taylor", profile.usernameView.getText().toString());
        assertEquals("Sophie Taylor", profile.nameView.getText().toString());
        assertEquals("staff3@example.com", profile.emailView.getText().toString());
        String photo = awaitImage(profile.userPhoto);
        // The photo is loaded from a URL containing the seeded upload path under /public; the URL
        // is passed as the assertion message so a failure shows what was actually loaded.
        assertTrue(photo, photo.contains("/public/uploads/seed/sophie.png"));
    }

    @Test
    public void editedDetailsAndPhotoAreSavedAndShownOnTheProfile() throws Exception {
        StaffViewProfile profile = profile();
        click(profile, R.id.llStaffEditProfile);
        ShadowActivity.IntentForResult request = shadowOf(profile).getNextStartedActivityForResult();
        StaffEditProfileActivity edit = edit(request);
        assertEquals("Sophie", edit.firstNameEdit.getText().toString());
        click(edit, R.id.lblEditPhoto);
        pickImage(edit);
        // Picking an image sets uploadWithPhoto, and the preview is loaded from the picked file's
        // path.
        assertTrue(edit.uploadWithPhoto);
        assertTrue(awaitImage(edit.profilePhoto).contains(edit.photoPath));

        type(edit, R.id.etUserFirstName, "Sophia");
        type(edit, R.id.etUserPhone, "0499111222");
        type(edit, R.id.etUserDescription, "Room leader of the Possums.");
        click(edit, R.id.btnUpdateProfile);
        assertEquals("Your profile has been updated.", shadowOf(awaitDialog()).getMessage().toString());
        // Index 3 of the server's users array is this account's record. The stored full name is
        // rebuilt from the edited first name and the unchanged last name.
        JsonObject stored = server.db().getAsJsonArray("users").get(3).getAsJsonObject();
        assertEquals("Sophia Taylor", stored.get("user_full_name").getAsString());
        assertEquals("0499111222", stored.get("user_phone_number").getAsString());
        assertEquals("Room leader of the Possums.", stored.get("user_description").getAsString());
        String photo = stored.get("user_photo").getAsString();
        // The server stores the new upload under /uploads/, and the profile later shows it with
        // /public prefixed, which is why the last check builds "/public" + photo.
        assertTrue(photo, photo.startsWith("/uploads/"));
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(edit.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());

        // Robolectric does not pass results between activities, so receiveResult hands RESULT_OK
        // and the original request intent back to the profile, which then shows the updated name
        // and photo.
        shadowOf(profile).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertEquals("Sophia Taylor", profile.nameView.getText().toString());
        assertTrue(awaitImage(profile.userPhoto).contains("/public" + photo));
    }

    @Test
    public void emptyNameAndABadPhoneAreRefused() {
        StaffViewProfile profile = profile();
        click(profile, R.id.llStaffEditProfile);
        StaffEditProfileActivity edit = edit(shadowOf(profile).getNextStartedActivityForResult());
        click(edit, R.id.btnUpdateProfile);
        // The loaded record has no phone, so the first update is refused on the phone field. "12"
        // is then refused as not a valid number, and an emptied first name gets its own error.
        assertEquals(edit.getString(R.string.err_enter_mobile_number), edit.phoneEdit.getError().toString());
        type(edit, R.id.etUserPhone, "12");
        click(edit, R.id.btnUpdateProfile);
        assertEquals(edit.getString(R.string.err_enter_valid_mobile_number), edit.phoneEdit.getError().toString());
        type(edit, R.id.etUserFirstName, "");
        click(edit, R.id.btnUpdateProfile);
        assertEquals(edit.getString(R.string.err_enter_first_name), edit.firstNameEdit.getError().toString());
        // None of the refused attempts reaches the server, so the stored first name is still the
        // seeded one.
        assertEquals("Sophie", server.db().getAsJsonArray("users").get(3).getAsJsonObject().get("user_firstname").getAsString());
    }

    @Test
    public void changePasswordAndLogOutButtonsAreWired() {
        StaffViewProfile profile = profile();
        click(profile, R.id.llChangePassword);
        assertEquals(ChangePasswordActivity.class.getName(), nextStarted(profile).getComponent().getClassName());
        click(profile, R.id.llLogout);
        // Here the logout button is only checked for showing its confirmation; the dialog is left
        // open and no session change is tested.
        assertEquals(profile.getString(R.string.alert_title_text_logout), shadowOf(awaitDialog()).getMessage().toString());
    }
}
