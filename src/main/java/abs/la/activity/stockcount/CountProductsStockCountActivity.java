/*
 * Lets the user enter a stock count for one customer product at a time and stores each count as a
 * count transaction in the database. It steps through the product list held by the app as the last
 * selected customer products. Intent extras supply the starting product, the consumption point,
 * the list position, the replenishment schedule and the mode flags. Every move (previous, next,
 * ENTER, Done, save) first calls saveCurrentRecord and then either shows the new product or, for
 * ordering method 2, hands over to OrderProductsStockCountWithSDActivity. A text watcher checks
 * each edit of the stock field and updates the order value as the user types.
 */
package abs.la.activity.stockcount;

import abs.la.LaLog;
import abs.la.LinenAssistantApp;
import abs.la.R;
import abs.la.dao.ConsumptionPoint;
import abs.la.dao.CountTransaction;
import abs.la.dao.Customer;
import abs.la.dao.CustomerProduct;
import abs.la.dao.ReplenishmentSchedule;
import abs.la.db.DatabaseHelper;
import abs.la.util.CustomToast;
import abs.la.util.ToolbarUtil;
import abs.la.util.Utils;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.sql.SQLException;
import java.util.List;

public class CountProductsStockCountActivity extends AppCompatActivity {

    public static final String TAG = CountProductsStockCountActivity.class.getName();

    private List<CustomerProduct> customerProducts;
    /**
     * Index into customerProducts of the product shown. It comes from the "position" extra (0 if
     * absent), selectNext and selectPrevious move it, and saveCurrentRecord uses it to pick the
     * list entry it updates.
     */
    private int position;
    /**
     * Product whose values are on screen. It starts as the "cp" extra and mapProduct replaces it.
     * In scan mode saveCurrentRecord looks up the list entry equal to it instead of using
     * position.
     */
    private CustomerProduct currentProduct;
    private TextView txtProductName;
    private TextView txtSizeDescription;
    private TextView txtFinMethodDesc;
    private EditText etOnStock;
    private Button btnPrevious;
    private Button btnNext;
    private Button btnSave;
    /**
     * True only when the "ScannedProduct" extra is present and true; then ENTER, Done and the save
     * button save and close instead of moving on.
     */
    private boolean scanProduct;
    private TextView txtNormLevelValue;
    private TextView txtStandardDelQtyValue;
    private TextView txtOrderValue;
    private TextView txtStandardDelQty;
    private TextView txtNormLevel;
    private TextView txtOrder;
    private ConsumptionPoint currentConsumptionPoint;
    /**
     * Read-only mode from the intent: it disables input and saving, hides the order value and
     * makes determineStandardDelQty return 0.
     */
    private boolean disableActions;

    /**
     * Its selected date, cut to midnight, is the key used to find count transactions and the
     * requested delivery date stored on new ones.
     */
    private ReplenishmentSchedule replenishmentSchedule;
    private View horizontalLine;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Any failure during setup is logged and the activity is closed, so it never stays open
        // with only part of its setup done.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_count_product_stock_count);
            // Must run first: the later steps read the views and currentProduct that it sets. The
            // text watcher added in the next step is in place before mapProduct fills the stock
            // field, so that first fill already goes through it.
            initViewAndData();
            setConstraintsOnComponents();
            enableDisableButtons();
            mapProduct(currentProduct);
            addListenersOnComponents();
        } catch (Exception e) {
            LaLog.e(TAG, "Failed to start CountProductActivity", e);
            finish();
        } finally {
            LaLog.d(TAG, "Started CountProductActivity", null);
        }
    }

    /**
     * Binds the views, reads the intent and shows the starting product's texts. A missing "cp"
     * extra makes the first getter call throw, which onCreate catches before it finishes the
     * activity.
     */
    private void initViewAndData() {
        ToolbarUtil.initToolbar(this);
        txtProductName = (TextView) findViewById(R.id.productName);
        txtSizeDescription = (TextView) findViewById(R.id.sizeDesc);
        txtFinMethodDesc = (TextView) findViewById(R.id.finMethodDesc);
        etOnStock = (EditText) findViewById(R.id.editNoProdOnStock);
        txtNormLevelValue = (TextView) findViewById(R.id.txtNormLevelValue);
        txtStandardDelQtyValue = (TextView) findViewById(R.id.txtStandardDelQtyValue);
        txtOrderValue = (TextView) findViewById(R.id.txtOrderValue);
        txtNormLevel = (TextView) findViewById(R.id.txtNormLevel);
        txtStandardDelQty = (TextView) findViewById(R.id.txtStandardDelQty);
        txtOrder = (TextView) findViewById(R.id.txtOrder);
        btnNext = (Button) findViewById(R.id.btnNext);
        btnPrevious = (Button) findViewById(R.id.btnPrevious);
        btnSave = (Button) findViewById(R.id.btnSave);
        horizontalLine = findViewById(R.id.divider1);

        final Intent intent = getIntent();
        getIntentData(intent);
        setViewsVisibility(intent);

        txtProductName.setText(currentProduct.getProductDescription());
        txtSizeDescription.setText(currentProduct.getSizeDescription());
        txtFinMethodDesc.setText(currentProduct.getFinMethodDescription());
        // The product list comes from app-wide state, not from the intent, so the "position" extra
        // must index into this same list.
        customerProducts = LinenAssistantApp.getLastSelectedCustomerProducts();
        etOnStock.setEnabled(!disableActions);
        btnSave.setEnabled(!disableActions);
    }

    private void getIntentData(final Intent intent) {
        currentProduct = (CustomerProduct) intent.getSerializableExtra("cp");
        currentConsumptionPoint = (ConsumptionPoint) intent.getSerializableExtra(
                "ConsumptionPoint");

        // When these extras are absent, position and disableActions keep their defaults of 0 and
        // false.
        if (intent.hasExtra("position")) {
            position = intent.getIntExtra("position", 0);
        }
        if (intent.hasExtra("disableActions")) {
            disableActions = intent.getBooleanExtra("disableActions", false);
        }
        replenishmentSchedule = (ReplenishmentSchedule) intent.getSerializableExtra(
                "replenishmentSchedule");
    }

    private void setViewsVisibility(final Intent intent) {
        if (intent.hasExtra("ScannedProduct")) {
            // Which buttons show depends only on whether the extra is present, while scanProduct
            // takes its value. For example, an extra of false shows Save and hides Next and
            // Previous, and the Save click then does nothing because scanProduct stays false.
            scanProduct = (Boolean) intent.getSerializableExtra("ScannedProduct");
            btnSave.setVisibility(View.VISIBLE);
            btnNext.setVisibility(View.GONE);
            btnPrevious.setVisibility(View.GONE);
        } else {
            btnSave.setVisibility(View.GONE);
            btnNext.setVisibility(View.VISIBLE);
            btnPrevious.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Unless a physical keyboard is configured, the soft keyboard is always shown.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (!LinenAssistantApp.getDevicePreferences().isPhysicalKeyboard()) {
            // Keeps the soft keyboard open for the count field throughout, since the field is the
            // only input.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    // Inflate the menu items for use in the action bar
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        final MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.activity_count_products_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * If actions are disabled, grey out the save menu item.
     */
    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        if (disableActions) {
            MenuItem item = menu.findItem(R.id.action_saveCount);
            Drawable icon = item.getIcon();
            // mutate makes this drawable's state separate, so the alpha of 70 (out of 255) does
            // not carry over to other users of the same icon resource.
            icon.mutate().setAlpha(70);
            item.setIcon(icon);
            item.setEnabled(!disableActions);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {

            case R.id.action_cancelCount:
                finish();
                return true;

            case R.id.action_saveCount:
                // The menu save writes the current field value before closing, whatever the
                // position in the list.
                saveCurrentRecord();
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onKeyDown(
            final int keyCode,
            final KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back closes the screen without calling saveCurrentRecord, so an unsaved value in the
            // field is dropped.
            finish();
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
            return true;
        }

        /*
         * ENTER moves to the next product, or saves and closes on the last or a scanned product.
         */
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            // findNextPosition returns the list size when no countable product follows. In
            // read-only mode ENTER on the last product does nothing here, and the key is passed on
            // to super in both cases.
            if (findNextPosition() == customerProducts.size() || scanProduct) {
                if (!disableActions) {
                    saveCurrentRecord();
                    finish();
                }
            } else {
                selectNext();
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Adds listeners to the buttons and the stock input field.
     */
    private void addListenersOnComponents() {
        btnPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                selectPrevious();
            }
        });
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // On the last countable product this button is labelled Save by
                // enableDisableButtons, so it saves and closes instead of moving.
                if (findNextPosition() == customerProducts.size()) {
                    saveCurrentRecord();
                    finish();
                } else {
                    selectNext();
                }
            }
        });
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The button is visible only when the ScannedProduct extra is present, and it acts
                // only when scanProduct is true.
                if (scanProduct) {
                    saveCurrentRecord();
                    finish();
                }
            }
        });

        /*
         * Triggered by the Done action of the keyboard.
         */
        etOnStock.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView v, final int actionId,
                                          final KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // btnNext is disabled only on the last product in read-only mode, so Done is
                    // ignored there. Done is still consumed by returning true.
                    if (btnNext.isEnabled()) {
                        if (findNextPosition() == customerProducts.size()
                                || scanProduct) {
                            saveCurrentRecord();
                            finish();
                        } else {
                            selectNext();
                        }
                    }
                    return true;
                }
                return false;
            }
        });
    }

    private void selectNext() {

        // Saving before position changes writes the field's value to the product that was shown,
        // not the one about to be shown.
        saveCurrentRecord();

        // If there is no next countable product, position stays put and the same product is shown
        // again. Callers only get here when a next product exists.
        if (findNextPosition() != customerProducts.size())
            position = findNextPosition();

        // Products with ordering method 2 are not counted on this screen. They open
        // OrderProductsStockCountWithSDActivity, which replaces this activity.
        if(customerProducts.get(position).getOrderingMethod() == 2){
            goToOrderProductsStockCount(customerProducts.get(position));
        } else {
            mapProduct(customerProducts.get(position));
            enableDisableButtons();
        }
    }

    private void selectPrevious() {

        saveCurrentRecord();

        int previous = findPrevPosition();
        // -1 means no earlier countable product, so position stays unchanged. The Previous button
        // is already disabled in that case.
        if (previous != -1)
            position = previous;

        if(customerProducts.get(position).getOrderingMethod() == 2){
            goToOrderProductsStockCount(customerProducts.get(position));
        } else {
            mapProduct(customerProducts.get(position));
            enableDisableButtons();
        }
    }

    /**
     * The function places the values of the current product on the interface.
     */
    private void mapProduct(final CustomerProduct product) {

        this.currentProduct = product;
        txtProductName.setText(currentProduct.getProductDescription());
        txtSizeDescription.setText(currentProduct.getSizeDescription());
        // Default order value for an uncounted product; a counted one overwrites it just below.
        txtOrderValue.setText(String.valueOf(0));

        if (currentProduct.isCounted()) {
            // Setting the text runs the text watcher, which recomputes txtOrderValue from the
            // value then on screen. The next statement then sets it to norm minus quantity.
            etOnStock.setText(String.valueOf(currentProduct.getQuantity()));
            txtOrderValue.setText(String.valueOf(
                    currentProduct.getNormStockQty() - currentProduct.getQuantity()));
        } else {
            // Passing null empties the field, so an uncounted product shows no number.
            etOnStock.setText(null);
        }

        txtNormLevelValue.setText(String.valueOf(currentProduct.getNormStockQty()));
        // Shows the standard delivery quantity after the occupancy and read-only rules in
        // determineStandardDelQty.
        txtStandardDelQtyValue.setText(String.valueOf(determineStandardDelQty()));
    }

    /**
     * The function saves the new values for the current product.
     */
    private void saveCurrentRecord() {

        // The entry at position is the default target. In scan mode the equals search below
        // replaces it, and if nothing matches it stays the entry at position.
        CustomerProduct customerProduct = customerProducts.get(position);

        if (scanProduct) {
            for (CustomerProduct product : customerProducts) {
                if (currentProduct.equals(product)) {
                    customerProduct = product;
                    break;
                }
            }
        }

        Customer customer = LinenAssistantApp.getLastCustomer();

        long quantity = 0;

        try {
            // An empty or non-numeric field makes parseLong throw, and the catch block then
            // removes any stored count instead of saving one.
            quantity = Long.parseLong(etOnStock.getText().toString());
        } catch (final Exception e) {
            try {
                CountTransaction countTransaction =
                        DatabaseHelper
                                .getInstance()
                                .getCountTransactionDbManager()
                                .getCountTransactionForStockCount(
                                        customer,
                                        currentConsumptionPoint,
                                        Utils.getDateAtMidnightTimestamp(
                                                replenishmentSchedule.getSelectedDate().getTime()),
                                        customerProduct,
                                        2
                                );
                // A stored transaction is deleted only when its export status is not 1. The
                // customer's last transaction number then drops by one and the product is reset to
                // uncounted with quantity 0. With status 1 nothing changes.
                if (countTransaction != null
                        && countTransaction.getExportStatus() != 1) {
                    DatabaseHelper.getInstance().getCountTransactionDbManager().delete(countTransaction);
                    final Customer lastCustomer = LinenAssistantApp.getLastCustomer();
                    lastCustomer.setLastCountTransactionNo(lastCustomer.getLastCountTransactionNo() - 1);
                    DatabaseHelper.getInstance().getCustomerDbManager().update(lastCustomer);
                    customerProduct.setCounted(false);
                    customerProduct.setCurrentlyCounted(false);
                    customerProduct.setQuantity(0L);
                }

            } catch (SQLException e1) {
                LaLog.e(TAG, "Error when trying to retrieve count transaction for erase", e1);
            }

            // Returns so that the erase path never creates or updates a transaction.
            return;
        }

        // The in-memory product is updated before the database write, so these flags stay set even
        // if the write below fails.
        customerProduct.setQuantity(quantity);
        customerProduct.setCounted(true);

        customerProduct.setCountTimestamp(System.currentTimeMillis());

        customerProduct.setCurrentlyCounted(true);

        try {
            // Looks up the transaction with the same customer, consumption point, midnight date,
            // product and type 2 as the erase path, so one transaction per product per date is
            // updated in place.
            CountTransaction countTransaction =
                    DatabaseHelper.getInstance().getCountTransactionDbManager().getCountTransactionForStockCount(
                            customer,
                            currentConsumptionPoint,
                            Utils.getDateAtMidnightTimestamp(
                                    replenishmentSchedule.getSelectedDate().getTime()),
                            customerProduct,
                            2
                    );
            // Both branches set the same fields; the only difference is create versus update.
            if (countTransaction == null) {
                countTransaction = new CountTransaction();
                countTransaction.setCustomer(customer);
                countTransaction.setConsumptionPoint(currentConsumptionPoint);
                countTransaction.setCustomerProductId(customerProduct.getCustomerProductId());
                countTransaction.setEnteredQuantity(customerProduct.getQuantity());
                countTransaction.setTransactionType((short) 2);
                countTransaction.setNormStockQty(customerProduct.getNormStockQty());
                countTransaction.setStandardDelivQty(customerProduct.getStandardDeliveryQty());
                countTransaction.setOverruleStandardDelQty("-");
                countTransaction.setRequestedDelDate(
                        Utils.getDateAtMidnightTimestamp(
                                replenishmentSchedule.getSelectedDate().getTime()));
                countTransaction.setTransactionTimestamp(System.currentTimeMillis());
                DatabaseHelper.getInstance().getCountTransactionDbManager().create(countTransaction);
            } else {
                countTransaction.setCustomer(customer);
                countTransaction.setConsumptionPoint(currentConsumptionPoint);
                countTransaction.setCustomerProductId(customerProduct.getCustomerProductId());
                countTransaction.setEnteredQuantity(customerProduct.getQuantity());
                countTransaction.setTransactionType((short) 2);
                countTransaction.setNormStockQty(customerProduct.getNormStockQty());
                countTransaction.setStandardDelivQty(customerProduct.getStandardDeliveryQty());
                countTransaction.setOverruleStandardDelQty("-");
                countTransaction.setRequestedDelDate(
                        Utils.getDateAtMidnightTimestamp(
                                replenishmentSchedule.getSelectedDate().getTime()));
                countTransaction.setTransactionTimestamp(System.currentTimeMillis());
                DatabaseHelper.getInstance().getCountTransactionDbManager().update(countTransaction);
            }

            // The customer's last transaction number is re-read from the database through
            // getCountTransactionNo(customer, 0) rather than incremented, and then saved.
            customer.setLastCountTransactionNo(
                    DatabaseHelper.getInstance().getCountTransactionDbManager()
                            .getCountTransactionNo(customer, 0));
            DatabaseHelper.getInstance().getCustomerDbManager().update(customer);
        } catch (SQLException e) {
            LaLog.e("CountProductActivity", "", e);
            // Database errors are logged and shown as a toast; the activity keeps running.
            CustomToast.showLong(this, getResources().getString(R.string.msgSaveError));
        }
    }

    /**
     * Greys out the previous button when there is no previous product; on the last product
     * the next button becomes a save button.
     */
    private void enableDisableButtons() {

        // Previous is disabled when no countable product comes before the current one.
        if (findPrevPosition() == -1) {
            btnPrevious.setEnabled(false);
        } else {
            btnPrevious.setEnabled(true);
        }

        // On the last countable product, Next is relabelled Save and is enabled unless the screen
        // is read-only.
        if (findNextPosition() == customerProducts.size()) {
            btnNext.setText(getResources().getString(R.string.save));
            btnNext.setEnabled(!disableActions);
        } else {
            btnNext.setText(getResources().getString(R.string.btnNext));
            btnNext.setEnabled(true);
        }
    }

    /**
     * If multiread is enabled then skip over the uniquely coded products.
     */
    private int findPrevPosition() {

        final int currentIndex = position;

        int prevPosition = currentIndex;
        // Pre-decrements, then skips entries that are uniquely coded "Y" with an ordering method
        // other than 2, but only while multiread is on. Example: from position 3, with entries 2
        // and 1 skippable and entry 0 not, it returns 0. If every earlier entry is skippable it
        // returns -1. With multiread off it returns position - 1.
        while (--prevPosition > -1
                && customerProducts.get(prevPosition).isUniquelyCodedYN().equalsIgnoreCase("Y")
                && customerProducts.get(prevPosition).getOrderingMethod() != 2
                && LinenAssistantApp.getDevicePreferences().isMultiread());

        return prevPosition;
    }

    /**
     * If multiread is enabled then skip over the uniquely coded products.
     */
    private int findNextPosition() {

        final int currentIndex = position;

        int nextPosition = currentIndex;
        // Mirror of findPrevPosition: it returns the first later entry that is not skipped, or the
        // list size if there is none.
        while (++nextPosition < customerProducts.size()
                && customerProducts.get(nextPosition).isUniquelyCodedYN().equalsIgnoreCase("Y")
                && customerProducts.get(nextPosition).getOrderingMethod() != 2
                && LinenAssistantApp.getDevicePreferences().isMultiread());

        return nextPosition;
    }

    private void setConstraintsOnComponents() {
        // In the watcher, correct is 0 for a valid value, 1 for too long and 2 for not allowed.
        // beforeText holds the text before the edit so a rejected edit can be undone.
        // fromAfterTextChanged keeps the watcher's own restore from being checked again.
        etOnStock.addTextChangedListener(new TextWatcher() {
            int correct = 0;
            String beforeText = null;
            boolean fromAfterTextChanged = false;

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                if (fromAfterTextChanged)
                    return;

                try {
                    correct = 0;
                    // Non-negative values may have up to 4 digits, so "12345" gives 1. Negative
                    // values may have 5 characters including the sign, like "-9999". A negative
                    // value gives 2 when the customer disallows negatives, overriding 1.
                    if (Integer.parseInt(s.toString()) < 0) {
                        if (s.toString().length() > 5)
                            correct = 1;
                        if (!LinenAssistantApp.getLastCustomer().isAllowNegStockCountYN())
                            correct = 2;
                    } else
                        if (s.toString().length() > 4)
                            correct = 1;
                } catch (final NumberFormatException e) {
                    // Any non-numeric text other than "" or "-" gives 2. So does a value too large
                    // for int, such as "99999999999", which fails parseInt. "" is accepted, and
                    // "-" only when the customer allows negative counts.
                    if (!(s.toString().equals("-")) &&
                            !(s.toString().equals("") )) {
                        correct = 2;
                    }
                    if (s.toString().equals("-")
                            && !LinenAssistantApp.getLastCustomer().isAllowNegStockCountYN())
                        correct = 2;
                }
            }

            @Override
            public void beforeTextChanged(
                    final CharSequence s,
                    final int start,
                    final int count,
                    final int after) {
                if (fromAfterTextChanged)
                    return;

                // Taken before every edit, so the restore brings back the last text that passed
                // the check.
                beforeText = s.toString();
            }

            @Override
            public void afterTextChanged(final Editable s) {
                if (fromAfterTextChanged)
                    return;

                if (correct != 0) {
                    String toDisplay = null;
                    if (correct == 1)
                        toDisplay = getResources().getString(R.string.msgPleaseEnterACorrectNo1);
                    if (correct == 2)
                        toDisplay = getResources().getString(R.string.msgPleaseEnterACorrectNo2);

                    CustomToast.showShort(CountProductsStockCountActivity.this, toDisplay);

                    // clear and append call the watcher again, so the flag makes those calls
                    // return at once. The restore undoes the rejected keystroke.
                    fromAfterTextChanged = true;
                    s.clear();
                    s.append(beforeText);
                    fromAfterTextChanged = false;
                } else {
                    try {
                        // An accepted "" or "-" fails parseInt here, so the catch empties the
                        // order value instead of computing one.
                        int quantity = Integer.parseInt(s.toString());
                        recalculateOrderValue(quantity);
                    } catch (NumberFormatException e) {
                        LaLog.d(TAG, "", null);
                        txtOrderValue.setText("");
                    }
                }

            }
        });

        // The norm level shows whenever the preference is on. The order value, its label and the
        // divider also need the screen not to be read-only.
        txtNormLevelValue.setVisibility(LinenAssistantApp.getDevicePreferences().isShowNormStockLevel() ? View.VISIBLE : View.GONE);
        txtOrderValue.setVisibility(LinenAssistantApp.getDevicePreferences().isShowNormStockLevel() && !disableActions ? View.VISIBLE : View.GONE);
        txtNormLevel.setVisibility(LinenAssistantApp.getDevicePreferences().isShowNormStockLevel() ? View.VISIBLE : View.GONE);
        txtOrder.setVisibility(LinenAssistantApp.getDevicePreferences().isShowNormStockLevel() && !disableActions ? View.VISIBLE : View.GONE);
        horizontalLine.setVisibility(LinenAssistantApp.getDevicePreferences().isShowNormStockLevel() && !disableActions ? View.VISIBLE : View.GONE);

        if (LinenAssistantApp.getDevicePreferences().isShowNormStockLevel()) {
            // Evaluated only here in onCreate, for the starting product, so moving to another
            // product does not change whether the standard delivery row is shown.
            if (determineStandardDelQty() != 0) {
                txtStandardDelQty.setVisibility(View.VISIBLE);
                txtStandardDelQtyValue.setVisibility(View.VISIBLE);
            } else {
                txtStandardDelQty.setVisibility(View.GONE);
                txtStandardDelQtyValue.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Worked example: standard quantity 10, occupancy-related product, occupancy 75 gives 10 * 75
     * / 100 = 7.5, which rounds to 8. At occupancy 100 the quantity is returned unscaled, and
     * read-only mode always gives 0.
     */
    private int determineStandardDelQty() {
        int standardDelQty = currentProduct.getStandardDeliveryQty();

        if (disableActions) {
            return 0;

        } else if (currentProduct.isOccupancyRelated()
                && currentConsumptionPoint.getOccupancy() != 100) {
            return Math.round((float) standardDelQty * currentConsumptionPoint.getOccupancy() / 100f);

        } else {
            return standardDelQty;
        }
    }

    private void recalculateOrderValue(int quantity) {
        // Reads back the displayed standard delivery quantity. Example: norm 50, count 20,
        // standard 8 gives an order of 38; with a standard of 0 it gives 30. Text that is not a
        // number makes parseInt throw, which the caller in afterTextChanged catches.
        if (Integer.parseInt(txtStandardDelQtyValue.getText().toString()) != 0) {
            txtOrderValue.setText(String.valueOf(
                            currentProduct.getNormStockQty() - quantity
                                    + Integer.parseInt(txtStandardDelQtyValue.getText().toString())));
        } else {
            txtOrderValue.setText(String.valueOf(currentProduct.getNormStockQty() - quantity));
        }
    }

    private void goToOrderProductsStockCount (CustomerProduct cp) {
        // Sends the same extras this activity reads, so the next screen keeps the consumption
        // point, schedule, position and read-only mode. finish then removes this activity so Back
        // does not return to it.
        Intent intent = new Intent(this, OrderProductsStockCountWithSDActivity.class);
        intent.putExtra("cp", cp);
        intent.putExtra("ConsumptionPoint", currentConsumptionPoint);
        intent.putExtra("position", position);
        intent.putExtra("replenishmentSchedule", replenishmentSchedule);
        intent.putExtra("disableActions", disableActions);
        startActivity(intent);
        finish();
    }
}
