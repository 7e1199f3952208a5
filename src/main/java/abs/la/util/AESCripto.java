package abs.la.util;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts a copy of the database file for its export with the password the user typed: AES in
 * CBC mode, with a 256-bit key derived from the password by PBKDF2 (HMAC-SHA256, 10000 rounds).
 * The output holds the random salt (16 bytes), then the random IV (16 bytes), then the encrypted
 * file.
 */
public class AESCripto {

	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
	private static final String KEY_DERIVATION = "PBKDF2WithHmacSHA256";
	private static final int ITERATIONS = 10000;
	private static final int KEY_BITS = 256;

	public static void writeOutputFile(String dbPath, String outPath, String password)
			throws IOException, GeneralSecurityException {
		// Creates or empties the file at outPath before the key is derived.
		writeOutputFile(dbPath, new FileOutputStream(outPath), password);
	}

	/**
	 * Writes the encrypted file to the stream and closes it.
	 */
	public static void writeOutputFile(String dbPath, OutputStream out, String password)
			throws IOException, GeneralSecurityException {
		SecureRandom random = new SecureRandom();
		byte[] salt = new byte[16];
		byte[] iv = new byte[16];
		random.nextBytes(salt);
		random.nextBytes(iv);

		// The salt is new for each export, so the same password gives a different key each time. A
		// reader must take the salt from the file before it can derive the key.
		byte[] key = SecretKeyFactory.getInstance(KEY_DERIVATION)
				.generateSecret(new PBEKeySpec(password.toCharArray(), salt, ITERATIONS, KEY_BITS)).getEncoded();
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));

		// Leaving the block closes both streams, even when a write fails. The caller's stream is
		// closed too.
		try (OutputStream target = out; InputStream in = new FileInputStream(dbPath)) {
			// Salt and IV are written to target in the clear, before the cipher stream wraps it,
			// so they are the file's first 32 bytes.
			target.write(salt);
			target.write(iv);
			OutputStream encrypted = new CipherOutputStream(target, cipher);
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) != -1) {
				encrypted.write(buffer, 0, read);
			}
			// Writes the last block with its padding.
			encrypted.close();
		}
	}
}
