/*
 * Integer codes 1 to 10 for transaction types, compared with == against stored values;
 * ProductsUtil narrows them to short when it writes scan and count rows.
 */
package abs.la.util;

/**
 * Static values for the various transaction types.
 */
public class TransactionType {

    public static final int TYPE_INVENTORY = 1;
    public static final int TYPE_STOCKCOUNT = 2;
    public static final int TYPE_REALLOCATE = 3;
    public static final int TYPE_RECEIVE_FROM_LAUNDRY = 4;
    public static final int TYPE_SEND_TO_LAUNDRY = 5;
    public static final int TYPE_EMERGENCY = 6;
    public static final int TYPE_RETURN = 7;
    public static final int TYPE_NO_STOCK_COUNT_ORDER = 8;
    public static final int TYPE_COUNT_BY_OTHER_USER = 9;
    public static final int TYPE_CONFIRMED = 10;

}
