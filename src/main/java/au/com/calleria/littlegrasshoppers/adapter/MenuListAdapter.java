package au.com.calleria.littlegrasshoppers.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.calleria.littlegrasshoppers.model.MenuDrawerModel;

import com.calleria.grasshoppers.R;

import java.util.List;

import session.SessionManager;

public class MenuListAdapter extends BaseAdapter {

    private Context mContext;
    private List<MenuDrawerModel> mListResult;
    private SharedPreferences prefManager = null;

    public MenuListAdapter(Context mContext, List<MenuDrawerModel> mListResult) {
        this.mContext = mContext;
        this.mListResult = mListResult;
        prefManager = SessionManager.getInstance(mContext).prefs;
    }

    @Override
    public int getCount() {

        return mListResult.size();
    }

    @Override
    public Object getItem(int position) {

        return mListResult.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;

        convertView = LayoutInflater.from(mContext).inflate(R.layout.row_parent_drawer, null);

        mHolder = new ViewHolder();
        mHolder.tvMenuName = convertView.findViewById(R.id.tvMenuName);
        mHolder.tvMenuCount = convertView.findViewById(R.id.tvMenuCount);
        mHolder.ivMenuIcon = convertView.findViewById(R.id.ivMenuIcon);
        convertView.setTag(mHolder);

        MenuDrawerModel model = mListResult.get(position);
        mHolder.tvMenuName.setText(model.getMenu_name());
        mHolder.ivMenuIcon.setImageResource(model.getImage_id());
        if (model.getMenu_name().equalsIgnoreCase(mContext.getString(R.string.title_messages)) && prefManager.getInt("message_count", 0) > 0) {
            mHolder.tvMenuCount.setVisibility(View.VISIBLE);
            mHolder.tvMenuCount.setText("" + prefManager.getInt("message_count", 0));
        } else {
            mHolder.tvMenuCount.setVisibility(View.GONE);
        }
        return convertView;
    }

    public class ViewHolder {
        TextView tvMenuName;
        TextView tvMenuCount;
        ImageView ivMenuIcon;

        private ViewHolder() {
        }
    }
}
