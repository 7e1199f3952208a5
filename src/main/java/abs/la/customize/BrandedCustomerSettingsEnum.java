/*
 * Maps each branded customer code to a server host, port and secure-connection flag. The static
 * helpers look a constant up by its exact name through valueOf. An unknown name therefore throws
 * IllegalArgumentException and a null name throws NullPointerException; neither returns a default.
 */
package abs.la.customize;

public enum BrandedCustomerSettingsEnum {
    ABS( "", 0, false),
    ELJ(  "server-a.example", 8080, false),
    NOA( "server-b.example", 443, true),
    RFL("server-c.example", 443, true);

    private final String url;
    private final int port;
    private final boolean secureConnection;

    BrandedCustomerSettingsEnum(String url, int port, boolean secureConnection) {
        this.url = url;
        this.port = port;
        this.secureConnection = secureConnection;
    }

    public String getUrl() {
        return url;
    }

    public int getPort() {
        return port;
    }

    public boolean hasSecureConnection() {
        return secureConnection;
    }

    /**
     * Example: getUrl(BrandedCustomer.BRANDED_CUSTOMER) resolves the ELJ constant and returns its
     * url field.
     */
    public static String getUrl(String brandedCustomer) {
        return BrandedCustomerSettingsEnum.valueOf(brandedCustomer).getUrl();
    }

    /**
     * Example: getPort("NOA") returns 443; getPort("noa") throws, because the name match is
     * case-sensitive.
     */
    public static int getPort(String brandedCustomer) {
        return BrandedCustomerSettingsEnum.valueOf(brandedCustomer).getPort();
    }

    public static boolean isSecured(String brandedCustomer) {
        return BrandedCustomerSettingsEnum.valueOf(brandedCustomer).hasSecureConnection();
    }

}
