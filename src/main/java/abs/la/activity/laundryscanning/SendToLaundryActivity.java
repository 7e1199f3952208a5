package abs.la.activity.laundryscanning;

import abs.la.R;

import android.os.Bundle;
import android.view.Menu;

/**
 * Scans the linen sent to the laundry (transaction type 5).
 */
public class SendToLaundryActivity extends LaundryScanningItemsGenericActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_to_laundry);
        initViews(getString(R.string.title_activity_send_to_laundry));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_send_to_laundry, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public int getCurrentTransactionType() {
        return 5;
    }
}
