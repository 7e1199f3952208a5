package abs.la.webservice;

/**
 * The user name and (encrypted) password sent with each SOAP call in the AUTH_USERNAME and
 * AUTH_PASSWORD headers.
 */
public class AuthenticationCredentials {

	private String username;
	/**
	 * Holds the password exactly as set; this class does not encrypt it.
	 */
	private String password;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
