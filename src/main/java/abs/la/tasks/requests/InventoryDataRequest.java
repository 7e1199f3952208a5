package abs.la.tasks.requests;

import abs.la.dao.Customer;

import android.app.Activity;

/**
 * Asks RetrieveInventoryDataAsyncTask to load a customer's stored data before the user starts
 * working for it.
 */
public class InventoryDataRequest {

	/**
	 * The customer whose departments, products, schedules and unique items the task reads from the
	 * database.
	 */
	private final Customer customer;

	/**
	 * @param customer the customer being prepared
	 * @param activity the screen that asks (the task reports back through its listener)
	 */
	public InventoryDataRequest(Customer customer, Activity activity) {
		this.customer = customer;
	}

	public Customer getCustomer() {
		return customer;
	}
}
