/*
 * Plugs the SmartGuard protection service into the server's client-guard module contract. init
 * starts the database service, the SmartGuard service and its bus, then the RC4 key holder and the
 * admin menu, and throws if the service reports failure. done only signals shutdown on the bus.
 * Each client gets its own SGContext and SGGameCryptRC4, and handlePacket swaps a few client
 * packets for SmartGuard versions depending on the client's state. HWID text and bans are built
 * from the hardware-id entity held by the context.
 */
package l2.gameserver.network.l2.cg.sg;

import l2.gameserver.network.l2.CGModule;
import l2.gameserver.network.l2.GameClient;
import l2.gameserver.network.l2.GameCrypt;
import l2.gameserver.network.l2.c2s.L2GameClientPacket;
import l2.gameserver.network.l2.cg.SmartGuardModule;
import l2.gameserver.network.l2.cg.sg.handler.SGAdminMenu;
import l2.gameserver.network.l2.cg.sg.packets.SGAuthLogin;
import l2.gameserver.network.l2.cg.sg.packets.SGProtocolVersion;
import l2.gameserver.network.l2.cg.sg.packets.SGRequestGmList;

import smartguard.api.entity.IHwidEntity;
import smartguard.api.entity.manager.ban.IBan;
import smartguard.core.properties.GuardProperties;
import smartguard.core.utils.HwidUtils;
import smartguard.core.xml.impl.BanParser;
import smartguard.spi.SmartGuardSPI;

public class SmartGuardModuleImpl extends SmartGuardModule<SGContext, byte[]> {

    @Override
    public String getName() {
        return "SmartGuard";
    }

    @Override
    public CGModule init(String arg) {
        SGDatabaseService.init();
        // A false result aborts startup with IllegalStateException, so the bus, the key holder and
        // the admin menu are never started.
        if (!SmartGuardSPI.getSmartGuardService().init()) {
            throw new IllegalStateException("Failed to init SmartGuard!");
        }
        SmartGuardSPI.getSmartGuardService().getSmartGuardBus().onStartup();
        SGGameCryptRC4.SGRC4KeyHolder.init();
        SGAdminMenu.init();
        return this;
    }

    @Override
    public void done() {
        SmartGuardSPI.getSmartGuardService().getSmartGuardBus().onShutdown();
    }

    @Override
    public boolean isActive() {
        return GuardProperties.ProtectionEnabled;
    }

    @Override
    public SGContext initClient(GameClient client) {
        return new SGContext(client);
    }

    @Override
    public void doneClient(SGContext sgContext) {
        sgContext.done();
    }

    @Override
    public GameCrypt<SGContext, byte[]> initCrypt(SGContext sgContext) {
        return new SGGameCryptRC4();
    }

    @Override
    public L2GameClientPacket handlePacket(SGContext sgContext, int opcode, Integer opcodeEx) {
        if (sgContext != null) {
            GameClient client = sgContext.getGameClient();
            if (client != null) {
                // In CONNECTED, 0x00 gives SGProtocolVersion and 0x08 gives SGAuthLogin. In
                // IN_GAME, only 0x81 gives SGRequestGmList. Every other state or opcode, a null
                // context or a null client yields null, meaning this module supplies no packet.
                switch (client.getState()) {
                    case CONNECTED: {
                        switch (opcode) {
                            case 0x00:
                                return new SGProtocolVersion();
                            case 0x08:
                                return new SGAuthLogin(sgContext);
                        }
                    }
                    // This break keeps an unmatched CONNECTED opcode out of the IN_GAME case.
                    // Without it, opcode 0x81 sent while still CONNECTED would fall through and
                    // return SGRequestGmList.
                    break;
                    case IN_GAME: {
                        switch (opcode) {
                            case 0x81:
                                return new SGRequestGmList(sgContext);
                        }
                    }
                }
            }
        }
        return null;
    }

    @Override
    public String getHWIDText(SGContext sgContext) {
        // The context must be non-null here. Until it holds a hardware-id entity, the result is
        // null.
        IHwidEntity hwidEntity = sgContext.getHwidEntity();
        if (hwidEntity == null) {
            return null;
        }

        return hwidEntity.getPlain();
    }

    @Override
    public void addHWIDBan(SGContext sgContext, String hwid, String ip, String account, String comment) {
        // The context's own entity is preferred. The hwid string is parsed only when there is no
        // context or the context has no entity yet.
        IHwidEntity entity = (sgContext != null && sgContext.getHwidEntity() != null) ? sgContext.getHwidEntity() : HwidUtils.newInstanceSafety(hwid);

        IBan ban = new BanParser.Ban(entity, comment);
        SmartGuardSPI.getSmartGuardService().getBanManager().addBan(ban);
    }
}
