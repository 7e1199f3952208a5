/*
 * Uploads occupation-level transactions under "OLT" together with the device info under "MDI".
 * Either part left null is dropped from the JSON by Gson's default settings.
 */
package abs.la.dao.rest;

import abs.la.dao.OccupationLevelTransaction;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class LAUploadOccLevelsRequestDTO implements Serializable {

    @SerializedName("MDI")
    private DTOMobileDeviceInfo mobileDeviceInfo;

    /**
     * Serialized with whatever fields OccupationLevelTransaction's own Gson mapping exposes.
     */
    @SerializedName("OLT")
    private List<OccupationLevelTransaction> olTransactions;


    public DTOMobileDeviceInfo getMobileDeviceInfo() {
        return mobileDeviceInfo;
    }

    public void setMobileDeviceInfo(DTOMobileDeviceInfo mobileDeviceInfo) {
        this.mobileDeviceInfo = mobileDeviceInfo;
    }

    /**
     * Returns the same list reference that was set, with no copy made.
     */
    public List<OccupationLevelTransaction> getOlTransactions() {
        return olTransactions;
    }

    public void setOlTransactions(List<OccupationLevelTransaction> olTransactions) {
        this.olTransactions = olTransactions;
    }
}
