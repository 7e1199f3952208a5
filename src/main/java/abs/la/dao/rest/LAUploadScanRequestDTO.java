/*
 * Uploads scan transactions under "STL" together with the device info under "MDI". Either part
 * left null is dropped from the JSON by Gson's default settings.
 */
package abs.la.dao.rest;

import abs.la.dao.ScanTransaction;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class LAUploadScanRequestDTO implements Serializable {

    @SerializedName("MDI")
    private DTOMobileDeviceInfo mobileDeviceInfo;

    /**
     * Serialized with whatever fields ScanTransaction's own Gson mapping exposes.
     */
    @SerializedName("STL")
    private List<ScanTransaction> scanTransactions;

    public DTOMobileDeviceInfo getMobileDeviceInfo() {
        return mobileDeviceInfo;
    }

    public void setMobileDeviceInfo(DTOMobileDeviceInfo mobileDeviceInfo) {
        this.mobileDeviceInfo = mobileDeviceInfo;
    }

    /**
     * Returns the same list reference that was set.
     */
    public List<ScanTransaction> getScanTransactions() {
        return scanTransactions;
    }

    public void setScanTransactions(List<ScanTransaction> scanTransactions) {
        this.scanTransactions = scanTransactions;
    }
}
