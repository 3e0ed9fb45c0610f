package org.strixguard.manager;

import org.strixguard.manager.clientsession.DecryptedData;

/**
 * Stand-in for StrixGuard's client check: the token starts with the client's HWID as 32 hex digits.
 */
public class StrixGuardManager {
    private static final StrixGuardManager instance = new StrixGuardManager();

    public static StrixGuardManager getInstance() {
        return instance;
    }

    /**
     * Null for a token without a HWID or with a banned one.
     */
    public DecryptedData validateClient(String ip, String token) {
        if (!token.matches("(?s)[0-9a-f]{32}.*") || BanManager.getInstance().isBanned(token.substring(0, 32))) {
            return null;
        }
        return new DecryptedData(token.substring(0, 32));
    }
}
