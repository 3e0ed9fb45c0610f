package org.strixguard;

import org.strixguard.config.GuardConfig;

/**
 * Stand-in for StrixGuard's entry point.
 */
public class StrixGuard {
    private static final StrixGuard instance = new StrixGuard();

    public static StrixGuard getInstance() {
        return instance;
    }

    public boolean isProtectEnabled() {
        return GuardConfig.PROTECT_ENABLED;
    }
}
