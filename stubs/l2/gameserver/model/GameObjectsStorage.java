/*
 * Removal drops an id only while it still maps to that character.
 */
package l2.gameserver.model;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the game server's world: the characters in game by object id.
 */
public class GameObjectsStorage {
    private static final Map<Integer, Player> players = new ConcurrentHashMap<>();

    public static Player getPlayer(int objectId) {
        return players.get(objectId);
    }

    public static Collection<Player> getAllPlayersForIterate() {
        return players.values();
    }

    public static void put(Player player) {
        players.put(player.getObjectId(), player);
    }

    public static void remove(Player player) {
        players.remove(player.getObjectId(), player);
    }
}
