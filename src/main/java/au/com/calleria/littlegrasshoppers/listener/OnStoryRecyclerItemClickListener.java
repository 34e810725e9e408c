/*
 * Tap callback like the plain recycler one, plus a widget position argument.
 */
package au.com.calleria.littlegrasshoppers.listener;

import android.view.View;

public interface OnStoryRecyclerItemClickListener {
    void onClick(View view, int childPos, Object object, int widgetPosition);
}
