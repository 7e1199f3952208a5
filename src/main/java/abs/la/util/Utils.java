package abs.la.util;

import abs.la.LinenAssistantApp;
import abs.la.dao.DevicePreferences;

import android.app.Activity;
import android.content.Context;
import android.os.Debug;
import android.os.Environment;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import org.ksoap2.serialization.SoapObject;

import java.io.File;
import java.io.IOException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Static helpers: SOAP attribute parsing, dates, lists and small device tasks.
 * <p>
 * Dates that travel as a plain day number (delivery dates, requested delivery dates on upload,
 * the count date) are days since 1970-01-01 in the device's time zone. Order deadlines are minutes
 * after midnight. Booleans in SOAP attributes are "true" or "false".
 */
public class Utils {

	/**
	 * 86,400,000 ms.
	 */
	private static final long MILLIS_PER_DAY = 24L * 60 * 60 * 1000;

	// SOAP attributes: an absent or empty attribute gives null, 0 or false.

	public static String safelyParseStringAttr(SoapObject object, String key) {
		// A null object also gives null, so callers can pass a missing child object.
		if (object == null || !object.hasAttribute(key)) {
			return null;
		}
		Object value = object.getAttribute(key);
		return value == null ? null : value.toString();
	}

	public static Long safelyParseLongAttrNullAllowed(SoapObject object, String key) {
		String value = safelyParseStringAttr(object, key);
		// A blank value counts as empty. Text that is not a number throws NumberFormatException.
		return isEmptyString(value) ? null : Long.valueOf(value.trim());
	}

	public static long safelyParseLongAttr(SoapObject object, String key) {
		Long value = safelyParseLongAttrNullAllowed(object, key);
		return value == null ? 0L : value;
	}

	public static int safelyParseIntAttr(SoapObject object, String key) {
		String value = safelyParseStringAttr(object, key);
		return isEmptyString(value) ? 0 : Integer.parseInt(value.trim());
	}

	public static Boolean safelyParseBooleanAttr(SoapObject object, String key) {
		// Only "true", in any case, gives true. Null and any other text give false.
		return Boolean.valueOf(Boolean.parseBoolean(safelyParseStringAttr(object, key)));
	}

	/** A string read by Gson: surrounding blanks go, null stays null. */
	public static String safelyParseRestStringAttr(String value) {
		return value == null ? null : value.trim();
	}

	// Settings and device

	public static boolean isRestWebservice() {
		DevicePreferences devicePreferences = LinenAssistantApp.getDevicePreferences();
		// With no stored preferences, SOAP is used.
		return devicePreferences != null && devicePreferences.isRestWebService();
	}

	public static String getDeviceId(Activity activity) {
		return Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/** Writes a heap dump to the Download folder of external storage and returns the file's name, or null. */
	public static String exportHeapDumpToFile(Context context) {
		File folder = new File(Environment.getExternalStorageDirectory(), "Download");
		File file = new File(folder,
				"heapdump_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".hprof");
		try {
			// The result of mkdirs is not checked. If the folder is missing, the dump's
			// IOException is what gets reported, and the method returns null.
			folder.mkdirs();
			Debug.dumpHprofData(file.getAbsolutePath());
			return file.getName();
		} catch (IOException | RuntimeException e) {
			android.util.Log.e(Utils.class.getName(), "Heap dump failed", e);
			return null;
		}
	}

	public static void closeKeyboard(Activity activity) {
		View view = activity.getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public static void showKeyboardForced(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
	}

	// Dates and times

	public static Timestamp getTs() {
		return new Timestamp(System.currentTimeMillis());
	}

	/** Now in seconds. */
	public static long getTsLong() {
		// Whole seconds, rounded down.
		return System.currentTimeMillis() / 1000;
	}

	public static Date getSysDate() {
		return new Date();
	}

	/** The day number of a date: days since 1970-01-01 in the device's time zone. */
	public static long fromDateToLong(Date date) {
		long time = date.getTime();
		// The zone offset at that instant is added before dividing, so each local day has one
		// number. For example, 23:30 UTC on 1970-01-01 is 84,600,000 ms; in UTC+1 that becomes
		// 88,200,000, and dividing by 86,400,000 gives day 1. floorDiv keeps times before 1970 on
		// the right day: -1 ms in UTC gives -1.
		return Math.floorDiv(time + TimeZone.getDefault().getOffset(time), MILLIS_PER_DAY);
	}

	/** The midnight that starts a day number of fromDateToLong. */
	public static Date fromLongToDate(long day) {
		// The calendar uses the default zone, so day 1 gives local midnight at the start of
		// 1970-01-02, which is the inverse of fromDateToLong.
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(1970, Calendar.JANUARY, 1);
		calendar.add(Calendar.DAY_OF_MONTH, (int) day);
		return calendar.getTime();
	}

	/** The date as a number yyyyMMdd, for file names. */
	public static long fromDateToLongForLog(Date date) {
		// Eight digits, year first, so the numbers sort in date order.
		return Long.parseLong(new SimpleDateFormat("yyyyMMdd", Locale.US).format(date));
	}

	/** Today at a deadline given in minutes after midnight. */
	public static Timestamp fromLongToTimestamp(long minutesAfterMidnight) {
		// For example, 90 gives today at 01:30, counted from local midnight.
		return new Timestamp(getTodayAtMidnightTimestamp() + minutesAfterMidnight * 60 * 1000);
	}

	public static Date fromTimestampToDate(Timestamp timestamp) {
		return new Date(timestamp.getTime());
	}

	/** Compares the days of two dates, times left aside: -1, 0 or 1. */
	public static int compareSQLDates(Date first, Date second) {
		// Both dates are moved to local midnight, so their times of day never affect the result.
		return Long.signum(getDateAtMidnightTimestamp(first.getTime()) - getDateAtMidnightTimestamp(second.getTime()));
	}

	/** Whether the time of day of the first is before that of the second. */
	public static boolean isTimeLowerThanTime(Timestamp first, Timestamp second) {
		// Each time is measured from its own local midnight, so the dates themselves are ignored.
		return first.getTime() - getDateAtMidnightTimestamp(first.getTime())
				< second.getTime() - getDateAtMidnightTimestamp(second.getTime());
	}

	public static long getDateAtMidnightTimestamp(long time) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		// HOUR_OF_DAY, not HOUR, so an afternoon time also goes back to 00:00.
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTimeInMillis();
	}

	public static long getTodayAtMidnightTimestamp() {
		return getDateAtMidnightTimestamp(System.currentTimeMillis());
	}

	public static boolean isDateToday(long time) {
		return isDateTheSelectedDate(time, System.currentTimeMillis());
	}

	public static boolean isDateTheSelectedDate(long time, long selectedDate) {
		return getDateAtMidnightTimestamp(time) == getDateAtMidnightTimestamp(selectedDate);
	}

	/** Monday = 1 to Sunday = 7, as RepScheduleDay numbers the days. */
	public static int getDayOfWeek(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Calendar numbers Sunday 1 to Saturday 7. Sunday gives (1+5)%7+1 = 7, Monday gives
		// (2+5)%7+1 = 1.
		return (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
	}

	public static int getDayOfWeekNumber(Date date) {
		return getDayOfWeek(date);
	}

	public static String getDayMonthAndYear(Date date) {
		// The default locale shows the day name in the device's language.
		return new SimpleDateFormat("EEE dd/MM/yyyy", Locale.getDefault()).format(date);
	}

	public static String formatTime(Date date) {
		// Locale.US keeps Western digits whatever the device language.
		return new SimpleDateFormat("HH:mm:ss", Locale.US).format(date);
	}

	public static String formatTimeHoursMinutes(Timestamp timestamp) {
		return new SimpleDateFormat("HH:mm", Locale.US).format(timestamp);
	}

	public static String formatDateUsingDeviceSettings(Context context, Date date, boolean withTime) {
		String text = DateFormat.getDateFormat(context).format(date);
		return withTime ? text + " " + DateFormat.getTimeFormat(context).format(date) : text;
	}

	// Strings and lists

	public static boolean isEmptyString(String value) {
		// A string of only whitespace counts as empty.
		return value == null || value.trim().isEmpty();
	}

	public static boolean isEmptyList(List<?> list) {
		return list == null || list.isEmpty();
	}

	/** The items joined by commas, for an SQL "in (...)". */
	public static String getInStatementForList(List<?> list) {
		StringBuilder statement = new StringBuilder();
		// Items are written with toString and no quotes: [3, 7] gives "3,7". An empty list gives
		// "", and a null list throws.
		for (Object item : list) {
			if (statement.length() > 0) {
				statement.append(',');
			}
			statement.append(item);
		}
		return statement.toString();
	}

	public static boolean containsOnlyNumbersAndLetters(String value) {
		// ASCII letters and digits only. The empty string gives false, because + needs at least
		// one character.
		return value != null && value.matches("[A-Za-z0-9]+");
	}
}
