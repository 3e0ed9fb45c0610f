package l2.gameserver.network.l2.cg.sg;

import l2.gameserver.model.Player;
import l2.gameserver.network.l2.GameClient;
import l2.gameserver.network.l2.cg.sg.handler.SGPlayerWrapper;

import smartguard.api.entity.IHwidEntity;
import smartguard.api.integration.AbstractSmartClient;
import smartguard.api.integration.ISmartPlayer;

/**
 * Adapts a GameClient to SmartGuard's client: its player is the client's character, and the HWID
 * SmartGuard sets goes into the client's context.
 */
public class SGClientWrapper extends AbstractSmartClient {
    private final GameClient gameClient;

    public SGClientWrapper(GameClient gameClient) {
        this.gameClient = gameClient;
    }

    @Override
    public ISmartPlayer getPlayer() {
        // Null before a character is chosen, during login for example.
        Player player = gameClient.getActiveChar();
        // SmartGuard then gets no player, not a wrapper around null.
        return player != null ? new SGPlayerWrapper(player) : null;
    }

    @Override
    public void setHwid(IHwidEntity hwid) {
        ((SGContext) gameClient.getCGContext()).setHwidEntity(hwid);
    }
}
