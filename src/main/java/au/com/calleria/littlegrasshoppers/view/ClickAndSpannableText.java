/*
 * A clickable span that only restyles its text: underlined or not per the constructor flag and
 * coloured from a colour resource, while clicks do nothing.
 */
package au.com.calleria.littlegrasshoppers.view;

import androidx.core.content.ContextCompat;

import android.app.Activity;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.calleria.grasshoppers.R;

public class ClickAndSpannableText extends ClickableSpan {

    private boolean isUnderline;

    private Activity activity;

    public ClickAndSpannableText(Activity activity, boolean isUnderline) {
        this.activity = activity;
        this.isUnderline = isUnderline;
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Android calls this before drawing the spanned text, so the held activity must still resolve
     * the colour resource at draw time.
     */
    @Override
    public void updateDrawState(TextPaint textPaint) {
        textPaint.setUnderlineText(isUnderline);
        textPaint.setColor(ContextCompat.getColor(activity, R.color.edit_text_hint_color));
    }
}
