/*
 * Computes hex fingerprints of an installed package's signing certificates.
 */
package com.lanvelor.fnsdk.platform;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

public class AppSignUtil {

    /**
     * Fingerprints ("AA:BB:...") of the package's signing certificates with the given digest
     * ("MD5", "SHA1", "SHA256"); empty on failure.
     */
    public static List<String> getSingInfo(Context context, String packageName, String type) {
        List<String> result = new ArrayList<String>();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            // Maps the short names to the standard digest names; any other type, such as "MD5", is
            // passed to MessageDigest unchanged.
            String algorithm = "SHA1".equals(type) ? "SHA-1" : "SHA256".equals(type) ? "SHA-256" : type;
            for (Signature signature : info.signatures) {
                // A fresh MessageDigest is created for each signature and hashes that
                // certificate's encoded bytes.
                byte[] digest = MessageDigest.getInstance(algorithm).digest(signature.toByteArray());
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < digest.length; i++) {
                    if (i > 0) sb.append(':');
                    // Masking with 0xff turns a signed byte into 0 to 255, so -1 prints as "FF"
                    // rather than as a negative value.
                    sb.append(String.format("%02X", digest[i] & 0xff));
                }
                result.add(sb.toString());
            }
        } catch (Exception e) {
            // Any failure, including an unknown package or algorithm, ends the loop and returns
            // the fingerprints gathered so far.
            e.printStackTrace();
        }
        return result;
    }
}
