/*
 * Callback reporting a tapped recycler item's view, position and untyped item.
 */
package au.com.calleria.littlegrasshoppers.listener;

import android.view.View;

public interface OnRecyclerItemClickListener {
    void onClick(View view, int childPos, Object object);
}
