/*
 * Shows stock rotation products in list rows, each with its under and over quantities and a
 * three-part bar split between them. getView binds the texts, then calls setBarProgress. That call
 * reads the holder field getView has just assigned, so it must come after the holder lookup.
 * setBarProgress turns the two quantities into layout weights for the green, white and red bar
 * views inside the row's progress layout.
 */
package abs.la.activity.adapters;

import abs.la.R;
import abs.la.dao.StockRotationProduct;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class StockRotationCheckAdapter extends BaseAdapter {


    private Context context;
    private List<StockRotationProduct> temporaryList;
    /**
     * Holder of the row being bound; setBarProgress reads it instead of taking it as an argument.
     */
    private ViewHolder holder;
    private LayoutInflater inflater;

    /**
     * Constructor for Stock Rotation List Adapter
     *
     * @param context
     * @param temporaryList
     */
    public StockRotationCheckAdapter(Context context, Activity act, List<StockRotationProduct> temporaryList) {
        this.context = context;
        this.temporaryList = temporaryList;
        inflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        if (temporaryList != null) {
            return temporaryList.size();
        }
        return 0;
    }

    @Override
    public StockRotationProduct getItem(int position) {
        if (temporaryList.size() > position) {
            return temporaryList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        StockRotationProduct item = getItem(position);

        return item != null ? item.getCustomerProductId() : 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {

            convertView = inflater.inflate(R.layout.list_stock_rotation_check, null);
            holder = new ViewHolder();
            holder.txtProductDesc = convertView.findViewById(R.id.txtProductDesc);
            holder.txtSizeDesc = convertView.findViewById(R.id.txtProductSize);
            holder.txtLowerOutScanDate = convertView.findViewById(R.id.txtLessThanQty);
            holder.txtHigherOutScanDate = convertView.findViewById(R.id.txtGreaterThanQty);
            holder.greenProgressBar = convertView.findViewById(R.id.greenProgressBar);
            holder.whiteProgressBar = convertView.findViewById(R.id.whiteProgressBar);
            holder.redProgressBar = convertView.findViewById(R.id.redProgressBar);
            holder.progressLayout = convertView.findViewById(R.id.progressLayout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        StockRotationProduct stockRotationProduct = temporaryList.get(position);
        if (stockRotationProduct == null) {
            return convertView;
        }

        holder.txtProductDesc.setText(stockRotationProduct.getProductDescription());
        holder.txtSizeDesc.setText(stockRotationProduct.getSizeDescription());
        // Quantities are cast to int for display, so any fractional part is dropped from the shown
        // number.
        holder.txtHigherOutScanDate.setText(String.valueOf((int) stockRotationProduct.getOverQty()));
        holder.txtLowerOutScanDate.setText(String.valueOf((int) stockRotationProduct.getUnderQty()));

        // Colours are reset on each bind because a recycled row may still be red from a product
        // missing from the consumption products.
        holder.txtProductDesc.setTextColor(context.getResources().getColor(R.color.listTextLine2Color));
        holder.txtSizeDesc.setTextColor(context.getResources().getColor(R.color.listTextLine2Color));

        if (!stockRotationProduct.isExistInConsProd()) {
            holder.txtProductDesc.setTextColor(Color.RED);
            holder.txtSizeDesc.setTextColor(Color.RED);
        }

        // Must follow the holder assignment above, because setBarProgress sizes the bars of
        // whichever row the holder field points at.
        setBarProgress(stockRotationProduct);
        return convertView;
    }


    static class ViewHolder {
        TextView txtProductDesc;
        TextView txtSizeDesc;
        TextView txtLowerOutScanDate;
        TextView txtHigherOutScanDate;
        View greenProgressBar;
        View whiteProgressBar;
        View redProgressBar;
        LinearLayout progressLayout;
    }


    /**
     * Weights take effect only after setLayoutParams hands the changed params back to the view.
     */
    private void setViewWeight(View view, float weight) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        layoutParams.weight = weight;
        view.setLayoutParams(layoutParams);
    }

    private void setBarProgress(StockRotationProduct stockRotation) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.whiteProgressBar.getLayoutParams();
        // The space shared by green and red is the layout's weight sum minus the white bar's
        // current weight. That weight is whatever this view last received, from the layout or from
        // an earlier bind.
        float progressBarWidth = holder.progressLayout.getWeightSum() - layoutParams.weight;
        float totalQty = stockRotation.getUnderQty() + stockRotation.getOverQty();
        float just = (stockRotation.getUnderQty() * progressBarWidth) / totalQty;
        float gt = (progressBarWidth * stockRotation.getOverQty()) / totalQty;
        // Zero over quantity gives green the whole sum, and this is checked first, so both
        // quantities at zero never reach the divisions' results. Otherwise zero under gives red
        // the whole sum. Small shares are clamped to 5/1/95: e.g. sum 100 with white 1 gives width
        // 99, and under 3 with over 97 gives just = 2.97, so green 5, white 1, red 95.
        if (stockRotation.getOverQty() == 0) {
            setViewWeight(holder.greenProgressBar, holder.progressLayout.getWeightSum());
            setViewWeight(holder.whiteProgressBar, 0.0F);
            setViewWeight(holder.redProgressBar, 0);
        } else if (stockRotation.getUnderQty() == 0) {
            setViewWeight(holder.greenProgressBar, 0.0F);
            setViewWeight(holder.whiteProgressBar, 0.0F);
            setViewWeight(holder.redProgressBar, holder.progressLayout.getWeightSum());
        } else if (just <= 5) {
            setViewWeight(holder.greenProgressBar, 5.0F);
            setViewWeight(holder.whiteProgressBar, 1.0F);
            setViewWeight(holder.redProgressBar, 95.0F);
        } else if (gt <= 5) {
            setViewWeight(holder.greenProgressBar, 95.0F);
            setViewWeight(holder.whiteProgressBar, 1.0F);
            setViewWeight(holder.redProgressBar, 5.0F);
        } else {
            // Proportional case: with width 99, under 20 and over 80 give green 19.8 and red 79.2.
            // The white bar keeps the weight it already had.
            setViewWeight(holder.greenProgressBar, just);
            setViewWeight(holder.redProgressBar, gt);
        }
    }
}
