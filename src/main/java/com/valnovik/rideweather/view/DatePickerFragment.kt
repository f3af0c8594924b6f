package com.valnovik.rideweather.view

import android.app.DatePickerDialog
import android.app.Dialog
import android.os.Bundle
import android.widget.DatePicker
import androidx.fragment.app.DialogFragment
import java.util.Date
import java.util.GregorianCalendar

/**
 * The defaults give the no-argument constructor that the system uses to recreate the fragment,
 * as after a rotation. The listener is then gone with the screen that asked, so the picker closes.
 */
class DatePickerFragment(
    private val initialSelection: Date = Date(),
    private val listener: DateTimePicker.Listener? = null
) : DialogFragment(), DatePickerDialog.OnDateSetListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (listener == null) {
            showsDialog = false
            dismiss()
        }
    }

    /**
     * The time of day is kept from initialSelection. The time picker that opens next delivers the
     * final result to the listener.
     */
    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        val calendar = GregorianCalendar()
        calendar.time = initialSelection
        calendar.set(GregorianCalendar.YEAR, year)
        calendar.set(GregorianCalendar.MONTH, month)
        calendar.set(GregorianCalendar.DAY_OF_MONTH, dayOfMonth)
        TimePickerFragment(calendar.time, listener)
            .show(parentFragmentManager, "DateTimePicker.timePicker")
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val calendar = GregorianCalendar()
        calendar.time = initialSelection
        val year = calendar.get(GregorianCalendar.YEAR)
        // Calendar.MONTH is zero-based, which is what DatePickerDialog expects.
        val month = calendar.get(GregorianCalendar.MONTH)
        val day = calendar.get(GregorianCalendar.DAY_OF_MONTH)
        return DatePickerDialog(requireContext(), this, year, month, day)
    }

}
