/*
 * Adapts a game Player to SmartGuard's ISmartPlayer through a HardReference rather than holding
 * the Player itself. Each accessor re-resolves the player and returns a neutral value (null, 0 or
 * false) once the player can no longer be resolved. getClient builds a new client wrapper on each
 * call whose player link points back to this same wrapper.
 */
package l2.gameserver.network.l2.cg.sg.handler;

import l2.commons.lang.reference.HardReference;
import l2.gameserver.model.Player;
import l2.gameserver.network.l2.GameClient;
import l2.gameserver.network.l2.cg.sg.SGClientWrapper;

import smartguard.api.entity.IHwidEntity;
import smartguard.api.integration.AbstractSmartClient;
import smartguard.api.integration.ISmartPlayer;

public class SGPlayerWrapper implements ISmartPlayer {
    /**
     * Cleared to null the first time resolution fails, so later calls skip the lookup and keep
     * returning neutral values.
     */
    private HardReference<Player> playerRef;

    public SGPlayerWrapper(Player player) {
        this.playerRef = player.getRef();
    }

    private Player getPlayer() {
        Player player;
        if (playerRef != null && (player = playerRef.get()) != null) {
            return player;
        }
        // Once cleared, the reference is never restored, even if the same player comes back.
        playerRef = null;
        return null;
    }

    @Override
    public String getName() {
        Player player;
        if ((player = getPlayer()) == null) {
            return null;
        }
        return player.getName();
    }

    @Override
    public int getObjectId() {
        Player player;
        if ((player = getPlayer()) == null) {
            return 0;
        }
        return player.getObjectId();
    }

    @Override
    public boolean isAdmin() {
        Player player;
        if ((player = getPlayer()) == null) {
            return false;
        }
        return player.isGM();
    }

    @Override
    public AbstractSmartClient getClient() {
        Player player;
        GameClient gameClient;
        // Null is returned both for a vanished player and for a player with no network connection.
        if ((player = getPlayer()) == null || (gameClient = player.getNetConnection()) == null) {
            return null;
        }
        // Each call makes a new anonymous SGClientWrapper. Its getPlayer returns this wrapper, and
        // its setHwid always throws UnsupportedOperationException, so no HWID can be assigned
        // through it.
        return new SGClientWrapper(gameClient) {
            @Override
            public ISmartPlayer getPlayer() {
                return SGPlayerWrapper.this;
            }

            @Override
            public void setHwid(IHwidEntity hwid) {
                throw new UnsupportedOperationException();
            }
        };
    }
}
