package smartguard.api.gmcommand;

import smartguard.api.integration.ISmartPlayer;

/**
 * Stand-in for SmartGuard's GM command processor type.
 */
public interface IGmCommandProcessor {
    Enum<?>[] getEnumCommands();

    void handle(ISmartPlayer gm, String command, String[] args);
}
