/*
 * Shows a DatePickerDialog and writes the picked day into the given TextInputEditText as
 * yyyy-MM-dd. The picker opens on an explicit date when one was passed; otherwise it opens on
 * today moved back inc_year years. min_year and max_year, when above 0, limit the selectable range
 * to dates that many years before today. Constructors and setMin/setMax only store fields, which
 * onCreateDialog reads when the dialog is built.
 */
package apps.android.ctk.utils;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.textfield.TextInputEditText;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class SelectDateFragment extends DialogFragment
        implements DatePickerDialog.OnDateSetListener {
    private TextInputEditText edit;
    int inc_year;
    int year;
    int month;
    int day;
    int min_year;
    int  max_year;
    /**
     * Locale.US keeps the output in ASCII digits and a fixed yyyy-MM-dd shape whatever the device
     * locale.
     */
    SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    public SelectDateFragment(TextInputEditText edit, int inc_year) {
        super();
        this.edit = edit;
        this.inc_year = inc_year;
    }

    /**
     * Leaves edit null and every number 0, so the picker opens on today with no limits and a
     * picked date is not written anywhere.
     */
    public SelectDateFragment() {
        super();
    }

    public SelectDateFragment(TextInputEditText edit, int year, int month, int day) {
        super();
        this.edit = edit;
        this.year = year;
        // Calendar months are zero-based
        this.month = month-1;
        this.day = day;
    }

    /**
     * Limits are stored only when dry is true; with false, min_year and max_year stay 0 and no
     * bound applies unless setMin or setMax is called later.
     */
    public SelectDateFragment(TextInputEditText edit, int inc_year, int min_year, int max_year, boolean dry) {
        super();
        this.edit = edit;
        this.inc_year = inc_year;
        if (dry) {
            this.min_year = min_year;
            this.max_year = max_year;
        }
    }

    public void setMin(int min) {
        this.min_year = min;
    }

    public void setMax(int max) {
        this.max_year = max;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the current date as the default date in the picker
        final Calendar c = Calendar.getInstance();
        // An inc_year of 18 opens the picker 18 years before today, on today's month and day; 0
        // opens it on today.
        int currentYear = c.get(Calendar.YEAR)-this.inc_year;
        int currentMonth = c.get(Calendar.MONTH);
        int currentDay = c.get(Calendar.DAY_OF_MONTH);

        int setYear = this.year > 0 ? this.year : currentYear;
        // a given date may be in January (month 0), so the year tells whether a date was set
        int setMonth = this.year > 0 ? this.month : currentMonth;
        // The day is checked apart from the year, so a preset day is used as given and 0 falls
        // back to today's day.
        int setDay = this.day > 0 ? this.day : currentDay;


        // Create a new instance of DatePickerDialog and return it
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), DatePickerDialog.THEME_HOLO_LIGHT, this, setYear, setMonth, setDay);
        // min_year becomes the latest selectable date: 18 sets the max date to today's month and
        // day 18 years ago. The year is read again from c, so inc_year does not shift the limit.
        if (min_year>0) {
            Calendar limitCal = Calendar.getInstance();
            currentYear = c.get(Calendar.YEAR);
            limitCal.set(currentYear-min_year,c.get(Calendar.MONTH),c.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.getDatePicker().setMaxDate(limitCal.getTimeInMillis());
            Log.v("EditorUtil","MIN YEAR SETTINGS:" + dateFormatter.format(limitCal.getTime()));
        }
        // max_year becomes the earliest selectable date in the same way: 99 allows nothing before
        // the same day 99 years ago.
        if (max_year>0) {
            Calendar limitCal = Calendar.getInstance();
            currentYear = c.get(Calendar.YEAR);
            limitCal.set(currentYear-max_year,c.get(Calendar.MONTH),c.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.getDatePicker().setMinDate(limitCal.getTimeInMillis());
            Log.v("EditorUtil","MAX YEAR SETTINGS:" + dateFormatter.format(limitCal.getTime()));
        }

        return datePickerDialog;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // Do something with the date chosen by the user
        Calendar newDate = Calendar.getInstance();
        // The picker's month is already zero-based, as Calendar expects, so month 0 and day 5
        // format as -01-05.
        newDate.set(year, month, dayOfMonth);
        // edit is null after the no-arg constructor, and then the choice is dropped instead of
        // throwing.
        if (this.edit != null) {
            this.edit.setText(dateFormatter.format(newDate.getTime()));
        }
    }
}
