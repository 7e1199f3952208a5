/*
 * Request body with a customer id, a web user id and a count date, all primitive longs that
 * default to 0.
 */
package abs.la.dao.rest;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LAInternetOrderRequestDTO implements Serializable {


    /**
     * These use keys "CU" and "WU", whereas the sibling requests use "CI" and "WI", so the keys
     * must match this endpoint.
     */
    @SerializedName("CU")
    private long customerID;

    @SerializedName("WU")
    private long webUserID;

    /**
     * No unit or format is enforced here.
     */
    @SerializedName("CD")
    private long countDate;


    public long getWebUserID() {
        return webUserID;
    }

    public void setWebUserID(long webUserID) {
        this.webUserID = webUserID;
    }

    public long getCustomerID() {
        return customerID;
    }

    public void setCustomerID(long customerID) {
        this.customerID = customerID;
    }

    public long getCountDate() {
        return countDate;
    }

    public void setCountDate(long countDate) {
        this.countDate = countDate;
    }
}
