/*
 * Checks that an encrypted password does not contain its plaintext, decrypts back to it, and
 * encrypts to the same ciphertext again.
 */
package abs.la.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class ABSCriptoTest {

    @Test
    public void aPasswordComesBackAndIsNotSentInClear() throws Exception {
        String encrypted = ABSCripto.encryptPassword("s3cret");
        assertFalse(encrypted.contains("s3cret"));
        assertEquals(encrypted, ABSCripto.encryptPassword(ABSCripto.decryptPassword(encrypted)));
        assertEquals("s3cret", ABSCripto.decryptPassword(encrypted));
    }
}
