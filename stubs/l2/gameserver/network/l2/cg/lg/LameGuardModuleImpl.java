package l2.gameserver.network.l2.cg.lg;

import l2.gameserver.network.l2.CGModule;
import l2.gameserver.network.l2.GameClient;
import l2.gameserver.network.l2.GameCrypt;
import l2.gameserver.network.l2.c2s.L2GameClientPacket;

/**
 * Stand-in for LameGuard's module, which comes from LameGuard's own jar: it takes no packets and
 * knows no HWID, and the client keeps the protocol's cipher.
 */
public class LameGuardModuleImpl extends CGModule<CGModule.CGContext, byte[]> {
    @Override
    public String getName() {
        return "LameGuard";
    }

    @Override
    public CGModule init(String arg) {
        info("LameGuard stand-in initialised with argument " + arg);
        return this;
    }

    @Override
    public void done() {
    }

    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public CGContext initClient(GameClient gameClient) {
        return new CGContext(gameClient);
    }

    @Override
    public void doneClient(CGContext cgContext) {
    }

    @Override
    public GameCrypt<CGContext, byte[]> initCrypt(CGContext cgContext) {
        return new GameCrypt<CGContext, byte[]>() {
        };
    }

    @Override
    public L2GameClientPacket handlePacket(CGContext cgContext, int opcode, Integer opcodeEx) {
        return null;
    }

    @Override
    public String getHWIDText(CGContext cgContext) {
        return null;
    }

    @Override
    public void addHWIDBan(CGContext cgContext, String hwid, String ip, String account, String comment) {
        warn("LameGuard stand-in keeps no HWID bans");
    }
}
