/*
 * Request body naming the app version, web user and customer, plus the boolean sent under "SR".
 * The ids default to 0 and appVersion to null when they are not set.
 */
package abs.la.dao.rest;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LACustomerUIDataRequestDTO implements Serializable {

    @SerializedName("AV")
    private String appVersion;

    @SerializedName("WI")
    private long webUserID;

    @SerializedName("CI")
    private long customerID;

    /**
     * Defaults to false, so "SR" is sent as false unless setDownloadStockRotation(true) is called.
     */
    @SerializedName("SR")
    private boolean downloadStockRotation;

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

    public boolean isDownloadStockRotation() {
        return downloadStockRotation;
    }

    public void setDownloadStockRotation(boolean downloadStockRotation) {
        this.downloadStockRotation = downloadStockRotation;
    }
}
