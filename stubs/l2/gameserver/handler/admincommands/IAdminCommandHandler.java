package l2.gameserver.handler.admincommands;

import l2.gameserver.model.Player;

/**
 * Stand-in for the game server's admin command handler type: its enum names the commands it runs.
 */
public interface IAdminCommandHandler {
    boolean useAdminCommand(Enum comm, String[] wordList, String fullString, Player activeChar);

    Enum[] getAdminCommandEnum();
}
