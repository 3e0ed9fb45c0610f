/*
 * Antispam layer placed in front of another client-guard module chosen by configuration. init
 * starts the antispam API, opens four sessions with empty network info, loads the inner module and
 * starts the admin service by reflection. Each client then gets its own antispam session keyed by
 * its IP and an AEASContext wrapping the inner context. Cipher, packet, HWID and ban calls are
 * delegated to the inner module with that wrapped context, while traffic and in-game details flow
 * to the antispam session. done and doneClient close their sessions even if the inner module
 * throws.
 */
package l2.gameserver.network.l2.cg.aeas;

import com.mmobite.as.api.AntispamAPI;
import com.mmobite.as.api.model.NetworkSessionInfo;
import com.mmobite.as.network.client.AntiSpamClientProperties;

import java.lang.reflect.Method;

import l2.gameserver.network.l2.CGModule;
import l2.gameserver.network.l2.GameClient;
import l2.gameserver.network.l2.GameCrypt;
import l2.gameserver.network.l2.c2s.L2GameClientPacket;
import l2.gameserver.network.l2.cg.AdvExtAntispamModule;

public class AdvExtAntispamModuleImpl extends AdvExtAntispamModule<AEASContext, Object> {
    private final int protocolVersion;
    /**
     * Empty until init fills it; done closes every handle held here.
     */
    private long[] initialSessions = new long[0];
    private CGModule<CGModule.CGContext, Object> wrapModule;

    public AdvExtAntispamModuleImpl(Integer protocolVersion){
        this.protocolVersion = protocolVersion;
    }

    @Override
    public String getName() {
        return super.getName();
    }

    private void initAdmin() {
        try {
            // Loaded by name, so the admin class is needed only at runtime; any failure, including
            // its absence, is logged as a warning and init still returns normally.
            Class<?> admClazz = Class.forName("l2.gameserver.network.l2.cg.aeas.admin.AEASAdmin");
            Method method = admClazz.getDeclaredMethod("init");
            method.invoke(null);
        }
        catch (Exception ex){
            warn("Admin module not initialized: " + ex.getMessage());
        }
    }

    @Override
    public CGModule init(String arg) {
        AntispamAPI.init("antispam/client.properties", protocolVersion);
        initialSessions = new long[]{
            AntispamAPI.openGameSession(new NetworkSessionInfo()),
            AntispamAPI.openGameSession(new NetworkSessionInfo()),
            AntispamAPI.openGameSession(new NetworkSessionInfo()),
            AntispamAPI.openGameSession(new NetworkSessionInfo())
        };
        // The config string passed to init selects and initialises the inner module that every
        // delegated call below relies on.
        wrapModule = CGMHelper.getModuleAndInit(CGMHelper.getHelperConfig(arg));

        initAdmin();

        return this;
    }

    @Override
    public void done() {
        try {
            wrapModule.done();
        }
        finally {
            for(long sessionId : initialSessions){
                AntispamAPI.closeGameSession(sessionId);
            }
        }
    }

    @Override
    public boolean isActive() {
        // Active when either the antispam client is enabled in its properties or the inner module
        // is active.
        return AntiSpamClientProperties.ENABLED || wrapModule.isActive();
    }


    @Override
    public AEASContext initClient(GameClient client) {
        NetworkSessionInfo networkSessionInfo = new NetworkSessionInfo();
        networkSessionInfo.ipv4 = client.getIpAddr();
        // This session is opened before the inner context exists, and doneClient closes it.
        long antispamSession = AntispamAPI.openGameSession(networkSessionInfo);

        CGModule.CGContext wrapCtx = wrapModule.initClient(client);
        return new AEASContext(client, antispamSession, wrapCtx);
    }

    @Override
    public void doneClient(AEASContext aeasContext) {
        try {
            wrapModule.doneClient(aeasContext.getWrappedCtx());
        }
        finally {
            AntispamAPI.closeGameSession(aeasContext.getAntispamSession());
            // After this, later delegations through this context pass a null wrapped context.
            aeasContext.setImpl(null);
        }
    }

    @Override
    public GameCrypt<AEASContext, Object> initCrypt(AEASContext aeasContext) {
        AEASGameCryptWrapper cryptWrapper = new AEASGameCryptWrapper(wrapModule.initCrypt(aeasContext.getWrappedCtx()), aeasContext);
        // The enabled flag is read once per cipher, so changing the property later does not affect
        // ciphers already created.
        cryptWrapper.setActive(AntiSpamClientProperties.ENABLED);
        return cryptWrapper;
    }

    @Override
    public L2GameClientPacket handlePacket(AEASContext aeasContext, int opcode, Integer opcodeEx) {
        try {
            // With the inner module inactive no packet is produced, but the finally block still
            // runs.
            if(!wrapModule.isActive()){
                return null;
            }
            return wrapModule.handlePacket(aeasContext.getWrappedCtx(), opcode, opcodeEx);
        }
        finally {
            // report the game session once an in-game client sends opcode 0x03
            if (aeasContext.getGameClient() != null && aeasContext.getGameClient().getState() == GameClient.GameClientState.IN_GAME && opcode == 0x03){
                aeasContext.initGameSession();
            }
        }
    }

    @Override
    public String getHWIDText(AEASContext aeasContext) {
        return wrapModule.getHWIDText(aeasContext.getWrappedCtx());
    }

    @Override
    public void addHWIDBan(AEASContext aeasContext, String hwid, String ip, String account, String comment) {
        wrapModule.addHWIDBan(aeasContext.getWrappedCtx(), hwid, ip, account, comment);
    }
}
