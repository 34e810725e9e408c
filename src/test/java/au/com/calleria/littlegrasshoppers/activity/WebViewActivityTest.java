/*
 * Follows the parent drawer's "Our Centre" item into WebViewActivity, then checks the intent
 * extra, the URL loaded and the page served at that URL. It then calls the WebView client by hand.
 * Finishing the page hides the progress bar. An untrusted-certificate error shows a dialog whose
 * positive button cancels the load and closes the screen.
 */
package au.com.calleria.littlegrasshoppers.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Looper;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebViewClient;
import android.widget.ListView;

import com.calleria.grasshoppers.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import au.com.calleria.littlegrasshoppers.activity.parent.ParentHomeActivity;
import testsupport.AppTest;

public class WebViewActivityTest extends AppTest {

    @Test
    public void drawerOpensTheCentresPageAndAnSslErrorGoesBack() throws Exception {
        ParentHomeActivity home = Robolectric.buildActivity(ParentHomeActivity.class,
                nextStarted(login("parent@example.com", "parent123"))).setup().get();
        shadowOf((ListView) home.findViewById(R.id.lvParentMenu)).performItemClick(5);   // "Our Centre"
        // Advancing the main looper 300 ms lets the work queued by the item click run before the
        // started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Intent intent = nextStarted(home);
        // The extra carries 5, the menu position that was clicked, and with it the page loads the
        // server URL followed by a slash.
        assertEquals(5, intent.getIntExtra("intent_is_from", 0));

        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        String url = shadowOf(page.webView).getLastLoadedUrl();
        assertEquals(page.getString(R.string.server_url) + "/", url);
        // The URL is fetched directly to check the centre's page content, because Robolectric's
        // WebView does not load or render pages.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h1>Little Grasshoppers Early Learning Centre</h1>"));
        }
        assertEquals(View.VISIBLE, page.progressBar.getVisibility());
        WebViewClient client = shadowOf(page.webView).getWebViewClient();
        client.onPageFinished(page.webView, url);
        assertEquals(View.GONE, page.progressBar.getVisibility());

        // A one-element array lets the anonymous handler record the cancel call, since a captured
        // local must be effectively final.
        boolean[] cancelled = {false};
        SslErrorHandler handler = new SslErrorHandler() {
            @Override
            public void cancel() {
                cancelled[0] = true;
            }
        };
        client.onReceivedSslError(page.webView, handler, new SslError(SslError.SSL_UNTRUSTED, new SslCertificate("a", "b", "c", "d"), url));
        assertEquals("The certificate authority is not trusted. The page cannot be loaded.", shadowOf(awaitDialog()).getMessage().toString());
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(cancelled[0]);
        assertTrue(page.isFinishing());
    }
}
