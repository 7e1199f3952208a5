/*
 * Carries one customer id under key "CI", sent as 0 when never set.
 */
package abs.la.dao.rest;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LAPlpdRequestDTO implements Serializable {

    @SerializedName("CI")
    private long customerID;

    public long getCustomerID() {
        return customerID;
    }

    public void setCustomerID(long customerID) {
        this.customerID = customerID;
    }
}
