/*
 * Request body holding the app version, customer id and web user id under keys "AV", "CI" and
 * "WI". The ids are primitive longs that default to 0.
 */
package abs.la.dao.rest;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LACustomerProductRequestDTO implements Serializable {

    /**
     * Stays null if unset, and Gson then leaves the "AV" key out by default.
     */
    @SerializedName("AV")
    private String appVersion;

    @SerializedName("CI")
    private long customerID;

    @SerializedName("WI")
    private long webUserID;

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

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
