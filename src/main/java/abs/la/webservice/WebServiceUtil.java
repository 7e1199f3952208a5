/*
 * Helpers for building and checking web service requests. Two builders describe this device and
 * the app: the device UUID, the fixed app code "LA", the app version, the last logged-in web user
 * id and the Android release. One builder produces SoapObject attributes for SOAP and the other a
 * DTO for REST. A validator turns a login response's error code into a toast and a pass/fail
 * result. A last builder assembles a login request from the stored upload credentials.
 */
package abs.la.webservice;

import abs.la.LinenAssistantApp;
import abs.la.R;
import abs.la.dao.LAResponse;
import abs.la.dao.rest.DTOMobileDeviceInfo;
import abs.la.dao.rest.LALoginRequestDTO;
import abs.la.db.DatabaseHelper;
import abs.la.util.ABSCripto;
import abs.la.util.CustomToast;
import abs.la.util.DeviceUuidFactory;
import abs.la.util.Utils;

import android.app.Activity;
import android.os.Build;

import org.ksoap2.serialization.SoapObject;

public class WebServiceUtil {

	/**
	 * Needs a last logged-in web user, because getWebUserId() is called on it without a null
	 * check. A new DeviceUuidFactory is created on every call.
	 */
	public static SoapObject getMobileDeviceInfo() {
		SoapObject mobileDeviceInfo = new SoapObject();

		mobileDeviceInfo.addAttribute("UI", new DeviceUuidFactory(LinenAssistantApp.getContext()).getDeviceUuid()
				.toString());
		mobileDeviceInfo.addAttribute("AC", "LA");
		mobileDeviceInfo.addAttribute("AV",
				LinenAssistantApp.retrieveApplicationVersion(LinenAssistantApp.getContext()));
		// Boxed as Long so the attribute value is an object.
		mobileDeviceInfo.addAttribute("WU", Long.valueOf(LinenAssistantApp.getLastLoggedInWebUser().getWebUserId()));
		mobileDeviceInfo.addAttribute("OV", Build.VERSION.RELEASE);

		return mobileDeviceInfo;
	}
	
	/**
	 * Carries the same five values as the SOAP version, but as typed DTO fields instead of named
	 * attributes.
	 */
	public static DTOMobileDeviceInfo getRestMobileDeviceInfo() {
		DTOMobileDeviceInfo mobileDeviceInfo = new DTOMobileDeviceInfo();
		
		mobileDeviceInfo.setUuid(new DeviceUuidFactory(LinenAssistantApp.getContext()).getDeviceUuid().toString());
		mobileDeviceInfo.setAppCode("LA");
		mobileDeviceInfo.setAppVersion(LinenAssistantApp.retrieveApplicationVersion(LinenAssistantApp.getContext()));
		mobileDeviceInfo.setWebUserID(LinenAssistantApp.getLastLoggedInWebUser().getWebUserId());
		mobileDeviceInfo.setOsVersion(Build.VERSION.RELEASE);
		
		return mobileDeviceInfo;
	}

	/**
	 * Returns true only when the error code is "OK". Every other path shows a toast from the
	 * parent's application context and returns false. A null response or null code shows the
	 * unexpected-error message long. ERR_SRV_VERSION shows the server-version message long. Each
	 * listed login code shows its own message short.
	 */
	public static boolean performLoginValidationResponse(Activity parent, LAResponse loginResponse) {
		if (loginResponse != null) {
			if (loginResponse.getErrorCode() != null && loginResponse.getErrorCode().equals("OK")) {
				return true;
			} else {
				// A null code must be caught here, because every check below calls equals on the
				// code.
				if (loginResponse.getErrorCode() == null) {
					CustomToast.showLong(parent.getApplicationContext(), R.string.CODE_UNEXPECTED);

					return false;
				}

				// "998" shows the server-version message short and then falls through. It matches
				// none of the later checks and reaches the final return false.
				if (loginResponse.getErrorCode().equals("998")) {
					CustomToast.showShort(parent.getApplicationContext(), R.string.CODE_INCORRECT_SERVER_VERSION);
				}
				
				/* CODE_INCORRECT_SERVER_VERSION */
				if (loginResponse.getErrorCode().equals("ERR_SRV_VERSION")) {
					CustomToast.showLong(parent.getApplicationContext(), R.string.CODE_INCORRECT_SERVER_VERSION);

					return false;
				}

				/* CODE_LOGIN_INVALID_SYS_USER */
				if (loginResponse.getErrorCode().equals("1002")) {
					CustomToast.showShort(parent.getApplicationContext(), R.string.CODE_LOGIN_INVALID_SYS_USER);
				}

				/* CODE_SYSTEM_USER_INACTIVE */
				if (loginResponse.getErrorCode().equals("1003")) {
					CustomToast.showShort(parent.getApplicationContext(), R.string.CODE_SYSTEM_USER_INACTIVE);
				}

				/* CODE_WORKSTATION_WRONG */
				if (loginResponse.getErrorCode().equals("1001")) {
					CustomToast.showShort(parent.getApplicationContext(), R.string.CODE_WORKSTATION_WRONG);
				}

				/* CODE_LOGIN_INVALID_WEB_USER */
				if (loginResponse.getErrorCode().equals("WU001") || loginResponse.getErrorCode().equals("WU005")
						|| loginResponse.getErrorCode().equals("AUTH_FAILED")) {
					CustomToast.showShort(parent.getApplicationContext(), R.string.CODE_LOGIN_INVALID_WEB_USER);
				}

				/* CODE_USER_NOT_ACTIVE */
				if (loginResponse.getErrorCode().equals("WU002")) {
					CustomToast.showShort(parent.getApplicationContext(), R.string.CODE_USER_NOT_ACTIVE);
				}

				/* CODE_USER_READONLY */
				if (loginResponse.getErrorCode().equals("WU003")) {
					CustomToast.showShort(parent.getApplicationContext(), R.string.CODE_USER_READONLY);
				}

				/* CODE_USER_NO_CUSTOMERS */
				if (loginResponse.getErrorCode().equals("WU004")) {
					CustomToast.showShort(parent.getApplicationContext(), R.string.CODE_USER_NO_CUSTOMERS);
				}

				/* CODE_GENERICERROR */
				if (loginResponse.getErrorCode().equals("GENERICERROR")) {
					CustomToast.showShort(parent.getApplicationContext(), R.string.CODE_UNEXPECTED);
				}

				/* CODE_WRONG_CONFIURATION */
				if (loginResponse.getErrorCode().equals("1000")) {
					CustomToast.showShort(parent.getApplicationContext(), R.string.CODE_WRONG_CONFIURATION);
				}

				// The checks are separate ifs on distinct strings, so at most one toast is shown.
				// An unlisted code such as "XYZ" shows nothing and still returns false.
				return false;
			}
		}

		// Reached only when the response itself is null.
		CustomToast.showLong(parent.getApplicationContext(), R.string.CODE_UNEXPECTED);

		return false;
	}
	
	/**
	 * Fills a login request from the values saved under uploadWebUserUsername and
	 * uploadWebUserPassword. The password is used as stored for REST and is decrypted for SOAP.
	 */
	public static LALoginRequestDTO getLastLogin(Activity activity) {
		LALoginRequestDTO loginRequest = new LALoginRequestDTO();		
		
		loginRequest.setAppVersion(LinenAssistantApp.retrieveApplicationVersion(activity));
		loginRequest.setWebUserLoginName(DatabaseHelper.getInstance().getGlobalDbManager()
				.queryForPropertyValue("uploadWebUserUsername"));

		if (Utils.isRestWebservice()) {
			loginRequest.setWebUserPassword(DatabaseHelper.getInstance().getGlobalDbManager()
					.queryForPropertyValue("uploadWebUserPassword"));	
		} else {
			try {
				loginRequest.setWebUserPassword(ABSCripto.decryptPassword(DatabaseHelper.getInstance()
						.getGlobalDbManager().queryForPropertyValue("uploadWebUserPassword")));
			} catch (Exception e) {
				// A failed decryption leaves an empty password instead of throwing, so a request
				// is still returned.
				loginRequest.setWebUserPassword("");
			}
		}

		// The device id comes from the activity passed in, not from the application context used
		// by the builders above.
		loginRequest.setDeviceID(Utils.getDeviceId(activity));
		
		return loginRequest;
	}
}
