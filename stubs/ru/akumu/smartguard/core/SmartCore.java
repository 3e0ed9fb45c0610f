package ru.akumu.smartguard.core;

import org.slf4j.LoggerFactory;

import ru.akumu.smartguard.core.manager.LicenseManager;
import ru.akumu.smartguard.core.wrappers.IServerInterface;

/**
 * Stand-in for the legacy SmartGuard core: it keeps the server's interface and starts only when the
 * licence holds the network keys.
 */
public class SmartCore {
    private static IServerInterface server;

    public static boolean init(IServerInterface serverInterface) {
        server = serverInterface;
        if (LicenseManager.getInstance().getKey(LicenseManager.KeyType.IN) == null
                || LicenseManager.getInstance().getKey(LicenseManager.KeyType.OUT) == null) {
            LoggerFactory.getLogger(SmartCore.class).warn("licence refused");
            return false;
        }
        LoggerFactory.getLogger(SmartCore.class).info("Started, protocol {}", server.protocol);
        return true;
    }

    public static IServerInterface getServerInterface() {
        return server;
    }

    /**
     * Hides the session key for the licensed client: XOR with the licence's OUT key, in place.
     */
    public static void cryptInternalKey(byte[] key) {
        byte[] outKey = LicenseManager.getInstance().getKey(LicenseManager.KeyType.OUT);
        for (int i = 0; i < key.length; i++) {
            key[i] ^= outKey[i % outKey.length];
        }
    }
}
