package com.belvalio.belvalio;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Locale;

/**
 * Time dialog of NewAppointmentActivity, opened by timePickerInitialize. It opens on the optional
 * "defaultDate" argument (yyyy-MM-dd HH:mm), else on the current time, and hands the picked time
 * as " HH:mm" to timePickerSet, which appends it to the picked yyyy-MM-dd date. Cancelling calls
 * timePickerCancel.
 */
public class StartTimePicker extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar c = StartDatePicker.startingDate(getArguments());
        return new TimePickerDialog(getActivity(), this, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true);
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        ((NewAppointmentActivity) getActivity()).timePickerSet(String.format(Locale.US, " %02d:%02d", hourOfDay, minute));
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        ((NewAppointmentActivity) getActivity()).timePickerCancel();
    }
}
