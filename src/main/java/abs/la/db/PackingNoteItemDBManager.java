/*
 * Looks up, counts and updates packing note items, which are identified by their idCode and the
 * note number they belong to.
 */
package abs.la.db;

import abs.la.LaLog;
import abs.la.dao.LaBaseDaoImpl;
import abs.la.dao.PackingNoteItem;


import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.List;

public class PackingNoteItemDBManager extends LaBaseDaoImpl<PackingNoteItem, Long> {

	private final String TAG = PackingNoteItemDBManager.class.getName();
	
	public PackingNoteItemDBManager(ConnectionSource connectionSource, Class<PackingNoteItem> dataClass) throws SQLException {
		super(connectionSource, dataClass);
	}

	/**
	 * Joins items to headers by note number and counts those whose header belongs to the customer.
	 * COUNT returns one row, so the first column of the first row holds the total. A failure is
	 * logged and returns 0.
	 */
	public int getNumberOfPackingNoteItemsForCustomer(long customerId) {
		try {
			StringBuilder sb = new StringBuilder();

			sb.append("SELECT count(1) ");
			sb.append("  FROM packingnoteitem pni, ");
			sb.append("       packingnoteheader pnh ");
			sb.append(" WHERE pni.noteNumber = pnh.noteNumber AND ");
			sb.append("       pnh.customer_id = ?");		
						
			GenericRawResults<String[]> rawResults = queryRaw(sb.toString(), String.valueOf(customerId));
								
			return Integer.parseInt(rawResults.getResults().get(0)[0]);			
		} catch (SQLException e) {
			LaLog.e(TAG, "", e);
		}
		
		return 0;
	}	
	
	/**
	 * Matches by idCode only, so when the same code appears in several notes the first row
	 * returned is used. Returns null when no row matches or on failure.
	 */
	public PackingNoteItem getPackingNoteItem(String idCode) {
		PackingNoteItem packingNoteItem = null;
		
		try {
			QueryBuilder<PackingNoteItem, Long>qb = queryBuilder();
			Where<PackingNoteItem, Long> where = qb.where();
						
			where.eq("idCode", idCode);
			
			packingNoteItem = qb.queryForFirst();
		} catch (Exception e) {
			LaLog.e(TAG, "", e);
		}
		
		return packingNoteItem;
	}
	
	/**
	 * Narrows the lookup to one note number. Returns null when no row matches or on failure.
	 */
	public PackingNoteItem getPackingNoteItem(String idCode, long noteNumber) {
		PackingNoteItem packingNoteItem = null;
		
		try {
			QueryBuilder<PackingNoteItem, Long>qb = queryBuilder();
			Where<PackingNoteItem, Long> where = qb.where();
						
			where.eq("idCode", idCode).and().eq("noteNumber", noteNumber);
			
			packingNoteItem = qb.queryForFirst();
		} catch (Exception e) {
			LaLog.e(TAG, "", e);
		}
		
		return packingNoteItem;
	}
	
	/**
	 * Returns the unscanned items. Each note number is passed to the IN clause as its own value.
	 */
	public List<PackingNoteItem> retrievePackingNoteItems(List<String> noteNumbers) {
		// Keeps only items not yet scanned. A failure is logged and returns null rather than an
		// empty list.
		List<PackingNoteItem> packingNoteItems = null;

		try {
			QueryBuilder<PackingNoteItem, Long> qb = queryBuilder();
			Where<PackingNoteItem, Long> where = qb.where();

			where.eq("scannedYN", false).and().in("noteNumber", noteNumbers);

			packingNoteItems = qb.query();
		} catch (Exception e) {
			LaLog.e(TAG, "", e);
		}

		return packingNoteItems;
	}
	

	/**
	 * Writes the item's scanned flag to every row with the same idCode, across all notes, in one
	 * UPDATE. Failures are logged and not rethrown.
	 */
	public void updateScannedValue(PackingNoteItem packingNoteItem) {
		try {	
			UpdateBuilder<PackingNoteItem, Long> ub = updateBuilder();
			ub.updateColumnValue("scannedYN", packingNoteItem.isScannedYN());
			ub.where().eq("idCode", packingNoteItem.getIdCode());
			ub.update();
		} catch (Exception e) {
			LaLog.e(TAG, "", e);
		}
	}
}
