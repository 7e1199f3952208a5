package abs.la.activity.reallocation;

import abs.la.R;

/**
 * Return of a product from the destination: as add extra, with the returned total of the day
 * changed by count transactions of type 7.
 */
public class AllocateProductReturnedActivity extends AllocateProductAddExtraActivity {

    @Override
    protected int getContentLayout() {
        return R.layout.activity_allocate_product_returned_quantity;
    }

    @Override
    protected int getTransactionType() {
        return 7;
    }
}
