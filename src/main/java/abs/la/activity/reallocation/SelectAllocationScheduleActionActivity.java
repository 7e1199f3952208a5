package abs.la.activity.reallocation;

import abs.la.LaLog;
import abs.la.LinenAssistantApp;
import abs.la.R;
import abs.la.activity.adapters.CountSchedulesAdapter;
import abs.la.dao.ConsumptionPoint;
import abs.la.dao.Customer;
import abs.la.dao.ReplenishmentSchedule;
import abs.la.dao.WebUser;
import abs.la.db.DatabaseHelper;
import abs.la.dialogs.ScheduleDaySelectionDialog;
import abs.la.util.CustomToast;
import abs.la.util.ToolbarUtil;
import abs.la.util.Utils;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * This activity represents the actions performed when the allocation process starts from the scheduled days.
 * A date is currently selected (the first day with allocation schedules or a date picked from the calendar).
 * The activity shows the allocation schedules for that day; selecting one opens its departments.
 */
public class SelectAllocationScheduleActionActivity extends AppCompatActivity {

    private static final String TAG = SelectAllocationScheduleActionActivity.class.getCanonicalName();

	/** The TextView on which the formatted date is set. */
	private TextView txtDate;
	
	/** The TextView on which the selected day is displayed. */
	private TextView txtDay;

	/** The ImageView (the calendar icon) used for opening the calendar date picker for schedule day selection. */
	private ImageView imgCalendar;

	/**
	 * Formatters are created once per instance and used only on the UI thread; "E" gives the short
	 * weekday name and "dd MMM" gives a date such as "07 Mar".
	 */
	private SimpleDateFormat formatterDay;
	
	private SimpleDateFormat formatterDate;
	
	/** The list which contains all the schedules for the selected day. */
	private List<ReplenishmentSchedule> replenishmentSchedules;
	
	/** The ListView used on this activity for showing available replenishment schedules for the selected day. */
	private ListView listAllocationSchedules;

	private CountSchedulesAdapter replSchedAdapter;
	
	/** The currently selected date (depending on the action from this activity, it can be the current date or a selected one) */ 
	private Date currentSelectedDate;

	public SelectAllocationScheduleActionActivity() {
		formatterDay = new SimpleDateFormat("E");
		formatterDate = new SimpleDateFormat("dd MMM");
	}
	
	/** 
	 * The activity is created. Do the component initialization
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		try
		{
			super.onCreate(savedInstanceState);

			setContentView(R.layout.activity_select_allocation_schedule);

			initializeComponents();

			registerEvents();

			// May be null when no day in the last seven has schedules; refreshCalendar then
			// throws, and the catch below only logs it.
			currentSelectedDate = getFirstNonEmptyDate();

			refreshCalendar();

			refreshData();

		} catch (Exception ex)
		{
			LaLog.e(TAG,"Failed to start SelectAllocationScheduleActionActivity",ex);
		}
		finally {
			LaLog.d(TAG,"Started SelectAllocationScheduleActionActivity",null);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	private void initializeComponents()
	{
		ToolbarUtil.initToolbar(this);

		txtDay = (TextView) findViewById(R.id.txtDay);
		
		txtDate = (TextView) findViewById(R.id.txtDate);
		
		imgCalendar = (ImageView) findViewById(R.id.calendarIcon);
		
		listAllocationSchedules = (ListView) findViewById(R.id.listAllocateSchedules);
	}
	
	private void refreshCalendar()
	{
		txtDay.setText(formatterDay.format(currentSelectedDate));
		
		txtDate.setText(formatterDate.format(currentSelectedDate));
	}

	private void registerEvents()
	{
		txtDate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				actionClickOnCalendar();
			}
		});
		
		txtDay.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				actionClickOnCalendar();
			}
		});
		
		imgCalendar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				actionClickOnCalendar();
			}
		});

		listAllocationSchedules.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				actionClickOnListItem(position);
			}
		});
	}

	private void refreshData()
	{
		try
		{
			replenishmentSchedules = DatabaseHelper.getInstance().getReplenishmentScheduleDbManager()
					.getAllocationSchedulesForDay(Utils.getDayOfWeek(currentSelectedDate),
							LinenAssistantApp.getLastCustomer());

			// An empty result is replaced by a single placeholder row marked not real, so the list
			// shows a message instead of nothing; clicks on it are ignored.
			if (replenishmentSchedules.size() == 0)
			{
				ReplenishmentSchedule replSched = new ReplenishmentSchedule();
				replSched.setNotRealReplenishment(true);
				replSched.setDescription(getResources().getString(R.string.titleNoStockCountRequired));
				replenishmentSchedules.add(replSched);
			}
		}
		catch (Exception e)
		{
			// On failure the list becomes empty, with no placeholder row.
			LaLog.e("SelectAllocationScheduleActionActivity", e.getMessage(), e);
			replenishmentSchedules = new ArrayList<>();
		}

		// A new adapter is built on every refresh, so refreshes after a date change also replace
		// the list contents.
		replSchedAdapter = new CountSchedulesAdapter(getApplicationContext(), this, replenishmentSchedules);
		
		listAllocationSchedules = (ListView) findViewById(R.id.listAllocateSchedules);

		listAllocationSchedules.setAdapter(replSchedAdapter);
		replSchedAdapter.setReplenishmentScheduleList(replenishmentSchedules);

		this.runOnUiThread(new Runnable()
		{
			public void run()
			{
				replSchedAdapter.notifyDataSetChanged();
			}
		});
	}
	
	/**
	 * The method used when clicking a list item.
	 * 
	 * @param position The position of the list item
	 * 
	 */
	private void actionClickOnListItem(int position)
	{
		ReplenishmentSchedule currentSchedule = replSchedAdapter.getItem(position);		

		// Placeholder rows added by refreshData are skipped, so tapping the "no count required"
		// row does nothing.
		if (!currentSchedule.isNotRealReplenishment())
		{
			WebUser loguser = LinenAssistantApp.getLastLoggedInWebUser();
			Customer customer = LinenAssistantApp.getLastCustomer();

			List<ConsumptionPoint> consumptionPoints = null;
			try {
				// When the user has departments assigned, only those consumption points are
				// offered; with none assigned, every point of the schedule is offered.
				if (DatabaseHelper.getInstance().getWebUserDepartmentDbManager()
						.countWebUserDepartments(loguser, customer) > 0) { //if the user has assigned departments to him only select those departments shown in the list
					consumptionPoints = DatabaseHelper.getInstance().getConsumptionPointDbManager()
							.getConsumptionPointsForCustomerAllocationScheduleWithRestrictions(
									currentSchedule, customer, loguser);
				} else {
					consumptionPoints = DatabaseHelper.getInstance().getConsumptionPointDbManager()
							.getConsumptionPointsForCustomerAllocationScheduleNoRestrictions(currentSchedule);
				}
			} catch (SQLException e) {
				LaLog.e("SelectDestinationDepartmentForAllocationActivity", e.getMessage(), e);
				// A query failure is treated like an empty result and ends in the toast below.
				consumptionPoints = new ArrayList<ConsumptionPoint>();
			}

			if (consumptionPoints != null && !consumptionPoints.isEmpty())
			{
				Intent intent = new Intent(SelectAllocationScheduleActionActivity.this, SelectDestinationDepartmentForAllocationActivity.class);

				//Sets the date at which the allocation is done
				currentSchedule.setSelectedDayForReplenishment(Utils.getDayOfWeek(currentSelectedDate));
				// Weekday and date are stored on the schedule before it is sent, so the next
				// screen knows which day the allocation is for.
				currentSchedule.setSelectedDate(currentSelectedDate);

				intent.putExtra("replenishmentSchedule", currentSchedule);

				startActivity(intent);

				finish();

				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
			} else {
				CustomToast.showLong(SelectAllocationScheduleActionActivity.this, getResources().getString(R.string.msgNoConsumptionPointsForSchedule));
			}
		}
	}

	private void actionClickOnCalendar()
	{
		// The dialog is expected to report the chosen day back through setCurrentSelectedDate.
		ScheduleDaySelectionDialog dialog = new ScheduleDaySelectionDialog();
		
		dialog.show(getSupportFragmentManager(), "");
	}
	
	/**
	 * Public so the day selection dialog can change the date; it updates the header and reloads
	 * the list.
	 */
	public void setCurrentSelectedDate(Date selectedDate)
	{
		currentSelectedDate = selectedDate;
		
		refreshCalendar();
		
		refreshData();
	}

	/**
	 * Looks for the first day with allocation schedules, starting with today and going back day by day,
	 * checking at most seven days.
	 *  
	 * @return The first date with allocation schedules, or null if none was found
	 */
	private final Date getFirstNonEmptyDate()
	{
		Date date = null;

		// Starts at the current moment and steps back one day at a time, so seven tries reach back
		// to six days ago, e.g. today through the same weekday last week minus one day.
		long time = System.currentTimeMillis();

		for (int i = 0 ; i < 7 ; ++i)
		{
			try {

				if (!DatabaseHelper.getInstance().getReplenishmentScheduleDbManager()
						.getAllocationSchedulesForDay(Utils.getDayOfWeek(new Date(time)),
								LinenAssistantApp.getLastCustomer()).isEmpty()) {
					date = new Date(time);
					break;
				}

				// On a query error this step is skipped, so the same day is retried and that try
				// counts toward the seven.
				time -= DateUtils.DAY_IN_MILLIS;
			} catch (SQLException e) {
				LaLog.e(TAG, e.getMessage(), e);
			}
		}

		return date;
	}

	@Override
	public void onBackPressed() {
		// After the base call, this screen explicitly starts the action selection screen, because
		// that screen finished itself when it opened this one.
		super.onBackPressed();

		Intent intent = new Intent(this, SelectAllocationActionActivity.class);

		startActivity(intent);

		finish();

		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
	}
}
