/*
 * Shared SOAP namespace, operation names and timeouts; read as milliseconds, as ksoap2 transports
 * take them, these are 30 s, 10 min and 10 s.
 */
package abs.la.webservice;

public interface IWebServiceBasic {
	String WS_NAMESPACE = "http://absws4mobile.webservices.absgroup/";
	String WS_TEST_CONNECTION = "testConnection";
	String WS_DOWNLOAD_ROUTE_DATA = "downloadAllData";
	String WS_UPLOAD_ROUTE_DATA = "uploadRouteData";
	int WS_LOGIN_TIMEOUT = 30000;
	int WS_TIMEOUT = 600000;
	int WS_TIMEOUT_TEST = 10000;
}
