/*
 * Plain holder with one getter and setter per field and no checks: the download sets the lists it
 * fetched and the customer, and the storing task reads them back. Getters return the very list
 * objects that were set, so changing a list after setting it changes the request.
 */
package abs.la.tasks.requests;

import abs.la.dao.ConsPointProduct;
import abs.la.dao.ConsumptionPoint;
import abs.la.dao.Customer;
import abs.la.dao.CustomerProduct;
import abs.la.dao.PackingNoteHeader;
import abs.la.dao.RepScheduleDist;
import abs.la.dao.ReplenishmentSchedule;
import abs.la.dao.UniqueItem;

import java.util.List;

/**
 * Everything one customer's download brought, handed to DatabaseUpdateAsyncTask to be stored at
 * once. A list that the download did not fetch stays null.
 */
public class DatabaseUpdateRequest {

	/**
	 * A null getter result means the list was not fetched, while an empty list means it was
	 * fetched and had no rows, so readers must check for null before iterating.
	 */
	private List<ConsPointProduct> consPointProducts;
	private List<ConsumptionPoint> consumptionPoints;
	private List<CustomerProduct> customerProducts;
	private List<UniqueItem> uniqueItems;
	private List<ReplenishmentSchedule> replenishmentSchedules;
	/**
	 * Holds RepScheduleDist rows under the accessor names getRepScheduleDept and
	 * setRepScheduleDept.
	 */
	private List<RepScheduleDist> repScheduleDept;
	/**
	 * There is no RepScheduleDay list here, unlike the data RetrieveInventoryDataAsyncTask reads
	 * back, and there is a packing note list that task does not read.
	 */
	private List<PackingNoteHeader> packingNoteHeaders;
	private Customer customer;

	public List<ConsPointProduct> getConsPointProducts() {
		return consPointProducts;
	}

	public void setConsPointProducts(List<ConsPointProduct> consPointProducts) {
		this.consPointProducts = consPointProducts;
	}

	public List<ConsumptionPoint> getConsumptionPoints() {
		return consumptionPoints;
	}

	public void setConsumptionPoints(List<ConsumptionPoint> consumptionPoints) {
		this.consumptionPoints = consumptionPoints;
	}

	public List<CustomerProduct> getCustomerProducts() {
		return customerProducts;
	}

	public void setCustomerProducts(List<CustomerProduct> customerProducts) {
		this.customerProducts = customerProducts;
	}

	public List<UniqueItem> getUniqueItems() {
		return uniqueItems;
	}

	public void setUniqueItems(List<UniqueItem> uniqueItems) {
		this.uniqueItems = uniqueItems;
	}

	public List<ReplenishmentSchedule> getReplenishmentSchedules() {
		return replenishmentSchedules;
	}

	public void setReplenishmentSchedules(List<ReplenishmentSchedule> replenishmentSchedules) {
		this.replenishmentSchedules = replenishmentSchedules;
	}

	public List<RepScheduleDist> getRepScheduleDept() {
		return repScheduleDept;
	}

	public void setRepScheduleDept(List<RepScheduleDist> repScheduleDept) {
		this.repScheduleDept = repScheduleDept;
	}

	public List<PackingNoteHeader> getPackingNoteHeaders() {
		return packingNoteHeaders;
	}

	public void setPackingNoteHeaders(List<PackingNoteHeader> packingNoteHeaders) {
		this.packingNoteHeaders = packingNoteHeaders;
	}

	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}
}
