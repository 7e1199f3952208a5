/*
 * Represents one weekday entry of a replenishment schedule for a customer, stored in the
 * RepScheduleDay table with a generated id. toString returns the name, so the object can go
 * straight into a list widget. Day numbers 1 to 7 run from Monday to Sunday. dayId and
 * deliveryDayId are plain ints that nothing here checks against that range. The name is not a
 * column, so a row read from the database has a null name until setName is called.
 */
package abs.la.dao;

import abs.la.db.RepScheduleDayDBManager;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * Represents a row in the RepScheduleDay table.
 */
@DatabaseTable(tableName = "RepScheduleDay", daoClass = RepScheduleDayDBManager.class)
public class RepScheduleDay implements Serializable {

	public static final String COLUMN_NAME_REPSCHEDULEDAY_ID = "repscheduleday_id";
	public static final String COLUMN_NAME_ORDER_DEADLINE = "orderDeadline";
	public static final String COLUMN_NAME_REPLENISHMENTSCHEDULE = "replenishmentschedule_id";
	public static final String COLUMN_NAME_CUSTOMER = "customer_id";
	public static final String COLUMN_NAME_ORDER_DELIVERY_DAY = "deliveryDayId";

	/**
	 * The days are numbered 1 to 7 from Monday to Sunday, so 0 matches no day.
	 */
	public static final int MONDAY = 1;
	public static final int TUESDAY = 2;
	public static final int WEDNESDAY = 3;
	public static final int THURSDAY = 4;
	public static final int FRIDAY = 5;
	public static final int SATURDAY = 6;
	public static final int SUNDAY = 7;

	@DatabaseField(dataType = DataType.LONG, columnName = COLUMN_NAME_REPSCHEDULEDAY_ID, canBeNull = false, generatedId = true)
	private long replenishmentScheduleDayId;

	@DatabaseField(dataType = DataType.INTEGER, canBeNull = false)
	private int dayId;

	@DatabaseField(canBeNull = true, dataType = DataType.LONG, columnName = COLUMN_NAME_ORDER_DEADLINE)
	private long orderDeadline;

	/**
	 * Starts at 0 on a new object, which is outside the 1 to 7 day range.
	 */
	@DatabaseField(dataType = DataType.INTEGER, columnName = COLUMN_NAME_ORDER_DELIVERY_DAY)
	private int deliveryDayId;

	/**
	 * Not persisted; it only serves toString and display.
	 */
	private String name;

	/**
	 * Deleting the referenced ReplenishmentSchedule or Customer row removes this day through the
	 * cascade.
	 */
	@DatabaseField(foreign = true, canBeNull = false, columnName = COLUMN_NAME_REPLENISHMENTSCHEDULE, columnDefinition = "long references ReplenishmentSchedule(replenishmentschedule_id) on delete cascade", foreignAutoRefresh = true)
	private ReplenishmentSchedule replenishmentSchedule;

	@DatabaseField(foreign = true, canBeNull = false, columnName = COLUMN_NAME_CUSTOMER, columnDefinition = "long references Customer(customerId) on delete cascade", foreignAutoRefresh = true)
	private Customer customer;

	/**
	 * ORMLite needs a no-argument constructor to build objects from rows.
	 */
	public RepScheduleDay() {
	}

	/**
	 * Sets only the day and display name. The schedule and customer stay null and must be set
	 * before saving, because both columns are non-null.
	 */
	public RepScheduleDay(final int dayId, final String name) {
		this.dayId = dayId;
		this.name = name;
	}

	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	public ReplenishmentSchedule getReplenishmentSchedule() {
		return replenishmentSchedule;
	}

	public void setReplenishmentSchedule(ReplenishmentSchedule replenishmentSchedule) {
		this.replenishmentSchedule = replenishmentSchedule;
	}

	public int getDayId() {
		return dayId;
	}

	public void setDayId(int dayId) {
		this.dayId = dayId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Getter for the name, to display the name of an object in list widget
	 */
	@Override
	public String toString() {
		// Returns null when no name was set, for example on a row loaded from the database.
		return name;
	}

	public long getOrderDeadline() {
		return orderDeadline;
	}

	public void setOrderDeadline(long orderDeadline) {
		this.orderDeadline = orderDeadline;
	}

	public int getDeliveryDayId() {
		return deliveryDayId;
	}

	public void setDeliveryDayId(int deliveryDayId) {
		this.deliveryDayId = deliveryDayId;
	}
}
