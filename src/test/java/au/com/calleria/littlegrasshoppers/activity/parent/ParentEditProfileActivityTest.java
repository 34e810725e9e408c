/*
 * Exercises the parent profile editor, opened from the home drawer and from the settings tab. The
 * home, settings and open helpers log in, switch to the settings fragment and wait for the form to
 * fill; parent() reads the first user record from the server's data. The tests cover the read-only
 * form turning editable, the dialog that confirms leaving, picking and saving a photo, the refresh
 * of settings and drawer after a result, and field validation.
 */
package au.com.calleria.littlegrasshoppers.activity.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.core.view.GravityCompat;

import com.calleria.grasshoppers.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.time.Duration;

import app.fragment.ParentSettingsFragment;
import au.com.calleria.littlegrasshoppers.model.UserModel;
import testsupport.AppTest;

public class ParentEditProfileActivityTest extends AppTest {

    private ParentHomeActivity home() {
        Intent next = nextStarted(login("parent@example.com", "parent123"));
        return Robolectric.buildActivity(ParentHomeActivity.class, next).setup().get();
    }

    private ParentSettingsFragment settings(ParentHomeActivity home) {
        // Selecting tab 3 and idling the looper puts the settings fragment into frameLayout, where
        // it can be found by id.
        home.tabLayout.getTabAt(3).select();
        shadowOf(Looper.getMainLooper()).idle();
        return (ParentSettingsFragment) home.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
    }

    private ParentEditProfileActivity open(Intent intent) {
        ParentEditProfileActivity profile = Robolectric.buildActivity(ParentEditProfileActivity.class, intent).setup().get();
        // The fields fill only after the profile loads, so a non-empty first name marks the load
        // as finished; a null intent makes Robolectric use a default one.
        await(() -> profile.firstNameEdit.getText().length() > 0);
        return profile;
    }

    private static JsonObject parent() {
        // Index 0 of the users array holds the parent's record, whose fields the tests compare
        // with the form.
        return server.db().getAsJsonArray("users").get(0).getAsJsonObject();
    }

    @Test
    public void drawerAndSettingsOpenTheProfileWithTheUsersDetailsAndPhoto() {
        ParentHomeActivity home = home();
        ListView menu = home.findViewById(R.id.lvParentMenu);
        // Drawer position 4 opens the profile; performItemClick needs a row view, so the adapter
        // builds one.
        menu.performItemClick(menu.getAdapter().getView(4, null, menu), 4, 4);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(ParentEditProfileActivity.class.getName(), nextStarted(home).getComponent().getClassName());

        settings(home).editProfileButton.performClick();
        // The settings button starts the profile for a result, so its intent comes from the
        // for-result record.
        ParentEditProfileActivity profile = open(shadowOf(home).getNextStartedActivityForResult().intent);
        assertEquals("Emma Wilson", profile.userNameLabel.getText().toString());
        assertEquals("Wilson", profile.lastNameEdit.getText().toString());
        assertEquals("0412345678", profile.phoneEdit.getText().toString());
        assertEquals("4 Banksia Road", profile.address1Edit.getText().toString());
        assertEquals("parent@example.com", profile.emailEdit.getText().toString());
        assertTrue(profile.femaleRadio.isChecked());
        String photo = awaitImage(profile.userPhoto);
        assertTrue(photo, photo.contains("/public/uploads/seed/emma.png"));
    }

    @Test
    public void editIconOpensTheFormAndBackAsksBeforeLeavingIt() {
        login("parent@example.com", "parent123");
        ParentEditProfileActivity profile = open(null);
        // The form opens read-only. The toolbar action makes the names and gender editable and
        // shows the photo label and the update button, while the email stays disabled.
        assertFalse(profile.firstNameEdit.isEnabled());
        assertEquals(View.GONE, profile.updateProfileLayout.getVisibility());

        click(profile, R.id.ivToolbarAction);
        assertTrue(profile.firstNameEdit.isEnabled() && profile.maleRadio.isEnabled());
        assertFalse(profile.emailEdit.isEnabled());
        assertEquals(View.VISIBLE, profile.editPhotoLabel.getVisibility());
        assertEquals(View.VISIBLE, profile.updateProfileLayout.getVisibility());

        // Back while editing asks first. The negative button keeps the screen open; the positive
        // button closes it with RESULT_OK, which the caller uses to refresh.
        profile.onBackPressed();
        clickDialog(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(profile.isFinishing());
        profile.onBackPressed();
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(profile.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(profile).getResultCode());
    }

    @Test
    public void pickedPhotoIsCompressedPreviewedAndSavedWithTheProfile() throws Exception {
        ParentHomeActivity home = home();
        ParentSettingsFragment settings = settings(home);
        settings.editProfileButton.performClick();
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        ParentEditProfileActivity profile = open(request.intent);
        click(profile, R.id.ivToolbarAction);
        click(profile, R.id.lblEditPhoto);
        // After a pick, uploadFilePath points to an existing .jpg file and useUpload is set, so
        // the next save sends that file.
        pickImage(profile);
        assertTrue(profile.useUpload);
        assertTrue(profile.uploadFilePath, profile.uploadFilePath.endsWith(".jpg") && new File(profile.uploadFilePath).exists());
        assertTrue(awaitImage(profile.userPhoto).contains(profile.uploadFilePath));

        type(profile, R.id.etUserFirstName, "Emily");
        type(profile, R.id.etUserPhone, "+61412000111");
        // The save stores "Emily Wilson" as the joined full name and the photo as a .jpg path
        // under /uploads/.
        click(profile, R.id.btnUpdateProfile);
        assertEquals("Your profile has been updated.", shadowOf(awaitDialog()).getMessage().toString());
        JsonObject stored = parent();
        assertEquals("Emily Wilson", stored.get("user_full_name").getAsString());
        assertEquals("+61412000111", stored.get("user_phone_number").getAsString());
        String photo = stored.get("user_photo").getAsString();
        assertTrue(photo, photo.startsWith("/uploads/") && photo.endsWith(".jpg"));
        UserModel details = new Gson().fromJson(prefs().getString("user_details", ""), UserModel.class);
        // The user_details refreshed in preferences must still carry the session token, so the
        // update does not drop the login.
        assertEquals(prefs().getString("user_token", ""), details.getUserToken());
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertFalse(profile.firstNameEdit.isEnabled());

        profile.onBackPressed();
        // Delivering RESULT_OK to the home activity reloads the name and photo in settings and in
        // the drawer; the stored path is relative, so the image URL puts /public in front of it.
        shadowOf(home).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertEquals("Emily Wilson", settings.nameLabel.getText().toString());
        assertTrue(awaitImage(settings.avatar).contains("/public" + photo));
        home.drawerLayout.openDrawer(GravityCompat.START, false);
        assertEquals("Emily Wilson", home.menuFragment.userNameText.getText().toString());
        assertTrue(awaitImage(home.menuFragment.userProfileImage).contains("/public" + photo));
    }

    @Test
    public void emptyNamesAndABadPhoneAreRefused() {
        login("parent@example.com", "parent123");
        ParentEditProfileActivity profile = open(null);
        click(profile, R.id.ivToolbarAction);
        // The checks run in order: first name, last name, phone present, then phone format. Each
        // error appears only once the earlier fields pass, and a single space counts as an empty
        // last name.
        type(profile, R.id.etUserFirstName, "");
        click(profile, R.id.btnUpdateProfile);
        assertEquals(profile.getString(R.string.err_enter_first_name), profile.firstNameEdit.getError().toString());
        type(profile, R.id.etUserFirstName, "Emily");
        type(profile, R.id.etUserLastName, " ");
        click(profile, R.id.btnUpdateProfile);
        assertEquals(profile.getString(R.string.err_enter_last_name), profile.lastNameEdit.getError().toString());
        type(profile, R.id.etUserLastName, "Wilson");
        type(profile, R.id.etUserPhone, "");
        click(profile, R.id.btnUpdateProfile);
        assertEquals(profile.getString(R.string.err_enter_mobile_number), profile.phoneEdit.getError().toString());
        type(profile, R.id.etUserPhone, "04-12");
        click(profile, R.id.btnUpdateProfile);
        assertEquals(profile.getString(R.string.err_enter_valid_mobile_number), profile.phoneEdit.getError().toString());
        // None of the refused saves reached the server, so the stored first name is still Emma.
        assertEquals("Emma", parent().get("user_firstname").getAsString());
    }
}
