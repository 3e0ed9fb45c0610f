/*
 * Exposes the SmartGuard GM commands whose names start with "admin_sg" to the server's admin
 * command system and forwards each call to one shared processor. The command list is filtered once
 * in the constructor, and init builds an instance and registers it with AdminCommandHandler.
 */
package l2.gameserver.network.l2.cg.sg.handler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import l2.gameserver.handler.admincommands.AdminCommandHandler;
import l2.gameserver.handler.admincommands.IAdminCommandHandler;
import l2.gameserver.model.Player;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import smartguard.api.gmcommand.IGmCommandProcessor;
import smartguard.core.manager.admin.GmCommandHandler;

public class SGAdminMenu implements IAdminCommandHandler {
    private static final Logger logger = LoggerFactory.getLogger(SGAdminMenu.class);
    /**
     * Static, so every handler instance forwards to the same processor.
     */
    private static final IGmCommandProcessor sgh = new GmCommandHandler();
    private static final String CommandsPrefix = "admin_sg";

    private final Enum<?>[] commands;

    public SGAdminMenu() {
        List<Enum<?>> commands = new ArrayList<>();
        for (Enum<?> command : sgh.getEnumCommands()) {
            // The match lowercases the enum's text, so a constant named ADMIN_SG_X is kept while
            // one that only contains "sg" later in its name is dropped.
            if (command.toString().toLowerCase().startsWith(CommandsPrefix)) {
                commands.add(command);
            }
        }
        this.commands = commands.toArray(new Enum<?>[commands.size()]);

        logger.info("Handling {} SG commands: {}", getAdminCommandEnum().length, Arrays.toString(getAdminCommandEnum()));
    }

    public static void init() {
        AdminCommandHandler.getInstance().registerAdminCommandHandler(new SGAdminMenu());
    }

    @Override
    public boolean useAdminCommand(Enum comm, String[] wordList, String fullString, Player activeChar) {
        // Non-GM players get false and never reach the processor.
        if (!activeChar.isGM()) {
            return false;
        }

        try {
            // wordList[0] is passed as the command name alongside the full array. An empty array
            // throws here, and that exception is caught, logged and swallowed like any processor
            // error. Either way the method returns true.
            sgh.handle(new SGPlayerWrapper(activeChar), wordList[0], wordList);
        } catch (Exception ex) {
            logger.error(ex.getMessage(), ex);
        }
        return true;
    }

    @Override
    public Enum<?>[] getAdminCommandEnum() {
        return commands;
    }
}
