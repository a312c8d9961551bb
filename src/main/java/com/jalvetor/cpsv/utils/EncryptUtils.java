/*
 * Produces a fixed-length token from a string: encrypt hashes it with SHA-1, bytesToHex renders
 * the 20-byte digest as 40 lowercase hex characters, and base64Encode encodes that hex text
 * without line breaks, so every result is 56 characters long.
 */
package com.jalvetor.cpsv.utils;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class EncryptUtils {

    public static String encrypt(String content) {
        String stepOne = sha1Hex(content);
        return base64Encode(stepOne);
    }

    /**
     * bytes to HexString</br>
     *
     * @param bytes
     *            the byte[]
     * @return HexString
     */
    public static String bytesToHex(byte[] bytes) {
        int iLen = bytes.length;
        // every byte becomes two hex characters
        StringBuffer sb = new StringBuffer(iLen * 2);
        for (int i = 0; i < iLen; i++) {
            // For example, byte -1 becomes 255 and is written "ff", and byte 10 is written "0a"
            // because of the zero prefix below.
            int intTmp = bytes[i];
            // map negative bytes to 0..255
            while (intTmp < 0) {
                intTmp += 256;
            }
            // less than 16, then the former setting of zero
            if (intTmp < 16) {
                sb.append(0);
            }
            sb.append(Integer.toString(intTmp, 16));
        }
        return sb.toString();
    }

    private static String sha1Hex(String string) {
        // getBytes uses the platform default charset, so non-ASCII input is hashed as that charset
        // encodes it.
        byte[] hash = sha1(string.getBytes());
        return bytesToHex(hash);
    }

    private static byte[] sha1(byte[] source) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(source);
            return md.digest();
        } catch (NoSuchAlgorithmException e) {
            // The checked exception is rethrown unchecked, so callers need no try block.
            throw new RuntimeException(e);
        }
    }


    private static String base64Encode(String source) {
        if (source == null) {
            return "";
        }
        String destination = Base64.encodeToString(source.getBytes(), Base64.NO_WRAP);
        if (destination == null) {
            destination = "";
        }
        return destination;
    }
}
