/*
 * Checks CryptoUtils through round trips: text sealed by encryptAES opens with the same key,
 * randomBase64Encrypt is undone by randomBase64Decrypt, and md5 gives lowercase hex.
 */
package com.welvaren.utils.common.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class CryptoUtilsTest {

    @Test
    public void aesAndRandomBase64RoundTrip() {
        String text = "uid=1001&token=\u4e2d\u6587";
        String sealed = CryptoUtils.encryptAES(text, "_key_");
        assertNotEquals(text, sealed);
        assertEquals(text, CryptoUtils.decryptAES(sealed, "_key_"));

        String wrapped = CryptoUtils.randomBase64Encrypt(text);
        assertEquals(text, CryptoUtils.randomBase64Decrypt(wrapped));
    }

    @Test
    public void wrongKeyOrBrokenDataGivesEmpty() {
        // Failure shows up as an empty string, not an exception: both a wrong key and text that
        // was never wrapped give "".
        assertEquals("", CryptoUtils.decryptAES(CryptoUtils.encryptAES("secret", "key-one"), "key-two"));
        assertEquals("", CryptoUtils.randomBase64Decrypt("x-not-wrapped"));
    }

    @Test
    public void md5IsLowerCaseHex() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", CryptoUtils.md5("abc"));
    }
}
