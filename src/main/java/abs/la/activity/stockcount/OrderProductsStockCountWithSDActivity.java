/*
 * Shows a stock-count order screen that includes a standard delivery quantity, plus four order
 * modes (extra, less, fixed quantity, nothing) chosen with image buttons, and a typed quantity.
 * The base class calls the overridden hooks: initOrderLayout binds the views,
 * addListenersOnExtraButtons wires the buttons, setOrderOptionsVisibility applies the device order
 * choice, and mapProductOrder loads a product. The mode lives only in the buttons' selected flags,
 * which changeLayoutAfterSelection sets and the is* methods read back. A TextWatcher on the
 * quantity field validates each edit and recomputes the displayed total from the mode and the
 * standard quantity.
 */
package abs.la.activity.stockcount;

import abs.la.LinenAssistantApp;
import abs.la.R;
import abs.la.dao.CustomerProduct;
import abs.la.util.CustomToast;

import android.graphics.Paint;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class OrderProductsStockCountWithSDActivity extends OrderProductsStockCountBaseActivity {

    private EditText etOrder;
    /**
     * Exactly one of these buttons is selected after each click, because every click listener
     * passes a one-hot set of flags to changeLayoutAfterSelection.
     */
    private ImageButton moreButton, lessButton, fixedQtyButton, nothingButton;
    /**
     * standardDeliveryQty holds the possibly scaled standard quantity as text, and the text
     * watcher parses it back with Integer.parseInt.
     */
    private TextView lblEqual, lblMoreButton, lblLessButton, lblFixedButton, lblNothing,
            addOrSubstractSign, calculatedOrderQty, standardDeliveryQty, lblDeliveryCancelled, lblAdjustment;
    private LinearLayout layoutOrderButtons, layoutAdjustment;
    private RelativeLayout layoutShowOrder, layoutShowStandard;


    /**
     * The occupancy scaling rounds half up, so a standard of 10 at 75% occupancy gives 7.5, which
     * becomes 8. The mode is then preselected by clicking a button, which only changes the
     * selection once addListenersOnExtraButtons has attached the listeners.
     */
    @Override
    public void mapProductOrder(CustomerProduct selectedProduct) {
        int selectedStandardDeliveryQty = selectedProduct.getStandardDeliveryQty();

        // Scale the standard delivery by the consumption point's occupancy percentage
        if (selectedProduct.isOccupancyRelated() && currentConsumptionPoint.getOccupancy() != 100) {
            selectedStandardDeliveryQty = StrictMath.round((float) selectedStandardDeliveryQty * currentConsumptionPoint.getOccupancy() / 100f);
        }

        standardDeliveryQty.setText(String.valueOf(selectedStandardDeliveryQty));

        // For a counted product, order choices above 1 derive the mode from the stored quantity.
        // An extra/less product picks less when the quantity is negative and extra otherwise. Any
        // other product picks nothing when the quantity is zero and fixed quantity otherwise.
        if (selectedProduct.isCounted()) {
            if (LinenAssistantApp.getDevicePreferences().getOrderChoice() > 1) {
                if (selectedProduct.isExtralessYN()) {
                    if (selectedProduct.getQuantity() < 0) {
                        lessButton.performClick();
                    } else {
                        moreButton.performClick();
                    }
                } else {
                    if (selectedProduct.getQuantity() == 0) {
                        nothingButton.performClick();
                    } else {
                        fixedQtyButton.performClick();
                    }
                }
            } else if (LinenAssistantApp.getDevicePreferences().getOrderChoice() == 0) {
                moreButton.performClick();

            } else if (LinenAssistantApp.getDevicePreferences().getOrderChoice() == 1) {
                fixedQtyButton.performClick();
            }

            // Only choice 0 keeps the sign in the field, matching the signed input type set for
            // it. Other choices carry the direction in the selected button, so a stored -3 under
            // less shows as 3.
            if (LinenAssistantApp.getDevicePreferences().getOrderChoice() == 0) {
                etOrder.setText(String.valueOf(selectedProduct.getQuantity()));
            } else {
                etOrder.setText(String.valueOf(Math.abs(selectedProduct.getQuantity())));
            }
            etOrder.selectAll();

        } else {

            // An uncounted product starts empty with a default mode: choices 0 and 2 select extra,
            // 3 selects less, and 1 and 4 select fixed. Nothing is never preselected here.
            etOrder.setText(null);
            if (LinenAssistantApp.getDevicePreferences().getOrderChoice() == 0 || LinenAssistantApp.getDevicePreferences().getOrderChoice() == 2) {
                moreButton.performClick();
            } else if (LinenAssistantApp.getDevicePreferences().getOrderChoice() == 3) {
                lessButton.performClick();
            } else if (LinenAssistantApp.getDevicePreferences().getOrderChoice() == 1 || LinenAssistantApp.getDevicePreferences().getOrderChoice() == 4) {
                fixedQtyButton.performClick();
            }
        }
    }

    /**
     * Choices 0 and 1 hide the mode buttons, so the user cannot change the mode that
     * mapProductOrder clicked. Choices 2 to 4 show the buttons and preselect extra, less or fixed.
     * Any other value leaves the button row's visibility as it was.
     */
    @Override
    public void setOrderOptionsVisibility() {

        if (disableActions) {
            layoutOrderButtons.setVisibility(View.GONE);
        } else {
            switch (LinenAssistantApp.getDevicePreferences().getOrderChoice()) {
                case 0:
                case 1:
                    layoutOrderButtons.setVisibility(View.GONE);
                    break;
                case 2:
                    layoutOrderButtons.setVisibility(View.VISIBLE);
                    moreButton.performClick();
                    break;
                case 3:
                    layoutOrderButtons.setVisibility(View.VISIBLE);
                    lessButton.performClick();
                    break;
                case 4:
                    layoutOrderButtons.setVisibility(View.VISIBLE);
                    fixedQtyButton.performClick();
                    break;
            }
        }


        // INVISIBLE rather than GONE hides the standard, order and adjustment views while keeping
        // their space in the layout.
        if (!LinenAssistantApp.getDevicePreferences().isShowStandardDeliveryQty()) {
            layoutShowStandard.setVisibility(View.INVISIBLE);
            layoutShowOrder.setVisibility(View.INVISIBLE);
            lblEqual.setVisibility(View.INVISIBLE);
            lblAdjustment.setVisibility(View.INVISIBLE);
        }

        if (LinenAssistantApp.getDevicePreferences().getOrderChoice() == 0) {
            etOrder.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
        }

        // The sign label is hidden whenever the mode buttons are hidden or actions are disabled.
        if(LinenAssistantApp.getDevicePreferences().getOrderChoice() == 0 || LinenAssistantApp.getDevicePreferences().getOrderChoice() == 1 || disableActions){
            addOrSubstractSign.setVisibility(View.INVISIBLE);
        }

        if(disableActions){
            layoutShowStandard.setVisibility(View.INVISIBLE);
            lblEqual.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The four mode queries read the buttons' selected flags, so they are only meaningful after a
     * button has been clicked programmatically or by the user.
     */
    @Override
    public boolean isLess() {

        return lessButton.isSelected();
    }

    @Override
    public boolean isExtra() {

        return moreButton.isSelected();
    }

    @Override
    public boolean isFixedQty() {

        return fixedQtyButton.isSelected();
    }

    @Override
    public boolean isNothing() {

        return nothingButton.isSelected();
    }

    /**
     * Every other method dereferences these fields, so this must run before any of them.
     */
    @Override
    public void initOrderLayout() {

        etOrder = findViewById(R.id.editOrderWhenSD);

        calculatedOrderQty = findViewById(R.id.qtyOrder);
        standardDeliveryQty = findViewById(R.id.qtyStandardDelivery);

        moreButton = findViewById(R.id.addButton);
        lblMoreButton = findViewById(R.id.lblMore);
        lblLessButton = findViewById(R.id.lblLess);
        lblFixedButton = findViewById(R.id.lblFixedQty);
        lblNothing = findViewById(R.id.lblNothing);
        lessButton = findViewById(R.id.lessButton);
        fixedQtyButton = findViewById(R.id.fixedQtyButton);
        nothingButton = findViewById(R.id.nothingButton);
        addOrSubstractSign = findViewById(R.id.lblMinusOrAdd);
        layoutOrderButtons = findViewById(R.id.layoutOrderButtons);
        layoutAdjustment = findViewById(R.id.layoutAdjustMoreOrMinus);
        lblEqual = findViewById(R.id.lblEqual);
        layoutShowOrder = findViewById(R.id.layoutShowOrder);
        layoutShowStandard = findViewById(R.id.layoutShowStandard);
        lblDeliveryCancelled = findViewById(R.id.lblDeliveryCancelled);
        lblAdjustment = findViewById(R.id.lblAdjustment);
    }

    /**
     * layoutWithStandardDelivery and layoutWithoutStandardDelivery come from the base class. This
     * variant shows the standard-delivery layout and removes the other one.
     */
    @Override
    public void makeRelativeLayoutVisible() {

        layoutWithStandardDelivery.setVisibility(View.VISIBLE);
        layoutWithoutStandardDelivery.setVisibility(View.GONE);
    }


    @Override
    public void addListenersOnExtraButtons() {

        moreButton.setOnClickListener(view -> changeLayoutAfterSelection(true, false, false, false));

        lessButton.setOnClickListener(view -> changeLayoutAfterSelection(false, true, false, false));

        fixedQtyButton.setOnClickListener(view -> changeLayoutAfterSelection(false, false, true, false));

        nothingButton.setOnClickListener(view -> changeLayoutAfterSelection(false, false, false, true));
    }

    /**
     * Applies a one-hot mode selection. The selected button gets the action bar background with a
     * white icon, and the others get the content background with an action bar tint.
     */
    private void changeLayoutAfterSelection(boolean lMoreSelected, boolean lLessSelected, boolean lFixedSelected, boolean lNothingSelected) {

        moreButton.setSelected(lMoreSelected);
        lessButton.setSelected(lLessSelected);
        fixedQtyButton.setSelected(lFixedSelected);
        nothingButton.setSelected(lNothingSelected);

        moreButton.setBackgroundColor(getResources().getColor(lMoreSelected ? R.color.actionBarColor : R.color.contentBackColor));
        moreButton.setColorFilter(getResources().getColor(lMoreSelected ? R.color.textColorWhite : R.color.actionBarColor));
        lblMoreButton.setTextColor(getResources().getColor(lMoreSelected ? R.color.actionBarColor : R.color.listTextLine1Color));

        lessButton.setBackgroundColor(getResources().getColor(lLessSelected ? R.color.actionBarColor : R.color.contentBackColor));
        lessButton.setColorFilter(getResources().getColor(lLessSelected ? R.color.textColorWhite : R.color.actionBarColor));
        lblLessButton.setTextColor(getResources().getColor(lLessSelected ? R.color.actionBarColor : R.color.listTextLine1Color));

        fixedQtyButton.setColorFilter(getResources().getColor(lFixedSelected ? R.color.textColorWhite : R.color.actionBarColor));
        fixedQtyButton.setBackgroundColor(getResources().getColor(lFixedSelected ? R.color.actionBarColor : R.color.contentBackColor));
        lblFixedButton.setTextColor(getResources().getColor(lFixedSelected ? R.color.actionBarColor : R.color.listTextLine1Color));

        nothingButton.setBackgroundColor(getResources().getColor(lNothingSelected ? R.color.actionBarColor : R.color.contentBackColor));
        // The condition is negated, but it maps to the same colours as the other three buttons.
        nothingButton.setColorFilter(getResources().getColor(!lNothingSelected ? R.color.actionBarColor : R.color.textColorWhite));
        lblNothing.setTextColor(getResources().getColor(lNothingSelected ? R.color.actionBarColor : R.color.listTextLine1Color));

        // When nothing is selected, the sign text is left as it was.
        if (lMoreSelected) {
            addOrSubstractSign.setText("+");
        } else if (lLessSelected) {
            addOrSubstractSign.setText("-");
        } else if (lFixedSelected) {
            addOrSubstractSign.setText(null);
        }

        // Fixed quantity replaces the standard delivery, so the standard is struck through in red.
        // Any other mode restores the normal style.
        if (lFixedSelected) {
            addStrikeFlagForFixedQty();
        } else {
            removeStrikeFlagFromStandardDeliveryQty();
        }

        // Setting the text to its own value fires the TextWatcher, so the calculated total is
        // recomputed for the newly selected mode.
        etOrder.setText(etOrder.getText().toString());
        // The adjustment row applies only to the three quantity modes. Selecting nothing shows the
        // delivery-cancelled label instead.
        layoutAdjustment.setVisibility(lMoreSelected || lLessSelected || lFixedSelected ? View.VISIBLE : View.GONE);
        lblDeliveryCancelled.setVisibility(lNothingSelected ? View.VISIBLE : View.GONE);

    }

    private void addStrikeFlagForFixedQty() {
        standardDeliveryQty.setTextColor(getResources().getColor(R.color.textColorRed));
        // The strike-through flag is ORed in so that the existing paint flags are kept.
        standardDeliveryQty.setPaintFlags(standardDeliveryQty.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }

    private void removeStrikeFlagFromStandardDeliveryQty() {
        // All paint flags are replaced with LINEAR_TEXT_FLAG, which clears the strike-through
        // along with any other flags.
        standardDeliveryQty.setPaintFlags(Paint.LINEAR_TEXT_FLAG);
        standardDeliveryQty.setTextColor(getResources().getColor(R.color.listTextLine2Color));
    }

    @Override
    public void setEditOrderListener() {

        // beforeTextChanged keeps the previous text, and onTextChanged scores the new text with
        // isOrderedQtyCorrect. afterTextChanged rejects any non-zero score and then refreshes the
        // total.
        this.etOrder.addTextChangedListener(new TextWatcher() {
            String s = null;
            // 0 means the entry is accepted. 1 and 2 select specific messages, and any other
            // non-zero value uses the generic message.
            int correct = 0;
            // Set while the text is being restored, so the restore does not trigger validation again
            boolean afterTextChanged = false;

            @Override
            public void onTextChanged(CharSequence seq, int start, int before, int count) {
                if (afterTextChanged) return;
                correct = isOrderedQtyCorrect(seq);
            }

            @Override
            public void beforeTextChanged(CharSequence seq, int start, int count, int after) {
                if (afterTextChanged) return;
                s = seq.toString();
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (afterTextChanged) return;

                // On rejection the field is rolled back to the text saved in beforeTextChanged.
                // The guard flag stays set during clear and append so the rollback is not
                // validated again.
                if (correct != 0) {
                    String msg = getResources().getString(R.string.msgPleaseEnterACorrectNo);
                    if (correct == 1) msg = getResources().getString(R.string.msgPleaseEnterACorrectNo1);
                    if (correct == 2) msg = getResources().getString(R.string.msgPleaseEnterACorrectNo2);
                    CustomToast.showShort(OrderProductsStockCountWithSDActivity.this, msg);
                    afterTextChanged = true;
                    editable.clear();
                    editable.append(s);
                    afterTextChanged = false;
                }

                // The total is standard minus entry for less, standard plus entry for extra, and
                // the entry alone for fixed. With a standard of 8 and an entry of 3, that gives 5,
                // 11 and 3. Under nothing the total stays 0.
                int totalCount = 0;
                if (LinenAssistantApp.getDevicePreferences().isShowStandardDeliveryQty()) {
                    // An empty field or a lone minus sign is skipped because Integer.parseInt
                    // would throw on either. The total is blanked instead.
                    if (!"".equals(etOrder.getText().toString()) && !"-".equals(etOrder.getText().toString())) {
                        if (lessButton.isSelected()) {
                            totalCount = (Integer.parseInt(standardDeliveryQty.getText().toString()) -
                                    Integer.parseInt(etOrder.getText().toString()));
                        } else if (moreButton.isSelected()) {
                            totalCount = Integer.parseInt(standardDeliveryQty.getText().toString()) +
                                    Integer.parseInt(etOrder.getText().toString());
                        } else if (fixedQtyButton.isSelected()) {
                            totalCount = Integer.parseInt(etOrder.getText().toString());
                        }

                        calculatedOrderQty.setText(String.valueOf(totalCount));
                    } else {
                        calculatedOrderQty.setText("");
                    }
                }
            }
        });
    }

    @Override
    public long getIntroducedOrderQty() {

        // Nothing always yields 0 whatever the text. Otherwise the text is parsed, and
        // Long.parseLong throws NumberFormatException on empty text.
        return nothingButton.isSelected() ? 0 : Long.parseLong(etOrder.getText().toString());
    }

    @Override
    public void setOrderedQuantityValue(Long quantity) {

        // Null becomes an empty field, which the text watcher treats as a blank total.
        etOrder.setText(quantity == null ? "" : quantity.toString());
    }

    @Override
    public void enableDisableExtraButton() {
        // disableActions comes from the base class and makes the quantity field read-only.
        etOrder.setEnabled(!disableActions);
    }
}
