/*
 * Computes a SHA digest of each signing certificate of the running package, encodes it as Base64
 * and writes it to the debug log under the "KeyHash" tag. Nothing is returned or stored. Both
 * lookup failures are only printed, so the caller gets no signal.
 */
package com.qualetia.Common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;
import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Logs the key hash of the app's signing certificate, the value Facebook Login is registered with.
 */
public class KeyHashGenerator {

    public static void generateKey(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (info.signatures != null) {
                for (Signature signature : info.signatures) {
                    // "SHA" names SHA-1 in the standard Java providers; a new digest per signature
                    // keeps each hash separate.
                    MessageDigest md = MessageDigest.getInstance("SHA");
                    md.update(signature.toByteArray());
                    // Base64.DEFAULT wraps lines, so the logged value ends with a line break.
                    Log.d("KeyHash", Base64.encodeToString(md.digest(), Base64.DEFAULT));
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }
}
