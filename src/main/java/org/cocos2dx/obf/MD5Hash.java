package org.cocos2dx.obf;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of a string as 32 lower-case hex chars; PrivateSupport keys its stores by it and checks its
 * stored values with it.
 */
public class MD5Hash {
    public static String hashString(String s) {
        try {
            // getBytes uses the platform charset, so non-ASCII input can hash differently across
            // platforms.
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes());
            // Signum 1 keeps the number positive. %032x keeps leading zeros, so a digest starting
            // 0x0f gives "0f…".
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform is required to provide MD5.
            throw new IllegalStateException(e);
        }
    }
}
