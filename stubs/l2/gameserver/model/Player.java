/*
 * The reference gives this character only while storage maps its id to it. Kicking removes the
 * character and closes the client, and the level is fixed at 1.
 */
package l2.gameserver.model;

import l2.commons.lang.reference.HardReference;
import l2.gameserver.network.l2.GameClient;

/**
 * Stand-in for the game server's character: a name, object id and GM flag, played through a
 * client; it stays in the world until kicked.
 */
public class Player {
    private final GameClient _connection;
    private final String _accountName;
    private final int _objectId;
    private final String _name;
    private final boolean _isGM;
    private final long _enterTime = System.currentTimeMillis();

    public Player(GameClient connection, int objectId, String name, boolean isGM) {
        _connection = connection;
        _accountName = connection.getLogin();
        _objectId = objectId;
        _name = name;
        _isGM = isGM;
    }

    public HardReference<Player> getRef() {
        return () -> GameObjectsStorage.getPlayer(_objectId) == this ? this : null;
    }

    public GameClient getNetConnection() {
        return _connection;
    }

    public String getAccountName() {
        return _accountName;
    }

    public int getObjectId() {
        return _objectId;
    }

    public String getName() {
        return _name;
    }

    public boolean isGM() {
        return _isGM;
    }

    public int getLevel() {
        return 1;
    }

    public long getOnlineTime() {
        return System.currentTimeMillis() - _enterTime;
    }

    public void kick() {
        GameObjectsStorage.remove(this);
        _connection.closeNow(false);
    }

    @Override
    public String toString() {
        return _name;
    }
}
