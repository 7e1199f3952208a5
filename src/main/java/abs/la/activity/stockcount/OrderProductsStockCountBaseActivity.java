/*
 * Abstract screen for entering an order quantity for one customer product during a stock count;
 * subclasses supply the order layout and read the typed quantity and the less, extra, fixed and
 * nothing choices. The intent, read in onCreate, gives the starting product, the row index in the
 * app's last selected customer product list, and the replenishment schedule. Previous, Next, Save,
 * the enter key and the top bar save each first run the max order quantity check, then store the
 * row as a type 2 count transaction and move on or close. Rows whose ordering method is not 2 are
 * handed to CountProductsStockCountActivity, which replaces this screen.
 */
package abs.la.activity.stockcount;

import abs.la.LaLog;
import abs.la.LinenAssistantApp;
import abs.la.R;
import abs.la.dao.ConsPointProduct;
import abs.la.dao.ConsumptionPoint;
import abs.la.dao.CountTransaction;
import abs.la.dao.Customer;
import abs.la.dao.CustomerProduct;
import abs.la.dao.ReplenishmentSchedule;
import abs.la.db.DatabaseHelper;
import abs.la.dialogs.QuestionYesNoDialog;
import abs.la.dialogs.SimpleMessageDialog;
import abs.la.util.CustomToast;
import abs.la.util.ToolbarUtil;
import abs.la.util.Utils;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.sql.SQLException;
import java.util.List;

public abstract class OrderProductsStockCountBaseActivity extends AppCompatActivity implements QuestionYesNoDialog.QuestionYesNoDialogListener {

	/**
	 * Codes stored in screenAction before the max order quantity check runs, so actionYes can
	 * replay the action that raised the dialog.
	 */
	private static final int NEXT_BUTTON = 2;
	private static final int PREVIOUS_BUTTON = 1;
	private static final int TOP_BAR_SAVE_BUTTON = 0;
	private static final int NO_ACTION = -1;
	private static final int SAVE_BUTTON = 3;
    private static final int ENTER_KEY = 4;

	private static final String TAG = OrderProductsStockCountBaseActivity.class.getName();

	private Button btnNext;
	private Button btnPrevious;
	private Button btnSave;
	/**
	 * Rows that Previous and Next walk through by position. They are loaded from the app in
	 * initStandardViewAndData, and both position finders depend on them.
	 */
	private List<CustomerProduct> customerProducts;
	private ReplenishmentSchedule replenishmentSchedule;
	private TextView txtFinishingMethod;
	private TextView txtProductName;
	private TextView txtSizeDescription;

	/**
	 * True only when the intent carries a true ScannedProduct extra; it makes Save and enter close
	 * the screen, and makes saveCurrentRecord look up the shown product instead of the row at
	 * position.
	 */
	private boolean scanProduct;

	protected ConsumptionPoint currentConsumptionPoint;
	private CustomerProduct currentProduct;
	/**
	 * Index of the current row in customerProducts; stays 0 when the intent has no position extra.
	 */
	private int position;
	private int screenAction = NO_ACTION;
	/**
	 * When true, the Save and top bar save controls are disabled, and the enter key and Next on
	 * the last row do not save.
	 */
	protected boolean disableActions;
	protected RelativeLayout layoutWithoutStandardDelivery;
	protected RelativeLayout layoutWithStandardDelivery;

	/**
	 * Intent data must be read first, because currentProduct is used further down; initOrderLayout
	 * runs only after both order layouts are found.
	 */
	private void initStandardViewAndData() {
		Intent i = getIntent();
		getIntentData(i);

		/* Initialize toolbar */
		ToolbarUtil.initToolbar(this);

		txtProductName = (TextView) findViewById(R.id.productName);
		txtSizeDescription = (TextView) findViewById(R.id.sizeDesc);
		txtFinishingMethod = (TextView) findViewById(R.id.finMethodDesc);

		layoutWithoutStandardDelivery = (RelativeLayout) findViewById(R.id.layoutOrderWithoutStandardDelivery);
		layoutWithStandardDelivery = (RelativeLayout) findViewById(R.id.layoutOrderWithStandardDelivery);
		initOrderLayout();

		btnNext = (Button) findViewById(R.id.btnNext);
		btnPrevious = (Button) findViewById(R.id.btnPrevious);
		btnSave = (Button) findViewById(R.id.btnSave);

		setViewsVisibility(i);

		txtProductName.setText(currentProduct.getProductDescription());
		txtSizeDescription.setText(currentProduct.getSizeDescription());

		// Loaded here, before onCreate calls enableDisableButtons, which needs the list to find
		// neighbouring rows.
		customerProducts = LinenAssistantApp.getLastSelectedCustomerProducts();
		btnSave.setEnabled(!disableActions);
	}

	/**
	 * Serializable extras are null when absent; position and disableActions keep their defaults
	 * unless their extras exist.
	 */
	private void getIntentData(Intent i) {
		currentProduct = (CustomerProduct) i.getSerializableExtra("cp");
		currentConsumptionPoint = (ConsumptionPoint) i.getSerializableExtra("ConsumptionPoint");
		if (i.hasExtra("position")) {
			position = i.getIntExtra("position", 0);
		}
		if (i.hasExtra("disableActions")) {
            disableActions = i.getBooleanExtra("disableActions", false);
        }
		replenishmentSchedule = (ReplenishmentSchedule) i.getSerializableExtra("replenishmentSchedule");
	}

	/**
	 * Whether the ScannedProduct extra exists decides which buttons show; its value sets
	 * scanProduct. Scan mode shows only Save, and otherwise only Previous and Next show.
	 */
	private void setViewsVisibility(Intent i) {
		if (i.hasExtra("ScannedProduct")) {
			scanProduct = (Boolean) i.getSerializableExtra("ScannedProduct");
			btnSave.setVisibility(Button.VISIBLE);
			btnNext.setVisibility(Button.GONE);
			btnPrevious.setVisibility(Button.GONE);
		} else {
			btnSave.setVisibility(Button.GONE);
			btnNext.setVisibility(Button.VISIBLE);
			btnPrevious.setVisibility(Button.VISIBLE);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Any failure during setup is logged and the activity is closed, so it never stays open
		// with only part of its setup done.
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_order_product_stock_count);
			initStandardViewAndData();
			makeRelativeLayoutVisible();
			enableDisableButtons();
			setEditOrderListener();
			addListenersOnComponents();
			addListenersOnExtraButtons();
			setOrderOptionsVisibility();
			mapProductDescription(currentProduct);
		} catch (Exception e) {
			LaLog.e(TAG, "Failed to start CountProductActivity", e);
			finish();
		} finally {
			LaLog.d(TAG, "Started CountProductActivity", null);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onStart()
	 */
	@Override
	protected void onStart() {
		super.onStart();
		// Keeps the on-screen keyboard open unless the device preferences report a physical
		// keyboard.
		if (!LinenAssistantApp.getDevicePreferences().isPhysicalKeyboard()) {
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_count_products_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// mutate() gives this icon its own drawable state, so the alpha of 70 (out of 255) only
		// dims this menu item.
		if (disableActions) {
			final MenuItem save_item = menu.findItem(R.id.action_saveCount);
			Drawable save_drawable = save_item.getIcon();
			save_drawable.mutate().setAlpha(70);
			save_item.setIcon(save_drawable);
			save_item.setEnabled(!disableActions);
		}
		return super.onPrepareOptionsMenu(menu);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_saveCount:
			screenAction = TOP_BAR_SAVE_BUTTON;
			// Returns without saving when over the maximum; if the user confirms the dialog,
			// actionYes saves through TOP_BAR_SAVE_BUTTON.
			if (isFilledQuantityMoreThanAllowed()) {
				return false;
			}
			actionSaveCount();
			return true;
		case R.id.action_cancelCount:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	private void actionSaveCount() {
		saveCurrentRecord();
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen with a slide animation and saves nothing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_ENTER) {
			screenAction = ENTER_KEY;
			if (isFilledQuantityMoreThanAllowed()) {
				// Over the maximum, the key goes on to the default handling and the dialog decides
				// what happens next.
				return super.onKeyDown(keyCode, event);
			}
			// The enter key saves and closes on the last row or in scan mode, unless actions are
			// disabled, and otherwise moves on the same way as Next.
			if (findNextPosition() == customerProducts.size() || scanProduct) {
				if (!disableActions) {
					actionSaveCount();
				}
			} else {
				selectNext();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	private void addListenersOnComponents() {
		btnPrevious.setOnClickListener(v -> {
            screenAction = PREVIOUS_BUTTON;
            if (isFilledQuantityMoreThanAllowed()) {
                return;
            }
            selectPrevious();
        });

		btnNext.setOnClickListener(v -> {
            screenAction = NEXT_BUTTON;
            if (isFilledQuantityMoreThanAllowed()) {
                return;
            }
            actionNext();
        });

		btnSave.setOnClickListener(v -> {
            screenAction = SAVE_BUTTON;
            if (isFilledQuantityMoreThanAllowed()) {
                return;
            }
            // The Save button acts only in scan mode, although it is visible whenever the
            // ScannedProduct extra exists.
            if (scanProduct) {
                actionSaveCount();
            }
        });
	}

	private void actionNext() {
		// findNextPosition returns the list size when no later row qualifies, so Next on the last
		// row saves and closes. enableDisableButtons labels it as save in that case.
		if (findNextPosition() == customerProducts.size()) {
			actionSaveCount();
		} else {
			selectNext();
		}
	}

	/**
	 * Saves first so the typed quantity is stored before the view moves. If there is no next row,
	 * position stays the same. A row with ordering method 2 is redrawn here; any other row opens
	 * the count screen.
	 */
	private void selectNext() {
		saveCurrentRecord();

		if (findNextPosition() != customerProducts.size()) {
			position = findNextPosition();
		}
		if (customerProducts.get(position).getOrderingMethod() != 2) {
			goToCountProductsStockCount(customerProducts.get(position));
		} else {
			mapProductDescription(customerProducts.get(position));
			enableDisableButtons();
		}
	}

	/**
	 * Same flow as selectNext, going back. findPrevPosition returns -1 when no earlier row
	 * qualifies, and then position stays the same.
	 */
	private void selectPrevious() {
		saveCurrentRecord();

		int previousPosition = findPrevPosition();
		if (previousPosition != -1) {
			position = previousPosition;
		}
		if (customerProducts.get(position).getOrderingMethod() != 2) {
			goToCountProductsStockCount(customerProducts.get(position));
		} else {
			mapProductDescription(customerProducts.get(position));
			enableDisableButtons();
		}
	}

	/**
	 * The parameter hides the field; the field is set so that scan mode saving and later steps use
	 * the product now shown. mapProductOrder lets the subclass fill its order fields.
	 */
	private void mapProductDescription(CustomerProduct currentProduct) {
		this.currentProduct = currentProduct;
		txtProductName.setText(currentProduct.getProductDescription());
		txtSizeDescription.setText(currentProduct.getSizeDescription());
		txtFinishingMethod.setText(currentProduct.getFinMethodDescription());
		mapProductOrder(currentProduct);
	}

	private void saveCurrentRecord() {
		// Defaults to the row at position. In scan mode the list entry equal to the shown product
		// replaces it, so the flags set below land on the list element; if none is equal, the row
		// at position is kept.
		CustomerProduct currentProduct = customerProducts.get(position);
		if (scanProduct) {
            for (CustomerProduct customerProduct : customerProducts) {
                if (this.currentProduct.equals(customerProduct)) {
                    currentProduct = customerProduct;
                    break;
                }
            }
        }
		Customer currentCustomer = LinenAssistantApp.getLastCustomer();

		long orderQuantity;
		try {
			// Any exception from the subclass getter is treated as an empty field and goes to the
			// delete branch. With less chosen, a typed 5 is stored as -5.
			orderQuantity = getIntroducedOrderQty();
			if (orderQuantity > 0 && (isLess())) {
				orderQuantity *= -1;
			}
			// Set when extra or less is chosen, or when the device order choice is 0.
			currentProduct.setExtralessYN(isExtra() || isLess() || (LinenAssistantApp.getDevicePreferences().getOrderChoice() == 0));
		} catch (Exception e) {
			// The Order Quantity is not filled in
			
			// If there is already a Count Transaction for this product, it should be deleted
			try {
				// A transaction is found by customer, consumption point, the selected date at
				// midnight, product and type 2.
				CountTransaction countTransaction = DatabaseHelper.getInstance().getCountTransactionDbManager().getCountTransactionForStockCount(currentCustomer, currentConsumptionPoint,
						Utils.getDateAtMidnightTimestamp(replenishmentSchedule.getSelectedDate().getTime()), currentProduct, 2);
				
				if (countTransaction != null) {
					// An export status of 1 keeps the transaction. Any other transaction is
					// deleted, the customer's last transaction number goes down by one, and the
					// product is reset to uncounted with quantity 0.
					if (countTransaction.getExportStatus() != 1) {
						DatabaseHelper.getInstance().getCountTransactionDbManager().delete(countTransaction);
						Customer customer1 = LinenAssistantApp.getLastCustomer();
						customer1.setLastCountTransactionNo(customer1.getLastCountTransactionNo() - 1);
						DatabaseHelper.getInstance().getCustomerDbManager().update(customer1);
						currentProduct.setCounted(false);
						currentProduct.setCurrentlyCounted(false);
						currentProduct.setQuantity(0L);
					}
				}
			} catch (SQLException e2) {
				LaLog.e(TAG, "Error when trying to retrieve count transaction for erase", e2);
			}
			// An empty field never creates a transaction.
			return;
		}
		currentProduct.setQuantity(orderQuantity);
		currentProduct.setCounted(true);
		currentProduct.setCountTimestamp(System.currentTimeMillis());
		currentProduct.setCurrentlyCounted(true);
		try {
			CountTransaction countTransaction = DatabaseHelper.getInstance().getCountTransactionDbManager().getCountTransactionForStockCount(currentCustomer, currentConsumptionPoint,
					Utils.getDateAtMidnightTimestamp(replenishmentSchedule.getSelectedDate().getTime()), currentProduct, 2);
			
			// The quantity was already negated above, so this only changes a value that is still
			// positive.
			if(isLess()){
				if(currentProduct.getQuantity()>0) {
                    currentProduct.setQuantity(-currentProduct.getQuantity());
                }
			}
			if (countTransaction == null) {
				countTransaction = new CountTransaction();
			}
			countTransaction.setCustomer(currentCustomer);
			countTransaction.setConsumptionPoint(currentConsumptionPoint);
			countTransaction.setCustomerProductId(currentProduct.getCustomerProductId());
			countTransaction.setEnteredQuantity(currentProduct.getQuantity());
			countTransaction.setTransactionType((short) 2);
			countTransaction.setNormStockQty(currentProduct.getNormStockQty());
			int orderChoice = LinenAssistantApp.getDevicePreferences().getOrderChoice();
			// The overrule flag is Y when the order choice is 1 or a fixed quantity is chosen.
			// Nothing always writes a standard delivery of 0 with Y.
			boolean overruleStandardQty = ((orderChoice == 1) || isFixedQty());
			if (isNothing()) {
				countTransaction.setStandardDelivQty(0L);
				countTransaction.setOverruleStandardDelQty("Y");
			} else {
				countTransaction.setStandardDelivQty(currentProduct.getStandardDeliveryQty());
				if (overruleStandardQty) {
                    countTransaction.setOverruleStandardDelQty("Y");
                } else {
                    countTransaction.setOverruleStandardDelQty("N");
                }
			}
			countTransaction.setRequestedDelDate(Utils.getDateAtMidnightTimestamp(replenishmentSchedule.getSelectedDate().getTime()));
			countTransaction.setTransactionTimestamp(System.currentTimeMillis());
			// An id of 0 or less means the transaction is not yet stored, so the customer counter
			// goes up and it is created. The customer is updated in both cases.
			if (countTransaction.getId() <= 0) {
                currentCustomer.setLastCountTransactionNo(currentCustomer.getLastCountTransactionNo() + 1);
                DatabaseHelper.getInstance().getCountTransactionDbManager().create(countTransaction);
            } else {
                DatabaseHelper.getInstance().getCountTransactionDbManager().update(countTransaction);
            }

			DatabaseHelper.getInstance().getCustomerDbManager().update(currentCustomer);
		} catch (SQLException e1) {
            // The product fields above were already changed in memory, so a failed write still
            // leaves the row marked counted.
            LaLog.e("CountProductActivity", e1.getMessage(), e1);
            CustomToast.showLong(this, getResources().getString(R.string.msgSaveError));
        }
	}

	/**
	 * Example: three rows at position 2 without multiread gives next 3, equal to the size, so Next
	 * shows the save label and is disabled when actions are disabled.
	 */
	private void enableDisableButtons() {
		btnPrevious.setEnabled(findPrevPosition() != -1);
		if (findNextPosition() == customerProducts.size()) {
			btnNext.setText(getResources().getString(R.string.save));
			btnNext.setEnabled(!disableActions);
		} else {
			btnNext.setText(getResources().getString(R.string.btnNext));
			btnNext.setEnabled(true);
		}
		enableDisableExtraButton();
	}

	/**
	 * In multiread mode, rows marked uniquely coded Y with an ordering method other than 2 are
	 * skipped. Example: at position 3 with rows 2 and 1 skipped, the result is 0. The result is -1
	 * when every earlier row is skipped.
	 */
	private int findPrevPosition() {
		int prevPosition = -1;
		if (LinenAssistantApp.getDevicePreferences().isMultiread()) {
			/*
			 * Avoid Mutiread-transaction to appear when clicking on previous button.
			 */
			for (prevPosition = position - 1; prevPosition > -1; prevPosition--) {
				if (customerProducts.get(prevPosition).isUniquelyCodedYN().equalsIgnoreCase("Y")
						&& customerProducts.get(prevPosition).getOrderingMethod() != 2) {
					// Multiread transaction! Let's check
					// the next before
				} else {
					// No multiread transaction
					break;
				}
			}
		} else {
			// Ignore multiread transactions
			prevPosition = position - 1;
		}
		return prevPosition;
	}

	/**
	 * Mirror of findPrevPosition. It returns customerProducts.size() when no later row qualifies,
	 * which callers treat as the last row.
	 */
	private int findNextPosition() {
		int nextPosition;
		if (LinenAssistantApp.getDevicePreferences().isMultiread()) {
			/*
			 * Avoid Mutiread-transaction to appear when clicking on next button.
			 */
			for (nextPosition = position + 1; nextPosition < customerProducts.size(); nextPosition++) {
				if (customerProducts.get(nextPosition).isUniquelyCodedYN().equalsIgnoreCase("Y")
						&& customerProducts.get(nextPosition).getOrderingMethod() != 2) {

					// Multiread transaction! Let's check
					// the next after
				} else {
					// No multiread transaction
					break;
				}
			}

		} else {
			// Ignore multiread transactions
			nextPosition = position + 1;
		}
		return nextPosition;
	}

	/**
	 * Passes the same intent keys that getIntentData reads. It then closes this screen, so only
	 * one product screen is left open.
	 */
	private void goToCountProductsStockCount(CustomerProduct currentProduct) {
		Intent intent = new Intent(this, CountProductsStockCountActivity.class);
		intent.putExtra("cp", currentProduct);
		intent.putExtra("ConsumptionPoint", currentConsumptionPoint);
		intent.putExtra("position", position);
		intent.putExtra("replenishmentSchedule", replenishmentSchedule);
		intent.putExtra("disableActions", disableActions);
		startActivity(intent);
		finish();
	}

	/**
	 * Non-negative numbers return 1 when longer than four characters, counting leading zeros:
	 * "1234" gives 0, "12345" and "00001" give 1. Negatives return 2 unless the order choice is 0,
	 * then 1 above five characters including the sign: "-1234" gives 0. Input that cannot be
	 * parsed, including digits too large for an int, gives 2; a lone "-" gives 0 only with order
	 * choice 0, and empty input gives 0.
	 */
	public int isOrderedQtyCorrect(CharSequence charSequence) {
		try {
			int orderedQ = Integer.parseInt(charSequence.toString());
			if(orderedQ >= 0){
				if (charSequence.toString().length() > 4){
					return 1;
				}else{
					return 0;
				}
			}
			else{
				int orderChoice = LinenAssistantApp.getDevicePreferences().getOrderChoice();
				if (orderChoice != 0){
					return 2;
				}
				if (charSequence.toString().length() > 5){
					return 1;
				}else{
					return 0;
				}
			}
		} catch (NumberFormatException e) {
			if (!charSequence.toString().equals("-") && !charSequence.toString().equals("")) {
                return 2;
            }
			if (charSequence.toString().equals("-")) {
                int orderChoice = LinenAssistantApp.getDevicePreferences().getOrderChoice();
                return (orderChoice == 0) ? 0:2;
            }
			return 0;
		}
	}

	/**
	 * saveCurrentRecord treats any exception from this as an empty field, but
	 * isFilledQuantityMoreThanAllowed catches only NumberFormatException.
	 */
	public abstract long getIntroducedOrderQty();

	public abstract void setOrderOptionsVisibility();

	public abstract void setEditOrderListener();

	public abstract void initOrderLayout();

	public abstract boolean isLess();

	public abstract boolean isFixedQty();

	public abstract boolean isExtra();

	public abstract boolean isNothing();

	public abstract void makeRelativeLayoutVisible();

	public abstract void addListenersOnExtraButtons();

	public abstract void enableDisableExtraButton();

	public abstract void setOrderedQuantityValue(Long value);

	/**
	 * A web user maximum of 0 turns the check off. A value of 2 defers to the customer setting,
	 * where 0 also turns it off. The limit is read per weekday of the selected date for the row at
	 * position. Example: limit 10 with 12 typed shows the dialog and returns true so the caller
	 * stops; an unparsable field counts as 0.
	 */
	private boolean isFilledQuantityMoreThanAllowed() {
		int maxOrderQty = LinenAssistantApp.getLastLoggedInWebUser().getMaxOrderQty();
		if (maxOrderQty == 0 || (maxOrderQty == 2 && LinenAssistantApp.getLastCustomer().getMaxOrderQty() == 0)) {
			return false;
		}

		CustomerProduct customerProduct = customerProducts.get(position);

		ConsPointProduct cpProduct = DatabaseHelper.getInstance().getConsPointProductDbManager().getConsPointProductForCustomerProduct(
				currentConsumptionPoint.getConsumptionPointId(), customerProduct.getCustomerProductId());

		if (cpProduct != null) {
			Long maxOrderQtyForDayNumber = cpProduct.getMaxOrderQuantityForDayNumber(Utils.getDayOfWeek(replenishmentSchedule.getSelectedDate()));
			if (maxOrderQtyForDayNumber != null) {
				long filledQuantity = 0;
				try {
					filledQuantity = getIntroducedOrderQty();
				} catch (NumberFormatException e) {
					// ignored
				}
				if (maxOrderQtyForDayNumber < filledQuantity) {
					showMaxOrderQuantityQuestion(maxOrderQtyForDayNumber, customerProduct);
					return true;
				}
			}
		}

		return false;
	}

	private void showMaxOrderQuantityQuestion(Long maxOrderQty, CustomerProduct customerProduct) {
	    // Warning mode 2 shows only an error and passes the maximum to setOrderedQuantityValue;
	    // the pending action is not replayed. Other modes ask yes or no, and the answer arrives
	    // through actionYes or actionNo.
	    boolean isMaxOrderMessage = LinenAssistantApp.getLastLoggedInWebUser().getMaxOrderWarning() == 2;
	    if (isMaxOrderMessage) {
            SimpleMessageDialog dialog = new SimpleMessageDialog();

            Bundle args = new Bundle();
            args.putString("PARAM_TITLE", getString(R.string.titleError));
            args.putString("PARAM_MESSAGE", getString(R.string.maxOrderQuantityError, maxOrderQty, customerProduct.getProductCode(), customerProduct.getProductDescription()));

            dialog.setArguments(args);
            dialog.show(getSupportFragmentManager(), "");

            setOrderedQuantityValue(maxOrderQty);
        } else {
	        QuestionYesNoDialog dialog = new QuestionYesNoDialog();

	        Bundle args = new Bundle();
	        args.putString("PARAM_TITLE", getString(R.string.titleQuestion));
	        args.putString("PARAM_SECOND_BTN_MSG", getString(R.string.btnNo));
	        args.putString("PARAM_FIRST_BTN_MSG", getString(R.string.btnYes));
	        args.putString("PARAM_MESSAGE", getString(R.string.maxOrderQuantityQuestion, maxOrderQty, customerProduct.getProductCode(), customerProduct.getProductDescription()));

	        dialog.setArguments(args);
	        dialog.show(getSupportFragmentManager(), "");
        }
    }

	@Override
	public void actionNo() {
		// Passes null to the subclass setter and drops the pending action.
		setOrderedQuantityValue(null);
		screenAction = NO_ACTION;
	}

	@Override
	public void actionYes() {
		// Replays the stored action without checking the maximum again, so the confirmed quantity
		// is saved. The code is reset afterwards, so a later answer does nothing.
		switch (screenAction) {
			case NO_ACTION:
				break;
			case TOP_BAR_SAVE_BUTTON:
				actionSaveCount();
				break;
			case PREVIOUS_BUTTON:
				selectPrevious();
				break;
			case NEXT_BUTTON:
				actionNext();
				break;
			case ENTER_KEY:
                if (findNextPosition() == customerProducts.size() || scanProduct) {
                    if (!disableActions) {
                        actionSaveCount();
                    }
                } else {
                    selectNext();
                }
                break;
			case SAVE_BUTTON:
				if (scanProduct) {
                    actionSaveCount();
                }
				break;
		}
		screenAction = NO_ACTION;
	}

	/**
	 * Called by mapProductDescription each time a product is shown, including in onCreate.
	 */
	public abstract void mapProductOrder(CustomerProduct currentProduct);

}
