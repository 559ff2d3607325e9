/*
 * Collects the parameters for a report, fetches it, and opens ForDeliverAndDryReport with the
 * result. The parameters are a report type, which animals to include, three dates and three number
 * fields. The three dates live in companion-object Calendars: onCreate fills them with defaults,
 * restoreSavedData overwrites them from the last saved query, and the nested date-picker fragments
 * read and update them. Pressing submit calls list, which saves the query as JSON in
 * SharedPreferences. It then fetches the report in lifecycleScope and hands the Result to
 * launchReport, which restores the button and either shows an error toast or starts the report
 * screen.
 */
package com.ixbetra.reports.forDeliverAndDry

import android.annotation.SuppressLint
import android.app.DatePickerDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.DatePicker
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import com.ixbetra.R
import com.ixbetra.UserState
import com.ixbetra.drawer.DrawerActivity
import com.ixbetra.model.ReportData
import com.google.gson.Gson
import com.google.firebase.analytics.ktx.ParametersBuilder
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import app.report.ReportBuilder

/**
 * Screen class; onCreate must run before restoreSavedData, list or any picker fragment, since they
 * all use the views and Calendars it assigns.
 */
class ForDeliverAndDry() : DrawerActivity() {
    lateinit var buttonFromDate: Button
    lateinit var buttonToDate: Button
    lateinit var buttonDryDate: Button
    lateinit var submitButton: Button
    private lateinit var radioReportParir: RadioButton
    private lateinit var radioReportSecar: RadioButton
    private lateinit var radioReportSecarParir: RadioButton
    private lateinit var radioIncludesCows: RadioButton
    private lateinit var radioIncludesHeifers: RadioButton
    private lateinit var radioIncludesBoths: RadioButton
    lateinit var daysPreDelivery: EditText
    lateinit var dryProductionLiters: EditText
    lateinit var dryProductionDeliveryDays: EditText

    /**
     * Kept in the companion because the picker fragments are nested, not inner, classes and cannot
     * reach the activity's fields. Reading these before onCreate assigns them throws
     * UninitializedPropertyAccessException.
     */
    companion object DateHolder {
        lateinit var fromDate: Calendar
        lateinit var toDate: Calendar
        lateinit var dryDate: Calendar
    }

    // opens the report screen with the fetched results
    private fun launchReport(reportType: String, reportResult: Result<Any>) {
        val intent = Intent(this, ForDeliverAndDryReport::class.java)
        // A failed fetch opens no report, below; the result must be Parcelable to travel as an
        // extra.
        intent.putExtra("reportResults", reportResult.getOrNull() as Parcelable?)
        intent.putExtra("reportType", reportType)
        intent.putExtra("fromDate", buttonFromDate.text)
        intent.putExtra("toDate", buttonToDate.text)
        intent.putExtra("datos", userState)
        // The button is restored before the failure check, so it works again on both the success
        // and the error path.
        submitButton.isEnabled = true
        submitButton.background = application.resources.getDrawable(R.drawable.primary_rounded_btn)
        submitButton.text = getString(R.string.listar)
        // On failure the prepared intent is dropped and only a toast is shown.
        if (reportResult.isFailure) {
            Toast.makeText(this, "Hubo un error al listar", Toast.LENGTH_SHORT).show()
            return
        }
        //analytics report
        val bundle = ParametersBuilder().bundle
        // No parameters are added to the builder, so the event is logged with an empty bundle.
        firebaseAnalytics.logEvent("report_created", bundle)
        startActivity(intent)
    }

    // disable the dry options while only heifers are included
    private fun onIncludesChecked(group: RadioGroup, checkedId: Int) {
        // radioI1 is the heifers button. When nothing is checked the id is -1, which falls to the
        // else branch and enables both dry options. Disabling a button does not change which one
        // is checked.
        if (checkedId == R.id.radioI1) {
            radioReportSecar.isEnabled = false
            radioReportSecarParir.isEnabled = false
        } else {
            radioReportSecar.isEnabled = true
            radioReportSecarParir.isEnabled = true
        }
    }

    private fun restoreSavedData() {
        val prefs = getSharedPreferences("Reports", Context.MODE_PRIVATE)
        val gson = Gson()
        // The empty-string default marks "nothing saved yet", which skips the whole restore.
        val json: String? = prefs.getString("ForDeliveryAndDryData", "")

        if (json != "") {
            val savedData: ReportData = gson.fromJson(json, ReportData::class.java)
            val sdf = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())
            // Sets the time on the Calendars created in onCreate, so this must run after they are
            // assigned. A stored date that does not match dd/MM/yyyy makes parse throw.
            fromDate.time = sdf.parse(savedData.fromDateStr)!!
            toDate.time = sdf.parse(savedData.toDateStr)!!
            dryDate.time = sdf.parse(savedData.dryDateStr)!!
            buttonFromDate.text = savedData.fromDateStr
            buttonToDate.text = savedData.toDateStr
            buttonDryDate.text = savedData.dryDateStr
            // A value with no matching branch, such as the empty string that list saves when
            // nothing was checked, leaves the layout's default selection.
            when (savedData.reportType) {
                "Delivery" -> radioReportParir.isChecked = true
                "Both" -> radioReportSecarParir.isChecked = true
                "Dry" -> radioReportSecar.isChecked = true
            }
            when (savedData.includes) {
                "Cows" -> radioIncludesCows.isChecked = true
                "Heifers" -> radioIncludesHeifers.isChecked = true
                "Both" -> radioIncludesBoths.isChecked = true
            }
            // Overwrites the "60" default that onCreate put in daysPreDelivery.
            daysPreDelivery.setText(savedData.daysPreDelivery)
            dryProductionDeliveryDays.setText(savedData.dryProductionDeliveryDays)
            dryProductionLiters.setText(savedData.dryProductionLiters)
        }
    }

    /**
     * The View argument is not used.
     */
    fun list(v: View) {
        // Blocks repeated taps while the fetch runs; launchReport turns the button back on, also
        // after a failed fetch.
        submitButton.isEnabled = false
        submitButton.setBackgroundColor(application.resources.getColor(R.color.Gainsboro))
        submitButton.text = "...LISTANDO"
        val reportType: String
        val includes: String
        // Falls back to an empty string when no type button is checked; includes below does the
        // same.
        reportType = if (radioReportParir.isChecked) {
            "Delivery"
        } else if (radioReportSecar.isChecked) {
            "Dry"
        } else if (radioReportSecarParir.isChecked) {
            "Both"
        } else {
            ""
        }
        includes = if (radioIncludesCows.isChecked) {
            "Cows"
        } else if (radioIncludesHeifers.isChecked) {
            "Heifers"
        } else if (radioIncludesBoths.isChecked) {
            "Both"
        } else {
            ""
        }
        // Dates are sent as the buttons' dd/MM/yyyy text, not read from the Calendars. The pickers
        // keep both in step.
        val reportData = ReportData(
            reportType,
            includes,
            buttonFromDate.text.toString(),
            buttonToDate.text.toString(),
            daysPreDelivery.text.toString(),
            dryProductionDeliveryDays.text.toString(),
            dryProductionLiters.text.toString(),
            buttonDryDate.text.toString()
        )

        //remember the last query
        val sharedPreferences = getSharedPreferences("Reports", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        editor.putString("ForDeliveryAndDryData", Gson().toJson(reportData))
        // The query is saved before the fetch starts, so it is remembered even when the fetch
        // fails.
        editor.apply()
        lifecycleScope.launch {
            // runCatching turns any exception, including the one getOrThrow raises for a failed
            // Result, into a failed Result for launchReport.
            val reportResult = runCatching { ReportBuilder().fetchReport(
                this@ForDeliverAndDry,
                userState.dbName,
                reportData
            ).getOrThrow() }
            // runCatching also swallows cancellation, so this rethrows if the scope was cancelled.
            // That way launchReport never touches a destroyed activity.
            ensureActive()
            launchReport(
                reportType,
                reportResult
            )
        }
    }


    /**
     * Needed because the layout is inflated with a null root.
     */
    @SuppressLint("InflateParams")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        tamboPath = "Parir y Secar"
        title = "Parir y Secar"
        val inflater =
            getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // The view is inflated detached, then added at index 0 of the drawer's content frame.
        val vistaHija = inflater.inflate(R.layout.parir_secar, null, false)
        contentFrame!!.addView(vistaHija, 0)
        // Throws if the starting intent carries no "datos" extra.
        userState = intent.getParcelableExtra<Parcelable>("datos")!! as UserState
        if (userState.userName != null) {
            super.updateTamboGroup(userState.userName)
        }
        buttonFromDate = findViewById(R.id.dateFrom)
        buttonToDate = findViewById(R.id.dateTo)
        buttonDryDate = findViewById(R.id.dryDate)
        submitButton = findViewById(R.id.submitButton)
        val radioGroupIncludes = findViewById<RadioGroup>(R.id.radioGroupIncluye)
        radioReportParir = findViewById(R.id.radioR0)
        radioReportSecar = findViewById(R.id.radioR1)
        radioReportSecarParir = findViewById(R.id.radioR2)
        radioIncludesCows = findViewById(R.id.radioI0)
        radioIncludesHeifers = findViewById(R.id.radioI1)
        radioIncludesBoths = findViewById(R.id.radioI2)
        daysPreDelivery = findViewById(R.id.daysPreDelivery)
        dryProductionLiters = findViewById(R.id.dryProductionLiters)
        dryProductionDeliveryDays = findViewById(R.id.dryProductionDeliveryDays)
        // Default only; restoreSavedData replaces it when a query was saved.
        daysPreDelivery.setText("60")

        //HOY
        fromDate = Calendar.getInstance()
        toDate = Calendar.getInstance()
        // Defaults the range to one month ahead, e.g. 15/03 to 15/04. From 31/01, Calendar clamps
        // to the last day of February.
        toDate.add(Calendar.MONTH, 1)
        dryDate = Calendar.getInstance()
        val sdf = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())
        buttonFromDate.text = sdf.format(fromDate.time)
        buttonToDate.text = sdf.format(toDate.time)
        // These defaults are then replaced by any saved query.
        buttonDryDate.text = sdf.format(dryDate.time)

        //ULTIMA CONSULTA
        restoreSavedData()

        // Registered after restoreSavedData, so the restored selection is applied once here.
        radioGroupIncludes.setOnCheckedChangeListener { group: RadioGroup, checkedId: Int ->
            onIncludesChecked(
                group,
                checkedId
            )
        }
        // Runs once by hand so the dry options match the restored or default selection. An
        // unchecked group passes -1.
        onIncludesChecked(radioGroupIncludes, radioGroupIncludes.checkedRadioButtonId)
    }

    /**
     * All three pickers use the same fragment tag.
     */
    fun showDatePickerDryDate(v: View) {
        val newFragment: DialogFragment = DatePickerDryFragment()
        newFragment.show(supportFragmentManager, "datePicker")
    }

    fun showDatePickerFrom(v: View) {
        val newFragment: DialogFragment = DatePickerFromFragment()
        newFragment.show(supportFragmentManager, "datePicker")
    }

    fun showDatePickerTo(v: View) {
        val newFragment: DialogFragment = DatePickerToFragment()
        newFragment.show(supportFragmentManager, "datePicker")
    }

    /**
     * Opens a dialog at the current fromDate and writes the chosen date back to both the button
     * and fromDate.
     */
    class DatePickerFromFragment : DialogFragment(), DatePickerDialog.OnDateSetListener {
        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            val year = fromDate[Calendar.YEAR]
            val month = fromDate[Calendar.MONTH]
            // Calendar months are zero-based, as DatePickerDialog expects, so they pass through
            // unchanged.
            val day = fromDate[Calendar.DAY_OF_MONTH]
            return DatePickerDialog(requireActivity(), this, year, month, day)
        }

        override fun onDateSet(
            view: DatePicker,
            year: Int,
            month: Int,
            day: Int
        ) {
            val btnDateFrom = requireActivity().findViewById<Button>(R.id.dateFrom)
            // Starts from the current moment, so only the date fields change and the time of day
            // stays as now.
            val c = Calendar.getInstance()
            c.set(Calendar.YEAR, year)
            c.set(Calendar.MONTH, month)
            c.set(Calendar.DAY_OF_MONTH, day)
            val sdf = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())
            btnDateFrom.text = sdf.format(c.time)
            // Updating the shared Calendar makes the next dialog open at the chosen date.
            fromDate.time = c.time
        }
    }

    /**
     * Same pattern as DatePickerFromFragment, for toDate and the dateTo button.
     */
    class DatePickerToFragment : DialogFragment(), DatePickerDialog.OnDateSetListener {
        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            val year = toDate.get(Calendar.YEAR)
            val month = toDate.get(Calendar.MONTH)
            val day = toDate.get(Calendar.DAY_OF_MONTH)
            return DatePickerDialog(requireActivity(), this, year, month, day)
        }

        override fun onDateSet(
            view: DatePicker,
            year: Int,
            month: Int,
            day: Int
        ) {
            // Looks the button up through the hosting activity by id, since this nested class
            // holds no reference to the activity's fields.
            val btnDateTo = requireActivity().findViewById<Button>(R.id.dateTo)
            val c = Calendar.getInstance()
            c.set(Calendar.YEAR, year)
            c.set(Calendar.MONTH, month)
            c.set(Calendar.DAY_OF_MONTH, day)
            val sdf = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())
            btnDateTo.text = sdf.format(c.time)
            toDate.time = c.time
        }
    }

    /**
     * Same pattern again, for dryDate and the dryDate button.
     */
    class DatePickerDryFragment() : DialogFragment(),
        DatePickerDialog.OnDateSetListener {
        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            val year = dryDate.get(Calendar.YEAR)
            val month = dryDate.get(Calendar.MONTH)
            val day = dryDate.get(Calendar.DAY_OF_MONTH)
            return DatePickerDialog(requireActivity(), this, year, month, day)
        }

        override fun onDateSet(
            view: DatePicker,
            year: Int,
            month: Int,
            day: Int
        ) {
            val btnDateDry = requireActivity().findViewById<Button>(R.id.dryDate)
            val c = Calendar.getInstance()
            c.set(Calendar.YEAR, year)
            c.set(Calendar.MONTH, month)
            c.set(Calendar.DAY_OF_MONTH, day)
            val sdf = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())
            btnDateDry.text = sdf.format(c.time)
            // list sends the button text, so this keeps the next dialog's opening date in step
            // with what the report receives.
            dryDate.time = c.time
        }
    }
}
