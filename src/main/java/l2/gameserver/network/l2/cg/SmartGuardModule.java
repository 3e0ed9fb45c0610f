/*
 * Loader stub with a fallback. init first tries to create the current implementation class and
 * pass it the argument. If anything goes wrong, errors included, it tries a legacy implementation
 * class with the same argument. Both classes load through the current thread's context class
 * loader and are created with a no-argument constructor. The module returned by init is the one to
 * use, because every other override here throws UnsupportedOperationException.
 */
package l2.gameserver.network.l2.cg;

import l2.gameserver.network.l2.CGModule;
import l2.gameserver.network.l2.GameClient;
import l2.gameserver.network.l2.GameCrypt;
import l2.gameserver.network.l2.c2s.L2GameClientPacket;

public class SmartGuardModule<CGCtx extends CGModule.CGContext, CGKey> extends CGModule<CGCtx, CGKey> {
    public static final String MODULE_NAME = "SmartGuard";

    public String getName() {
        return MODULE_NAME;
    }

    @Override
    public CGModule init(String arg) {
        info("Initializing SmartGuard ...");

        try {
            Class<CGModule<?, ?>> sgClazz =
                    (Class<CGModule<?, ?>>)
                            Class.forName("l2.gameserver.network.l2.cg.sg.SmartGuardModuleImpl", true, Thread.currentThread().getContextClassLoader());

            // A failure inside the newer implementation's own init also triggers the fallback, not
            // only a missing class.
            CGModule<?, ?> sgModule = sgClazz.newInstance();
            return sgModule.init(arg);
        } catch (Throwable e1){
            try {
                Class<CGModule<?, ?>> sgClazz =
                        (Class<CGModule<?, ?>>)
                                Class.forName("l2.gameserver.network.l2.cg.sg.legacy.LegacySGModuleImpl", true, Thread.currentThread().getContextClassLoader());

                CGModule<?, ?> sgModule = sgClazz.newInstance();
                return sgModule.init(arg);
            } catch (ClassNotFoundException | LinkageError e2) {
                e2.printStackTrace();
                // Свежая версия не удалась, а старая не по классам.
                throw new RuntimeException(e1);
            } catch (Exception e2) {
                // Any other legacy failure, such as an exception from its init, becomes the thrown
                // cause instead.
                e2.printStackTrace();
                throw new RuntimeException(e2);
            }
        }
    }

    @Override
    public void done() {
        // Behavior lives only in the loaded implementation, so calls on this object fail.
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
    public void doneClient(CGCtx cgCtx) {
        throw new UnsupportedOperationException();
    }

    @Override
    public GameCrypt<CGCtx, CGKey> initCrypt(CGCtx cgCtx) {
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
