/*
 * Holds a single web user id under key "WI", sent as 0 when never set.
 */
package abs.la.dao.rest;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LARefreshCustomersRequestDTO implements Serializable {

    @SerializedName("WI")
    private long webUserID;

    public long getWebUserID() {
        return webUserID;
    }

    public void setWebUserID(long webUserID) {
        this.webUserID = webUserID;
    }
}
