/*
 * Offers only the days that have at least one allocation schedule for the last customer, and
 * passes the chosen Date to the host SelectAllocationScheduleActionActivity. The
 * ALLOCATEFUTUREDATES system setting decides the window of candidate days. For each candidate the
 * code queries the replenishment schedule manager by weekday and keeps the day if the result is
 * not empty, so the list can end up empty. A database error is logged and the loop goes on to the
 * next iteration.
 */
package abs.la.dialogs;

import abs.la.LaLog;
import abs.la.LinenAssistantApp;
import abs.la.R;
import abs.la.activity.adapters.DaysAdapter;
import abs.la.activity.reallocation.SelectAllocationScheduleActionActivity;
import abs.la.db.DatabaseHelper;
import abs.la.util.Utils;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ScheduleDaySelectionDialog extends DialogFragment {

    private static final String TAG = "DaySelectionDialog";

    private List<Date> days;
    private ListView dayList;

    private Activity activity;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        activity = getActivity();
        View view = requireActivity().getLayoutInflater().inflate(R.layout.dialog_day_selection, null);
        initComponents(view);
        initListeners();
        AlertDialog dialog = new MaterialAlertDialogBuilder(requireContext()).setView(view).create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    private void initComponents(View view) {
        dayList = view.findViewById(R.id.dayList);
        days = new ArrayList<>();
        boolean futureAllocation = LinenAssistantApp.getBooleanSystemSettingValue("ALLOCATEFUTUREDATES");
        // with future allocation the list starts a week ahead and covers two weeks
        long ts = System.currentTimeMillis() + (futureAllocation ? 604800000 : 0);
        for(int i=0; i < (futureAllocation?14:7); i++) {
            Date date = new Date(ts);
            try {
                // The lookup uses only the weekday, so today and today+7 are either both kept or
                // both dropped.
                if(!DatabaseHelper.getInstance().getReplenishmentScheduleDbManager().
                        getAllocationSchedulesForDay(Utils.getDayOfWeek(date), LinenAssistantApp.getLastCustomer())
                        .isEmpty()) {
                    days.add(date);
                }
                ts -= 86400000L;
            } catch (SQLException e) {
                // The error is only logged; the user is not told about it.
                LaLog.e(TAG, e.getMessage(), e);
            }
        }

        DaysAdapter adapter = new DaysAdapter(activity.getApplicationContext(), activity, days);
        dayList.setAdapter(adapter);
        activity.runOnUiThread(adapter::notifyDataSetChanged);
    }

    private void initListeners() {
        dayList.setOnItemClickListener((parent, view, position, id) -> {
            Date chosenDay = days.get(position);
            ((SelectAllocationScheduleActionActivity)activity).setCurrentSelectedDate(chosenDay);
            dismiss();
        });
    }
}
