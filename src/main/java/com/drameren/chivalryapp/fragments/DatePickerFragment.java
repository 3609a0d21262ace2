package com.drameren.chivalryapp.fragments;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import com.drameren.chivalryapp.R;
import com.drameren.chivalryapp.interfaces.IDateResult;

import java.util.Calendar;

/**
 * To choose the date from the android os
 */


public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {


    IDateResult mDateResultCallback = null;

    public DatePickerFragment() {

    }

    @SuppressLint("ValidFragment")
    public DatePickerFragment(IDateResult mDateResultCallback) {
        this.mDateResultCallback = mDateResultCallback;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Rebuilt by the system (after a rotation) through the empty constructor, the picker takes
        // its callback again from the fragment or activity that shows it.
        if (mDateResultCallback == null) {
            if (getTargetFragment() instanceof IDateResult) {
                mDateResultCallback = (IDateResult) getTargetFragment();
            } else if (context instanceof IDateResult) {
                mDateResultCallback = (IDateResult) context;
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the current date as the default date in the picker
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        // Calendar months are 0-based (January is 0), and onDateSet reports months the same way.
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        // Create a new instance of DatePickerDialog and return it
        DatePickerDialog dpDialog = new DatePickerDialog(getActivity(), R.style.DialogTheme, this, year, month, day);
        // Minimum date is one second before now, so today stays selectable and past days are
        // disabled.
        dpDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);

        return dpDialog;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // Do something with the date chosen by the user
        mDateResultCallback.notifyDate(view, year, month, day);
        System.out.println("Aj Date-->" + year + " " + month + " " + day);
    }
}
