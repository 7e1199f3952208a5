/*
 * Login request body carrying the app version, login name, password and device id under keys "AV",
 * "WN", "WP" and "DI". All four are strings, and any left null are dropped from the JSON by Gson's
 * default settings.
 */
package abs.la.dao.rest;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LALoginRequestDTO implements Serializable {

    @SerializedName("AV")
    private String appVersion;

    @SerializedName("WN")
    private String webUserLoginName;

    @SerializedName("WP")
    private String webUserPassword;

    /**
     * Unlike the numeric ids in sibling requests, this is a String, so it is sent as text and is
     * not defaulted to 0.
     */
    @SerializedName("DI")
    private String deviceID;

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getWebUserLoginName() {
        return webUserLoginName;
    }

    public void setWebUserLoginName(String webUserLoginName) {
        this.webUserLoginName = webUserLoginName;
    }

    public String getWebUserPassword() {
        return webUserPassword;
    }

    public void setWebUserPassword(String webUserPassword) {
        this.webUserPassword = webUserPassword;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }
}
