/*
 * Maps one row that ties a customer and a replenishment schedule to a consumption point id and a
 * count sequence, stored by ORMLite in the RepScheduleDist table. Objects arrive by one of two
 * paths. getDTOFromSoap reads the SOAP attributes RI, CU, SI, CI and CS directly. Otherwise Gson
 * fills the fields from the same keys and populateRepScheduleDist then turns the two temporary ids
 * into Customer and ReplenishmentSchedule references. Both paths stamp importedTimestamp with the
 * current time, and the foreign column definitions declare cascade deletes from the parent tables.
 */
package abs.la.dao;

import abs.la.db.RepScheduleDistDBManager;
import abs.la.util.Utils;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

@DatabaseTable(tableName = "RepScheduleDist", daoClass=RepScheduleDistDBManager.class)
public class RepScheduleDist implements Serializable{	
	
	//Columns
	public static final String COLUMN_NAME_REPLENISHMENTSCHEDULE = "replenishmentschedule_id";
	public static final String COLUMN_NAME_CUSTOMER = "customer_id";
	public static final String COLUMN_NAME_REPLSCHEDULEDIST_ID = "replenishmentscheduledist_id";
	public static final String COLUMN_NAME_CONSPOINT_ID = "consPointID";
	
	/**
	 * RI is both the Gson key and the primary key (id = true, not generated), so the server's id
	 * is the row id.
	 */
	@SerializedName(value="RI")
	@DatabaseField(columnName = COLUMN_NAME_REPLSCHEDULEDIST_ID, id = true, canBeNull=false, dataType=DataType.LONG)
	private long replenishmentScheduleDistId;
	
	/**
	 * As an ORMLite foreign field only the customer's id is stored in this column;
	 * foreignAutoRefresh makes a query load the full Customer. It cannot be null, so it must be
	 * set before saving.
	 */
	@DatabaseField(columnName = COLUMN_NAME_CUSTOMER, foreign = true, canBeNull=false, foreignAutoRefresh=true, columnDefinition="long references Customer(customerId) on delete cascade")
	private Customer customer;
	
	@DatabaseField(columnName = COLUMN_NAME_REPLENISHMENTSCHEDULE, foreign = true, canBeNull=false, foreignAutoRefresh=true, columnDefinition="long references ReplenishmentSchedule("+ReplenishmentSchedule.COLUMN_NAME_REPLENISHMENTSCHEDULE_ID+") on delete cascade")
	private ReplenishmentSchedule replenishmentSchedule;
	
	@SerializedName(value="CI")
	@DatabaseField(columnName = COLUMN_NAME_CONSPOINT_ID, canBeNull=false, dataType=DataType.LONG)
	private long consPointID;
	
	@SerializedName(value="CS")
	@DatabaseField(canBeNull=false, dataType=DataType.INTEGER)
	private int countSequence;
	
	/**
	 * Not a database column; only Gson writes it and only populateRepScheduleDist reads it, to
	 * build the customer reference.
	 */
	@SerializedName(value="CU")
	private long customerIDTemp;
	
	/**
	 * Gson-only counterpart of customerIDTemp for the schedule reference; never persisted.
	 */
	@SerializedName(value="SI")
	private long replenishmentScheduleIDTemp;
	
	/**
	 * Has no Gson key; it is set only by the two import methods, at the moment each object is
	 * built.
	 */
	@DatabaseField(canBeNull=false, dataType=DataType.LONG)
	private long importedTimestamp;

	public long getReplenishmentScheduleDistId() {
		return replenishmentScheduleDistId;
	}

	public void setReplenishmentScheduleDistId(long replenishmentScheduleDistId) {
		this.replenishmentScheduleDistId = replenishmentScheduleDistId;
	}

	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	public long getImportedTimestamp() {
		return importedTimestamp;
	}

	public void setImportedTimestamp(long importedTimestamp) {
		this.importedTimestamp = importedTimestamp;
	}


	public ReplenishmentSchedule getReplenishmentSchedule() {
		return replenishmentSchedule;
	}

	public void setReplenishmentSchedule(ReplenishmentSchedule replenishmentSchedule) {
		this.replenishmentSchedule = replenishmentSchedule;
	}

	public long getConsPointID() {
		return consPointID;
	}

	public void setConsPointID(long consPointID) {
		this.consPointID = consPointID;
	}

	public int getCountSequence() {
		return countSequence;
	}

	public void setCountSequence(int countSequence) {
		this.countSequence = countSequence;
	}

	public static RepScheduleDist getDTOFromSoap(SoapObject soap) throws Exception{
		final RepScheduleDist dto;
		
		dto = new RepScheduleDist();
		dto.setReplenishmentScheduleDistId(
				Utils.safelyParseLongAttr(soap, "RI"));
		
		Customer customer = new Customer();
		customer.setCustomerId(Utils.safelyParseLongAttr(soap, "CU"));
		dto.setCustomer(customer);
		
		ReplenishmentSchedule replenishmentSchedule = new ReplenishmentSchedule();
		replenishmentSchedule.setReplenishmentScheduleId(Utils.safelyParseLongAttr(soap, "SI"));
		dto.setReplenishmentSchedule(replenishmentSchedule);
		dto.setConsPointID(Utils.safelyParseLongAttr(soap, "CI"));
		dto.setCountSequence(Utils.safelyParseIntAttr(soap, "CS"));
		dto.setImportedTimestamp(System.currentTimeMillis());
		return dto;		
	}
	
	/**
	 * Must run on Gson-built objects before they are saved, because on that path customer and
	 * replenishmentSchedule (both non-null columns) are set only here. Each item reads the clock
	 * separately, so timestamps in one batch can differ slightly.
	 */
	public static void populateRepScheduleDist(List<RepScheduleDist> repScheduleDists) {
		for (RepScheduleDist repScheduleDist : repScheduleDists){
			repScheduleDist.setCustomer(new Customer(repScheduleDist.customerIDTemp));
			repScheduleDist.setReplenishmentSchedule(new ReplenishmentSchedule(repScheduleDist.replenishmentScheduleIDTemp));
			repScheduleDist.setImportedTimestamp(System.currentTimeMillis());
		}
	}
	
}
