package smartguard.core.utils;

import smartguard.api.entity.IHwidEntity;

/**
 * Stand-in for SmartGuard's HWID helpers.
 */
public class HwidUtils {
    /**
     * The HWID of a text of 32 hex digits, else null.
     */
    public static IHwidEntity newInstanceSafety(String hwid) {
        return hwid != null && hwid.matches("[0-9a-fA-F]{32}") ? hwid::toLowerCase : null;
    }
}
