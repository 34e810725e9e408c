/*
 * Spinner adapter that shows the menu name of each MenuDrawerModel in the tvSpinnerTitle view of
 * the given layout resource. The closed spinner and its drop-down rows both come from that same
 * layout.
 */
package au.com.calleria.littlegrasshoppers.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import au.com.calleria.littlegrasshoppers.model.MenuDrawerModel;

import com.calleria.grasshoppers.R;

import java.util.List;

public class PostTypeSpinnerAdapter extends ArrayAdapter<String> {
    private final List<MenuDrawerModel> items;
    private final Context mContext;
    private final LayoutInflater mInflater;
    private final int mResource;

    public PostTypeSpinnerAdapter(Context context, int resource, List items) {
        // The list goes to the ArrayAdapter<String> superclass untyped, and the superclass
        // provides the item count. Row text is set from the models in createItemView rather than
        // by the superclass.
        super(context, resource, 0, items);
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.mResource = resource;
        this.items = items;
    }

    private View createItemView(int position, View convertView, ViewGroup parent) {
        // convertView is not reused, so each call inflates a new row.
        View view = mInflater.inflate(mResource, parent, false);
        TextView tvSpinnerTitle = view.findViewById(R.id.tvSpinnerTitle);
        tvSpinnerTitle.setText(items.get(position).getMenu_name());
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return createItemView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return createItemView(position, convertView, parent);
    }
}
