// Stand-in for the cosmocalendar CalendarView: one month of day cells (text = day number, tag = its Calendar), previous/next month, tap selection by SelectionType.
package com.applikeysolutions.cosmocalendar.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.applikeysolutions.cosmocalendar.utils.SelectionType;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TreeSet;

public class CalendarView extends LinearLayout {

    public static final int HORIZONTAL = 0;

    private final Calendar month = day(Calendar.getInstance());
    private final TreeSet<Calendar> selected = new TreeSet<>();
    private final TextView title;
    private final GridLayout grid;
    private SelectionType selectionType = SelectionType.SINGLE;
    private Calendar rangeStart;
    private int calendarOrientation = HORIZONTAL;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout header = new LinearLayout(context);
        Button previous = new Button(context);
        previous.setText("<");
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        Button next = new Button(context);
        next.setText(">");
        header.addView(previous);
        header.addView(title, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        header.addView(next);
        addView(header);
        grid = new GridLayout(context);
        grid.setColumnCount(7);
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        previous.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                month.add(Calendar.MONTH, -1);
                showMonth();
            }
        });
        next.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                month.add(Calendar.MONTH, 1);
                showMonth();
            }
        });
        month.set(Calendar.DAY_OF_MONTH, 1);
        showMonth();
    }

    /**
     * The orientation is only stored and never read, so this stub always shows one month with <
     * and > buttons; in cosmocalendar it sets whether months scroll horizontally or vertically.
     */
    public void setCalendarOrientation(int orientation) {
        calendarOrientation = orientation;
    }

    public void setSelectionType(SelectionType selectionType) {
        this.selectionType = selectionType;
        rangeStart = null;
    }

    public List<Calendar> getSelectedDates() {
        List<Calendar> dates = new ArrayList<>();
        for (Calendar c : selected) {
            dates.add((Calendar) c.clone());
        }
        return dates;
    }

    public void clearSelections() {
        selected.clear();
        rangeStart = null;
        showMonth();
    }

    private static Calendar day(Calendar c) {
        Calendar d = Calendar.getInstance();
        d.clear();
        d.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        return d;
    }

    private void onDayTap(Calendar d) {
        if (selectionType == SelectionType.MULTIPLE) {
            if (!selected.remove(d)) {
                selected.add(d);
            }
        } else if (selectionType == SelectionType.RANGE && rangeStart != null) {
            Calendar from = rangeStart.before(d) ? rangeStart : d;
            Calendar to = rangeStart.before(d) ? d : rangeStart;
            for (Calendar c = day(from); !c.after(to); c.add(Calendar.DAY_OF_MONTH, 1)) {
                selected.add(day(c));
            }
            rangeStart = null;
        } else {
            selected.clear();
            selected.add(d);
            if (selectionType == SelectionType.RANGE) {
                rangeStart = d;
            }
        }
        showMonth();
    }

    private void showMonth() {
        title.setText(new SimpleDateFormat("yyyy.MM").format(month.getTime()));
        grid.removeAllViews();
        String[] weekdays = new DateFormatSymbols().getShortWeekdays();
        for (int i = Calendar.SUNDAY; i <= Calendar.SATURDAY; i++) {
            addCell(weekdays[i]);
        }
        for (int i = Calendar.SUNDAY; i < month.get(Calendar.DAY_OF_WEEK); i++) {
            addCell("");
        }
        for (int i = 1; i <= month.getActualMaximum(Calendar.DAY_OF_MONTH); i++) {
            final Calendar d = day(month);
            d.set(Calendar.DAY_OF_MONTH, i);
            TextView cell = addCell(String.valueOf(i));
            cell.setTag(d);
            cell.setSelected(selected.contains(d));
            cell.setBackgroundColor(cell.isSelected() ? Color.LTGRAY : Color.TRANSPARENT);
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onDayTap(d);
                }
            });
        }
    }

    private TextView addCell(String text) {
        TextView cell = new TextView(getContext());
        cell.setText(text);
        cell.setGravity(Gravity.CENTER);
        cell.setMinHeight((int) (40 * getResources().getDisplayMetrics().density));
        GridLayout.LayoutParams lp = new GridLayout.LayoutParams(GridLayout.spec(GridLayout.UNDEFINED), GridLayout.spec(GridLayout.UNDEFINED, 1f));
        lp.width = 0;
        grid.addView(cell, lp);
        return cell;
    }
}
