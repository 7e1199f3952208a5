/*
 * Binds CustomerProduct rows to an Android list and adds a text filter over product code and
 * description. Each row shows description, quantity, size, a next-screen arrow and a "should not
 * be scanned" marker. The constructor shows the given list as is. The filter searches
 * customerProductList and publishes its matches into temporarylist, which getCount, getItem and
 * getView read. getView sets visibility and colour in several passes, where later checks override
 * earlier ones. It also reads the app's device preferences for multiread.
 */
package abs.la.activity.adapters;

import abs.la.LinenAssistantApp;
import abs.la.R;
import abs.la.dao.CustomerProduct;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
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

/**
 * Product list adapter with a text filter. Rows come from this instance's temporarylist, and the
 * constructor keeps the list in its given order.
 */
public class ProductsAdapter extends BaseAdapter implements Filterable {

    /**
     * The filter searches this list. setCustomerProductsList replaces it without touching the rows
     * shown.
     */
    private List<CustomerProduct> customerProductList;
    private LayoutInflater inflater;
    /**
     * Each getView call overwrites this, and nothing else reads it.
     */
    private ViewHolder holder;
    protected List<CustomerProduct> temporarylist;

    public ProductsAdapter(Activity context, List<CustomerProduct> customerProducts) {
        this.customerProductList = customerProducts;

        // A null list is stored as is, and getCount then returns 0.
        temporarylist = customerProductList;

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
        // A position past the end returns null, and getItemId gives 0 for it. temporarylist must
        // be non-null here.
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
        ImageView arrow;
        TextView shouldNotBeScanned;
        TextView sizeDescription;
        /**
         * These are the layout's own colours, read when the row is inflated. Added products get
         * them back.
         */
        ColorStateList productNameColors;
        ColorStateList sizeDescriptionColors;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_products, null);

            holder = new ViewHolder();
            holder.productName = (TextView) convertView.findViewById(R.id.productName);
            holder.noOfProducts = (TextView) convertView.findViewById(R.id.txtNoProductsScanned);
            holder.sizeDescription = (TextView) convertView.findViewById(R.id.sizeDescription);
            holder.shouldNotBeScanned = (TextView) convertView.findViewById(R.id.shouldNotBeScanned);
            holder.arrow = (ImageView) convertView.findViewById(R.id.imgNextScreenProducts);
            // This is read before any setTextColor call on the new view, so the stored colours are
            // the layout's own rather than red or grey.
            holder.productNameColors = holder.productName.getTextColors();
            holder.sizeDescriptionColors = holder.sizeDescription.getTextColors();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CustomerProduct product = temporarylist.get(position);

        if (product == null) return convertView;

        holder.productName.setText(product.getProductDescription());
        holder.noOfProducts.setText(product.getQuantity() + "");
        holder.sizeDescription.setText(product.getSizeDescription());
        // Reset first, because only the added and copy branches below turn the marker on.
        holder.shouldNotBeScanned.setVisibility(View.GONE);


        // A uniquely coded product with multiread on hides the arrow, and any other product shows
        // it. The count visibility set here is always replaced by the next check, so only the
        // arrow setting from this block survives.
        if (product.isUniquelyCodedYN().equalsIgnoreCase("Y") && LinenAssistantApp.getDevicePreferences().isMultiread()) {
            holder.arrow.setVisibility(View.GONE);
            holder.noOfProducts.setVisibility(View.VISIBLE);
        } else {
            holder.arrow.setVisibility(View.VISIBLE);
            holder.noOfProducts.setVisibility(View.GONE);
        }
        // A quantity above zero or a counted flag shows the count, so a counted product with
        // quantity 0 shows "0".
        if (product.getQuantity() > 0 || product.isCounted()) {
            holder.noOfProducts.setVisibility(View.VISIBLE);
        } else {
            holder.noOfProducts.setVisibility(View.GONE);
        }


        // Product name text colour is set on every branch; an added product gets the layout's
        // original colours back, so a recycled row does not carry over red or grey.
        if (product.getCustomerProductId() < 0) {
            holder.productName.setTextColor(Color.RED);
            holder.sizeDescription.setVisibility(View.GONE);

        } else {
            holder.sizeDescription.setVisibility(View.VISIBLE);

            if (product.isAdded()) {
                holder.productName.setTextColor(holder.productNameColors);
                holder.sizeDescription.setTextColor(holder.sizeDescriptionColors);
                // The literal comes first, so a null flag here counts as not N. An added product
                // that is not uniquely coded, or not on-site inventory, shows the marker and hides
                // the arrow.
                if ("N".equalsIgnoreCase(product.isUniquelyCodedYN())
                        || "N".equalsIgnoreCase(product.isOnSiteInventory())) {
                    holder.shouldNotBeScanned.setVisibility(View.VISIBLE);
                    holder.arrow.setVisibility(View.GONE);
                }
            } else {
                holder.productName.setTextColor(Color.parseColor("#717171"));
                holder.sizeDescription.setTextColor(Color.parseColor("#717171"));
            }
        }

        // This runs last, so a copy row always hides the arrow and shows the count and the marker,
        // whatever was decided above. With quantity 0 the count reads "0".
        if (product.isCopy()) {
            holder.arrow.setVisibility(View.GONE);
            holder.noOfProducts.setVisibility(View.VISIBLE);
            holder.shouldNotBeScanned.setVisibility(View.VISIBLE);
        }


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
                // Android's Filter runs this off the UI thread and hands the result to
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
     * Only the next filter run sees the new list. getCount and getView keep using temporarylist
     * until a result is published.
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
