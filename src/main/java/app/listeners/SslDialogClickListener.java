/*
 * Handles the OK button of the SSL error dialog. Every variant cancels the pending load through
 * the SslErrorHandler; any variant other than 0 also backs out of the owning client's activity.
 */
package app.listeners;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

import au.com.calleria.littlegrasshoppers.activity.WebViewActivity;

public final class SslDialogClickListener implements DialogInterface.OnClickListener {
  public final ActivityWebClient owner;
  public final SslErrorHandler handler;
  public final int variant;

  public SslDialogClickListener(ActivityWebClient owner, SslErrorHandler handler, int variant) {
    this.variant = variant;
    this.owner = owner;
    this.handler = handler;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    switch (this.variant) {
      case 0:
        handler.cancel();
        return;
      default:
        // The cast requires an owner built in mode 0, whose host is a WebViewActivity.
        handler.cancel();
        ((WebViewActivity) owner.host).onBackPressed();
    }
  }
}
