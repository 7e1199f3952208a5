/*
 * Holds one replenishment schedule whose id, customer, code, description, type and import
 * timestamp are ORMLite columns. The per-weekday flags, deadlines and delivery days are not
 * columns. They are expanded into RepScheduleDay objects kept in the in-memory repScheduleDays
 * list. getDTOFromSoap reads them from SOAP attributes; after Gson deserialization,
 * populateReplenishmentSchedules reads the raw weekday fields. Both paths pack the values into a
 * ReplenishmentScheduleParamDTO and hand it to setRepScheduleDays. Equality depends on the
 * schedule id alone.
 */
package abs.la.dao;

import abs.la.dao.dto.ReplenishmentScheduleParamDTO;
import abs.la.db.ReplenishmentScheduleDBManager;
import abs.la.util.Utils;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

@DatabaseTable(tableName = "ReplenishmentSchedule", daoClass=ReplenishmentScheduleDBManager.class)
public class ReplenishmentSchedule implements Serializable{
	
	// ReplenishmentSchedule Columns
	public static final String COLUMN_NAME_REPLENISHMENTSCHEDULE_ID = "replenishmentschedule_id";
	public static final String COLUMN_NAME_CUSTOMER = "customer_id";
	public static final String COLUMN_REPLENISHMENT_TYPE = "replenishmentType";

	/**
	 * Values stored in the replenishmentType column; getDTOFromSoap copies RT as given, without
	 * checking it against these two.
	 */
	public static final int REPLENISHMENT_TYPE_STOCK_COUNT_ORDER = 0;
	public static final int REPLENISHMENT_TYPE_REALLOCATION = 1;

	public static final String KEY_SELECTED_SOURCE_REPLENISHMENT_SCHEDULE= "replenishmentSchedule";

	/**
	 * Server-supplied primary key; -1 after the no-argument constructor until an import sets it.
	 */
	@SerializedName(value="RI")
	@DatabaseField(columnName = COLUMN_NAME_REPLENISHMENTSCHEDULE_ID, id = true, canBeNull=false, dataType=DataType.LONG)
	private long replenishmentScheduleId;
	
	/**
	 * Gson-only; populateReplenishmentSchedules converts it into the customer reference.
	 */
	@SerializedName(value="CU")
	private long customerIDTemp;

	@DatabaseField(columnName = COLUMN_NAME_CUSTOMER, foreign = true, canBeNull=false, foreignAutoRefresh=true, columnDefinition="long references Customer(customerId) on delete cascade")
	private Customer customer;

	@SerializedName(value="RC")
	@DatabaseField(canBeNull=false, dataType=DataType.STRING)
	private String code;
	
	@SerializedName(value="RD")
	@DatabaseField(canBeNull=false, dataType=DataType.STRING)
	private String description;

	@SerializedName(value="RT")
	@DatabaseField(canBeNull=false, dataType=DataType.INTEGER)
	private int replenishmentType;
	
	/**
	 * The weekday flags, deadlines and delivery days below carry Gson keys only. They are read
	 * solely by populateReplenishmentSchedules, and the SOAP path leaves them at their defaults.
	 */
	@SerializedName(value="MO")
	private boolean monday;
	
	@SerializedName(value="TU")
	private boolean tuesday;
	
	@SerializedName(value="WE")
	private boolean wednesday;
	
	@SerializedName(value="TH")
	private boolean thursday;
	
	@SerializedName(value="FR")
	private boolean friday;
	
	@SerializedName(value="SA")
	private boolean saturday;
	
	@SerializedName(value="SU")
	private boolean sunday;
	
	/**
	 * Each deadline is passed unchanged to RepScheduleDay.setOrderDeadline for the matching
	 * weekday.
	 */
	@SerializedName(value="MOD")
	private long mondayDeadline;
	
	@SerializedName(value="TUD")
	private long tuesdayDeadline;
	
	@SerializedName(value="WED")
	private long wednesdayDeadline;
	
	@SerializedName(value="THD")
	private long thursdayDeadline;
	
	@SerializedName(value="FRD")
	private long fridayDeadline;
	
	@SerializedName(value="SAD")
	private long saturdayDeadline;
	
	@SerializedName(value="SUD")
	private long sundayDeadline;
	
	/**
	 * Each delivery day int is passed unchanged to RepScheduleDay.setDeliveryDayId.
	 */
	@SerializedName(value="MODD")
	private int mondayDeliveryDay;
	
	@SerializedName(value="TUDD")
	private int tuesdayDeliveryDay;
	
	@SerializedName(value="WEDD")
	private int wednesdayDeliveryDay;
	
	@SerializedName(value="THDD")
	private int thursdayDeliveryDay;
	
	@SerializedName(value="FRDD")
	private int fridayDeliveryDay;
	
	@SerializedName(value="SADD")
	private int saturdayDeliveryDay;
	
	@SerializedName(value="SUDD")
	private int sundayDeliveryDay;
	
	@DatabaseField(canBeNull=false, dataType=DataType.LONG)
	private long importedTimestamp;
	
	/**
	 * Neither persisted nor Gson-keyed; this class only stores and returns these through their
	 * accessors.
	 */
	private boolean notRealReplenishment;
	private int selectedDayForReplenishment;
	private Date selectedDate;
	private long orderDeadline;
	private int countDeliveryDay;
	/**
	 * Created empty at construction so addRepScheduleDay never meets null. Gson uses the
	 * no-argument constructor here, so its objects get the list too. Not persisted.
	 */
	private ArrayList<RepScheduleDay> repScheduleDays = new ArrayList<RepScheduleDay>();
	
	public ReplenishmentSchedule(long replSchID){
		this.replenishmentScheduleId = replSchID;
	}
	
	/**
	 * -1 marks an id that has not been assigned yet.
	 */
	public ReplenishmentSchedule(){
		this(-1);
	}
	
	public long getReplenishmentScheduleId() {
		return replenishmentScheduleId;
	}

	public void setReplenishmentScheduleId(long replenishmentScheduleId) {
		this.replenishmentScheduleId = replenishmentScheduleId;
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

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getReplenishmentType() {
		return replenishmentType;
	}

	public void setReplenishmentType(int replenishmentType) {
		this.replenishmentType = replenishmentType;
	}
	
	public void addRepScheduleDay(RepScheduleDay repScheduleDay){
		repScheduleDays.add(repScheduleDay);
	}
	
	/**
	 * Returns the live list rather than a copy, so a caller's changes alter this schedule's days.
	 */
	public ArrayList<RepScheduleDay> getRepScheduleDays(){
		return repScheduleDays;
	}

	public boolean isNotRealReplenishment() {
		return notRealReplenishment;
	}

	public void setNotRealReplenishment(boolean notRealReplenishment) {
		this.notRealReplenishment = notRealReplenishment;
	}

	public int getSelectedDayForReplenishment() {
		return selectedDayForReplenishment;
	}

	public void setSelectedDayForReplenishment(int selectedDayForReplenishment) {
		this.selectedDayForReplenishment = selectedDayForReplenishment;
	}

	public Date getSelectedDate() {
		return selectedDate;
	}

	public void setSelectedDate(Date selectedDate) {
		this.selectedDate = selectedDate;
	}

	public long getOrderDeadline() {
		return orderDeadline;
	}

	public void setOrderDeadline(long orderDeadline) {
		this.orderDeadline = orderDeadline;
	}

	public int getCountDeliveryDay() {
		return countDeliveryDay;
	}

	public void setCountDeliveryDay(int countDeliveryDay) {
		this.countDeliveryDay = countDeliveryDay;
	}

	/**
	 * The weekday attributes go into the parameter DTO rather than into this object's weekday
	 * fields. Those fields therefore stay false or 0 on this path.
	 */
	public static ReplenishmentSchedule getDTOFromSoap(SoapObject soap) throws Exception{
		final ReplenishmentSchedule replSch = new ReplenishmentSchedule();
		replSch.setReplenishmentScheduleId(Utils.safelyParseLongAttr(soap, "RI"));
		replSch.setReplenishmentType(Utils.safelyParseIntAttr(soap, "RT"));
		replSch.setCode(Utils.safelyParseStringAttr(soap, "RC"));
		replSch.setDescription(Utils.safelyParseStringAttr(soap, "RD"));
		replSch.setImportedTimestamp(System.currentTimeMillis());
		
		Customer customer = new Customer();
		customer.setCustomerId(Utils.safelyParseLongAttr(soap, "CU"));
		replSch.setCustomer(customer);
		
		// The same Customer instance is shared by the schedule, the DTO and every RepScheduleDay
		// created from it.
		ReplenishmentScheduleParamDTO repStruct = new ReplenishmentScheduleParamDTO();
		repStruct.setCustomer(customer);
		repStruct.setMo(Utils.safelyParseBooleanAttr(soap, "MO"));
		repStruct.setTu(Utils.safelyParseBooleanAttr(soap, "TU"));
		repStruct.setWe(Utils.safelyParseBooleanAttr(soap, "WE"));
		repStruct.setTh(Utils.safelyParseBooleanAttr(soap, "TH"));
		repStruct.setFr(Utils.safelyParseBooleanAttr(soap, "FR"));
		repStruct.setSa(Utils.safelyParseBooleanAttr(soap, "SA"));
		repStruct.setSu(Utils.safelyParseBooleanAttr(soap, "SU"));
		
		repStruct.setMondayDL(Utils.safelyParseLongAttr(soap, "MOD"));
		repStruct.setTuesdayDL(Utils.safelyParseLongAttr(soap, "TUD"));
		repStruct.setWednesdayDL(Utils.safelyParseLongAttr(soap, "WED"));
		repStruct.setThursdayDL(Utils.safelyParseLongAttr(soap, "THD"));
		repStruct.setFridayDL(Utils.safelyParseLongAttr(soap, "FRD"));
		repStruct.setSaturdayDL(Utils.safelyParseLongAttr(soap, "SAD"));
		repStruct.setSundayDL(Utils.safelyParseLongAttr(soap, "SUD"));
		
		repStruct.setMondayDD(Utils.safelyParseIntAttr(soap, "MODD"));
		repStruct.setTuesdayDD(Utils.safelyParseIntAttr(soap, "TUDD"));
		repStruct.setWednesdayDD(Utils.safelyParseIntAttr(soap, "WEDD"));
		repStruct.setThursdayDD(Utils.safelyParseIntAttr(soap, "THDD"));
		repStruct.setFridayDD(Utils.safelyParseIntAttr(soap, "FRDD"));
		repStruct.setSaturdayDD(Utils.safelyParseIntAttr(soap, "SADD"));
		repStruct.setSundayDD(Utils.safelyParseIntAttr(soap, "SUDD"));	
		
		// Must run after the customer is set, since each day copies the DTO's customer.
		setRepScheduleDays(replSch, repStruct);
		
		return replSch;
	}	

	// Day ids run from 1 (Monday) to 7 (Sunday)
	private static void setRepScheduleDays(ReplenishmentSchedule replSch, ReplenishmentScheduleParamDTO repStruct) {
		// Each weekday whose flag is true adds one day, in Monday-to-Sunday order; if no flag is
		// set the list stays empty. Example: MO and FR true gives two days, with ids 1 and 5,
		// deadlines MOD and FRD, and delivery days MODD and FRDD. Each day points back to replSch.
		if (repStruct.isMo()){
			RepScheduleDay scheduleDay = new RepScheduleDay();
			scheduleDay.setCustomer(repStruct.getCustomer());
			scheduleDay.setDayId(1);
			scheduleDay.setOrderDeadline(repStruct.getMondayDL());
			scheduleDay.setDeliveryDayId(repStruct.getMondayDD());
			scheduleDay.setReplenishmentSchedule(replSch);
			replSch.addRepScheduleDay(scheduleDay);
		}
		if (repStruct.isTu()){
			RepScheduleDay scheduleDay = new RepScheduleDay();
			scheduleDay.setCustomer(repStruct.getCustomer());
			scheduleDay.setDayId(2);
			scheduleDay.setOrderDeadline(repStruct.getTuesdayDL());
			scheduleDay.setDeliveryDayId(repStruct.getTuesdayDD());
			scheduleDay.setReplenishmentSchedule(replSch);
			replSch.addRepScheduleDay(scheduleDay);
		}
		if (repStruct.isWe()){
			RepScheduleDay scheduleDay = new RepScheduleDay();
			scheduleDay.setCustomer(repStruct.getCustomer());
			scheduleDay.setDayId(3);
			scheduleDay.setOrderDeadline(repStruct.getWednesdayDL());
			scheduleDay.setDeliveryDayId(repStruct.getWednesdayDD());
			scheduleDay.setReplenishmentSchedule(replSch);
			replSch.addRepScheduleDay(scheduleDay);
		}
		if (repStruct.isTh()){
			RepScheduleDay scheduleDay = new RepScheduleDay();
			scheduleDay.setCustomer(repStruct.getCustomer());
			scheduleDay.setDayId(4);
			scheduleDay.setOrderDeadline(repStruct.getThursdayDL());
			scheduleDay.setDeliveryDayId(repStruct.getThursdayDD());
			scheduleDay.setReplenishmentSchedule(replSch);
			replSch.addRepScheduleDay(scheduleDay);
		}
		if (repStruct.isFr()){
			RepScheduleDay scheduleDay = new RepScheduleDay();
			scheduleDay.setCustomer(repStruct.getCustomer());
			scheduleDay.setDayId(5);
			scheduleDay.setOrderDeadline(repStruct.getFridayDL());
			scheduleDay.setDeliveryDayId(repStruct.getFridayDD());
			scheduleDay.setReplenishmentSchedule(replSch);
			replSch.addRepScheduleDay(scheduleDay);
		}
		if (repStruct.isSa()){
			RepScheduleDay scheduleDay = new RepScheduleDay();
			scheduleDay.setCustomer(repStruct.getCustomer());
			scheduleDay.setDayId(6);
			scheduleDay.setOrderDeadline(repStruct.getSaturdayDL());
			scheduleDay.setDeliveryDayId(repStruct.getSaturdayDD());
			scheduleDay.setReplenishmentSchedule(replSch);
			replSch.addRepScheduleDay(scheduleDay);
		}
		if (repStruct.isSu()){
			RepScheduleDay scheduleDay = new RepScheduleDay();
			scheduleDay.setCustomer(repStruct.getCustomer());
			scheduleDay.setDayId(7);
			scheduleDay.setOrderDeadline(repStruct.getSundayDL());
			scheduleDay.setDeliveryDayId(repStruct.getSundayDD());
			scheduleDay.setReplenishmentSchedule(replSch);
			replSch.addRepScheduleDay(scheduleDay);
		}
	}
	
	/**
	 * Two schedules are equal when their ids match, whatever their other fields hold. For example,
	 * two objects built with the no-argument constructor both have id -1 and compare equal.
	 */
	@Override
	public boolean equals(Object object)
	{
	    boolean sameSame = false;

	    if (object == null)
	    	return false;
	    
	    // instanceof also accepts subclasses and rejects any other type.
	    if (object instanceof ReplenishmentSchedule && ((ReplenishmentSchedule)object).getReplenishmentScheduleId() == this.getReplenishmentScheduleId())
	    {
	        sameSame = true;
	    }

	    return sameSame;
	}
	
	/**
	 * Must run on Gson-built schedules before saving, because customer is a non-null column set
	 * only here on this path. It also rebuilds the day list from the raw weekday fields.
	 */
	public static void populateReplenishmentSchedules(List<ReplenishmentSchedule> replSchedules) {
		for (ReplenishmentSchedule replSchedule : replSchedules){
			replSchedule.setCustomer(new Customer(replSchedule.customerIDTemp));
			// Passes the Gson-read description through Utils.safelyParseRestStringAttr before it
			// is stored.
			replSchedule.setDescription(Utils.safelyParseRestStringAttr(replSchedule.getDescription()));
			replSchedule.setImportedTimestamp(System.currentTimeMillis());
						
			ReplenishmentScheduleParamDTO repStruct = new ReplenishmentScheduleParamDTO();
			repStruct.setCustomer(replSchedule.getCustomer());
			repStruct.setMo(replSchedule.monday);
			repStruct.setTu(replSchedule.tuesday);
			repStruct.setWe(replSchedule.wednesday);
			repStruct.setTh(replSchedule.thursday);
			repStruct.setFr(replSchedule.friday);
			repStruct.setSa(replSchedule.saturday);
			repStruct.setSu(replSchedule.sunday);
			
			repStruct.setMondayDL(replSchedule.mondayDeadline);
			repStruct.setTuesdayDL(replSchedule.tuesdayDeadline);
			repStruct.setWednesdayDL(replSchedule.wednesdayDeadline);
			repStruct.setThursdayDL(replSchedule.thursdayDeadline);
			repStruct.setFridayDL(replSchedule.fridayDeadline);
			repStruct.setSaturdayDL(replSchedule.saturdayDeadline);
			repStruct.setSundayDL(replSchedule.sundayDeadline);
			
			repStruct.setMondayDD(replSchedule.mondayDeliveryDay);
			repStruct.setTuesdayDD(replSchedule.tuesdayDeliveryDay);
			repStruct.setWednesdayDD(replSchedule.wednesdayDeliveryDay);
			repStruct.setThursdayDD(replSchedule.thursdayDeliveryDay);
			repStruct.setFridayDD(replSchedule.fridayDeliveryDay);
			repStruct.setSaturdayDD(replSchedule.saturdayDeliveryDay);
			repStruct.setSundayDD(replSchedule.sundayDeliveryDay);	
			
			// Appends to the existing list, so calling this twice on the same schedule adds a
			// second set of days.
			setRepScheduleDays(replSchedule, repStruct);
		}		
	}

}
