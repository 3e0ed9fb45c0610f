package ru.akumu.smartguard.core.network;

import java.security.SecureRandom;

/**
 * Stand-in for the legacy SmartGuard core's session key source: 16 random bytes.
 */
public class BlowFishKeygen {
    private static final SecureRandom random = new SecureRandom();

    public static byte[] getRandomKey() {
        byte[] key = new byte[16];
        random.nextBytes(key);
        return key;
    }
}
