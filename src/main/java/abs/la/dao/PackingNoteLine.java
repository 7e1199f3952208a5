/*
 * Stores one line of a packing note: the packing sequence and expected quantity for one customer
 * product, unique for each pair of note and product, plus the quantity scanned on the device.
 * Lines come from SOAP through getDTOFromSoap, or from Gson-deserialized lines through
 * populateRestPackingNoteLines. Both attach header and product stubs built from ids, then look up
 * a stored line for the same note and product and copy its scannedQtyPDA. Incoming data therefore
 * does not reset a count already recorded.
 */
package abs.la.dao;

import abs.la.db.DatabaseHelper;
import abs.la.db.PackingNoteLineDBManager;
import abs.la.util.Utils;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

/**
 * Contains all information regarding the packing note line.
 * 
 */
@DatabaseTable(daoClass = PackingNoteLineDBManager.class, tableName = "PackingNoteLine")
public class PackingNoteLine implements Serializable {

	public static final String COLUMN_NAME_PACKINGNOTE = "noteNumber";
	public static final String COLUMN_NAME_CUSTOMERPRODUCT = "customerProductId";
	public static final String COLUMN_NAME_SCANNEDQTY = "scannedQtyPDA";

	/**
	 * Forms a unique combination with customerProduct, so one note holds at most one line per
	 * product.
	 */
	@DatabaseField(canBeNull = false, columnName = COLUMN_NAME_PACKINGNOTE, foreign = true, foreignAutoRefresh = true, columnDefinition = "long references PackingNoteHeader(noteNumber) on delete cascade", uniqueCombo = true)
	private PackingNoteHeader noteNumber;

	// temporary holder for the id
	@SerializedName("DN")
	private long noteNumberIDTemp;

	/**
	 * Deleting the referenced CustomerProduct or PackingNoteHeader row removes this line through
	 * the cascade.
	 */
	@DatabaseField(canBeNull = false, foreign = true, columnName = COLUMN_NAME_CUSTOMERPRODUCT, columnDefinition = "long references CustomerProduct(customerProductId) on delete cascade", foreignAutoRefresh = true, uniqueCombo = true)
	private CustomerProduct customerProduct;

	// temporary holder for the id
	@SerializedName("CP")
	private long customerProductIDTemp;

	@DatabaseField(dataType = DataType.INTEGER, canBeNull = false)
	@SerializedName("PS")
	private int packingSequence;

	@DatabaseField(dataType = DataType.INTEGER, canBeNull = false)
	@SerializedName("EQ")
	private int expectedQty;

	/**
	 * Has no serialized key, so the value comes only from setScannedQtyPDA or from a stored copy.
	 * It is 0 on a newly built line.
	 */
	@DatabaseField(dataType = DataType.INTEGER)
	private int scannedQtyPDA;

	public PackingNoteHeader getNoteNumber() {
		return noteNumber;
	}

	public void setNoteNumber(PackingNoteHeader noteNumber) {
		this.noteNumber = noteNumber;
	}

	public CustomerProduct getCustomerProduct() {
		return customerProduct;
	}

	public void setCustomerProduct(CustomerProduct customerProduct) {
		this.customerProduct = customerProduct;
	}

	public int getPackingSequence() {
		return packingSequence;
	}

	public void setPackingSequence(int packingSequence) {
		this.packingSequence = packingSequence;
	}

	public int getExpectedQty() {
		return expectedQty;
	}

	public void setExpectedQty(int expectedQty) {
		this.expectedQty = expectedQty;
	}

	public int getScannedQtyPDA() {
		return scannedQtyPDA;
	}

	public void setScannedQtyPDA(int scannedQtyPDA) {
		this.scannedQtyPDA = scannedQtyPDA;
	}

	/**
	 * Returns PackingNoteLine with parsed data from SoapObject
	 * 
	 * @param soapPackingNoteLine
	 * @return PackingNoteLine
	 * @throws Exception
	 */
	public static PackingNoteLine getDTOFromSoap(
			final SoapObject soapPackingNoteLine) throws Exception {
		PackingNoteLine packingNoteLine = new PackingNoteLine();

		PackingNoteHeader packingNote = new PackingNoteHeader(
				Utils.safelyParseLongAttr(soapPackingNoteLine, "DN"));
		CustomerProduct customerProduct = new CustomerProduct(
				Utils.safelyParseLongAttr(soapPackingNoteLine, "CP"));

		// set the parent
		packingNoteLine.setNoteNumber(packingNote);
		packingNoteLine.setCustomerProduct(customerProduct);

		packingNoteLine.setPackingSequence(Utils.safelyParseIntAttr(soapPackingNoteLine,
				"PS"));
		packingNoteLine.setExpectedQty(Utils.safelyParseIntAttr(soapPackingNoteLine, "EQ"));
		// The lookup receives the two stubs, which hold only their ids.
		PackingNoteLine pNLine = DatabaseHelper.getInstance().getPackingNoteLineDBManager()
				.getPackingNoteLine(packingNote, customerProduct);
		// With no stored line the scanned quantity stays 0.
		if (pNLine != null) {
			packingNoteLine.setScannedQtyPDA(pNLine.getScannedQtyPDA());
		}
		return packingNoteLine;
	}

	/**
	 * Populate all foreign DS related with PackingNoteLine
	 * 
	 * @param packingNoteLineList
	 */
	public static void populateRestPackingNoteLines(
			List<PackingNoteLine> packingNoteLineList) {
		// Changes each line in place. An empty list does nothing, and a null list throws.
		for (PackingNoteLine packingNoteLine : packingNoteLineList) {
			// populate the parents
			packingNoteLine.setNoteNumber(new PackingNoteHeader(
					packingNoteLine.noteNumberIDTemp));
			// A missing "CP" leaves the temporary id at 0, so the stub and the lookup use 0.
			packingNoteLine.setCustomerProduct(new CustomerProduct(
					packingNoteLine.customerProductIDTemp));
			// This is a single lookup per line, made after both stubs are set because it reads
			// them back through the getters.
			PackingNoteLine pNLine = DatabaseHelper.getInstance()
					.getPackingNoteLineDBManager().getPackingNoteLine(
							packingNoteLine.getNoteNumber(),
							packingNoteLine.getCustomerProduct());

			if (pNLine != null) {
				packingNoteLine.setScannedQtyPDA(pNLine.getScannedQtyPDA());
			}
		}
	}

}
