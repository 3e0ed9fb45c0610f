package l2.gameserver.network.l2.cg.sg.packets;

import l2.gameserver.network.l2.c2s.L2GameClientPacket;
import l2.gameserver.network.l2.cg.sg.SGClientWrapper;
import l2.gameserver.network.l2.cg.sg.SGContext;

import smartguard.spi.SmartGuardSPI;

/**
 * packet type id 0x81 in game: its body is SmartGuard's in-game client data, handed to SmartGuard.
 */
public class SGRequestGmList extends L2GameClientPacket {
    private final SGContext _sgContext;

    public SGRequestGmList(SGContext sgContext) {
        _sgContext = sgContext;
    }

    /**
     * Nothing is read here; runImpl hands SmartGuard the whole unread body.
     */
    @Override
    protected void readImpl() {
    }

    @Override
    protected void runImpl() {
        // The wrapper takes the context's game client, so SmartGuard sets the HWID on this
        // client's context while in game too.
        SmartGuardSPI.getSmartGuardService().readClientData(new SGClientWrapper(_sgContext.getGameClient()), getByteBuffer());
    }
}
