package com.belvalio.belvalio;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.DatePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Date dialog of NewAppointmentActivity. It opens on the optional "defaultDate" argument
 * (yyyy-MM-dd HH:mm), else on today, and hands the picked date as yyyy-MM-dd to
 * timePickerInitialize, which opens the time dialog.
 */
public class StartDatePicker extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    /**
     * The optional "defaultDate" argument (yyyy-MM-dd HH:mm) of a picker, else now. StartTimePicker
     * opens on it too.
     */
    static Calendar startingDate(Bundle arguments) {
        Calendar c = Calendar.getInstance();
        if (arguments != null && arguments.getString("defaultDate") != null) {
            try {
                c.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(arguments.getString("defaultDate")));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return c;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar c = startingDate(getArguments());
        return new DatePickerDialog(getActivity(), this, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // The month of the picker counts from 0.
        ((NewAppointmentActivity) getActivity()).timePickerInitialize(
                String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day));
    }
}
