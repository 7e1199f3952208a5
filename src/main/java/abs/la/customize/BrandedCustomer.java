/*
 * Holds the branded customer code in a constant; the class cannot be instantiated.
 */
package abs.la.customize;

public class BrandedCustomer {

    public static final String BRANDED_CUSTOMER = "ELJ";

    private BrandedCustomer() {

    }

}
