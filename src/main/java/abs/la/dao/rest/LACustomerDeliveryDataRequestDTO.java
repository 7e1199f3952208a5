/*
 * Carries a single customer id under JSON key "CI". Because the field is a primitive long, an id
 * that was never set is sent as 0.
 */
package abs.la.dao.rest;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LACustomerDeliveryDataRequestDTO implements Serializable {

    @SerializedName("CI")
    private long customerID;


    public long getCustomerID() {
        return customerID;
    }

    public void setCustomerID(long customerID) {
        this.customerID = customerID;
    }
}
