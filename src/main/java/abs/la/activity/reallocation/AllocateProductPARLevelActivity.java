package abs.la.activity.reallocation;

import abs.la.R;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Allocation of a product with a PAR level on the day: the user counts the destination's stock,
 * the screen shows the quantity required up to the PAR level and proposes it as the quantity
 * stocked. Both quantities are stored in the count transaction of type 3.
 */
public class AllocateProductPARLevelActivity extends AllocateProductStockedActivity {

    private EditText etCounted;
    private TextView txtRequiredValue;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_allocate_product_norm_level;
    }

    @Override
    protected void initComponents() {
        super.initComponents();
        etCounted = (EditText) findViewById(R.id.etCounted);
        txtRequiredValue = (TextView) findViewById(R.id.txtRequiredValue);

        // the product lists carry the PAR level of the day as standard delivery quantity
        ((TextView) findViewById(R.id.txtPARLevelValue)).setText(String.valueOf(customerProduct.getStandardDeliveryQty()));
        if (customerProduct.getQuantity() != 0 || customerProduct.isCounted()) {
            etCounted.setText(String.valueOf(customerProduct.getNormStockQty()));
        }
        txtRequiredValue.setText(String.valueOf(getRequiredQuantity()));

        etCounted.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String required = String.valueOf(getRequiredQuantity());
                txtRequiredValue.setText(required);
                etStockedValue.setText(required);
            }
        });
    }

    /** The PAR level less the counted quantity, at least 0. */
    private long getRequiredQuantity() {
        long counted;
        try {
            counted = getCountedQuantity();
        } catch (NumberFormatException e) {
            counted = 0;
        }
        return Math.max(0, customerProduct.getStandardDeliveryQty() - counted);
    }

    /** An empty count field counts as 0. */
    @Override
    protected long getCountedQuantity() {
        String counted = etCounted.getText().toString();
        return counted.isEmpty() ? 0 : Long.parseLong(counted);
    }
}
