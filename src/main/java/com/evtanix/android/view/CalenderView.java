package com.evtanix.android.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * A month calendar under its title bar (layout tbgp_calender). The bond repo page shows in it the
 * deal's dates: the trade day (issue), the day interest starts and the day the money comes back.
 * The month shown is the one of setCalendarDate; show() fills it, clearData() empties it.
 */
public class CalenderView extends LinearLayout {

    private static final int TRADE_DAY_COLOR = 0xFF2E7BD6;
    private static final int PERIOD_COLOR = 0xFFFFE0B2;
    private static final int END_DAY_COLOR = 0xFFE93030;

    private int calendarType;
    private Date calendarDate = new Date();
    /** The rows of the month; the title bar stays above them. */
    private LinearLayout month;

    public CalenderView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public CalenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** What the calendar shows: 1 is a repo's period (trade day, interest start, end). */
    public void setCalendarType(int type) {
        calendarType = type;
    }

    public void setCalendarDate(Date date) {
        calendarDate = date == null ? new Date() : date;
    }

    /**
     * Fills the month of the calendar date: the trade day and the end day are marked, the days of
     * the period between interest start and end are shaded. With selectable false the days take no
     * clicks.
     */
    public void show(boolean selectable, Date issue, Date start, Date finish) {
        clearData();
        month = new LinearLayout(getContext());
        month.setOrientation(VERTICAL);
        addView(month);
        Calendar day = Calendar.getInstance();
        day.setTime(calendarDate);
        TextView title = cell(new SimpleDateFormat("yyyy/MM", Locale.getDefault()).format(calendarDate));
        month.addView(title);
        day.set(Calendar.DAY_OF_MONTH, 1);
        int monthOfYear = day.get(Calendar.MONTH);
        LinearLayout week = newWeek();
        for (int i = Calendar.SUNDAY; i < day.get(Calendar.DAY_OF_WEEK); i++) {
            week.addView(cell(""), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        while (day.get(Calendar.MONTH) == monthOfYear) {
            TextView cell = cell(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
            cell.setClickable(selectable);
            if (calendarType == 1) {
                if (sameDay(day, issue)) {
                    cell.setBackgroundColor(TRADE_DAY_COLOR);
                    cell.setTextColor(Color.WHITE);
                } else if (sameDay(day, finish)) {
                    cell.setBackgroundColor(END_DAY_COLOR);
                    cell.setTextColor(Color.WHITE);
                } else if (start != null && finish != null && !day.getTime().before(start)
                        && day.getTime().before(finish)) {
                    cell.setBackgroundColor(PERIOD_COLOR);
                }
            }
            week.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            if (day.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
                week = newWeek();
            }
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        for (int i = week.getChildCount(); i > 0 && i < 7; i++) {
            week.addView(cell(""), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public void clearData() {
        if (month != null) {
            removeView(month);
            month = null;
        }
    }

    private LinearLayout newWeek() {
        LinearLayout week = new LinearLayout(getContext());
        week.setOrientation(HORIZONTAL);
        month.addView(week);
        return week;
    }

    private TextView cell(String text) {
        TextView cell = new TextView(getContext());
        cell.setGravity(Gravity.CENTER);
        cell.setPadding(0, 12, 0, 12);
        cell.setTextColor(0xFF333333);
        cell.setText(text);
        return cell;
    }

    private static boolean sameDay(Calendar day, Date date) {
        if (date == null) {
            return false;
        }
        Calendar other = Calendar.getInstance();
        other.setTime(date);
        return day.get(Calendar.YEAR) == other.get(Calendar.YEAR)
                && day.get(Calendar.DAY_OF_YEAR) == other.get(Calendar.DAY_OF_YEAR);
    }
}
