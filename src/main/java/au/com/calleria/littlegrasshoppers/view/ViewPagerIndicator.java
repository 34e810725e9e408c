/*
 * setupWithViewPager attaches a chain of listeners. Page changes move the highlight, adapter swaps
 * on the pager move the data observer to the new adapter, and data changes rebuild the dots.
 * createDots and updateSelection share the child views, one per page in order, so a child's index
 * is its page number.
 */
package au.com.calleria.littlegrasshoppers.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

// A row of dots, one per page of a ViewPager; the current page's dot is highlighted
public class ViewPagerIndicator extends LinearLayout {

    private static final int COLOR_SELECTED = Color.parseColor("#616161");
    private static final int COLOR_NORMAL = Color.parseColor("#BDBDBD");

    private ViewPager viewPager;
    private PagerAdapter adapter;

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            updateSelection(position);
        }
    };

    private final ViewPager.OnAdapterChangeListener adapterListener = new ViewPager.OnAdapterChangeListener() {
        @Override
        public void onAdapterChanged(ViewPager pager, PagerAdapter oldAdapter, PagerAdapter newAdapter) {
            setAdapter(newAdapter);
        }
    };

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            createDots();
        }

        @Override
        public void onInvalidated() {
            createDots();
        }
    };

    public ViewPagerIndicator(Context context) {
        super(context);
        init();
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void setupWithViewPager(ViewPager pager) {
        // Detaches from the previous pager first, so calling this again, or with null, leaves no
        // old listener firing into this view.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageListener);
            viewPager.removeOnAdapterChangeListener(adapterListener);
        }
        viewPager = pager;
        if (pager != null) {
            pager.addOnPageChangeListener(pageListener);
            pager.addOnAdapterChangeListener(adapterListener);
            setAdapter(pager.getAdapter());
        } else {
            setAdapter(null);
        }
    }

    /**
     * Unregistering from the old adapter stops its later data changes from rebuilding these dots.
     */
    private void setAdapter(PagerAdapter newAdapter) {
        if (adapter != null) {
            adapter.unregisterDataSetObserver(dataObserver);
        }
        adapter = newAdapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        createDots();
    }

    private void createDots() {
        // Rebuilds from scratch on every data change. For example, an adapter going from 3 to 5
        // pages leaves exactly 5 dots, and a null adapter leaves none.
        removeAllViews();
        int count = adapter == null ? 0 : adapter.getCount();
        // Sizes are in dp: at density 2.0 each dot is 12 px wide with 6 px margins, which is 24 px
        // per dot in the row.
        int size = dp(6);
        int margin = dp(3);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(margin, margin, margin, margin);
            dot.setLayoutParams(params);
            // Each dot gets its own GradientDrawable, so updateSelection can recolour one dot
            // without touching the others.
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            dot.setBackground(circle);
            addView(dot);
        }
        // Reapplies the highlight to the new dots from the pager's current page, or page 0 when
        // there is no pager.
        updateSelection(viewPager == null ? 0 : viewPager.getCurrentItem());
    }

    private void updateSelection(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            View dot = getChildAt(i);
            // A position outside the dot range highlights no dot. The cast below holds because
            // createDots gives each child a GradientDrawable background; any other kind of child
            // added to this layout would fail there.
            dot.setSelected(i == position);
            ((GradientDrawable) dot.getBackground()).setColor(i == position ? COLOR_SELECTED : COLOR_NORMAL);
        }
    }

    private int dp(int value) {
        // Rounds to the nearest pixel; for example, 3 dp at density 1.5 is 4.5, which rounds to 5.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
