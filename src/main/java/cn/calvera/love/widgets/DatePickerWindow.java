/*
 * show clamps the wanted time into the range, fills the years and starts a chain: refreshMonths
 * rebuilds the months and calls refreshDays, and so on down to the minutes. Each refresh narrows
 * its list only while every wheel above it sits on a boundary of the range. It then clamps its
 * selected value into the new list and calls the next refresh. A wheel listener restarts the chain
 * from the wheel that moved, and confirm formats the selected fields as they stand.
 */
package cn.calvera.love.widgets;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import cn.calvera.love.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * A bottom panel with wheels for year, month, day and, unless turned off, hour and minute,
 * limited to the range given at construction. Confirm hands the picked time to the
 * ResultHandler as "yyyy-MM-dd HH:mm", or "yyyy-MM-dd" when the time wheels are off.
 * Times are given as "yyyy-MM-dd HH:mm[:ss]" or "yyyy-MM-dd"; months and days may lack the
 * leading zero.
 */
public class DatePickerWindow {
    private static final String TAG = "DatePickerWindow";

    public interface ResultHandler {
        void handle(String time);
    }

    private final ResultHandler handler;
    /**
     * startCal and endCal bound every list. They are not changed after the constructor, and the
     * boundary checks compare them field by field.
     */
    private final Calendar startCal;
    private final Calendar endCal;
    private final Dialog dialog;
    private final WheelPicker yearPicker;
    private final WheelPicker monthPicker;
    private final WheelPicker dayPicker;
    private final WheelPicker hourPicker;
    private final WheelPicker minutePicker;

    /**
     * Each list holds the numbers currently on its wheel in order, so a wheel position indexes
     * straight into it.
     */
    private final List<Integer> years = new ArrayList<>();
    private final List<Integer> months = new ArrayList<>();
    private final List<Integer> days = new ArrayList<>();
    private final List<Integer> hours = new ArrayList<>();
    private final List<Integer> minutes = new ArrayList<>();

    private boolean showSpecificTime = true;

    private int selectedYear;
    /**
     * Months are stored as 1 to 12, unlike Calendar's 0-based months, so every conversion adds or
     * subtracts 1.
     */
    private int selectedMonth;
    private int selectedDay;
    private int selectedHour;
    private int selectedMinute;

    public DatePickerWindow(Context context, ResultHandler handler, String startDate, String endDate) {
        this.handler = handler;
        startCal = Calendar.getInstance();
        Date start = parse(startDate);
        if (start != null) {
            startCal.setTime(start);
        } else {
            // Without a readable start, the range begins at the earliest value set here. Without a
            // readable end, endCal keeps the moment it was created.
            startCal.set(1900, Calendar.JANUARY, 1, 0, 0);
        }
        endCal = Calendar.getInstance();
        Date end = parse(endDate);
        if (end != null) {
            endCal.setTime(end);
        }

        View view = LayoutInflater.from(context).inflate(R.layout.date_picker_window, null);
        yearPicker = view.findViewById(R.id.date_picker_window_year);
        monthPicker = view.findViewById(R.id.date_picker_window_month);
        dayPicker = view.findViewById(R.id.date_picker_window_day);
        hourPicker = view.findViewById(R.id.date_picker_window_hour);
        minutePicker = view.findViewById(R.id.date_picker_window_minute);

        // Each wheel limits the ones after it, e.g. the last year of the range offers only the
        // months up to the end date's month.
        yearPicker.setOnItemSelectedListener((picker, data, position) -> {
            // Picking a year brings the month, day, hour and minute into that year's limits,
            // because refreshMonths cascades down to refreshMinutes.
            selectedYear = years.get(position);
            refreshMonths();
        });
        monthPicker.setOnItemSelectedListener((picker, data, position) -> {
            selectedMonth = months.get(position);
            refreshDays();
        });
        dayPicker.setOnItemSelectedListener((picker, data, position) -> {
            selectedDay = days.get(position);
            refreshHours();
        });
        hourPicker.setOnItemSelectedListener((picker, data, position) -> {
            selectedHour = hours.get(position);
            refreshMinutes();
        });
        // The minute wheel ends the chain and only records its value.
        minutePicker.setOnItemSelectedListener((picker, data, position) -> selectedMinute = minutes.get(position));
        // Every wheel starts cyclic, and callers can turn this off after construction.
        setIsLoop(true);

        dialog = new Dialog(context, R.style.BaseDialogStyle);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        view.findViewById(R.id.date_picker_window_cancel).setOnClickListener(v -> dialog.dismiss());
        view.findViewById(R.id.date_picker_window_confirm).setOnClickListener(v -> {
            // The padding gives a fixed-width result; for example, month 3 and day 7 become "03"
            // and "07".
            String time = String.format(Locale.CHINA, "%04d-%02d-%02d", selectedYear, selectedMonth, selectedDay);
            // With the time wheels hidden, the hour and minute are still tracked but not appended.
            if (showSpecificTime) {
                time += String.format(Locale.CHINA, " %02d:%02d", selectedHour, selectedMinute);
            }
            if (this.handler != null) {
                this.handler.handle(time);
            }
            dialog.dismiss();
        });
    }

    /**
     * Whether the hour and minute wheels are shown (they are by default).
     */
    public void showSpecificTime(boolean show) {
        showSpecificTime = show;
        // GONE hides the wheels without keeping their room in the layout.
        hourPicker.setVisibility(show ? View.VISIBLE : View.GONE);
        minutePicker.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Whether the wheels turn without end (they do by default).
     */
    public void setIsLoop(boolean isLoop) {
        yearPicker.setCyclic(isLoop);
        monthPicker.setCyclic(isLoop);
        dayPicker.setCyclic(isLoop);
        hourPicker.setCyclic(isLoop);
        minutePicker.setCyclic(isLoop);
    }

    /**
     * Opens the panel on the given time, brought into the range; an unreadable time opens it on
     * the end of the range.
     */
    public void show(String time) {
        Calendar selected = Calendar.getInstance();
        Date date = parse(time);
        selected.setTime(date != null ? date : endCal.getTime());
        // before and after compare whole instants, so a time one minute past the end is pulled
        // back to the end itself.
        if (selected.before(startCal)) {
            selected.setTime(startCal.getTime());
        } else if (selected.after(endCal)) {
            selected.setTime(endCal.getTime());
        }
        selectedYear = selected.get(Calendar.YEAR);
        // Calendar months are 0-based, hence the +1 to match the wheel values.
        selectedMonth = selected.get(Calendar.MONTH) + 1;
        selectedDay = selected.get(Calendar.DAY_OF_MONTH);
        selectedHour = selected.get(Calendar.HOUR_OF_DAY);
        selectedMinute = selected.get(Calendar.MINUTE);

        fill(years, startCal.get(Calendar.YEAR), endCal.get(Calendar.YEAR));
        selectedYear = apply(yearPicker, years, selectedYear, "年");
        refreshMonths();

        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.BottomDialogAnimation);
        }
        dialog.show();
        if (window != null) {
            // The window is widened to the full width and sized to its content in height.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private void refreshMonths() {
        // Months are cut only in the first or last year of the range. A range ending in its fourth
        // month offers 1 to 4 in its last year, and a range inside one year cuts at both ends.
        int from = isStartYear() ? startCal.get(Calendar.MONTH) + 1 : 1;
        int to = isEndYear() ? endCal.get(Calendar.MONTH) + 1 : 12;
        fill(months, from, to);
        selectedMonth = apply(monthPicker, months, selectedMonth, "月");
        refreshDays();
    }

    private void refreshDays() {
        Calendar month = Calendar.getInstance();
        // A Calendar set to the first of the chosen month gives that month's real length, such as
        // 29 for February in a leap year or 30 for April.
        month.set(selectedYear, selectedMonth - 1, 1);
        int from = isStartMonth() ? startCal.get(Calendar.DAY_OF_MONTH) : 1;
        // The end-day cap applies only in the end month of the end year, because isEndMonth also
        // checks the year.
        int to = isEndMonth() ? endCal.get(Calendar.DAY_OF_MONTH) : month.getActualMaximum(Calendar.DAY_OF_MONTH);
        fill(days, from, to);
        selectedDay = apply(dayPicker, days, selectedDay, "日");
        refreshHours();
    }

    private void refreshHours() {
        int from = isStartDay() ? startCal.get(Calendar.HOUR_OF_DAY) : 0;
        int to = isEndDay() ? endCal.get(Calendar.HOUR_OF_DAY) : 23;
        fill(hours, from, to);
        selectedHour = apply(hourPicker, hours, selectedHour, "时");
        refreshMinutes();
    }

    private void refreshMinutes() {
        // Minutes are limited only when the chosen hour is the boundary hour on the boundary day.
        // For a range starting at 10:45, hour 10 of that day offers 45 to 59 and hour 11 offers 0
        // to 59.
        int from = isStartDay() && selectedHour == startCal.get(Calendar.HOUR_OF_DAY) ? startCal.get(Calendar.MINUTE) : 0;
        int to = isEndDay() && selectedHour == endCal.get(Calendar.HOUR_OF_DAY) ? endCal.get(Calendar.MINUTE) : 59;
        fill(minutes, from, to);
        selectedMinute = apply(minutePicker, minutes, selectedMinute, "分");
    }

    private boolean isStartYear() {
        return selectedYear == startCal.get(Calendar.YEAR);
    }

    private boolean isEndYear() {
        return selectedYear == endCal.get(Calendar.YEAR);
    }

    /**
     * Each boundary check builds on the one above it, so a day counts as the start day only when
     * its year and month match too.
     */
    private boolean isStartMonth() {
        return isStartYear() && selectedMonth == startCal.get(Calendar.MONTH) + 1;
    }

    private boolean isEndMonth() {
        return isEndYear() && selectedMonth == endCal.get(Calendar.MONTH) + 1;
    }

    private boolean isStartDay() {
        return isStartMonth() && selectedDay == startCal.get(Calendar.DAY_OF_MONTH);
    }

    private boolean isEndDay() {
        return isEndMonth() && selectedDay == endCal.get(Calendar.DAY_OF_MONTH);
    }

    private static void fill(List<Integer> values, int from, int to) {
        values.clear();
        // Both ends are inclusive; for example, 1 and 12 give twelve values.
        for (int i = from; i <= to; i++) {
            values.add(i);
        }
    }

    /**
     * Shows the values on the wheel (e.g. "05月") and selects the given one, or the nearest end
     * of the list when it is out of range.
     *
     * @return the value now selected
     */
    private static int apply(WheelPicker picker, List<Integer> values, int selected, String unit) {
        List<String> labels = new ArrayList<>();
        for (Integer value : values) {
            // %02d only sets a minimum width, so years keep all their digits while single-digit
            // months, days, hours and minutes get a leading zero.
            labels.add(String.format(Locale.CHINA, "%02d", value) + unit);
        }
        picker.setData(labels);
        // Clamping by the first and last values works because fill builds an unbroken ascending
        // run. For example, day 31 in a 30-day list becomes 30, and its index is then looked up.
        int value = Math.max(values.get(0), Math.min(selected, values.get(values.size() - 1)));
        picker.setSelectedItemPosition(values.indexOf(value));
        return value;
    }

    private static Date parse(String time) {
        if (time == null) {
            return null;
        }
        // The longer pattern is tried first. parse(String) need not consume the whole text, so
        // trailing seconds are ignored, while a bare date fails this pattern and falls to the
        // second one. Because dashes separate the fields, MM and dd also read "1" as well as "01".
        for (String pattern : new String[]{"yyyy-MM-dd HH:mm", "yyyy-MM-dd"}) {
            try {
                return new SimpleDateFormat(pattern, Locale.CHINA).parse(time.trim());
            } catch (ParseException e) {
                // tries the next pattern
            }
        }
        Log.w(TAG, "unreadable time: " + time);
        return null;
    }
}
