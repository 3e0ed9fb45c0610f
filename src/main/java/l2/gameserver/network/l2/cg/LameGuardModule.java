/*
 * Loader stub. init creates the implementation class through its no-argument constructor, using
 * the current thread's context class loader, and returns whatever that implementation's init
 * returns for the same argument. Every other override throws UnsupportedOperationException, so
 * only the module returned by init is meant to be used.
 */
package l2.gameserver.network.l2.cg;

import l2.gameserver.network.l2.CGModule;
import l2.gameserver.network.l2.GameClient;
import l2.gameserver.network.l2.GameCrypt;
import l2.gameserver.network.l2.c2s.L2GameClientPacket;

public class LameGuardModule<CGCtx extends CGModule.CGContext, CGKey> extends CGModule<CGCtx, CGKey> {
    public static final String MODULE_NAME = "LameGuard";

    public String getName() {
        return MODULE_NAME;
    }

    @Override
    public CGModule init(String arg) {
        info("Initializing LameGuard ...");

        try {
            Class<CGModule<?, ?>> lgClazz =
                    (Class<CGModule<?, ?>>)
                            Class.forName("l2.gameserver.network.l2.cg.lg.LameGuardModuleImpl", true, Thread.currentThread().getContextClassLoader());

            // Class.newInstance needs an accessible no-argument constructor. Any failure here,
            // including one thrown by the implementation's init, becomes a RuntimeException.
            CGModule<?, ?> lgModule = lgClazz.newInstance();
            return lgModule.init(arg);
        } catch (Exception e){
            throw new RuntimeException(e);
        }
    }

    @Override
    public void done() {
        // Calls on this object fail. Callers must hold the module that init returned.
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isActive() {
        throw new UnsupportedOperationException();
    }

    @Override
    public CGCtx initClient(GameClient gameClient) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void doneClient(CGCtx lgContext) {
        throw new UnsupportedOperationException();
    }

    @Override
    public GameCrypt<CGCtx, CGKey> initCrypt(CGCtx lgContext) {
        throw new UnsupportedOperationException();
    }

    @Override
    public L2GameClientPacket handlePacket(CGCtx cgCtx, int opcode, Integer opcodeEx) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getHWIDText(CGCtx cgCtx) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void addHWIDBan(CGCtx cgCtx, String hwid, String ip, String account, String comment) {
        throw new UnsupportedOperationException();
    }
}
