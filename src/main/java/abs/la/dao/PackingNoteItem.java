/*
 * Stores one scannable item of a packing note, unique for each pair of note number and idCode, and
 * builds such items from input whose ID value can join several codes with ';'. getDTOFromSoap
 * reads one SOAP object, and populateAndGetRestPackingNoteItem takes Gson-deserialized joint
 * items. Both split the codes into one item each and attach shared stub header and customer
 * product objects. Both also copy scannedYN from an item already stored for the same code and
 * note, so a stored scanned flag carries over to the newly built object. Equality compares idCode
 * only.
 */
package abs.la.dao;

import abs.la.db.DatabaseHelper;
import abs.la.db.PackingNoteItemDBManager;
import abs.la.util.Utils;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

/**
 * Contains all information regarding each packing note item.
 */
@DatabaseTable(daoClass = PackingNoteItemDBManager.class, tableName = "PackingNoteItem")
public class PackingNoteItem implements Serializable {

	public static final String COLUMN_NAME_PACKINGNOTE = "noteNumber";
	public static final String COLUMN_NAME_CUSTOMERPRODUCT = "customerProductId";
	public static final String COLUMN_NAME_IDCODE = "idCode";
	public static final String COLUMN_NAME_SCANNEDYN = "scannedYN";

	/**
	 * Together with idCode this forms a unique combination, so the same code may appear once per
	 * note.
	 */
	@DatabaseField(canBeNull = false, columnName = COLUMN_NAME_PACKINGNOTE, foreign = true, foreignAutoRefresh = true, columnDefinition = "long references PackingNoteHeader(noteNumber) on delete cascade", uniqueCombo = true)
	private PackingNoteHeader noteNumber;

	/**
	 * Read from "DN" on deserialization and used both to build the header stub and as the note
	 * number for the stored-item lookup.
	 */
	@SerializedName("DN")
	private long noteNumberTemp;

	@DatabaseField(canBeNull = false, foreign = true, columnName = COLUMN_NAME_CUSTOMERPRODUCT, columnDefinition = "long references CustomerProduct(customerProductId) on delete cascade", foreignAutoRefresh = true)
	private CustomerProduct customerProduct;

	@SerializedName("CP")
	private long customerProductIDTemp;

	@DatabaseField(dataType = DataType.STRING, canBeNull = false, width = 24, uniqueCombo = true)
	@SerializedName("ID")
	private String idCode;

	/**
	 * Has no serialized key, so it is false on every newly built item unless a stored item
	 * supplies its value.
	 */
	@DatabaseField(dataType = DataType.BOOLEAN, canBeNull = false)
	private boolean scannedYN;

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

	public String getIdCode() {
		return idCode;
	}

	public void setIdCode(String idCode) {
		this.idCode = idCode;
	}

	public boolean isScannedYN() {
		return scannedYN;
	}

	public void setScannedYN(final boolean scannedYN) {
		this.scannedYN = scannedYN;
	}

	/**
	 * Return List of PackingNoteItems parsed from given SoapObject
	 * 
	 * @param soapPackingNoteItem
	 *            with data
	 * @return List of packingNoteItems, one per idCode
	 * @throws Exception
	 */
	public static List<PackingNoteItem> getDTOFromSoap(
			final SoapObject soapPackingNoteItem) throws Exception {
		List<PackingNoteItem> packingNoteItems = new ArrayList<PackingNoteItem>();

		// the packingNote will be common with each item
		PackingNoteHeader packingNote = new PackingNoteHeader(
				Utils.safelyParseLongAttr(soapPackingNoteItem, "DN"));
		// One header stub and one product stub are shared by all items built from this SOAP
		// object.
		CustomerProduct custProd = new CustomerProduct(
				Utils.safelyParseLongAttr(soapPackingNoteItem, "CP"));
		// split the idCode to create separate items
		String[] idCodes = Utils.safelyParseStringAttr(soapPackingNoteItem, "ID").split(
				";");
		// create items for every idCode
		for (int i = 0; i < idCodes.length; i++) {
			// With an ID of "A1;B2" the loop runs twice and builds items "A1" and "B2".
			// String.split drops trailing empty pieces, so "A1;B2;" also yields two items, while
			// an empty ID yields one item with an empty code.
			PackingNoteItem packingNoteItem = new PackingNoteItem();
			packingNoteItem.setNoteNumber(packingNote);
			packingNoteItem.setCustomerProduct(custProd);
			packingNoteItem.setIdCode(idCodes[i]);
			// Does one database lookup per code, keyed by code and note number.
			PackingNoteItem pItem = DatabaseHelper.getInstance().getPackingNoteItemDBManager().getPackingNoteItem(idCodes[i], 
					packingNote.getNoteNumber());
			// If no stored item exists, scannedYN keeps its default of false.
			if (pItem != null) {
				packingNoteItem.setScannedYN(pItem.isScannedYN());
			}
			packingNoteItems.add(packingNoteItem);
		}
		return packingNoteItems;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof PackingNoteItem)) {
			return false;
		}
		PackingNoteItem packingNoteItem = (PackingNoteItem) o;
		// Items from different notes with the same code compare equal. The other item's idCode
		// must be non-null, or this call throws.
		return packingNoteItem.getIdCode().equals(getIdCode());
	}

	/**
	 * The passed packing note item list is a joint packing note item, that
	 * contain the id code set, with ';' separated. First this method parses and
	 * splits the items by ';', and populate the foreign DS, and returns the
	 * parsed items.
	 * 
	 * @param packingNoteItemList
	 * @return the split items
	 */
	public static List<PackingNoteItem> populateAndGetRestPackingNoteItem(
			List<PackingNoteItem> packingNoteItemList) {

		// A new list is returned. The input items themselves get new header and product stubs, but
		// they are not added to the result.
		List<PackingNoteItem> parsedPackingNoteItemsList = new ArrayList<PackingNoteItem>();

		for (PackingNoteItem packingNoteItem : packingNoteItemList) {
			// populate the foreign DS
			packingNoteItem.setNoteNumber(new PackingNoteHeader(
					packingNoteItem.noteNumberTemp));
			packingNoteItem.setCustomerProduct(new CustomerProduct(
					packingNoteItem.customerProductIDTemp));
			// Splits the same way as getDTOFromSoap. An idCode of "X;Y" on one input item yields
			// two output items that share its stubs.
			for (String idCode : packingNoteItem.getIdCode().split(";")) {
				PackingNoteItem item = new PackingNoteItem();
				item.setNoteNumber(packingNoteItem.getNoteNumber());
				item.setCustomerProduct(packingNoteItem.customerProduct);
				item.setIdCode(idCode);
				// Uses the temporary note number, which equals the number in the header stub built
				// just above.
				PackingNoteItem pItem = DatabaseHelper.getInstance()
						.getPackingNoteItemDBManager().getPackingNoteItem(idCode,
								packingNoteItem.noteNumberTemp);
				if (pItem != null) {
					item.setScannedYN(pItem.isScannedYN());
				}
				parsedPackingNoteItemsList.add(item);
			}

		}

		return parsedPackingNoteItemsList;

	}
}
