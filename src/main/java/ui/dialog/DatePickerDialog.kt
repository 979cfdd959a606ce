/*
 * Shows a bottom-sheet calendar that opens on a date passed through arguments and keeps whatever
 * day the user picks. On Update, it reports that day to a parent fragment that implements
 * OnDatePickerChangedListener. A caller-supplied id is sent back unchanged, so one parent can tell
 * several pickers apart.
 */
package ui.dialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.CalendarView
import android.widget.FrameLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView
import cloud.elnovik.treasure.R
import java.util.Calendar

class DatePickerDialog : BottomSheetDialogFragment(), CalendarView.OnDateChangeListener,
    View.OnClickListener {

    /**
     * Set only in onAttach. When it stays null, Update just closes the sheet.
     */
    private var listener: OnDatePickerChangedListener? = null
    /**
     * These default to today and are replaced from arguments in onViewCreated. The month is
     * zero-based, as Calendar uses it.
     */
    private var selectedMonth = Calendar.getInstance().get(Calendar.MONTH)
    private var selectedDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH)
    private var selectedYear = Calendar.getInstance().get(Calendar.YEAR)
    private var selectedId: Int = 0

    companion object {
        /**
         * Any null day, month or year falls back to today's value. For example, passing only year
         * 2030 opens today's day and month in 2030.
         */
        public fun newInstance(
            calendarTitle: String?,
            day: Int?,
            month: Int?,
            year: Int?,
            id: Int = 0
        ): DatePickerDialog {
            val dpd = DatePickerDialog()

            val bundle = Bundle()
            bundle.putString("title", calendarTitle)
            bundle.putInt("month", month ?: Calendar.getInstance().get(Calendar.MONTH))
            bundle.putInt("day", day ?: Calendar.getInstance().get(Calendar.DAY_OF_MONTH))
            bundle.putInt("year", year ?: Calendar.getInstance().get(Calendar.YEAR))
            bundle.putInt("id", id)
            dpd.arguments = bundle

            return dpd
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Expand the bottom sheet fully once it has been laid out
        view.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removing the listener first makes the expansion run once, after the first
                // layout.
                view.viewTreeObserver.removeOnGlobalLayoutListener(this)

                val dialog = dialog as BottomSheetDialog?
                val bottomSheet = dialog!!.findViewById<FrameLayout>(R.id.design_bottom_sheet)
                BottomSheetBehavior.from(bottomSheet!!).state = BottomSheetBehavior.STATE_EXPANDED
            }
        })

        arguments?.let { args ->
            requireView().findViewById<MaterialTextView>(R.id.tvDatePickerTitle).text =
                args.getString("title") ?: requireView().findViewById<MaterialTextView>(R.id.tvDatePickerTitle).text
            // newInstance always stores these keys, so getInt's default of 0 is not hit on that
            // path.
            val month = args.getInt("month")
            val day = args.getInt("day")
            val year = args.getInt("year")
            selectedMonth = month
            selectedDay = day
            selectedYear = year
            selectedId = args.getInt("id")
        }

        val calendar = Calendar.getInstance()
        // Adding zero days keeps the current moment. Setting that as minDate blocks days before
        // today.
        calendar.add(Calendar.DAY_OF_MONTH, 0)
        requireView().findViewById<CalendarView>(R.id.cvCalendar).minDate = calendar.time.time
        requireView().findViewById<CalendarView>(R.id.cvCalendar).setOnDateChangeListener(this)
        requireView().findViewById<MaterialButton>(R.id.bCancel).setOnClickListener(this)
        requireView().findViewById<MaterialButton>(R.id.bUpdate).setOnClickListener(this)
        val calendar2 = Calendar.getInstance()
        // Only year, month and day are set, so the current time of day is kept in the millis
        // shown.
        calendar2[selectedYear, selectedMonth] = selectedDay
        requireView().findViewById<CalendarView>(R.id.cvCalendar).date = calendar2.timeInMillis
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Only a parent fragment is checked. A listening activity is not found.
        parentFragment?.let { parent ->
            if (parent is OnDatePickerChangedListener) {
                listener = parent
            }
        }
    }

    override fun onClick(view: View?) {
        val id = view?.id
        if (id == R.id.bCancel) {
            dismiss()
        } else if (id == R.id.bUpdate) {
            listener?.onDateSelected(selectedMonth, selectedDay, selectedYear, selectedId)
            dismiss()
        }
    }

    /**
     * CalendarView reports the month zero-based, which matches how it is stored.
     */
    override fun onSelectedDayChange(view: CalendarView, year: Int, month: Int, dayOfMonth: Int) {
        selectedDay = dayOfMonth
        selectedMonth = month
        selectedYear = year
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.dialog_date_picker, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
