/*
 * Receives the date confirmed in DatePickerDialog, with a zero-based month and the caller's id.
 */
package ui.dialog

interface OnDatePickerChangedListener {
    fun onDateSelected(month: Int, day: Int, year: Int, id: Int)
}
