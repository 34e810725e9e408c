/*
 * Shows one help topic passed in the intent under the extra_help_data key, with its title as plain
 * text and its description rendered from HTML. When the extra is absent, helpDetail stays null and
 * both text views keep whatever the layout gives them.
 */
package au.com.calleria.littlegrasshoppers.activity.parent;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import app.listeners.ActionDispatcher;

import au.com.calleria.littlegrasshoppers.model.HelpDetailModel;

import com.calleria.grasshoppers.R;


import base.BaseActivity;

public class HelpDetailActivity extends BaseActivity {

    public HelpDetailModel helpDetail;
    public TextView titleView, descriptionView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_detail);

        Intent intent = getIntent();
        if (intent != null) {
            try {
                if (intent.hasExtra("extra_help_data")) {
                    helpDetail = intent.getParcelableExtra("extra_help_data");
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        setupToolbar(getString(R.string.title_help_detail), true, true);
        setBackNavigation(true, new ActionDispatcher(this, 1));

        titleView = findViewById(R.id.tvHelpTitle);
        descriptionView = findViewById(R.id.tvHelpDetail);

        if (helpDetail != null) {
            titleView.setText(helpDetail.getHelpTitle());
            // API 24 and above use the flags overload of Html.fromHtml in legacy mode; older
            // versions use the one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                descriptionView.setText(Html.fromHtml(helpDetail.getHelpDescription(), Html.FROM_HTML_MODE_LEGACY));
            } else {
                descriptionView.setText(Html.fromHtml(helpDetail.getHelpDescription()));
            }
        }
    }

}
