/*
 * Handles back presses and question-list clicks for HelpActivity. Back goes to the activity's own
 * handling, and a click opens HelpDetailActivity carrying the clicked model as an extra.
 */
package app.model;

import android.content.Intent;
import android.view.View;

import au.com.calleria.littlegrasshoppers.activity.parent.HelpActivity;
import au.com.calleria.littlegrasshoppers.activity.parent.HelpDetailActivity;
import au.com.calleria.littlegrasshoppers.listener.OnRecyclerItemClickListener;
import au.com.calleria.littlegrasshoppers.model.HelpDetailModel;

import base.BackNavigationListener;

public final class HelpActivityListener implements BackNavigationListener, OnRecyclerItemClickListener {

    public final HelpActivity activity;

    public HelpActivityListener(HelpActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onBackPressed() {
        activity.onBackPressed();
    }

    @Override
    public final void onClick(View view, int position, Object model) {
        // The model must be a HelpDetailModel; any other type throws ClassCastException here,
        // before any screen opens.
        HelpDetailModel questionAnswer = (HelpDetailModel) model;
        Intent helpIntent = new Intent(activity, HelpDetailActivity.class);
        // Whatever reads this extra must look it up under the extra_help_data key.
        helpIntent.putExtra("extra_help_data", questionAnswer);
        activity.startActivity(helpIntent);
    }
}
