/*
 * Callback through which a date picker reports the chosen year, month and day.
 */
package com.drameren.chivalryapp.interfaces;

import android.widget.DatePicker;

public interface IDateResult {
    public void notifyDate(DatePicker datePicker, int selectedYear, int selectedMonth, int selectedDayOfMonth);
}
