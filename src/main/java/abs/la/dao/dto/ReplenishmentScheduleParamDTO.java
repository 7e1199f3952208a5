/*
 * Holds one customer's replenishment schedule settings as plain fields with getters and setters,
 * with no persistence or serialization annotations. Besides the customer, it has seven booleans
 * declared in the same order as the Monday-to-Sunday delivery-lead longs and delivery-day ints.
 * Nothing here checks that the three groups agree, so code that reads one weekday should read its
 * matching flag, lead and day fields together.
 */
package abs.la.dao.dto;

import abs.la.dao.Customer;

public class ReplenishmentScheduleParamDTO {

    /**
     * Stays null until setCustomer is called, because no constructor sets it.
     */
    private Customer customer;

    /**
     * All seven boolean fields start as false, so a new instance has every one switched off until
     * its setter runs.
     */
    private boolean mo;

    private boolean tu;

    private boolean we;

    private boolean th;

    private boolean fr;

    private boolean sa;

    private boolean su;

    // delivery lead
    private long mondayDL;

    /**
     * Each lead value is a long that defaults to 0, and no unit or range is enforced here.
     */
    private long tuesdayDL;

    private long wednesdayDL;

    private long thursdayDL;

    private long fridayDL;

    private long saturdayDL;

    private long sundayDL;

    // delivery day of week
    private int mondayDD;

    /**
     * Each delivery-day value is an int that defaults to 0, and nothing keeps it inside a
     * day-of-week range, so callers must enforce that rule themselves.
     */
    private int tuesdayDD;

    private int wednesdayDD;

    private int thursdayDD;

    private int fridayDD;

    private int saturdayDD;

    private int sundayDD;

    /**
     * Returns null if setCustomer was never called.
     */
    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public boolean isMo() {
        return mo;
    }

    public void setMo(boolean mo) {
        this.mo = mo;
    }

    public boolean isTu() {
        return tu;
    }

    public void setTu(boolean tu) {
        this.tu = tu;
    }

    public boolean isWe() {
        return we;
    }

    public void setWe(boolean we) {
        this.we = we;
    }

    public boolean isTh() {
        return th;
    }

    public void setTh(boolean th) {
        this.th = th;
    }

    public boolean isFr() {
        return fr;
    }

    public void setFr(boolean fr) {
        this.fr = fr;
    }

    public boolean isSa() {
        return sa;
    }

    public void setSa(boolean sa) {
        this.sa = sa;
    }

    public boolean isSu() {
        return su;
    }

    public void setSu(boolean su) {
        this.su = su;
    }

    /**
     * The lead getters return stored values unchanged and do no conversion or defaulting beyond
     * the field's initial 0.
     */
    public long getMondayDL() {
        return mondayDL;
    }

    public void setMondayDL(long mondayDL) {
        this.mondayDL = mondayDL;
    }

    public long getTuesdayDL() {
        return tuesdayDL;
    }

    public void setTuesdayDL(long tuesdayDL) {
        this.tuesdayDL = tuesdayDL;
    }

    public long getWednesdayDL() {
        return wednesdayDL;
    }

    public void setWednesdayDL(long wednesdayDL) {
        this.wednesdayDL = wednesdayDL;
    }

    public long getThursdayDL() {
        return thursdayDL;
    }

    public void setThursdayDL(long thursdayDL) {
        this.thursdayDL = thursdayDL;
    }

    public long getFridayDL() {
        return fridayDL;
    }

    public void setFridayDL(long fridayDL) {
        this.fridayDL = fridayDL;
    }

    public long getSaturdayDL() {
        return saturdayDL;
    }

    public void setSaturdayDL(long saturdayDL) {
        this.saturdayDL = saturdayDL;
    }

    public long getSundayDL() {
        return sundayDL;
    }

    public void setSundayDL(long sundayDL) {
        this.sundayDL = sundayDL;
    }

    /**
     * The day getters likewise return the raw int, so 0 can mean either "never set" or an actual
     * stored 0.
     */
    public int getMondayDD() {
        return mondayDD;
    }

    public void setMondayDD(int mondayDD) {
        this.mondayDD = mondayDD;
    }

    public int getTuesdayDD() {
        return tuesdayDD;
    }

    public void setTuesdayDD(int tuesdayDD) {
        this.tuesdayDD = tuesdayDD;
    }

    public int getWednesdayDD() {
        return wednesdayDD;
    }

    public void setWednesdayDD(int wednesdayDD) {
        this.wednesdayDD = wednesdayDD;
    }

    public int getThursdayDD() {
        return thursdayDD;
    }

    public void setThursdayDD(int thursdayDD) {
        this.thursdayDD = thursdayDD;
    }

    public int getFridayDD() {
        return fridayDD;
    }

    public void setFridayDD(int fridayDD) {
        this.fridayDD = fridayDD;
    }

    public int getSaturdayDD() {
        return saturdayDD;
    }

    public void setSaturdayDD(int saturdayDD) {
        this.saturdayDD = saturdayDD;
    }

    public int getSundayDD() {
        return sundayDD;
    }

    public void setSundayDD(int sundayDD) {
        this.sundayDD = sundayDD;
    }
}
