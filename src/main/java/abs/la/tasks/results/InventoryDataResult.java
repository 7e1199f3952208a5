/*
 * A holder for six lists of DAO rows that lets a loader hand them on as one result; it is filled
 * through its setters only, one list per call, in any order.
 */
package abs.la.tasks.results;

import abs.la.dao.ConsPointProduct;
import abs.la.dao.ConsumptionPoint;
import abs.la.dao.CustomerProduct;
import abs.la.dao.RepScheduleDay;
import abs.la.dao.RepScheduleDist;
import abs.la.dao.ReplenishmentSchedule;

import java.util.List;

/**
 * The prepared customer's data held in memory while the user works: what a download stored, or
 * what Start loaded from the database.
 */
public class InventoryDataResult {

	/**
	 * Each list stays null until its setter runs, and a setter keeps the very list it is given, so
	 * later changes the caller makes to that list show here too; passing null clears a list set
	 * before.
	 */
	private List<ConsPointProduct> consPointProducts;
	private List<ConsumptionPoint> consumptionPoints;
	private List<CustomerProduct> customerProducts;
	private List<ReplenishmentSchedule> replenishmentSchedules;
	private List<RepScheduleDist> repScheduleDepartments;
	private List<RepScheduleDay> repScheduleDay;

	public void setConsPointProducts(List<ConsPointProduct> consPointProducts) {
		this.consPointProducts = consPointProducts;
	}

	public void setConsumptionPoints(List<ConsumptionPoint> consumptionPoints) {
		this.consumptionPoints = consumptionPoints;
	}

	public void setCustomerProducts(List<CustomerProduct> customerProducts) {
		this.customerProducts = customerProducts;
	}

	public void setReplenishmentSchedules(List<ReplenishmentSchedule> replenishmentSchedules) {
		this.replenishmentSchedules = replenishmentSchedules;
	}

	public void setRepScheduleDepartments(List<RepScheduleDist> repScheduleDepartments) {
		this.repScheduleDepartments = repScheduleDepartments;
	}

	public void setRepScheduleDay(List<RepScheduleDay> repScheduleDay) {
		this.repScheduleDay = repScheduleDay;
	}
}
