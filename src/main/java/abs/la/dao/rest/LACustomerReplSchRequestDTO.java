/*
 * Pairs a web user id ("WI") with a customer id ("CI") for a JSON request. Both are primitive
 * longs, so any value left unset goes out as 0.
 */
package abs.la.dao.rest;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LACustomerReplSchRequestDTO implements Serializable {

    @SerializedName("WI")
    private long webUserID;

    @SerializedName("CI")
    private long customerID;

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
}
