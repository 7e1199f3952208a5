/*
 * Gson fills this from a response with a list of CountTransaction under "CT" and an error code
 * string under "EC".
 */
package abs.la.dao.rest;

import abs.la.dao.CountTransaction;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class LAInternetOrderResponseDTO implements Serializable {

    /**
     * Null when "CT" is absent, so check for null before iterating.
     */
    @SerializedName("CT")
    private List<CountTransaction> countTransList;

    /**
     * Null when "EC" is absent.
     */
    @SerializedName("EC")
    private String errorCode;


    public List<CountTransaction> getCountTransList() {
        return countTransList;
    }

    public void setCountTransList(List<CountTransaction> countTransList) {
        this.countTransList = countTransList;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }
}
