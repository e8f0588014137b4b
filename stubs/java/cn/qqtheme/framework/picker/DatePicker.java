/*
 * Replacement for AndroidPicker 1.5.x (cn.qqtheme.framework.picker): a bottom dialog with
 * year/month/day wheels limited to a date range.
 */
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;

/**
 * Picks a date between the range start and end (both included) on three wheels; months and days
 * outside the range or the month are not offered. show() opens it at the selected item (kept in
 * range); the header view given is shown above the wheels and usually holds the buttons that read
 * getSelectedYear/Month/Day and dismiss.
 */
public class DatePicker {

    private final Activity activity;
    private Dialog dialog;
    private NumberPicker yearWheel;
    private NumberPicker monthWheel;
    private NumberPicker dayWheel;
    private View topLine;

    private boolean canceledOnTouchOutside = true;
    private boolean useWeight = false;
    private int startYear;
    private int startMonth = 1;
    private int startDay = 1;
    private int endYear;
    private int endMonth;
    private int endDay;
    private int selectedYear;
    private int selectedMonth;
    private int selectedDay;
    private boolean resetWhileWheel = true;
    private int textColor = Color.BLACK;
    private int dividerColor = Color.LTGRAY;
    private int labelTextColor = Color.BLACK;
    private View headerView;
    private boolean topLineVisible = true;
    private int animationStyle;

    public DatePicker(Activity activity) {
        this.activity = activity;
        Calendar today = Calendar.getInstance();
        endYear = today.get(Calendar.YEAR);
        endMonth = today.get(Calendar.MONTH) + 1;
        endDay = today.get(Calendar.DAY_OF_MONTH);
        startYear = endYear - 100;
        selectedYear = endYear;
        selectedMonth = endMonth;
        selectedDay = endDay;
    }

    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        }
    }

    /** When true the three wheels share the width equally; otherwise they keep their own width. */
    public void setUseWeight(boolean useWeight) {
        this.useWeight = useWeight;
    }

    /** First selectable date; month 1-12. */
    public void setRangeStart(int year, int month, int day) {
        startYear = year;
        startMonth = month;
        startDay = day;
    }

    /** Last selectable date; month 1-12. */
    public void setRangeEnd(int year, int month, int day) {
        endYear = year;
        endMonth = month;
        endDay = day;
    }

    /** The date the wheels open at; month 1-12. */
    public void setSelectedItem(int year, int month, int day) {
        selectedYear = year;
        selectedMonth = month;
        selectedDay = day;
    }

    /**
     * When true, turning the year wheel moves month and day back to their first choice, and
     * turning the month wheel moves the day back; when false they keep their value where it is
     * still in range.
     */
    public void setResetWhileWheel(boolean resetWhileWheel) {
        this.resetWhileWheel = resetWhileWheel;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    /** Colour of the line between the header and the wheels. */
    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
    }

    /** Colour of the 年/月/日 labels. */
    public void setLabelTextColor(int labelTextColor) {
        this.labelTextColor = labelTextColor;
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    /** Shows or hides the line between the header and the wheels. */
    public void setTopLineVisible(boolean topLineVisible) {
        this.topLineVisible = topLineVisible;
    }

    /**
     * Rows shown above and below the selected one. The platform wheels used here always show one
     * row on each side, so the value is not applied.
     */
    public void setOffset(int offset) {
    }

    /** Window animation style of the dialog. */
    public void setAnimationStyle(int animationStyle) {
        this.animationStyle = animationStyle;
    }

    public String getSelectedYear() {
        return String.valueOf(selectedYear);
    }

    /** The month, 1-12, without zero padding. */
    public String getSelectedMonth() {
        return String.valueOf(selectedMonth);
    }

    /** The day of the month without zero padding. */
    public String getSelectedDay() {
        return String.valueOf(selectedDay);
    }

    public void show() {
        if (activity.isFinishing()) {
            return;
        }
        if (dialog == null) {
            dialog = createDialog();
        }
        topLine.setBackgroundColor(dividerColor);
        topLine.setVisibility(topLineVisible ? View.VISIBLE : View.GONE);
        clampSelection();
        updateWheels();
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    // ------------------------------------------------------------------------------ range logic

    private int firstMonth(int year) {
        return year == startYear ? startMonth : 1;
    }

    private int lastMonth(int year) {
        return year == endYear ? endMonth : 12;
    }

    private int firstDay(int year, int month) {
        return year == startYear && month == startMonth ? startDay : 1;
    }

    private int lastDay(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        int monthDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        return year == endYear && month == endMonth ? Math.min(endDay, monthDays) : monthDays;
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    private void clampSelection() {
        selectedYear = clamp(selectedYear, startYear, endYear);
        selectedMonth = clamp(selectedMonth, firstMonth(selectedYear), lastMonth(selectedYear));
        selectedDay = clamp(selectedDay, firstDay(selectedYear, selectedMonth), lastDay(selectedYear, selectedMonth));
    }

    private void updateWheels() {
        setRange(yearWheel, startYear, endYear, selectedYear);
        setRange(monthWheel, firstMonth(selectedYear), lastMonth(selectedYear), selectedMonth);
        setRange(dayWheel, firstDay(selectedYear, selectedMonth), lastDay(selectedYear, selectedMonth), selectedDay);
    }

    private static void setRange(NumberPicker wheel, int min, int max, int value) {
        // Narrowing first keeps the old value from falling outside the new bounds.
        wheel.setMinValue(Math.min(min, wheel.getMinValue()));
        wheel.setMaxValue(max);
        wheel.setMinValue(min);
        wheel.setValue(value);
    }

    // ------------------------------------------------------------------------------ views

    private Dialog createDialog() {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        if (headerView != null) {
            if (headerView.getParent() instanceof ViewGroup) {
                ((ViewGroup) headerView.getParent()).removeView(headerView);
            }
            root.addView(headerView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        topLine = new View(activity);
        root.addView(topLine, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(1)));

        LinearLayout wheels = new LinearLayout(activity);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        wheels.setGravity(Gravity.CENTER);
        yearWheel = addWheel(wheels, "年");
        monthWheel = addWheel(wheels, "月");
        dayWheel = addWheel(wheels, "日");
        root.addView(wheels, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        yearWheel.setOnValueChangedListener((picker, oldVal, newVal) -> {
            selectedYear = newVal;
            if (resetWhileWheel) {
                selectedMonth = firstMonth(newVal);
                selectedDay = firstDay(newVal, selectedMonth);
            }
            clampSelection();
            updateWheels();
        });
        monthWheel.setOnValueChangedListener((picker, oldVal, newVal) -> {
            selectedMonth = newVal;
            if (resetWhileWheel) {
                selectedDay = firstDay(selectedYear, newVal);
            }
            clampSelection();
            updateWheels();
        });
        dayWheel.setOnValueChangedListener((picker, oldVal, newVal) -> selectedDay = newVal);

        Dialog result = new Dialog(activity);
        result.requestWindowFeature(Window.FEATURE_NO_TITLE);
        result.setContentView(root);
        result.setCanceledOnTouchOutside(canceledOnTouchOutside);
        Window window = result.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (animationStyle != 0) {
                window.setWindowAnimations(animationStyle);
            }
        }
        return result;
    }

    private NumberPicker addWheel(LinearLayout row, String label) {
        NumberPicker wheel = new NumberPicker(activity);
        wheel.setWrapSelectorWheel(false);
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // NumberPicker.setTextColor exists only from Android 10, so on older devices the wheel
        // text keeps the theme colour. AndroidPicker draws its own wheel text in the set colour on
        // every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            wheel.setTextColor(textColor);
        }
        LinearLayout.LayoutParams wheelParams = useWeight
                ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
                : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        row.addView(wheel, wheelParams);

        TextView labelView = new TextView(activity);
        labelView.setText(label);
        labelView.setTextColor(labelTextColor);
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        labelView.setPadding(dp(4), 0, dp(8), 0);
        row.addView(labelView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return wheel;
    }

    private int dp(int value) {
        return (int) (value * activity.getResources().getDisplayMetrics().density + 0.5f);
    }
}
