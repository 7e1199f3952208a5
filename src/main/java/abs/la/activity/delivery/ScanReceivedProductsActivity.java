package abs.la.activity.delivery;

import abs.la.LinenAssistantApp;
import abs.la.R;
import abs.la.activity.adapters.ScanReceivedProductsAdapter;
import abs.la.activity.laundryscanning.LaundryScanningItemsGenericActivity;
import abs.la.dao.DeliveryNote;
import abs.la.dao.DeliveryNoteLine;
import abs.la.dao.PackingNoteItem;
import abs.la.dao.PackingNoteLine;
import abs.la.db.DatabaseHelper;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Scans the linen received with the delivery notes selected in SelectDeliveryActivity. Every tag
 * is booked as received from the laundry (type 4); a tag of an item on the notes also raises the
 * scanned quantity of its product's line towards the expected one.
 */
public class ScanReceivedProductsActivity extends LaundryScanningItemsGenericActivity {

    /**
     * Shown only in this screen's list; the base class's product list is not used here.
     */
    private ScanReceivedProductsAdapter scanReceivedProductsAdapter;
    private List<DeliveryNoteLine> deliveryNoteLines;
    // the items of the notes that are not scanned yet
    private List<PackingNoteItem> packingNoteItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_received_products);
        initViews(getString(R.string.titleScanReceivedProducts));

        // The note numbers are kept as strings, both for the header text and for the queries.
        List<String> noteNumbers = new ArrayList<>();
        for (DeliveryNote deliveryNote : LinenAssistantApp.getLastSelectedDeliveryNotes()) {
            noteNumbers.add(String.valueOf(deliveryNote.getNoteNumber()));
        }
        TextView txtDeliveryNote = findViewById(R.id.txtDeliveryNote);
        txtDeliveryNote.setText(TextUtils.join(", ", noteNumbers));

        packingNoteItems = DatabaseHelper.getInstance().getPackingNoteItemDBManager().retrievePackingNoteItems(noteNumbers);
        deliveryNoteLines = DatabaseHelper.getInstance().getPackingNoteLineDBManager().getDeliveryNoteLineList(noteNumbers);
        scanReceivedProductsAdapter = new ScanReceivedProductsAdapter(this, this, deliveryNoteLines);
        ListView listView = findViewById(R.id.listReceivedProducts);
        listView.setAdapter(scanReceivedProductsAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_scan_received_products_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void refreshData() {
        // This replaces the base refresh, so the customer's sent or received product list is never
        // loaded here.
        txtnoOfProductsScanned.setText(String.valueOf(scannedQty));
        scanReceivedProductsAdapter.notifyDataSetChanged();
    }

    /**
     * Runs on the scanning thread. An item of the notes is marked scanned and counted on its note
     * line; a tag that is not (or no longer) waiting on the notes is only booked as received.
     */
    @Override
    protected void findAndRefreshProductCount(String tagNoStr) {
        PackingNoteItem scannedItem = new PackingNoteItem();
        scannedItem.setIdCode(tagNoStr);
        // Only the tag code is set on the probe, so a match depends on PackingNoteItem equality
        // going by that code.
        int index = packingNoteItems.indexOf(scannedItem);
        if (index < 0) {
            addScanTransactionRecord(getCustomerProductId(tagNoStr), tagNoStr);
            return;
        }
        // Removed from the waiting list, so a second read of the same tag takes the branch above
        // and is only booked, not counted again.
        PackingNoteItem packingNoteItem = packingNoteItems.remove(index);
        packingNoteItem.setScannedYN(true);
        DatabaseHelper.getInstance().getPackingNoteItemDBManager().updateScannedValue(packingNoteItem);
        PackingNoteLine packingNoteLine = DatabaseHelper.getInstance().getPackingNoteLineDBManager().
                getPackingNoteLine(packingNoteItem.getNoteNumber(), packingNoteItem.getCustomerProduct());
        // Stored per note line, one more for each first read of a tag on that note.
        packingNoteLine.setScannedQtyPDA(packingNoteLine.getScannedQtyPDA() + 1);
        DatabaseHelper.getInstance().getPackingNoteLineDBManager().updateScannedQty(packingNoteLine);

        final long customerProductId = packingNoteItem.getCustomerProduct().getCustomerProductId();
        addScanTransactionRecord(customerProductId, tagNoStr);
        // deliveryNoteLines backs the adapter, so it is changed only on the UI thread. Only the
        // first line with the product is raised.
        runOnUiThread(() -> {
            for (DeliveryNoteLine deliveryNoteLine : deliveryNoteLines) {
                if (deliveryNoteLine.getCustomerProductId() == customerProductId) {
                    deliveryNoteLine.setScannedQty(deliveryNoteLine.getScannedQty() + 1);
                    break;
                }
            }
            refreshData();
        });
    }

    @Override
    public int getCurrentTransactionType() {
        // Received from the laundry; the base class books every scan with this type.
        return 4;
    }
}
