package base;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.calleria.grasshoppers.R;

import network.ApiClient;

/**
 * The app's screens: a toolbar (layout_toolbar) with a title, a back arrow and one action icon, each with its word.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ApiClient.setServerUrl(this);
    }

    // Uses the layout's own toolbar as the action bar, without the default title
    public void setupToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
    }

    public void setupToolbar(String title, boolean centerTitle, boolean showTitle) {
        setupToolbar((Toolbar) findViewById(R.id.toolBar));
        TextView titleView = findViewById(R.id.tvToolbarTitle);
        titleView.setText(title);
        titleView.setGravity(centerTitle ? Gravity.CENTER : Gravity.START | Gravity.CENTER_VERTICAL);
        titleView.setVisibility(showTitle ? View.VISIBLE : View.INVISIBLE);
    }

    // A title set later (setTitle) is shown in the toolbar's title view too
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        TextView titleView = findViewById(R.id.tvToolbarTitle);
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void setBackNavigation(boolean visible, BackNavigationListener listener) {
        View back = findViewById(R.id.ivToolbarBack);
        back.setVisibility(visible ? View.VISIBLE : View.GONE);
        back.setOnClickListener(v -> listener.onBackPressed());
    }

    // A null icon hides the action
    public void setToolbarIcon(Drawable icon, BackActionListener listener) {
        setToolbarIcon(icon, 0, listener);
    }

    // The action shows its word (a string resource, 0 for none) beside its icon
    public void setToolbarIcon(Drawable icon, int word, BackActionListener listener) {
        TextView action = findViewById(R.id.ivToolbarAction);
        action.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, null, null, null);
        action.setText(word == 0 ? "" : getString(word));
        action.setVisibility(icon == null ? View.GONE : View.VISIBLE);
        action.setOnClickListener(listener == null ? null : v -> listener.onActionClick());
    }
}
