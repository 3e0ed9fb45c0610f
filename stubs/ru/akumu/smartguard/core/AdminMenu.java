package ru.akumu.smartguard.core;

import ru.akumu.smartguard.core.manager.bans.Ban;
import ru.akumu.smartguard.core.manager.bans.BanManager;
import ru.akumu.smartguard.core.manager.session.HWID;
import ru.akumu.smartguard.core.wrappers.ISmartPlayer;

/**
 * Stand-in for the legacy SmartGuard core's GM menu: "admin_sg_ban objectId" bans the HWID of that
 * character in the server's world.
 */
public class AdminMenu {
    public enum Commands {
        admin_sg_ban
    }

    public boolean useAdminCommand(ISmartPlayer gm, Commands command, String[] args) {
        ISmartPlayer target = SmartCore.getServerInterface().getWorld().getPlayerByObjId(Integer.parseInt(args[1]));
        HWID hwid = target != null ? HWID.fromString(target.getHwid()) : null;
        if (hwid == null) {
            return false;
        }
        BanManager.addBan(new Ban(hwid, "banned by " + gm.getName()));
        return true;
    }
}
