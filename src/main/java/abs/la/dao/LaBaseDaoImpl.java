/*
 * Wraps ORMLite's BaseDaoImpl so that common calls log any exception through LaLog, tagged with
 * the entity class name, instead of throwing. Instead of an exception they return a marker value:
 * OPERATION_FAILED (-1) for the int operations, -1 from countOf, null from the queries, and an
 * empty status from createOrUpdate. The batch helpers loop inside callBatchTasks over these
 * overridden methods, so each record's failure is caught and logged separately. Callers must check
 * return values, because no failure reaches them as an exception.
 */
package abs.la.dao;

import abs.la.LaLog;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

public class LaBaseDaoImpl<T,ID> extends BaseDaoImpl<T, ID>{
	
	/**
	 * -1 cannot be a row count, so it separates a failure from an operation that matched zero
	 * rows.
	 */
	public static final int OPERATION_FAILED = -1;
	public static final int OPERATION_OK = 1;
	public static final int OPERATION_DELETE_ALL_FAILED = 3;
	    
	public LaBaseDaoImpl(Class<T> dataClass) throws SQLException {
		super(dataClass);
	}
	
	public LaBaseDaoImpl(ConnectionSource connectionSource, Class<T> dataClass)
		      throws SQLException {
		    super(connectionSource, dataClass);
		  }
	
	@Override
	public int create(T data) {
		try{
			
			// On success this is ORMLite's count of rows created.
			int op = super.create(data);
			return op;
		}
		catch (SQLException e){
			LaLog.e(dataClass.getName(), "SQL Exception during create ", e);
		}
		catch (Exception e){
			LaLog.e(dataClass.getName(), "Exception during create ", e);
		}
		
		return OPERATION_FAILED;
		
	}
	
	@Override
	public int delete(T data) {
		try{
			return super.delete(data);
		}
		catch (SQLException e){
			LaLog.e(dataClass.getName(), "SQL Exception during delete ", e);
		}
		catch (Exception e){
			LaLog.e(dataClass.getName(), "Exception during delete ", e);
		}
		
		return OPERATION_FAILED;
		
	}
	
	@Override
	public int update(T data) {
		try{
			return super.update(data);
		}
		catch (SQLException e){
			LaLog.e(dataClass.getName(), "SQL Exception during update ", e);
		}
		catch (Exception e){
			LaLog.e(dataClass.getName(), "Exception during update ", e);
		}
		
		return OPERATION_FAILED;
		
	}

	@Override
	public Dao.CreateOrUpdateStatus createOrUpdate(T data) {
		try{
			return super.createOrUpdate(data);
	
		}
		catch (SQLException e){
			LaLog.e(dataClass.getName(), "SQL Exception during createOrUpdate ", e);
		}
		catch (Exception e){
			LaLog.e(dataClass.getName(), "Exception during createOrUpdate ", e);
		}
		
		// Neither created nor updated, with 0 rows changed, marks the failure.
		return new Dao.CreateOrUpdateStatus(false, false, 0);
		
	}

	@Override
	public List<T> queryForAll() {
		try{
					
			return super.queryForAll();
	
		}
		catch (SQLException e){
			LaLog.e(dataClass.getName(), "SQL Exception during queryForAll ", e);
		}
		catch (Exception e){
			LaLog.e(dataClass.getName(), "Exception during queryForAll ", e);
		}
		
		// Failure yields null, not an empty list, so an empty table and an error can be told
		// apart.
		return null;
	}
	
	/*
	 * Convenience method to clear all records in a table
	 */
	public int deleteAllRecords()
	{			
		try{					
			// Passes on the value ORMLite returns for clearing the table; on failure the result is
			// OPERATION_FAILED instead.
			return TableUtils.clearTable(connectionSource, dataClass);	
		}
		catch (SQLException e){
			LaLog.e(dataClass.getName(), "SQL Exception during deleteAllRecords", e);
		}
		catch (Exception e){
			LaLog.e(dataClass.getName(), "Exception during deleteAllRecords", e);
		}
		
		return OPERATION_FAILED;
	}
	
	/*
	 * Runs the operation as a batch through callBatchTasks
	 */
	public void createOrUpdateListOfRecordsInBatch(final List<T> recordList)
	{		
		try{			
			callBatchTasks(new Callable<Object>() {
				
				@Override
				public Object call() throws Exception {
					for(T record : recordList)
					{
						// Calls the overridden createOrUpdate, which catches its own exceptions. A
						// failing record is therefore logged and the loop continues. The outer
						// catch sees only failures of the batch call itself.
						createOrUpdate(record);
					}	
					return null;
				}
			});			
		}
		catch (SQLException e){
			LaLog.e(dataClass.getName(), "SQL Exception during createOrUpdateListOfRecordsInBatch", e);
		}
		catch (Exception e){
			LaLog.e(dataClass.getName(), "Exception during createOrUpdateListOfRecordsInBatch", e);
		}		
	}
	
	public void createListOfRecordsInBatch(final List<T> recordList)
	{		
		try{			
			callBatchTasks(new Callable<Object>() {
				
				@Override
				public Object call() throws Exception {
					for(T record : recordList)
					{
						// As in the batch above, each create swallows its own failure and the
						// remaining records are still attempted.
						create(record);
					}	
					return null;
				}
			});			
		}
		catch (SQLException e){
			LaLog.e(dataClass.getName(), "SQL Exception during createOrUpdateListOfRecordsInBatch", e);
		}
		catch (Exception e){
			LaLog.e(dataClass.getName(), "Exception during createOrUpdateListOfRecordsInBatch", e);
		}		
	}
	
	public void updateListOfRecordsInBatch(final List<T> recordList) {
		try{			
			callBatchTasks(new Callable<Object>() {
				
				@Override
				public Object call() throws Exception {
					for(T record : recordList)
					{
						// Per-record failures are logged by update and do not stop the loop.
						update(record);
					}	
					return null;
				}
			});			
		}
		catch (SQLException e){
			LaLog.e(dataClass.getName(), "SQL Exception during updateListOfRecordsInBatch", e);
		}
		catch (Exception e){
			LaLog.e(dataClass.getName(), "Exception during updateListOfRecordsInBatch", e);
		}	
	}

	@Override
	public T queryForId(ID id) {
		try{
			return super.queryForId(id);
		}
		catch(SQLException ex){
			LaLog.e(dataClass.getName(), "SQL Exception during updateListOfRecords", ex);
		}catch(Exception ex){
			LaLog.e(dataClass.getName(), "Exception during updateListOfRecords", ex);
		}
		
		// Returns null both when no row has the id and when the query failed.
		return null;		
	}

	@Override
	public void setObjectCache(boolean enable) {
		try{
			super.setObjectCache(enable);
		}
		catch (SQLException e){
			LaLog.e(dataClass.getName(), "SQL Exception during setObjectCache ", e);
		}
		catch (Exception e){
			LaLog.e(dataClass.getName(), "Exception during setObjectCache ", e);
		}		
	}

	@Override
	public long countOf() {
		try{
			return super.countOf();
		}catch (SQLException e){
			LaLog.e(dataClass.getName(), "SQL Exception during countOf ", e);
		}
		catch (Exception e){
			LaLog.e(dataClass.getName(), "Exception during countOf ", e);
		}
		
		// -1 separates a failed count from an empty table, which returns 0.
		return -1;
	}
	
	
	/**
	 * Reads the first column of the first row as a double. For example, [["12.5"]] gives 12.5, and
	 * a null cell gives 0. An empty result or non-numeric text also gives 0, because the exception
	 * is caught and logged.
	 */
	public double getDoubleValueFromGenericRawResults(GenericRawResults<String[]> rawResults)
	{
		String theValue = null;
		double returnValue = 0;
		
		if (rawResults == null)
		{
			return returnValue;
		}
		
		
		try{
			List<String[]> results = rawResults.getResults();
			// On an empty results list, get(0) throws, and the catch below leaves the return value
			// at 0.
			String[] resultArray = results!= null?results.get(0):null;
			theValue = resultArray!=null?resultArray[0]:null;		
	
			returnValue = theValue!= null? Double.valueOf(theValue):0;
		}
		catch(Exception e)
		{
			LaLog.e(dataClass.getName(), "Error in getDoubleValueFromGenericRawResults ", e);
		}
		
		return returnValue;
	}


}
