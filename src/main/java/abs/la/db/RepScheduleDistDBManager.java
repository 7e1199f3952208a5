/*
 * Looks up the replenishment schedule linked to a consumption point through the RepScheduleDist
 * mapping rows, using the inherited query builder.
 */
package abs.la.db;

import abs.la.LaLog;
import abs.la.dao.LaBaseDaoImpl;
import abs.la.dao.RepScheduleDist;
import abs.la.dao.ReplenishmentSchedule;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

public class RepScheduleDistDBManager extends LaBaseDaoImpl<RepScheduleDist, Long>{

	private static final String TAG = ReplenishmentScheduleDBManager.class.getName();

	public RepScheduleDistDBManager(Class<RepScheduleDist> dataClass) throws SQLException {
		super(dataClass);
	}

	public RepScheduleDistDBManager(ConnectionSource connectionSource, Class<RepScheduleDist> dataClass) throws SQLException {
		super(connectionSource, dataClass);
	}

	/**
	 * Takes the first mapping row whose consPointID matches and returns its schedule reference. No
	 * ordering is set, so with several mappings the row chosen is whichever the database returns
	 * first. Returns null when no row matches or the query fails.
	 */
	public ReplenishmentSchedule getReplenishmentScheduleByConsumptionPointID(long consPoinID){
		ReplenishmentSchedule repSch = null;
		try {
			QueryBuilder<RepScheduleDist, Long> queryBuilder = queryBuilder();
			queryBuilder.where().eq("consPointID", consPoinID);
			RepScheduleDist repSchDist = queryBuilder.queryForFirst();
			if(repSchDist != null){
				repSch =  repSchDist.getReplenishmentSchedule();
			}
		} catch (SQLException e) {
			LaLog.e(TAG, "", e);
		}

		return repSch;
	}
}
