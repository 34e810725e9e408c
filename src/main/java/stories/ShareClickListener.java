package stories;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import au.com.calleria.littlegrasshoppers.model.MediaModel;
import au.com.calleria.littlegrasshoppers.model.StoryDetailModel;

import api.ContextHolder;
import app.listeners.ActionDispatcher;
import app.listeners.ActivityWebClient;
import app.util.ShareFileTask;
import network.ApiClient;

/**
 * The share-or-print dialog of a post: Share hands the post and its attachment to other apps,
 * Print prints it through a WebView.
 */
public final class ShareClickListener implements DialogInterface.OnClickListener {
    public final ActionDispatcher dispatcher;
    public final StoryDetailModel story;
    public final int index;
    public final int variant;
    // Kept until the page has loaded and gone to the print service (a WebView nothing holds may be collected first)
    public WebView webView;

    public ShareClickListener(ActionDispatcher dispatcher, StoryDetailModel story, int index, int variant) {
        this.dispatcher = dispatcher;
        this.story = story;
        this.index = index;
        this.variant = variant;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Fragment fragment = (Fragment) dispatcher.target;
        String attachment = "";
        if (story.getAttachments() != null && index >= 0 && index < story.getAttachments().size()) {
            MediaModel media = story.getAttachments().get(index);
            attachment = media.getAttachments_path().contains("amazonaws")
                    ? media.getAttachments_path() : ApiClient.PUBLIC_URL + media.getAttachments_path();
        }
        if (which == DialogInterface.BUTTON_POSITIVE) {
            new ShareFileTask(fragment.getActivity(), story.getStoryTitle(), story.getStoryDescription(), attachment)
                    .execute();
        } else if (which == DialogInterface.BUTTON_NEUTRAL) {
            webView = new WebView(fragment.getActivity());
            webView.setWebViewClient(new ActivityWebClient(new ContextHolder(fragment.getActivity()), webView));
            String html = "<html><body><h2>" + TextUtils.htmlEncode(String.valueOf(story.getStoryTitle())) + "</h2><p>"
                    + TextUtils.htmlEncode(String.valueOf(story.getStoryDescription())) + "</p>"
                    + (attachment.isEmpty() ? "" : "<img src=\"" + attachment + "\" style=\"max-width:100%\"/>") + "</body></html>";
            webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
        }
    }
}
