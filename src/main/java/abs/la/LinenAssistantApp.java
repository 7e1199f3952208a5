/*
 * Holds the app's process-wide state, both in static fields and in the local database's Global
 * table, where rows such as "lastCustomer" keep the ids of the last selected customer, prepared
 * customer, consumption point and logged-in user across restarts. Each of these setters reads the
 * named Global row or creates one, sets its value and saves it inside a transaction; the matching
 * getters parse the stored id and load the entity by id. It also builds the server URLs from the
 * stored device preferences and answers feature and compatibility checks. onCreate must run first,
 * since it captures the context and initialises DatabaseHelper, which most methods use.
 */
package abs.la;

import abs.la.dao.ConfigurationDTO;
import abs.la.dao.ConsPointStatus;
import abs.la.dao.ConsumptionPoint;
import abs.la.dao.Customer;
import abs.la.dao.CustomerProduct;
import abs.la.dao.DeliveryNote;
import abs.la.dao.DevicePreferences;
import abs.la.dao.Global;
import abs.la.dao.WebUser;
import abs.la.db.DatabaseHelper;
import abs.la.tasks.results.InventoryDataResult;
import abs.la.util.ABSCripto;
import abs.la.util.Utils;
import abs.la.webservice.AuthenticationCredentials;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.multidex.MultiDexApplication;

import com.j256.ormlite.misc.TransactionManager;
import com.uk.tsl.rfid.asciiprotocol.AsciiCommander;

import java.sql.SQLException;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

public class LinenAssistantApp extends MultiDexApplication {

    public static final long BATCH_LENGTH = 1000;

    public static final String APP_CODE = "LA";
    public static final String APP_NAME = "LinenAssistantAndroid";
    public static final int BARCODE_NONE = 0;
    public static final int BARCODE_INTEGRATED = 1;
    public static final int BARCODE_TSL = 2;

    public static final int OPACITY_FACTOR_ACTION_BAR = 95;

    private static final String TAG = LinenAssistantApp.class.getCanonicalName();
    /**
     * The static fields below last only as long as the process; unlike the Global rows they are
     * lost on restart.
     */
    private static AuthenticationCredentials authenticationCredentials;
    private static DevicePreferences devicePreferences;
    private static List<CustomerProduct> lastSelectedCustomerProducts;
    /**
     * ID code lengths accepted by isValidIDCodeLength, filled by setLastLoggedInWebUser; nothing
     * in this class removes entries, so lengths from earlier logins stay.
     */
    private static HashSet<Integer> validIdCodesLengths = new HashSet<Integer>();
    private static WebUser lastLoggedInWebUser;
    private static boolean scanningActivityClosed;

    private static InventoryDataResult lastInventoryDataResult;
    private static List<DeliveryNote> lastSelectedDeliveryNotes;
    private static boolean cameFromSelectSyncAction = false;
    /**
     * Static although its accessors are instance methods, so every instance shares one commander.
     */
    private static AsciiCommander commander = null;
    /**
     * Set in onCreate; getContext returns null before that.
     */
    private static Context mContext;
    private static ConsPointStatus lastConsPointStatus;

    /**
     * Compared with the digits-only form of a version string in isABSSoluteVersionCompatible.
     */
    private static final int MIN_ABSSOLUTE_PATCH_VERSION = 90203;
    private static final int MIN_ABSSOLUTE_VERSION = 90203;

    @Override
    public void onCreate() {
        super.onCreate();
        // The context is stored and the database initialised before any other code can call the
        // static helpers.
        mContext = getApplicationContext();
        DatabaseHelper.init(this);
    }

    /**
     * Returns the numeric versionCode as text, so a versionCode of 901 becomes "901"; if the
     * lookup fails the error is logged and an empty string returned.
     */
    public static String retrieveApplicationVersion(Context context) {
        String currentVersion = "";

        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            currentVersion = String.valueOf(pInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            LaLog.e(TAG, "Error getting version", e);
        }
        return currentVersion;
    }

    /**
     * Same lookup as retrieveApplicationVersion but returns versionName, or an empty string on
     * failure.
     */
    public static String retrieveInternalApplicationVersion(Context context) {
        String currentVersion = "";

        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            currentVersion = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LaLog.e(TAG, "Error getting internal version", e);
        }
        return currentVersion;
    }

    /**
     * Returns the package name, not the user-visible label, or an empty string on failure.
     */
    public static String retrieveApplicatioName(Context context) {
        String appName = "";

        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appName = pInfo.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            LaLog.e(TAG, "Error getting app name", e);
        }
        return appName;
    }

    /**
     * Retrieves the WSDL URL using the app stored settings.
     */
    public static String getWSDL_URL() {
        String wsdlURL = null;
        if (devicePreferences == null) {
            devicePreferences = getDevicePreferences();
        }
        if (devicePreferences != null) {
            String path =
                    devicePreferences.getCustomPath() != null && !devicePreferences.getCustomPath().equals("") ? devicePreferences
                            .getCustomPath() : "absws4mobileapps";

            String scheme = "";
            if (devicePreferences.isSecureConnection()) {
                scheme = "https://";
            } else {
                scheme = "http://";
            }

            wsdlURL =
                    scheme + devicePreferences.getHostIP() + ":" + devicePreferences.getPortNumber() + "/" + path + "/absws4mobile?wsdl";
            // Removes all whitespace, including any inside the host, port or path values.
            wsdlURL = wsdlURL.replaceAll("\\s+", "");
        }

        return wsdlURL;
    }

    /**
     * Relies on getServerURL ending with a slash; when no preferences exist getServerURL is null
     * and the result becomes "nullrest/la".
     */
    public static String getWSPath() {
        return LinenAssistantApp.getServerURL() + "rest/la";
    }

    public static String getServerURL() {
        String wsdlURL = null;
        if (devicePreferences == null) {
            devicePreferences = getDevicePreferences();
        }
        if (devicePreferences != null) {

            String scheme = "";
            if (devicePreferences.isSecureConnection()) {
                scheme = "https://";
            } else {
                scheme = "http://";
            }

            String path =
                    !Utils.isEmptyString(devicePreferences.getCustomPath()) ? devicePreferences.getCustomPath() : "absmobilerestservices";
            wsdlURL = scheme + devicePreferences.getHostIP() + ":" + devicePreferences.getPortNumber() + "/" + path + "/";
            wsdlURL = wsdlURL.replaceAll("\\s+", "");
        }

        return wsdlURL;
    }

    /** Retrieves the app stored settings */
    public static DevicePreferences getDevicePreferences() {
        // Always rereads the row and replaces the cached copy, so a value given to
        // setDevicePreferences lasts only until the next call here.
        devicePreferences = DatabaseHelper.getInstance().getDevicePreferencesDbManager().getDevicePreferences();
        return devicePreferences;
    }

    /** Stores the app settings */
    public static void setDevicePreferences(DevicePreferences devicePreferences) {
        // Changes only the in-memory cache; nothing is written to the database.
        LinenAssistantApp.devicePreferences = devicePreferences;
    }

    /** Retrieves the last selected customer */
    public static Customer getLastCustomer() {
        String customerIdStr = DatabaseHelper.getInstance().getGlobalDbManager().queryForPropertyValue("lastCustomer");
        // Returns null when the stored value is missing, or is the text "null" written by
        // setLastCustomer(null).
        long customerId;
        try {
            customerId = Long.parseLong(customerIdStr);
        } catch (NumberFormatException e) {
            return null;
        }
        return DatabaseHelper.getInstance().getCustomerDbManager().queryForId(customerId);
    }

    /** Stores a customer as the last selected customer */
    public static void setLastCustomer(final Customer lastCustomer) {
        try {
            // The lookup, create and save run in one transaction; on failure the error is logged
            // and the transaction is rolled back, so the stored value stays as before.
            TransactionManager.callInTransaction(DatabaseHelper.getInstance().getConnectionSource(), new Callable<Void>() {

                @Override
                public Void call() throws Exception {
                    // Reusing the existing "lastCustomer" row keeps one row per property instead
                    // of adding a new one on each call.
                    Global global = DatabaseHelper.getInstance().getGlobalDbManager().queryForProperty("lastCustomer");
                    if (global == null) {
                        global = new Global();
                        global.setPropertyName("lastCustomer");
                    }
                    // A null customer is stored as the literal string "null", and getLastCustomer
                    // reads that back as no customer.
                    global.setPropertyValue(String.valueOf(lastCustomer != null ? lastCustomer.getCustomerId() : null));
                    DatabaseHelper.getInstance().getGlobalDbManager().createOrUpdate(global);
                    return null;
                }
            });
        } catch (Exception e) {
            LaLog.e(TAG, "", e);
        }
    }

    public static InventoryDataResult getLastInventoryDataResult() {
        return lastInventoryDataResult;
    }

    public static void setLastInventoryDataResult(InventoryDataResult lastInventoryDataResult) {
        LinenAssistantApp.lastInventoryDataResult = lastInventoryDataResult;
    }

    /** Retrieves the last prepared customer */
    public static Customer getLastPreparedCustomer() {
        String customerIdStr = DatabaseHelper.getInstance().getGlobalDbManager().queryForPropertyValue("lastPreparedCustomer");
        // Unlike getLastCustomer, a missing or non-numeric value is not caught: Long.parseLong
        // throws NumberFormatException to the caller.
        long customerId = Long.parseLong(customerIdStr);
        return DatabaseHelper.getInstance().getCustomerDbManager().queryForId(customerId);
    }

    /** Stores a customer as the last prepared customer */
    public static void setLastPreparedCustomer(final Customer lastPreparedCustomer) {
        // A null customer is ignored, so the previously stored prepared customer stays.
        if (lastPreparedCustomer == null) {
            return;
        }
        try {
            TransactionManager.callInTransaction(DatabaseHelper.getInstance().getConnectionSource(), new Callable<Void>() {

                @Override
                public Void call() throws Exception {
                    Global global = DatabaseHelper.getInstance().getGlobalDbManager().queryForProperty("lastPreparedCustomer");
                    if (global == null) {
                        global = new Global();
                        global.setPropertyName("lastPreparedCustomer");
                    }
                    global.setPropertyValue(String.valueOf(lastPreparedCustomer != null ? lastPreparedCustomer.getCustomerId() : null));
                    DatabaseHelper.getInstance().getGlobalDbManager().createOrUpdate(global);
                    return null;
                }
            });
        } catch (Exception e) {
            LaLog.e(TAG, "", e);
        }
    }

    /** Retrieves the last logged in web user */
    public static WebUser getLastLoggedInWebUser() {
        String webUserIdStr = DatabaseHelper.getInstance().getGlobalDbManager().queryForPropertyValue("lastLoggedInWebUser");
        // As in getLastPreparedCustomer, a missing or non-numeric stored id throws
        // NumberFormatException here.
        long webUserId = Long.parseLong(webUserIdStr);
        WebUser webUser = DatabaseHelper.getInstance().getWebUserDbManager().queryForId(webUserId);

        if (webUser != null) {
            try {
                // refresh reloads the user's fields from the database; if it fails the error is
                // logged and the user is still returned.
                DatabaseHelper.getInstance().getWebUserDbManager().refresh(webUser);
            } catch (SQLException e) {
                LaLog.e(TAG, "", e);
            }
            // Attaches every stored UHF tag filter row, not only rows linked to this user.
            webUser.setUhfTagFilters(DatabaseHelper.getInstance().getUHFTagFilterDbManager().queryForAll());
        }

        return webUser;
    }

    /** Stores a web user as the last logged in web user */
    public static void setLastLoggedInWebUser(final WebUser lastLoggedInWebUser) {

        // A null user leaves both the stored id and the set of valid lengths unchanged.
        if (lastLoggedInWebUser == null) {
            return;
        }
        try {
            TransactionManager.callInTransaction(DatabaseHelper.getInstance().getConnectionSource(), new Callable<Void>() {

                @Override
                public Void call() throws Exception {
                    Global global = DatabaseHelper.getInstance().getGlobalDbManager().queryForProperty("lastLoggedInWebUser");
                    if (global == null) {
                        global = new Global();
                        global.setPropertyName("lastLoggedInWebUser");
                    }
                    // Stores the user's id as text, which getLastLoggedInWebUser parses back.
                    global.setPropertyValue(String.valueOf(lastLoggedInWebUser != null ? lastLoggedInWebUser.getWebUserId() : null));
                    DatabaseHelper.getInstance().getGlobalDbManager().createOrUpdate(global);
                    return null;
                }
            });
        } catch (Exception e) {
            LaLog.e(TAG, "", e);
        }

        // Parses the comma-separated lengths: "12,16" adds 12, 16 and 24, while "12, 16" adds only
        // 12 and 24, because " 16" fails to parse and is just logged at debug level. When the user
        // has no lengths, 24 is not added either.
        if (lastLoggedInWebUser.getIdCodeLength() != null) {
            String[] validLength = lastLoggedInWebUser.getIdCodeLength().split(",");
            if (validLength != null) {
                for (String length : validLength) {
                    try {
                        validIdCodesLengths.add(Integer.valueOf(length));
                    } catch (NumberFormatException e) {
                        LaLog.d(TAG, "Error converting ID code " + length, e);
                    }
                }
            }
            //we have to add 24 by default
            validIdCodesLengths.add(24);
        }
    }

    /** Retrieves the last selected consumption point. */
    public static ConsumptionPoint getLastSelectedConsumptionPoint() {
        String consumptionPointIdStr = DatabaseHelper.getInstance().getGlobalDbManager().queryForPropertyValue("lastSelectedConsumptionPoint");
        // A missing or non-numeric stored value throws NumberFormatException here.
        long consumptionPointId = Long.parseLong(consumptionPointIdStr);
        return DatabaseHelper.getInstance().getConsumptionPointDbManager().queryForId(consumptionPointId);
    }

    /** Stores a consumption point as the last selected consumption point */
    public static void setLastSelectedConsumptionPoint(final ConsumptionPoint lastSelectedConsumptionPoint) {

        // A null point is ignored and the previously stored point kept.
        if (lastSelectedConsumptionPoint == null) {
            return;
        }
        try {
            TransactionManager.callInTransaction(DatabaseHelper.getInstance().getConnectionSource(), new Callable<Void>() {

                @Override
                public Void call() throws Exception {
                    Global global = DatabaseHelper.getInstance().getGlobalDbManager().queryForProperty("lastSelectedConsumptionPoint");
                    if (global == null) {
                        global = new Global();
                        global.setPropertyName("lastSelectedConsumptionPoint");
                    }
                    global.setPropertyValue(String.valueOf(lastSelectedConsumptionPoint != null ? lastSelectedConsumptionPoint
                            .getConsumptionPointId() : null));
                    DatabaseHelper.getInstance().getGlobalDbManager().createOrUpdate(global);
                    return null;
                }
            });
        } catch (Exception e) {
            LaLog.e(TAG, "", e);
        }
    }

    /** Retrieves the last selected CustomerProducts */
    public static List<CustomerProduct> getLastSelectedCustomerProducts() {
        // Held only in memory; unlike the customer and point selections, it is not saved to the
        // Global table.
        return lastSelectedCustomerProducts;
    }

    /** Stores CustomerProducts as the last selected CustomerProducts */
    public static void setLastSelectedCustomerProducts(List<CustomerProduct> lastSelectedCustomerProducts) {
        LinenAssistantApp.lastSelectedCustomerProducts = lastSelectedCustomerProducts;
    }

    /** Tells if the user came from the select and sync action */
    public static boolean isCameFromSelectSyncAction() {
        return cameFromSelectSyncAction;
    }

    /** Sets whether the user came from the select and sync action */
    public static void setCameFromSelectSyncAction(boolean cameFromSelectSyncAction) {
        LinenAssistantApp.cameFromSelectSyncAction = cameFromSelectSyncAction;
    }

    public AsciiCommander getCommander() {
        return commander;
    }

    public void setCommander(AsciiCommander c) {
        LinenAssistantApp.commander = c;
    }

    /**
     * True only for lengths added by setLastLoggedInWebUser in this process; before any login the
     * set is empty and every length is rejected.
     */
    public static boolean isValidIDCodeLength(int codeLength) {
        return validIdCodesLengths.contains(codeLength);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Passing null makes LaLog.e record the current call stack, and the entry is stored even
        // outside debug mode.
        LaLog.e(TAG, "Low memory - generating heap dump", null);
        // The helper's cache is cleared before the heap dump is written through Utils.
        DatabaseHelper.getInstance().clearAllCache();
        Utils.exportHeapDumpToFile(getApplicationContext());
    }

    /**
     * Gets the Application Context, which has the same life as the app.
     */
    public static Context getContext() {
        return mContext;
    }

    public static AuthenticationCredentials getAuthenticationCredentials() {
        return authenticationCredentials;
    }

    public static void setAuthenticationCredentials(AuthenticationCredentials authenticationCredentials) {
        LinenAssistantApp.authenticationCredentials = authenticationCredentials;
    }

    public static boolean isABSSoluteVersionCompatible(String version) {
        boolean result = false;
        // Keeps only the digits and compares them as one number: "9.03.01" becomes 90301 and
        // passes, while "8.9" becomes 89 and fails. A null or blank version gives false, but a
        // non-blank one with no digits, or with too many to fit an int, makes Integer.parseInt
        // throw NumberFormatException.
        if (version != null && !version.trim().isEmpty()) {
            String digitsVersion = version.replaceAll("[^\\d]", "");
            int cleanVersion = Integer.parseInt(digitsVersion);
            if (cleanVersion >= MIN_ABSSOLUTE_PATCH_VERSION || cleanVersion == MIN_ABSSOLUTE_VERSION) {
                result = true;
            }
        }
        return result;
    }

    public static List<DeliveryNote> getLastSelectedDeliveryNotes() {
        return lastSelectedDeliveryNotes;
    }

    public static void setLastSelectedDeliveryNotes(List<DeliveryNote> lastSelectedDeliveryNotes) {
        LinenAssistantApp.lastSelectedDeliveryNotes = lastSelectedDeliveryNotes;
    }

    public static void doActionsAfterUpload() throws SQLException {
        // Stamps the upload time on the prepared customer and on the object returned for the last
        // customer, but only the prepared customer is passed to update; an SQLException from the
        // update reaches the caller.
        Customer lastCustomer = LinenAssistantApp.getLastPreparedCustomer();
        lastCustomer.setTimestampLastUpload(System.currentTimeMillis());
        LinenAssistantApp.getLastCustomer().setTimestampLastUpload(System.currentTimeMillis());
        DatabaseHelper.getInstance().getCustomerDbManager().update(lastCustomer);
    }

    public static boolean isScanningActivityClosed() {
        return scanningActivityClosed;
    }

    public static void setScanningActivityClosed(boolean scanningActivityClosed) {
        LinenAssistantApp.scanningActivityClosed = scanningActivityClosed;
    }

    public static boolean hasModule(String propertyName) {
        boolean result = false;
        try {
            // Reads the named property for the logged-in user and gives true only when its value
            // is "true", ignoring case. A missing row gives false, and so does a missing stored
            // user, whose NullPointerException is caught and logged like any other error.
            ConfigurationDTO configDTO =
                    DatabaseHelper.getInstance().getConfigurationDTODbManager()
                            .getConfigurationByPropertyNameForWebUser(LinenAssistantApp.getLastLoggedInWebUser().getWebUserId(), propertyName);
            if (configDTO != null) {
                result = Boolean.valueOf(configDTO.getPropertyValue());
            }
        } catch (Exception e) {
            LaLog.e(TAG, e.getMessage(), e);
        }
        return result;
    }

    public static ConsPointStatus getLastConsPointStatus() {
        return lastConsPointStatus;
    }

    public static void setLastConsPointStatus(ConsPointStatus lastConsPointStatus) {
        LinenAssistantApp.lastConsPointStatus = lastConsPointStatus;
    }

    /**
     * Tries to get a boolean setting from the web user configuration
     * @param property The property name
     * @return The value of the property for the logged in web user
     */
    public static boolean getBooleanSystemSettingValue(String property) {
        // Gives the same result as hasModule, but checks for a missing user before querying
        // instead of relying on a caught exception.
        boolean value = false;
        try {
            WebUser lastLoggedInWebUser = LinenAssistantApp.getLastLoggedInWebUser();
            if (lastLoggedInWebUser != null) {
                ConfigurationDTO configurationDTO = DatabaseHelper.getInstance().getConfigurationDTODbManager().getConfigurationByPropertyNameForWebUser(lastLoggedInWebUser.getWebUserId(), property);
                if (configurationDTO != null) {
                    value = Boolean.parseBoolean(configurationDTO.getPropertyValue());
                }
            }
        } catch (Exception e) {
            LaLog.e(TAG, "", e);
        }
        return value;
    }

    /** Stores an username as the last used upload web user */
    public static void setUploadWebUserUsername(final String username) {
        // Stores the username exactly as given, null included, in the "uploadWebUserUsername" row.
        try {
            TransactionManager.callInTransaction(DatabaseHelper.getInstance().getConnectionSource(), new Callable<Void>() {

                @Override
                public Void call() throws Exception {
                    Global global = DatabaseHelper.getInstance().getGlobalDbManager().queryForProperty("uploadWebUserUsername");
                    if (global == null) {
                        global = new Global();
                        global.setPropertyName("uploadWebUserUsername");
                    }
                    global.setPropertyValue(username);
                    DatabaseHelper.getInstance().getGlobalDbManager().createOrUpdate(global);
                    return null;
                }
            });
        } catch (Exception e) {
            LaLog.e(TAG, "", e);
        }
    }

    /** Stores a password as the last used upload web user password */
    public static void setUploadWebUserPassword(final String password) {
        try {
            TransactionManager.callInTransaction(DatabaseHelper.getInstance().getConnectionSource(), new Callable<Void>() {

                @Override
                public Void call() throws Exception {
                    Global global = DatabaseHelper.getInstance().getGlobalDbManager().queryForProperty("uploadWebUserPassword");
                    if (global == null) {
                        global = new Global();
                        global.setPropertyName("uploadWebUserPassword");
                    }
                    // The saved value is what ABSCripto.encryptPassword returns for the password,
                    // not the password as given.
                    global.setPropertyValue(ABSCripto.encryptPassword(password));
                    DatabaseHelper.getInstance().getGlobalDbManager().createOrUpdate(global);
                    return null;
                }
            });
        } catch (Exception e) {
            LaLog.e(TAG, "", e);
        }
    }

}
