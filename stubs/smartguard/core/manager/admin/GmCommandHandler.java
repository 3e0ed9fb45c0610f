package smartguard.core.manager.admin;

import java.util.Arrays;

import smartguard.api.gmcommand.IGmCommandProcessor;
import smartguard.api.integration.ISmartPlayer;
import smartguard.core.utils.HwidUtils;
import smartguard.core.xml.impl.BanParser;
import smartguard.spi.SmartGuardSPI;

/**
 * Stand-in for SmartGuard's GM commands: "command HWID [comment]" bans a HWID in the GM's name.
 */
public class GmCommandHandler implements IGmCommandProcessor {
    public enum Commands {
        ADMIN_SG_BAN_HWID, // the game's admin menu
        BAN_HWID // SmartGuard's own console
    }

    @Override
    public Enum<?>[] getEnumCommands() {
        return Commands.values();
    }

    @Override
    public void handle(ISmartPlayer gm, String command, String[] args) {
        String comment = gm.getName() + ": " + String.join(" ", Arrays.copyOfRange(args, 2, args.length));
        SmartGuardSPI.getSmartGuardService().getBanManager().addBan(new BanParser.Ban(HwidUtils.newInstanceSafety(args[1]), comment));
    }
}
