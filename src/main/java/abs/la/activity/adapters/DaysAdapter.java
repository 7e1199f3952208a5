/*
 * Lists dates as rows and filters them by typed text. The constructor sets the given list as both
 * the filter source and the shown list, getView formats each shown date with getDayMonthAndYear,
 * and the filter rebuilds the shown list. Inside a SelectAllocationScheduleActionActivity, the row
 * for today gets a selected background.
 */
package abs.la.activity.adapters;

import abs.la.R;
import abs.la.activity.reallocation.SelectAllocationScheduleActionActivity;
import abs.la.util.Utils;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DaysAdapter  extends BaseAdapter implements Filterable {

	private Context context;
	/**
	 * Held per instance; the no-argument constructor leaves the inflater and context
	 * null, so getView and filtering fail on such an instance.
	 */
	protected List<Date> temporarylist;
	private List<Date> dayList;
	private LayoutInflater inflater;
	/**
	 * Kept only for the activity type check in getView.
	 */
	private Activity activity;
	private ViewHolder holder;
		
	public DaysAdapter (Context _context, Activity _currentAct, List<Date> dayList) {
		context = _context;
		this.dayList = dayList;
		this.activity = _currentAct;
		temporarylist = dayList;
		inflater = (LayoutInflater) _currentAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public DaysAdapter() {
	}

	@Override
	public int getCount() {
		return temporarylist != null ? temporarylist.size() : 0;
	}

	@Override
	public Date getItem(int position) {
		return temporarylist.size() > position ? temporarylist.get(position) : null;
	}

	/**
	 * Ids are positions shifted by one, so position 0 gets id 1; they follow the shown list, not
	 * the dates.
	 */
	@Override
	public long getItemId(int position) {
		return position + 1;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
        	view = inflater.inflate(R.layout.list_days, null);
        	holder = new ViewHolder();        	        			
			holder.txtDay = (TextView) view.findViewById(R.id.dayText);  
			view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
	
		final Date date = temporarylist.get(position);		
		if (date == null) return view;
		// Today is found by comparing the formatted day strings of the row date and the current
		// date, so the time of day is ignored.
		if (activity instanceof SelectAllocationScheduleActionActivity && Utils.getDayMonthAndYear(date).equals(Utils.getDayMonthAndYear(new Date()))) {
			view.setBackgroundColor(ContextCompat.getColor(context, R.color.buttonBackColorSelected));
		} else {
			// The default background is set again in this branch so that a recycled row that
			// showed today does not keep the highlight.
			view.setBackgroundColor(ContextCompat.getColor(context, R.color.contentBackColor));
		}
		holder.txtDay.setText(Utils.getDayMonthAndYear(date));
        return view;		
	}
	
	@Override
	public boolean isEnabled(int position) {
		return true;
	}

	@Override
	public Filter getFilter() {
		return new Filter() {

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				temporarylist = (List<Date>) results.values; 
				DaysAdapter.this.notifyDataSetChanged();
			}

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();
				List<Date> filterList = new ArrayList<Date>();
				// Null or empty text publishes the source list itself.
				if (constraint == null || constraint.length() == 0) {
					results.values = dayList;
	                results.count = dayList.size();					
				} else {
					for (int i = 0; i < dayList.size(); i++) {
						Date date = dayList.get(i);
						// Matching uses formatDateUsingDeviceSettings, not the getDayMonthAndYear
						// text shown in the row, so a query is tested against the device-format
						// string as a case-insensitive substring.
						if (Utils.formatDateUsingDeviceSettings(context, date, false).toLowerCase().contains(constraint.toString().toLowerCase())) {
							filterList.add(date);
						}
					}				
					results.values = filterList;
	                results.count = filterList.size();					
				}
				return results;
			}
			
		};
	}

	static class ViewHolder {
		TextView txtDay;
	}
}
