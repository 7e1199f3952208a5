/*
 * Runs raw SQL over the counttransaction, conspointproduct, customerproduct and scantransaction
 * tables to build product lists for stock counts, allocations, extra and returned goods, laundry
 * movements and stock rotation. Most methods follow one pattern: build the query text, sometimes
 * swap per-day column names into placeholders, pass ids and timestamps as string bind arguments to
 * queryRaw, then map each String[] row by position onto a new CustomerProduct or
 * StockRotationProduct. The column order of each SELECT must match the indexes read in its loop.
 * The stock count query also reads a replenishment schedule through the DatabaseHelper singleton
 * and the last customer held by LinenAssistantApp. Some methods throw SQLException and others log
 * the error and return what they have.
 */
package abs.la.db;

import abs.la.LaLog;
import abs.la.LinenAssistantApp;
import abs.la.dao.ConsumptionPoint;
import abs.la.dao.Customer;
import abs.la.dao.CustomerProduct;
import abs.la.dao.LaBaseDaoImpl;
import abs.la.dao.ReplenishmentSchedule;
import abs.la.dao.StockRotationProduct;
import abs.la.util.Utils;

import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Data access object for CustomerProduct rows keyed by Long; queryRaw and queryBuilder come from
 * LaBaseDaoImpl.
 */
public class CustomerProductDBManager extends LaBaseDaoImpl<CustomerProduct, Long> {
	/**
	 * Log tag passed to LaLog.e by the methods that catch exceptions.
	 */
	private static final String TAG = CustomerProductDBManager.class.getCanonicalName();

	/**
	 * Both constructors only pass their arguments to the LaBaseDaoImpl constructors.
	 */
	public CustomerProductDBManager(Class<CustomerProduct> dataClass) throws SQLException {
		super(dataClass);
	}

	public CustomerProductDBManager(ConnectionSource connectionSource, Class<CustomerProduct> dataClass) throws SQLException {
		super(connectionSource, dataClass);
	}

	/**
	 * The inner union joins counted quantities from type 1 transactions at this consumption point
	 * (sequence -1, existstransaction 1) with the point's assigned products (quantity 0, their own
	 * sequence, existsinconsprod 1). Grouping by product sums the quantities and takes the max of
	 * each flag, so a product in both sources gets both flags set. Its sequence becomes the
	 * assigned number whenever that is above -1. The outer filter keeps products with
	 * onSiteInventory 'Y' or with a transaction, and assigned products sort first, by sequence.
	 */
	public List<CustomerProduct> getProductsForDepartment(ConsumptionPoint consumptionPoint) throws SQLException {
		List<CustomerProduct> resultProducts = new ArrayList<CustomerProduct>();

		// The same consumption point id is bound twice, once for each half of the union, in the
		// order the placeholders appear.
		GenericRawResults<String[]> results = queryRaw("select cup.productdescription,\n" +
				"\tcup.sizedescription,\n" +
				"\tcup.finmethoddescription,\n" +
				"\ty.qty,\n" +
				"\ty.countsequencenr,\n" +
				"\ty.existsinconsprod,\n" +
				"\tcup.IsUniquelyCodedYN,\n" +
				"\tcup.customerProductId, \n" +
				"\tcup.productId, \n" +
				"\ty.existstransaction, \n" +
				"\ty.existsinconsprod \n" +
				"  from\n" +
				"\t(select x.customerproduct_id,\n" +
				"\t\tsum(x.qty)  qty,\n" +
				"\t\tmax(x.countsequencenr)  countsequencenr,\n" +
				"\t\tmax(existsinconsprod)  existsinconsprod,\n" +
				"\t\tmax(existstransaction)  existstransaction\n" +
				"\t   from\n" +
				"\t\t(\n" +
				"\t\tselect ct.customerproduct_id,\n" +
				"\t\t\tsum(ct.enteredquantity+scannedquantity)  qty,\n" +
				"\t\t\t-1 countsequencenr,\n" +
				"\t\t\t0 existsinconsprod,\n" +
				"\t\t\t1 existstransaction\n" +
				"\t\t  from \tcounttransaction ct\n" +
				"\t \t where ct.consumptionpoint_id= ?\n" +
				"\t\t   and transactiontype=1\n" +
				"\t\t group by ct.customerproduct_id\n" +
				"\n" +
				"\t\tunion all\n" +
				"\n" +
				"\t\tselect cpp.customerproduct_id,\n" +
				"\t\t\t0,\n" +
				"\t\t\tcountSequenceNumber,\n" +
				"\t\t\t1 existsinconsprod,\n" +
				"\t\t\t0 existstransaction\n" +
				"\t\t  from conspointproduct cpp\n" +
				"\t\t where cpp.consumptionpoint_id = ?\n" +
				"\t\t) x\n" +
				"\tgroup by x.customerproduct_id\n" +
				"\t) y,\n" +
				"        customerproduct cup\n" +
				"where cup.customerProductId = y.customerproduct_id\n" +
				"  and (cup.onSiteInventory='Y' or existstransaction>0)   \n" +
				"order by y.existsinconsprod desc,y.countsequencenr\n", consumptionPoint.getConsumptionPointId() + "", consumptionPoint.getConsumptionPointId() + "");

		// Index 5 is not read; index 10 is a second copy of existsinconsprod that is used for the
		// added flag.
		for (String[] eachResult : results.getResults()) {
			CustomerProduct customerProduct = new CustomerProduct();
			customerProduct.setProductDescription(eachResult[0]);
			customerProduct.setSizeDescription(eachResult[1]);
			customerProduct.setFinMethodDescription(eachResult[2]);
			// Example: two type 1 transactions with entered plus scanned totals of 3 and 4, plus
			// the assigned row's 0, give a quantity of 7.
			customerProduct.setQuantity(Long.parseLong(eachResult[3]));
			// A product that has transactions but is not assigned keeps the -1 sequence here.
			customerProduct.setSizeSequenceNr(Long.parseLong(eachResult[4]));
			customerProduct.setUniquelyCodedYN(eachResult[6]);
			customerProduct.setCustomerProductId(Long.parseLong(eachResult[7]));
			customerProduct.setProductId(Long.parseLong(eachResult[8]));
			// Example: counted and not assigned gives counted true and added true; counted and
			// assigned gives counted true and added false; assigned only gives neither.
			customerProduct.setCounted(Long.parseLong(eachResult[9]) == 1);
			customerProduct.setAdded(Long.parseLong(eachResult[10]) == 0 && customerProduct.isCounted());
			resultProducts.add(customerProduct);
		}
		return resultProducts;
	}

	/**
	 * Returns a list of the products that should be counted in the given department.
	 *
	 * @param consPointDept             Consumption point department to get product list for.
	 * @param wantedDay                 The day-of-the-week to order products for.
	 * @param contextTimeMs             Context time to fetch counts for.
	 * @param fromNewestTimestampBefore If true, the products are additionally ordered by their
	 *                                  count timestamp and the timestamp is filled in.
	 * @return                          List of products for this date and department.
	 * @throws SQLException             When getting products.
	 */
	public List<CustomerProduct> getProductsForStockCount(ConsumptionPoint consPointDept, int wantedDay, long contextTimeMs, boolean fromNewestTimestampBefore) throws SQLException {
		// The placeholder string is replaced whole, so newestCountsQuery ends up as exactly one of
		// the two ORDER BY clauses. It is swapped into the query's own INSERT_ORDER_BY marker near
		// the end.
		String newestCountsQuery = "INSERT_ORDER_BY";
		if (fromNewestTimestampBefore) {
			newestCountsQuery = newestCountsQuery.replace("INSERT_ORDER_BY", "order by y.existsinconsprod desc,y.countsequencenr asc, y.transTimestamp asc\n");
		} else {
			newestCountsQuery = newestCountsQuery.replace("INSERT_ORDER_BY", "order by y.existsinconsprod desc,y.countsequencenr\n");
		}

		// When fromNewestTimestampBefore is true, transTimestamp is added at index 19, which moves
		// occupancyRelated from index 19 to index 20; the parsing loop depends on this.
		String query = "select cup.productdescription,\n" +
				"  \tcup.productcode,\n" +
				"\tcup.sizedescription,\n" +
				"   cup.sizecode,\n" +
				"   cup.finmethoddescription,\n" +
				"   cup.finMethodCode,\n" +
				"\ty.qty,\n" +
				"\ty.countsequencenr,\n" +
				"\ty.orderingmethod,\n" +
				"\ty.normstockqty,\n" +
				"\ty.standardDelivQty,\n" +
				"\ty.extralessYN,\n" +
				"\ty.existsinconsprod,\n" +
				"\tcup.IsUniquelyCodedYN,\n" +
				"   cup.onSiteInventory,\n" +
				"\tcup.customerProductId, \n" +
				"\tcup.productId, \n" +
				"\ty.existstransaction, \n" +
				"\ty.existsinconsprod, \n";
		if (fromNewestTimestampBefore) {
			query += "\ty.transTimestamp, \n";
		}
		query +=
				"\tcup.occupancyRelated \n" +
						"  from\n" +
						"\t(select x.customerproduct_id,\n" +
						"\t\tsum(x.qty)  qty,\n" +
						"\t\tmax(x.countsequencenr)  countsequencenr,\n" +
						"\t\tmax(x.orderingmethod)  orderingmethod,\n" +
						"\t\tmax(x.normstockqty)  normstockqty,\n" +
						"\t\tmax(x.standardDelivQty)  standardDelivQty,\n" +
						"\t\tmax(x.extralessYN)  extralessYN,\n" +
						"\t\tmax(x.countsequencenr)  countsequencenr,\n" +
						"\t\tmax(existsinconsprod)  existsinconsprod,\n";
		// Assigned rows supply -1 as their timestamp in this mode, so a product with transactions
		// gets its latest transaction time and an assigned-only product gets -1.
		if (fromNewestTimestampBefore) {
			query +=
					"\t\tmax(existstransaction)  existstransaction,\n" +
							"\t\tmax(x.transactionTimestamp) transTimestamp\n";
		} else {
			query += "\t\tmax(existstransaction)  existstransaction\n";
		}
		query +=
				"\t   from\n" +
						"\t\t(\n" +
						"\t\tselect ct.customerproduct_id,\n" +
						"\t\t\tsum(ct.enteredquantity+scannedquantity)  qty,\n";
		// With the flag set, transaction rows carry 999999999999, so the max makes every counted
		// product sort after all uncounted assigned products, ordered among themselves by
		// transTimestamp ascending. Without it, -1 lets the max keep the assigned sequence number.
		if (fromNewestTimestampBefore) {
			query += "\t\t\t999999999999 countsequencenr,\n";
		} else {
			query += "\t\t\t-1 countsequencenr,\n";
		}
		// Transaction rows supply ordering method 1, zero norm and standard quantities, and
		// extralessYN 'N' when overruleStandardDelQty is 'Y', else 'Y'. Under the group's max, 'Y'
		// beats the assigned row's 'N', so one 'Y' transaction is enough to make the product 'Y'.
		query +=
				"\t\t\t 1 orderingmethod,\n" +
						"\t\t\t 0 normstockqty,\n" +
						"\t\t\t 0 standardDelivQty,\n" +
						"\t\t\t case when ct.overruleStandardDelQty='Y'\n" +
						"\t\t\t then 'N'\n" +
						"\t\t\t else 'Y'\n" +
						"\t\t\t end extralessYN,\n";
		if (fromNewestTimestampBefore) {
			query +=
					"\t\t\t0 existsinconsprod,\n" +
							"\t\t\t1 existstransaction,\n" +
							"\t\t\tct.transactionTimestamp\n" +
							"\t\t  from \tcounttransaction ct\n";
		} else {
			query +=
					"\t\t\t0 existsinconsprod,\n" +
							"\t\t\t1 existstransaction\n" +
							"\t\t  from \tcounttransaction ct\n";
		}
		// Bind order here is the consumption point, three transaction types, the requested
		// delivery date, and then the consumption point again for the conspointproduct half.
		query +=
				"\t \t where ct.consumptionpoint_id= ?\n" +
						"\t\t   and (transactiontype = ?\n" +
						"\t\t\tor transactiontype = ?\n" +
						"\t\t\tor transactiontype = ?)\n" +
						"\t\t   and ct.requestedDelDate = ?\n" +
						"\t\t group by ct.customerproduct_id\n" +
						"\n" +
						"\t\tunion all\n" +
						"\n" +
						"\t\tselect cpp.customerproduct_id,\n" +
						"\t\t\t0,\n" +
						"\t\t\tcountSequenceNumber,\n" +
						"\t\t\torderingmethod,\n" +
						"\t\t\t### normstockqty,\n" +
						"\t\t\t$$$ delStdQty,\n"+
						"\t\t\t'N' extralessYN,\n" +
						"\t\t\t1 existsinconsprod,\n";
		if (fromNewestTimestampBefore) {
			query +=
					"\t\t\t0 existstransaction,\n" +
							"\t\t\t-1 transactionTimestamp\n" +
							"\t\t  from conspointproduct cpp\n";
		} else {
			query +=
					"\t\t\t0 existstransaction\n" +
							"\t\t  from conspointproduct cpp\n";

		}
		// Assigned rows are kept only where normstockqty is not null; the ### and $$$ markers
		// above are swapped for a day-specific column name before the query runs.
		query +=
				"\t\t where cpp.consumptionpoint_id = ?\n" +
						"  \t\t\tand normstockqty is not null\n" +
						" \t\t) x\n" +
						"\tgroup by x.customerproduct_id\n" +
						"\t) y,\n" +
						"        customerproduct cup\n" +
						"where cup.customerProductId = y.customerproduct_id\n" +
						" INSERT_ORDER_BY";

		// These defaults are used when wantedDay falls outside 1 to 7.
		String normStockLocation = "normstockqty1";
		String standardDelivLocation = "delStdQty1";

		// Example: wantedDay 3 with a first schedule whose count delivery day is 5 gives
		// normstockqty3 and delStdQty5. With no schedule, or a count delivery day of 0, it gives
		// delStdQty3. wantedDay 0 or 8 keeps normstockqty1 and delStdQty1.
		if (wantedDay > 0 && wantedDay < 8) {
			normStockLocation = "normstockqty"+ wantedDay;

			// The lookup uses the last customer held by LinenAssistantApp, so the result depends
			// on that application state being set.
			List<ReplenishmentSchedule> scheduleList =
					DatabaseHelper.getInstance().getReplenishmentScheduleDbManager().getReplenishmentSchedulesForConsPointAndDay(
							consPointDept.getConsumptionPointId(),
							wantedDay,
							LinenAssistantApp.getLastCustomer());

			if (!scheduleList.isEmpty() && scheduleList.get(0).getCountDeliveryDay() > 0) {
				standardDelivLocation = "delStdQty" + scheduleList.get(0).getCountDeliveryDay();
			} else {
				standardDelivLocation = "delStdQty" + wantedDay;
			}
		}
		// String.replace swaps every occurrence, and the order marker is replaced last, after the
		// column names.
		query = query.replace("###", normStockLocation);
		query = query.replace("$$$", standardDelivLocation);
		query = query.replace("INSERT_ORDER_BY", newestCountsQuery);

		List<CustomerProduct> resultProducts = new ArrayList<CustomerProduct>();

		// Transaction types 2, 9 and 10 are bound as strings. The date is the context time
		// truncated by Utils.getDateAtMidnightTimestamp, so it matches only rows whose
		// requestedDelDate holds that same midnight value.
		GenericRawResults<String[]> results = queryRaw(query,
				consPointDept.getConsumptionPointId() + "",
				2 + "",
				9 + "",
				10 + "",
				Utils.getDateAtMidnightTimestamp(contextTimeMs) + "",
				consPointDept.getConsumptionPointId() + ""
		);


		// Index 12, the first copy of existsinconsprod, is not read; index 18 is the second copy.
		for (String[] eachResult : results.getResults()) {
			CustomerProduct customerProduct = new CustomerProduct();
			customerProduct.setProductDescription(eachResult[0]);
			customerProduct.setProductCode(eachResult[1]);
			customerProduct.setSizeDescription(eachResult[2]);
			customerProduct.setSizeCode(eachResult[3]);
			customerProduct.setFinMethodDescription(eachResult[4]);
			customerProduct.setFinMethodCode(eachResult[5]);
			customerProduct.setQuantity(Long.parseLong(eachResult[6]));
			customerProduct.setSizeSequenceNr(Long.parseLong(eachResult[7]));
			customerProduct.setOrderingMethod(Integer.parseInt(eachResult[8]));
			// A null norm or standard quantity maps to 0 instead of reaching Integer.parseInt.
			customerProduct.setNormStockQty(eachResult[9] == null ? 0 : Integer.parseInt(eachResult[9]));
			customerProduct.setStandardDeliveryQty(eachResult[10] == null ? 0 : Integer.parseInt(eachResult[10]));
			customerProduct.setExtralessYN("Y".equalsIgnoreCase(eachResult[11]));
			customerProduct.setUniquelyCodedYN(eachResult[13]);
			customerProduct.setOnSiteInventory(eachResult[14]);
			customerProduct.setCustomerProductId(Long.parseLong(eachResult[15]));
			customerProduct.setProductId(Long.parseLong(eachResult[16]));
			customerProduct.setCounted(Long.parseLong(eachResult[17]) == 1);
			customerProduct.setAdded(Long.parseLong(eachResult[18]) == 0 && customerProduct.isCounted());

			// Results are from different queries if fromNewestTimestampBefore is on, so we must parse slightly different data
			if (fromNewestTimestampBefore) {
				// This is -1 for products that only come from conspointproduct, as set in the
				// union above.
				customerProduct.setCountTimestamp(Long.parseLong(eachResult[19]));
				customerProduct.setOccupancyRelated(Integer.parseInt(eachResult[20]) == 1);
			} else {
				customerProduct.setOccupancyRelated(Integer.parseInt(eachResult[19]) == 1);
			}
			resultProducts.add(customerProduct);
		}
		return resultProducts;
	}

	/**
	 * Lists every product assigned to the target point in count sequence order. It left-joins the
	 * type 3 transaction sent from the source point for this schedule and midnight date. Products
	 * with no such transaction still appear, with null stocked and counted values that map to 0.
	 * Each matching transaction produces its own row for its product.
	 */
	public List<CustomerProduct> getProductsForAllocation(ConsumptionPoint sourceConsumptionPoint, ConsumptionPoint targetConsumptionPoint, ReplenishmentSchedule schedule, int dayOfTheWeek, long contextTimeMs) throws SQLException {
		String query = "select cup.productdescription,\n" +
				"       cup.sizedescription,\n" +
				"       cpp.customerproduct_id,\n" +
				"       cup.productId,\n" +
				"\t\t### parlevel,\n" +
				"       ct.enteredquantity stockedqty,\n" +
				"       ct.normstockqty countedqty\n" +
				"  from conspointproduct cpp\n" +
				"\tleft join counttransaction ct on \n" +
				"\t(ct.consumptionpoint_id = cpp.consumptionpoint_id\n" +
				"        and ct.fromconspointid = ?\n" +
				"        and ct.replenishmentschedule_id = ?\n" +
				"        and ct.requesteddeldate = ?\n" +
				"        and ct.transactiontype = 3\n" +
				"        and ct.customerproduct_id = cpp.customerproduct_id),\n" +
				"       customerproduct cup\n" +
				"where cup.customerProductId = cpp.customerproduct_id\n" +
				"   and cpp.consumptionpoint_id = ?\n" +
				"order by cpp.countSequenceNumber";
		String replaceString;
		// Example: dayOfTheWeek 4 reads delStdQty4 as parlevel; any value outside 1 to 7, such as
		// 0, reads delStdQty1.
		if (dayOfTheWeek > 0 && dayOfTheWeek < 8) {
			replaceString = "delStdQty" + dayOfTheWeek;
		} else {
			replaceString = "delStdQty1";
		}
		query = query.replace("###", replaceString);
		List<CustomerProduct> resultProducts = new ArrayList<CustomerProduct>();

		// Bind order follows the placeholders: source point, schedule id, midnight date, target
		// point.
		GenericRawResults<String[]> results = queryRaw(query, sourceConsumptionPoint.getConsumptionPointId() + "", schedule.getReplenishmentScheduleId() + "", Utils.getDateAtMidnightTimestamp(contextTimeMs) + "", targetConsumptionPoint.getConsumptionPointId() + "");

		for (String[] eachResult : results.getResults()) {
			CustomerProduct customerProduct = new CustomerProduct();
			customerProduct.setProductDescription(eachResult[0]);
			customerProduct.setSizeDescription(eachResult[1]);
			customerProduct.setCustomerProductId(Long.parseLong(eachResult[2]));
			customerProduct.setProductId(Long.parseLong(eachResult[3]));

			// parlevel goes to the standard delivery quantity, the transaction's entered quantity
			// to quantity, and its normstockqty to the norm stock quantity.
			customerProduct.setStandardDeliveryQty(eachResult[4] == null ? 0 : Integer.parseInt(eachResult[4]));
			customerProduct.setQuantity(eachResult[5] == null ? 0 : Long.parseLong(eachResult[5]));
			customerProduct.setNormStockQty(eachResult[6] == null ? 0 : Integer.parseInt(eachResult[6]));
			resultProducts.add(customerProduct);
		}
		return resultProducts;
	}

	/**
	 * Same as getProductsForAllocation but without the schedule condition, so any type 3
	 * transaction from the source point on that date matches; three values are bound instead of
	 * four.
	 */
	public List<CustomerProduct> getProductsForAllocationNoSchedule(ConsumptionPoint sourceConsumptionPoint, ConsumptionPoint targetConsumptionPoint, int dayOfTheWeek, long contextTimeMs) throws SQLException {
		String query = "select cup.productdescription,\n" +
				"       cup.sizedescription,\n" +
				"       cpp.customerproduct_id,\n" +
				"       cup.productId,\n" +
				"\t\t### parlevel,\n" +
				"       ct.enteredquantity stockedqty,\n" +
				"       ct.normstockqty countedqty\n" +
				"  from conspointproduct cpp\n" +
				"\tleft join counttransaction ct on \n" +
				"\t(ct.consumptionpoint_id = cpp.consumptionpoint_id\n" +
				"        and ct.fromconspointid = ?\n" +
				"        and ct.requesteddeldate = ?\n" +
				"        and ct.transactiontype = 3\n" +
				"        and ct.customerproduct_id = cpp.customerproduct_id),\n" +
				"       customerproduct cup\n" +
				"where cup.customerProductId = cpp.customerproduct_id\n" +
				"   and cpp.consumptionpoint_id = ?\n" +
				"order by cpp.countSequenceNumber";
		String replaceString;
		if (dayOfTheWeek > 0 && dayOfTheWeek < 8) {
			replaceString = "delStdQty" + dayOfTheWeek;
		} else {
			replaceString = "delStdQty1";
		}
		query = query.replace("###", replaceString);
		List<CustomerProduct> resultProducts = new ArrayList<CustomerProduct>();

		GenericRawResults<String[]> results = queryRaw(query,
				sourceConsumptionPoint.getConsumptionPointId() + "",
				Utils.getDateAtMidnightTimestamp(contextTimeMs) + "",
				targetConsumptionPoint.getConsumptionPointId() + "");

		for (String[] eachResult : results.getResults()) {
			CustomerProduct customerProduct = new CustomerProduct();
			customerProduct.setProductDescription(eachResult[0]);
			customerProduct.setSizeDescription(eachResult[1]);
			customerProduct.setCustomerProductId(Long.parseLong(eachResult[2]));
			customerProduct.setProductId(Long.parseLong(eachResult[3]));
			customerProduct.setStandardDeliveryQty(eachResult[4] == null ? 0 : Integer.parseInt(eachResult[4]));
			customerProduct.setQuantity(eachResult[5] == null ? 0 : Long.parseLong(eachResult[5]));
			customerProduct.setNormStockQty(eachResult[6] == null ? 0 : Integer.parseInt(eachResult[6]));
			resultProducts.add(customerProduct);
		}
		return resultProducts;
	}

	/**
	 * For each product assigned to the target point, a correlated subquery sums the entered
	 * quantities of type 6 transactions from the source point. contextTimeMs is bound unchanged,
	 * not truncated to midnight, so it must equal the stored requesteddeldate exactly.
	 */
	public List<CustomerProduct> getProductsForAddExtra(ConsumptionPoint sourceConsumptionPoint, ConsumptionPoint targetConsumptionPoint, long contextTimeMs) throws SQLException {
		String query = "select cup.productdescription,\n" +
				"       cup.sizedescription,\n" +
				"       cpp.customerproduct_id,\n" +
				"       cup.productid,\n" +
				"       (select sum(ct.enteredquantity)\n" +
				"          from counttransaction ct\n" +
				"         where ct.consumptionpoint_id = cpp.consumptionpoint_id\n" +
				"           and ct.fromconspointid = ?\n" +
				"           and ct.requesteddeldate = ?\n" +
				"           and ct.transactiontype = 6\n" +
				"           and ct.customerproduct_id = cpp.customerproduct_id) returnedqty       \n" +
				"  from conspointproduct cpp,\n" +
				"       customerproduct cup\n" +
				" where cup.customerproductid = cpp.customerproduct_id\n" +
				"   and cpp.consumptionpoint_id = ?\n" +
				"order by cpp.countsequencenumber";

		List<CustomerProduct> resultProducts = new ArrayList<CustomerProduct>();

		GenericRawResults<String[]> results = queryRaw(query, sourceConsumptionPoint.getConsumptionPointId() + "", contextTimeMs + "", targetConsumptionPoint.getConsumptionPointId() + "");

		for (String[] eachResult : results.getResults()) {
			CustomerProduct customerProduct = new CustomerProduct();
			customerProduct.setProductDescription(eachResult[0]);
			customerProduct.setSizeDescription(eachResult[1]);
			customerProduct.setCustomerProductId(Long.parseLong(eachResult[2]));
			customerProduct.setProductId(Long.parseLong(eachResult[3]));
			// The sum is null when no transaction matches, which maps to a quantity of 0.
			customerProduct.setQuantity(eachResult[4] == null ? 0 : Long.parseLong(eachResult[4]));
			resultProducts.add(customerProduct);
		}
		return resultProducts;
	}

	/**
	 * Same shape as getProductsForAddExtra but sums type 7 transactions; the date is again bound
	 * unchanged.
	 */
	public List<CustomerProduct> getProductsForReturned(ConsumptionPoint sourceConsumptionPoint, ConsumptionPoint targetConsumptionPoint, long contextTimeMs) throws SQLException {
		String query = "select cup.productdescription,\n" +
				"       cup.sizedescription,\n" +
				"       cpp.customerproduct_id,\n" +
				"       cup.productid,\n" +
				"       (select sum(ct.enteredquantity)\n" +
				"          from counttransaction ct\n" +
				"         where ct.consumptionpoint_id = cpp.consumptionpoint_id\n" +
				"           and ct.fromconspointid = ?\n" +
				"           and ct.requesteddeldate = ?\n" +
				"           and ct.transactiontype = 7\n" +
				"           and ct.customerproduct_id = cpp.customerproduct_id) returnedqty       \n" +
				"  from conspointproduct cpp,\n" +
				"       customerproduct cup\n" +
				" where cup.customerproductid = cpp.customerproduct_id\n" +
				"   and cpp.consumptionpoint_id = ?\n" +
				"order by cpp.countsequencenumber";

		List<CustomerProduct> resultProducts = new ArrayList<CustomerProduct>();

		GenericRawResults<String[]> results = queryRaw(query, sourceConsumptionPoint.getConsumptionPointId() + "", contextTimeMs + "", targetConsumptionPoint.getConsumptionPointId() + "");

		for (String[] eachResult : results.getResults()) {
			CustomerProduct customerProduct = new CustomerProduct();
			customerProduct.setProductDescription(eachResult[0]);
			customerProduct.setSizeDescription(eachResult[1]);
			customerProduct.setCustomerProductId(Long.parseLong(eachResult[2]));
			customerProduct.setProductId(Long.parseLong(eachResult[3]));
			customerProduct.setQuantity(eachResult[4] == null ? 0 : Long.parseLong(eachResult[4]));
			resultProducts.add(customerProduct);
		}
		return resultProducts;
	}

	/**
	 * Filters by the customer_id foreign column using the Customer object. Any exception is logged
	 * and an empty list is returned, so callers cannot tell a failure from a customer with no
	 * products.
	 */
	public List<CustomerProduct> getProductsForCustomer(Customer customer) {
		try {
			return queryBuilder().where().eq("customer_id", customer).query();
		} catch (Exception e) {
			LaLog.e(TAG, "", e);
		}
		return new ArrayList<CustomerProduct>();
	}

	/**
	 * Returns one entry per type 4 transaction for the customer, without grouping, so a product
	 * can appear several times, each time with that transaction's scanned quantity. Rows are
	 * ordered by description and size sequence.
	 */
	public List<CustomerProduct> getProductsReceivedFromLaundry(long customerId) throws SQLException {
		String query = "select cup.customerProductId," +
				"cup.productdescription,\n" +
				"cup.sizedescription,\n" +
				"cup.finmethoddescription,\n" +
				"ct.scannedQuantity\n" +
				" from counttransaction ct, customerproduct cup\n" +
				"where cup.customerProductId = ct.customerproduct_id\n" +
				"  and ct.customer_ID = ?\n" +
				"  and ct.transactiontype = 4\n" +
				"order by cup.productdescription , cup.sizeSequenceNr;";

		List<CustomerProduct> resultProducts = new ArrayList<CustomerProduct>();

		GenericRawResults<String[]> results = queryRaw(query, String.valueOf(customerId));

		for (String[] eachResult : results.getResults()) {
			CustomerProduct customerProduct = new CustomerProduct();
			customerProduct.setCustomerProductId(Long.parseLong(eachResult[0]));
			customerProduct.setProductDescription(eachResult[1]);
			customerProduct.setSizeDescription(eachResult[2]);
			customerProduct.setFinMethodDescription(eachResult[3]);
			customerProduct.setQuantity(Long.parseLong(eachResult[4]));
			resultProducts.add(customerProduct);
		}
		return resultProducts;
	}

	/**
	 * Same as getProductsReceivedFromLaundry, but for type 5 transactions.
	 */
	public List<CustomerProduct> getProductsSentToLaundry(long customerId) throws SQLException {
		String query = "select cup.customerProductId,cup.productdescription,\n" +
				"cup.sizedescription,\n" +
				"cup.finmethoddescription,\n" +
				"ct.scannedQuantity\n" +
				" from counttransaction ct, customerproduct cup\n" +
				"where cup.customerProductId = ct.customerproduct_id\n" +
				"  and ct.customer_ID = ?\n" +
				"  and ct.transactiontype = 5\n" +
				"order by cup.productdescription , cup.sizeSequenceNr;";

		List<CustomerProduct> resultProducts = new ArrayList<CustomerProduct>();

		GenericRawResults<String[]> results = queryRaw(query, String.valueOf(customerId));

		for (String[] eachResult : results.getResults()) {
			CustomerProduct customerProduct = new CustomerProduct();
			customerProduct.setCustomerProductId(Long.parseLong(eachResult[0]));
			customerProduct.setProductDescription(eachResult[1]);
			customerProduct.setSizeDescription(eachResult[2]);
			customerProduct.setFinMethodDescription(eachResult[3]);
			customerProduct.setQuantity(Long.parseLong(eachResult[4]));
			resultProducts.add(customerProduct);
		}
		return resultProducts;
	}

	/**
	 * Each type 1 scan at the location counts toward underqty when its days value is below the
	 * threshold and toward overqty otherwise. Example with days 30: scans aged 10, 30 and 45 give
	 * under 1 and over 2. Assigned products add zero counts and their sequence, and the HAVING
	 * clause keeps only products with at least one scan. Assigned products are listed first.
	 */
	public List<StockRotationProduct> getStockRotationProducts(long locationId, int days) {
		List<StockRotationProduct> resultProducts = new ArrayList<StockRotationProduct>();
		try {
			String query = "select cup.productdescription,\n" +
					" \t\tcup.sizedescription,\n" +
					" \t\tcup.finmethoddescription,\n" +
					" \t\ty.underqty,\n" +
					" \t\ty.overqty,\n" +
					"\t\t\ty.countsequencenr,\n" +
					" \t\ty.existsinconsprod,\n" +
					" \t\tcup.customerProductId,\n" +
					" \t\tcup.productId\n" +
					" from(\n" +
					"     select x.customerproductid,\n" +
					"           sum(x.underqty) underqty,\n" +
					"           sum(x.overqty) overqty,\n" +
					"           max(x.countsequencenumber) countsequencenr,\n" +
					"           max(existsinconsprod) existsinconsprod          \n" +
					"      from(\n" +
					"           select s.customerproductid,\n" +
					"                  case when s.days < ? then 1 else 0 end underqty,\n" +
					"                  case when s.days >= ? then 1 else 0 end overqty,\n" +
					"                  -1 countsequencenumber,\n" +
					"                   0 existsinconsprod\n" +
					"            from scantransaction s\n" +
					"            where s.consumptionpoint_id= ?\n" +
					"            and s.transactiontype=1\n" +
					"\n" +
					"            union all\n" +
					"\n" +
					"            select cpp.customerproduct_id,\n" +
					"                    0,\n" +
					"                    0,\n" +
					"                    countsequencenumber,\n" +
					"                    1 existsinconsprod\n" +
					"            from conspointproduct cpp\n" +
					"            where cpp.consumptionpoint_id= ? ) x\n" +
					"      group by x.customerproductid\n" +
					" \t having sum(x.underqty) + sum(x.overqty) > 0) y,\n" +
					" customerproduct cup\n" +
					" where cup.customerproductid = y.customerproductid\n" +
					" order by y.existsinconsprod desc, y.countsequencenr asc\n ";

			// The threshold is bound twice, for the two CASE tests, then the location twice, for
			// the two halves of the union.
			GenericRawResults<String[]> results =
					queryRaw(query, days + "", days + "", locationId + "", locationId + "");


			for (String[] eachResult : results.getResults()) {
				StockRotationProduct stockRotationProduct = new StockRotationProduct();
				stockRotationProduct.setProductDescription(eachResult[0]);
				stockRotationProduct.setSizeDescription(eachResult[1]);
				stockRotationProduct.setFinMethodDescription(eachResult[2]);
				// Under and over counts are parsed as floats even though the query produces
				// whole-number sums.
				stockRotationProduct.setUnderQty(Float.parseFloat(eachResult[3]));
				stockRotationProduct.setOverQty(Float.parseFloat(eachResult[4]));
				stockRotationProduct.setCountSequenceNr(Long.parseLong(eachResult[5]));
				// Only the exact string "1" marks the product as assigned to the consumption
				// point.
				stockRotationProduct.setExistInConsProd("1".equals(eachResult[6]));
				stockRotationProduct.setCustomerProductId(Long.parseLong(eachResult[7]));
				stockRotationProduct.setProductId(Long.parseLong(eachResult[8]));
				resultProducts.add(stockRotationProduct);
			}

		} catch (Exception e) {
			LaLog.e(TAG, "", e);
		}
		return resultProducts;
	}

	/**
	 * Returns a {@link abs.la.dao.CustomerProduct CustomerProduct} with the <code>customerProductId</code>
	 * provided and the properties OnSiteInventory, UniquelyCodedYN, and OrderingMethod filled in from
	 * the passed in <code>consumptionPointId</code>.
	 * @param customerProductId id of customer product to fetch
	 * @param consumptionPointId id of consumption point to add onsite, uniquelycodedyn, and ordering method to
	 * @return The above described CustomerProduct
	 */
	public CustomerProduct getCustomerProductForConsumptionPoint(long customerProductId, long consumptionPointId) {
		// The returned object always carries the given id. The three extra fields are filled from
		// the first row only when the query returns one; otherwise, or when an exception is
		// logged, the object holds only the id and whatever was set before the failure.
		CustomerProduct cp = new CustomerProduct(customerProductId);

		String query = "select CP.ONSITEINVENTORY,\n" +
				"       CP.ISUNIQUELYCODEDYN,\n" +
				"       CPP.ORDERINGMETHOD\n" +
				"  from CUSTOMERPRODUCT CP\n" +
				"  left outer join CONSPOINTPRODUCT CPP\n" +
				"    on CPP.CUSTOMERPRODUCT_ID = CP.CUSTOMERPRODUCTID\n" +
				" where CP.CUSTOMERPRODUCTID = ?\n" +
				"   and CPP.CONSUMPTIONPOINT_ID = ?;\n";
		try {
			List<String[]> fills = queryRaw(query, String.valueOf(customerProductId), String.valueOf(consumptionPointId)).getResults();
			if (fills != null && !fills.isEmpty()) {
				cp.setOnSiteInventory(fills.get(0)[0]);
				cp.setUniquelyCodedYN(fills.get(0)[1]);
				cp.setOrderingMethod(Integer.parseInt(fills.get(0)[2]));
			}
		} catch (Exception ex) {
			LaLog.e(TAG, "", ex);
		}

		return cp;
	}
}
