/*
 * The module is built lazily on the first getInstance call. The setting is split at its first
 * colon, and ServiceLoader supplies a provider whose name matches case-insensitively; that
 * provider's init result is kept. An unknown name throws. The three-argument ban finds a missing
 * client by scanning players for a connected one with that HWID, and warns when none has it.
 */
package l2.gameserver.network.l2;

import java.util.ServiceLoader;

import l2.gameserver.Config;
import l2.gameserver.model.GameObjectsStorage;
import l2.gameserver.model.Player;
import l2.gameserver.network.l2.c2s.L2GameClientPacket;

import org.slf4j.LoggerFactory;

/**
 * Stand-in for the game server's client-guard module base: the server builds one module from its
 * module setting ("Name" or "Name:argument") and hands it every client.
 */
public abstract class CGModule<CGCtx extends CGModule.CGContext, CGKey> {
    private static CGModule instance;

    public static synchronized CGModule getInstance() {
        if (instance == null) {
            instance = CGMHelper.getModuleAndInit(CGMHelper.getHelperConfig(Config.CG_MODULE));
        }
        return instance;
    }

    public abstract String getName();

    public abstract CGModule init(String arg);

    public abstract void done();

    public abstract boolean isActive();

    public abstract CGCtx initClient(GameClient gameClient);

    public abstract void doneClient(CGCtx cgCtx);

    public abstract GameCrypt<CGCtx, CGKey> initCrypt(CGCtx cgCtx);

    public abstract L2GameClientPacket handlePacket(CGCtx cgCtx, int opcode, Integer opcodeEx);

    public abstract String getHWIDText(CGCtx cgCtx);

    public abstract void addHWIDBan(CGCtx cgCtx, String hwid, String ip, String account, String comment);

    /**
     * The server's own ban call: without a client it bans through the connected client that has
     * this HWID.
     */
    @SuppressWarnings("unchecked")
    public void addHWIDBan(GameClient client, String hwid, String comment) {
        if (client == null) {
            for (Player player : GameObjectsStorage.getAllPlayersForIterate()) {
                GameClient playerClient = player.getNetConnection();
                if (playerClient != null && playerClient.isConnected() && hwid.equals(playerClient.getHwid())) {
                    client = playerClient;
                    break;
                }
            }
        }
        if (client == null) {
            warn("No connected client with HWID " + hwid);
            return;
        }
        addHWIDBan((CGCtx) client.getCGContext(), hwid, client.getIpAddr(), client.getLogin(), comment);
    }

    protected void info(String message) {
        LoggerFactory.getLogger(getClass()).info(message);
    }

    protected void warn(String message) {
        LoggerFactory.getLogger(getClass()).warn(message);
    }

    public static class CGContext {
        private GameClient gameClient;

        public CGContext(GameClient gameClient) {
            this.gameClient = gameClient;
        }

        public GameClient getGameClient() {
            return gameClient;
        }

        public void setGameClient(GameClient gameClient) {
            this.gameClient = gameClient;
        }
    }

    /**
     * Module config text: "Name" or "Name:argument"; the argument may itself hold a module config.
     */
    protected static class CGMHelper {
        public static String[] getHelperConfig(String config) {
            int delimIdx = config.indexOf(':');
            return delimIdx < 0 ? new String[]{config.trim(), null} : new String[]{config.substring(0, delimIdx).trim(), config.substring(delimIdx + 1)};
        }

        public static CGModule getModuleAndInit(String[] config) {
            for (CGModule module : ServiceLoader.load(CGModule.class)) {
                if (module.getName().equalsIgnoreCase(config[0])) {
                    return module.init(config[1]);
                }
            }
            throw new IllegalStateException("Unknown CG module \"" + config[0] + "\"");
        }
    }
}
