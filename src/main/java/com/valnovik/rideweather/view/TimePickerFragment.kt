package com.valnovik.rideweather.view

import android.app.Dialog
import android.app.TimePickerDialog
import android.os.Bundle
import android.text.format.DateFormat
import android.widget.TimePicker
import androidx.fragment.app.DialogFragment
import java.util.Date
import java.util.GregorianCalendar

/**
 * The defaults give the no-argument constructor that the system uses to recreate the fragment,
 * as after a rotation. The listener is then gone with the screen that asked, so the picker closes.
 */
class TimePickerFragment(
    private val initialSelection: Date = Date(),
    private val listener: DateTimePicker.Listener? = null
) : DialogFragment(), TimePickerDialog.OnTimeSetListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (listener == null) {
            showsDialog = false
            dismiss()
        }
    }

    /**
     * The date, seconds and milliseconds all carry over from initialSelection. Only hour and
     * minute change.
     */
    override fun onTimeSet(view: TimePicker?, hourOfDay: Int, minute: Int) {
        val calendar = GregorianCalendar()
        calendar.time = initialSelection
        calendar.set(GregorianCalendar.HOUR_OF_DAY, hourOfDay)
        calendar.set(GregorianCalendar.MINUTE, minute)

        listener?.onDateTimeSelected(calendar.time)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The picker follows the device's 12/24-hour setting.
        val is24h = DateFormat.is24HourFormat(requireContext())

        val calendar = GregorianCalendar()
        calendar.time = initialSelection
        // HOUR_OF_DAY runs 0–23, which is the range TimePickerDialog takes in either mode.
        val hour = calendar.get(GregorianCalendar.HOUR_OF_DAY)
        val minute = calendar.get(GregorianCalendar.MINUTE)

        return TimePickerDialog(requireContext(), this, hour, minute, is24h)
    }

}
