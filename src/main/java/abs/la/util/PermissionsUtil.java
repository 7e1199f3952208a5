/*
 * Lists the runtime permissions the app asks for, each with a request code, the Android permission
 * string and a display name read from resources when the enum is first loaded, so the application
 * context must exist by then. checkPermissionAndDoAction calls the caller's onPermissionGranted at
 * once when the permission is held, and otherwise starts a request with the constant's code. The
 * caller's result callback passes that code to actionOnPermissionGranted, which calls
 * onPermissionGranted on a grant or shows a dialog naming the permission on a permanent denial.
 * The activity or fragment passed in must implement PermissionListener.
 */
package abs.la.util;

import abs.la.LinenAssistantApp;
import abs.la.R;
import abs.la.dialogs.PermissionDialog;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

public enum PermissionsUtil {

	@Deprecated(since = "API 10")
	REQUEST_STORAGE_9(0, Manifest.permission.WRITE_EXTERNAL_STORAGE, LinenAssistantApp.getContext().getResources().getString(R.string.txtStorage)),
	REQUEST_LOCATION(1, Manifest.permission.ACCESS_FINE_LOCATION, LinenAssistantApp.getContext().getResources().getString(R.string.txtLocation)),
	REQUEST_CAMERA(2, Manifest.permission.CAMERA, LinenAssistantApp.getContext().getResources().getString(R.string.txtCamera)),
	REQUEST_PHONE(3, Manifest.permission.CALL_PHONE, LinenAssistantApp.getContext().getResources().getString(R.string.txtPhone)),
	REQUEST_BLUETOOTH_CONNECT(4, Manifest.permission.BLUETOOTH_CONNECT, LinenAssistantApp.getContext().getResources().getString(R.string.txtNearbyDevices)),
	REQUEST_BLUETOOTH_SCAN(5, Manifest.permission.BLUETOOTH_SCAN, LinenAssistantApp.getContext().getResources().getString(R.string.txtNearbyDevices)),
	@Deprecated(since = "API 13")
	REQUEST_STORAGE_12(6, Manifest.permission.READ_EXTERNAL_STORAGE, LinenAssistantApp.getContext().getResources().getString(R.string.txtStorage)),
	REQUEST_IMAGE_STORAGE(7, Manifest.permission.READ_MEDIA_IMAGES, LinenAssistantApp.getContext().getResources().getString(R.string.txtStorage));

	/**
	 * Used as the request code, so actionOnPermissionGranted can match a result to its constant.
	 */
	private final int permissionID;
	private final String androidPermission;
	private final String permissionName;

	PermissionsUtil(int permissionID, String androidPermission, String permissionName) {
		this.permissionID = permissionID;
		this.permissionName = permissionName;
		this.androidPermission = androidPermission;
	}

	public int getPermissionID() {
		return permissionID;
	}

	public String getPermissionName() {
		return permissionName;
	}

	public static void checkPermissionAndDoAction(Activity activity, PermissionsUtil permissionsUtil) {
		// Below API 23 permissions are granted at install, so the action runs at once; the cast
		// throws ClassCastException if the activity is not a PermissionListener.
		if (Build.VERSION.SDK_INT < 23 || ContextCompat.checkSelfPermission(activity, permissionsUtil.androidPermission) == PackageManager.PERMISSION_GRANTED) {
			((PermissionListener) activity).onPermissionGranted(permissionsUtil);
		} else {
			ActivityCompat.requestPermissions(activity, new String[]{permissionsUtil.androidPermission}, permissionsUtil.permissionID);
		}
	}

	public static void checkPermissionAndDoAction(Fragment fragment, PermissionsUtil permissionsUtil) {
		if (Build.VERSION.SDK_INT < 23 || ContextCompat.checkSelfPermission(fragment.requireActivity(), permissionsUtil.androidPermission) == PackageManager.PERMISSION_GRANTED) {
			((PermissionListener) fragment).onPermissionGranted(permissionsUtil);
		} else {
			// The fragment's own request sends the result to the fragment's callback, where the
			// fragment overload of actionOnPermissionGranted handles it.
			fragment.requestPermissions(new String[]{permissionsUtil.androidPermission}, permissionsUtil.permissionID);
		}
	}

	private static void showPermissionDialog(String permissionsUtil, FragmentActivity activity) {
		PermissionDialog permissionDialog = new PermissionDialog();
		Bundle paramsToPass = new Bundle();
		paramsToPass.putString("PARAM_PERMISSION_NAME", permissionsUtil);
		permissionDialog.setArguments(paramsToPass);
		permissionDialog.show(activity.getSupportFragmentManager(), "");
	}

	public static void actionOnPermissionGranted(int requestCode, int[] grantResults, AppCompatActivity activity, PermissionsUtil permissionsUtil) {
		// Results for other request codes are ignored, so one callback can try this for each
		// constant it uses.
		if (requestCode == permissionsUtil.permissionID) {
			// Only one permission is requested, so only the first result is checked; an empty
			// array, as from a cancelled request, counts as denied.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				((PermissionListener) activity).onPermissionGranted(permissionsUtil);
			} else {
				// After a denial, false here means the system will not show its prompt again, so
				// the app's own dialog is shown; when a rationale could still be shown, nothing
				// happens.
				boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(activity, permissionsUtil.androidPermission);
				if (!showRationale) {
					showPermissionDialog(permissionsUtil.getPermissionName(), activity);
				}
			}
		}
	}

	public static void actionOnPermissionGranted(int requestCode, int[] grantResults, Fragment fragment, PermissionsUtil permissionsUtil) {
		if (requestCode == permissionsUtil.permissionID) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				((PermissionListener) fragment).onPermissionGranted(permissionsUtil);
			} else {
				boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(fragment.requireActivity(), permissionsUtil.androidPermission);
				if (!showRationale) {
					showPermissionDialog(permissionsUtil.getPermissionName(), fragment.requireActivity());
				}
			}
		}
	}

	/**
	 * This method is used to check a single or multiple permissions at once
	 *
	 * @param context          ,the activity
	 * @param permissionsUtils ,the permissions that must be checked
	 * @return return true if all the permissions are granted, false otherwise
	 */
	public static boolean arePermissionsGranted(Activity context, PermissionsUtil... permissionsUtils) {
		boolean permissionsGranted = true;
		for (PermissionsUtil permissionUtil : permissionsUtils) {
			// Once a permission is missing, the short-circuit skips the remaining checks; an empty
			// list returns true.
			permissionsGranted = permissionsGranted && ContextCompat.checkSelfPermission(context, permissionUtil.androidPermission) == PackageManager.PERMISSION_GRANTED;
		}
		return permissionsGranted;
	}

	/**
	 * This method return the proper storage permission to ask based on API version
	 *
	 * @return return te permissionUtils to use
	 */
	public static PermissionsUtil getStoragePermission() {
		PermissionsUtil permissionsUtil;
		// API 28 and below gets WRITE_EXTERNAL_STORAGE, APIs 29 to 32 get READ_EXTERNAL_STORAGE,
		// and API 33 and above gets READ_MEDIA_IMAGES.
		if (Build.VERSION.SDK_INT <= 28) {
			permissionsUtil = REQUEST_STORAGE_9;
		} else if (Build.VERSION.SDK_INT < 33) {
			permissionsUtil = REQUEST_STORAGE_12;
		} else {
			permissionsUtil = REQUEST_IMAGE_STORAGE;
		}
		return permissionsUtil;
	}

	/**
	 * Implemented by the activities and fragments passed to the methods above; called once the
	 * permission is held.
	 */
	public interface PermissionListener {
		void onPermissionGranted(PermissionsUtil permissionsUtil);
	}
}
