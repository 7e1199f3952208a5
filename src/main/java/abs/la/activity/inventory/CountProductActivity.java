package abs.la.activity.inventory;

import abs.la.LaLog;
import abs.la.LinenAssistantApp;
import abs.la.R;
import abs.la.dao.ConsumptionPoint;
import abs.la.dao.CountTransaction;
import abs.la.dao.Customer;
import abs.la.dao.CustomerProduct;
import abs.la.db.DatabaseHelper;
import abs.la.util.CustomToast;
import abs.la.util.ToolbarUtil;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.sql.SQLException;
import java.util.List;

/**
 * Enters the counted quantity of the products of a department for the inventory (transaction type
 * 1), one product at a time with previous and next.
 */
public class CountProductActivity extends AppCompatActivity {

    public static final String TAG = CountProductActivity.class.getName();

    private List<CustomerProduct> customerProducts;
    private int position;
    private CustomerProduct currentProduct;
    private TextView txtProductName;
    private TextView txtSizeDescription;
    private TextView txtFinMethodDesc;
    private EditText etCounted;
    private Button btnPrevious;
    private Button btnNext;
    private ConsumptionPoint currentConsumptionPoint;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Any failure while setting up is logged and the screen closes, so no half-built screen is
        // shown.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_count_product);
            initViewAndData();
            setConstraintsOnComponents();
            enableDisableButtons();
            mapProduct(currentProduct);
            addListenersOnComponents();
        } catch (Exception e) {
            LaLog.e(TAG, "Failed to start CountProductActivity", e);
            finish();
        }
    }

    private void initViewAndData() {
        ToolbarUtil.initToolbar(this);
        txtProductName = (TextView) findViewById(R.id.productName);
        txtSizeDescription = (TextView) findViewById(R.id.sizeDesc);
        txtFinMethodDesc = (TextView) findViewById(R.id.finMethodDesc);
        etCounted = (EditText) findViewById(R.id.editNoProd);
        btnNext = (Button) findViewById(R.id.btnNext);
        btnPrevious = (Button) findViewById(R.id.btnPrevious);

        final Intent intent = getIntent();
        currentProduct = (CustomerProduct) intent.getSerializableExtra("cp");
        currentConsumptionPoint = (ConsumptionPoint) intent.getSerializableExtra("ConsumptionPoint");
        // Without the extra the first product of the list is shown.
        position = intent.getIntExtra("position", 0);

        txtFinMethodDesc.setText(currentProduct.getFinMethodDescription());
        // The list is the one ProductsActivity shows; its items are changed in place, and the
        // position extra indexes into it.
        customerProducts = LinenAssistantApp.getLastSelectedCustomerProducts();
    }

    /**
     * Unless a physical keyboard is configured, the soft keyboard is always shown.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (!LinenAssistantApp.getDevicePreferences().isPhysicalKeyboard()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.activity_count_products_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {

            case R.id.action_cancelCount:
                finish();
                return true;

            case R.id.action_saveCount:
                // The entry on screen is saved before the screen closes; cancel closes without
                // saving.
                saveCurrentRecord();
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back closes without saving the entry on screen.
            finish();
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
            return true;
        }

        // ENTER moves to the next product, or saves and closes on the last one.
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            // The key is still passed on to super after moving.
            selectNextOrSaveAndClose();
        }

        return super.onKeyDown(keyCode, event);
    }

    private void addListenersOnComponents() {
        btnPrevious.setOnClickListener(v -> selectPrevious());
        btnNext.setOnClickListener(v -> selectNextOrSaveAndClose());

        // Triggered by the Done action of the keyboard.
        etCounted.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                selectNextOrSaveAndClose();
                return true;
            }
            return false;
        });
    }

    private void selectNextOrSaveAndClose() {
        saveCurrentRecord();
        // findNextPosition returns the list size when no later product is entered by hand, so the
        // last entry closes the screen after it is saved.
        if (findNextPosition() == customerProducts.size()) {
            finish();
        } else {
            position = findNextPosition();
            mapProduct(customerProducts.get(position));
            enableDisableButtons();
        }
    }

    private void selectPrevious() {
        saveCurrentRecord();

        // -1 means no earlier product, so the same product is shown again.
        int previous = findPrevPosition();
        if (previous != -1)
            position = previous;

        mapProduct(customerProducts.get(position));
        enableDisableButtons();
    }

    /**
     * The function places the values of the current product on the interface.
     */
    private void mapProduct(final CustomerProduct product) {
        this.currentProduct = product;
        txtProductName.setText(currentProduct.getProductDescription());
        txtSizeDescription.setText(currentProduct.getSizeDescription());

        // An uncounted product shows an empty field rather than its stored quantity.
        if (currentProduct.isCounted()) {
            etCounted.setText(String.valueOf(currentProduct.getQuantity()));
        } else {
            etCounted.setText(null);
        }
    }

    /**
     * The function saves the new values for the current product, in today's count transaction of
     * type 1 for the product and department.
     */
    private void saveCurrentRecord() {
        // The list entry at position is updated, so the products list shows the new quantity.
        CustomerProduct customerProduct = customerProducts.get(position);
        Customer customer = LinenAssistantApp.getLastCustomer();

        try {
            CountTransaction countTransaction = DatabaseHelper.getInstance().getCountTransactionDbManager()
                    .getCountTransaction(customer, currentConsumptionPoint, customerProduct, 1);

            long quantity;
            try {
                // An empty field and a lone "-" do not parse and take the removal path.
                quantity = Long.parseLong(etCounted.getText().toString());
            } catch (final NumberFormatException e) {
                // An empty field removes today's count that is not exported yet, and stores nothing.
                if (countTransaction != null && countTransaction.getExportStatus() != 1) {
                    DatabaseHelper.getInstance().getCountTransactionDbManager().delete(countTransaction);
                    // Lowered by one to match the deleted transaction.
                    customer.setLastCountTransactionNo(customer.getLastCountTransactionNo() - 1);
                    DatabaseHelper.getInstance().getCustomerDbManager().update(customer);
                    customerProduct.setCounted(false);
                    customerProduct.setCurrentlyCounted(false);
                    customerProduct.setQuantity(0L);
                }
                return;
            }

            customerProduct.setQuantity(quantity);
            customerProduct.setCounted(true);
            customerProduct.setCountTimestamp(System.currentTimeMillis());
            customerProduct.setCurrentlyCounted(true);

            // Only created when none is stored, so saving the same product again overwrites its
            // quantity and timestamp instead of adding a record.
            if (countTransaction == null) {
                countTransaction = new CountTransaction();
                countTransaction.setCustomer(customer);
                countTransaction.setConsumptionPoint(currentConsumptionPoint);
                countTransaction.setCustomerProductId(customerProduct.getCustomerProductId());
                countTransaction.setTransactionType((short) 1);
            }
            countTransaction.setEnteredQuantity(quantity);
            countTransaction.setTransactionTimestamp(System.currentTimeMillis());
            DatabaseHelper.getInstance().getCountTransactionDbManager().createOrUpdate(countTransaction);

            // The customer's last transaction number is re-read from the database, so repeated
            // saves of the same product do not inflate it.
            customer.setLastCountTransactionNo(
                    DatabaseHelper.getInstance().getCountTransactionDbManager().getCountTransactionNo(customer, 0));
            DatabaseHelper.getInstance().getCustomerDbManager().update(customer);
        } catch (SQLException e) {
            LaLog.e(TAG, "", e);
        }
    }

    /**
     * Greys out the previous button when there is no previous product; on the last product
     * the next button becomes a save button.
     */
    private void enableDisableButtons() {
        btnPrevious.setEnabled(findPrevPosition() != -1);

        if (findNextPosition() == customerProducts.size()) {
            btnNext.setText(getResources().getString(R.string.save));
        } else {
            btnNext.setText(getResources().getString(R.string.btnNext));
        }
    }

    /**
     * If multiread is enabled then skip over the uniquely coded products, which are counted by
     * scanning.
     */
    private int findPrevPosition() {
        int prevPosition = position;
        while (--prevPosition > -1 && isCountedByScanning(customerProducts.get(prevPosition)));
        return prevPosition;
    }

    /**
     * If multiread is enabled then skip over the uniquely coded products. Returns
     * customerProducts.size() when no later product remains.
     */
    private int findNextPosition() {
        int nextPosition = position;
        while (++nextPosition < customerProducts.size() && isCountedByScanning(customerProducts.get(nextPosition)));
        return nextPosition;
    }

    private boolean isCountedByScanning(CustomerProduct product) {
        return product.isUniquelyCodedYN().equalsIgnoreCase("Y")
                && LinenAssistantApp.getDevicePreferences().isMultiread();
    }

    private void setConstraintsOnComponents() {
        etCounted.addTextChangedListener(new TextWatcher() {
            int correct = 0;
            // The text before each change, put back when the change is rejected.
            String beforeText = null;
            boolean fromAfterTextChanged = false;

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                if (fromAfterTextChanged)
                    return;

                // Sets correct to 0 when the value is accepted, 1 when it is too long, or 2 when
                // it is not allowed. Positive values may have at most 4 characters; negative
                // values may have 5, including the minus sign, and only when the customer allows
                // negative counts.
                try {
                    correct = 0;
                    // A number outside the int range also throws and is rejected with 2. Example:
                    // "-1234" is accepted, "-12345" gives 1, "12345" gives 1.
                    if (Integer.parseInt(s.toString()) < 0) {
                        if (s.toString().length() > 5)
                            correct = 1;
                        // Checked after the length, so a disallowed negative value gives 2 even
                        // when it is too long.
                        if (!LinenAssistantApp.getLastCustomer().isAllowNegStockCountYN())
                            correct = 2;
                    } else if (s.toString().length() > 4)
                        correct = 1;
                } catch (final NumberFormatException e) {
                    // Empty text and a lone "-" are accepted while typing.
                    if (!(s.toString().equals("-")) && !(s.toString().equals("")))
                        correct = 2;
                    if (s.toString().equals("-") && !LinenAssistantApp.getLastCustomer().isAllowNegStockCountYN())
                        correct = 2;
                }
            }

            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
                if (fromAfterTextChanged)
                    return;

                beforeText = s.toString();
            }

            @Override
            public void afterTextChanged(final Editable s) {
                // Only a change that onTextChanged rejected in the same edit is undone.
                if (fromAfterTextChanged || correct == 0)
                    return;

                CustomToast.showShort(CountProductActivity.this, getResources().getString(
                        correct == 1 ? R.string.msgPleaseEnterACorrectNo1 : R.string.msgPleaseEnterACorrectNo2));

                // Restoring the previous text fires the watcher again; the flag makes those nested
                // callbacks return early.
                fromAfterTextChanged = true;
                s.clear();
                s.append(beforeText);
                fromAfterTextChanged = false;
            }
        });
    }
}
