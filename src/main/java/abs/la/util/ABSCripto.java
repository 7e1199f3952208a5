package abs.la.util;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The reversible transform applied to a web user's password before it is stored or sent: AES in
 * CBC mode, written as hexadecimal text. The same clear text always gives the same result, so a
 * password decrypted and encrypted again is sent exactly as it was stored. The server decrypts it
 * with this class.
 */
public class ABSCripto {

	/**
	 * Changing this, KEY_PHRASE or the digest split in cipher() means passwords already stored can
	 * no longer be decrypted, here or on the server.
	 */
	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
	private static final String KEY_PHRASE = "abs.la.LinenAssistant.password";

	public static String encryptPassword(String password) throws GeneralSecurityException {
		byte[] encrypted = cipher(Cipher.ENCRYPT_MODE).doFinal(password.getBytes(StandardCharsets.UTF_8));
		StringBuilder hex = new StringBuilder();
		for (byte b : encrypted) {
			// Each byte becomes two lowercase hex digits, so 16 cipher bytes give 32 characters.
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}

	public static String decryptPassword(String encryptedPassword) throws GeneralSecurityException {
		// Two hex digits make one byte. With an odd length, the last character is left out.
		byte[] encrypted = new byte[encryptedPassword.length() / 2];
		for (int i = 0; i < encrypted.length; i++) {
			encrypted[i] = (byte) Integer.parseInt(encryptedPassword.substring(2 * i, 2 * i + 2), 16);
		}
		return new String(cipher(Cipher.DECRYPT_MODE).doFinal(encrypted), StandardCharsets.UTF_8);
	}

	private static Cipher cipher(int mode) throws GeneralSecurityException {
		// One SHA-256 digest of the phrase gives both values: bytes 0 to 15 are the AES-128 key
		// and bytes 16 to 31 the IV. Both are fixed, so equal input gives equal output.
		byte[] digest = MessageDigest.getInstance("SHA-256").digest(KEY_PHRASE.getBytes(StandardCharsets.UTF_8));
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(mode, new SecretKeySpec(Arrays.copyOf(digest, 16), "AES"),
				new IvParameterSpec(Arrays.copyOfRange(digest, 16, 32)));
		return cipher;
	}
}
