/*
 * Opens the message thread for a tapped conversation and passes back presses to the conversation
 * list. The tapped item is read as a ConversationDetailModel. The sender's id, full name and type
 * go to MessagesDetailActivity as intent extras.
 */
package activity.listeners;

import android.content.Intent;
import android.view.View;

import au.com.calleria.littlegrasshoppers.activity.parent.MessagesDetailActivity;
import au.com.calleria.littlegrasshoppers.activity.staff.StaffConversationListActivity;
import au.com.calleria.littlegrasshoppers.listener.OnRecyclerItemClickListener;
import au.com.calleria.littlegrasshoppers.model.ConversationDetailModel;

import base.BackNavigationListener;

public final class StaffConversationListListener implements OnRecyclerItemClickListener, BackNavigationListener {
    public final StaffConversationListActivity activity;


    public StaffConversationListListener(StaffConversationListActivity activity) {
        this.activity = activity;
    }

    @Override 
    public final void onClick(View view, int position, Object item) {
        ConversationDetailModel conversationDetailModel = (ConversationDetailModel) item;
        Intent intent = new Intent(activity, MessagesDetailActivity.class);
        // Concatenating with "" turns the sender id into a String extra.
        intent.putExtra("extra_user_id", "" + conversationDetailModel.getSenderId());
        intent.putExtra("extra_user_name", conversationDetailModel.getSenderFullName());
        intent.putExtra("extra_user_type", conversationDetailModel.getSenderType());
        // The thread is started for a result with request code 1003, and the list activity's
        // result handling receives that code when the thread returns.
        activity.startActivityForResult(intent, 1003);
    }

    @Override
    public final void onBackPressed() {
        activity.onBackPressed();
    }
}
