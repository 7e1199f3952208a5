/*
 * Describes the device, user and app behind a request, and is sent as the "MDI" object inside the
 * upload requests. Each field maps to a short JSON key through SerializedName, so renaming a Java
 * field does not change the wire format, but changing a key does.
 */
package abs.la.dao.rest;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DTOMobileDeviceInfo implements Serializable {

    @SerializedName("MD")
    private String mobileDeviceCode;

    @SerializedName("PC")
    private String plantCode;

    @SerializedName("WC")
    private String workstationCode;

    @SerializedName("MU")
    private String mobileUser;

    /**
     * Gson writes the password under "PW" whenever it is non-null, exactly like the other string
     * fields.
     */
    @SerializedName("PW")
    private String password;

    @SerializedName("AC")
    private String appCode;

    @SerializedName("AV")
    private String appVersion;

    @SerializedName("OV")
    private String osVersion;

    /**
     * Sent under "UI". Because Gson leaves out null fields by default, the key is absent when
     * setUuid was never called.
     */
    @SerializedName("UI")
    private String uuid;

    /**
     * Unlike every other field in this class it is public, so code can write it directly and
     * bypass setWebUserID. It reads as 0 when "WU" is missing from JSON.
     */
    @SerializedName("WU")
    public long webUserID;

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getMobileUser() {
        return mobileUser;
    }

    public void setMobileUser(String mobileUser) {
        this.mobileUser = mobileUser;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPlantCode() {
        return plantCode;
    }

    public void setPlantCode(String plantCode) {
        this.plantCode = plantCode;
    }

    public String getWorkstationCode() {
        return workstationCode;
    }

    public void setWorkstationCode(String workstationCode) {
        this.workstationCode = workstationCode;
    }

    public String getMobileDeviceCode() {
        return mobileDeviceCode;
    }

    public void setMobileDeviceCode(String mobileDeviceCode) {
        this.mobileDeviceCode = mobileDeviceCode;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public long getWebUserID() {
        return webUserID;
    }

    public void setWebUserID(long webUserID) {
        this.webUserID = webUserID;
    }
}
