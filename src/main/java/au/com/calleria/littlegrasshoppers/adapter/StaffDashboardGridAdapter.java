/*
 * Feeds a grid of dashboard tiles, each showing a title and an image resource taken from a
 * MenuDrawerModel in the supplied list. A row view is inflated only when the grid offers no
 * recycled view. Either way, its label and image are reset from the model at that position, so a
 * reused tile never keeps a previous item's content.
 */
package au.com.calleria.littlegrasshoppers.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.calleria.littlegrasshoppers.model.MenuDrawerModel;

import com.calleria.grasshoppers.R;

import java.util.List;

public class StaffDashboardGridAdapter extends BaseAdapter {
    private Context mContext;
    private List<MenuDrawerModel> mListResult;

    public StaffDashboardGridAdapter(Context context, List<MenuDrawerModel> arrResult) {
        mContext = context;
        mListResult = arrResult;
    }

    @Override
    public int getCount() {
        return mListResult.size();
    }

    @Override
    public Object getItem(int i) {
        return mListResult.get(i);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id stays with an item only while the list order does not
        // change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (convertView == null) {

            convertView = inflater.inflate(R.layout.row_staff_dashboard, null);
        }

        TextView textView = convertView.findViewById(R.id.tvStaffDashboardTitle);
        ImageView imageView = convertView.findViewById(R.id.ivStaffDashboardImage);

        MenuDrawerModel model = mListResult.get(position);

        textView.setText(model.getMenu_name());
        imageView.setImageResource(model.getImage_id());
        return convertView;
    }
}
