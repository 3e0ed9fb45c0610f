/*
 * Per-client state for the legacy guard module: it wraps the game client and holds the hardware ID
 * string that is stored once the client's guard token is validated.
 */
package l2.gameserver.network.l2.cg.sxg.legacy;

import l2.gameserver.network.l2.CGModule;
import l2.gameserver.network.l2.GameClient;

public class LegacySXGContext extends CGModule.CGContext {
    private String hwid;

    public LegacySXGContext(GameClient _gameClient) {
        super(_gameClient);
    }

    public String getHwid() {
        return hwid;
    }

    public void setHwid(String hwid) {
        this.hwid = hwid;
    }
}
