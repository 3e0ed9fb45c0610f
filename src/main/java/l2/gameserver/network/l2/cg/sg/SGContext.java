package l2.gameserver.network.l2.cg.sg;

import l2.gameserver.network.l2.CGModule;
import l2.gameserver.network.l2.GameClient;

import smartguard.api.entity.IHwidEntity;

/**
 * Per-client SmartGuard state: the HWID SmartGuard reports for this client.
 */
public class SGContext extends CGModule.CGContext {
    // null until SmartGuard reads a HWID from the client's data
    private IHwidEntity hwidEntity;

    public SGContext(GameClient gameClient) {
        super(gameClient);
    }

    public IHwidEntity getHwidEntity() {
        return hwidEntity;
    }

    public void setHwidEntity(IHwidEntity hwidEntity) {
        this.hwidEntity = hwidEntity;
    }

    // later packets of this context are not handled
    public void done() {
        // Detaches the context from its game client.
        setGameClient(null);
    }
}
