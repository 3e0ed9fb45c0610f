package org.strixguard.manager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.LoggerFactory;

/**
 * Stand-in for StrixGuard's HWID ban list, kept in memory.
 */
public class BanManager {
    public enum BanType {
        GAME_SEVER
    }

    private static final BanManager instance = new BanManager();
    private final Map<String, String> bans = new ConcurrentHashMap<>();

    public static BanManager getInstance() {
        return instance;
    }

    public void addHWIDBan(String hwid, String ip, String account, BanType type, String comment) {
        bans.put(hwid, type + " ip=" + ip + " account=" + account + ": " + comment);
        LoggerFactory.getLogger(BanManager.class).info("HWID {} banned: {}", hwid, bans.get(hwid));
    }

    public boolean isBanned(String hwid) {
        return bans.containsKey(hwid);
    }
}
