/*
 * currentCalendar holds the month on show. init builds every view once, and updateMonth then
 * rewrites the 42 cells in place, tagging each visible cell with its date at midnight. setDate and
 * both arrow buttons go through updateMonth, which hides all markers and clears the selection, so
 * the markCircleImage calls must come after the month is set. Day placement and marking share
 * firstCellOffset, so a marked date lands on the cell that shows it. Listener callbacks run after
 * the view has updated itself.
 */
package au.com.calleria.littlegrasshoppers.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calleria.grasshoppers.R;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

// A month calendar built in code: a header with arrows and the month title, the weekday names
// and a 6x7 grid of days. Each day can show up to five coloured markers (event types 1..5).
public class RobotoCalendarView extends LinearLayout {

    /**
     * The day callbacks get the Date tag of the tapped cell, which is midnight of that day. The
     * left and right callbacks run after the grid has already moved to the new month.
     */
    public interface RobotoCalendarListener {
        void onDayClick(Date date);

        void onDayLongClick(Date date);

        void onLeftButtonClick();

        void onRightButtonClick();
    }

    /**
     * Slot i of every cell uses colour i; markCircleImageN shows slot N-1. Dots are laid out left
     * to right in this order.
     */
    private static final int[] MARKER_COLORS = {R.color.color_1, R.color.color_2, R.color.color_3, R.color.color_4, R.color.color_5};
    /**
     * Six rows of seven always fit a month. The worst case is a 31-day month starting in the last
     * column: offset 6 plus 31 days is 37 cells.
     */
    private static final int CELLS = 42;

    /**
     * Only the year and month of this calendar matter for drawing, and its first day of week sets
     * the column order of both the headers and the grid.
     */
    private final Calendar currentCalendar = Calendar.getInstance();
    private RobotoCalendarListener listener;
    private boolean shortWeekDays;

    private TextView titleView;
    private final TextView[] weekDayViews = new TextView[7];
    private final LinearLayout[] dayCells = new LinearLayout[CELLS];
    private final TextView[] dayTexts = new TextView[CELLS];
    /**
     * Indexed by cell, then by marker slot; every entry is filled in createDayCell during init.
     */
    private final View[][] markers = new View[CELLS][MARKER_COLORS.length];
    /**
     * The one highlighted cell, or null when none is selected.
     */
    private View selectedCell;

    public RobotoCalendarView(Context context) {
        super(context);
        init();
    }

    public RobotoCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setRobotoCalendarListener(RobotoCalendarListener listener) {
        this.listener = listener;
    }

    /**
     * The headers are redrawn at once. When short, each header is the first letter of the locale's
     * short name (for example "Mon" gives "M"); otherwise it is the short name in capitals
     * ("MON").
     */
    public void setShortWeekDays(boolean shortWeekDays) {
        this.shortWeekDays = shortWeekDays;
        updateWeekDays();
    }

    /**
     * GONE takes the title out of the layout, while the arrow buttons stay.
     */
    public void showDateTitle(boolean show) {
        titleView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    // Shows the month of the date; markers are cleared
    public void setDate(Date date) {
        // The date's time of day is kept here, but it does not matter: updateMonth zeroes the time
        // for every cell tag.
        currentCalendar.setTime(date);
        updateMonth();
    }

    /**
     * Shows the first colour's dot on that date. A date outside the shown month, or a null date,
     * is ignored.
     */
    public void markCircleImage1(Date date) {
        mark(date, 0);
    }

    public void markCircleImage2(Date date) {
        mark(date, 1);
    }

    public void markCircleImage3(Date date) {
        mark(date, 2);
    }

    public void markCircleImage4(Date date) {
        mark(date, 3);
    }

    public void markCircleImage5(Date date) {
        mark(date, 4);
    }

    /**
     * Both constructors end here; attrs only reach the superclass, and no custom attributes are
     * read. titleView and weekDayViews must exist before the last two calls, which write into
     * them.
     */
    private void init() {
        setOrientation(VERTICAL);
        Context context = getContext();

        LinearLayout header = new LinearLayout(context);
        header.setOrientation(HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        // The arrows are plain clickable text views; the description gives screen readers a name
        // for them.
        TextView leftButton = headerButton("<", "Previous month");
        leftButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The month is shifted and redrawn before the listener runs, so any marks the
                // listener adds land on the new month.
                shiftMonth(-1);
                if (listener != null) {
                    listener.onLeftButtonClick();
                }
            }
        });
        TextView rightButton = headerButton(">", "Next month");
        rightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                shiftMonth(1);
                if (listener != null) {
                    listener.onRightButtonClick();
                }
            }
        });
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        header.addView(leftButton, new LayoutParams(dp(48), dp(48)));
        // With width 0 and weight 1, the title fills the space between the two 48dp buttons.
        header.addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        header.addView(rightButton, new LayoutParams(dp(48), dp(48)));
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LinearLayout weekRow = new LinearLayout(context);
        weekRow.setOrientation(HORIZONTAL);
        for (int i = 0; i < 7; i++) {
            TextView weekDay = new TextView(context);
            weekDay.setGravity(Gravity.CENTER);
            weekDay.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            weekDay.setTextColor(Color.GRAY);
            weekDayViews[i] = weekDay;
            // Zero width with weight 1 splits the row into seven equal columns, matching the day
            // cells below.
            weekRow.addView(weekDay, new LayoutParams(0, dp(32), 1));
        }
        addView(weekRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        for (int row = 0; row < 6; row++) {
            LinearLayout weekLine = new LinearLayout(context);
            weekLine.setOrientation(HORIZONTAL);
            for (int col = 0; col < 7; col++) {
                // Cells are numbered in reading order, so row 2, column 3 is cell 17.
                weekLine.addView(createDayCell(row * 7 + col), new LayoutParams(0, dp(48), 1));
            }
            addView(weekLine, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }

        updateWeekDays();
        updateMonth();
    }

    private TextView headerButton(String text, String description) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setContentDescription(description);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        button.setClickable(true);
        return button;
    }

    /**
     * Each cell is a day number above a row of five dots, all hidden at first. The cell and its
     * text view are stored at the given index so updateMonth and mark can reach them.
     */
    private LinearLayout createDayCell(int index) {
        Context context = getContext();
        LinearLayout cell = new LinearLayout(context);
        cell.setOrientation(VERTICAL);
        cell.setGravity(Gravity.CENTER);

        TextView dayText = new TextView(context);
        dayText.setGravity(Gravity.CENTER);
        dayText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        cell.addView(dayText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        LinearLayout markerRow = new LinearLayout(context);
        markerRow.setOrientation(HORIZONTAL);
        markerRow.setGravity(Gravity.CENTER);
        for (int i = 0; i < MARKER_COLORS.length; i++) {
            View marker = new View(context);
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(ContextCompat.getColor(context, MARKER_COLORS[i]));
            marker.setBackground(dot);
            marker.setVisibility(View.GONE);
            LayoutParams params = new LayoutParams(dp(5), dp(5));
            params.setMargins(dp(1), dp(2), dp(1), 0);
            markerRow.addView(marker, params);
            markers[index][i] = marker;
        }
        cell.addView(markerRow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        cell.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                selectCell(view);
                if (listener != null) {
                    // Only cells inside the month are visible and carry a Date tag. Cells outside
                    // it are set to INVISIBLE, so they receive no taps.
                    listener.onDayClick((Date) view.getTag());
                }
            }
        });
        cell.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (listener != null) {
                    listener.onDayLongClick((Date) view.getTag());
                }
                // Returning true consumes the long press, so the click listener does not also fire
                // on release.
                return true;
            }
        });

        dayCells[index] = cell;
        dayTexts[index] = dayText;
        return cell;
    }

    /**
     * getShortWeekdays is indexed by the Calendar day constants 1 to 7, with Sunday as 1 and an
     * unused slot 0. Column i shows day (firstDay - 1 + i) % 7 + 1: with Monday (2) first, column
     * 0 is 2 and column 6 is (1 + 6) % 7 + 1 = 1, Sunday.
     */
    private void updateWeekDays() {
        String[] names = DateFormatSymbols.getInstance(Locale.getDefault()).getShortWeekdays();
        int firstDay = currentCalendar.getFirstDayOfWeek();
        for (int i = 0; i < 7; i++) {
            String name = names[(firstDay - 1 + i) % 7 + 1];
            weekDayViews[i].setText(shortWeekDays ? name.substring(0, 1) : name.toUpperCase(Locale.getDefault()));
        }
    }

    /**
     * The day is set to the 1st before adding months, so the stored day is the same after every
     * arrow press, and adding a month cannot clamp a late date such as the 31st.
     */
    private void shiftMonth(int months) {
        currentCalendar.set(Calendar.DAY_OF_MONTH, 1);
        currentCalendar.add(Calendar.MONTH, months);
        updateMonth();
    }

    // Redraws the grid for currentCalendar's month
    private void updateMonth() {
        // The title is the full month name and four-digit year in the default locale.
        titleView.setText(new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(currentCalendar.getTime()));
        // The highlight is cleared because the same cell shows a different day after the redraw.
        selectCell(null);

        // A clone is used so currentCalendar itself is not moved. Its time is zeroed so every tag
        // is midnight.
        Calendar day = (Calendar) currentCalendar.clone();
        day.set(Calendar.DAY_OF_MONTH, 1);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        int offset = firstCellOffset();
        int daysInMonth = day.getActualMaximum(Calendar.DAY_OF_MONTH);
        Calendar today = Calendar.getInstance();

        // Every cell's markers are hidden, so marks from the previous month never carry over.
        for (int i = 0; i < CELLS; i++) {
            LinearLayout cell = dayCells[i];
            for (View marker : markers[i]) {
                marker.setVisibility(View.GONE);
            }
            // Cell i shows day i - offset + 1. With an offset of 3, cells 0 to 2 are blank, cell 3
            // is day 1 and cell 32 is day 30; in a 30-day month, cells 33 to 41 are blank.
            int dayOfMonth = i - offset + 1;
            if (dayOfMonth < 1 || dayOfMonth > daysInMonth) {
                cell.setTag(null);
                dayTexts[i].setText("");
                // INVISIBLE, unlike GONE, keeps the cell's space, so every row stays seven columns
                // wide even when a whole row is blank.
                cell.setVisibility(View.INVISIBLE);
                continue;
            }
            day.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            // getTime builds a new Date on each call, so every cell gets its own tag object even
            // though day is reused.
            cell.setTag(day.getTime());
            cell.setVisibility(View.VISIBLE);
            dayTexts[i].setText(String.valueOf(dayOfMonth));
            // Today is shown in bold in the primary colour only when the shown month is the
            // current one.
            boolean isToday = sameMonth(today) && today.get(Calendar.DAY_OF_MONTH) == dayOfMonth;
            dayTexts[i].setTypeface(isToday ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            dayTexts[i].setTextColor(isToday ? ContextCompat.getColor(getContext(), R.color.colorPrimary) : Color.DKGRAY);
        }
    }

    /**
     * Counts the blank cells before day 1. With Sunday (1) first and the 1st on a Wednesday (4),
     * (4 - 1 + 7) % 7 = 3; with Monday (2) first and the 1st on a Sunday (1), (1 - 2 + 7) % 7 = 6,
     * the last column.
     */
    private int firstCellOffset() {
        Calendar first = (Calendar) currentCalendar.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        return (first.get(Calendar.DAY_OF_WEEK) - currentCalendar.getFirstDayOfWeek() + 7) % 7;
    }

    /**
     * Compares only year and month against the shown month. It is used both for the today
     * highlight and to filter marks.
     */
    private boolean sameMonth(Calendar calendar) {
        return calendar.get(Calendar.YEAR) == currentCalendar.get(Calendar.YEAR)
                && calendar.get(Calendar.MONTH) == currentCalendar.get(Calendar.MONTH);
    }

    /**
     * Cell index = offset + day - 1, the inverse of the placement in updateMonth: with an offset
     * of 3, day 10 goes to cell 12. The date's time of day is ignored.
     */
    private void mark(Date date, int marker) {
        if (date == null) {
            return;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        if (sameMonth(calendar)) {
            int index = firstCellOffset() + calendar.get(Calendar.DAY_OF_MONTH) - 1;
            // Marks build up, so one day can show several colours. Only the next updateMonth hides
            // them.
            markers[index][marker].setVisibility(View.VISIBLE);
        }
    }

    /**
     * The old highlight is removed before the new one is set, so at most one cell is highlighted;
     * passing null just clears it.
     */
    private void selectCell(View cell) {
        if (selectedCell != null) {
            selectedCell.setBackground(null);
            selectedCell.setSelected(false);
        }
        selectedCell = cell;
        if (cell != null) {
            GradientDrawable background = new GradientDrawable();
            background.setShape(GradientDrawable.OVAL);
            background.setColor(Color.parseColor("#E0E0E0"));
            cell.setBackground(background);
            cell.setSelected(true);
        }
    }

    /**
     * Converts dp to pixels and rounds: at density 2.75, dp(5) is 13.75, which rounds to 14.
     */
    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
