// Stand-in for MAHEncryptor (mahencryptorlib): it decodes nothing; hidden strings stay hidden here.
package com.mobapphome.mahencryptorlib;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * Both members declare the checked exceptions of the library's API and throw an
 * {@link InvalidKeyException}, so a caller's catch runs and its fallback value stays.
 */
public final class MAHEncryptor {

    private MAHEncryptor() {
    }

    public static MAHEncryptor newInstance(String keyPhrase) throws UnsupportedEncodingException,
            NoSuchPaddingException, NoSuchAlgorithmException, InvalidKeyException, BadPaddingException,
            IllegalBlockSizeException, InvalidKeySpecException {
        throw new InvalidKeyException("MAHEncryptor stand-in: no key, nothing is decoded");
    }

    public String decode(String encoded) throws UnsupportedEncodingException, NoSuchPaddingException,
            NoSuchAlgorithmException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException,
            InvalidKeySpecException {
        throw new InvalidKeyException("MAHEncryptor stand-in: nothing is decoded");
    }
}
