/*
 * Opens the server's root page in a WebView with JavaScript on, and titles the toolbar from the
 * drawer menu entry chosen by the intent_is_from extra. ActivityWebClient is handed the progress
 * bar, and the back key steps back through the page history before leaving the screen.
 */
package au.com.calleria.littlegrasshoppers.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ProgressBar;

import app.listeners.ActionDispatcher;
import app.listeners.ActivityWebClient;

import base.BaseActivity;

import com.calleria.grasshoppers.R;

public class WebViewActivity extends BaseActivity {

    public WebView webView;
    public ProgressBar progressBar;
    public int isFrom;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        // With no extra, index 5 of drawer_parent_menu_text gives the title; any value passed must
        // be a valid index into that array.
        isFrom = getIntent().getIntExtra("intent_is_from", 5);
        // The title is the drawer item that opened the page
        setupToolbar(getResources().getStringArray(R.array.drawer_parent_menu_text)[isFrom], true, true);
        setBackNavigation(true, new ActionDispatcher(this, 0));
        webView = findViewById(R.id.wvPage);
        progressBar = findViewById(R.id.pbWebView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new ActivityWebClient(this, progressBar));
        webView.loadUrl(getString(R.string.server_url) + "/");
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
