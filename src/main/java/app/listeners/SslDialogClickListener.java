package app.listeners;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

import au.com.calleria.littlegrasshoppers.activity.WebViewActivity;

public final class SslDialogClickListener implements DialogInterface.OnClickListener {
  public final ActivityWebClient owner;
  public final SslErrorHandler handler;
  public final int which;

  public SslDialogClickListener(ActivityWebClient owner, SslErrorHandler handler, int which) {
    this.which = which;
    this.owner = owner;
    this.handler = handler;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    switch (this.which) {
      case 0:
        handler.cancel();
        return;
      default:
        handler.cancel();
        ((WebViewActivity) owner.host).onBackPressed();
    }
  }
}
