/*
 * Uploads product sequence change transactions under "PST" together with the device info under
 * "MDI". Either part left null is dropped from the JSON by Gson's default settings.
 */
package abs.la.dao.rest;

import abs.la.dao.ProductSeqChangeTransaction;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class LAUploadProductSeqChangesRequestDTO implements Serializable {

    @SerializedName("MDI")
    private DTOMobileDeviceInfo mobileDeviceInfo;

    /**
     * Serialized with whatever fields ProductSeqChangeTransaction's own Gson mapping exposes.
     */
    @SerializedName("PST")
    private List<ProductSeqChangeTransaction> pscTransactions;

    public DTOMobileDeviceInfo getMobileDeviceInfo() {
        return mobileDeviceInfo;
    }

    public void setMobileDeviceInfo(DTOMobileDeviceInfo mobileDeviceInfo) {
        this.mobileDeviceInfo = mobileDeviceInfo;
    }

    /**
     * Returns the same list reference that was set, so later edits show up in the payload.
     */
    public List<ProductSeqChangeTransaction> getPscTransactions() {
        return pscTransactions;
    }

    public void setPscTransactions(List<ProductSeqChangeTransaction> pscTransactions) {
        this.pscTransactions = pscTransactions;
    }
}
