/*
 * Feeds customer rows to a list and filters them by typed text. The constructor sets one list as
 * both the filter source and the shown list, and getView reads from the shown list. The filter's
 * publishResults swaps the shown list for the match result before notifying the view.
 */
package abs.la.activity.adapters;

import abs.la.R;
import abs.la.dao.Customer;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class CustomersAdapter extends BaseAdapter implements Filterable {

	/**
	 * The list currently shown by this adapter instance.
	 */
	protected List<Customer> temporarylist;
	private List<Customer> customersList;
	private LayoutInflater inflater;
	/**
	 * Shared across calls; each getView overwrites it with the holder of the row it is binding.
	 */
	private ViewHolder holder;
		
	public CustomersAdapter (Activity _currentAct, List<Customer> customersList) {
		this.customersList = customersList;
		temporarylist = customersList;
		inflater = (LayoutInflater) _currentAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		return temporarylist != null ? temporarylist.size() : 0;
	}

	/**
	 * Returns null when position is at or past the end of the shown list.
	 */
	@Override
	public Customer getItem(int position) {
		return temporarylist.size() > position ? temporarylist.get(position) : null;
	}

	/**
	 * Row id is the customer id, or 0 when getItem returns null.
	 */
	@Override
	public long getItemId(int position) {
		Customer listPos = getItem(position);
		return listPos != null ? listPos.getCustomerId() : 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
        	view = inflater.inflate(R.layout.list_customers, null);
        	holder = new ViewHolder();        	        			
			holder.customerName = (TextView) view.findViewById(R.id.customerName);  
			holder.customerAddress = (TextView) view.findViewById(R.id.customerAddress);
			// The holder is stored on the row so that a recycled view skips the findViewById
			// lookups.
			view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
	
		final Customer customer = temporarylist.get(position);		
		if (customer == null) return view;
		holder.customerName.setText(customer.getCustomerName());
		holder.customerAddress.setText(customer.getCustomerAddressString());
		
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
				temporarylist = (List<Customer>) results.values; 
				CustomersAdapter.this.notifyDataSetChanged();
			}

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();
				List<Customer> filterList = new ArrayList<Customer>();
				// Null or empty text restores the full source list, the same object rather than a
				// copy.
				if (constraint == null || constraint.length() == 0) {
					results.values = customersList;
	                results.count = customersList.size();					
				} else {
					for (Customer customer : customersList) {
						// Name, address string and customer number are joined without a separator
						// and lowercased, so a query can span a joint: name "Ann" followed by
						// address "Oak St" gives "annoak st", which "noa" matches.
						if ((customer.getCustomerName() + customer.getCustomerAddressString() + customer.getCustomerNumber()).toLowerCase().contains(constraint.toString().toLowerCase())) {
							filterList.add(customer);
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
		TextView customerName;				
		TextView customerAddress;
	}
	
	public List<Customer> getCustomersList() {
		return customersList;
	}

	/**
	 * Only the filter source changes; the shown list stays as it is until the next filtering.
	 */
	public void setCustomersList(List<Customer> customersList) {
		this.customersList = customersList;
	}

}
