/*
 * Robolectric tests that check the app's settings and customer data go through the database and
 * come back as the app expects: stored device preferences give the SOAP and REST addresses, an
 * error log adds a row, and a customer parsed from SOAP attributes is still the last customer
 * after the database helper is released.
 */
package abs.la;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import abs.la.dao.Customer;
import abs.la.dao.DevicePreferences;
import abs.la.db.DatabaseHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ksoap2.serialization.SoapObject;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The application as the host starts it, with its database. */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    /**
     * Runs after every test; the second test also calls it midway to drop the open helper as a
     * restart would.
     */
    @After
    public void closeDatabase() {
        DatabaseHelper.getInstance().close();
        DatabaseHelper.getInstance().releaseHelper();
    }

    @Test
    public void startCreatesTheTablesAndKeepsTheDevicePreferences() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof LinenAssistantApp);
        // No preferences row exists yet in a fresh run, so the getter is expected to give null.
        assertNull(LinenAssistantApp.getDevicePreferences());

        DevicePreferences preferences = new DevicePreferences();
        preferences.setHostIP("127.0.0.1");
        preferences.setPortNumber(8089);
        preferences.setRestWebService(true);
        DatabaseHelper.getInstance().getDevicePreferencesDbManager().create(preferences);

        DevicePreferences stored = LinenAssistantApp.getDevicePreferences();
        assertEquals("127.0.0.1", stored.getHostIP());
        assertTrue(stored.isRestWebService());
        // Both addresses are built from the same host and port, the SOAP one even though REST is
        // chosen.
        assertEquals("http://127.0.0.1:8089/absws4mobileapps/absws4mobile?wsdl", LinenAssistantApp.getWSDL_URL());
        assertEquals("http://127.0.0.1:8089/absmobilerestservices/rest/la", LinenAssistantApp.getWSPath());

        LaLog.e("test", "an error is always stored", null);
        assertEquals(1, DatabaseHelper.getInstance().getLogDbManager().countOf());
    }

    @Test
    public void aCustomerFromSoapIsTheLastCustomerAfterARestart() throws Exception {
        SoapObject soap = new SoapObject("", "customer");
        soap.addAttribute("CU", "42");
        soap.addAttribute("CN", "Hospital North");
        soap.addAttribute("CNO", "1042");
        soap.addAttribute("CA", "1 Main Street");
        soap.addAttribute("IN", "true");
        // From these attributes the asserts expect inventory on, stock count off and a
        // loss-for-pool trigger of -1, although LP is 0.
        soap.addAttribute("LP", "0");
        Customer customer = Customer.getDTOFromSoap(soap);
        assertTrue(customer.isInventoryYN());
        assertFalse(customer.isStockCountYN());
        assertEquals(-1, customer.getLossForPoolTrigger());

        DatabaseHelper.getInstance().getCustomerDbManager().create(customer);
        LinenAssistantApp.setLastCustomer(customer);
        // The Global row outlives the helper, as it outlives the process.
        closeDatabase();

        Customer last = LinenAssistantApp.getLastCustomer();
        assertEquals(42, last.getCustomerId());
        assertEquals("Hospital North", last.getCustomerName());
        assertEquals(1042, last.getCustomerNumber());
    }
}
