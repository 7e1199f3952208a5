/*
 * Reads and deletes ConsPointStatus rows, keyed by consumption point ID and transaction type. The
 * day-based lookups load all rows for a point and type and pick the first one whose date passes a
 * Utils check. The two-argument date lookup instead matches selectedDate exactly in SQL.
 * deleteConsPointStatus clears a customer's rows of one type that are dated before today.
 */
package abs.la.db;

import abs.la.LaLog;
import abs.la.dao.ConsPointStatus;
import abs.la.dao.ConsumptionPoint;
import abs.la.dao.Customer;
import abs.la.dao.LaBaseDaoImpl;
import abs.la.util.Utils;

import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.List;

public class ConsPointStatusDBManager extends LaBaseDaoImpl<ConsPointStatus, Long> {

    private static final String TAG = ConsPointStatusDBManager.class.getName();

    public ConsPointStatusDBManager(Class<ConsPointStatus> dataClass) throws SQLException
    {
        super(dataClass);

    }

    public ConsPointStatusDBManager(ConnectionSource connectionSource, Class<ConsPointStatus> dataClass) throws SQLException
    {
        super(connectionSource, dataClass);

    }
    
    
    /**
     * Selects rows whose transactionDate is strictly below the Utils midnight timestamp, so rows
     * at or after that instant are kept. Only SQLException is caught, and it is logged.
     */
    public void deleteConsPointStatus(Customer customer, int transactionType) {
        try {
            Where<ConsPointStatus,Long> where = queryBuilder().where();
            PreparedQuery<ConsPointStatus> preparedQuery = where.eq("customer_id", customer).and().
                    lt("transactionDate", Utils.getTodayAtMidnightTimestamp()).and()
                    .eq("transactionType", transactionType).prepare();

            List<ConsPointStatus> orderList = this.query(preparedQuery);
            this.delete(orderList);
        } catch (SQLException e) {
           LaLog.e("ConsPointStatusDBManager", e.getMessage(), e);
        }
    }

    /**
     * The day filter runs in Java through Utils.isDateToday on transactionDate, so every row for
     * the point and type is loaded. The first match in query order wins, null is returned when
     * none matches, and a SQLException reaches the caller.
     */
    public ConsPointStatus getTodayConsPointStatus(final ConsumptionPoint consumptionPoint, final int transactionType) throws SQLException
    {
        ConsPointStatus todayStatus = null;
        Where<ConsPointStatus, Long> w = queryBuilder().where();
        w.eq("consPointId", consumptionPoint.getConsumptionPointId())
        .and()
        .eq("transactionType", transactionType);
        List<ConsPointStatus> consPointStat =   w.query();
        for (ConsPointStatus status : consPointStat)
        {
            if (Utils.isDateToday(status.getTransactionDate()))
            {
                todayStatus = status;
                break;
            }
        }

        return todayStatus;
    }
    
    /**
     * Uses the same scan as getTodayConsPointStatus, but tests each row's selectedDate against
     * dateMilis with Utils.isDateTheSelectedDate instead of testing transactionDate against today.
     */
    public ConsPointStatus getConsPointStatusByDate(final ConsumptionPoint consumptionPoint, final int transactionType,
    		long dateMilis) throws SQLException
    {
        ConsPointStatus consPointStatusByDate = null;
        Where<ConsPointStatus, Long> w = queryBuilder().where();
        w.eq("consPointId", consumptionPoint.getConsumptionPointId())
        .and()
        .eq("transactionType", transactionType);
        
        List<ConsPointStatus> consPointStat =   w.query();
        for (ConsPointStatus status : consPointStat)
        {
            if (Utils.isDateTheSelectedDate(status.getSelectedDate(), dateMilis))
            {
            	consPointStatusByDate = status;
                break;
            }
        }
        return consPointStatusByDate;
    }
    
    /**
     * Unlike the overload, this ignores transaction type and requires selectedDate to equal
     * dateMilis exactly. A SQLException is logged and yields null.
     */
    public ConsPointStatus getConsPointStatusByDate(final ConsumptionPoint consumptionPoint, long dateMilis)
    {
        ConsPointStatus consPointStatusByDate = null;
        Where<ConsPointStatus, Long> w = null;
		try {
			w = queryBuilder().where();
			w.eq("consPointId", consumptionPoint.getConsumptionPointId())
			.and()
			.eq("selectedDate", dateMilis);
			
			consPointStatusByDate = w.queryForFirst();
		} catch (SQLException e) {
			LaLog.e(TAG, "", e);
		}
        
        return consPointStatusByDate;
    }

}
