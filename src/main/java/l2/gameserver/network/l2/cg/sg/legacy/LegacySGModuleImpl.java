/*
 * Wires the legacy SmartGuard library into the client-guard module contract. init passes SmartCore
 * an IServerInterface that supplies database connections from the server pool and a world view of
 * online players as wrapped players. It then reads the library's network keys by reflection into
 * SG_KEYS, which LegacySGGameCryptRC4 reaches through getSGKey, and registers an admin handler for
 * the library's menu commands. Each client gets a LegacySGContext and a LegacySGGameCryptRC4.
 * handlePacket substitutes the protocol-version and auth-login packets while a client is
 * connected, and HWID bans go through BanManager.
 */
package l2.gameserver.network.l2.cg.sg.legacy;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import l2.commons.dbutils.DbUtils;
import l2.gameserver.database.DatabaseFactory;
import l2.gameserver.handler.admincommands.AdminCommandHandler;
import l2.gameserver.handler.admincommands.IAdminCommandHandler;
import l2.gameserver.model.GameObjectsStorage;
import l2.gameserver.model.Player;
import l2.gameserver.network.l2.CGModule;
import l2.gameserver.network.l2.GameClient;
import l2.gameserver.network.l2.GameCrypt;
import l2.gameserver.network.l2.c2s.L2GameClientPacket;
import l2.gameserver.network.l2.cg.SmartGuardModule;

import ru.akumu.smartguard.core.AdminMenu;
import ru.akumu.smartguard.core.GuardConfig;
import ru.akumu.smartguard.core.SmartCore;
import ru.akumu.smartguard.core.manager.LicenseManager;
import ru.akumu.smartguard.core.manager.bans.Ban;
import ru.akumu.smartguard.core.manager.bans.BanManager;
import ru.akumu.smartguard.core.manager.session.HWID;
import ru.akumu.smartguard.core.wrappers.ISmartPlayer;
import ru.akumu.smartguard.core.wrappers.IServerInterface;
import ru.akumu.smartguard.core.wrappers.IWorld;
import ru.akumu.smartguard.core.wrappers.db.IConnection;
import ru.akumu.smartguard.core.wrappers.db.IConnectionFactory;

public class LegacySGModuleImpl extends SmartGuardModule<LegacySGContext, byte[]> {
    /**
     * Assigned only in init. Calling getSGKey before then dereferences a null map.
     */
    private static Map<LicenseManager.KeyType, byte[]> SG_KEYS;

    public static byte[] getSGKey(LicenseManager.KeyType keyType) {
        byte[] key = SG_KEYS.get(keyType);
        // Returns a copy, so callers cannot alter the stored key, or null when the type has no
        // key.
        return key != null ? Arrays.copyOf(key, key.length) : null;
    }

    @SuppressWarnings("unchecked")
    private static Map<LicenseManager.KeyType, byte[]> getLicenseMangerKeys() {
        LicenseManager lmInstance = LicenseManager.getInstance();

        try {
            Class<LicenseManager> lmClazz = LicenseManager.class;
            // Reads the private field "_keys" by name. A missing or inaccessible field surfaces as
            // a RuntimeException and aborts init. The returned map is the library's own instance,
            // not a copy.
            Field keysField = lmClazz.getDeclaredField("_keys");

            keysField.setAccessible(true);
            return (Map<LicenseManager.KeyType, byte[]>) keysField.get(lmInstance);
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    @Override
    public String getName() {
        return "SmartGuard";
    }

    @Override
    public CGModule init(String arg) {

        if (!SmartCore.init(new IServerInterface() {
            {
                this.protocol = 0x04;
            }

            @Override
            public IConnectionFactory getConnectionFactory() {
                return new IConnectionFactory() {
                    @Override
                    public IConnection getConnection() throws SQLException {
                        return new IConnection() {
                            // Each getConnection takes a new pooled connection when the wrapper is
                            // built, and close returns it through DbUtils.closeQuietly.
                            final Connection connection = DatabaseFactory.getInstance().getConnection();

                            @Override
                            public PreparedStatement prepareStatement(String sql) throws SQLException {
                                return connection.prepareStatement(sql);
                            }

                            @Override
                            public void close() {
                                DbUtils.closeQuietly(connection);
                            }
                        };
                    }
                };
            }

            // Each call builds a new LegacySGContext through initClient, so every lookup yields a
            // fresh wrapper with its own context rather than the client's existing one.
            final ISmartPlayer makePlayer(Player player) {
                if (player == null) {
                    return null;
                }
                return new LegacySGPlayerWrapper(initClient(player.getNetConnection()), player);
            }

            @Override
            public IWorld getWorld() {
                return new IWorld() {
                    @Override
                    public ISmartPlayer getPlayerByObjId(int oid) {
                        Player player = GameObjectsStorage.getPlayer(oid);
                        if (player == null) {
                            return null;
                        }

                        return makePlayer(player);
                    }

                    @Override
                    public List<ISmartPlayer> getAllPlayers() {
                        List<ISmartPlayer> result = new ArrayList<>();
                        // Builds a new list on each call, with one wrapper per player returned by
                        // the storage.
                        for (Player player : GameObjectsStorage.getAllPlayersForIterate()) {
                            result.add(makePlayer(player));
                        }
                        return result;
                    }
                };
            }
        })) {
            // A false result from SmartCore.init stops here, before SG_KEYS is read or the admin
            // handler is registered.
            throw new RuntimeException("Can't init legacy SmartGuard.");
        }

        // Keys are taken only after SmartCore.init has succeeded.
        SG_KEYS = getLicenseMangerKeys();

        AdminCommandHandler.getInstance().registerAdminCommandHandler(new IAdminCommandHandler() {
            private final AdminMenu MENU_INSTANCE = new AdminMenu();
            private final AdminMenu.Commands[] MENU_COMMANDS = AdminMenu.Commands.values();

            @Override
            public boolean useAdminCommand(Enum comm, String[] wordList, String fullString, Player activeChar) {
                try {
                    for (AdminMenu.Commands e : MENU_COMMANDS) {
                        // A command matches by identity or equals, and an unmatched command
                        // returns false. For a match, a new context is built for the GM's
                        // connection just to obtain the player wrapper the menu expects. Any
                        // exception is rethrown wrapped in a RuntimeException.
                        if (e == comm || comm.equals(e)) {
                            return MENU_INSTANCE.useAdminCommand(initClient(activeChar.getNetConnection()).getClientWrapper().getPlayer(), e, wordList);
                        }
                    }
                    return false;
                } catch (Exception ex) {
                    throw new RuntimeException(ex);
                }
            }

            @Override
            public Enum[] getAdminCommandEnum() {
                return MENU_COMMANDS;
            }
        });

        return this;
    }

    @Override
    public void done() {

    }

    @Override
    public boolean isActive() {
        return GuardConfig.ProtectionEnabled;
    }

    @Override
    public LegacySGContext initClient(GameClient client) {
        return new LegacySGContext(client);
    }

    @Override
    public void doneClient(LegacySGContext sgContext) {
        sgContext.done();
    }

    @Override
    public GameCrypt<LegacySGContext, byte[]> initCrypt(LegacySGContext sgContext) {
        return new LegacySGGameCryptRC4();
    }

    @Override
    public L2GameClientPacket handlePacket(LegacySGContext sgContext, int opcode, Integer opcodeEx) {
        if (sgContext != null) {
            GameClient client = sgContext.getGameClient();
            if (client != null) {
                // Only CONNECTED clients are checked, and only 0x00 and 0x08 map to replacement
                // packets. Every other case returns null.
                if (client.getState() == GameClient.GameClientState.CONNECTED) {
                    switch (opcode) {
                        case 0x00:
                            return new LegacySGProtocolVersionPacket();
                        case 0x08:
                            return new LegacySGAuthLoginPacket(sgContext);
                    }
                }
            }
        }
        return null;
    }

    @Override
    public String getHWIDText(LegacySGContext sgContext) {
        // The context must be non-null.
        return sgContext.getHwid();
    }

    @Override
    public void addHWIDBan(LegacySGContext sgContext, String hwid, String ip, String account, String comment) {
        // When a context exists, its HWID is used and the hwid argument is ignored. If parsing
        // yields null, no ban is added.
        HWID theHwid = sgContext != null ? HWID.fromString(sgContext.getHwid()) : HWID.fromString(hwid);
        if (theHwid != null) {
            // The ban note combines the values, for example ip "x", account "a" and comment "c"
            // give: HWID ban ip:x account:"a" : "c".
            Ban ban = new Ban(theHwid, String.format("HWID ban ip:%s account:\"%s\" : \"%s\"", ip, account, comment));
            BanManager.addBan(ban);
        }
    }
}
