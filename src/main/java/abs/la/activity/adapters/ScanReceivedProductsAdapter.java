package abs.la.activity.adapters;

import abs.la.R;
import abs.la.dao.DeliveryNoteLine;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.List;

/**
 *         This adapter is used to populate the list of received products inside of a ListView.
 *         Used Temporary list to show the data on the screen each time the selection is changed.
 */
public class ScanReceivedProductsAdapter extends BaseAdapter {
    private Context context;
    List<DeliveryNoteLine> temporaryList;
    private ViewHolder holder;
    private LayoutInflater inflater;

    /**
     * Constructor for Scan Received Products Adapter
     * @param context
     * @param temporaryList
     */
    public ScanReceivedProductsAdapter(Context context, Activity act, List<DeliveryNoteLine> temporaryList)
    {
        this.context = context;
        this.temporaryList = temporaryList;
        inflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        if(temporaryList != null)
        {
            return temporaryList.size();
        }
        return 0;
    }

    @Override
    public DeliveryNoteLine getItem(int position) {
        // A negative position is not caught here and a null list throws; only positions past the
        // end return null.
        if(temporaryList.size()>position)
        {
            return temporaryList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        DeliveryNoteLine item = getItem(position);

        // A null entry gives id 0.
        return item != null ?item.getCustomerProductId() : 0;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    /**
     * This method is used populate the view of List View rows inside the received products list
     * @param position It is the position of list item.
     * @param convertView Duplicate view in the convertView
     * @param parent Parent view inside which the list view is placed
     * @return
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Recycled rows get the scanned quantity colour set on every bind: green on a match,
        // otherwise the layout's original colour.
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.list_scan_received_products, null);
            holder = new ViewHolder();
            holder.txtProductDesc = convertView.findViewById(R.id.txtProductDesc);
            holder.txtSizeDescription = convertView.findViewById(R.id.txtSizeDescription);
            holder.txtExpectedQty = convertView.findViewById(R.id.txtQtyExpected);
            holder.txtScannedQty = convertView.findViewById(R.id.txtQtyScanned);
            holder.imgCheckMark = convertView.findViewById(R.id.imgCheckMark);
            holder.defaultScannedQtyColors = holder.txtScannedQty.getTextColors();

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        DeliveryNoteLine deliveryNoteLine = temporaryList.get(position);
        if (deliveryNoteLine == null) {
            return convertView;
        }
        holder.txtProductDesc.setText(deliveryNoteLine.getProductDescription());
        holder.txtSizeDescription.setText(deliveryNoteLine.getSizeDescription());
        holder.txtExpectedQty.setText(String.valueOf(deliveryNoteLine.getExceptedQty()));
        holder.txtScannedQty.setText(String.valueOf(deliveryNoteLine.getScannedQty()));
        holder.imgCheckMark.setVisibility(View.INVISIBLE);
        // A row counts as complete only when the scanned quantity equals the expected one exactly;
        // over-scanning does not show the check mark.
        if (deliveryNoteLine.getExceptedQty() == deliveryNoteLine.getScannedQty()) {
            holder.txtScannedQty.setTextColor(ContextCompat.getColor(context, R.color.textColorGreen));
            holder.imgCheckMark.setVisibility(View.VISIBLE);
        } else {
            holder.txtScannedQty.setTextColor(holder.defaultScannedQtyColors);
        }


        return convertView;
    }

    static class ViewHolder {
        TextView txtProductDesc;
        TextView txtSizeDescription;
        TextView txtExpectedQty;
        TextView txtScannedQty;
        ImageView imgCheckMark;
        ColorStateList defaultScannedQtyColors;
    }
}
