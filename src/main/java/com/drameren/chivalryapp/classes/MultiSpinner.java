package com.drameren.chivalryapp.classes;

import android.content.Context;
import android.support.v7.widget.AppCompatSpinner;
import android.util.AttributeSet;

/**
 * A spinner for several choices; its listener is told which items are selected.
 */
public class MultiSpinner extends AppCompatSpinner {

    public interface MultiSpinnerListener {
        void onItemsSelected(boolean[] selected);
    }

    public MultiSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
