/*
 * Connects the legacy guard to the client connection layer. Each client gets its own context and
 * crypt wrapper. While the client is still CONNECTED, opcode 0x00 is decoded as the guarded
 * protocol-version packet, which can fill the context's hardware ID. That ID is read back as the
 * HWID text, and bans are stored through the guard's ban manager.
 */
package l2.gameserver.network.l2.cg.sxg.legacy;

import l2.gameserver.network.l2.GameClient;
import l2.gameserver.network.l2.c2s.L2GameClientPacket;
import l2.gameserver.network.l2.cg.StrixGuardModule;

import org.strixguard.StrixGuard;
import org.strixguard.manager.BanManager;

public class LegacySXGModuleImpl extends StrixGuardModule<LegacySXGContext, byte[]> {
    @Override
    public String getName() {
        return super.getName();
    }

    @Override
    public LegacySXGModuleImpl init(String protectionKey) {
        // Fetching the singleton only makes the guard instance exist early; the result and the
        // protection key argument are not kept.
        StrixGuard.getInstance();
        return this;
    }

    @Override
    public void done() {
    }

    @Override
    public boolean isActive() {
        return StrixGuard.getInstance().isProtectEnabled();
    }

    @Override
    public LegacySXGContext initClient(GameClient gameClient) {
        return new LegacySXGContext(gameClient);
    }

    @Override
    public void doneClient(LegacySXGContext sxgContext) {
        // Nothing todo...
    }

    @Override
    public LegacySXGGameCryptWrapper initCrypt(LegacySXGContext sxgContext) {
        return new LegacySXGGameCryptWrapper();
    }

    @Override
    public L2GameClientPacket handlePacket(LegacySXGContext sxgContext, int opcode, Integer opcodeEx) {
        if (sxgContext == null) return null;
        GameClient client = sxgContext.getGameClient();
        if (client == null) return null;

        // Only the first handshake opcode is replaced, and only before the client leaves the
        // CONNECTED state; every other opcode or state yields null.
        if (client.getState() == GameClient.GameClientState.CONNECTED) {
            switch (opcode) {
                case 0x00: { // ProtocolVersion
                    return new LegacySXGProtocolVersionPacket(sxgContext);
                }
            }
        }
        return null;
    }

    @Override
    public String getHWIDText(LegacySXGContext legacySXGContext) {
        if (legacySXGContext == null) return null;
        return legacySXGContext.getHwid();
    }

    @Override
    public void addHWIDBan(LegacySXGContext legacySXGContext, String hwid, String ip, String account, String comment) {
        // The context argument plays no part here: the ban is keyed by hardware ID, IP and
        // account, with the game-server ban type.
        BanManager.getInstance().addHWIDBan(hwid, ip, account, BanManager.BanType.GAME_SEVER, comment);
    }
}
