package l2.gameserver.network.l2.cg.sg.legacy;

import l2.gameserver.model.Player;

import ru.akumu.smartguard.core.wrappers.ISmartPlayer;

/**
 * Adapts a Player to the legacy core's player interface; the HWID is the one its client holds.
 */
public class LegacySGPlayerWrapper implements ISmartPlayer {
    private final LegacySGContext context;
    private final Player player;

    public LegacySGPlayerWrapper(LegacySGContext context, Player player) {
        this.context = context;
        this.player = player;
    }

    @Override
    public String getName() {
        return player.getName();
    }

    @Override
    public String getHwid() {
        // Read from the game client on each call, not from the context's own hwid field.
        return context.getGameClient().getHwid();
    }
}
