/*
 * Shows a dialog with a date picker and a 24-hour time picker, both set from a Calendar, and
 * reports the chosen moment to a listener when the confirm text is tapped. The constructor copies
 * the calendar's fields, then builds and shows the dialog straight away. The picker callbacks keep
 * those five fields current, and the confirm click builds a new Calendar from them. The listener
 * is read only at click time, so setListener may be called after construction. Tapping confirm
 * does not close the dialog; callers do that through dismiss().
 */
package net.evretro.hsjpro.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;

import java.util.Calendar;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.utils.DensityUtils;

/**
 * 日期时间选择对话框
 */
public class DateTimePickerDialog implements DatePicker.OnDateChangedListener, TimePicker.OnTimeChangedListener {
    private Context context;
    private DatePicker datePicker;
    private TimePicker timePicker;
    /**
     * These fields hold the current selection. Month is zero-based in both Calendar and
     * DatePicker, and hourOfDay runs 0 to 23, so the values pass between them unchanged.
     */
    private int year;
    private int month;
    private int dayOfMonth;
    private int hourOfDay;
    private int minute;

    private OnDateTimeSetListener listener;
    AlertDialog dialog;
    public DateTimePickerDialog(Context context, Calendar calendar) {
        this.context = context;
        this.year = calendar.get(Calendar.YEAR);
        this.month = calendar.get(Calendar.MONTH);
        this.dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        this.hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
        this.minute = calendar.get(Calendar.MINUTE);

        // The dialog is built and shown here, so constructing this object is enough to display it.
        initDialog();
    }

    private void initDialog() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_date_time_picker, null);
        datePicker = (DatePicker) contentView.findViewById(R.id.datepicker);
        timePicker = (TimePicker) contentView.findViewById(R.id.timepicker);
        // init sets the starting date and also registers this object as the change listener, so
        // date edits update the fields.
        datePicker.init(year, month, dayOfMonth, this);
        timePicker.setCurrentHour(hourOfDay);
        timePicker.setCurrentMinute(minute);
        // The hour was read from HOUR_OF_DAY, so the 24-hour view shows it without any AM/PM
        // conversion.
        timePicker.setIs24HourView(true);
        timePicker.setOnTimeChangedListener(this);
        TextView tv_ok=(TextView) contentView.findViewById(R.id.tv_sure);
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener set, the tap does nothing.
                if (listener != null) {
                    Calendar calendar = Calendar.getInstance();
                    // Seconds are fixed at 0, and the stored month is passed through as is, so a
                    // month of 0 gives January.
                    calendar.set(year, month, dayOfMonth, hourOfDay, minute, 0);
                    calendar.get(Calendar.DAY_OF_WEEK);
                    listener.onDateTimeSet(calendar);
                }
            }
        });
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(contentView);
        dialog = builder.create();
        dialog.show();
        // The window attributes are changed after show(): the width becomes 300 dp converted to
        // pixels and the height wraps the content.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = DensityUtils.dpToPx(300.0F);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);

    }
    public void setListener(OnDateTimeSetListener listener) {
        this.listener = listener;
    }
    public void dismiss(){
        // This guard makes dismiss() a no-op when no dialog has been stored.
        if (dialog != null){
            dialog.dismiss();
        }
    }

    @Override
    public void onDateChanged(DatePicker datePicker, int year, int month, int dayOfMonth) {
        this.datePicker = datePicker;
        this.year = year;
        this.month = month;
        this.dayOfMonth = dayOfMonth;
    }

    @Override
    public void onTimeChanged(TimePicker timePicker, int hourOfDay, int minute) {
        this.timePicker = timePicker;
        this.hourOfDay = hourOfDay;
        this.minute = minute;
    }

    public interface OnDateTimeSetListener {
        void onDateTimeSet(Calendar calendar);
    }
}
