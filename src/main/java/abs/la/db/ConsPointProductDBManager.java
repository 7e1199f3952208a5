/*
 * Looks up and updates ConsPointProduct rows, which are keyed by customer product and consumption
 * point. Rows are selected either by customer or by the pair of customerproduct_id and
 * consumptionpoint_id. updateSequenceNumbers writes each product's size sequence number into the
 * matching row's countSequenceNumber column.
 */
package abs.la.db;

import abs.la.LaLog;
import abs.la.dao.ConsPointProduct;
import abs.la.dao.Customer;
import abs.la.dao.CustomerProduct;
import abs.la.dao.LaBaseDaoImpl;

import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ConsPointProductDBManager extends LaBaseDaoImpl<ConsPointProduct, Long>
{
	private static final String TAG = ConsPointProductDBManager.class.getName();

	public ConsPointProductDBManager(Class<ConsPointProduct> dataClass) throws SQLException
	{
		super(dataClass);

	}

	public ConsPointProductDBManager(ConnectionSource connectionSource, Class<ConsPointProduct> dataClass) throws SQLException
	{
		super(connectionSource, dataClass);

	}

	/**
	 * Returns an empty list on SQLException, so a failure looks the same as a customer without
	 * rows.
	 */
	public List<ConsPointProduct> getConsPointProductsForCustomer(Customer customer)
	{
		try
		{
			return queryBuilder().where().eq("customer_id", customer).query();
		}
		catch (SQLException e)
		{
			LaLog.e(TAG, e.getMessage(), e);
			return new ArrayList<ConsPointProduct>();
		}
	}
	
	/**
	 * Issues one UPDATE per product, each with a fresh builder. The first SQLException ends the
	 * loop and is only logged, and updates already run are left in place.
	 */
	public void updateSequenceNumbers(List<CustomerProduct> prods, long consPointID)
	{
		try
		{
			for (CustomerProduct prod : prods)
			{
				UpdateBuilder<ConsPointProduct, Long> updateBuilder = updateBuilder();
				updateBuilder.updateColumnValue("countSequenceNumber", prod.getSizeSequenceNr());
				updateBuilder.where().eq("customerproduct_id", prod.getCustomerProductId())
				.and().eq("consumptionpoint_id", consPointID);
				updateBuilder.update();
			}
		}
		catch (SQLException e)
		{
			LaLog.e(TAG, e.getMessage(), e);
		}
	}
	
	/**
	 * Null means either that no row exists for the pair or that a SQLException was logged.
	 */
	public ConsPointProduct getConsPointProductForCustomerProduct(long consPointID, long cpID)
	{
		try
		{
			return queryBuilder().where().eq("customerproduct_id", cpID).and().
					eq("consumptionpoint_id", consPointID).queryForFirst();
		}
		catch (SQLException e)
		{
			LaLog.e(TAG, e.getMessage(), e);
			return null;
		}
	}

}
