package abs.la.activity.reallocation;

import abs.la.R;
import abs.la.dao.CountTransaction;
import abs.la.util.CustomToast;

import android.widget.EditText;
import android.widget.RadioButton;

/**
 * Add extra / emergency of a product from the source to the destination: the entered quantity
 * is added to (extra), taken from (less) or replaces (this quantity) the product's total for the
 * day. The change is stored as a count transaction of type 6; the product list sums them.
 */
public class AllocateProductAddExtraActivity extends AllocateProductBaseActivity {

    private EditText txtQuantity;
    private RadioButton rbLess;
    private RadioButton rbThisQuantity;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_allocate_product_add_extra;
    }

    protected int getTransactionType() {
        return 6;
    }

    @Override
    protected void initComponents() {
        txtQuantity = (EditText) findViewById(R.id.txtQuantity);
        rbLess = (RadioButton) findViewById(R.id.rbLess);
        rbThisQuantity = (RadioButton) findViewById(R.id.rbThisQuantity);
        txtQuantity.setText("0");

        findViewById(R.id.btnPlus).setOnClickListener(view -> changeQuantity(1));
        findViewById(R.id.btnMinus).setOnClickListener(view -> changeQuantity(-1));
    }

    private void changeQuantity(int step) {
        try {
            txtQuantity.setText(String.valueOf(Math.max(0, Long.parseLong(txtQuantity.getText().toString()) + step)));
        } catch (NumberFormatException e) {
            txtQuantity.setText("0");
        }
    }

    @Override
    protected boolean saveQuantities() {
        long total = customerProduct.getQuantity();
        long newTotal;
        try {
            long quantity = Long.parseLong(txtQuantity.getText().toString());
            newTotal = rbThisQuantity.isChecked() ? quantity : rbLess.isChecked() ? total - quantity : total + quantity;
        } catch (NumberFormatException e) {
            newTotal = -1;
        }
        if (newTotal < 0) {
            CustomToast.showShort(this, getResources().getString(R.string.msgPleaseEnterACorrectNo));
            return false;
        }

        if (newTotal != total) {
            CountTransaction countTransaction = newCountTransaction(getTransactionType());
            countTransaction.setEnteredQuantity(newTotal - total);
            store(countTransaction, newTotal);
        }
        return true;
    }
}
