/*
 * Lists CustomerProduct rows for allocation, showing description, quantity and size, and narrows
 * them by text over product code and description. The constructor moves the first negative-id
 * product in the given list to the end and shows that list. The filter searches
 * customerProductList and publishes its matches into temporarylist, which getCount, getItem and
 * getView read. Every row is drawn grey, with no colour of its own for negative ids.
 */
package abs.la.activity.adapters;

import abs.la.R;
import abs.la.dao.CustomerProduct;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Allocation list adapter. Each instance keeps its own temporarylist, and it uses a local holder
 * per call rather than a field.
 */
public class ProductsAllocationAdapter extends BaseAdapter implements Filterable {

    /**
     * This is the caller's own list, and the constructor reorders it in place.
     */
    private List<CustomerProduct> customerProductList;
    private LayoutInflater inflater;
    protected List<CustomerProduct> temporarylist;

    public ProductsAllocationAdapter(Activity context, List<CustomerProduct> customerProducts) {
        this.customerProductList = customerProducts;

        if (customerProductList != null) {

            // move the first product with a negative id to the end of the list
            for (int i = 0; i < customerProductList.size(); i++) {
                // The break stops after one move, so only the first negative id goes to the end:
                // -1, -2, 3 becomes -2, 3, -1.
                if (customerProductList.get(i).getCustomerProductId() < 0) {
                    CustomerProduct cp = customerProductList.get(i);
                    // i is an int, so this removes by position, not by matching an object.
                    customerProductList.remove(i);
                    customerProductList.add(cp);
                    break;

                }
            }
        }

        // A null list is kept as null, and getCount then returns 0.
        temporarylist = customerProductList;

        // The inflater is set even when the list is null, so context must be non-null.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        if (temporarylist != null) {
            return temporarylist.size();
        } else {
            return 0;
        }

    }

    @Override
    public CustomerProduct getItem(int position) {
        // A position past the end returns null, and getItemId then gives 0. temporarylist must be
        // non-null.
        if (temporarylist.size() > position) {
            return temporarylist.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        CustomerProduct cp = getItem(position);
        return cp != null ? cp.getCustomerProductId() : 0;
    }

    static class ViewHolder {
        TextView productName;
        TextView noOfProducts;
        TextView sizeDescription;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A local holder, filled from the new or the recycled row on each call.
        ViewHolder holder = null;
        if (convertView == null) {
            // Only three views of this row layout are bound, and any others keep what the layout
            // sets.
            convertView = inflater.inflate(R.layout.list_products, null);

            holder = new ViewHolder();
            holder.productName = (TextView) convertView.findViewById(R.id.productName);
            holder.noOfProducts = (TextView) convertView.findViewById(R.id.txtNoProductsScanned);
            holder.sizeDescription = (TextView) convertView.findViewById(R.id.sizeDescription);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CustomerProduct product = temporarylist.get(position);

        if (product == null) return convertView;

        holder.productName.setText(product.getProductDescription());
        holder.noOfProducts.setText(product.getQuantity() + "");
        holder.sizeDescription.setText(product.getSizeDescription());

        // The test is != 0 rather than > 0, so negative quantities show too: -2 shows as "-2". A
        // counted product with quantity 0 shows "0".
        if (product.getQuantity() != 0 || product.isCounted()) {
            holder.noOfProducts.setVisibility(View.VISIBLE);
        } else {
            holder.noOfProducts.setVisibility(View.GONE);
        }
        // Set on every row, so a recycled view never keeps another colour.
        holder.productName.setTextColor(Color.parseColor("#717171"));
        holder.sizeDescription.setTextColor(Color.parseColor("#717171"));

        return convertView;
    }

    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {
            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint,
                                          FilterResults results) {
                // Replaces this adapter's shown list with the filtered result.
                temporarylist = (List<CustomerProduct>) results.values;
                // Makes the list re-read getCount and getView against the new list.
                notifyDataSetChanged();
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Android's Filter runs this off the UI thread and passes the result to
                // publishResults on the UI thread.
                FilterResults results = new FilterResults();
                List<CustomerProduct> filterList = new ArrayList<CustomerProduct>();
                if (constraint == null || constraint.length() == 0) {

                    // set the Original result to return
                    results.values = customerProductList;
                    // Null or empty text returns the source list itself, not a copy.
                    results.count = customerProductList.size();
                } else {
                    constraint = constraint.toString().toLowerCase();
                    for (int i = 0; i < customerProductList.size(); i++) {
                        CustomerProduct pWithList = customerProductList.get(i);
                        // Code and description are joined with no separator and compared in lower
                        // case. "TW01" plus "Bath towel" gives "tw01bath towel", which matches
                        // "01BATH".
                        String filterableString = pWithList.getProductCode() + pWithList.getProductDescription();

                        if (filterableString.toLowerCase().contains(
                                constraint.toString().toLowerCase())) {
                            filterList.add(pWithList);
                        }
                    }
                    results.values = filterList;
                    results.count = filterList.size();
                }
                return results;
            }
        };
        return filter;
    }

    public List<CustomerProduct> getCustomerProductsList() {
        return customerProductList;
    }

    /**
     * Only the next filter run sees the new list. Rows shown stay until a result is published.
     */
    public void setCustomerProductsList(List<CustomerProduct> customerProductsList) {
        this.customerProductList = customerProductsList;
    }

    @Override
    public boolean isEnabled(int position) {
        // All rows are clickable.
        return true;
    }
}
