/*
 * Non-cancelable dialog that offers today, plus each of the next six days that has at least one
 * replenishment schedule for the last customer, and passes the tapped date to
 * SelectCountScheduleActivity. The day list is built once in onCreateDialog before listeners are
 * attached. The click listener indexes that same list by position, so the list and the adapter
 * must stay in step. The fragment dismisses itself only after a tap while that activity is the
 * host. onCancel asks the host to reactivate its change button.
 */
package abs.la.dialogs;

import abs.la.LaLog;
import abs.la.LinenAssistantApp;
import abs.la.R;
import abs.la.activity.adapters.DaysAdapter;
import abs.la.activity.stockcount.SelectCountScheduleActivity;
import abs.la.dao.ReplenishmentSchedule;
import abs.la.db.DatabaseHelper;
import abs.la.util.Utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DaySelectionDialog extends DialogFragment {
    private static final String TAG = "DaySelectionDialog";
    private Activity activity;
    private ListView dayList;
    /**
     * Dates shown in the list, in display order: today first, then the days that have schedules.
     */
    private List<Date> days;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        activity = getActivity();
        View view = requireActivity().getLayoutInflater().inflate(R.layout.dialog_day_selection, null);
        initComponents(view);
        initListeners();

        AlertDialog alertDialog = new MaterialAlertDialogBuilder(requireContext()).setView(view).create();
        alertDialog.setCancelable(false);
        return alertDialog;
    }

    private void initComponents(View view) {
        dayList = view.findViewById(R.id.dayList);
        days = new ArrayList<>();
        long timeStamp = System.currentTimeMillis();
        // Today is always listed, whether or not it has a schedule; only the later days are
        // filtered.
        days.add(new Date(timeStamp));

        for (int i = 0; i < 6; i++) {
            // 86400000 ms is one day, so the loop checks offsets 1 through 6 from now by weekday.
            // For example, if today is Monday, Tuesday through Sunday are checked. A query failure
            // is logged and drops only that day.
            timeStamp += 86400000;
            List<ReplenishmentSchedule> replenishmentSchedules;
            try {
                replenishmentSchedules = DatabaseHelper.getInstance().getReplenishmentScheduleDbManager().
                        getReplenishmentSchedulesForDay(Utils.getDayOfWeek(new Date(timeStamp)), LinenAssistantApp
                                .getLastCustomer());
                if (!replenishmentSchedules.isEmpty()) {
                    days.add(new Date(timeStamp));
                }
            } catch (SQLException e) {
                LaLog.e(TAG, e.getMessage(), e);
            }
        }

        final DaysAdapter daysAdapter = new DaysAdapter(activity.getApplicationContext(), activity, days);

        dayList.setAdapter(daysAdapter);
        activity.runOnUiThread(() -> daysAdapter.notifyDataSetChanged());
    }

    private void initListeners() {
        dayList.setOnItemClickListener((parent, view, position, id) -> {
            // position indexes the same days list that was handed to the adapter.
            final Date date = days.get(position);

            if (activity instanceof SelectCountScheduleActivity) {
                ((SelectCountScheduleActivity) activity).setCurrentSelectedDate(date);
                dismiss();
            }
        });
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        if (activity instanceof SelectCountScheduleActivity) {
            ((SelectCountScheduleActivity) activity).activateChangeButton();
        }
    }
}
