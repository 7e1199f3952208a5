/*
 * Backs a list of replenishment schedules with a filterable row adapter. The constructor stores
 * the full list as both the filter source and the shown list. getView binds rows from the shown
 * list, and the filter returned by getFilter rebuilds the shown list from the source. Deadline
 * columns are filled only when the context is a SelectCountScheduleActivity, whose selected date
 * decides whether a passed deadline turns red. The holder field is shared state that every getView
 * call rewrites.
 */
package abs.la.activity.adapters;

import abs.la.R;
import abs.la.activity.stockcount.SelectCountScheduleActivity;
import abs.la.dao.ReplenishmentSchedule;
import abs.la.util.Utils;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class CountSchedulesAdapter  extends BaseAdapter implements Filterable {

	private Context context;
	/**
	 * The list this adapter currently displays; each instance keeps its own.
	 */
	protected List<ReplenishmentSchedule> temporarylist;
	/**
	 * Source list the filter reads; setReplenishmentScheduleList replaces it without touching
	 * temporarylist, so the shown rows change only after the next filtering.
	 */
	private List<ReplenishmentSchedule> replenishmentScheduleList;
	private LayoutInflater inflater;
	/**
	 * Not per row: each getView call overwrites it with the holder of the row being bound.
	 */
	private ViewHolder holder;
		
	public CountSchedulesAdapter (Context _context, Activity _currentAct, List<ReplenishmentSchedule> replenishmentScheduleList) {
		context = _context;
		this.replenishmentScheduleList = replenishmentScheduleList;
		temporarylist = replenishmentScheduleList;
		inflater = (LayoutInflater) _currentAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		return temporarylist != null ? temporarylist.size() : 0;
	}

	/**
	 * Returns null rather than throwing when position is at or past the end of the shown list.
	 */
	@Override
	public ReplenishmentSchedule getItem(int position) {
		return temporarylist.size() > position ? temporarylist.get(position) : null;
	}

	/**
	 * Uses the schedule's own id, falling back to 0 when getItem finds no item.
	 */
	@Override
	public long getItemId(int position) {
		ReplenishmentSchedule listPos = getItem(position);
		return listPos != null ? listPos.getReplenishmentScheduleId() : 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
        	view = inflater.inflate(R.layout.list_count_schedules, null);
        	holder = new ViewHolder();        	        			
			holder.replenishmentScheduleDescription = (TextView) view.findViewById(R.id.departmentScheduleName);  
			holder.txtDeadlineh = (TextView) view.findViewById(R.id.txtDeadlineh);
			holder.txtDeadline = (TextView) view.findViewById(R.id.txtDeadline);
			holder.imgNext = (ImageView) view.findViewById(R.id.imgNext);
			view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
	
		final ReplenishmentSchedule replenishmentSchedule = temporarylist.get(position);		
		if (replenishmentSchedule == null) return view;
		holder.replenishmentScheduleDescription.setText(replenishmentSchedule.getDescription());

		if (context instanceof SelectCountScheduleActivity) {
			// A deadline of 0 or less means none: the header is hidden with INVISIBLE, which keeps
			// its space, and the deadline text is blanked below.
			if (replenishmentSchedule.getOrderDeadline() > 0) {
				holder.txtDeadlineh.setVisibility(View.VISIBLE);
			} else {
				holder.txtDeadlineh.setVisibility(View.INVISIBLE);
			}

			holder.txtDeadline.setText(replenishmentSchedule.getOrderDeadline() > 0 ? String.valueOf(Utils.formatTimeHoursMinutes(Utils.fromLongToTimestamp(replenishmentSchedule.getOrderDeadline()))) : "");

			// Red only when both hold: the activity's selected date compares equal to today's
			// date, and the deadline time is lower than the current time per isTimeLowerThanTime.
			// Otherwise the normal line color is set back, which a recycled row needs.
			if (Utils.compareSQLDates(((SelectCountScheduleActivity) context).getCurrentSelectedDate(), Utils.fromTimestampToDate(Utils.getTs())) == 0 && Utils.isTimeLowerThanTime(Utils.fromLongToTimestamp(replenishmentSchedule.getOrderDeadline()), Utils.getTs())) {
				holder.txtDeadline.setTextColor(context.getResources().getColor(R.color.textColorRed));
			} else {
				holder.txtDeadline.setTextColor(context.getResources().getColor(R.color.listTextLine2Color));
			}
		}

		// Rows for schedules flagged isNotRealReplenishment lose the arrow image and its space.
		if (replenishmentSchedule.isNotRealReplenishment()) {
			holder.imgNext.setVisibility(View.GONE);
		} else {
			holder.imgNext.setVisibility(View.VISIBLE);
		}
		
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
				// Replaces this adapter's shown list with the filtered result.
				temporarylist = (List<ReplenishmentSchedule>) results.values; 
				CountSchedulesAdapter.this.notifyDataSetChanged();
			}

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();
				List<ReplenishmentSchedule> filterList = new ArrayList<ReplenishmentSchedule>();
				// An empty or null query publishes the source list object itself, not a copy.
				if (constraint == null || constraint.length() == 0) {
					results.values = replenishmentScheduleList;
	                results.count = replenishmentScheduleList.size();					
				} else {
					for (int i = 0; i < replenishmentScheduleList.size(); i++) {
						ReplenishmentSchedule replenishmentSchedule = replenishmentScheduleList.get(i);
						// Case-insensitive substring match on the description only; for example,
						// the query "dai" matches "Daily bread".
						if (replenishmentSchedule.getDescription().toLowerCase().contains(constraint.toString().toLowerCase())) {
							filterList.add(replenishmentSchedule);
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
		TextView replenishmentScheduleDescription;				
		TextView txtDeadline;
		TextView txtDeadlineh;
		ImageView imgNext;
	}
	
	public List<ReplenishmentSchedule> getReplenishmentScheduleList() {
		return replenishmentScheduleList;
	}

	public void setReplenishmentScheduleList(List<ReplenishmentSchedule> replenishmentScheduleList) {
		this.replenishmentScheduleList = replenishmentScheduleList;
	}

}
