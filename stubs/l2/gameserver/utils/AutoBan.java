package l2.gameserver.utils;

import l2.gameserver.model.GameObjectsStorage;
import l2.gameserver.model.Player;

import org.slf4j.LoggerFactory;

/**
 * Stand-in for the game server's punishments: a chat ban of a character in game, logged.
 */
public class AutoBan {
    public static boolean ChatBan(String name, int minutes, String reason, String gm) {
        for (Player player : GameObjectsStorage.getAllPlayersForIterate()) {
            if (player.getName().equalsIgnoreCase(name)) {
                LoggerFactory.getLogger(AutoBan.class).info("Chat ban of {} for {} minutes by {}: {}", name, minutes, gm, reason);
                return true;
            }
        }
        return false;
    }
}
