/*
 * Lists today and the six days before it, and gives the chosen day, set to its midnight timestamp,
 * to the host SelectDestinationDepartmentAllocationNoScheduleActivity. initComponents builds the
 * list of days and hands it to a DaysAdapter, and the item listener maps the clicked position back
 * into that same list. The host must be that activity class, or the cast on click fails.
 */
package abs.la.dialogs;

import abs.la.R;
import abs.la.activity.adapters.DaysAdapter;
import abs.la.activity.reallocation.SelectDestinationDepartmentAllocationNoScheduleActivity;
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

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ScheduleDayNoReplenishmentSelectionDialog extends DialogFragment {

    private static final String TAG = "ScheduleDayNoReplenishmentSelectionDialog";

    private List<Date> days;
    private ListView dayList;

    private Activity activity;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Used for the adapter's contexts and for the cast when an item is clicked.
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

        // today and the six days before it
        long ts = System.currentTimeMillis();
        for(int i=0; i < 7; i++) {
            Date date = new Date(ts);
            days.add(date);
            // 86400000 ms is 24 hours, so each step goes back one day at the same clock time.
            // Opened at 15:30, the list holds today 15:30, yesterday 15:30, and so on, newest
            // first.
            ts -= 86400000L;
        }

        DaysAdapter adapter = new DaysAdapter(activity.getApplicationContext(), activity, days);
        dayList.setAdapter(adapter);
        // runOnUiThread runs the refresh at once when called on the main thread and posts it
        // otherwise.
        activity.runOnUiThread(adapter::notifyDataSetChanged);
    }

    private void initListeners() {
        dayList.setOnItemClickListener((parent, view, position, id) -> {
            // The position indexes days directly, because the adapter was given this same list in
            // the same order.
            Date chosenDay = days.get(position);
            ((SelectDestinationDepartmentAllocationNoScheduleActivity)activity).setCurrentSelectedDate(
                    Utils.getDateAtMidnightTimestamp(chosenDay.getTime()));
            dismiss();
        });
    }
}
