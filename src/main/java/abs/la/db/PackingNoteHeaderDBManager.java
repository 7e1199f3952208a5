/*
 * Manages packing note headers for the customer last used in the app: pruning old headers,
 * counting them, listing them by ascending delivery date, and building a summary per note.
 * getDeliveryDates and existsPackingNotesForCustomer both reuse getPackingNotesForCustomer.
 * getDeliveryNoteList joins headers with their lines and consumption points in raw SQL and parses
 * each result row into a DeliveryNote.
 */
package abs.la.db;

import abs.la.LaLog;
import abs.la.LinenAssistantApp;
import abs.la.dao.Customer;
import abs.la.dao.DeliveryNote;
import abs.la.dao.LaBaseDaoImpl;
import abs.la.dao.PackingNoteHeader;
import abs.la.util.Utils;

import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class PackingNoteHeaderDBManager extends LaBaseDaoImpl<PackingNoteHeader, Long> {

	private final String TAG = PackingNoteHeaderDBManager.class.getName();
	
	public PackingNoteHeaderDBManager(ConnectionSource connectionSource, Class<PackingNoteHeader> dataClass) throws SQLException {
		super(connectionSource, dataClass);
	}

	/**
	 * Deletes the headers whose deliveryDate is four or more calendar days before the current date.
	 */
	public void deleteOldPackingNotes() throws SQLException {
		DeleteBuilder<PackingNoteHeader, Long> db = deleteBuilder();
		Where<PackingNoteHeader, Long> where = db.where();

		where.le("deliveryDate", (Utils.fromDateToLong(Utils.getSysDate()) - 4));
		
		PreparedDelete<PackingNoteHeader> preparedDelete = db.prepare();
		this.delete(preparedDelete);
	}
	
	/**
	 * Counts with SQL COUNT rather than loading rows. A failure is logged and returns 0.
	 */
	public int getNumberOfPackingNotesForCustomer(Customer customer) {
		try {
			QueryBuilder<PackingNoteHeader, Long> qb = queryBuilder();
			Where<PackingNoteHeader, Long> where = qb.where();			
			where.eq("customer_id", customer);			
			
			return (int)where.countOf();

		} catch (SQLException e) {
			LaLog.e(TAG, "", e);
		}

		return 0;
	}	
	
	/**
	 * A LinkedHashSet drops repeated dates and keeps the ascending order of the query, so headers
	 * dated 5, 5 and 7 give [5, 7].
	 */
	public List<Long> getDeliveryDates() {
		Set<Long> dates = new LinkedHashSet<Long>();

		List<Long> orderDateList = new ArrayList<Long>();

		try {
			List<PackingNoteHeader> packingNoteHeaders = getPackingNotesForCustomer();

			if (!packingNoteHeaders.isEmpty()) {
				for (PackingNoteHeader packingNoteHeader : packingNoteHeaders) {
					dates.add(packingNoteHeader.getDeliveryDate());
				}
			}

			orderDateList.addAll(dates);
		} catch (Exception e) {
			LaLog.e(TAG, "", e);
		}

		return orderDateList;
	}
	
	/**
	 * Filters by the app's last customer and sorts by delivery date, ascending. The list starts
	 * empty, so a failed query returns an empty list rather than null.
	 */
	public List<PackingNoteHeader> getPackingNotesForCustomer() {
		List<PackingNoteHeader> packingNotesList = new ArrayList<PackingNoteHeader>();

		try {
			QueryBuilder<PackingNoteHeader, Long> qb = queryBuilder();
			Where<PackingNoteHeader, Long> where = qb.where();

			where.eq("customer_id", LinenAssistantApp.getLastCustomer());

			qb.orderBy("deliveryDate", true);

			packingNotesList = qb.query();
		} catch (Exception e) {
			LaLog.e(TAG, "", e);
		}

		return packingNotesList;
	}

	public boolean existsPackingNotesForCustomer() {
		return !getPackingNotesForCustomer().isEmpty();
	}	
	
	/**
	 * The inner query sums scanned and expected quantities over the lines of each header that has
	 * the given delivery date and the last customer, counting a missing scanned quantity as 0. The
	 * outer query adds the consumption point's department and name.
	 */
	public List<DeliveryNote> getDeliveryNoteList(Long deliveryDate) {
		StringBuilder sb = new StringBuilder();

		sb.append("select X.NOTENUMBER,\n");
		sb.append("       CP.DEPARTMENTNAME,\n");
		sb.append("       CP.CONSPOINTNAME,\n");
		sb.append("       X.SCANNED,\n");
		sb.append("       X.EXPECTED\n");
		sb.append("  from (select PN.NOTENUMBER,\n");
		// For a note whose lines have scanned 3 and null and expected 5 and 2, SCANNED is 3 and
		// EXPECTED is 7.
		sb.append("               sum(IFNULL(PNL.SCANNEDQTYPDA, 0)) SCANNED,\n");
		sb.append("               sum(PNL.EXPECTEDQTY) EXPECTED,\n");
		sb.append("               PN.CONSUMPTIONPOINT_ID\n");
		sb.append("          from PACKINGNOTEHEADER PN, PACKINGNOTELINE PNL\n");
		sb.append("         where PNL.NOTENUMBER = PN.NOTENUMBER\n");
		sb.append("           and PN.DELIVERYDATE = ?\n");
		sb.append("           and PN.CUSTOMER_ID = ?\n");
		sb.append("         group by PN.NOTENUMBER) X,\n");
		sb.append("       CONSUMPTIONPOINT CP\n");
		sb.append(" where CP.CONSUMPTIONPOINTID = X.CONSUMPTIONPOINT_ID\n");
		sb.append(" order by X.NOTENUMBER asc");

		List<DeliveryNote> deliveryNoteList = new ArrayList<DeliveryNote>();
		
		try {
			// Both parameters are passed as strings in the order of the two placeholders: delivery
			// date first, then customer id.
			GenericRawResults<String[]> packingNoteLinesRawResults = queryRaw(sb.toString(), String.valueOf(deliveryDate), String.valueOf(LinenAssistantApp.getLastCustomer()
					.getCustomerId()));

			List<String[]> packingNoteLineList = packingNoteLinesRawResults.getResults();

			// Columns are read by position in select order: note number, department, consumption
			// point name, scanned, expected.
			for (String[] row : packingNoteLineList) {
				DeliveryNote deliveryNote = new DeliveryNote();
				
				deliveryNote.setNoteNumber(Long.parseLong(row[0]));
				deliveryNote.setDepartmentName(row[1]);
				deliveryNote.setConsumptionPointName(row[2]);
				deliveryNote.setQtyScanned(Integer.parseInt(row[3]));
				deliveryNote.setQtyExpected(Integer.parseInt(row[4]));
				
				deliveryNoteList.add(deliveryNote);
			}
		} catch (SQLException e) {
			// A SQLException from the query is logged and the method returns an empty list.
			LaLog.e(TAG, "", e);
		}
		
		return deliveryNoteList;
	}	
}
