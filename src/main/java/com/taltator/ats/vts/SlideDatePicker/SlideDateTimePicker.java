/*
 * The Builder collects settings on one SlideDateTimePicker. show() copies them into a Bundle and
 * hands it, with the listener, to a new PickerDialogFragment. That fragment reads the Bundle in
 * onCreateDialog to build both pickers and the AlertDialog, so the keys "initialDate", "maxDate",
 * "is24HourTime", "theme" and "indicatorColor" must match on both sides. On OK the picked date and
 * time become one Date, capped at the max, and go to the listener.
 */
package com.taltator.ats.vts.SlideDatePicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * A date and time picker dialog: a DatePicker and a TimePicker built in code, with OK and Cancel.
 * OK hands the chosen moment to the listener; nothing after the max date can be chosen. A null
 * initial date means now. Theme 1 is dark, any other value light.
 */
public class SlideDateTimePicker {

    /**
     * Tag under which show() adds the dialog fragment to the fragment manager.
     */
    public static final String TAG = "tagSlideDateTimeDialogFragment";

    private FragmentManager mFragmentManager;
    private SlideDateTimeListener mListener;
    private Date mInitialDate;
    private Date mMaxDate;
    private boolean mIs24HourTime;
    /**
     * Stays 0 unless set, which selects the light theme.
     */
    private int mTheme;
    /**
     * 0, the default, leaves both button colours untouched.
     */
    private int mIndicatorColor;

    public SlideDateTimePicker(FragmentManager fm) {
        mFragmentManager = fm;
    }

    public void show() {
        Bundle args = new Bundle();
        // The initial date is resolved at show time, so an unset date means the moment show()
        // runs, not when the builder was made.
        args.putLong("initialDate", mInitialDate != null ? mInitialDate.getTime() : new Date().getTime());
        // Left out when unset; the fragment then reads Long.MAX_VALUE, which it treats as no
        // limit.
        if (mMaxDate != null) {
            args.putLong("maxDate", mMaxDate.getTime());
        }
        args.putBoolean("is24HourTime", mIs24HourTime);
        args.putInt("theme", mTheme);
        args.putInt("indicatorColor", mIndicatorColor);
        PickerDialogFragment dialogFragment = new PickerDialogFragment();
        dialogFragment.setArguments(args);
        dialogFragment.mListener = mListener;
        dialogFragment.show(mFragmentManager, TAG);
    }

    /**
     * Every setter writes straight into the single picker created in the constructor and returns
     * the builder for chaining; build() returns that same object, so setters called after build()
     * still change it.
     */
    public static class Builder {
        private SlideDateTimePicker picker;

        public Builder(FragmentManager fm) {
            picker = new SlideDateTimePicker(fm);
        }

        public Builder setListener(SlideDateTimeListener listener) {
            picker.mListener = listener;
            return this;
        }

        public Builder setInitialDate(Date initialDate) {
            picker.mInitialDate = initialDate;
            return this;
        }

        public Builder setMaxDate(Date maxDate) {
            picker.mMaxDate = maxDate;
            return this;
        }

        public Builder setIs24HourTime(boolean is24HourTime) {
            picker.mIs24HourTime = is24HourTime;
            return this;
        }

        public Builder setTheme(int theme) {
            picker.mTheme = theme;
            return this;
        }

        public Builder setIndicatorColor(int indicatorColor) {
            picker.mIndicatorColor = indicatorColor;
            return this;
        }

        public SlideDateTimePicker build() {
            return picker;
        }
    }

    /**
     * The dialog itself: a ScrollView holding a vertical LinearLayout with the DatePicker and the
     * TimePicker. The listener is not kept across re-creation, so OK then only closes the dialog.
     */
    public static class PickerDialogFragment extends DialogFragment {
        SlideDateTimeListener mListener;
        private DatePicker datePicker;
        private TimePicker timePicker;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Bundle args = getArguments();
            // Long.MAX_VALUE means no limit: it is the default for a missing key, it skips
            // setMaxDate below, and no chosen time can exceed it in the OK check.
            final long maxDate = args.getLong("maxDate", Long.MAX_VALUE);
            final int indicatorColor = args.getInt("indicatorColor");
            Calendar calendar = Calendar.getInstance();
            // show() always puts this key, so the default of 0 is not reached on that path.
            calendar.setTimeInMillis(args.getLong("initialDate"));

            datePicker = new DatePicker(getActivity());
            if (maxDate != Long.MAX_VALUE) {
                datePicker.setMaxDate(maxDate);
            }
            // Calendar.MONTH is zero-based like DatePicker's month argument, so it passes through
            // without adjustment.
            datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            timePicker = new TimePicker(getActivity());
            timePicker.setIs24HourView(args.getBoolean("is24HourTime"));
            // setCurrentHour takes 0 to 23 whether or not the 24-hour view is on.
            timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
            timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));

            LinearLayout layout = new LinearLayout(getActivity());
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.addView(datePicker);
            layout.addView(timePicker);
            ScrollView scrollView = new ScrollView(getActivity());
            scrollView.addView(layout);

            int theme = args.getInt("theme") == 1 ? android.R.style.Theme_DeviceDefault_Dialog_Alert
                    : android.R.style.Theme_DeviceDefault_Light_Dialog_Alert;
            final AlertDialog dialog = new AlertDialog.Builder(getActivity(), theme)
                    .setView(scrollView)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int which) {
                            Calendar chosen = Calendar.getInstance();
                            // clear() zeroes seconds and milliseconds first, so the result falls
                            // on a whole minute; picking 14:30 gives 14:30:00.000.
                            chosen.clear();
                            chosen.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                                    timePicker.getCurrentHour(), timePicker.getCurrentMinute());
                            Date date = chosen.getTime();
                            // The time picker has no limit of its own, so a time later on the max
                            // day can exceed it. With a max of 10:00 and 18:00 picked that day,
                            // the listener gets 10:00.
                            if (date.getTime() > maxDate) {
                                date = new Date(maxDate);
                            }
                            if (mListener != null) {
                                mListener.onDateTimeSet(date);
                            }
                        }
                    })
                    .setNegativeButton("Cancel", null)
                    .create();
            // Button colours are set in a show listener because AlertDialog only returns its
            // buttons once the dialog has been shown.
            if (indicatorColor != 0) {
                dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    public void onShow(DialogInterface dialogInterface) {
                        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(indicatorColor);
                        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(indicatorColor);
                    }
                });
            }
            return dialog;
        }
    }
}
