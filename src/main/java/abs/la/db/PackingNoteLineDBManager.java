/*
 * Reads and updates PACKINGNOTELINE rows through the inherited ORMLite DAO methods.
 * getDeliveryNoteLineList sums expected and scanned quantities per customer product over one or
 * more note numbers, using raw SQL joined to CUSTOMERPRODUCT, and maps each row into a
 * DeliveryNoteLine. getPackingNoteLine fetches the line for a header and product, and
 * updateScannedQty writes a line's PDA scanned quantity back to the matching rows. Each method
 * logs exceptions and then returns an empty or partial list, null, or no write instead of
 * throwing.
 */
package abs.la.db;

import abs.la.LaLog;
import abs.la.dao.CustomerProduct;
import abs.la.dao.DeliveryNoteLine;
import abs.la.dao.LaBaseDaoImpl;
import abs.la.dao.PackingNoteHeader;
import abs.la.dao.PackingNoteLine;

import android.text.TextUtils;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PackingNoteLineDBManager extends LaBaseDaoImpl<PackingNoteLine, Long>{

	private final String TAG = PackingNoteLineDBManager.class.getName();

	public PackingNoteLineDBManager(ConnectionSource connectionSource, Class<PackingNoteLine> dataClass) throws SQLException {
		super(connectionSource, dataClass);
	}

	public List<DeliveryNoteLine> getDeliveryNoteLineList(List<String> noteNumbers) {
		List<DeliveryNoteLine> noteLines = new ArrayList<DeliveryNoteLine>();
		// With exactly one note number, the packing sequence is added to both selects and becomes
		// the first sort key. With several note numbers, rows sort only by product code, size
		// sequence and finishing method code.
		final boolean useSequence = noteNumbers.size() == 1;
		try {
			// One "?" placeholder is generated per note number, bound in list order from the
			// array. For example, three numbers give "in (?,?,?)" with the three values in that
			// order.
			List<String[]> packingNoteLines = queryRaw("select CUP.CUSTOMERPRODUCTID,\n" +
					"                CUP.PRODUCTDESCRIPTION,\n" +
					"                CUP.SIZEDESCRIPTION,\n" +
					"                CUP.FINMETHODDESCRIPTION,\n" +
					"                X.EXPECTEDQTY,\n" +
					"                X.SCANNEDQTY\n" + (useSequence ? ",  X.PACKINGSEQUENCE\n" : "") +
					"        from (select PNL.CUSTOMERPRODUCTID,\n" +
					"                sum(PNL.EXPECTEDQTY) EXPECTEDQTY,\n" +
					"                sum(PNL.SCANNEDQTYPDA) SCANNEDQTY\n" + (useSequence ? ",  PNL.PACKINGSEQUENCE\n" : "") +
					"                from PACKINGNOTELINE PNL\n" +
					"                where PNL.NOTENUMBER in (" + TextUtils.join(",", Collections.nCopies(noteNumbers.size(), "?")) + ")\n" +
					"        group by PNL.CUSTOMERPRODUCTID) X,\n" +
					"                CUSTOMERPRODUCT CUP\n" +
					"        where CUP.CUSTOMERPRODUCTID = X.CUSTOMERPRODUCTID\n" +
					"        order by " + (useSequence ? "X.PACKINGSEQUENCE, " : "") + "CUP.PRODUCTCODE, CUP.SIZESEQUENCENR, CUP.FINMETHODCODE",
					noteNumbers.toArray(new String[noteNumbers.size()])).getResults();
			//populate the result

			for (String[] packingNoteLine : packingNoteLines) {

				DeliveryNoteLine deliveryNoteLine = new DeliveryNoteLine();
				// Columns arrive as strings in select order, and the optional sequence column at
				// index 6 is never read. A parse failure jumps to the catch, so the lines built
				// before it are still returned.
				long customerProductId = Long.parseLong(packingNoteLine[0]);
				deliveryNoteLine.setCustomerProductId(customerProductId);
				deliveryNoteLine.setProductDescription(packingNoteLine[1]);
				deliveryNoteLine.setSizeDescription(packingNoteLine[2]);
				deliveryNoteLine.setFinMethodDescription(packingNoteLine[3]);
				deliveryNoteLine.setExceptedQty(Integer.parseInt(packingNoteLine[4]));
				deliveryNoteLine.setScannedQty(Integer.parseInt(packingNoteLine[5]));

				noteLines.add(deliveryNoteLine);
			}
		} catch (Exception e) {
			LaLog.e(TAG, "", e);
		}
		return noteLines;
	}

	public PackingNoteLine getPackingNoteLine(PackingNoteHeader noteHeader, CustomerProduct customerProduct) {
		PackingNoteLine packingNoteLine = null;
		try {
	        QueryBuilder<PackingNoteLine, Long> queryBuilder = queryBuilder();
	        // Passing the header and product objects makes ORMLite compare the foreign columns
	        // with their ids. queryForFirst gives null when no such line exists.
	        queryBuilder.where().eq("noteNumber", noteHeader).and().eq("customerProductId",  customerProduct);
			packingNoteLine = queryBuilder.queryForFirst();
		} catch (Exception e) {
			LaLog.e(TAG,"",e);
		}
		return packingNoteLine;
	}

	public void updateScannedQty(PackingNoteLine noteLine)  {
		try {
			UpdateBuilder<PackingNoteLine, Long> updateBuilder = updateBuilder();
	    	updateBuilder.updateColumnValue("scannedQtyPDA",  noteLine.getScannedQtyPDA());
	    	// Every row sharing this line's note number and customer product gets the same
	    	// scannedQtyPDA, not only the row with this line's own id.
	    	updateBuilder.where().eq("noteNumber",  noteLine.getNoteNumber()).and().eq("customerProductId",  noteLine.getCustomerProduct());
	    	updateBuilder.update();
		} catch (Exception e) {
			LaLog.e(TAG,"",e);
		}
	}
}
