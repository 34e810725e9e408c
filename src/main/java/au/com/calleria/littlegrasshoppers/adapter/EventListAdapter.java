/*
 * Binds a list of event records to rows of the row_events layout and reports row taps back to the
 * caller. For each row, onBindViewHolder reformats the event's date-time string for display, shows
 * or hides the title and description, and colours the title and dot by event type. Each
 * ViewHolderItem registers itself as the click handler of its row container. A tap forwards the
 * view, the adapter position and the matching list item to the OnRecyclerItemClickListener given
 * to the constructor.
 */
package au.com.calleria.littlegrasshoppers.adapter;

import androidx.core.content.ContextCompat;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.calleria.littlegrasshoppers.utils.CommonUtils;
import androidx.recyclerview.widget.RecyclerView;

import au.com.calleria.littlegrasshoppers.listener.OnRecyclerItemClickListener;
import au.com.calleria.littlegrasshoppers.model.EventDetailModel;

import com.calleria.grasshoppers.R;

import java.text.ParseException;
import java.util.List;

import app.util.DateFormats;

public class EventListAdapter extends RecyclerView.Adapter<EventListAdapter.ViewHolderItem> {
    private OnRecyclerItemClickListener onAdapterClickListener;
    private Activity activity;
    /**
     * The caller's list is stored by reference. Later changes to it show up only after the caller
     * triggers one of the adapter's notify methods.
     */
    private List<EventDetailModel> arrEventsList;

    public EventListAdapter(Activity activity, List<EventDetailModel> arrEvents,
                            OnRecyclerItemClickListener onAdapterClickListener) {
        this.activity = activity;
        this.arrEventsList = arrEvents;
        this.onAdapterClickListener = onAdapterClickListener;
    }


    @Override
    public int getItemCount() {
        return arrEventsList.size();
    }

    @Override
    public void onBindViewHolder(ViewHolderItem eventholder, final int position) {

        EventDetailModel eventModel = arrEventsList.get(position);

        // The string is parsed with DateFormats.dateTimeFormat and re-emitted with
        // DateFormats.displayDateFormat. If parsing fails, or the date is empty, tvEventDate keeps
        // whatever text the layout or an earlier bind left in it.
        if (!CommonUtils.isEmpty(eventModel.getEvent_datetime())) {
            try {
                eventholder.tvEventDate.setText(DateFormats.displayDateFormat.format(DateFormats.dateTimeFormat.parse(eventModel.getEvent_datetime())));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // An empty title collapses the view with GONE, so it takes no space in the row.
        if (!CommonUtils.isEmpty(eventModel.getEvent_title())) {

            eventholder.tvEventTitle.setText(eventModel.getEvent_title());
            eventholder.tvEventTitle.setVisibility(View.VISIBLE);
        } else
            eventholder.tvEventTitle.setVisibility(View.GONE);

        if (!CommonUtils.isEmpty(eventModel.getEvent_description())) {
            eventholder.tvEventDescription.setVisibility(View.VISIBLE);
            eventholder.tvEventDescription.setText(eventModel.getEvent_description());
            // Colouring runs only when the description is non-empty. Types 1 to 5 map to color_1
            // to color_5 for both the title and the dot. For example, type 3 sets both to color_3,
            // while -1 or any other value leaves the colours as they were.
            if (eventModel.getEvent_type() != -1)
                switch (eventModel.getEvent_type()) {
                    case 1:
                        eventholder.tvEventTitle.setTextColor(ContextCompat.getColor(activity, R.color.color_1));
                        eventholder.tvEventDot.setTextColor(ContextCompat.getColor(activity, R.color.color_1));
                        break;
                    case 2:
                        eventholder.tvEventTitle.setTextColor(ContextCompat.getColor(activity, R.color.color_2));
                        eventholder.tvEventDot.setTextColor(ContextCompat.getColor(activity, R.color.color_2));
                        break;
                    case 3:
                        eventholder.tvEventTitle.setTextColor(ContextCompat.getColor(activity, R.color.color_3));
                        eventholder.tvEventDot.setTextColor(ContextCompat.getColor(activity, R.color.color_3));
                        break;
                    case 4:
                        eventholder.tvEventTitle.setTextColor(ContextCompat.getColor(activity, R.color.color_4));
                        eventholder.tvEventDot.setTextColor(ContextCompat.getColor(activity, R.color.color_4));
                        break;
                    case 5:
                        eventholder.tvEventTitle.setTextColor(ContextCompat.getColor(activity, R.color.color_5));
                        eventholder.tvEventDot.setTextColor(ContextCompat.getColor(activity, R.color.color_5));
                        break;
                }
            eventholder.tvEventDescription.setVisibility(View.VISIBLE);
        } else
            eventholder.tvEventDescription.setVisibility(View.GONE);
    }

    @Override
    public ViewHolderItem onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_events, parent, false);
        return new ViewHolderItem(itemView);
    }

    /**
     * Holds the row's views, looked up once by id, and turns taps on llEventRow into listener
     * callbacks.
     */
    public class ViewHolderItem extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvEventDot;
        TextView tvEventDate;
        TextView tvEventTitle;
        TextView tvEventDescription;
        LinearLayout llEventRow;

        private ViewHolderItem(View v) {
            super(v);
            tvEventDot = v.findViewById(R.id.tvEventDot);
            tvEventDate = v.findViewById(R.id.tvEventDate);
            tvEventTitle = v.findViewById(R.id.tvEventTitle);
            tvEventDescription = v.findViewById(R.id.tvEventDescription);
            llEventRow = v.findViewById(R.id.llEventRow);
            llEventRow.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            final int id = v.getId();
            // getAdapterPosition returns -1 when the holder is not bound to a current item, such
            // as during a removal. The check keeps arrEventsList.get from being called with that
            // index.
            if (id == R.id.llEventRow && getAdapterPosition() > -1)
                onAdapterClickListener.onClick(v, getAdapterPosition(), arrEventsList.get(getAdapterPosition()));
        }


    }


    @Override
    public int getItemViewType(int position) {
        // Returning the position makes every row its own view type. A holder is then reused only
        // for the same position, so colour and visibility set for one event never carry over to
        // another.
        return position;
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

    }

}
