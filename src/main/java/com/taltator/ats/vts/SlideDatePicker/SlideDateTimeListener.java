package com.taltator.ats.vts.SlideDatePicker;

import java.util.Date;

/**
 * Receives the moment chosen in a SlideDateTimePicker when its OK button is pressed.
 */
public abstract class SlideDateTimeListener {

    public abstract void onDateTimeSet(Date date);
}
