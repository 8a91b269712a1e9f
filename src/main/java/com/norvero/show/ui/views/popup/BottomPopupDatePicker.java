/*
 * Lets the user pick a year and month, and in Y_M_D mode also a day, from wheels shown in a bottom
 * popup. It reports the picked date when the done button is pressed. One Calendar, shared by all
 * three wheel adapters, holds the current choice, and each wheel's selection writes its field into
 * it. The adapters are rebuilt on every show, so the wheels open on whatever the calendar holds,
 * starting from the current date. A year change clears the month and asks the month adapter to
 * reselect. A month change clears the day and asks the day adapter to rebuild its list for the new
 * month length and reselect.
 */
package com.norvero.show.ui.views.popup;

import android.content.Context;
import android.view.View;

import com.norvero.show.ui.R;
import com.norvero.show.ui.views.wheel.TextWheel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 日期选择对话框
 */
public class BottomPopupDatePicker extends BottomPopupWindow {
    private static final String TAG = "BottomPopupDatePicker";

    private OnDateSelectedListener onDateSelectedListener;

    private Calendar calendar;

    private Type type;

    private TextWheel yearWheel;
    private TextWheel monthWheel;
    private TextWheel dayWheel;

    private YearWheelAdapter yearAdapter;
    private MonthWheelAdapter monthAdapter;
    private DayWheelAdapter dayAdapter;


    public BottomPopupDatePicker(Context context) {
        this(context, Type.Y_M_D, null);
    }

    public BottomPopupDatePicker(Context context, Type type) {
        this(context, type, null);
    }

    public BottomPopupDatePicker(Context context, Type type, OnDateSelectedListener onDateSelectedListener) {
        // The layout is wrapped by BottomPopupWindow.setContentView, so getContentView below
        // returns the wrapper; findViewById still reaches the wheels because it searches
        // descendants.
        super(View.inflate(context, R.layout.date_picker, null));

        this.type = type;
        this.onDateSelectedListener = onDateSelectedListener;

        // Starts at the current date and time; only year, month and day are ever changed, so the
        // reported Date keeps the time of day captured here.
        calendar = Calendar.getInstance();

        yearWheel = getContentView().findViewById(R.id.date_picker_wheel_1);
        monthWheel = getContentView().findViewById(R.id.date_picker_wheel_2);
        dayWheel = getContentView().findViewById(R.id.date_picker_wheel_3);

        // In Y_M mode the day wheel is hidden and initDate creates no day adapter, so no day
        // selection is written to the calendar.
        if (type == Type.Y_M) {
            dayWheel.setVisibility(View.GONE);
        }
    }

    /**
     * The day adapter is built first and the year adapter last, so whenever a callback fires the
     * adapter it forwards to is already assigned; a null day adapter in Y_M mode is skipped.
     */
    private void initDate() {
        dayAdapter = type == Type.Y_M_D ? new DayWheelAdapter(dayWheel) : null;
        monthAdapter = new MonthWheelAdapter(monthWheel) {
            @Override
            void onMonthChanged() {
                if (dayAdapter != null) {
                    dayAdapter.setDay();
                }
            }
        };

        yearAdapter = new YearWheelAdapter(yearWheel) {
            @Override
            void onYearChanged() {
                if (monthAdapter != null) {
                    monthAdapter.setMonth();
                }
            }
        };
    }

    public void setOnDateSelectedListener(OnDateSelectedListener onDateSelectedListener) {
        this.onDateSelectedListener = onDateSelectedListener;
    }

    @Override
    public void show() {
        super.show();
        // Runs after super.show so the wheels are populated from the calendar each time the popup
        // opens, which restores the last picked date on reopening.
        initDate();
    }

    @Override
    public void onClick(View v) {
        // super dismisses the popup; the listener then gets the calendar's date, and nothing more
        // happens if no listener is set.
        super.onClick(v);

        if (onDateSelectedListener != null) {
            onDateSelectedListener.onDateSelected(calendar.getTime());
        }
    }

    /**
     * Applied to the day wheel too, even when it is hidden.
     */
    public void setOffset(int offset) {
        yearWheel.setOffset(offset);
        monthWheel.setOffset(offset);
        dayWheel.setOffset(offset);
    }

    abstract class YearWheelAdapter implements TextWheel.OnSelectedListener {

        /**
         * Years run from 1970 to 2099 inclusive, 130 entries, and wheel index i stands for year
         * 1970 + i.
         */
        private final int MIN_YEAR = 1970;
        private final int MAX_YEAR = 2099;

        public YearWheelAdapter(TextWheel yearWheel) {
            yearWheel.setOnSelectedListener(this);
            yearWheel.setItems(createYears());
            // Example: a calendar year of 2024 selects index 54.
            yearWheel.setSelection(calendar.get(Calendar.YEAR) - MIN_YEAR);
        }

        abstract void onYearChanged();

        @Override
        public void onSelected(int selectedIndex, String name) {
            calendar.set(Calendar.YEAR, selectedIndex + MIN_YEAR);
            // The month is left unset until the month wheel writes it again; onYearChanged then
            // asks the month adapter to reapply its last index.
            calendar.clear(Calendar.MONTH);

            onYearChanged();
        }

        private List<String> createYears() {
            List<String> years = new ArrayList<>();
            for (int i = MIN_YEAR; i <= MAX_YEAR; i++) {
                years.add(Integer.toString(i));
            }
            return years;
        }
    }


    abstract class MonthWheelAdapter implements TextWheel.OnSelectedListener {

        private final int MIN_MONTH = 1;
        private final int MAX_MONTH = 12;

        private TextWheel monthWheel;

        /**
         * Last index chosen on this wheel, reapplied by setMonth after a year change; it is 0
         * until onSelected first runs.
         */
        private int selectedIndex;

        public MonthWheelAdapter(TextWheel monthWheel) {
            this.monthWheel = monthWheel;

            monthWheel.setOnSelectedListener(this);
            monthWheel.setItems(createMonths());
            // Calendar.MONTH is zero-based, matching the wheel index: April is 3, shown as the
            // label "4".
            monthWheel.setSelection(calendar.get(Calendar.MONTH));
        }

        public void setMonth() {
            monthWheel.setSelection(selectedIndex);
        }

        abstract void onMonthChanged();

        @Override
        public void onSelected(int selectedIndex, String name) {
            this.selectedIndex = selectedIndex;

            calendar.set(Calendar.MONTH, selectedIndex);
            // The day is left unset until the day adapter writes it again after onMonthChanged.
            calendar.clear(Calendar.DAY_OF_MONTH);

            onMonthChanged();
        }

        private List<String> createMonths() {
            List<String> months = new ArrayList<>();
            for (int i = MIN_MONTH; i <= MAX_MONTH; i++) {
                months.add(Integer.toString(i));
            }
            return months;
        }
    }

    class DayWheelAdapter implements TextWheel.OnSelectedListener {
        /**
         * Index of the current month's last day (its day count minus one), 0 until setDay first
         * runs; when it changes, the wheel's list is rebuilt.
         */
        private int maxDay;

        private TextWheel dayWheel;

        private int selectedIndex;

        public DayWheelAdapter(TextWheel dayWheel) {
            this.dayWheel = dayWheel;
            // Index taken from the calendar's day; the wheel's items are set only later, in
            // setDay.
            selectedIndex = calendar.get(Calendar.DAY_OF_MONTH) - 1;
            dayWheel.setOnSelectedListener(this);
        }

        public void setDay() {
            // getActualMaximum uses the calendar's year and month, so February 2024 gives 29 and
            // max 28, while February 2023 gives max 27.
            int max = calendar.getActualMaximum(Calendar.DAY_OF_MONTH) - 1;
            if (maxDay != max) {
                maxDay = max;
                dayWheel.setItems(createDays());
            }
            // Reselected every time, because the month change cleared the day. The selection is
            // clamped so a day past the month's end moves to the last day. Picking April after
            // day 31 selects index 29, which is day 30.
            dayWheel.setSelection(
                    selectedIndex > maxDay ? maxDay : selectedIndex);
        }

        @Override
        public void onSelected(int selectedIndex, String name) {
            this.selectedIndex = selectedIndex;
            // Index 0 is day 1.
            calendar.set(Calendar.DAY_OF_MONTH, selectedIndex + 1);
        }

        private List<String> createDays() {
            List<String> days = new ArrayList<>();
            // Builds labels 1 through maxDay + 1, so maxDay 29 yields 30 days.
            for (int i = 1; i <= maxDay + 1; i++) {
                days.add(Integer.toString(i));
            }

            return days;
        }
    }


    public enum Type {
        Y_M_D, // 年月日
        Y_M    // 年月
    }

    public interface OnDateSelectedListener {
        void onDateSelected(Date date);
    }
}
