package l2.gameserver.network.l2.cg.sg.legacy;

import l2.gameserver.model.Player;
import l2.gameserver.network.l2.CGModule;
import l2.gameserver.network.l2.GameClient;

import ru.akumu.smartguard.core.wrappers.ISmartPlayer;

/**
 * Per-client state for the legacy SmartGuard core: the HWID text accepted at login.
 */
public class LegacySGContext extends CGModule.CGContext {
    /**
     * Stays null until a login packet with a HWID passes the ban check.
     */
    private String hwid;

    public LegacySGContext(GameClient gameClient) {
        super(gameClient);
    }

    public String getHwid() {
        return hwid;
    }

    public void setHwid(String hwid) {
        this.hwid = hwid;
    }

    /**
     * Detaches the context from its game client.
     */
    public void done() {
        setGameClient(null);
    }

    public ClientWrapper getClientWrapper() {
        // A new wrapper on each call; it reads the game client only when asked for the player.
        return new ClientWrapper();
    }

    /**
     * The client as the legacy core sees it: its player is the client's character.
     */
    public class ClientWrapper {
        public ISmartPlayer getPlayer() {
            Player player = getGameClient().getActiveChar();
            // Null while the client has no active character.
            return player != null ? new LegacySGPlayerWrapper(LegacySGContext.this, player) : null;
        }
    }
}
