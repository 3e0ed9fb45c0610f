/*
 * Loader stub with a fallback. init tries the current implementation class, and if creating it or
 * calling its init throws an Exception, it tries a legacy class with the same argument. Classes
 * load through the current thread's context class loader and are created with a no-argument
 * constructor. The module returned by init takes the place of this one, since every other override
 * throws UnsupportedOperationException.
 */
package l2.gameserver.network.l2.cg;

import l2.gameserver.network.l2.CGModule;
import l2.gameserver.network.l2.GameClient;
import l2.gameserver.network.l2.GameCrypt;
import l2.gameserver.network.l2.c2s.L2GameClientPacket;

public class StrixGuardModule<CGCtx extends CGModule.CGContext, CGKey> extends CGModule<CGCtx, CGKey> {
    public static final String MODULE_NAME = "StrixGuard";

    public String getName() {
        return MODULE_NAME;
    }

    @Override
    public CGModule init(String arg) {
        info("Initializing StrixGuard ...");

        try {
            Class<CGModule<?, ?>> sxgClazz =
                    (Class<CGModule<?, ?>>)
                            Class.forName("l2.gameserver.network.l2.cg.sxg.StrixGuardModuleImpl", true, Thread.currentThread().getContextClassLoader());

            CGModule<?, ?> sxgModule = sxgClazz.newInstance();
            return sxgModule.init(arg);
        } catch (Exception e1) {
            try {
                Class<CGModule<?, ?>> sxgClazz =
                        (Class<CGModule<?, ?>>)
                                Class.forName("l2.gameserver.network.l2.cg.sxg.legacy.LegacySXGModuleImpl", true, Thread.currentThread().getContextClassLoader());

                CGModule<?, ?> sxgModule = sxgClazz.newInstance();
                return sxgModule.init(arg);
            } catch (ClassNotFoundException ignored) {
                // Свежая версия не удалась, а старая не по классам.
                throw new RuntimeException(e1);
            } catch (Exception e2) {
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
