/*
 * Shows the stock rotation products for the consumption point passed in the launching intent,
 * measured against a day threshold that the user changes with a seek bar. onCreate looks up the
 * views and attaches the listeners once. refreshData runs on every resume: it re-reads the intent
 * and the app's last customer, picks the column label and loads the list. The threshold lives on
 * the last customer's lossForPoolDays, and both refreshData and the seek bar listener write it
 * back through LinenAssistantApp.setLastCustomer. Tapping a row opens TagFinderActivity with that
 * row's customer product id and the same consumption point.
 */
package abs.la.activity.stockrotation;

import abs.la.LinenAssistantApp;
import abs.la.R;
import abs.la.activity.adapters.StockRotationCheckAdapter;
import abs.la.dao.ConsumptionPoint;
import abs.la.dao.Customer;
import abs.la.dao.StockRotationProduct;
import abs.la.db.DatabaseHelper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

public class StockRotationCheckActivity extends Activity {

    /**
     * Threshold used when the customer's lossForPoolDays is 0, which refreshData treats as no
     * value chosen yet.
     */
    private static final int default_seekBar_value = 30;
    private TextView txtDepartmentName;
    private TextView txtConsumptionPoint;
    private TextView txtDaysAtCustomer;
    private SeekBar seekBar;
    private ListView listStockRotation;
    private Customer currentCustomer;
    private ConsumptionPoint currentConsumptionPoint;
    /**
     * Replaced on every populateListView call; the item click listener reads it to turn a row
     * position into a customer product id, so it must always be the adapter currently set on the
     * list.
     */
    private StockRotationCheckAdapter stockRotationCheckAdapter;
    private TextView txtLessThan;
    private TextView txtGreaterThan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_rotation_check);
        // initComponents has to run before initListeners, because the listeners are attached to
        // the seek bar and list view that it looks up.
        initComponents();
        initListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume, not only on create, means returning to this screen queries
        // the database again with the current threshold.
        refreshData();
    }


    private void initComponents() {
        txtDepartmentName = (TextView) findViewById(R.id.txtDepartmentName);
        txtConsumptionPoint = (TextView) findViewById(R.id.txtConsumptionPoint);
        seekBar = (SeekBar) findViewById(R.id.seekBar);
        txtDaysAtCustomer = (TextView) findViewById(R.id.txtDaysAtCustomer);
        listStockRotation = (ListView) findViewById(R.id.listStockRotation);
        txtLessThan = (TextView) findViewById(R.id.txtLessThan);
        txtGreaterThan = (TextView) findViewById(R.id.txtGreaterThan);

    }

    private void refreshData() {
        // Expects a ConsumptionPoint under the "CP" extra and reads it without a check; its names
        // fill the header and its id drives the product query.
        currentConsumptionPoint = (ConsumptionPoint) getIntent().getSerializableExtra("CP");
        currentCustomer = LinenAssistantApp.getLastCustomer();
        txtDepartmentName.setText(currentConsumptionPoint.getDepartmentName());
        txtConsumptionPoint.setText(currentConsumptionPoint.getConsPointName());
        //check for labels
        if (currentCustomer.getLossForPoolTrigger() == 1) {
            // Only a trigger value of exactly 1 selects the days-not-seen label; any other value
            // keeps the days-at-customer text.
            txtDaysAtCustomer.setText(getString(R.string.txtDaysNotSeen));
        } else {
            txtDaysAtCustomer.setText(getString(R.string.txtDaysAtCustomer));
        }
        //check lossForPoolDays
        if (currentCustomer.getLossForPoolDays() == 0) {
            // Example: a customer with lossForPoolDays 0 gets the 30-day list and the bar at 30,
            // and 30 is saved back so later refreshes take the else branch.
            populateListView(default_seekBar_value);
            // The list is loaded before the bar moves; setProgress reaches onProgressChanged only
            // when the value changes, and that callback only rewrites the labels, so it does not
            // load the list a second time.
            seekBar.setProgress(default_seekBar_value);
            currentCustomer.setLossForPoolDays(default_seekBar_value);
            LinenAssistantApp.setLastCustomer(currentCustomer);
        } else {
            populateListView(currentCustomer.getLossForPoolDays());
            seekBar.setProgress(currentCustomer.getLossForPoolDays());
        }
    }

    private void initListeners() {
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            // Holds the last value seen by onProgressChanged with 0 raised to 1, so the threshold
            // the listener shows and saves is never below 1.
            int progressChanged = 1;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Example: dragging to 0 shows "< 1" and "≥ 1"; dragging to 45 shows "< 45" and "≥
                // 45".
                if (progress == 0) {
                    progressChanged = 1;
                } else {
                    progressChanged = progress;
                }

                // While dragging, only the labels change; the database query waits for
                // onStopTrackingTouch, so it is not rerun on every step.
                txtLessThan.setText("< " + String.valueOf(progressChanged));
                txtGreaterThan.setText("\u2265 " + String.valueOf(progressChanged));

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Toast.makeText(StockRotationCheckActivity.this, getString(R.string.msgNumberOfDays) + progressChanged,
                        Toast.LENGTH_SHORT).show();

                txtLessThan.setText("< " + String.valueOf(progressChanged));
                txtGreaterThan.setText("\u2265 " + String.valueOf(progressChanged));

                // The threshold is saved on the app's last customer before the list reloads, so
                // the next refreshData starts from the released value instead of the default.
                currentCustomer.setLossForPoolDays(progressChanged);
                LinenAssistantApp.setLastCustomer(currentCustomer);
                populateListView(progressChanged);
            }
        });


        listStockRotation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, final View vx, int position, long id) {
                Intent myIntent;
                myIntent = new Intent(getApplicationContext(), TagFinderActivity.class);
                // The id comes from the adapter currently on the list, which is why
                // stockRotationCheckAdapter has to track the latest populateListView call.
                myIntent.putExtra("customerProductID", Long.valueOf(stockRotationCheckAdapter.getItemId(position)));
                myIntent.putExtra("CP", currentConsumptionPoint);
                startActivity(myIntent);
            }
        });


    }

    private void populateListView(int numberOfDays) {
        // Queries the products for this consumption point against numberOfDays, then builds a
        // fresh adapter and sets it, which replaces the previous rows entirely.
        List<StockRotationProduct> stockRotationProductList = DatabaseHelper.getInstance().getCustomerProductDbManager()
                .getStockRotationProducts(currentConsumptionPoint.getConsumptionPointId(), numberOfDays);
        stockRotationCheckAdapter = new StockRotationCheckAdapter(getApplicationContext(), StockRotationCheckActivity.this, stockRotationProductList);
        listStockRotation.setAdapter(stockRotationCheckAdapter);
    }

}
