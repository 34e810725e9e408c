/*
 * Checks how ApiClient routes answers to callbacks and how it handles a refused session token. The
 * first test registers a listener on the client from getInstance, sends a login with a wrong
 * password, and waits for whichever callback carries the returned request id. The second test
 * stores an expired token, lets a screen's own request be refused, and confirms the dialog that
 * ends the session.
 */
package network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashMap;

import au.com.calleria.littlegrasshoppers.activity.LoginActivity;
import au.com.calleria.littlegrasshoppers.activity.parent.HelpActivity;
import testsupport.AppTest;

public class ApiClientTest extends AppTest {

    @Test
    public void answerReachesTheRegisteredCallbackWithItsRequestId() {
        HelpActivity activity = Robolectric.buildActivity(HelpActivity.class).create().get();
        // One-element arrays let the anonymous callback write results that the test then reads
        // back.
        int[] answered = {-1};
        String[] body = {null};
        ApiCallback callback = new ApiCallback() {
            @Override
            public void onResponse(int requestId, String response) {
                answered[0] = requestId;
                body[0] = response;
            }

            @Override
            public void onError(int requestId, String message) {
                answered[0] = requestId;
                body[0] = message;
            }
        };
        ApiClient client = ApiClient.getInstance();
        client.register(callback);
        HashMap<String, String> params = new HashMap<>();
        params.put("email", "parent@example.com");
        params.put("password", "wrong");
        // request returns the id that the matching answer later carries, which lets a registered
        // listener tell its own answers apart.
        int requestId = client.request(activity, "/api/user_login", params);
        await(() -> answered[0] == requestId);
        // Unregistering stops the instance returned by getInstance from calling this listener
        // after the test.
        client.unregister(callback);
        // The wrong password still gets an answer whose body carries status code 400, whichever
        // callback delivers it.
        assertTrue(body[0], body[0].contains("\"statusCode\":400"));
    }

    @Test
    public void refusedTokenEndsTheSession() {
        prefs().edit().putString("user_id", "1").putString("user_token", "expired").putInt("user_type", 2).apply();
        // setup lets the screen send its request with the expired token, and the server's refusal
        // raises a dialog.
        HelpActivity activity = Robolectric.buildActivity(HelpActivity.class).setup().get();

        clickDialog(DialogInterface.BUTTON_POSITIVE);

        // Confirming the dialog clears the token and sends the user to LoginActivity.
        assertEquals("", prefs().getString("user_token", ""));
        Intent next = nextStarted(activity);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
