/*
 * Keeps the text present at construction and waits for one global layout pass. If the text is
 * unchanged and still runs past maxLines lines, it cuts the text near the end of the last allowed
 * line. It then appends "... " and an expandText span whose click restores the full text. Nothing
 * happens when viewMore is false or maxLines is zero or less.
 */
package au.com.calleria.littlegrasshoppers.view;

import android.app.Activity;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

// Shortens a TextView to maxLines and ends it with a clickable expandText that shows the whole text.
// Created right after setText; it works once the TextView has been laid out.
public class TextViewReadMore {

    private final Activity activity;
    private final TextView textView;
    private final int maxLines;
    private final String expandText;
    private final CharSequence fullText;

    public TextViewReadMore(Activity activity, TextView textView, int maxLines, String expandText, boolean viewMore) {
        this.activity = activity;
        this.textView = textView;
        this.maxLines = maxLines;
        this.expandText = expandText;
        this.fullText = textView.getText();
        if (viewMore && maxLines > 0) {
            textView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself first, so collapse runs on only one layout pass,
                    // even though its own setText causes later layouts.
                    TextViewReadMore.this.textView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    collapse();
                }
            });
        }
    }

    private void collapse() {
        // a recycled row may have been given another text meanwhile
        if (textView.getText() != fullText) {
            return;
        }
        Layout layout = textView.getLayout();
        if (layout == null || textView.getLineCount() <= maxLines) {
            return;
        }
        // maxLines counts from 1 and layout lines from 0, so line maxLines - 1 is the last line
        // kept.
        int lineStart = layout.getLineStart(maxLines - 1);
        // Leaves room for the suffix: 4 characters for "... " plus expandText. For example, if the
        // last kept line spans 100 to 140 and expandText is "more", end is 140 - 4 - 4 = 132, but
        // it never falls before the line's start.
        int end = Math.max(lineStart, layout.getLineEnd(maxLines - 1) - expandText.length() - 4);
        // cut between words where the last line allows it
        int space = end;
        while (space > lineStart && !Character.isWhitespace(fullText.charAt(space - 1))) {
            space--;
        }
        // If the line has no whitespace before end, space reaches lineStart and the cut stays
        // mid-word at end.
        if (space > lineStart) {
            end = space;
        }
        // Trailing spaces are dropped so the dots follow the last word directly; for example, "the
        // cat sat" cut at 8 becomes "the cat".
        while (end > 0 && Character.isWhitespace(fullText.charAt(end - 1))) {
            end--;
        }
        SpannableStringBuilder shortText = new SpannableStringBuilder(fullText.subSequence(0, end));
        shortText.append("... ");
        int start = shortText.length();
        shortText.append(expandText);
        shortText.setSpan(new ClickAndSpannableText(activity, false) {
            @Override
            public void onClick(View view) {
                textView.setText(fullText);
            }
        }, start, shortText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(shortText, TextView.BufferType.SPANNABLE);
        // LinkMovementMethod delivers taps to the span. After expanding, the full text is set
        // without the span.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
