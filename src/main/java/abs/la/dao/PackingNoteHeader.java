/*
 * Holds a packing note header as a row of the PackingNoteHeader table keyed by note number, and
 * carries its lines and items in lists that are not database columns. A header is built in one of
 * two ways. getDTOFromSoap fills it from SOAP attributes and gives it empty lists. A
 * Gson-deserialized header has only its temporary id fields set, so populateRestPackingNoteHeader
 * must follow to build Customer and ConsumptionPoint stubs and to pass its lines and items to
 * PackingNoteLine and PackingNoteItem for the same treatment. Equality and hashing use the note
 * number alone, so a full header matches a stub built from just that number.
 */
package abs.la.dao;

import abs.la.db.PackingNoteHeaderDBManager;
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
 * Contains all information regarding the packing note header.
 * 
 */
@DatabaseTable(daoClass = PackingNoteHeaderDBManager.class, tableName = "PackingNoteHeader")
public class PackingNoteHeader implements Serializable {

	public static final String COLUMN_NAME_CUSTOMER = "customer_id";
	public static final String COLUMN_NOTE_NUMBER = "noteNumber";
	public static final String COLUMN_NAME_CONSPOINT = "consumptionPoint_id";
	public static final String COLUMN_DELIVERY_DATE = "deliveryDate";

	/**
	 * The primary key is supplied, not generated. Callers must set a real note number, because the
	 * default constructor leaves it at -1.
	 */
	@DatabaseField(dataType = DataType.LONG, id = true, canBeNull = false, columnName = COLUMN_NOTE_NUMBER)
	@SerializedName("DN")
	private long noteNumber;

	@DatabaseField(canBeNull = false, foreign = true, columnName = COLUMN_NAME_CUSTOMER, columnDefinition = "long references Customer(customerId) on delete cascade", foreignAutoRefresh = true)
	private Customer customer;

	/**
	 * Filled from "CU" on deserialization and not a column. It is turned into a Customer stub by
	 * populateRestPackingNoteHeader.
	 */
	@SerializedName("CU")
	private long customerIDTemp;

	@DatabaseField(canBeNull = false, foreign = true, columnName = COLUMN_NAME_CONSPOINT, columnDefinition = "long references ConsumptionPoint(consumptionPointId) on delete cascade", foreignAutoRefresh = true)
	private ConsumptionPoint consumptionPoint;

	@SerializedName("CI")
	private long consumptionPointTemp;

	@DatabaseField(dataType = DataType.LONG, canBeNull = false, columnName = COLUMN_DELIVERY_DATE)
	@SerializedName("DD")
	private long deliveryDate;

	/**
	 * Not persisted. The list is null on a header built by either constructor until it is set,
	 * while getDTOFromSoap sets it to an empty list.
	 */
	@SerializedName("PNL")
	private List<PackingNoteLine> packingNoteLines;

	@SerializedName("PNI")
	private List<PackingNoteItem> packingNoteItems;

	/**
	 * Default constructor
	 */
	public PackingNoteHeader() {
		// Uses -1 as a placeholder note number until a real one is set.
		this(-1);
	}

	/**
	 * Custom constructor with given delivery note number
	 * 
	 * @param noteNumber
	 */
	public PackingNoteHeader(long noteNumber) {
		this.noteNumber = noteNumber;
	}

	public long getNoteNumber() {
		return noteNumber;
	}

	public void setNoteNumber(long noteNumber) {
		this.noteNumber = noteNumber;
	}

	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	public ConsumptionPoint getConsumptionPoint() {
		return consumptionPoint;
	}

	public void setConsumptionPoint(ConsumptionPoint consumptionPoint) {
		this.consumptionPoint = consumptionPoint;
	}

	public long getDeliveryDate() {
		return deliveryDate;
	}

	public void setDeliveryDate(long deliveryDate) {
		this.deliveryDate = deliveryDate;
	}

	public List<PackingNoteLine> getPackingNoteLines() {
		return packingNoteLines;
	}

	public void setPackingNoteLines(List<PackingNoteLine> packingNoteLines) {
		this.packingNoteLines = packingNoteLines;
	}

	public List<PackingNoteItem> getPackingNoteItems() {
		return packingNoteItems;
	}

	public void setPackingNoteItems(
			List<PackingNoteItem> packingNoteItems) {
		this.packingNoteItems = packingNoteItems;
	}

	/**
	 * Returns PackingNoteHeader with parsed data from SoapObject
	 * 
	 * @param soapPackingNoteHeader
	 * @return PackingNoteHeader
	 * @throws Exception
	 */
	public static PackingNoteHeader getDTOFromSoap(
			final SoapObject soapPackingNoteHeader) throws Exception {
		PackingNoteHeader packingNoteHeader = new PackingNoteHeader();

		packingNoteHeader
				.setNoteNumber(Utils.safelyParseLongAttr(soapPackingNoteHeader,
						"DN"));
		// The Customer and ConsumptionPoint are stubs built from their ids only; their rows are
		// not loaded here.
		packingNoteHeader.setCustomer(new Customer(Utils
				.safelyParseLongAttr(soapPackingNoteHeader, "CU")));
		packingNoteHeader.setConsumptionPoint(new ConsumptionPoint(Utils
				.safelyParseLongAttr(soapPackingNoteHeader, "CI")));
		packingNoteHeader
				.setDeliveryDate(Utils.safelyParseLongAttr(soapPackingNoteHeader,
						"DD"));

		// initialize related lines
		packingNoteHeader.setPackingNoteLines(new ArrayList<PackingNoteLine>());
		// Both lists start empty so callers can add lines and items without checking for null.
		packingNoteHeader.setPackingNoteItems(new ArrayList<PackingNoteItem>());

		return packingNoteHeader;
	}

	/**
	 * Two headers are equal when their note numbers match, whatever else they contain. hashCode is
	 * derived from the note number, so equal headers hash alike.
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof PackingNoteHeader)) {
			return false;
		}
		PackingNoteHeader packingNote = (PackingNoteHeader) o;
		return getNoteNumber() == packingNote.getNoteNumber();
	}

	@Override
	public int hashCode() {
		long n = this.getNoteNumber();
		// Folds the 64-bit number into 32 bits the same way Long.hashCode does. For example, n =
		// 4294967297 (2^32 + 1) gives n >>> 32 = 1. XOR with n gives 2^32, which casts to 0.
		return (int) (n ^ (n >>> 32));
	}

	/**
	 * Populate all foreign DS related with PackingNoteLine or PackingNoteItem
	 * 
	 * @param packingNoteHeaderList
	 */
	public static void populateRestPackingNoteHeader(
			List<PackingNoteHeader> packingNoteHeaderList) {
		for (PackingNoteHeader packingNoteHeader : packingNoteHeaderList) {
			// populate the parents
			packingNoteHeader.setCustomer(new Customer(packingNoteHeader.customerIDTemp));
			packingNoteHeader.setConsumptionPoint(new ConsumptionPoint(
					packingNoteHeader.consumptionPointTemp));
			if (!Utils.isEmptyList(packingNoteHeader.getPackingNoteLines())) {
				// The lines are fixed in place, so the same list object stays on the header.
				PackingNoteLine.populateRestPackingNoteLines(packingNoteHeader
						.getPackingNoteLines());
			}
			if (!Utils.isEmptyList(packingNoteHeader.getPackingNoteItems())) {
				// The list is replaced rather than changed in place, because joint items split
				// into one item per id code and the result can hold more entries than the input.
				packingNoteHeader
						.setPackingNoteItems(PackingNoteItem.populateAndGetRestPackingNoteItem(packingNoteHeader
								.getPackingNoteItems()));
			}

		}
	}
}
