/*
 * Uploads a batch of count transactions together with the device info object under "MDI", a web
 * user id under "WI" and a confirm flag under "CO". Any list or device info left null is dropped
 * from the JSON by Gson's default settings.
 */
package abs.la.dao.rest;

import abs.la.dao.CountTransaction;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class LAUploadCountsRequestDTO implements Serializable {

    @SerializedName("MDI")
    private DTOMobileDeviceInfo mobileDeviceInfo;

    @SerializedName("CTL")
    private List<CountTransaction> countTransactions;

    /**
     * Despite its name this is a long id, not a WebUser object, and it defaults to 0.
     */
    @SerializedName("WI")
    private long webUser;

    /**
     * Defaults to false, so "CO" is sent as false unless setConfirmOrders(true) is called.
     */
    @SerializedName("CO")
    private boolean confirmOrders;


    public DTOMobileDeviceInfo getMobileDeviceInfo() {
        return mobileDeviceInfo;
    }

    public void setMobileDeviceInfo(DTOMobileDeviceInfo mobileDeviceInfo) {
        this.mobileDeviceInfo = mobileDeviceInfo;
    }

    /**
     * Returns the same list that was set, so changes made to it after setting are included in the
     * serialized payload.
     */
    public List<CountTransaction> getCountTransactions() {
        return countTransactions;
    }

    public void setCountTransactions(List<CountTransaction> countTransactions) {
        this.countTransactions = countTransactions;
    }

    public long getWebUser() {
        return webUser;
    }

    public void setWebUser(long webUser) {
        this.webUser = webUser;
    }

    public boolean isConfirmOrders() {
        return confirmOrders;
    }

    public void setConfirmOrders(boolean confirmOrders) {
        this.confirmOrders = confirmOrders;
    }
}
