/*
 * WebViewClient whose behaviour is fixed by the constructor used. In mode 0 it serves a
 * WebViewActivity: the progress bar shows from construction until the page finishes or a resource
 * error arrives. In that mode an SSL error raises a non-cancelable dialog whose OK button cancels
 * the load and leaves the activity. In mode 1 it wraps a WebView for printing: once the page
 * finishes, the WebView's print adapter goes to the system PrintManager, and legacy load errors
 * show a toast. In both modes links load inside the same WebView.
 */
package app.listeners;

import android.app.AlertDialog;
import android.content.Context;
import android.net.http.SslError;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import au.com.calleria.littlegrasshoppers.activity.WebViewActivity;

import com.calleria.grasshoppers.R;

import api.ContextHolder;

public final class ActivityWebClient extends WebViewClient {
  /**
   * A WebViewActivity in mode 0 and a ContextHolder in mode 1; the casts below, and those in
   * SslDialogClickListener, rely on that pairing.
   */
  public final Object host;
  /**
   * The ProgressBar in mode 0 and the WebView to print in mode 1.
   */
  public final View targetView;
  public final int mode;

  public ActivityWebClient(WebViewActivity activity, ProgressBar progressBar) {
    super();
    mode=0;
    this.host = activity;
    this.targetView = progressBar;
    progressBar.setVisibility(View.VISIBLE);
  }

  public ActivityWebClient(ContextHolder holder,
                           WebView webView) {
    super();
    mode=1;
    this.host = holder;
    this.targetView = webView;
  }

  @Override
  public final void onPageFinished(WebView view, String url) {
    switch (mode){
      case 0:
        super.onPageFinished(view, url);
        ((ProgressBar) targetView).setVisibility(View.GONE);
        return;
      default:
        // Once loaded, hand the page to the system print service
        PrintManager printManager = (PrintManager) ((ContextHolder) host).context.getSystemService(Context.PRINT_SERVICE);
        // Both the adapter and the print job take their names from app_name; an app_name of X
        // gives the job title "X Print Story".
        PrintDocumentAdapter printAdapter = ((WebView) targetView).createPrintDocumentAdapter(((ContextHolder) host).context.getString(R.string.app_name));
        printManager.print(((ContextHolder) host).context.getString(R.string.app_name)+" Print Story", printAdapter, new PrintAttributes.Builder().build());

    }
  }

  @Override
  public final void onReceivedError(WebView view, int errorCode, String description,
                                    String failingUrl) {
    switch (mode){
      case 1:
        // In mode 1 only this legacy int-code callback shows a toast; the WebResourceError
        // overload below defers to the default.
        Toast.makeText(((ContextHolder) host).context, "Page Load Error" + description, Toast.LENGTH_SHORT).show();
        return;
      default:
        super.onReceivedError(view, errorCode, description, failingUrl);
    }
  }

  @Override
  public final void onReceivedError(WebView view, WebResourceRequest request,
                                    WebResourceError error) {
    switch (mode){
      case 0:
        super.onReceivedError(view, request, error);
        ((ProgressBar) targetView).setVisibility(View.GONE);
        return;
      default:
        super.onReceivedError(view, request, error);
    }

  }


  @Override
  public final boolean shouldOverrideUrlLoading(WebView view, String url) {
    switch (mode){
      case 0:
        // Returning true after loading the URL in the same view keeps navigation inside this
        // WebView instead of passing it to another app.
        view.loadUrl(url);
        return true;
      default:
        view.loadUrl(url);
        return true;
    }
  }

  @Override
  public final void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {

    switch (mode){
      case 0:
        AlertDialog.Builder builder = new AlertDialog.Builder((WebViewActivity) host);
        String message = "SSL Certificate error.";
        // For example, SSL_EXPIRED yields "The certificate has expired. The page cannot be
        // loaded.", while an unlisted error keeps the generic "SSL Certificate error." prefix.
        switch (error.getPrimaryError()) {
          case SslError.SSL_UNTRUSTED:
            message = "The certificate authority is not trusted.";
            break;
          case SslError.SSL_EXPIRED:
            message = "The certificate has expired.";
            break;
          case SslError.SSL_IDMISMATCH:
            message = "The certificate Hostname mismatch.";
            break;
          case SslError.SSL_NOTYETVALID:
            message = "The certificate is not yet valid.";
            break;
        }
        message += " The page cannot be loaded.";
        builder.setTitle("SSL Certificate Error");
        builder.setMessage(message);
        builder.setCancelable(false);
        // Only OK can close the dialog, and listener variant 1 cancels the SSL handler and backs
        // out of the activity, so mode 0 never proceeds past the error.
        builder.setPositiveButton("Ok", new SslDialogClickListener(this, handler, 1));
        builder.create().show();
        return;
      default:
        // The default WebViewClient cancels the load on SSL errors, so mode 1 does not proceed
        // either.
        super.onReceivedSslError(view, handler, error);


    }
  }
}
