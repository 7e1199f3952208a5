/*
 * Robolectric tests that drive the allocation screens, which move linen from the bulk department
 * to the wards, on a customer written to the database before each test. The fixture stores a bulk
 * department and two other departments, and two products stocked on the ward. It also stores one
 * schedule that runs every day and delivers only to the ward, and it sets the user and customer as
 * the app's last ones. Each test reaches the next screen by starting the intent that the previous
 * screen recorded. It then checks the CountTransaction rows and the product and customer values
 * held in LinenAssistantApp.
 */
package abs.la.activity.reallocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import abs.la.LinenAssistantApp;
import abs.la.R;
import abs.la.dao.ConsPointProduct;
import abs.la.dao.ConsumptionPoint;
import abs.la.dao.CountTransaction;
import abs.la.dao.Customer;
import abs.la.dao.CustomerProduct;
import abs.la.dao.DevicePreferences;
import abs.la.dao.RepScheduleDay;
import abs.la.dao.RepScheduleDist;
import abs.la.dao.ReplenishmentSchedule;
import abs.la.dao.WebUser;
import abs.la.db.DatabaseHelper;
import abs.la.util.Utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Allocation from the bulk department to the wards: with a schedule (type 3) and without
 * (add extra, type 6), on a customer as a download leaves it.
 */
@RunWith(RobolectricTestRunner.class)
public class AllocationTest {

    /**
     * Shared singleton helper. closeDatabase closes and releases it after every test, and the next
     * prepareDownloadedCustomer writes the customer again.
     */
    private final DatabaseHelper db = DatabaseHelper.getInstance();
    private Customer customer;
    private ConsumptionPoint bulk;
    private ConsumptionPoint ward;
    private CustomerProduct towel;

    @Before
    public void prepareDownloadedCustomer() {
        // Default device preferences, the customer with reallocation switched on, and a web user
        // are stored first. They are also set as the app's last logged-in user, last customer and
        // last prepared customer, where the screens can read them.
        db.getDevicePreferencesDbManager().create(new DevicePreferences());
        customer = new Customer(7);
        customer.setCustomerName("Hospital North");
        customer.setCustomerAddressString("1 Main Street");
        customer.setReallocationYN(true);
        db.getCustomerDbManager().create(customer);
        WebUser user = new WebUser(3);
        user.setUsername("anna");
        user.setLinenAssistantVersion("9.01");
        user.setPlantCode("P1");
        user.setLaundryCode("L1");
        user.setPdaSettingsPassword("1234");
        db.getWebUserDbManager().create(user);
        LinenAssistantApp.setLastLoggedInWebUser(user);
        LinenAssistantApp.setLastCustomer(customer);
        LinenAssistantApp.setLastPreparedCustomer(customer);

        // Only the linen room is a bulk department. The theatre gets no products and no schedule
        // row.
        bulk = department(1, "Linen room", true);
        ward = department(2, "Ward A", false);
        department(3, "Theatre", false);

        // the sheet has a PAR level of 10 on the ward every day, the towel none
        product(100, "Sheet", 10L);
        // The sheet gets a PAR level of 10 on every day, and the towel gets null on all seven
        // days.
        towel = product(101, "Towel", null);

        // Schedule id 5 is checked on the stored transaction in the scheduled test.
        ReplenishmentSchedule schedule = new ReplenishmentSchedule(5);
        schedule.setCustomer(customer);
        schedule.setCode("M");
        schedule.setDescription("Morning round");
        schedule.setReplenishmentType(1);
        db.getReplenishmentScheduleDbManager().create(schedule);
        // One day row for each day id from 1 to 7, so the schedule has a row for whatever weekday
        // the tests run on.
        for (int day = 1; day <= 7; day++) {
            RepScheduleDay scheduleDay = new RepScheduleDay();
            scheduleDay.setCustomer(customer);
            scheduleDay.setReplenishmentSchedule(schedule);
            scheduleDay.setDayId(day);
            db.getRepScheduleDayDbManager().create(scheduleDay);
        }
        // The only distribution row links the schedule to the ward. This is why the scheduled
        // destination list holds exactly one department.
        RepScheduleDist onWard = new RepScheduleDist();
        onWard.setReplenishmentScheduleDistId(1);
        onWard.setCustomer(customer);
        onWard.setReplenishmentSchedule(schedule);
        onWard.setConsPointID(ward.getConsumptionPointId());
        db.getRepScheduleDistDbManager().create(onWard);
    }

    /**
     * The id is used as consumption point id, department id and department number. With the point
     * name "Main" it gives the label "Linen room - Main", and the scan code is "D" followed by the
     * id, for example "D1".
     */
    private ConsumptionPoint department(long id, String name, boolean isBulk) {
        ConsumptionPoint point = new ConsumptionPoint(id);
        point.setCustomer(customer);
        point.setDepartmentId(id);
        point.setDepartmentNumber(id);
        point.setDepartmentName(name);
        point.setConsPointName("Main");
        point.setScanIDCode("D" + id);
        point.setBulkDepartmentYN(isBulk);
        db.getConsumptionPointDbManager().create(point);
        return point;
    }

    /**
     * The product code is the first two characters of the description, so a description shorter
     * than two characters throws. Each product is placed only on the ward, with its id as count
     * sequence number and the same PAR level for all seven days.
     */
    private CustomerProduct product(long id, String description, Long parLevel) {
        CustomerProduct product = new CustomerProduct(id);
        product.setCustomer(customer);
        product.setProductCode(description.substring(0, 2));
        product.setProductDescription(description);
        product.setSizeCode("M");
        product.setSizeDescription("Medium");
        product.setFinMethodCode("F");
        product.setFinMethodDescription("Folded");
        product.setUniquelyCodedYN("N");
        product.setOnSiteInventory("N");
        db.getCustomerProductDbManager().create(product);
        ConsPointProduct onWard = new ConsPointProduct();
        onWard.setCustomer(customer);
        onWard.setConsPoint(ward);
        onWard.setCustomerProduct(product);
        onWard.setCountSequenceNumber(id);
        onWard.setDelStdQty1(parLevel);
        onWard.setDelStdQty2(parLevel);
        onWard.setDelStdQty3(parLevel);
        onWard.setDelStdQty4(parLevel);
        onWard.setDelStdQty5(parLevel);
        onWard.setDelStdQty6(parLevel);
        onWard.setDelStdQty7(parLevel);
        db.getConsPointProductDbManager().create(onWard);
        return product;
    }

    @After
    public void closeDatabase() {
        db.close();
        db.releaseHelper();
    }

    /**
     * Checks that the recorded intent targets the expected screen, then builds it and runs setup,
     * which creates, starts and resumes it. An intent without a component throws here.
     */
    private static <T extends Activity> T start(Class<T> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Clicks a row with no view and id 0 and returns the next activity the screen started, or null
     * if it started none.
     */
    private static Intent tap(Activity activity, int listId, int position) {
        ListView list = activity.findViewById(listId);
        list.performItemClick(null, position, 0);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private List<CountTransaction> stored() {
        return db.getCountTransactionDbManager().queryForAll();
    }

    /** A detail screen as the product lists start it, for the ward from the bulk department today. */
    private <T extends Activity> T detail(Class<T> screen, CustomerProduct product) {
        // The selected product list holds only the given product, so the "position" extra of 0
        // refers to it.
        List<CustomerProduct> products = new ArrayList<>();
        products.add(product);
        LinenAssistantApp.setLastSelectedCustomerProducts(products);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("customerProduct", product)
                .putExtra("selectedDestConsumptionPoint", ward)
                .putExtra("selectedSourceConsumptionPoint", bulk)
                .putExtra("requestedDate", Utils.getTodayAtMidnightTimestamp())
                .putExtra("position", 0);
        return start(screen, intent);
    }

    @Test
    public void scheduledAllocationStoresATransactionFromTheBulkDepartmentToTheWard() {
        // Walks the full scheduled path: action screen, schedules, destination departments,
        // products, then the PAR-level screen.
        SelectAllocationActionActivity actions = Robolectric.buildActivity(SelectAllocationActionActivity.class).setup().get();
        actions.findViewById(R.id.scheduleddepartments_button).performClick();
        SelectAllocationScheduleActionActivity schedules =
                start(SelectAllocationScheduleActionActivity.class, shadowOf(actions).getNextStartedActivity());

        SelectDestinationDepartmentForAllocationActivity destinations = start(
                SelectDestinationDepartmentForAllocationActivity.class, tap(schedules, R.id.listAllocateSchedules, 0));
        assertEquals("Linen room - Main", text(destinations, R.id.lblSourceDepartmentDescription));
        assertEquals(1, ((ListView) destinations.findViewById(R.id.listDepartments)).getAdapter().getCount());

        ProductsAllocationActivity products =
                start(ProductsAllocationActivity.class, tap(destinations, R.id.listDepartments, 0));
        AllocateProductPARLevelActivity parLevel =
                start(AllocateProductPARLevelActivity.class, tap(products, R.id.listProducts, 0));
        // The PAR level of 10 comes from the ward's delivery standard quantities. Counting 4
        // leaves a required quantity of 10 - 4 = 6.
        assertEquals("10", text(parLevel, R.id.txtPARLevelValue));
        ((EditText) parLevel.findViewById(R.id.etCounted)).setText("4");
        assertEquals("6", text(parLevel, R.id.txtRequiredValue));
        shadowOf(parLevel).clickMenuItem(R.id.action_saveCount);

        assertTrue(parLevel.isFinishing());
        // The save stores one type 3 transaction from bulk to ward. Its entered quantity is the
        // required 6, its norm stock is the counted 4, and it carries schedule 5 and today's
        // midnight as requested date.
        CountTransaction allocation = stored().get(0);
        assertEquals(1, stored().size());
        assertEquals(3, allocation.getTransactionType());
        assertEquals(bulk.getConsumptionPointId(), allocation.getFromConsPointId());
        assertEquals(ward.getConsumptionPointId(), allocation.getConsumptionPoint().getConsumptionPointId());
        assertEquals(6, allocation.getEnteredQuantity());
        assertEquals(4, allocation.getNormStockQty());
        assertEquals(5, allocation.getReplenishmentSchedule().getReplenishmentScheduleId());
        assertEquals(Utils.getTodayAtMidnightTimestamp(), allocation.getRequestedDelDate());
        // The save also writes 6 into the product in the selected list and raises the customer's
        // last count transaction number to 1.
        assertEquals(6, LinenAssistantApp.getLastSelectedCustomerProducts().get(0).getQuantity());
        assertEquals(1, LinenAssistantApp.getLastCustomer().getLastCountTransactionNo());
    }

    @Test
    public void addExtraWithoutScheduleStoresATransactionAndTheWardShowsDone() {
        // The add-extra button leads to the destination list without a schedule, so the whole path
        // stores a type 6 transaction.
        SelectAllocationActionActivity actions = Robolectric.buildActivity(SelectAllocationActionActivity.class).setup().get();
        actions.findViewById(R.id.addextraemergency_button).performClick();
        Intent next = shadowOf(actions).getNextStartedActivity();
        assertEquals(SelectDestinationDepartmentAllocationNoScheduleActivity.class.getName(), next.getComponent().getClassName());
        // The controller is kept so the destination list can be paused and resumed after the
        // products screen is left.
        ActivityController<SelectDestinationDepartmentAllocationNoScheduleActivity> controller =
                Robolectric.buildActivity(SelectDestinationDepartmentAllocationNoScheduleActivity.class, next).setup();
        SelectDestinationDepartmentAllocationNoScheduleActivity destinations = controller.get();

        ProductsAllocationAddExtraActivity products =
                start(ProductsAllocationAddExtraActivity.class, tap(destinations, R.id.listDepartments, 0));
        AllocateProductAddExtraActivity addExtra =
                start(AllocateProductAddExtraActivity.class, tap(products, R.id.listProducts, 0));
        // Two taps on plus give an entered quantity of 2.
        addExtra.findViewById(R.id.btnPlus).performClick();
        addExtra.findViewById(R.id.btnPlus).performClick();
        shadowOf(addExtra).clickMenuItem(R.id.action_saveCount);

        CountTransaction extra = stored().get(0);
        assertEquals(6, extra.getTransactionType());
        assertEquals(2, extra.getEnteredQuantity());
        assertEquals(bulk.getConsumptionPointId(), extra.getFromConsPointId());
        assertEquals(ward.getConsumptionPointId(), extra.getConsumptionPoint().getConsumptionPointId());
        assertEquals(Utils.getTodayAtMidnightTimestamp(), extra.getRequestedDelDate());

        // leaving the list marks the ward done for add extra on that day
        products.onBackPressed();
        // Pausing and resuming the destination list makes it rebuild. Its first row should then
        // show the done text for the ward.
        controller.pause().resume();
        ListView departments = destinations.findViewById(R.id.listDepartments);
        // The row view is built straight from the adapter to read the status text it shows.
        TextView status = departments.getAdapter().getView(0, null, departments).findViewById(R.id.txtConsumptionPointStatus);
        assertEquals(destinations.getString(R.string.txtDone), status.getText().toString());
    }

    @Test
    public void anotherSourceIsTakenWhateverTheResultCodeAndBackKeepsTheSource() {
        // Opens the destination list without a schedule for all departments. The change-source
        // image starts the source screen and passes the current source, the bulk department.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectDestinationDepartmentAllocationNoScheduleActivity.class)
                .putExtra(SelectAllocationActionActivity.KEY_SELECTED_ALLOCATION_ACTION, SelectAllocationActionActivity.ACTION_ALL_DEPARTMENTS);
        ActivityController<SelectDestinationDepartmentAllocationNoScheduleActivity> controller =
                Robolectric.buildActivity(SelectDestinationDepartmentAllocationNoScheduleActivity.class, intent).setup();
        SelectDestinationDepartmentAllocationNoScheduleActivity destinations = controller.get();

        destinations.findViewById(R.id.changeSourceDepartmentImage).performClick();
        Intent sourceRequest = shadowOf(destinations).getNextStartedActivity();
        assertEquals(SelectSourceDepartmentForAllocationActivity.class.getName(), sourceRequest.getComponent().getClassName());
        assertEquals(bulk.getConsumptionPointId(),
                ((ConsumptionPoint) sourceRequest.getSerializableExtra("consumptionPoint")).getConsumptionPointId());

        // Back from the source screen hands no data
        shadowOf(destinations).receiveResult(sourceRequest, Activity.RESULT_CANCELED, null);
        // A cancelled result with no data leaves the source as the linen room.
        controller.pause().resume();
        assertEquals("Linen room - Main", text(destinations, R.id.lblSourceDepartmentDescription));

        // A result with a source extra switches the source to the ward even though the code is
        // RESULT_CANCELED.
        shadowOf(destinations).receiveResult(sourceRequest, Activity.RESULT_CANCELED,
                new Intent().putExtra("selectedSourceConsumptionPoint", ward));
        controller.pause().resume();
        assertEquals("Ward A - Main", text(destinations, R.id.lblSourceDepartmentDescription));
        // With the ward as source, the first destination row is the bulk department. Both points
        // travel to the products screen in the intent.
        Intent products = tap(destinations, R.id.listDepartments, 0);
        assertEquals(ProductsAllocationActivity.class.getName(), products.getComponent().getClassName());
        assertEquals(bulk.getConsumptionPointId(),
                ((ConsumptionPoint) products.getSerializableExtra("selectedDestConsumptionPoint")).getConsumptionPointId());
        assertEquals(ward.getConsumptionPointId(),
                ((ConsumptionPoint) products.getSerializableExtra("selectedSourceConsumptionPoint")).getConsumptionPointId());

        // Back from the destination list starts the action screen.
        destinations.onBackPressed();
        assertEquals(SelectAllocationActionActivity.class.getName(),
                shadowOf(destinations).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void stockedQuantityIsRequiredAndASecondSaveUpdatesTheSameTransaction() {
        // Saving with the stocked field empty is refused: the screen stays open and no row is
        // stored.
        AllocateProductStockedActivity stocked = detail(AllocateProductStockedActivity.class, towel);
        shadowOf(stocked).clickMenuItem(R.id.action_saveCount);
        assertFalse(stocked.isFinishing());
        assertTrue(stored().isEmpty());

        ((EditText) stocked.findViewById(R.id.etStockedValue)).setText("5");
        shadowOf(stocked).clickMenuItem(R.id.action_saveCount);
        // The screen is reopened with the product from the selected list, which the save of 5
        // updated, so the field shows 5 again. Saving 3 replaces the quantity of that same row
        // instead of adding a second one.
        stocked = detail(AllocateProductStockedActivity.class, LinenAssistantApp.getLastSelectedCustomerProducts().get(0));
        assertEquals("5", text(stocked, R.id.etStockedValue));
        ((EditText) stocked.findViewById(R.id.etStockedValue)).setText("3");
        shadowOf(stocked).clickMenuItem(R.id.action_saveCount);

        assertEquals(1, stored().size());
        assertEquals(3, stored().get(0).getEnteredQuantity());
    }

    @Test
    public void lessThanNothingIsRefusedAndThisQuantityStoresTheDifference() {
        // The towel starts with quantity 4 and 5 is entered. "Less" would give 4 - 5 = -1, so the
        // save is refused and nothing is stored.
        towel.setQuantity(4);
        AllocateProductReturnedActivity returned = detail(AllocateProductReturnedActivity.class, towel);
        ((EditText) returned.findViewById(R.id.txtQuantity)).setText("5");
        returned.findViewById(R.id.rbLess).performClick();
        shadowOf(returned).clickMenuItem(R.id.action_saveCount);
        assertFalse(returned.isFinishing());
        assertTrue(stored().isEmpty());

        // "This quantity" stores the difference 5 - 4 = 1 as a type 7 transaction and sets the
        // product in the list to 5.
        returned.findViewById(R.id.rbThisQuantity).performClick();
        shadowOf(returned).clickMenuItem(R.id.action_saveCount);
        assertTrue(returned.isFinishing());
        assertEquals(7, stored().get(0).getTransactionType());
        assertEquals(1, stored().get(0).getEnteredQuantity());
        assertEquals(5, LinenAssistantApp.getLastSelectedCustomerProducts().get(0).getQuantity());
    }

    @Test
    public void aTapOnASourceDepartmentFoundBySearchTakesThatDepartment() throws Exception {
        // Adapter filtering runs off the main thread. The loop waits up to 200 × 20 ms, about 4
        // seconds, and idles the main looper each round so the filter result can reach the list,
        // until one row is left.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectSourceDepartmentForAllocationActivity.class)
                .putExtra("consumptionPoint", bulk);
        SelectSourceDepartmentForAllocationActivity sources = start(SelectSourceDepartmentForAllocationActivity.class, intent);
        ListView list = sources.findViewById(R.id.listDepartments);
        ((Filterable) list.getAdapter()).getFilter().filter("Theatre");
        for (int i = 0; i < 200 && list.getAdapter().getCount() != 1; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // Position 0 is resolved against the filtered rows, so the result handed back names the
        // theatre.
        list.performItemClick(null, 0, 0);
        assertEquals("Theatre", ((ConsumptionPoint) shadowOf(sources).getResultIntent()
                .getSerializableExtra("selectedSourceConsumptionPoint")).getDepartmentName());
    }
}
