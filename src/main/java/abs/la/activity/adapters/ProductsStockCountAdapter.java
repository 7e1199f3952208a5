/*
 * Binds customer products to stock-count list rows and narrows them with a typed search. The
 * constructor points both the full list and the shown list at the caller's list. getCount,
 * getItem, getItemId and getView read only the shown list. The Filter searches the full list,
 * swaps in the result and notifies the list view. getView styles each row from the adapter's
 * progressStatus, the device preferences and the stock-count activity's static sortMode flag. It
 * takes its decisions in a fixed order, and later steps override the visibility that earlier ones
 * set.
 */
package abs.la.activity.adapters;

import abs.la.LinenAssistantApp;
import abs.la.R;
import abs.la.activity.stockcount.ProductsStockCountActivity;
import abs.la.dao.CustomerProduct;
import abs.la.dao.DevicePreferences;
import abs.la.db.DatabaseHelper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 *         This adapter is used purely to populate the list of products (item objects) inside of the ListView on the Products screen.
 *         Products list stores the information of products stored in local list. This information is display on the screen with the help of this
 *         Adapter.
 */
public class ProductsStockCountAdapter extends BaseAdapter implements Filterable {
    /**
     * Returned by getItemId for a position outside the shown list, as distinct from the 0 returned
     * for a null entry at a valid position.
     */
    private static final int INVALID_ID = -1;
    /**
     * The filtered view this instance shows; each adapter keeps its own.
     */
    protected List<CustomerProduct> temporarylist;
    private LayoutInflater inflater;
    /**
     * The full list that every filter run searches; the shown list is either this same list object
     * or a subset built from it.
     */
    private List<CustomerProduct> customerProductList;
    /**
     * Holder of the row bound most recently; getView reassigns it at the start of each call before
     * touching any child view.
     */
    private ViewHolder holder;
    /**
     * Progress code supplied by the caller. getView gives 2, 3, 4 and 5 their own quantity colours
     * and any other value blue, and code 5 also makes the quantity bold.
     */
    private long progressStatus;
    private Activity act;
    /**
     * Fetched once here and read in getView only for the standard-delivery flag; the multiread and
     * stock-count scan checks read LinenAssistantApp's preferences on each bind instead.
     */
    private DevicePreferences devicePreferences;


    public ProductsStockCountAdapter(Activity act, List<CustomerProduct> customerProductList, long progressStatus) {
        this.customerProductList = customerProductList;
        this.act = act;
        // The shown list starts as the same object as the full list, so every product is shown
        // until a filter runs.
        temporarylist = customerProductList;

        this.progressStatus = progressStatus;


        inflater = (LayoutInflater) this.act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        devicePreferences = DatabaseHelper.getInstance().getDevicePreferencesDbManager().getDevicePreferences();

    }

    @Override
    public int getCount() {
        if (temporarylist != null) {
            return temporarylist.size();
        }
        return 0;
    }

    @Override
    public CustomerProduct getItem(int position) {

        // A position at or past the end of the shown list gives null, e.g. position 5 in a 5-item
        // list.
        if (temporarylist.size() > position) {
            return temporarylist.get(position);
        }
        return null;

    }

    @Override
    public long getItemId(int position) {
        // Out-of-range positions give INVALID_ID and an in-range null entry gives 0; otherwise the
        // customer product id is returned, which is what hasStableIds promises to the list view.
        if (position < 0 || position >= temporarylist.size()) {

            return INVALID_ID;
        }

        CustomerProduct item = getItem(position);
        return item != null ? item.getCustomerProductId() : 0;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    /**
     * This method is used populate the view of List View rows inside the products list
     *
     * @param position    It is the position of list item.
     * @param convertView Duplicate view in the convertView
     * @param parent      Parent view inside which the list view is placed
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Inflates the row and looks up its child views once; a recycled row reuses the holder
        // kept in its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_products_stock_count, null);
            holder = new ViewHolder();
            holder.productName = convertView.findViewById(R.id.productName);
            holder.noOfProducts = convertView.findViewById(R.id.txtNoProductsScanned);
            holder.sizeDescription = convertView.findViewById(R.id.sizeDescription);
            holder.action = convertView.findViewById(R.id.txtAction);
            holder.shouldNotBeScanned = convertView.findViewById(R.id.shouldNotBeScanned);
            holder.arrow = convertView.findViewById(R.id.imgNextScreenProducts);
            holder.sort = convertView.findViewById(R.id.imgSortHandle);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A null entry returns the row without binding any of its fields.
        CustomerProduct custProduct = temporarylist.get(position);
        if (custProduct == null) {
            return convertView;
        }
        holder.productName.setText(custProduct.getProductDescription());
        holder.noOfProducts.setText(String.valueOf(custProduct.getQuantity()));

        // A zero quantity shows red with a strike-through when standard delivery quantities are
        // on. Every other branch clears the strike-through flag, because a recycled row may still
        // carry it from an earlier red binding.
        if (devicePreferences.isShowStandardDeliveryQty() && custProduct.getQuantity() == 0) {
            holder.noOfProducts.setTextColor(ContextCompat.getColor(act, R.color.textColorRed));
            holder.noOfProducts.setPaintFlags(holder.noOfProducts.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else if (progressStatus == 3) {
            holder.noOfProducts.setTextColor(ContextCompat.getColor(act, R.color.textColorBlack));
            holder.noOfProducts.setPaintFlags(holder.noOfProducts.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));

        } else if (progressStatus == 4) {
            holder.noOfProducts.setTextColor(ContextCompat.getColor(act, R.color.textDarkBlue));
            holder.noOfProducts.setPaintFlags(holder.noOfProducts.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));

        } else if (progressStatus == 5) {
            holder.noOfProducts.setTextColor(ContextCompat.getColor(act, R.color.textColorDarkGreen));
            holder.noOfProducts.setPaintFlags(holder.noOfProducts.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));

        } else if (progressStatus == 2) {
            holder.noOfProducts.setTextColor(ContextCompat.getColor(act, R.color.textColorGreen));
            holder.noOfProducts.setPaintFlags(holder.noOfProducts.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));

        } else {
            holder.noOfProducts.setTextColor(ContextCompat.getColor(act, R.color.textColorBlue));
            holder.noOfProducts.setPaintFlags(holder.noOfProducts.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
        }

        // The typeface is set on every bind, so a recycled row stays bold only when progressStatus
        // is 5.
        if (progressStatus == 5) {
            holder.noOfProducts.setTypeface(null, Typeface.BOLD);
        } else {
            holder.noOfProducts.setTypeface(null, Typeface.NORMAL);
        }

        holder.sizeDescription.setText(custProduct.getSizeDescription());

        // Hidden by default on each bind; only the added, not-uniquely-coded case and copy rows
        // turn the label back on further down.
        holder.shouldNotBeScanned.setVisibility(View.GONE);

        // In sort mode the arrow, sort handle and quantity are hidden. Otherwise a uniquely coded
        // product whose ordering method is not 2, on a device with both multiread and stock-count
        // scan, shows its count instead of the arrow.
        if (!ProductsStockCountActivity.sortMode) {
            if (custProduct.isUniquelyCodedYN().equalsIgnoreCase("Y") && custProduct.getOrderingMethod() != 2 && LinenAssistantApp.getDevicePreferences().isMultiread() && LinenAssistantApp.getDevicePreferences().isStockCountScan()) {
                holder.arrow.setVisibility(View.GONE);
                holder.noOfProducts.setVisibility(View.VISIBLE);
            } else {
                holder.arrow.setVisibility(View.VISIBLE);
                holder.noOfProducts.setVisibility(View.GONE);
            }
        } else {
            holder.arrow.setVisibility(View.GONE);
            holder.sort.setVisibility(View.GONE);
            holder.noOfProducts.setVisibility(View.GONE);
        }

        // Overrides the quantity visibility chosen above. The quantity shows only when it is above
        // zero or the product is already counted, and never in sort mode. For example, quantity 0
        // on an uncounted product hides it even for a scannable product.
        if ((custProduct.getQuantity() > 0 || custProduct.isCounted()) && !ProductsStockCountActivity.sortMode) {
            holder.noOfProducts.setVisibility(View.VISIBLE);
        } else {
            holder.noOfProducts.setVisibility(View.GONE);
        }
        // Text colours are reset before the negative-id check, because a recycled row may still be
        // red.
        holder.productName.setTextColor(ContextCompat.getColor(act, R.color.listTextLine2Color));
        holder.sizeDescription.setTextColor(ContextCompat.getColor(act, R.color.listTextLine2Color));

        // A product with a negative id is named in red and shown without its size. For other
        // products, an added one that is not uniquely coded shows the should-not-be-scanned label
        // and loses its arrow.
        if (custProduct.getCustomerProductId() < 0) {
            holder.productName.setTextColor(ContextCompat.getColor(act, R.color.textColorRed));
            holder.sizeDescription.setVisibility(View.GONE);
        } else {
            holder.sizeDescription.setVisibility(View.VISIBLE);

            if (custProduct.isAdded() && "N".equalsIgnoreCase(custProduct.isUniquelyCodedYN())) {
                holder.shouldNotBeScanned.setVisibility(View.VISIBLE);
                holder.arrow.setVisibility(View.GONE);

            }
        }
        // Ordering method 2 is labelled as an order. An extraless product with a quantity above
        // zero then shows it with a plus sign, e.g. 3 becomes +3. Uniquely coded products on a
        // multiread, stock-count-scan device are labelled scan, and the rest count.
        if (custProduct.getOrderingMethod() == 2) {
            holder.action.setText(convertView.getResources().getString(R.string.actionOrder));
            if (custProduct.getQuantity() > 0 && custProduct.isExtralessYN()) {
                holder.noOfProducts.setText(String.valueOf("+" + custProduct.getQuantity()));
            }

        } else if ("Y".equalsIgnoreCase(custProduct.isUniquelyCodedYN()) && LinenAssistantApp.getDevicePreferences().isMultiread() && LinenAssistantApp.getDevicePreferences().isStockCountScan()) {
            holder.action.setText(convertView.getResources().getString(R.string.actionScan));
        } else {
            holder.action.setText(convertView.getResources().getString(R.string.actionCount));
        }

        // Runs last, so it overrides the earlier choices: copies always show the quantity and
        // never the arrow. The label is hidden only when the uniquely coded flag is exactly "Y",
        // compared case-sensitively.
        if (custProduct.isCopy()) {
            holder.arrow.setVisibility(View.GONE);
            holder.noOfProducts.setVisibility(View.VISIBLE);
            if ("Y".equals(custProduct.isUniquelyCodedYN())) {
                holder.shouldNotBeScanned.setVisibility(View.GONE);
            } else {
                holder.shouldNotBeScanned.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    /**
     * Ids come from getItemId, i.e. customer product ids, so each id stays tied to its product
     * across filter runs.
     */
    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Each call builds a new Filter. The framework runs performFiltering off the main thread and
     * publishResults on it.
     */
    @Override
    public Filter getFilter() {
        return new Filter() {

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Replaces this adapter's shown list with the filtered result.
                temporarylist = (List<CustomerProduct>) results.values;
                ProductsStockCountAdapter.this.notifyDataSetChanged();

            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                List<CustomerProduct> arrayList = new ArrayList<>();
                // A null or empty query restores the full list. Otherwise products match
                // case-insensitively on their code and description joined together, e.g. code
                // "T01" with description "Towel" gives "t01towel", so the query "1tow" matches
                // across the join.
                if (constraint != null && constraint.length() != 0) {

                    for (int i = 0; i < customerProductList.size(); i++) {
                        CustomerProduct kr = customerProductList.get(i);
                        String searchtext = kr.getProductCode() + kr.getProductDescription();
                        if (searchtext.toLowerCase().contains(constraint.toString().toLowerCase())) {
                            arrayList.add(customerProductList.get(i));
                        }
                    }
                    filterResults.values = arrayList;
                    filterResults.count = arrayList.size();

                } else {
                    // The full list object itself is published, so the shown list again shares
                    // that object rather than a copy.
                    filterResults.values = customerProductList;
                    filterResults.count = customerProductList.size();
                }

                return filterResults;
            }
        };
    }

    /**
     * Returns the full list, not the filtered view that the rows show.
     */
    public List<CustomerProduct> getCustomerProductsList() {
        return customerProductList;
    }

    /**
     * Changes only the list that later filter runs search; the shown list stays as it is until
     * publishResults next replaces it.
     */
    public void setCustomerProductsList(List<CustomerProduct> customerProductList) {
        this.customerProductList = customerProductList;
    }

    /**
     * Child views of one row, kept in the row's tag so findViewById runs once per inflated row.
     */
    static class ViewHolder {
        TextView productName;
        TextView noOfProducts;
        TextView sizeDescription;
        TextView action;
        TextView shouldNotBeScanned;
        ImageView arrow;
        ImageView sort;
    }

    /**
     * Works in place on the given list and ignores null. With reOrder it sorts the list; otherwise
     * it moves one negative-id product to the tail.
     */
    private void loadCustomerProductList(List<CustomerProduct> customerProduct, boolean reOrder) {
        if (customerProduct != null) {
            if (reOrder) {
                Collections.sort(customerProduct, new Comparator<CustomerProduct>() {
                    @Override
                    public int compare(CustomerProduct lhs, CustomerProduct rhs) {
                        // Compares the text forms of the count timestamps first, then the text
                        // forms of the size sequence numbers as the tie-breaker.
                        int timeStampComparator = String.valueOf(lhs.getCountTimestamp()).compareTo(String.valueOf(rhs.getCountTimestamp()));
                        if (timeStampComparator != 0) {
                            return timeStampComparator;
                        }
                        return String.valueOf(lhs.getSizeSequenceNr()).compareTo(String.valueOf(rhs.getSizeSequenceNr()));
                    }
                });

            } else {
                // Move the first product with a negative id to the end of the list
                for (int i = 0; i < customerProduct.size(); i++) {
                    if (customerProduct.get(i).getCustomerProductId() < 0) {
                        CustomerProduct record = customerProduct.get(i);
                        customerProduct.remove(i);
                        customerProduct.add(record);
                        // Leaving here keeps the loop from meeting the moved record again at the
                        // tail.
                        break;
                    }
                }
            }
        }
    }

}
