package ru.akumu.smartguard.core.manager;

import java.util.EnumMap;
import java.util.Map;

/**
 * Stand-in for the legacy SmartGuard core's licence: its keys by type, empty since no licence can
 * be had.
 */
public class LicenseManager {
    public enum KeyType {
        IN(true), OUT(true), LICENSE(false);

        public final boolean network;

        KeyType(boolean network) {
            this.network = network;
        }
    }

    private static final LicenseManager instance = new LicenseManager();
    private final Map<KeyType, byte[]> _keys = new EnumMap<>(KeyType.class);

    public static LicenseManager getInstance() {
        return instance;
    }

    public byte[] getKey(KeyType type) {
        return _keys.get(type);
    }
}
