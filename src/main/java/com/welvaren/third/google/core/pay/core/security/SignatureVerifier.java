package com.welvaren.third.google.core.pay.core.security;

import android.util.Base64;

import com.welvaren.utils.Ut;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks Google Play purchase data against its signature (SHA1withRSA) with the app's base64
 * public key.
 */
public class SignatureVerifier {

    public static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) {
        if (Ut.isStringEmpty(base64PublicKey) || Ut.isStringEmpty(signedData) || Ut.isStringEmpty(signature)) {
            Ut.logBaseE("SignatureVerifier", "Purchase verification failed: missing data.");
            return false;
        }
        try {
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            verifier.update(signedData.getBytes("UTF-8"));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            Ut.logBaseE("SignatureVerifier", "Purchase verification failed: " + e);
            return false;
        }
    }
}
