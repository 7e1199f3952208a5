/*
 * Reorders a product list while a row is dragged: each hover report over a row other than the
 * dragged one animates the pair, swaps their entries and sequence numbers, and refreshes the
 * adapter.
 */
package abs.la.activity.adapters.draganddrop;

import abs.la.activity.adapters.ProductsStockCountAdapter;
import abs.la.dao.CustomerProduct;

import android.graphics.Rect;
import android.widget.AbsListView;

import java.util.List;

public class HoverOperation {

    List<CustomerProduct> productList;

    public HoverOperation(List<CustomerProduct> productList) {
        this.productList = productList;
    }

    public List<CustomerProduct> getProductList() {
        return productList;
    }

    /**
     * Points over no row are ignored; the cast requires the list's adapter to be a
     * ProductsStockCountAdapter.
     */
    public void hoverPosition(DynamicRecyclingView listView, long movingItemID, int hover_positon, int movingItemPosition, Rect hoverCellRect, Rect listItemRect) {
        if (hover_positon == AbsListView.INVALID_POSITION) {
            return;
        }

        if (hover_positon != movingItemPosition) {
            // Registered before the swap, so its pre-draw runs after the relayout that
            // notifyDataSetChanged triggers.
            listView.animatePositionMove(movingItemPosition, hover_positon);
            swapElements(productList, hover_positon, movingItemPosition);
            ((ProductsStockCountAdapter) listView.getAdapter()).notifyDataSetChanged();
        }
    }

    /**
     * Swaps both entries and their size sequence numbers, so each index keeps its number: A(5) at
     * index 0 and B(6) at index 1 become B(5) and A(6). Both get calls run before any write, so an
     * out-of-range index changes nothing.
     */
    public void swapElements(List<CustomerProduct> list, int index1, int index2) {
        try {
            CustomerProduct obj1 = list.get(index1);
            CustomerProduct obj2 = list.get(index2);
            long temp = obj2.getSizeSequenceNr();
            obj2.setSizeSequenceNr(obj1.getSizeSequenceNr());
            obj1.setSizeSequenceNr(temp);
            list.set(index1, obj2);
            list.set(index2, obj1);


        } catch (IndexOutOfBoundsException ex) {
        }
    }
}
