package testsupport;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;
import au.com.calleria.littlegrasshoppers.activity.LoginActivity;
import session.PrefsStore;
import session.SessionManager;

/**
 * Starts the stand-in server for a test class and drives screens as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Shared by all tests of a class. offline replaces it with a new instance.
     */
    protected static ApiServer server;

    @BeforeClass
    public static void startServer() {
        server = ApiServer.start(18080);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Runs the steps with the server out of reach, as when the network drops, then starts it again. */
    protected static void offline(Runnable steps) {
        server.stop();
        try {
            steps.run();
        } finally {
            // Restarts in finally, so a failing step still leaves a server for the next tests.
            server = ApiServer.start(18080);
        }
    }

    @Before
    public void resetServer() {
        // Restores the server's data, so what one test sends does not reach the next.
        server.reset();
    }

    protected static PrefsStore prefs() {
        return SessionManager.getInstance(RuntimeEnvironment.getApplication()).prefs;
    }

    /** Idles the main looper until the condition holds (answers arrive from a background thread). */
    protected static void await(BooleanSupplier condition) {
        // Gives the condition 15 seconds. Each turn first runs what the answers posted to the main
        // thread, then checks.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                // Short sleeps let the background thread make progress between checks.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Taps at a user's pace: a screen may ignore a second tap within a second. */
    protected static void click(Activity activity, int id) {
        // A second per tap lets repeated clicks past a screen's guard against double taps.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        View view = activity.findViewById(id);
        // Fails unless the view has a click listener.
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Unlike click, this does not move the clock, so a second tap within a second may be ignored.
     */
    protected static void tap(View view) {
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Waits for an alert dialog that is showing and returns it. */
    protected static AlertDialog awaitDialog() {
        // Only the latest dialog counts, so an earlier one still showing is not found.
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return dialog();
    }

    /** Waits until the loader of the request sent last is gone, that is, until its answer has been handled. */
    protected static void awaitAnswer() {
        // Must be called after the request's loader has shown. If the latest dialog is already
        // closed, this returns at once, and with no dialog at all it fails.
        Dialog loader = ShadowDialog.getLatestDialog();
        await(() -> !loader.isShowing());
    }

    /** Taps a button of the showing alert dialog. */
    protected static void clickDialog(int which) {
        assertTrue(awaitDialog().getButton(which).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static Intent nextStarted(Activity activity) {
        // Takes the intent off the queue, or gives null when nothing was started.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Logs in through the login screen and returns it. */
    protected static LoginActivity login(String email, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, com.calleria.grasshoppers.R.id.etEmail, email);
        type(login, com.calleria.grasshoppers.R.id.etPassword, password);
        click(login, com.calleria.grasshoppers.R.id.btnLogin);
        // The session counts as started once a token is stored. A refused login fails here when
        // the wait times out.
        await(() -> !prefs().getString("user_token", "").isEmpty());
        return login;
    }

    /** Answers the picker the activity started last with these files as Android does (one in getData, several in
     *  getClipData), knowing their types as a device does. */
    protected static void pick(Activity activity, File... files) {
        // Robolectric's MIME map knows these extensions only once they are added.
        for (String[] type : new String[][]{{"png", "image/png"}, {"jpg", "image/jpeg"}, {"mp4", "video/mp4"}, {"pdf", "application/pdf"}}) {
            shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping(type[0], type[1]);
        }
        Intent data = new Intent();
        // Passing no files fails at files[0].
        if (files.length == 1) {
            data.setData(Uri.fromFile(files[0]));
        } else {
            data.setClipData(ClipData.newRawUri("files", Uri.fromFile(files[0])));
            for (int i = 1; i < files.length; i++) {
                data.getClipData().addItem(new ClipData.Item(Uri.fromFile(files[i])));
            }
        }
        // Fails if the activity started nothing for a result.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, data);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The shown TextView with this text inside the view, or null. */
    protected static TextView find(View view, String text) {
        // isShown also checks every ancestor. The search goes depth first, and the first match
        // wins.
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Answers the picker the screen just started with an image file the test wrote, as Android does. */
    protected static void pickImage(Activity activity) throws IOException {
        // A 640x480 PNG, overwritten on each call.
        File file = new File(activity.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        pick(activity, file);
    }

    /** Waits for the image Glide loads into the view and returns the request, which names its address. */
    protected static String awaitImage(ImageView view) {
        await(() -> view.getDrawable() instanceof BitmapDrawable);
        // String.valueOf gives "null" when no tag is set.
        return String.valueOf(view.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag));
    }
}
