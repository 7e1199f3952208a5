/*
 * Holds the SQL text for prepared statements that read replenishment and allocation schedules,
 * consumption points, and per-product quantities from count and scan transactions. Callers bind
 * each positional ? in the order it appears in the text. Most consumption point queries come in
 * pairs: the RESTRICTIONS variant joins webuserdepartment and takes a web user id right after the
 * customer id, which shifts every later index by one. Several statements contain ### or $$$
 * tokens, which are not valid SQL. Some statements fix the transaction type as a literal, and
 * others take it as a bound parameter.
 */
package abs.la.db.query;

/**
 * Every constant is implicitly public static final and is only a string, so nothing here touches a
 * connection or checks the SQL. A misspelled column or a wrong parameter count shows up only when
 * the database parses or executes the statement. The newlines and tabs inside the strings only lay
 * out the text and do not change what the query returns.
 */
public interface PreparedQueries {
    
    // Gets the replenishment schedules for the specified customer and dayId (offset)
    public static final String GET_REPLENISHMENT_SCHEDULES_FOR_DAYS = "select r.replenishmentschedule_id " +
        ",r.description, rd.orderdeadline, rd.deliveryDayId " +
        " from replenishmentschedule r, repscheduleday rd " +
        " where r.customer_id = ? " +
        "and r.replenishmenttype = 0 " +
        "and rd.replenishmentschedule_id = r.replenishmentschedule_id " +
        "and rd.dayId = ? " +
        "order by r.description";

    // Gets the allocation schedules for the specified customer and dayId (offset)
    public static final String GET_ALLOCATION_SCHEDULES_FOR_DAYS = "select r.replenishmentschedule_id " +
        ",r.description " +
        " from replenishmentschedule r, repscheduleday rd " +
        " where r.customer_id = ? " + "and r.replenishmenttype = 1 " +
        "and rd.replenishmentschedule_id = r.replenishmentschedule_id " +
        "and rd.dayId = ? " + "order by r.description";
        
    /**
     * Takes three parameters in this order: customer id, consumption point id, dayId. Like
     * GET_REPLENISHMENT_SCHEDULES_FOR_DAYS, it returns schedule id, description, order deadline
     * and delivery day, so the same row reader fits both. It keeps only type 0 schedules that have
     * a repscheduledist row for the given point. For example, binding 10, 5, 2 lists customer 10's
     * schedules distributed to point 5 for day 2. Because these are plain joins, a schedule
     * appears once per matching repscheduleday and repscheduledist row pair, not once per
     * schedule.
     */
    public static final String GET_REPLENISHMENT_SCHEDULES_FOR_CONSPOINT_AND_DAYS = "select r.replenishmentschedule_id " +
        ",r.description, rd.orderdeadline, rd.deliveryDayId " +
        " from replenishmentschedule r, repscheduleday rd,  repscheduledist rsd " +
        " where r.customer_id = ? " +
        "and r.replenishmenttype = 0 " +
        "and rd.replenishmentschedule_id = r.replenishmentschedule_id " +
        "and rsd.consPointID = ? " +
        "and rsd.replenishmentschedule_id = r.replenishmentschedule_id " +
        "and rd.dayId = ? " +
        "order by r.description";

    /**
     * Takes the customer id, then the web user id. It returns only points whose department is
     * linked to that user, and only if at least one of their products has onSiteInventory 'Y'. The
     * EXISTS subquery only tests presence, so a point with many such products still yields one row
     * per webuserdepartment match. It returns eight columns and, unlike the allocation queries, no
     * isBulkDepartmentYN column.
     */
    public static final String GET_CONSUMPTIONPOINTS_FOR_CUSTOMER_WITH_WEB_USER_RESTRICTIONS = "select c.consumptionPointId," +
    "\n\tc.departmentId, " +
    "\n c.departmentNumber," +
    "\n\tc.departmentName," +
    "\n\tc.consPointNumber," +
    "\n\tc.consPointName," +
    "\n\tc.occupancy," +
    "\n\tc.scanIDcode" +
    "\n   from consumptionpoint c, " +
    "\n        webuserdepartment w " +
    "\n  where c.customer_id = ?" +
    "\n    and w.departmentId = c.departmentId" +
    "\n    and w.webuser_id = ?" +
    "\n    and exists (select 1" +
    "\n                 from conspointproduct cp," +
    "\n\t\t\t\t\t\t customerproduct cup" +
    "\n\t\t \t\t   where cp.consumptionpoint_id = c.consumptionPointId" +
    "\n\t\t   \t\t\tand cup.customerProductId = cp.customerproduct_id" +
    "\n\t\t   \t\t\tand cup.onSiteInventory='Y')  ORDER BY c.departmentName, c.consPointNumber " + "\n";

    /** Returns the consumption points with on-site inventory products for the specified customer */
    public static final String GET_CONSUMPTIONPOINTS_FOR_CUSTOMER_WITH_WEB_USER_NO_RESTRICTIONS = "select c.consumptionPointId," +
    "\n  c.departmentId, " +
    "\n  c.departmentNumber," +
    "\n  c.departmentName," +
    "\n  c.consPointNumber," +
    "\n  c.consPointName," +
    "\n\t c.occupancy," +
    "\n  c.scanIDcode" +
    "\n   from consumptionpoint c " +
    "\n  where c.customer_id = ?" +
    "\n    and exists (select cp.consumptionpoint_id" +
    "\n                 from conspointproduct cp," +
    "\n      \t\t\t\t customerproduct cup" +
    "\n     where cp.consumptionpoint_id = c.consumptionPointId" +
    "\n       and cup.customerProductId = cp.customerproduct_id" +
    "\n       and cup.onSiteInventory='Y') ORDER BY c.departmentName, c.consPointNumber";

    /** Returns the consumption points for the specified customer */
    public static final String GET_CONSUMPTIONPOINTS_FOR_CUSTOMER_ALLOCATION_NO_SCHEDULE_WITH_WEB_USER_NO_RESTRICTIONS = "select c.consumptionPointId," +
    "\n\tc.departmentId, " +
    "\n   c.departmentNumber," +
    "\n\tc.departmentName," +
    "\n\tc.consPointNumber," +
    "\n\tc.consPointName," +
    "\n\tc.occupancy," +
    "\n\tc.scanIDcode," +
    "\n   c.isBulkDepartmentYN" +
    "\n   from consumptionpoint c " +
    "\n  where c.customer_id = ?" +
    "\norder by c.departmentNumber ,c.conspointnumber " + "\n";

    /** Returns the consumption points for the specified customer */
    public static final String GET_CONSUMPTIONPOINTS_FOR_CUSTOMER_ALLOCATION_NO_SCHEDULE_WITH_WEB_USER_RESTRICTIONS = "select c.consumptionPointId," +
    "\n\tc.departmentId, " +
    "\n   c.departmentNumber," +
    "\n\tc.departmentName," +
    "\n\tc.consPointNumber," +
    "\n\tc.consPointName," +
    "\n\tc.occupancy," +
    "\n\tc.scanIDcode," +
    "\n   c.isBulkDepartmentYN" +
    "\n   from consumptionpoint c, " +
    "\n        webuserdepartment w" +
    "\n  where c.customer_id = ?" +
    "\n    and w.departmentId = c.departmentId" +
    "\n    and w.webuser_id = ?" +
    "\norder by c.departmentNumber ,c.conspointnumber " + "\n";

    /** Returns the consumption points for the specified customer */
    public static final String GET_CONSUMPTIONPOINTS_FOR_CUSTOMER_ALLOCATION_SCHEDULE_WITH_WEB_USER_NO_RESTRICTIONS = "select c.consumptionPointId," +
    "\n\tc.departmentId, " +
    "\n   c.departmentNumber," +
    "\n\tc.departmentName," +
    "\n\tc.consPointNumber," +
    "\n\tc.consPointName," +
    "\n\tc.occupancy," +
    "\n\tc.scanIDcode," +
    "\n   c.isBulkDepartmentYN" +
    "\n   from consumptionpoint c, " +
    "\n        repscheduledist rsd" +
    "\n  where rsd.consPointID = c.consumptionPointId" +
    "\n    and rsd.replenishmentschedule_id = ?" +
    "\norder by rsd.countsequence, c.departmentNumber ,c.conspointnumber " + "\n";

    /** Returns the consumption points for the specified customer */
    public static final String GET_CONSUMPTIONPOINTS_FOR_CUSTOMER_ALLOCATION_SCHEDULE_WITH_WEB_USER_RESTRICTIONS = "select c.consumptionPointId," +
    "\n\tc.departmentId, " +
    "\n   c.departmentNumber," +
    "\n\tc.departmentName," +
    "\n\tc.consPointNumber," +
    "\n\tc.consPointName," +
    "\n\tc.occupancy," +
    "\n\tc.scanIDcode," +
    "\n   c.isBulkDepartmentYN" +
    "\n   from consumptionpoint c, " +
    "\n        webuserdepartment w," +
    "\n        repscheduledist rsd" +
    "\n  where c.customer_id = ?" +
    "\n    and w.departmentId = c.departmentId" +
    "\n    and w.webuser_id = ?" +
    "\n    and rsd.consPointID = c.consumptionPointId" +
    "\n    and rsd.replenishmentschedule_id = ?" +
    "\norder by rsd.countsequence, c.departmentNumber ,c.conspointnumber " + "\n";

    /** Returns the consumption points with products for the given replenishment schedules.
     *  ### and $$$ are placeholders substituted before execution. */
    public static final String GET_CONSUMPTIONPOINTS_FOR_CUSTOMER_REPLENISHMENT_SCHEDULE_WITH_WEB_USER_NO_RESTRICTIONS = "select c.consumptionPointId," +
    "\n\tc.departmentId, " +
    "\n   c.departmentNumber," +
    "\n\tc.departmentName," +
    "\n\tc.consPointNumber," +
    "\n\tc.consPointName," +
    "\n\tc.occupancy," +
    "\n\tc.scanIDcode," +
    "\n   (select count(cpp.customerproduct_id) " +
    " from conspointproduct cpp " +
    " where cpp.consumptionpoint_id = c.consumptionPointId and ### is not null) noOfProducts" +
    "   from consumptionpoint c, " +
    "\n        repscheduledist rsd" +
    "\n  where rsd.consPointID = c.consumptionPointId" +
    "\n    and rsd.replenishmentschedule_id in ($$$)" +
    "\n    and noOfProducts > 0 order by rsd.countsequence, c.conspointnumber " + "\n";

    /** Returns the consumption points with products for the given replenishment schedules.
     *  ### and $$$ are placeholders substituted before execution. */
    public static final String GET_CONSUMPTIONPOINTS_FOR_CUSTOMER_REPLENISHMENT_SCHEDULE_WITH_WEB_USER_RESTRICTIONS = "select c.consumptionPointId," +
    "\n\tc.departmentId, " +
    "\n   c.departmentNumber," +
    "\n\tc.departmentName," +
    "\n\tc.consPointNumber," +
    "\n\tc.consPointName," +
    "\n\tc.occupancy," +
    "\n\tc.scanIDcode," +
    "\n   (select count(cpp.customerproduct_id) " +
    " from conspointproduct cpp " +
    " where cpp.consumptionpoint_id = c.consumptionPointId and ### is not null) noOfProducts" +
    "   from consumptionpoint c, " +
    "\n        webuserdepartment w," +
    "\n        repscheduledist rsd" +
    "\n  where c.customer_id = ?" +
    "\n    and w.departmentId = c.departmentId" +
    "\n    and w.webuser_id = ?" +
    "\n    and rsd.consPointID = c.consumptionPointId" +
    "\n    and rsd.replenishmentschedule_id in ($$$)" +
    "\n    and noOfProducts > 0 order by rsd.countsequence, c.conspointnumber " + "\n";

   /** Returns the consumption points for the specified customer */
    public static final String GET_CONSUMPTIONPOINTS_DESTINATION_FOR_CUSTOMER_ALLOCATION_NO_SCHEDULE_WITH_WEB_USER_RESTRICTIONS = "select c.consumptionPointId," +
    "\n\tc.departmentId, " +
    "\n   c.departmentNumber," +
    "\n\tc.departmentName," +
    "\n\tc.consPointNumber," +
    "\n\tc.consPointName," +
    "\n\tc.occupancy," +
    "\n\tc.scanIDcode," +
    "\n   c.isBulkDepartmentYN" +
    "\n   from consumptionpoint c, " +
    "\n        webuserdepartment w" +
    "\n  where c.customer_id = ?" +
    "\n    and w.departmentId = c.departmentId" +
    "\n    and w.webuser_id = ?" +
    "\n    and c.consumptionPointId <> ?" +
    "\norder by c.departmentNumber ,c.conspointnumber " + "\n";

    /** Returns the consumption points for the specified customer */
    public static final String GET_CONSUMPTIONPOINTS_DESTINATION_FOR_CUSTOMER_ALLOCATION_NO_SCHEDULE_WITH_WEB_USER_NO_RESTRICTIONS = "select c.consumptionPointId," +
    "\n\tc.departmentId, " +
    "\n   c.departmentNumber," +
    "\n\tc.departmentName," +
    "\n\tc.consPointNumber," +
    "\n\tc.consPointName," +
    "\n\tc.occupancy," +
    "\n\tc.scanIDcode," +
    "\n   c.isBulkDepartmentYN" +
    "\n   from consumptionpoint c " +
    "\n  where c.customer_id = ?" +
    "\n    and c.consumptionPointId <> ?" +
    "\norder by c.departmentNumber ,c.conspointnumber " + "\n";

    /** Returns the consumption points for the specified customer */
    public static final String GET_CONSUMPTIONPOINTS_DESTINATION_FOR_CUSTOMER_ALLOCATION_SCHEDULE_WITH_WEB_USER_NO_RESTRICTIONS = "select c.consumptionPointId," +
    "\n\tc.departmentId, " +
    "\n   c.departmentNumber," +
    "\n\tc.departmentName," +
    "\n\tc.consPointNumber," +
    "\n\tc.consPointName," +
    "\n\tc.occupancy," +
    "\n\tc.scanIDcode," +
    "\n   c.isBulkDepartmentYN" +
    "\n   from consumptionpoint c, " +
    "\n        repscheduledist rsd" +
    "\n  where rsd.consPointID = c.consumptionPointId" +
    "\n    and rsd.replenishmentschedule_id = ?" +
    "\n    and c.consumptionPointId <> ?" +
    "\norder by rsd.countsequence, c.departmentNumber ,c.conspointnumber " + "\n";

    /** Returns the consumption points for the specified customer */
    public static final String GET_CONSUMPTIONPOINTS_DESTINATION_FOR_CUSTOMER_ALLOCATION_SCHEDULE_WITH_WEB_USER_RESTRICTIONS = "select c.consumptionPointId," +
    "\n\tc.departmentId, " +
    "\n   c.departmentNumber," +
    "\n\tc.departmentName," +
    "\n\tc.consPointNumber," +
    "\n\tc.consPointName," +
    "\n\tc.occupancy," +
    "\n\tc.scanIDcode," +
    "\n   c.isBulkDepartmentYN" +
    "\n   from consumptionpoint c, " +
    "\n        webuserdepartment w," +
    "\n        repscheduledist rsd" +
    "\n  where c.customer_id = ?" +
    "\n    and w.departmentId = c.departmentId" +
    "\n    and w.webuser_id = ?" +
    "\n    and rsd.consPointID = c.consumptionPointId" +
    "\n    and rsd.replenishmentschedule_id = ?" +
    "\n    and c.consumptionPointId <> ?" +
    "\norder by rsd.countsequence, c.departmentNumber ,c.conspointnumber " + "\n";

    /** Returns the products for allocation for the specified consumption point. */
    public static final String GET_PRODUCTS_FOR_ALLOCATION = "select cup.productdescription," +
        "\n       cup.sizedescription," +
        "\n       cpp.customerproduct_id," +
        "\n       cup.productId," +
        "\n\t\t### parlevel," +
        "\n       ct.enteredquantity stockedqty," +
        "\n       ct.normstockqty countedqty" +
        "\n  from conspointproduct cpp" +
        "\n\tleft join counttransaction ct on " +
        "\n\t(ct.consumptionpoint_id = cpp.consumptionpoint_id" +
        "\n        and ct.fromconspointid = ?" +
        "\n        and ct.replenishmentschedule_id = ?" +
        "\n        and ct.requesteddeldate = ?" +
        "\n        and ct.transactiontype = 3" +
        "\n        and ct.customerproduct_id = cpp.customerproduct_id)," +
        "\n       customerproduct cup" +
        "\nwhere cup.customerProductId = cpp.customerproduct_id" +
        "\n   and cpp.consumptionpoint_id = ?" +
        "\norder by cpp.countSequenceNumber";
        
        
    /**
     * Parameters: consumption point, three transaction types, requested delivery date, then the
     * consumption point again. The transaction branch sums entered plus scanned per product, with
     * sequence -1 and existstransaction 1. The conspointproduct branch adds qty 0, the real
     * sequence and existsinconsprod 1, but only where normstockqty is not null. Grouping merges
     * the two branches: with transactions 3+2 and 1+0 and sequence 4, the product gets qty 6,
     * sequence 4 and both flags 1. Max over 'Y'/'N' keeps a transaction's 'Y'. Products found only
     * in transactions keep sequence -1 and sort after listed ones.
     */
    public static final String GET_PRODUCTS_FOR_STOCK_COUNT = "select cup.productdescription," +
        "\n  \tcup.productcode," +
        "\n\tcup.sizedescription," +
        "\n   cup.sizecode," +
        "\n   cup.finmethoddescription," +
        "\n   cup.finMethodCode," +
        "\n\ty.qty," +
        "\n\ty.countsequencenr," +
        "\n\ty.orderingmethod," +
        "\n\ty.normstockqty," +
        "\n\ty.standardDelivQty," +
        "\n\ty.extralessYN," +
        "\n\ty.existsinconsprod," +
        "\n\tcup.IsUniquelyCodedYN," +
        "\n   cup.onSiteInventory," +
        "\n\tcup.customerProductId, " +
        "\n\tcup.productId, " +
        "\n\ty.existstransaction, " +
        "\n\ty.existsinconsprod, " +
        "\n\tcup.occupancyRelated " +
        "\n  from" +
        "\n\t(select x.customerproduct_id," +
        "\n\t\tsum(x.qty)  qty," +
        "\n\t\tmax(x.countsequencenr)  countsequencenr," +
        "\n\t\tmax(x.orderingmethod)  orderingmethod," +
        "\n\t\tmax(x.normstockqty)  normstockqty," +
        "\n\t\tmax(x.standardDelivQty)  standardDelivQty," +
        "\n\t\tmax(x.extralessYN)  extralessYN," +
        "\n\t\tmax(x.countsequencenr)  countsequencenr," +
        "\n\t\tmax(existsinconsprod)  existsinconsprod," +
        "\n\t\tmax(existstransaction)  existstransaction" +
        "\n\t   from" +
        "\n\t\t(" +
        "\n\t\tselect ct.customerproduct_id," +
        "\n\t\t\tsum(ct.enteredquantity+scannedquantity)  qty," +
        "\n\t\t\t-1 countsequencenr," +
        "\n\t\t\t 1 orderingmethod," +
        "\n\t\t\t 0 normstockqty," +
        "\n\t\t\t 0 standardDelivQty," +
        "\n\t\t\t case when ct.overruleStandardDelQty='Y'" +
        "\n\t\t\t then 'N'" +
        "\n\t\t\t else 'Y'" +
        "\n\t\t\t end extralessYN," +
        "\n\t\t\t0 existsinconsprod," +
        "\n\t\t\t1 existstransaction" +
        "\n\t\t  from \tcounttransaction ct" +
        "\n\t \t where ct.consumptionpoint_id= ?" +
        "\n\t\t   and (transactiontype = ?" +
        "\n\t\t\tor transactiontype = ?" +
        "\n\t\t\tor transactiontype = ?)" +
        "\n\t\t   and ct.requestedDelDate = ?" +
        "\n\t\t group by ct.customerproduct_id" +
        "\n" +
        "\n\t\tunion all" +
        "\n" +
        "\n\t\tselect cpp.customerproduct_id," +
        "\n\t\t\t0," +
        "\n\t\t\tcountSequenceNumber," +
        "\n\t\t\torderingmethod," +
        "\n\t\t\t### normstockqty," +
        "\n\t\t\t$$$ delStdQty," +
        "\n\t\t\t'N' extralessYN," +
        "\n\t\t\t1 existsinconsprod," +
        "\n\t\t\t0 existstransaction" +
        "\n\t\t  from conspointproduct cpp" +
        "\n\t\t where cpp.consumptionpoint_id = ?" +
        "\n  \t\t\tand normstockqty is not null" +
        "\n \t\t) x" +
        "\n\tgroup by x.customerproduct_id" +
        "\n\t) y," +
        "\n        customerproduct cup" +
        "\nwhere cup.customerProductId = y.customerproduct_id" +
        "\n order by y.existsinconsprod desc,y.countsequencenr" + "\n";

    /** Returns the products for allocation for the specified consumption point. The products
     *  are ordered by their count sequence number. */
    public static final String GET_PRODUCTS_FOR_ALLOCATION_NO_SCHEDULE = "select cup.productdescription," +
        "\n       cup.sizedescription," +
        "\n       cpp.customerproduct_id," +
        "\n       cup.productId," +
        "\n\t\t### parlevel," +
        "\n       ct.enteredquantity stockedqty," +
        "\n       ct.normstockqty countedqty" +
        "\n  from conspointproduct cpp" +
        "\n\tleft join counttransaction ct on " +
        "\n\t(ct.consumptionpoint_id = cpp.consumptionpoint_id" +
        "\n        and ct.fromconspointid = ?" +
        "\n        and ct.requesteddeldate = ?" +
        "\n        and ct.transactiontype = 3" +
        "\n        and ct.customerproduct_id = cpp.customerproduct_id)," +
        "\n       customerproduct cup" +
        "\nwhere cup.customerProductId = cpp.customerproduct_id" +
        "\n   and cpp.consumptionpoint_id = ?" +
        "\norder by cpp.countSequenceNumber";

    /** Gets the stock/consumed quantities for candidates for added extra */
    public static final String GET_PRODUCTS_FOR_ADD_EXTRA = "select cup.productdescription," +
        "\n       cup.sizedescription," +
        "\n       cpp.customerproduct_id," +
        "\n       cup.productid," +
        "\n       (select sum(ct.enteredquantity)" +
        "\n          from counttransaction ct" +
        "\n         where ct.consumptionpoint_id = cpp.consumptionpoint_id" + 
        "\n           and ct.fromconspointid = ?" +
        "\n           and ct.requesteddeldate = ?" +
        "\n           and ct.transactiontype = 6" +               // Add extra
        "\n           and ct.customerproduct_id = cpp.customerproduct_id) returnedqty       " +
        "\n  from conspointproduct cpp," +
        "\n       customerproduct cup" +
        "\n where cup.customerproductid = cpp.customerproduct_id" +
        "\n   and cpp.consumptionpoint_id = ?" +
        "\norder by cpp.countsequencenumber";

    /** Gets the returned quantities for the products of the specified consumption point */
    public static final String GET_PRODUCTS_FOR_RETURNED = "select cup.productdescription," +
        "\n       cup.sizedescription," +
        "\n       cpp.customerproduct_id," +
        "\n       cup.productid," +
        "\n       (select sum(ct.enteredquantity)" +
        "\n          from counttransaction ct" +
        "\n         where ct.consumptionpoint_id = cpp.consumptionpoint_id" + 
        "\n           and ct.fromconspointid = ?" +
        "\n           and ct.requesteddeldate = ?" +
        "\n           and ct.transactiontype = 7" +                 // Returned
        "\n           and ct.customerproduct_id = cpp.customerproduct_id) returnedqty       " +
        "\n  from conspointproduct cpp," +
        "\n       customerproduct cup" +
        "\n where cup.customerproductid = cpp.customerproduct_id" +
        "\n   and cpp.consumptionpoint_id = ?" +
        "\norder by cpp.countsequencenumber";

    /** Returns the product sequence changes with the given export status for the
     *  specified customer */
    public static final String GET_PROD_SEQ_CHANGES = "select psct.consumptionPointId, " +
        "\n\tcp.productId," +
        "\n\tcp.sizeId," +
        "\n\tcp.finishingMethodId," +
        "\n\tpsct.transactionTimestamp" +
        "\n  from ProductSeqChangeTransaction psct," +
        "\n\tconspointproduct cpp," +
        "\n\tcustomerproduct cp" +
        "\n  where cpp.consumptionpoint_id = psct.consumptionPointId " +
        "\n    and cp.customerProductId = cpp.customerproduct_id " +
        "\n    and psct.exportStatus = ? " +
        "\n    and psct.customer_id = ? " +
        "\n order by psct.consumptionPointId, cpp.countSequenceNumber" + "\n";

    /** Returns the products for scan and count for the specified consumption point. */
    public static final String GET_PRODUCTS_FOR_SCAN_AND_COUNT = "select cup.productdescription," +
        "\n\tcup.sizedescription," +
        "\n\tcup.finmethoddescription," +
        "\n\ty.qty," +
        "\n\ty.countsequencenr," +
        "\n\ty.existsinconsprod," +
        "\n\tcup.IsUniquelyCodedYN," +
        "\n\tcup.customerProductId, " +
        "\n\tcup.productId, " +
        "\n\ty.existstransaction, " +
        "\n\ty.existsinconsprod " +
        "\n  from" +
        "\n\t(select x.customerproduct_id," +
        "\n\t\tsum(x.qty)  qty," +
        "\n\t\tmax(x.countsequencenr)  countsequencenr," +
        "\n\t\tmax(existsinconsprod)  existsinconsprod," +
        "\n\t\tmax(existstransaction)  existstransaction" +
        "\n\t   from" +
        "\n\t\t(" +
        "\n\t\tselect ct.customerproduct_id," +
        "\n\t\t\tsum(ct.enteredquantity+scannedquantity)  qty," +
        "\n\t\t\t-1 countsequencenr," +
        "\n\t\t\t0 existsinconsprod," +
        "\n\t\t\t1 existstransaction" +
        "\n\t\t  from \tcounttransaction ct" +
        "\n\t \t where ct.consumptionpoint_id= ?" +
        "\n\t\t   and transactiontype=1" +
        "\n\t\t group by ct.customerproduct_id" +
        "\n" +
        "\n\t\tunion all" +
        "\n" +
        "\n\t\tselect cpp.customerproduct_id," +
        "\n\t\t\t0," +
        "\n\t\t\tcountSequenceNumber," +
        "\n\t\t\t1 existsinconsprod," +
        "\n\t\t\t0 existstransaction" +
        "\n\t\t  from conspointproduct cpp" +
        "\n\t\t where cpp.consumptionpoint_id = ?" +
        "\n\t\t) x" +
        "\n\tgroup by x.customerproduct_id" +
        "\n\t) y," +
        "\n        customerproduct cup" +
        "\nwhere cup.customerProductId = y.customerproduct_id" +
        "\n  and (cup.onSiteInventory='Y' or existstransaction>0)   " +
        "\norder by y.existsinconsprod desc,y.countsequencenr" + '\n';
  
    /** Gets the scanned quantities for the stock count of the specified consumption point.
     */
    public static final String GET_SCANNED_PRODUCTS_STOCK_COUNT = "select cup.productdescription," +
        "\n  \tcup.productcode," +
        "\n\tcup.sizedescription," +
        "\n   cup.sizecode," +
        "\n   cup.finmethoddescription," +
        "\n   cup.finMethodCode," +
        "\n\ty.qty," +
        "\n\ty.countsequencenr," +
        "\n\ty.orderingmethod," +
        "\n\ty.normstockqty," +
        "\n\ty.standardDelivQty," +
        "\n\ty.extralessYN," +
        "\n\ty.existsinconsprod," +
        "\n\tcup.IsUniquelyCodedYN," +
        "\n   cup.onSiteInventory," +
        "\n\tcup.customerProductId, " +
        "\n\tcup.productId, " +
        "\n\ty.existstransaction, " +
        "\n\ty.existsinconsprod, " +
        "\n\ty.transTimestamp, " +
        "\n\tcup.occupancyRelated " +
        "\n  from" +
        "\n\t(select x.customerproduct_id," +
        "\n\t\tsum(x.qty)  qty," +
        "\n\t\tmax(x.countsequencenr)  countsequencenr," +
        "\n\t\tmax(x.orderingmethod)  orderingmethod," +
        "\n\t\tmax(x.normstockqty)  normstockqty," +
        "\n\t\tmax(x.standardDelivQty)  standardDelivQty," +
        "\n\t\tmax(x.extralessYN)  extralessYN," +
        "\n\t\tmax(x.countsequencenr)  countsequencenr," +
        "\n\t\tmax(existsinconsprod)  existsinconsprod," +
        "\n\t\tmax(existstransaction)  existstransaction," +
        "\n\t\tmax(x.transactionTimestamp) transTimestamp" +
        "\n\t   from" +
        "\n\t\t(" +
        "\n\t\tselect ct.customerproduct_id," +
        "\n\t\t\tsum(ct.enteredquantity+scannedquantity)  qty," +
        "\n\t\t\t999999999999 countsequencenr," +
        "\n\t\t\t 1 orderingmethod," +
        "\n\t\t\t 0 normstockqty," +
        "\n\t\t\t 0 standardDelivQty," +
        "\n\t\t\t case when ct.overruleStandardDelQty='Y'" +
        "\n\t\t\t then 'N'" +
        "\n\t\t\t else 'Y'" +
        "\n\t\t\t end extralessYN," +
        "\n\t\t\t0 existsinconsprod," +
        "\n\t\t\t1 existstransaction," +
        "\n\t\t\tct.transactionTimestamp" +
        "\n\t\t  from \tcounttransaction ct" +
        "\n\t \t where ct.consumptionpoint_id= ?" +
        "\n\t\t   and (transactiontype = ?" +
        "\n\t\t\tor transactiontype = ?" +
        "\n\t\t\tor transactiontype = ?)" +
        "\n\t\t   and ct.requestedDelDate = ?" +
        "\n\t\t group by ct.customerproduct_id" +
        "\n" +
        "\n\t\tunion all" +
        "\n" +
        "\n\t\tselect cpp.customerproduct_id," +
        "\n\t\t\t0," +
        "\n\t\t\tcountSequenceNumber," +
        "\n\t\t\torderingmethod," +
        "\n\t\t\t### normstockqty," +
        "\n\t\t\t$$$ delStdQty," +
        "\n\t\t\t'N' extralessYN," +
        "\n\t\t\t1 existsinconsprod," +
        "\n\t\t\t0 existstransaction," +
        "\n\t\t\t-1 transactionTimestamp" +
        "\n\t\t  from conspointproduct cpp" +
        "\n\t\t where cpp.consumptionpoint_id = ?" +
        "\n  \t\t\tand normstockqty is not null" +
        "\n \t\t) x" +
        "\n\tgroup by x.customerproduct_id" +
        "\n\t) y," +
        "\n        customerproduct cup" +
        "\nwhere cup.customerProductId = y.customerproduct_id" +
        "\n order by y.existsinconsprod desc,y.countsequencenr asc, y.transTimestamp asc" + '\n';

        /** Gets what products were sent to the laundry for the specified customer */
    public static final String GET_PROD_SENT_TO_LAUNDRY = "select cup.customerProductId," +
            "cup.productdescription," + 
            "\ncup.sizedescription," +
            "\ncup.finmethoddescription," +
            "\nct.scannedQuantity" + 
            "\n from counttransaction ct, customerproduct cup" +
            "\nwhere cup.customerProductId = ct.customerproduct_id" +
            "\n  and ct.customer_ID = ?" +
            "\n  and ct.transactiontype = 5" +
            "\norder by cup.productdescription , cup.sizeSequenceNr;";

    /** Gets what products were received from the laundry for the specified customer */
    public static final String GET_PROD_RECEIVED_FROM_LAUNDRY = "select cup.customerProductId," +
            "cup.productdescription," + 
            "\ncup.sizedescription," +
            "\ncup.finmethoddescription," +
            "\nct.scannedQuantity" + 
            "\n from counttransaction ct, customerproduct cup" +
            "\nwhere cup.customerProductId = ct.customerproduct_id" +
            "\n  and ct.customer_ID = ?" +
            "\n  and ct.transactiontype = 4" +
            "\norder by cup.productdescription , cup.sizeSequenceNr;";

            /** Gets the order deadline for a count transaction */
    public static final String GET_ORDER_DEADLINE_FOR_COUNT_TRANSACTION = "select RD.ORDERDEADLINE" + "\n" +
            "  from REPSCHEDULEDAY        RD," + "\n" +
            "       REPLENISHMENTSCHEDULE RS," + "\n" +
            "       REPSCHEDULEDIST       RSD," + "\n" +
            "       CONSPOINTPRODUCT      CPP" + "\n" +
            " where RD.REPLENISHMENTSCHEDULE_ID = RS.REPLENISHMENTSCHEDULE_ID" + "\n" +
            "   and RSD.REPLENISHMENTSCHEDULE_ID = RS.REPLENISHMENTSCHEDULE_ID" + "\n" +
            "   and RSD.CONSPOINTID = CPP.CONSUMPTIONPOINT_ID" + "\n" +
            "   and CPP.CONSUMPTIONPOINT_ID = ?" + "\n" +
            "   and CPP.CUSTOMERPRODUCT_ID = ?" + "\n" +
            "   and RD.DAYID = ?" + "\n" +
            "\tand RS.REPLENISHMENTTYPE = ?" +
            "\n";
            
    /** Gets the numbers of scanned items under and over the given number of days for the
     *  products of the specified consumption point */
    public static final String GET_STOCK_ROTATION_PRODUCTS = 
    "select cup.productdescription," + "\n" + 
    " \t\tcup.sizedescription," + "\n" + 
    " \t\tcup.finmethoddescription," + "\n" + 
    " \t\ty.underqty," + "\n" + 
    " \t\ty.overqty," + "\n" + 
    "\t\t\ty.countsequencenr," + "\n" + 
    " \t\ty.existsinconsprod," + "\n" + 
    " \t\tcup.customerProductId," + "\n" + 
    " \t\tcup.productId" + "\n" + 
    " from(" + "\n" + 
    "     select x.customerproductid," + "\n" + 
    "           sum(x.underqty) underqty," + "\n" + 
    "           sum(x.overqty) overqty," + "\n" + 
    "           max(x.countsequencenumber) countsequencenr," + "\n" + 
    "           max(existsinconsprod) existsinconsprod          " + "\n" + 
    "      from(" + "\n" + 
    "           select s.customerproductid," + "\n" + 
    "                  case when s.days < ? then 1 else 0 end underqty," + "\n" + 
    "                  case when s.days >= ? then 1 else 0 end overqty," + "\n" + 
    "                  -1 countsequencenumber," + "\n" + 
    "                   0 existsinconsprod" + "\n" + 
    "            from scantransaction s" + "\n" + 
    "            where s.consumptionpoint_id= ?" + "\n" + 
    "            and s.transactiontype=1" + "\n" + 
    "" + "\n" + 
    "            union all" + "\n" + 
    "" + "\n" + 
    "            select cpp.customerproduct_id," + "\n" + 
    "                    0," + "\n" + 
    "                    0," + "\n" + 
    "                    countsequencenumber," + "\n" + 
    "                    1 existsinconsprod" + "\n" + 
    "            from conspointproduct cpp" + "\n" + 
    "            where cpp.consumptionpoint_id= ? ) x" + "\n" + 
    "      group by x.customerproductid" + "\n" + 
    " \t having sum(x.underqty) + sum(x.overqty) > 0) y," + "\n" + 
    " customerproduct cup" + "\n" + 
    " where cup.customerproductid = y.customerproductid" + "\n" + 
    " order by y.existsinconsprod desc, y.countsequencenr asc" + "\n" + 
    " ";
}
