/*
 * Writes log entries to Android's logcat and to the local database as LogDb rows, tagging each
 * with the time and, when one is stored, the last logged-in web user's id. Debug entries reach the
 * database only while the device preferences have debug mode on, but error entries are always
 * stored. DatabaseHelper must be initialised before any call, because every stored entry goes
 * through its log manager.
 */
package abs.la;

import abs.la.dao.LogDb;
import abs.la.db.DatabaseHelper;

public class LaLog {
	
	
	/**
	 * Unlike the two-argument form, this one also skips logcat when debug mode is off or no
	 * preferences exist. Preferences are reread from the database on each call.
	 */
	public static void d(String mTag, String msg, Throwable throwable) {
		
		if (LinenAssistantApp.getDevicePreferences() == null) {
			return;
		}
		
		if (LinenAssistantApp.getDevicePreferences().isDebugMode() != true) {
			return;
		}
		
		if (throwable == null) {
			// A missing throwable is replaced by a new Exception so the details still hold the
			// current call stack.
			throwable = new Exception();
		}
		android.util.Log.d(mTag,msg, throwable);
		
		LogDb logDb = new LogDb();
		logDb.setTag(mTag);
		logDb.setMessage(msg);
		logDb.setDetails("LEVEL DEBUG: " + throwable.getMessage() + " --- " + throwable.getCause() + " --- "+ getExceptionDetails(throwable));
		logDb.setTimestamp(System.currentTimeMillis());
		if (LinenAssistantApp.getLastLoggedInWebUser() != null) {
			logDb.setWebUserID(LinenAssistantApp.getLastLoggedInWebUser().getWebUserId());
		}
		DatabaseHelper.getInstance().getLogDbManager().create(logDb);
		
	}
	
	/**
	 * Logcat always gets the message here; only the database row depends on debug mode, and that
	 * row has no details set.
	 */
	public static void d(String mTag, String msg) {
		android.util.Log.d(mTag,msg);
		if (LinenAssistantApp.getDevicePreferences() == null) {
			return;
		}
		
		if (LinenAssistantApp.getDevicePreferences().isDebugMode() != true) {
			return;
		}
		
		LogDb logDb = new LogDb();
		logDb.setTag(mTag);
		logDb.setMessage(msg);
		logDb.setTimestamp(System.currentTimeMillis());
		if (LinenAssistantApp.getLastLoggedInWebUser() != null) {
			logDb.setWebUserID(LinenAssistantApp.getLastLoggedInWebUser().getWebUserId());
		}
		DatabaseHelper.getInstance().getLogDbManager().create(logDb);
	}
	
	/**
	 * Stores the entry whatever the debug setting, with details shaped as "LEVEL ERROR: message
	 * --- cause --- frames".
	 */
	public static void e(String mTag, String msg, Throwable throwable) {
		if (throwable == null) {
			throwable = new Exception();
		}
		android.util.Log.e(mTag,msg, throwable);
		LogDb logDb = new LogDb();
		logDb.setTag(mTag);
		logDb.setMessage(msg);
		logDb.setDetails("LEVEL ERROR: " + throwable.getMessage() + " --- " + throwable.getCause() + " --- "+ getExceptionDetails(throwable));
		logDb.setTimestamp(System.currentTimeMillis());
		if (LinenAssistantApp.getLastLoggedInWebUser() != null) {
			logDb.setWebUserID(LinenAssistantApp.getLastLoggedInWebUser().getWebUserId());
		}
		
		DatabaseHelper.getInstance().getLogDbManager().create(logDb);
		
	}
	
	
	/**
	 * Joins the stack frames one per line with CRLF endings; a throwable with no frames gives an
	 * empty string.
	 */
	private static String getExceptionDetails(Throwable throwable) {
		if (throwable == null) {
			return "";
		}
		StringBuilder stringBuilder = new StringBuilder();
		StackTraceElement[] stackTraceElements = throwable.getStackTrace();
		
		for (StackTraceElement stackTraceElement : stackTraceElements) {
			stringBuilder.append(stackTraceElement);
			stringBuilder.append("\r\n");
		}

		return stringBuilder.toString();
	}
	
	
}
