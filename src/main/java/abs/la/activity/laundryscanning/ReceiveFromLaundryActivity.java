package abs.la.activity.laundryscanning;

import abs.la.R;

import android.os.Bundle;
import android.view.Menu;

/**
 * Scans the linen received from the laundry without delivery notes (transaction type 4).
 */
public class ReceiveFromLaundryActivity extends LaundryScanningItemsGenericActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receive_from_laundry);
        initViews(getString(R.string.txtReceiveFromLaundry));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_receive_from_laundry, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public int getCurrentTransactionType() {
        return 4;
    }
}
