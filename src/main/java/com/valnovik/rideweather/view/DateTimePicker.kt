/*
 * Starts a two-step pick: the date dialog opens a time dialog, which reports the combined date and
 * time to the listener.
 */
package com.valnovik.rideweather.view

import androidx.appcompat.app.AppCompatActivity
import java.util.Date

class DateTimePicker(
    private val activity: AppCompatActivity,
    private val initialSelection: Date,
    private val listener: Listener
) {
    interface Listener {
        fun onDateTimeSelected(date: Date)
    }

    fun show() {
        DatePickerFragment(initialSelection, listener)
            .show(activity.supportFragmentManager, "DateTimePicker.datePicker")
    }
}
