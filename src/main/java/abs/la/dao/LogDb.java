/*
 * ORMLite entity for the LogDb table with LogDbManager as its DAO; it exposes only setters, so a
 * row is filled in and handed to the DAO to store.
 */
package abs.la.dao;

import abs.la.db.LogDbManager;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One log entry written by LaLog: errors always, debug lines in debug mode.
 */
@DatabaseTable(daoClass = LogDbManager.class, tableName = "LogDb")
public class LogDb {

	/**
	 * The database assigns id when the row is created; it stays 0 before that.
	 */
	@DatabaseField(generatedId = true, canBeNull = false, dataType = DataType.LONG)
	private long id;

	@DatabaseField(dataType = DataType.STRING)
	private String tag;

	/**
	 * LONG_STRING lets message and details exceed the 255-character width ORMLite gives a STRING
	 * column by default.
	 */
	@DatabaseField(dataType = DataType.LONG_STRING)
	private String message;

	@DatabaseField(dataType = DataType.LONG_STRING)
	private String details;

	@DatabaseField(dataType = DataType.LONG)
	private long timestamp;

	@DatabaseField(dataType = DataType.LONG)
	private long webUserID;

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setDetails(String details) {
		this.details = details;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public void setWebUserID(long webUserID) {
		this.webUserID = webUserID;
	}
}
