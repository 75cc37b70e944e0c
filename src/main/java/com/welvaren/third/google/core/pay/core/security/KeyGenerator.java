package com.welvaren.third.google.core.pay.core.security;

import com.welvaren.third.google.core.pay.core.order.GoogleProduct;
import com.welvaren.utils.Ut;

/**
 * The per-order AES key of a saved Google order: made at random, stored only in its encoded form,
 * and used to check that a saved order row was not altered.
 */
public class KeyGenerator {

    /** A new random key of the given length. */
    public static String generateKey(int length) {
        return Ut.getRandomCharAndNum(length);
    }

    /** The stored form of a key. */
    public static String encryptKey(String key) {
        return Ut.randomBase64Encrypt(key);
    }

    /** The key back from its stored form. */
    public static String generateKey(String storedKey) {
        return Ut.randomBase64Decrypt(storedKey);
    }

    /**
     * True when the row's signature is the md5 of the AES-encrypted server id, user id, token and
     * callback info (held encrypted with the same key), as the order was saved.
     */
    public static boolean verify(String key, GoogleProduct product) {
        if (Ut.isStringEmpty(key) || product == null || Ut.isStringEmpty(product.getSignature())) {
            return false;
        }
        try {
            String callbackInfo = Ut.decryptAES(product.getEncryptedCallbackInfo(), key);
            String data = product.getServerId() + product.getUserId() + product.getToken() + callbackInfo;
            return product.getSignature().equals(Ut.md5(Ut.encryptAES(data, key)));
        } catch (Exception e) {
            Ut.logCommonException(e);
            return false;
        }
    }
}
