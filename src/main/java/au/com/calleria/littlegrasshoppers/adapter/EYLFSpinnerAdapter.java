/*
 * Spinner adapter that shows each EYLFModel by its name, using one layout resource for both the
 * closed spinner and its drop-down rows. Both getView and getDropDownView go through the same
 * inflate-and-fill helper.
 */
package au.com.calleria.littlegrasshoppers.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import au.com.calleria.littlegrasshoppers.model.EYLFModel;

import com.calleria.grasshoppers.R;

import java.util.List;

public class EYLFSpinnerAdapter extends ArrayAdapter<String> {

    private final LayoutInflater mInflater;
    private final Context mContext;
    /**
     * The same list object given to the superclass, kept here typed as EYLFModel so createItemView
     * can read names.
     */
    private final List<EYLFModel> items;
    private final int mResource;

    public EYLFSpinnerAdapter(Context context, int resource,
                              List objects) {
        super(context, resource, 0, objects);

        mContext = context;
        mInflater = LayoutInflater.from(context);
        mResource = resource;
        items = objects;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return createItemView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return createItemView(position, convertView, parent);
    }

    private View createItemView(int position, View convertView, ViewGroup parent){
        // A fresh view is inflated on every call and convertView is ignored; attachToRoot is false
        // because the spinner adds the view itself.
        final View view = mInflater.inflate(mResource, parent, false);

        // The layout passed as resource must contain a TextView with this id.
        TextView tvSpinnerTitle = view.findViewById(R.id.tvSpinnerTitle);
        tvSpinnerTitle.setText(items.get(position).getName());

        return view;
    }

}
