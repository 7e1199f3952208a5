package abs.la.util;

import abs.la.R;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.google.android.material.materialswitch.MaterialSwitch;

public class IPHostTextWatcher implements TextWatcher {


    private static final String HTTPS = "https://";
    private static final String HTTP = "http://";

    private final MaterialSwitch switchSecureConnection;
    private final EditText editHostIP;

    public IPHostTextWatcher(EditText editHostIP, MaterialSwitch switchSecureConnection) {
        this.switchSecureConnection = switchSecureConnection;
        this.editHostIP = editHostIP;

    }

    private boolean selfChanged = false;


    @Override
    public void beforeTextChanged(CharSequence s, int start,
                                  int count, int after) {

        if (selfChanged == true) {
            selfChanged = false;
            return;
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start,
                              int before, int count) {

        if (selfChanged == true) {
            selfChanged = false;
            return;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        String fixedIP= s.toString().toLowerCase();
        String currentWrongProtocol = getProtocolString(fixedIP);
        if (!currentWrongProtocol.isEmpty()) {
            selfChanged = true;
            int index = fixedIP.indexOf(currentWrongProtocol);
            fixedIP = fixedIP.substring(index + currentWrongProtocol.length());
            // This replace re-enters the watcher; beforeTextChanged clears selfChanged, and the
            // new text holds no prefix, so the nested afterTextChanged changes nothing.
            s.replace(0, s.length(), fixedIP, 0, fixedIP.length());
            editHostIP.setSelection(fixedIP.length());
            switchSecureConnection.setChecked(HTTPS.equals(currentWrongProtocol));
            CustomToast.showLong(switchSecureConnection.getContext(), switchSecureConnection.getContext().getString(HTTPS.equals(currentWrongProtocol)? R.string.msgHTTPSRemoved: R.string.msgHTTPRemoved));
        }

    }

    private String getProtocolString(String s) {
        if (s.toLowerCase().contains(HTTP)) {
            return HTTP;
        } else if (s.toLowerCase().contains(HTTPS)) {
            return HTTPS;
        }
        return "";
    }
}
