/*
 * Shows CustomerProduct rows in an Android list and narrows them by typed text. The constructor
 * moves the first negative-id product to the end of the given list, then shows that list. The
 * filter always searches customerProductList and publishes its matches into temporarylist.
 * getCount, getItem and getView all read temporarylist. Each row shows description, quantity and
 * size, and negative-id rows get a red name and no size line.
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
import java.util.Iterator;
import java.util.List;

/**
 * List adapter for scanned products with a text filter. The list shown is this instance's
 * temporarylist, set by its constructor or its latest filter result.
 */
public class LaundryScanningAdapter extends BaseAdapter implements Filterable {

    /**
     * The filter searches this list. It is the same object the caller passed in, so the caller
     * sees the reordering done in the constructor.
     */
    private List<CustomerProduct> customerProductList;
    private LayoutInflater inflater;
    /**
     * Only getView uses this, and each call overwrites it with the holder of the row being bound.
     */
    private ViewHolder holder;
    /**
     * Held per instance; a null list from the constructor leaves it null, so the adapter shows
     * nothing.
     */
    protected List<CustomerProduct> temporarylist;

    public LaundryScanningAdapter(Activity context, List<CustomerProduct> customerProducts) {
        this.customerProductList = customerProducts;

        if (customerProductList != null) {

            // move the first product with a negative id to the end of the list
            for (Iterator it = customerProductList.iterator(); it.hasNext(); ) {

                CustomerProduct customerProduct = (CustomerProduct) it.next();
                if (customerProduct.getCustomerProductId() < 0) {
                    CustomerProduct cp = customerProduct;
                    // The remove goes through the iterator, and the loop breaks right after the
                    // add, so next is never called on a changed list. A list such as ArrayList
                    // would throw ConcurrentModificationException if it were. Ids 5, -1, 7 become
                    // 5, 7, -1. With -1, -2, 3 only -1 moves, giving -2, 3, -1.
                    it.remove();
                    customerProductList.add(cp);
                    break;

                }
            }

            temporarylist = customerProductList;

            // The inflater is set only for a non-null list. A null list gives a count of 0, so no
            // row is asked for.
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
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
        // A position past the end returns null instead of throwing, and getItemId then gives 0.
        // temporarylist must be non-null here.
        if (temporarylist.size() > position) {
            return temporarylist.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        CustomerProduct cp = getItem(position);
        // A negative-id product reports its negative id. 0 means the position is past the end.
        return cp != null ? cp.getCustomerProductId() : 0;
    }

    static class ViewHolder {
        TextView productName;
        TextView noOfProducts;
        TextView sizeDescription;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The views found below are stored as the row's tag, so a recycled row skips
            // findViewById.
            convertView = inflater.inflate(R.layout.list_receive_items_in_stock, null);

            holder = new ViewHolder();
            holder.productName = (TextView) convertView.findViewById(R.id.productName);
            holder.noOfProducts = (TextView) convertView.findViewById(R.id.txtNoProductsScanned);
            holder.sizeDescription = (TextView) convertView.findViewById(R.id.sizeDescription);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // This reads the shown list directly, so position must lie within temporarylist.
        CustomerProduct product = temporarylist.get(position);

        if (product == null) return convertView;

        holder.productName.setText(product.getProductDescription());
        holder.noOfProducts.setText(product.getQuantity() + "");
        holder.sizeDescription.setText(product.getSizeDescription());


        // Both branches set visibility because a recycled row may still hold the previous
        // product's setting.
        if (product.getQuantity() > 0) {
            holder.noOfProducts.setVisibility(View.VISIBLE);
        } else {
            holder.noOfProducts.setVisibility(View.GONE);
        }
        // Negative-id rows get a red name and no size line. Other rows get grey text and the size
        // line back, which undoes a red row's look when its view is reused.
        if (product.getCustomerProductId() < 0) {
            holder.productName.setTextColor(Color.RED);
            holder.sizeDescription.setVisibility(View.GONE);

        } else {
            holder.sizeDescription.setVisibility(View.VISIBLE);

            holder.productName.setTextColor(Color.parseColor("#717171"));
            holder.sizeDescription.setTextColor(Color.parseColor("#717171"));

        }

        return convertView;
    }

    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {
            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint,
                                          FilterResults results) {
                // Replaces this adapter's shown list with the filtered result.
                temporarylist = (List<CustomerProduct>) results.values;
                // Makes the list re-read getCount and getView, which now use the filtered list.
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
                    for (CustomerProduct pWithList : customerProductList) {

                        // Code and description are joined with no separator and compared in lower
                        // case, so a match can span both. Code "TW01" with description "Bath
                        // towel" gives "tw01bath towel", which matches "01BATH".
                        String filterableString = pWithList.getProductCode() + pWithList.getProductDescription();

                        if (filterableString.toLowerCase().contains(constraint.toString().toLowerCase())) {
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
     * Only the next filter run sees the new list. Rows shown stay as they are until a filter
     * result is published.
     */
    public void setCustomerProductsList(List<CustomerProduct> customerProductsList) {
        this.customerProductList = customerProductsList;
    }

    @Override
    public boolean isEnabled(int position) {
        // Every row is clickable.
        return true;
    }
}
