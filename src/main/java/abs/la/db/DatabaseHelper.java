/*
 * Owns the app's single SQLite database through ORMLite. It creates one table per entity class,
 * rebuilds those tables when the schema version changes, and hands out one lazily built DAO per
 * entity. A caller gets the shared helper from getInstance, or seeds it first with init, and then
 * asks a getter for the DAO it needs; each DAO is built once from the helper's connection source
 * and kept in an instance field. When the version changes, onUpgrade drops every table except
 * DevicePreferences, recreates the missing tables and adds any absent DevicePreferences columns
 * with ALTER statements, so only that table's rows survive. clearAllTables and clearAllCache empty
 * the rows and the DAO object caches for the same tables, again leaving DevicePreferences
 * untouched.
 */
package abs.la.db;

import abs.la.LaLog;
import abs.la.LinenAssistantApp;
import abs.la.dao.ConfigurationDTO;
import abs.la.dao.ConsPointProduct;
import abs.la.dao.ConsPointStatus;
import abs.la.dao.ConsumptionPoint;
import abs.la.dao.CountTransaction;
import abs.la.dao.Customer;
import abs.la.dao.CustomerProduct;
import abs.la.dao.DevicePreferences;
import abs.la.dao.Global;
import abs.la.dao.LastUserProperties;
import abs.la.dao.LogDb;
import abs.la.dao.OccupationLevelTransaction;
import abs.la.dao.PackingNoteHeader;
import abs.la.dao.PackingNoteItem;
import abs.la.dao.PackingNoteLine;
import abs.la.dao.ProductSeqChangeTransaction;
import abs.la.dao.RepScheduleDay;
import abs.la.dao.RepScheduleDist;
import abs.la.dao.ReplenishmentSchedule;
import abs.la.dao.ScanTransaction;
import abs.la.dao.UHFTagFilter;
import abs.la.dao.UniqueItem;
import abs.la.dao.WebUser;
import abs.la.dao.WebUserCustomer;
import abs.la.dao.WebUserDepartment;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The base class supplies the connectionSource field and getConnectionSource(), which every method
 * below uses. Android's open-helper machinery calls onCreate, onUpgrade and onOpen when the
 * database is opened, so none of them is called directly here.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	/**
	 * Log tag passed to every LaLog call in this class; it is the fully qualified class name.
	 */
	private static final String TAG = DatabaseHelper.class.getName();

	/**
	 * File name of the SQLite database, so changing it makes the app open a new, empty database
	 * instead of the existing one.
	 */
	public static final String DATABASE_NAME = "linenAssistDB";
	/**
	 * Schema version handed to SQLiteOpenHelper. Raising it makes the next open call onUpgrade,
	 * which drops the rows of every table except DevicePreferences, so a bump also means that
	 * local data loss.
	 */
	public static final int DATABASE_VERSION = 22;
	/**
	 * Shared instance returned by getInstance. It is null until init or getInstance first runs,
	 * and null again after releaseHelper.
	 */
	private static DatabaseHelper helperInstance;

	/**
	 * Each DAO field stays null until its getter builds the DAO. A getter that fails leaves its
	 * field null, so the next call tries again. The fields belong to the instance, so after
	 * releaseHelper the next helper starts with all of them empty.
	 */
	private LogDbManager logDbDAO = null;
	private UniqueItemDBManager uniqueItemDbDAO = null;
	private WebUserDBManager webUserDbDAO = null;
	private WebUserCustomerDBManager webUserCustomerDbDAO = null;
	private WebUserDepartmentDBManager webUserDepartmentDbDAO = null;
	private CustomerDBManager customerDbDAO = null;
	private ConsPointProductDBManager consPointProductDbDAO = null;
	private ConsumptionPointDBManager consPointDbDAO = null;
	private CountTransactionDBManager countTransactionDbDAO = null;
	private CustomerProductDBManager customerProductDbDAO = null;
	private ScanTransactionDBManager scanTransactionDbDAO = null;
	private DevicePreferencesDBManager devicePreferencesDbDAO = null;
	private LastUserPropertiesDBManager lastUserPropertiesDbDAO = null;
	private ConsPointStatusDBManager consPointStatusDbDAO = null;
	private UHFTagFilterDBManager uhfTagFilterDbDAO = null;
	private ReplenishmentScheduleDBManager replenishmentScheduleDbDAO = null;
	private RepScheduleDistDBManager repScheduleDistDbDAO = null;
	private RepScheduleDayDBManager repScheduleDayDbDAO = null;
	private OccupationLevelTransactionDBManager occupancyLevelTransactionDbDAO = null;
	private ProductSeqChangeTransactionDBManager productSeqTransactionDbDAO = null;
	private PackingNoteHeaderDBManager packingNoteHeaderDbDAO = null;
	private PackingNoteLineDBManager packingNoteLineDbDAO = null;
	private PackingNoteItemDBManager packingNoteItemDbDAO = null;
	private GlobalDBManager globalDbDAO = null;
	private ConfigurationDBManager configDbDAO = null;

	public DatabaseHelper(Context context) {
		// A null cursor factory means SQLite's default cursors. The constructor does not open the
		// file; that waits until a database is first requested.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Seeds the singleton with a caller-supplied Context. Once an instance exists, later calls do
	 * nothing, so a context passed afterwards never replaces the first one.
	 */
	public static void init(Context context) {
		if (helperInstance == null) {
			helperInstance = new DatabaseHelper(context);
		}
	}

	/**
	 * method for retrieving the helper object. DatabaseHelper can be do only
	 * single instance for all work.
	 */

	public static DatabaseHelper getInstance() {
		// Falls back to the application context from LinenAssistantApp when init was never called,
		// so callers without a Context of their own still get a helper.
		if (helperInstance == null) {
			helperInstance = new DatabaseHelper(LinenAssistantApp.getContext());
		}
		return helperInstance;
	}

	/**
	 * Passes the release to ORMLite's OpenHelperManager and forgets the singleton, so the next
	 * getInstance builds a fresh helper whose DAO fields are all null.
	 */
	public void releaseHelper() {
		if (helperInstance != null) {
			OpenHelperManager.releaseHelper();
			helperInstance = null;
		}
	}

	/**
	 * Runs when the database file is new and creates one table per entity, DevicePreferences
	 * included. Both Android's and JDBC's SQLException are rethrown unchecked, which aborts the
	 * open. Any other exception is only logged, so the method returns normally, and the tables
	 * after the failing one are not created.
	 */
	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			TableUtils.createTable(connectionSource, LogDb.class);
			TableUtils.createTable(connectionSource, Customer.class);
			TableUtils.createTable(connectionSource, WebUser.class);
			TableUtils.createTable(connectionSource, WebUserCustomer.class);
			TableUtils.createTable(connectionSource, WebUserDepartment.class);
			TableUtils.createTable(connectionSource, UniqueItem.class);
			TableUtils.createTable(connectionSource, CustomerProduct.class);
			TableUtils.createTable(connectionSource, ConsumptionPoint.class);
			TableUtils.createTable(connectionSource, ConsPointProduct.class);
			TableUtils.createTable(connectionSource, CountTransaction.class);
			TableUtils.createTable(connectionSource, ScanTransaction.class);
			TableUtils.createTable(connectionSource, DevicePreferences.class);
			TableUtils.createTable(connectionSource, LastUserProperties.class);
			TableUtils.createTable(connectionSource, ConsPointStatus.class);
			TableUtils.createTable(connectionSource, UHFTagFilter.class);
			TableUtils.createTable(connectionSource, ReplenishmentSchedule.class);
			TableUtils.createTable(connectionSource, RepScheduleDist.class);
			TableUtils.createTable(connectionSource, RepScheduleDay.class);
			TableUtils.createTable(connectionSource, OccupationLevelTransaction.class);
			TableUtils.createTable(connectionSource, ProductSeqChangeTransaction.class);
			TableUtils.createTable(connectionSource, PackingNoteHeader.class);
			TableUtils.createTable(connectionSource, PackingNoteLine.class);
			TableUtils.createTable(connectionSource, PackingNoteItem.class);
			TableUtils.createTable(connectionSource, Global.class);
			TableUtils.createTable(connectionSource, ConfigurationDTO.class);
		} catch (SQLException exc) {
			LaLog.e(TAG, "Can't create database", exc);
			throw new RuntimeException(exc);
		} catch (java.sql.SQLException exc) {
			LaLog.e(TAG, "Can't create database", exc);
			throw new RuntimeException(exc);
		} catch (Exception e) {
			LaLog.e(TAG, "Can't create database", e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		try {
			// When the stored version differs from DATABASE_VERSION, every table except
			// DevicePreferences is dropped and its data lost.
			if (oldVersion != newVersion) {
				dropAllTablesBesideDevicePreferences();
			}
			// Reads DevicePreferences as it stands after the drop, which never touches that table.
			// The result lists only the ALTER statements this device still needs. Example: if the
			// table already has autoSync but not restWebService, the list holds one statement, the
			// one adding restWebService.
			List<String> updateDevicePreferences = getAllDevicePreferencesUpgradeStatements(database);
			createTablesAndExecuteUpgradeStatements(database, connectionSource, updateDevicePreferences);
		} catch (java.sql.SQLException exc) {
			// Only the JDBC SQLException from the drop step is caught here. Android's SQLException
			// from an ALTER statement is unchecked and passes straight out of onUpgrade.
			LaLog.e(TAG, "SQLexception during onUpgrade", exc);
			throw new RuntimeException(exc);
		}
	}

	/**
	 * Tables are created first, so every entity table exists again before any ALTER statement
	 * runs. Each statement gets its own begin/end pair, and setTransactionSuccessful is reached
	 * only if execSQL returns. A failing statement is therefore rolled back by endTransaction in
	 * the finally block, and its exception ends the loop, so later statements do not run. An empty
	 * list runs nothing.
	 */
	private void createTablesAndExecuteUpgradeStatements(SQLiteDatabase database, ConnectionSource connectionSource, List<String> alterTableStatements) {
		createTablesIfNotExist(connectionSource);
		for (String alterTableStatementString : alterTableStatements) {
			database.beginTransaction();
			try {
				database.execSQL(alterTableStatementString);
				database.setTransactionSuccessful();
			} finally {
				database.endTransaction();
			}
		}
	}

	/**
	 * Uses the same table list as onCreate but skips tables that already exist. On the upgrade
	 * path those are DevicePreferences and any table the drop left behind. Error handling matches
	 * onCreate: either kind of SQLException becomes a RuntimeException, and anything else is
	 * logged and swallowed.
	 */
	private void createTablesIfNotExist(ConnectionSource connectionSource) {
		try {
			TableUtils.createTableIfNotExists(connectionSource, LogDb.class);
			TableUtils.createTableIfNotExists(connectionSource, Customer.class);
			TableUtils.createTableIfNotExists(connectionSource, WebUser.class);
			TableUtils.createTableIfNotExists(connectionSource, WebUserCustomer.class);
			TableUtils.createTableIfNotExists(connectionSource, WebUserDepartment.class);
			TableUtils.createTableIfNotExists(connectionSource, UniqueItem.class);
			TableUtils.createTableIfNotExists(connectionSource, CustomerProduct.class);
			TableUtils.createTableIfNotExists(connectionSource, ConsumptionPoint.class);
			TableUtils.createTableIfNotExists(connectionSource, ConsPointProduct.class);
			TableUtils.createTableIfNotExists(connectionSource, CountTransaction.class);
			TableUtils.createTableIfNotExists(connectionSource, ScanTransaction.class);
			TableUtils.createTableIfNotExists(connectionSource, DevicePreferences.class);
			TableUtils.createTableIfNotExists(connectionSource, LastUserProperties.class);
			TableUtils.createTableIfNotExists(connectionSource, ConsPointStatus.class);
			TableUtils.createTableIfNotExists(connectionSource, UHFTagFilter.class);
			TableUtils.createTableIfNotExists(connectionSource, ReplenishmentSchedule.class);
			TableUtils.createTableIfNotExists(connectionSource, RepScheduleDist.class);
			TableUtils.createTableIfNotExists(connectionSource, RepScheduleDay.class);
			TableUtils.createTableIfNotExists(connectionSource, OccupationLevelTransaction.class);
			TableUtils.createTableIfNotExists(connectionSource, ProductSeqChangeTransaction.class);
			TableUtils.createTableIfNotExists(connectionSource, PackingNoteHeader.class);
			TableUtils.createTableIfNotExists(connectionSource, PackingNoteLine.class);
			TableUtils.createTableIfNotExists(connectionSource, PackingNoteItem.class);
			TableUtils.createTableIfNotExists(connectionSource, Global.class);
			TableUtils.createTableIfNotExists(connectionSource, ConfigurationDTO.class);
		} catch (SQLException exc) {
			LaLog.e(TAG, "Can't create database - createTablesIfNotExist", exc);
			throw new RuntimeException(exc);
		} catch (java.sql.SQLException exc) {
			LaLog.e(TAG, "Can't create database - createTablesIfNotExist", exc);
			throw new RuntimeException(exc);
		} catch (Exception e) {
			LaLog.e(TAG, "Can't create database - createTablesIfNotExist", e);
		}

	}

	private List<String> getAllDevicePreferencesUpgradeStatements(SQLiteDatabase db) {
		List<String> alterTableCommands = new ArrayList<String>();
		Cursor cursor = db.rawQuery("PRAGMA table_info(DevicePreferences)", null);
		// Both checks share one cursor, which works because isFieldExist rewinds it at the start
		// of each scan.
		alterTableIfColumnDoesNotExist(alterTableCommands, cursor, "autoSync", "alter table DevicePreferences add column `autoSync` BOOLEAN");
		alterTableIfColumnDoesNotExist(alterTableCommands, cursor, "restWebService", "alter table DevicePreferences add column `restWebService` BOOLEAN");
		return alterTableCommands;
	}

	/**
	 * Adds the statement only when the named column is absent, so a second upgrade never tries to
	 * add a column that is already there.
	 */
	private void alterTableIfColumnDoesNotExist(List<String> alterTableCommands, Cursor cursor, String columnName, String command) {
		if (!isFieldExist(cursor, columnName)) {
			alterTableCommands.add(command);
		}

	}

	private boolean isFieldExist(Cursor cursor, String columnName) {
		// Rewinds the shared cursor, because an earlier check may have left it on any row.
		cursor.moveToFirst();
		do {
			String column = cursor.getString(1);
			if (column.equals(columnName)) {
				return true;
			}
		} while (cursor.moveToNext());
		// Reached only after every row has been compared without a match.
		return false;
	}

	/**
	 * SQLite turns foreign key enforcement off on each new connection and does not keep the
	 * setting in the file, so it is switched on at every open. Read-only handles skip this step.
	 * Once it is on, any foreign keys the entities declare are enforced for all writes through
	 * this helper.
	 */
	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
		if (!db.isReadOnly()) {
			db.execSQL("PRAGMA foreign_keys=ON;");
		}
	}

	/**
	 * DaoManager.createDao returns the DAO class named for the entity, and the cast assumes that
	 * class is LogDbManager. A mismatch raises ClassCastException, which the generic catch logs.
	 * On any failure the method returns null instead of throwing, so callers must cope with null.
	 */
	public LogDbManager getLogDbManager() {
		if (logDbDAO == null) {
			try {
				logDbDAO = (LogDbManager) DaoManager.createDao(getConnectionSource(), LogDb.class);

				// With the object cache on, repeated lookups of the same id return the same Java
				// object while it stays cached, rather than a fresh copy each time.
				logDbDAO.setObjectCache(true);
			} catch (java.sql.SQLException exc) {
				LaLog.e(TAG, "SQLexception during getLogDbManager", exc);
			} catch (Exception e) {
				LaLog.e(TAG, "exception during getLogDbManager", e);
			}
		}
		return logDbDAO;
	}
	
	/**
	 * Built the same way as getLogDbManager, but with the object cache off. Each query therefore
	 * builds new objects, and an edit to one copy is not seen through another copy until it is
	 * saved and read again.
	 */
	public UniqueItemDBManager getUniqueItemDbManager() {
		if (uniqueItemDbDAO == null) {
			try {
				uniqueItemDbDAO = (UniqueItemDBManager) DaoManager.createDao(getConnectionSource(), UniqueItem.class);

				uniqueItemDbDAO.setObjectCache(false);
			} catch (java.sql.SQLException exc) {
				LaLog.e(TAG, "SQLexception during getUniqueItemDbManager", exc);
			} catch (Exception e) {
				LaLog.e(TAG, "exception during getUniqueItemDbManager", e);
			}
		}
		return uniqueItemDbDAO;
	}

	public CustomerDBManager getCustomerDbManager() {
		if (customerDbDAO == null) {
			try {
				customerDbDAO = (CustomerDBManager) DaoManager.createDao(getConnectionSource(), Customer.class);

				customerDbDAO.setObjectCache(true);
			} catch (java.sql.SQLException exc) {
				LaLog.e(TAG, "SQLexception during getCustomerDbManager", exc);
			} catch (Exception e) {
				LaLog.e(TAG, "exception during getCustomerDbManager", e);
			}
		}
		return customerDbDAO;
	}

	public WebUserDBManager getWebUserDbManager() {
		if (webUserDbDAO == null) {
			try {
				webUserDbDAO = (WebUserDBManager) DaoManager.createDao(getConnectionSource(), WebUser.class);

				webUserDbDAO.setObjectCache(true);
			} catch (java.sql.SQLException exc) {
				LaLog.e(TAG, "SQLexception during getWebUserDbManager", exc);
			} catch (Exception e) {
				LaLog.e(TAG, "exception during getWebUserDbManager", e);
			}
		}
		return webUserDbDAO;
	}
	
	public WebUserCustomerDBManager getWebUserCustomerDbManager() {
		if (webUserCustomerDbDAO == null) {
			try {
				webUserCustomerDbDAO = (WebUserCustomerDBManager) DaoManager.createDao(getConnectionSource(), WebUserCustomer.class);

				webUserCustomerDbDAO.setObjectCache(true);
			} catch (java.sql.SQLException exc) {
				LaLog.e(TAG, "SQLexception during getWebUserCustomerDbManager", exc);
			} catch (Exception e) {
				LaLog.e(TAG, "exception during getWebUserCustomerDbManager", e);
			}
		}
		return webUserCustomerDbDAO;
	}
	
	public WebUserDepartmentDBManager getWebUserDepartmentDbManager() {
		if (webUserDepartmentDbDAO == null) {
			try {
				webUserDepartmentDbDAO = (WebUserDepartmentDBManager) DaoManager.createDao(getConnectionSource(), WebUserDepartment.class);

				webUserDepartmentDbDAO.setObjectCache(true);
			} catch (java.sql.SQLException exc) {
				LaLog.e(TAG, "SQLexception during getWebUserDepartmentDbManager", exc);
			} catch (Exception e) {
				LaLog.e(TAG, "exception during getWebUserDepartmentDbManager", e);
			}
		}
		return webUserDepartmentDbDAO;
	}

	public ConsPointProductDBManager getConsPointProductDbManager() {
		if (consPointProductDbDAO == null) {
			try {
				consPointProductDbDAO = (ConsPointProductDBManager) DaoManager.createDao(getConnectionSource(), ConsPointProduct.class);

				consPointProductDbDAO.setObjectCache(true);
			} catch (java.sql.SQLException exc) {
				LaLog.e(TAG, "SQLexception during getConsPointProductDbManager", exc);
			} catch (Exception e) {
				LaLog.e(TAG, "exception during getConsPointProductDbManager", e);
			}
		}
		return consPointProductDbDAO;
	}

	public ConsumptionPointDBManager getConsumptionPointDbManager() {
		if (consPointDbDAO == null) {
			try {
				consPointDbDAO = (ConsumptionPointDBManager) DaoManager.createDao(getConnectionSource(), ConsumptionPoint.class);

				consPointDbDAO.setObjectCache(true);
			} catch (java.sql.SQLException exc) {
				LaLog.e(TAG, "SQLexception during getConsumptionPointDbManager", exc);
			} catch (Exception e) {
				LaLog.e(TAG, "exception during getConsumptionPointDbManager", e);
			}
		}
		return consPointDbDAO;
	}

	public CountTransactionDBManager getCountTransactionDbManager() {
		if (countTransactionDbDAO == null) {
			try {
				countTransactionDbDAO = (CountTransactionDBManager) DaoManager.createDao(getConnectionSource(), CountTransaction.class);

				countTransactionDbDAO.setObjectCache(true);
			} catch (java.sql.SQLException exc) {
				LaLog.e(TAG, "SQLexception during getCountTransactionDbManager", exc);
			} catch (Exception e) {
				LaLog.e(TAG, "exception during getCountTransactionDbManager", e);
			}
		}
		return countTransactionDbDAO;
	}

	public ScanTransactionDBManager getScanTransactionDbManager() {
		if (scanTransactionDbDAO == null) {
			try {
				scanTransactionDbDAO = (ScanTransactionDBManager) DaoManager.createDao(getConnectionSource(), ScanTransaction.class);

				scanTransactionDbDAO.setObjectCache(true);
			} catch (java.sql.SQLException exc) {
				LaLog.e(TAG, "SQLexception during getScanTransactionDbManager", exc);
			} catch (Exception e) {
				LaLog.e(TAG, "exception during getScanTransactionDbManager", e);
			}
		}
		return scanTransactionDbDAO;
	}

	/**
	 * Object cache off, as for UniqueItem. The remaining getters up to PackingNoteHeader keep
	 * theirs on.
	 */
	public CustomerProductDBManager getCustomerProductDbManager() {
		if (customerProductDbDAO == null) {
			try {
				customerProductDbDAO = (CustomerProductDBManager) DaoManager.createDao(getConnectionSource(), CustomerProduct.class);

				customerProductDbDAO.setObjectCache(false);
			} catch (java.sql.SQLException exc) {
				LaLog.e(TAG, "SQLexception during getCustomerProductDbManager", exc);
			} catch (Exception e) {
				LaLog.e(TAG, "exception during getCustomerProductDbManager", e);
			}
		}
		return customerProductDbDAO;
	}

	/**
	 * DevicePreferences is the one table that survives onUpgrade, and clearAllCache leaves this
	 * DAO's cache alone.
	 */
	public DevicePreferencesDBManager getDevicePreferencesDbManager() {
		if (devicePreferencesDbDAO == null) {
			try {
				devicePreferencesDbDAO = (DevicePreferencesDBManager) DaoManager.createDao(getConnectionSource(), DevicePreferences.class);

				devicePreferencesDbDAO.setObjectCache(true);
			} catch (java.sql.SQLException exc) {
				LaLog.e(TAG, "SQLexception during getDevicePreferencesDbManager", exc);
			} catch (Exception e) {
				LaLog.e(TAG, "exception during getDevicePreferencesDbManager", e);
			}
		}
		return devicePreferencesDbDAO;
	}

	public LastUserPropertiesDBManager getLastUserPropertiesDbManager() {
		if (lastUserPropertiesDbDAO == null) {
			try {
				lastUserPropertiesDbDAO = (LastUserPropertiesDBManager) DaoManager.createDao(getConnectionSource(), LastUserProperties.class);

				lastUserPropertiesDbDAO.setObjectCache(true);
			} catch (java.sql.SQLException exc) {
				LaLog.e(TAG, "SQLexception during getLastUserPropertiesDbManager", exc);
			} catch (Exception e) {
				LaLog.e(TAG, "exception during getLastUserPropertiesDbManager", e);
			}
		}
		return lastUserPropertiesDbDAO;
	}
	
	public ConsPointStatusDBManager getConsPointStatusDbManager() {
		if (consPointStatusDbDAO == null) {
			try {
				consPointStatusDbDAO = (ConsPointStatusDBManager) DaoManager.createDao(getConnectionSource(), ConsPointStatus.class);

				consPointStatusDbDAO.setObjectCache(true);
			} catch (java.sql.SQLException exc) {
				LaLog.e(TAG, "SQLexception during getLastUserPropertiesDbManager", exc);
			} catch (Exception e) {
				LaLog.e(TAG, "exception during getLastUserPropertiesDbManager", e);
			}
		}
		return consPointStatusDbDAO;
	}
	
	public UHFTagFilterDBManager getUHFTagFilterDbManager() {
		if (uhfTagFilterDbDAO == null) {
			try {
				uhfTagFilterDbDAO = (UHFTagFilterDBManager) DaoManager.createDao(getConnectionSource(), UHFTagFilter.class);

				uhfTagFilterDbDAO.setObjectCache(true);
			} catch (java.sql.SQLException exc) {
				LaLog.e(TAG, "SQLexception during getUHFTagFilterDbManager", exc);
			} catch (Exception e) {
				LaLog.e(TAG, "exception during getUHFTagFilterDbManager", e);
			}
		}
		return uhfTagFilterDbDAO;
	}

	public ReplenishmentScheduleDBManager getReplenishmentScheduleDbManager() {
		if (replenishmentScheduleDbDAO == null) {
			try {
				replenishmentScheduleDbDAO = (ReplenishmentScheduleDBManager) DaoManager.createDao(getConnectionSource(), ReplenishmentSchedule.class);

				replenishmentScheduleDbDAO.setObjectCache(true);
			} catch (java.sql.SQLException exc) {
				LaLog.e(TAG, "SQLexception during getReplenishmentScheduleDbManager", exc);
			} catch (Exception e) {
				LaLog.e(TAG, "exception during getReplenishmentScheduleDbManager", e);
			}
		}
		return replenishmentScheduleDbDAO;
	}
	
	public RepScheduleDistDBManager getRepScheduleDistDbManager() {
		if (repScheduleDistDbDAO == null) {
			try {
				repScheduleDistDbDAO = (RepScheduleDistDBManager) DaoManager.createDao(getConnectionSource(), RepScheduleDist.class);

				repScheduleDistDbDAO.setObjectCache(true);
			} catch (java.sql.SQLException exc) {
				LaLog.e(TAG, "SQLexception during getRepScheduleDistDbManager", exc);
			} catch (Exception e) {
				LaLog.e(TAG, "exception during getRepScheduleDistDbManager", e);
			}
		}
		return repScheduleDistDbDAO;
	}
	

	public RepScheduleDayDBManager getRepScheduleDayDbManager() {
		if (repScheduleDayDbDAO == null) {
			try {
				repScheduleDayDbDAO = (RepScheduleDayDBManager) DaoManager.createDao(getConnectionSource(), RepScheduleDay.class);

				repScheduleDayDbDAO.setObjectCache(true);
			} catch (java.sql.SQLException exc) {
				LaLog.e(TAG, "SQLexception during getRepScheduleDayDbManager", exc);
			} catch (Exception e) {
				LaLog.e(TAG, "exception during getRepScheduleDayDbManager", e);
			}
		}
		return repScheduleDayDbDAO;
	}	
	

	/**
	 * Returns the DAO for OccupationLevelTransaction rows; the getter's name does not match the
	 * entity's name, so search by entity when tracing callers.
	 */
	public OccupationLevelTransactionDBManager getOccupancyLevelDbManager() {
		if (occupancyLevelTransactionDbDAO == null) {
			try {
				occupancyLevelTransactionDbDAO = (OccupationLevelTransactionDBManager) DaoManager.createDao(getConnectionSource(), OccupationLevelTransaction.class);
				occupancyLevelTransactionDbDAO.setObjectCache(true);
			} catch (java.sql.SQLException exc) {
				LaLog.e(TAG, "SQLexception during getOccupancyLevelDbManager", exc);
			} catch (Exception e) {
				LaLog.e(TAG, "exception during getOccupancyLevelDbManager", e);
			}
		}
		return occupancyLevelTransactionDbDAO;
	}
	
	public ProductSeqChangeTransactionDBManager getProductSeqChangeDbManager() {
		if (productSeqTransactionDbDAO == null) {
			try {
				productSeqTransactionDbDAO = (ProductSeqChangeTransactionDBManager) DaoManager.createDao(getConnectionSource(), ProductSeqChangeTransaction.class);
				productSeqTransactionDbDAO.setObjectCache(true);
			} catch (java.sql.SQLException exc) {
				LaLog.e(TAG, "SQLexception during getProductSeqChangeDbManager", exc);
			} catch (Exception e) {
				LaLog.e(TAG, "exception during getProductSeqChangeDbManager", e);
			}
		}
		return productSeqTransactionDbDAO;
	}
	
	/**
	 * Failures here and in the next two getters are logged with an empty message, so only the
	 * exception's stack trace shows which getter failed.
	 */
	public PackingNoteHeaderDBManager getPackingNoteHeaderDBManager() {
		if (packingNoteHeaderDbDAO == null) {
			try {
				packingNoteHeaderDbDAO = (PackingNoteHeaderDBManager) DaoManager.createDao(getConnectionSource(), PackingNoteHeader.class);

				packingNoteHeaderDbDAO.setObjectCache(true);
			} catch (java.sql.SQLException e) {
				LaLog.e(TAG, "", e);
			} catch (Exception e) {
				LaLog.e(TAG, "", e);
			}
		}
		return packingNoteHeaderDbDAO;
	}
	
	/**
	 * Unlike the packing note header DAO, the line DAO and the item DAO below keep no object
	 * cache.
	 */
	public PackingNoteLineDBManager getPackingNoteLineDBManager() {
		if (packingNoteLineDbDAO == null) {
			try {
				packingNoteLineDbDAO = (PackingNoteLineDBManager) DaoManager.createDao(getConnectionSource(), PackingNoteLine.class);

				packingNoteLineDbDAO.setObjectCache(false);
			} catch (java.sql.SQLException e) {
				LaLog.e(TAG, "", e);
			} catch (Exception e) {
				LaLog.e(TAG, "", e);
			}
		}
		return packingNoteLineDbDAO;
	}
	
	public PackingNoteItemDBManager getPackingNoteItemDBManager() {
		if (packingNoteItemDbDAO == null) {
			try {
				packingNoteItemDbDAO = (PackingNoteItemDBManager) DaoManager.createDao(getConnectionSource(), PackingNoteItem.class);

				packingNoteItemDbDAO.setObjectCache(false);
			} catch (java.sql.SQLException e) {
				LaLog.e(TAG, "", e);
			} catch (Exception e) {
				LaLog.e(TAG, "", e);
			}
		}
		return packingNoteItemDbDAO;
	}
	
	/**
	 * The Global and ConfigurationDTO DAOs are also built without an object cache.
	 */
	public GlobalDBManager getGlobalDbManager() {
		if (globalDbDAO == null) {
			try {
				globalDbDAO = (GlobalDBManager) DaoManager.createDao(getConnectionSource(), Global.class);

				globalDbDAO.setObjectCache(false);
			} catch (java.sql.SQLException exc) {
				LaLog.e(TAG, "SQLexception during getGlobalDbManager", exc);
			} catch (Exception e) {
				LaLog.e(TAG, "exception during getGlobalDbManager", e);
			}
		}
		return globalDbDAO;
	}
	
	public ConfigurationDBManager getConfigurationDTODbManager() {
		if (configDbDAO == null) {
			try {
				configDbDAO = (ConfigurationDBManager) DaoManager.createDao(getConnectionSource(), ConfigurationDTO.class);

				configDbDAO.setObjectCache(false);
			} catch (java.sql.SQLException exc) {
				LaLog.e(TAG, "SQLexception during getConfigurationDTODbManager", exc);
			} catch (Exception e) {
				LaLog.e(TAG, "exception during getConfigurationDTODbManager", e);
			}
		}
		return configDbDAO;
	}
	
	/**
	 * Delete all rows from every table except DevicePreferences, after
	 * clearing the object caches.
	 */

	public void clearAllTables() throws java.sql.SQLException {
		// Caches are cleared before the rows go, so no DAO can hand back a cached object for a
		// deleted row. Each clearTable is a separate delete with no surrounding transaction. A
		// failure throws java.sql.SQLException and leaves the tables after it still filled.
		clearAllCache();
		// With foreign keys enforced by onOpen, a row that another table's declared foreign key
		// still points to cannot be deleted unless the reference cascades. The order of these
		// deletes therefore matters as soon as an entity declares one.
		TableUtils.clearTable(connectionSource, LogDb.class);
		TableUtils.clearTable(connectionSource, Customer.class);
		TableUtils.clearTable(connectionSource, WebUser.class);
		TableUtils.clearTable(connectionSource, WebUserCustomer.class);
		TableUtils.clearTable(connectionSource, WebUserDepartment.class);
		TableUtils.clearTable(connectionSource, UniqueItem.class);
		TableUtils.clearTable(connectionSource, CustomerProduct.class);
		TableUtils.clearTable(connectionSource, ConsumptionPoint.class);
		TableUtils.clearTable(connectionSource, ConsPointProduct.class);
		TableUtils.clearTable(connectionSource, CountTransaction.class);
		TableUtils.clearTable(connectionSource, ScanTransaction.class);
		TableUtils.clearTable(connectionSource, LastUserProperties.class);
		TableUtils.clearTable(connectionSource, ConsPointStatus.class);
		TableUtils.clearTable(connectionSource, UHFTagFilter.class);
		TableUtils.clearTable(connectionSource, ReplenishmentSchedule.class);
		TableUtils.clearTable(connectionSource, RepScheduleDist.class);
		TableUtils.clearTable(connectionSource, RepScheduleDay.class);
		TableUtils.clearTable(connectionSource, OccupationLevelTransaction.class);
		TableUtils.clearTable(connectionSource, ProductSeqChangeTransaction.class);
		TableUtils.clearTable(connectionSource, PackingNoteHeader.class);
		TableUtils.clearTable(connectionSource, PackingNoteLine.class);
		TableUtils.clearTable(connectionSource, PackingNoteItem.class);
		TableUtils.clearTable(connectionSource, Global.class);
		TableUtils.clearTable(connectionSource, ConfigurationDTO.class);
	}

	/**
	 * Calls every DAO getter except getDevicePreferencesDbManager, so any DAO not yet built is
	 * created here only to be emptied. A getter that failed returns null, and the chained
	 * clearObjectCache then throws NullPointerException, which skips the remaining clears.
	 */
	public void clearAllCache() {
		LaLog.d(TAG, "Clear all cache", null);
		getLogDbManager().clearObjectCache();
		getCustomerDbManager().clearObjectCache();
		getWebUserDbManager().clearObjectCache();
		getWebUserCustomerDbManager().clearObjectCache();
		getWebUserDepartmentDbManager().clearObjectCache();
		getUniqueItemDbManager().clearObjectCache();
		getCustomerProductDbManager().clearObjectCache();
		getConsumptionPointDbManager().clearObjectCache();
		getConsPointProductDbManager().clearObjectCache();
		getCountTransactionDbManager().clearObjectCache();
		getScanTransactionDbManager().clearObjectCache();
		getLastUserPropertiesDbManager().clearObjectCache();
		getConsPointStatusDbManager().clearObjectCache();
		getUHFTagFilterDbManager().clearObjectCache();
		getReplenishmentScheduleDbManager().clearObjectCache();
		getRepScheduleDistDbManager().clearObjectCache();
		getRepScheduleDayDbManager().clearObjectCache();
		getOccupancyLevelDbManager().clearObjectCache();
		getProductSeqChangeDbManager().clearObjectCache();
		getPackingNoteHeaderDBManager().clearObjectCache();
		getPackingNoteLineDBManager().clearObjectCache();
		getPackingNoteItemDBManager().clearObjectCache();
		getGlobalDbManager().clearObjectCache();
		getConfigurationDTODbManager().clearObjectCache();
	}

	public void dropAllTablesBesideDevicePreferences() throws java.sql.SQLException {
		// Drops the same tables that clearAllTables empties. The true flag tells ORMLite to ignore
		// errors such as a missing table, so this also runs on a partly built database.
		// DevicePreferences is kept so its rows outlive a version change.
		TableUtils.dropTable(connectionSource, LogDb.class, true);
		TableUtils.dropTable(connectionSource, Customer.class, true);
		TableUtils.dropTable(connectionSource, WebUser.class, true);
		TableUtils.dropTable(connectionSource, WebUserCustomer.class, true);
		TableUtils.dropTable(connectionSource, WebUserDepartment.class, true);
		TableUtils.dropTable(connectionSource, UniqueItem.class,true);
		TableUtils.dropTable(connectionSource, CustomerProduct.class,true);
		TableUtils.dropTable(connectionSource, ConsumptionPoint.class, true);
		TableUtils.dropTable(connectionSource, ConsPointProduct.class, true);
		TableUtils.dropTable(connectionSource, CountTransaction.class, true);
		TableUtils.dropTable(connectionSource, ScanTransaction.class, true);
		TableUtils.dropTable(connectionSource, LastUserProperties.class, true);
		TableUtils.dropTable(connectionSource, ConsPointStatus.class, true);
		TableUtils.dropTable(connectionSource, UHFTagFilter.class, true);
		TableUtils.dropTable(connectionSource, ReplenishmentSchedule.class, true);
		TableUtils.dropTable(connectionSource, RepScheduleDist.class, true);
		TableUtils.dropTable(connectionSource, RepScheduleDay.class, true);
		TableUtils.dropTable(connectionSource, OccupationLevelTransaction.class, true);
		TableUtils.dropTable(connectionSource, ProductSeqChangeTransaction.class, true);
		TableUtils.dropTable(connectionSource, PackingNoteHeader.class, true);
		TableUtils.dropTable(connectionSource, PackingNoteLine.class, true);
		TableUtils.dropTable(connectionSource, PackingNoteItem.class, true);
		TableUtils.dropTable(connectionSource, Global.class, true);
		TableUtils.dropTable(connectionSource, ConfigurationDTO.class, true);
	}
}
