/*
 * Lists consumption points with their department and a progress status label, filtered by typed
 * text. The constructor sets one list as both the filter source and the shown list. getView binds
 * from the shown list, and the filter's publishResults replaces it. The status column comes from
 * getProgressStatus codes 0 to 5, each mapped to its own string and color, and can be hidden for
 * the whole adapter through showStatus.
 */
package abs.la.activity.adapters;

import abs.la.R;
import abs.la.dao.ConsumptionPoint;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class DepartmentsAdapter extends BaseAdapter implements Filterable {

	private Context context;
	/**
	 * Rows this instance shows; set by its constructor or its latest filter result.
	 */
	protected List<ConsumptionPoint> temporarylist;
	private List<ConsumptionPoint> consumptionPointsList;
	private LayoutInflater inflater;
	/**
	 * Fixed at construction; the three-argument constructor sets it to true.
	 */
	private boolean showStatus;
		
	public DepartmentsAdapter(Context _context, Activity _currentAct, List<ConsumptionPoint> consumptionPointsList) {
		this(_context,_currentAct, consumptionPointsList, true);
	}

	public DepartmentsAdapter (Context _context, Activity _currentAct, List<ConsumptionPoint> consumptionPointsList, boolean showStatus) {
		context = _context;
		this.consumptionPointsList = consumptionPointsList;
		temporarylist = consumptionPointsList;
		inflater = (LayoutInflater) _currentAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.showStatus = showStatus;
	}
	
	@Override
	public int getCount() {
		return temporarylist != null ? temporarylist.size() : 0;
	}

	/**
	 * Returns null when position is at or past the end of the shown list.
	 */
	@Override
	public ConsumptionPoint getItem(int position) {
		return temporarylist.size() > position ? temporarylist.get(position) : null;
	}

	/**
	 * Id is the consumption point id, or 0 when getItem finds nothing.
	 */
	@Override
	public long getItemId(int position) {
		ConsumptionPoint listPos = getItem(position);
		return listPos != null ? listPos.getConsumptionPointId() : 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// A local variable, read from the row tag on reuse, so no holder state is kept between
		// calls.
		ViewHolder holder;

		if (view == null) {
        	view = inflater.inflate(R.layout.list_departments, null);
        	holder = new ViewHolder();        	        			
			holder.departmentName = (TextView) view.findViewById(R.id.departmentName);  
			holder.consumptionPointName = (TextView) view.findViewById(R.id.consumptionPointName);
			holder.consumptionPointStatus = (TextView) view.findViewById(R.id.txtConsumptionPointStatus);  			
			view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
	
		final ConsumptionPoint cp = temporarylist.get(position);		
		if (cp == null) return view;
		
		holder.consumptionPointName.setText(cp.getConsPointName());
		holder.departmentName.setText(cp.getDepartmentName());

		// Codes map as follows: 0 To Do in red, 1 In Progress in blue, 2 Done in green, 3
		// Confirmed in black, 4 counted by another user in dark blue, 5 Uploaded in dark green.
		// The checks are separate ifs, and at most one matches because they test distinct values.
		if (cp.getProgressStatus() == 0L) {
			holder.consumptionPointStatus.setText(context.getResources().getString(R.string.txtToDo));
			holder.consumptionPointStatus.setTextColor(context.getResources().getColor(R.color.textColorRed));
		}

		if (cp.getProgressStatus() == 1L) {
			holder.consumptionPointStatus.setText(context.getResources().getString(R.string.txtInProgress));
			holder.consumptionPointStatus.setTextColor(context.getResources().getColor(R.color.textColorBlue));
		}

		if (cp.getProgressStatus() == 2L) {
			holder.consumptionPointStatus.setText(context.getResources().getString(R.string.txtDone));
			holder.consumptionPointStatus.setTextColor(context.getResources().getColor(R.color.textColorGreen));
		}

		if (cp.getProgressStatus() == 3L) {
			holder.consumptionPointStatus.setText(context.getResources().getString(R.string.txtConfirmed));
			holder.consumptionPointStatus.setTextColor(ContextCompat.getColor(context, R.color.textColorBlack));
		}

		if (cp.getProgressStatus() == 4L) {
			holder.consumptionPointStatus.setText(context.getResources().getString(R.string.txtCountedByOtherUser));
			holder.consumptionPointStatus.setTextColor(ContextCompat.getColor(context, R.color.textDarkBlue));
		}

		// Bold applies only to code 5; every other code sets normal weight, which resets a
		// recycled row that was bold.
		if (cp.getProgressStatus() == 5L) {
			holder.consumptionPointStatus.setText(context.getResources().getString(R.string.txtUploaded));
			holder.consumptionPointStatus.setTextColor(ContextCompat.getColor(context, R.color.textColorDarkGreen));
			holder.consumptionPointStatus.setTypeface(null, Typeface.BOLD);
		} else {
			holder.consumptionPointStatus.setTypeface(null, Typeface.NORMAL);
		}

		// Since showStatus is fixed per instance, the rows of one adapter are either all hidden or
		// all left as inflated.
		if (!showStatus) {
			holder.consumptionPointStatus.setVisibility(View.GONE);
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
				temporarylist = (List<ConsumptionPoint>) results.values; 
				DepartmentsAdapter.this.notifyDataSetChanged();
			}

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();
				List<ConsumptionPoint> filterList = new ArrayList<ConsumptionPoint>();
				// Null or empty text restores the source list itself, not a copy.
				if (constraint == null || constraint.length() == 0) {
					results.values = consumptionPointsList;
	                results.count = consumptionPointsList.size();					
				} else {
					for (int i = 0; i < consumptionPointsList.size(); i++) {
						ConsumptionPoint cp = consumptionPointsList.get(i);
						// Point name and department name are joined with no separator before the
						// case-insensitive substring test, so "Bar" followed by "Kitchen" forms
						// "barkitchen" and the query "rki" matches across the joint.
						if ((cp.getConsPointName() + cp.getDepartmentName()).toLowerCase().contains(constraint.toString().toLowerCase())) {
							filterList.add(cp);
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
		TextView departmentName;				
		TextView consumptionPointName;
		TextView consumptionPointStatus;
	}
	
	public List<ConsumptionPoint> getConsumptionPointsList() {
		return consumptionPointsList;
	}

	/**
	 * Changes only the filter source; the shown rows update after the next filtering.
	 */
	public void setConsumptionPointsList(List<ConsumptionPoint> consumptionPointsList) {
		this.consumptionPointsList = consumptionPointsList;
	}
}
