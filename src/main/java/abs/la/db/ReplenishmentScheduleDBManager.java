/*
 * Reads replenishment schedules for a customer, mostly through raw SQL joins with the per-day and
 * per-consumption-point tables. Type 0 schedules come back with order deadline and delivery day,
 * filled by the shared populateReplenishmentSchedule mapper. Type 1 schedules come back with only
 * id and description, and getSchedulesForCustomer loads full rows of a given type with the query
 * builder. getOrderDeadlineForCountTransaction resolves the deadline for a count transaction's
 * consumption point, product and requested delivery weekday. The raw-query list methods throw
 * SQLException, while the other two log and return null or 0.
 */
package abs.la.db;

import abs.la.LaLog;
import abs.la.dao.CountTransaction;
import abs.la.dao.Customer;
import abs.la.dao.LaBaseDaoImpl;
import abs.la.dao.ReplenishmentSchedule;
import abs.la.util.Utils;

import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.Date;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ReplenishmentScheduleDBManager extends LaBaseDaoImpl<ReplenishmentSchedule, Long> {

	public ReplenishmentScheduleDBManager(Class<ReplenishmentSchedule> replenishmentScheduleClass) throws SQLException {
		super(replenishmentScheduleClass);
	}
	
	public ReplenishmentScheduleDBManager(ConnectionSource connectionSource, Class<ReplenishmentSchedule> repScheduleClass) throws SQLException {
		super(connectionSource, repScheduleClass);
	}
	
	public List<ReplenishmentSchedule> getReplenishmentSchedulesForDay(int dayId, Customer customer) throws SQLException {
        List<ReplenishmentSchedule> repSchedules = new ArrayList<ReplenishmentSchedule>();
        
        // Only type 0 schedules are joined with their day rows for dayId, sorted by description. A
        // schedule with several day rows for the same dayId appears once per row.
        final String query = "select r.replenishmentschedule_id ,r.description, rd.orderdeadline, rd.deliveryDayId " 
        						+ " from replenishmentschedule r, repscheduleday rd "
        						+ " where r.customer_id = ? and r.replenishmenttype = 0"
        						+ " and rd.replenishmentschedule_id = r.replenishmentschedule_id"
        						+ " and rd.dayId = ?"
        						+ " order by r.description";

        // The customer id binds to the first placeholder and dayId to the second, matching their
        // order in the SQL.
        GenericRawResults<String[]> results = queryRaw(query, String.valueOf(customer.getCustomerId()), String.valueOf(dayId));
        populateReplenishmentSchedule(repSchedules, results.getResults());

        return repSchedules;
    }

    /**
     * Expects four columns in this order: id, description, order deadline and delivery day id. A
     * null or non-numeric value in column 0, 2 or 3 throws NumberFormatException, which the
     * calling methods do not catch.
     */
    private static void populateReplenishmentSchedule(List<ReplenishmentSchedule> repSchedules, List<String[]> resultsList) {
        for (String[] result : resultsList) {
            ReplenishmentSchedule repSchedule = new ReplenishmentSchedule();

            repSchedule.setReplenishmentScheduleId(Long.parseLong(result[0]));
            repSchedule.setDescription(result[1]);
            repSchedule.setOrderDeadline(Long.parseLong(result[2]));
            repSchedule.setCountDeliveryDay(Integer.parseInt(result[3]));

            repSchedules.add(repSchedule);
        }
    }

    public List<ReplenishmentSchedule> getReplenishmentSchedulesForConsPointAndDay(long cpId, int dayID, Customer customer) throws SQLException {
        List<ReplenishmentSchedule> repSchedules = new ArrayList<ReplenishmentSchedule>();

        // Adds the distribution table so that only schedules assigned to consumption point cpId
        // are kept. Parameters bind as customer id, cpId, dayID.
        final String query = "select r.replenishmentschedule_id ,r.description, rd.orderdeadline, rd.deliveryDayId " 
        						+ " from replenishmentschedule r, repscheduleday rd, "
        						+ " repscheduledist rsd " 
        						+ " where r.customer_id = ? and r.replenishmenttype = 0"
        						+ " and rd.replenishmentschedule_id = r.replenishmentschedule_id"
        						+ " and rsd.consPointID = ?"
        						+ " and rsd.replenishmentschedule_id = r.replenishmentschedule_id"
        						+ " and rd.dayId = ?"
        						+ " order by r.description";

        GenericRawResults<String[]> results = queryRaw(query, String.valueOf(customer.getCustomerId()), String.valueOf(cpId), String.valueOf(dayID));
        populateReplenishmentSchedule(repSchedules, results.getResults());

        return repSchedules;        
    }

    public List<ReplenishmentSchedule> getAllocationSchedulesForDay(int dayId, Customer customer) throws SQLException {
        List<ReplenishmentSchedule> repSchedules = new ArrayList<ReplenishmentSchedule>();
        
        // Type 1 schedules are read with id and description only, so their deadline and delivery
        // day fields keep the defaults ReplenishmentSchedule gives them.
        final String query = "select r.replenishmentschedule_id ,r.description " 
        					+ " from replenishmentschedule r, repscheduleday rd "
        					+ " where r.customer_id = ? and r.replenishmenttype = 1"
        					+ " and rd.replenishmentschedule_id = r.replenishmentschedule_id"
        					+ " and rd.dayId = ?"
        					+ " order by r.description";

        GenericRawResults<String[]> results = queryRaw(query, String.valueOf(customer.getCustomerId()), String.valueOf(dayId));
        
        for (String[] result : results.getResults()) {
            ReplenishmentSchedule repSchedule = new ReplenishmentSchedule();

            repSchedule.setReplenishmentScheduleId(Long.parseLong(result[0]));
            repSchedule.setDescription(result[1]);
            repSchedules.add(repSchedule);
        }

        return repSchedules;
    }
    
	public List<ReplenishmentSchedule> getSchedulesForCustomer(Customer customer, int repScheduleType) {
		List<ReplenishmentSchedule> repSchedules = null;
		try {
			QueryBuilder<ReplenishmentSchedule, Long> queryBuilder = queryBuilder();
			queryBuilder.where().eq("customer_id",  customer)
								.and().eq("replenishmentType", repScheduleType);
			// Returns null, not an empty list, when the query fails.
			repSchedules = queryBuilder.query();
		} catch (SQLException e) { 
			LaLog.e("ReplenishmentScheduleDBManager", e.getMessage(), e); 
		}
		return repSchedules;
	}
	 
     public long getOrderDeadlineForCountTransaction(CountTransaction countTransaction) {
          long orderDeadlineMinutes = 0;
          // The joins link day rows, the schedule and its distribution rows to the consumption
          // point and product pair. The replenishment type is bound to 0 in the parameters below.
          final String query = "select RD.ORDERDEADLINE\n" +
             "  from REPSCHEDULEDAY        RD,\n" +
              "       REPLENISHMENTSCHEDULE RS,\n" +
              "       REPSCHEDULEDIST       RSD,\n" +
              "       CONSPOINTPRODUCT      CPP\n" +
              " where RD.REPLENISHMENTSCHEDULE_ID = RS.REPLENISHMENTSCHEDULE_ID\n" +
              "   and RSD.REPLENISHMENTSCHEDULE_ID = RS.REPLENISHMENTSCHEDULE_ID\n" +
              "   and RSD.CONSPOINTID = CPP.CONSUMPTIONPOINT_ID\n" +
              "   and CPP.CONSUMPTIONPOINT_ID = ?\n" +
              "   and CPP.CUSTOMERPRODUCT_ID = ?\n" +
              "   and RD.DAYID = ?\n" +
              "\tand RS.REPLENISHMENTTYPE = ?\n";

          try {
              // The weekday comes from Utils.getDayOfWeekNumber applied to the requested delivery
              // date wrapped in java.sql.Date. If the transaction has no consumption point, the
              // exception is caught here and the result stays 0.
              GenericRawResults<String[]> results = queryRaw(query,
                      String.valueOf(countTransaction.getConsumptionPoint().getConsumptionPointId()),
                      String.valueOf(countTransaction.getCustomerProductId()),
                      String.valueOf(Utils.getDayOfWeekNumber(new Date(countTransaction.getRequestedDelDate()))),
                      String.valueOf(0));

              // If several rows match, the loop keeps the last row's deadline. With no rows the
              // value stays 0.
              for (String[] result : results.getResults()) {
                  orderDeadlineMinutes = Long.parseLong(result[0]);
              }
          } catch (Exception e) {
              LaLog.e(ReplenishmentScheduleDBManager.class.getName(), "", e);
          }
		return orderDeadlineMinutes;
	 }
}
