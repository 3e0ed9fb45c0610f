package l2.gameserver.handler.admincommands;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import l2.gameserver.model.Player;

/**
 * Stand-in for the game server's admin command registry: a GM's command line goes to the handler
 * whose enum holds its first word.
 */
public class AdminCommandHandler {
    private static final AdminCommandHandler instance = new AdminCommandHandler();
    private final List<IAdminCommandHandler> handlers = new CopyOnWriteArrayList<>();

    public static AdminCommandHandler getInstance() {
        return instance;
    }

    public void registerAdminCommandHandler(IAdminCommandHandler handler) {
        handlers.add(handler);
    }

    /**
     * False when no handler holds the command or its handler refuses it.
     */
    public boolean useAdminCommandHandler(Player activeChar, String fullString) {
        String[] wordList = fullString.trim().split("\\s+");
        for (IAdminCommandHandler handler : handlers) {
            for (Enum command : handler.getAdminCommandEnum()) {
                if (command.toString().equalsIgnoreCase(wordList[0])) {
                    return handler.useAdminCommand(command, wordList, fullString, activeChar);
                }
            }
        }
        return false;
    }
}
