/*
 * Shows a toast built from the toast_customized layout, its text taken from a string or a string
 * resource id; each public call only picks the length and whether the toast sits in the centre or
 * at the bottom, then hands off to show.
 */
package abs.la.util;

import abs.la.R;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * The app's toasts: the message in the toast_customized layout, in the middle of the screen or,
 * with the *Bottom calls, at its bottom.
 */
public class CustomToast {

	/**
	 * Private, since the class is used only through its static calls.
	 */
	private CustomToast() {
	}

	public static void showLong(Context context, int messageId) {
		show(context, context.getString(messageId), Toast.LENGTH_LONG, Gravity.CENTER);
	}

	public static void showLong(Context context, String message) {
		show(context, message, Toast.LENGTH_LONG, Gravity.CENTER);
	}

	public static void showShort(Context context, int messageId) {
		show(context, context.getString(messageId), Toast.LENGTH_SHORT, Gravity.CENTER);
	}

	public static void showShort(Context context, String message) {
		show(context, message, Toast.LENGTH_SHORT, Gravity.CENTER);
	}

	public static void showShortBottom(Context context, int messageId) {
		show(context, context.getString(messageId), Toast.LENGTH_SHORT, Gravity.BOTTOM);
	}

	public static void showLongBottom(Context context, String message) {
		show(context, message, Toast.LENGTH_LONG, Gravity.BOTTOM);
	}

	private static void show(Context context, String message, int duration, int gravity) {
		// Inflated with no parent, so the layout parameters of the layout's root element are not
		// applied.
		View layout = LayoutInflater.from(context).inflate(R.layout.toast_customized, null);
		((TextView) layout.findViewById(R.id.txtToastMessage)).setText(message);
		Toast toast = new Toast(context.getApplicationContext());
		toast.setView(layout);
		toast.setDuration(duration);
		// ORing in CENTER_HORIZONTAL changes nothing for CENTER but centres BOTTOM toasts across
		// the width, with no offset.
		toast.setGravity(gravity | Gravity.CENTER_HORIZONTAL, 0, 0);
		toast.show();
	}
}
