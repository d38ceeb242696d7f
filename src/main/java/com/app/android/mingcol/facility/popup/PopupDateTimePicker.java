/*
 * Shows a dialog of five NumberPicker wheels for year, month, day, hour and minute, bounded by
 * start and end times parsed in the constructor. Every wheel change runs the current value through
 * picked, which builds a Calendar and caps the day at the month's length. It then goes through
 * set, which clamps it into the range and writes it back to all wheels, so after each change the
 * wheels show a real date inside the range. showSpecificTime decides whether hours and minutes
 * count, and the confirm button formats picked() with or without them.
 */
package com.app.android.mingcol.facility.popup;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.app.android.mingcol.wejoin.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期时间选择：年、月、日（和时、分）滚轮，可选范围为 start 到 end（"yyyy-MM-dd HH:mm"）。
 * 确定后把所选时间交给 ResultHandler："yyyy-MM-dd"，显示时分时为 "yyyy-MM-dd HH:mm"。
 */
public class PopupDateTimePicker implements NumberPicker.OnValueChangeListener {

    private static final String FULL = "yyyy-MM-dd HH:mm";

    private final Activity activity;
    private final ResultHandler handler;
    /**
     * The range bounds, parsed once. An unparsable bound falls back to the current time.
     */
    private final Calendar start = Calendar.getInstance(), end = Calendar.getInstance();
    private final NumberPicker year, month, day, hour, minute;
    private final AlertDialog dialog;
    /**
     * Starts true, so hours and minutes count until showSpecificTime(false) is called.
     */
    private boolean specificTime = true;

    public PopupDateTimePicker(Activity activity, ResultHandler handler, String start, String end) {
        this.activity = activity;
        this.handler = handler;
        this.start.setTime(parse(start));
        this.end.setTime(parse(end));
        LinearLayout wheels = new LinearLayout(activity);
        wheels.setGravity(Gravity.CENTER);
        // The year wheel spans only the range's years. The other wheels start at their full spans,
        // and set later narrows the day maximum to the month's length.
        year = wheel(wheels, this.start.get(Calendar.YEAR), this.end.get(Calendar.YEAR));
        month = wheel(wheels, 1, 12);
        day = wheel(wheels, 1, 31);
        hour = wheel(wheels, 0, 23);
        minute = wheel(wheels, 0, 59);
        dialog = new AlertDialog.Builder(activity)
                .setView(wheels)
                .setNegativeButton(R.string.app_cancel, null)
                .setPositiveButton(R.string.app_confirm, (d, which) -> {
                    Calendar picked = picked();
                    // Formats picked() rather than raw wheel values, so the result uses the same
                    // day cap and the same midnight time when hours are hidden.
                    this.handler.handle(new SimpleDateFormat(specificTime ? FULL : "yyyy-MM-dd", Locale.CHINA).format(picked.getTime()));
                })
                .create();
    }

    private NumberPicker wheel(LinearLayout wheels, int min, int max) {
        NumberPicker picker = new NumberPicker(activity);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        // Every wheel reports to onValueChange, so scrolling any wheel re-clamps all of them.
        picker.setOnValueChangedListener(this);
        wheels.addView(picker);
        return picker;
    }

    /** 是否显示时、分。 */
    public void showSpecificTime(boolean show) {
        specificTime = show;
        // GONE removes the two wheels from the layout, and picked then uses 00:00, so a date-only
        // result stands for midnight of that day.
        hour.setVisibility(show ? View.VISIBLE : View.GONE);
        minute.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** 滚轮是否首尾相接。 */
    public void setIsLoop(boolean loop) {
        for (NumberPicker picker : new NumberPicker[]{year, month, day, hour, minute}) {
            picker.setWrapSelectorWheel(loop);
        }
    }

    /** 从 current（"yyyy-MM-dd" 或 "yyyy-MM-dd HH:mm"）开始选择。 */
    public void show(String current) {
        Calendar calendar = Calendar.getInstance();
        // Text of ten or fewer characters is taken as a date alone and gets " 00:00" appended, so
        // the full pattern can parse it. Unparsable text falls back to now.
        calendar.setTime(parse(current.length() <= 10 ? current + " 00:00" : current));
        set(calendar);
        dialog.show();
    }

    /**
     * Runs after each scroll and writes the rebuilt time back. For example, with day 31 selected,
     * switching to a 30-day month caps the day at 30 in picked, and set lowers the day wheel's
     * maximum to 30.
     */
    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        set(picked());
    }

    /** 滚轮上的时间，日期超出当月天数时取当月最后一天（可选范围由 set 保证）。 */
    private Calendar picked() {
        Calendar calendar = Calendar.getInstance();
        // clear() drops the seconds and milliseconds getInstance carries, so comparisons with
        // start and end, which have none, are exact.
        calendar.clear();
        // Day 1 is set first so getActualMaximum reads the chosen month. Setting day 31 directly
        // in a 30-day month would roll over into the next month.
        calendar.set(year.getValue(), month.getValue() - 1, 1, specificTime ? hour.getValue() : 0, specificTime ? minute.getValue() : 0);
        calendar.set(Calendar.DAY_OF_MONTH, Math.min(day.getValue(), calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
        return calendar;
    }

    private void set(Calendar calendar) {
        // A time before start is shown as start, and one after end is shown as end.
        if (calendar.before(start)) {
            calendar = (Calendar) start.clone();
        } else if (calendar.after(end)) {
            calendar = (Calendar) end.clone();
        }
        year.setValue(calendar.get(Calendar.YEAR));
        month.setValue(calendar.get(Calendar.MONTH) + 1);
        // The maximum must be set before the value, because NumberPicker clamps a value to its
        // current range. Day 30 would be cut to 28 if the maximum still held February's.
        day.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        day.setValue(calendar.get(Calendar.DAY_OF_MONTH));
        // Written even while hidden, so turning showSpecificTime on later shows the clamped time.
        hour.setValue(calendar.get(Calendar.HOUR_OF_DAY));
        minute.setValue(calendar.get(Calendar.MINUTE));
    }

    private static Date parse(String time) {
        try {
            return new SimpleDateFormat(FULL, Locale.CHINA).parse(time);
        } catch (ParseException e) {
            // Unparsable text yields the current time instead of throwing.
            return new Date();
        }
    }

    public interface ResultHandler {
        void handle(String time);
    }
}
