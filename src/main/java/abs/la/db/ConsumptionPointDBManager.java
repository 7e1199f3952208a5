/*
 * Builds lists of ConsumptionPoint objects, mostly through raw SQL over consumptionpoint joined
 * with repscheduledist, conspointproduct, customerproduct and webuserdepartment. Most queries come
 * in a NoRestrictions form and a WithRestrictions form; the latter also filters on customer_id and
 * joins webuserdepartment, so only points in departments linked to the web user appear. Raw rows
 * come back as String arrays and are turned into objects by column position, through
 * populateConsumptionPoint for eight columns or populateConsumptionPointWithBulkDepartment for
 * nine. Each select list must therefore keep its column order. Single-schedule overloads wrap the
 * schedule ID in a list and delegate to the list versions.
 */
package abs.la.db;

import abs.la.LaLog;
import abs.la.dao.ConsumptionPoint;
import abs.la.dao.Customer;
import abs.la.dao.LaBaseDaoImpl;
import abs.la.dao.ReplenishmentSchedule;
import abs.la.dao.WebUser;
import abs.la.util.Utils;

import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ConsumptionPointDBManager extends LaBaseDaoImpl<ConsumptionPoint, Long>
{

	public ConsumptionPointDBManager(Class<ConsumptionPoint> dataClass) throws SQLException
	{
		super(dataClass);

	}

	public ConsumptionPointDBManager(ConnectionSource connectionSource, Class<ConsumptionPoint> dataClass) throws SQLException
	{
		super(connectionSource, dataClass);

	}

	/**
	 * Returns the customer's points that have at least one linked customer product with
	 * onSiteInventory='Y', ordered by department name and then point number. The customer ID is
	 * bound to the single ? as a string.
	 */
	public List<ConsumptionPoint> getConsumptionPointsForCustomerNoRestrictions(Customer customer) throws SQLException
	{
		List<ConsumptionPoint> points = new ArrayList<ConsumptionPoint>();
		GenericRawResults<String[]> results = queryRaw("select c.consumptionPointId,\n  c.departmentId, \n  c.departmentNumber,\n  "
				+ "c.departmentName,\n  c.consPointNumber,\n  c.consPointName,\n\t c.occupancy,\n  c.scanIDcode\n"
				+ "   from consumptionpoint c \n  where c.customer_id = ?\n    and exists (select cp.consumptionpoint_id\n                 from conspointproduct cp,\n"
				+ "      \t\t\t\t customerproduct cup\n     where cp.consumptionpoint_id = c.consumptionPointId\n"
				+ "       and cup.customerProductId = cp.customerproduct_id\n       "
				+ "and cup.onSiteInventory='Y') ORDER BY c.departmentName, c.consPointNumber",
				customer.getCustomerId() + "");

		populateConsumptionPoint(points, results.getResults());

		return points;
	}

	/**
	 * Copies columns 0 to 7 of each raw row into a new ConsumptionPoint, so the select list must
	 * be consumptionPointId, departmentId, departmentNumber, departmentName, consPointNumber,
	 * consPointName, occupancy and scanIDcode, in that order. A null or non-numeric value in a
	 * numeric column makes parseLong or parseInt throw NumberFormatException, which is not caught
	 * here.
	 */
	private static void populateConsumptionPoint(List<ConsumptionPoint> points, List<String[]> results)
	{
		for (String[] res : results)
		{
			ConsumptionPoint point = new ConsumptionPoint();
			point.setConsumptionPointId(Long.parseLong(res[0]));
			point.setDepartmentId(Long.parseLong(res[1]));
			point.setDepartmentNumber(Long.parseLong(res[2]));

			point.setDepartmentName(res[3]);
			point.setConsPointNumber(Long.parseLong(res[4]));
			point.setConsPointName(res[5]);
			point.setOccupancy(Integer.parseInt(res[6]));
			point.setScanIDCode(res[7]);

			points.add(point);
		}
	}

	/**
	 * Applies the same on-site inventory filter as the unrestricted query, plus a join on
	 * webuserdepartment, so a point is kept only when its department has a row for the given web
	 * user. The two ? are bound to the customer ID and then the web user ID.
	 */
	public List<ConsumptionPoint> getConsumptionPointsForCustomerWithWebUserRestrictions(WebUser user, Customer customer)
			throws SQLException
	{
		List<ConsumptionPoint> points = new ArrayList<ConsumptionPoint>();

		GenericRawResults<String[]> results = queryRaw("select c.consumptionPointId,\n\tc.departmentId, \n c.departmentNumber,\n\t"
				+ "c.departmentName,\n\tc.consPointNumber,\n\tc.consPointName,\n\tc.occupancy,\n\tc.scanIDcode\n"
				+ "   from consumptionpoint c, \n        webuserdepartment w \n  where c.customer_id = ?\n    "
				+ "and w.departmentId = c.departmentId\n    and w.webuser_id = ?\n    "
				+ "and exists (select 1\n                 from conspointproduct cp,\n"
				+ "\t\t\t\t\t\t customerproduct cup\n"
				+ "\t\t \t\t   where cp.consumptionpoint_id = c.consumptionPointId\n"
				+ "\t\t   \t\t\tand cup.customerProductId = cp.customerproduct_id\n"
				+ "\t\t   \t\t\tand cup.onSiteInventory='Y')"
				+ "  ORDER BY c.departmentName, c.consPointNumber \n", customer.getCustomerId() + "", user.getWebUserId() + "");
		populateConsumptionPoint(points, results.getResults());

		return points;
	}

	/**
	 * Lists points on any of the given replenishment schedules that hold at least one product with
	 * a non-null norm stock quantity for the selected weekday. Results are ordered by the
	 * schedule's countsequence and then point number. No customer filter is applied; the schedules
	 * alone scope the result.
	 */
	public List<ConsumptionPoint> getConsumptionPointsForCustomerReplenishmentScheduleNoRestrictions(
			List<Long> replenishmentScheduleIDs, int selectedDay) throws SQLException
	{

		// An empty ID list returns an empty list before any SQL is built, so an IN clause is never
		// formed without IDs.
		if (replenishmentScheduleIDs.isEmpty())
		{
			return new ArrayList<ConsumptionPoint>();
		}

		List<ConsumptionPoint> points = new ArrayList<ConsumptionPoint>();
		// The column suffix follows the Calendar day constant. SUNDAY (1), and any value outside
		// MONDAY to SATURDAY, keeps normstockqty1; MONDAY (2) gives normstockqty2, up to SATURDAY
		// (7) giving normstockqty7. For example, Calendar.WEDNESDAY (4) selects normstockqty4.
		String columnForNroeShasQty = "normstockqty1";

		// the selected weekday decides which norm stock column is checked
		switch (selectedDay)
		{
		case Calendar.MONDAY:
			columnForNroeShasQty = "normstockqty2";
			break;

		case Calendar.TUESDAY:
			columnForNroeShasQty = "normstockqty3";
			break;

		case Calendar.WEDNESDAY:
			columnForNroeShasQty = "normstockqty4";
			break;

		case Calendar.THURSDAY:
			columnForNroeShasQty = "normstockqty5";
			break;

		case Calendar.FRIDAY:
			columnForNroeShasQty = "normstockqty6";
			break;

		case Calendar.SATURDAY:
			columnForNroeShasQty = "normstockqty7";
			break;
		}

		// The placeholders are filled by String.replace before the query runs: ### becomes the
		// chosen column name and $$$ becomes the output of Utils.getInStatementForList for the
		// IDs. Both are therefore part of the SQL text rather than bound parameters. The subquery
		// counts products per point as noOfProducts, and only points with a count above zero are
		// returned. That ninth column is not read by populateConsumptionPoint.
		GenericRawResults<String[]> results = queryRaw(
				("select c.consumptionPointId,\n\t"
						+ "c.departmentId, \n   c.departmentNumber,\n\t"
						+ "c.departmentName,\n\tc.consPointNumber,\n\t"
						+ "c.consPointName,\n\tc.occupancy,\n\tc.scanIDcode,\n   "
						+ "(select count(cpp.customerproduct_id) "
						+ " from conspointproduct cpp "
						+ " where cpp.consumptionpoint_id = c.consumptionPointId "
						+ "and ### is not null) noOfProducts   from "
						+ "consumptionpoint c, \n        repscheduledist rsd\n "
						+ " where rsd.consPointID = c.consumptionPointId\n    "
						+ "and rsd.replenishmentschedule_id in ($$$)\n"
						+ "    and noOfProducts > 0 order by rsd.countsequence, c.conspointnumber \n")
						.replace("###", columnForNroeShasQty)
						.replace("$$$", Utils.getInStatementForList(replenishmentScheduleIDs)));

		populateConsumptionPoint(points, results.getResults());

		return points;
	}

	/**
	 * Wraps the schedule's ID in a one-element list and takes the weekday from
	 * getSelectedDayForReplenishment.
	 */
	public List<ConsumptionPoint> getConsumptionPointsForCustomerReplenishmentScheduleNoRestrictions(
			ReplenishmentSchedule replenishmentSchedule) throws SQLException
	{
		List<Long> replSchedules = new ArrayList<Long>();
		replSchedules.add(replenishmentSchedule.getReplenishmentScheduleId());
		return getConsumptionPointsForCustomerReplenishmentScheduleNoRestrictions(replSchedules,
				replenishmentSchedule.getSelectedDayForReplenishment());
	}

	/**
	 * Uses the same weekday column choice and placeholder substitution as the unrestricted list
	 * version, adding the customer_id and webuserdepartment filters. The two ? bind the customer
	 * ID and then the web user ID, while the schedule IDs go in through $$$.
	 */
	public List<ConsumptionPoint> getConsumptionPointsForCustomerReplenishmentScheduleWithRestrictions(
			List<Long> replenishmentScheduleIDs, Customer customer, WebUser user, int selectedDay) throws SQLException
	{

		if (replenishmentScheduleIDs.isEmpty())
		{
			return new ArrayList<ConsumptionPoint>();
		}

		List<ConsumptionPoint> points = new ArrayList<ConsumptionPoint>();
		// This mapping repeats the one in the unrestricted version, so the two switches must
		// change together.
		String columnForNroeShasQty = "normstockqty1";

		// the selected weekday decides which norm stock column is checked
		switch (selectedDay)
		{
		case Calendar.MONDAY:
			columnForNroeShasQty = "normstockqty2";
			break;

		case Calendar.TUESDAY:
			columnForNroeShasQty = "normstockqty3";
			break;

		case Calendar.WEDNESDAY:
			columnForNroeShasQty = "normstockqty4";
			break;

		case Calendar.THURSDAY:
			columnForNroeShasQty = "normstockqty5";
			break;

		case Calendar.FRIDAY:
			columnForNroeShasQty = "normstockqty6";
			break;

		case Calendar.SATURDAY:
			columnForNroeShasQty = "normstockqty7";
			break;
		}


		GenericRawResults<String[]> results = queryRaw(
				("select c.consumptionPointId,\n\t"
						+ "c.departmentId, \n   c.departmentNumber,\n\t"
						+ "c.departmentName,\n\tc.consPointNumber,\n\t"
						+ "c.consPointName,\n\tc.occupancy,\n\tc.scanIDcode,\n   "
						+ "(select count(cpp.customerproduct_id) "
						+ " from conspointproduct cpp "
						+ " where cpp.consumptionpoint_id = c.consumptionPointId "
						+ "and ### is not null) noOfProducts   from "
						+ "consumptionpoint c, \n        webuserdepartment w,\n "
						+ "       repscheduledist rsd\n  where c.customer_id = ?\n"
						+ "    and w.departmentId = c.departmentId\n    and w.webuser_id "
						+ "= ?\n    and rsd.consPointID = c.consumptionPointId\n "
						+ "   and rsd.replenishmentschedule_id in ($$$)\n    "
						+ "and noOfProducts > 0 order by rsd.countsequence, c.conspointnumber \n")
						.replace("###", columnForNroeShasQty)
						.replace("$$$", Utils.getInStatementForList(replenishmentScheduleIDs)),
						String.valueOf(customer.getCustomerId()), String.valueOf(user.getWebUserId()));

		populateConsumptionPoint(points, results.getResults());

		return points;
	}

	/**
	 * Delegates like the unrestricted single-schedule overload, passing customer and user through.
	 */
	public List<ConsumptionPoint> getConsumptionPointsForCustomerReplenishmentScheduleWithRestrictions(
			ReplenishmentSchedule replenishmentSchedule, Customer customer, WebUser user) throws SQLException
	{
		List<Long> replSchedules = new ArrayList<Long>();
		replSchedules.add(replenishmentSchedule.getReplenishmentScheduleId());
		return getConsumptionPointsForCustomerReplenishmentScheduleWithRestrictions(replSchedules, customer, user,
				replenishmentSchedule.getSelectedDayForReplenishment());
	}

	/**
	 * Lists every point on one replenishment schedule, with no product or inventory filter,
	 * ordered by countsequence, department number and point number. The ninth column,
	 * isBulkDepartmentYN, feeds the bulk flag.
	 */
	public List<ConsumptionPoint> getConsumptionPointsForCustomerAllocationScheduleNoRestrictions(
			ReplenishmentSchedule replenishmentSchedule) throws SQLException
	{

		List<ConsumptionPoint> points = new ArrayList<ConsumptionPoint>();

		GenericRawResults<String[]> results = queryRaw("select c.consumptionPointId,\n\t"
			+ "c.departmentId, \n   c.departmentNumber,\n\t"
			+ "c.departmentName,\n\tc.consPointNumber,\n\t"
			+ "c.consPointName,\n\tc.occupancy,\n\tc.scanIDcode,\n   "
			+ "c.isBulkDepartmentYN\n   from "
			+ "consumptionpoint c, \n        repscheduledist rsd\n "
			+ " where rsd.consPointID = c.consumptionPointId\n    "
			+ "and rsd.replenishmentschedule_id = ?\n"
			+ "order by rsd.countsequence, c.departmentNumber ,c.conspointnumber \n",
			String.valueOf(replenishmentSchedule.getReplenishmentScheduleId()));

		populateConsumptionPointWithBulkDepartment(points, results.getResults());
		
		return points;
	}
	
	/**
	 * Adds the customer and web user department filters to the schedule query. The three ? bind
	 * the customer ID, the web user ID and the schedule ID, in that order.
	 */
	public List<ConsumptionPoint> getConsumptionPointsForCustomerAllocationScheduleWithRestrictions(
			ReplenishmentSchedule replenishmentSchedule, Customer customer, WebUser user) throws SQLException
	{

		List<ConsumptionPoint> points = new ArrayList<ConsumptionPoint>();

		GenericRawResults<String[]> results = queryRaw("select c.consumptionPointId,\n\t"
			+ "c.departmentId, \n   c.departmentNumber,\n\t"
			+ "c.departmentName,\n\tc.consPointNumber,\n\t"
			+ "c.consPointName,\n\tc.occupancy,\n\tc.scanIDcode,\n   "
			+ "c.isBulkDepartmentYN\n   from "
			+ "consumptionpoint c, \n        webuserdepartment w,\n "
			+ "       repscheduledist rsd\n  where c.customer_id = ?\n"
			+ "    and w.departmentId = c.departmentId\n    and w.webuser_id "
			+ "= ?\n    and rsd.consPointID = c.consumptionPointId\n "
			+ "   and rsd.replenishmentschedule_id = ?\n"
			+ "order by rsd.countsequence, c.departmentNumber ,c.conspointnumber \n",
			String.valueOf(customer.getCustomerId()), String.valueOf(user.getWebUserId()),
			String.valueOf(replenishmentSchedule.getReplenishmentScheduleId()));

		populateConsumptionPointWithBulkDepartment(points, results.getResults());
		
		return points;
	}
	
	/**
	 * Returns the schedule's points minus the source point, which is excluded with <>. The two ?
	 * bind the schedule ID and then the source point ID.
	 */
	public List<ConsumptionPoint> getConsumptionPointsDestinationForCustomerAllocationScheduleNoRestrictions(
			ReplenishmentSchedule replenishmentSchedule, ConsumptionPoint sourcePoint) throws SQLException
	{

		List<ConsumptionPoint> points = new ArrayList<ConsumptionPoint>();

		GenericRawResults<String[]> results = queryRaw("select c.consumptionPointId,\n\t"
			+ "c.departmentId, \n   c.departmentNumber,\n\t"
			+ "c.departmentName,\n\tc.consPointNumber,\n\t"
			+ "c.consPointName,\n\tc.occupancy,\n\tc.scanIDcode,\n   "
			+ "c.isBulkDepartmentYN\n   from "
			+ "consumptionpoint c, \n        repscheduledist rsd\n "
			+ " where rsd.consPointID = c.consumptionPointId\n    "
			+ "and rsd.replenishmentschedule_id = ?\n"
			+ "    and c.consumptionPointId <> ?\n"
			+ "order by rsd.countsequence, c.departmentNumber ,c.conspointnumber \n",
			String.valueOf(replenishmentSchedule.getReplenishmentScheduleId()),
			String.valueOf(sourcePoint.getConsumptionPointId()));

		populateConsumptionPointWithBulkDepartment(points, results.getResults());
		
		return points;
	}
	
	/**
	 * The four ? bind the customer ID, web user ID, schedule ID and source point ID, matching
	 * their order in the query text.
	 */
	public List<ConsumptionPoint> getConsumptionPointsDestinationForCustomerAllocationScheduleWithRestrictions(
			ReplenishmentSchedule replenishmentSchedule, Customer customer, WebUser user,
			ConsumptionPoint sourcePoint) throws SQLException
	{

		List<ConsumptionPoint> points = new ArrayList<ConsumptionPoint>();

		GenericRawResults<String[]> results = queryRaw("select c.consumptionPointId,\n\t"
			+ "c.departmentId, \n   c.departmentNumber,\n\t"
			+ "c.departmentName,\n\tc.consPointNumber,\n\t"
			+ "c.consPointName,\n\tc.occupancy,\n\tc.scanIDcode,\n   "
			+ "c.isBulkDepartmentYN\n   from "
			+ "consumptionpoint c, \n        webuserdepartment w,\n "
			+ "       repscheduledist rsd\n  where c.customer_id = ?\n"
			+ "    and w.departmentId = c.departmentId\n    and w.webuser_id "
			+ "= ?\n    and rsd.consPointID = c.consumptionPointId\n "
			+ "   and rsd.replenishmentschedule_id = ?\n"
			+ "    and c.consumptionPointId <> ?\n"
			+ "order by rsd.countsequence, c.departmentNumber ,c.conspointnumber \n",
			String.valueOf(customer.getCustomerId()), String.valueOf(user.getWebUserId()),
			String.valueOf(replenishmentSchedule.getReplenishmentScheduleId()),
			String.valueOf(sourcePoint.getConsumptionPointId()));

		populateConsumptionPointWithBulkDepartment(points, results.getResults());
		
		return points;
	}

	/**
	 * Without a schedule, the result is all of the customer's points except the source, ordered by
	 * department number and then point number.
	 */
	public List<ConsumptionPoint> getConsumptionPointsDestinationForCustomerAllocationNoScheduleNoRestrictions(
			Customer customer, ConsumptionPoint sourceCP) throws SQLException
	{

		List<ConsumptionPoint> points = new ArrayList<ConsumptionPoint>();

		GenericRawResults<String[]> results = queryRaw("select c.consumptionPointId,\n\t"
			+ "c.departmentId, \n   c.departmentNumber,\n\t"
			+ "c.departmentName,\n\tc.consPointNumber,\n\t"
			+ "c.consPointName,\n\tc.occupancy,\n\tc.scanIDcode,\n   "
			+ "c.isBulkDepartmentYN\n   from "
			+ "consumptionpoint c \n  where c.customer_id = ?\n "
			+ "   and c.consumptionPointId <> ?\n"
			+ "order by c.departmentNumber ,c.conspointnumber \n",
			String.valueOf(customer.getCustomerId()),
			String.valueOf(sourceCP.getConsumptionPointId()));

		populateConsumptionPointWithBulkDepartment(points, results.getResults());
		
		return points;
	}
	
	/**
	 * Same as the unrestricted no-schedule destination query, but limited to departments linked to
	 * the web user. The ? bind the customer ID, web user ID and source point ID.
	 */
	public List<ConsumptionPoint> getConsumptionPointsDestinationForCustomerAllocationNoScheduleWithRestrictions(
			Customer customer, WebUser user, ConsumptionPoint sourceCP) throws SQLException
	{

		List<ConsumptionPoint> points = new ArrayList<ConsumptionPoint>();

		GenericRawResults<String[]> results = queryRaw("select c.consumptionPointId,\n\t"
			+ "c.departmentId, \n   c.departmentNumber,\n\t"
			+ "c.departmentName,\n\tc.consPointNumber,\n\t"
			+ "c.consPointName,\n\tc.occupancy,\n\tc.scanIDcode,\n   "
			+ "c.isBulkDepartmentYN\n   from "
			+ "consumptionpoint c, \n        webuserdepartment w\n  where "
			+ "c.customer_id = ?\n    and w.departmentId = c.departmentId\n    "
			+ "and w.webuser_id = ?\n"
			+ "    and c.consumptionPointId <> ?\n"
			+ "order by c.departmentNumber ,c.conspointnumber \n",
			String.valueOf(customer.getCustomerId()), String.valueOf(user.getWebUserId()),
			String.valueOf(sourceCP.getConsumptionPointId()));

		populateConsumptionPointWithBulkDepartment(points, results.getResults());
		
		return points;
	}
	
	/**
	 * Returns all of the customer's points with the bulk flag, with no schedule, product or user
	 * filter.
	 */
	public List<ConsumptionPoint> getConsumptionPointsForCustomerAllocationNoScheduleNoRestrictions(
			Customer customer) throws SQLException
	{

		List<ConsumptionPoint> points = new ArrayList<ConsumptionPoint>();

		GenericRawResults<String[]> results = queryRaw("select c.consumptionPointId,\n\t"
			+ "c.departmentId, \n   c.departmentNumber,\n\t"
			+ "c.departmentName,\n\tc.consPointNumber,\n\t"
			+ "c.consPointName,\n\tc.occupancy,\n\tc.scanIDcode,\n   "
			+ "c.isBulkDepartmentYN\n   from "
			+ "consumptionpoint c \n  where c.customer_id = ?\n"
			+ "order by c.departmentNumber ,c.conspointnumber \n",
			String.valueOf(customer.getCustomerId()));

		populateConsumptionPointWithBulkDepartment(points, results.getResults());
		
		return points;
	}
	
	/**
	 * Returns the customer's points in the web user's departments, with the bulk flag.
	 */
	public List<ConsumptionPoint> getConsumptionPointsForCustomerAllocationNoScheduleWithRestrictions(
			Customer customer, WebUser user) throws SQLException
	{

		List<ConsumptionPoint> points = new ArrayList<ConsumptionPoint>();

		GenericRawResults<String[]> results = queryRaw("select c.consumptionPointId,\n\t"
			+ "c.departmentId, \n   c.departmentNumber,\n\t"
			+ "c.departmentName,\n\tc.consPointNumber,\n\t"
			+ "c.consPointName,\n\tc.occupancy,\n\tc.scanIDcode,\n   "
			+ "c.isBulkDepartmentYN\n   from "
			+ "consumptionpoint c, \n        webuserdepartment w\n  where "
			+ "c.customer_id = ?\n    and w.departmentId = c.departmentId\n    "
			+ "and w.webuser_id = ?\n"
			+ "order by c.departmentNumber ,c.conspointnumber \n",
			String.valueOf(customer.getCustomerId()), String.valueOf(user.getWebUserId()));

		populateConsumptionPointWithBulkDepartment(points, results.getResults());
		
		return points;
	}
	

	/**
	 * Reads the same eight leading columns as populateConsumptionPoint plus column 8, which must
	 * hold an integer. Only the value 1 sets the bulk flag, so 0 and 2 both give false, and a
	 * non-numeric value throws NumberFormatException.
	 */
	private static void populateConsumptionPointWithBulkDepartment(List<ConsumptionPoint> points, List<String[]> results)
	{
		for (String[] res : results)
		{
			ConsumptionPoint point = new ConsumptionPoint();
			boolean isBulkDepartment = false;
			
			point.setConsumptionPointId(Long.parseLong(res[0]));
			point.setDepartmentId(Long.parseLong(res[1]));
			point.setDepartmentNumber(Long.parseLong(res[2]));

			point.setDepartmentName(res[3]);
			point.setConsPointNumber(Long.parseLong(res[4]));
			point.setConsPointName(res[5]);
			point.setOccupancy(Integer.parseInt(res[6]));
			point.setScanIDCode(res[7]);
			
			if (Integer.parseInt(res[8]) == 1)
			{
				isBulkDepartment = true;
			}
			point.setBulkDepartmentYN(isBulkDepartment);
			
			points.add(point);
		}
	}

	/**
	 * Uses the query builder rather than raw SQL, so it returns fully mapped rows for the customer
	 * without the inventory, schedule or user filters. A SQLException is logged and yields an
	 * empty list instead of propagating as it does in the raw queries.
	 */
	public List<ConsumptionPoint> getConsumptionPointsForCustomer(Customer customer)
	{
		try
		{
			return queryBuilder().where().eq("customer_id", customer).query();
		}
		catch (SQLException e)
		{
			LaLog.e("ConsumptionPointDBManager", e.getMessage(), e);
		}
		return new ArrayList<ConsumptionPoint>();
	}
}
