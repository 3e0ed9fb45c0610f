/*
 * Configuration stub that loads a separate implementation class by name and hands it the rest of
 * the argument string. init parses a leading integer protocol version, builds the implementation
 * through its Integer constructor, and returns the result of that implementation's own init rather
 * than this object. Every other override throws UnsupportedOperationException, so callers must
 * keep and use the module that init returns.
 */
package l2.gameserver.network.l2.cg;

import java.lang.reflect.Constructor;

import l2.gameserver.network.l2.CGModule;
import l2.gameserver.network.l2.GameClient;
import l2.gameserver.network.l2.GameCrypt;
import l2.gameserver.network.l2.c2s.L2GameClientPacket;

public class AdvExtAntispamModule<CGCtx extends CGModule.CGContext, CGKey> extends CGModule<CGCtx, CGKey> {
    public static final String MODULE_NAME = "AdvExtAntispam";

    public String getName() {
        return MODULE_NAME;
    }

    @Override
    public CGModule init(String arg) {
        info("Initializing AdvExtAntispam ...");

        // The argument must have the form version,rest. For " 110 , opts", the version is 110 and
        // the implementation receives "opts". With no comma, init fails at once.
        int delimIdx = arg.indexOf(',');
        if (delimIdx < 0) {
            throw new IllegalArgumentException("Can't get params for \"" + arg + "\"");
        }

        int protocolVersion;

        try {
            protocolVersion = Integer.parseInt(arg.substring(0, delimIdx).trim());
        } catch (Exception ex) {
            throw new IllegalArgumentException("Can't get protocol version for \"" + arg + "\"", ex);
        }

        String moduleArg = arg.substring(delimIdx + 1).trim();

        try {
            // The class is looked up through the current thread's context class loader and
            // initialized immediately. Any failure to find, construct or initialize it is wrapped
            // in IllegalStateException.
            Class<CGModule<?, ?>> aeasClazz =
                    (Class<CGModule<?, ?>>)
                            Class.forName("l2.gameserver.network.l2.cg.aeas.AdvExtAntispamModuleImpl", true, Thread.currentThread().getContextClassLoader());

            // Requires a public constructor taking exactly java.lang.Integer. A constructor taking
            // a primitive int would not match getConstructor.
            Constructor<CGModule<?, ?>> ctor = aeasClazz.getConstructor(Integer.class);

            CGModule<?, ?> aeasModule = ctor.newInstance(protocolVersion);

            // What is returned is the implementation's own init result, not this object.
            return aeasModule.init(moduleArg);
        } catch(Exception ex) {
            throw new IllegalStateException(ex);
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
