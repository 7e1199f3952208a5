/*
 * Holds one customer id under JSON key "CI". A primitive long, it is sent as 0 if never set.
 */
package abs.la.dao.rest;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LADepartmentRequestDTO implements Serializable {

    @SerializedName("CI")
    private long customerID;

    public long getCustomerID() {
        return customerID;
    }

    public void setCustomerID(long customerID) {
        this.customerID = customerID;
    }
}
