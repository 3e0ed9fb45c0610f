package ru.akumu.smartguard.core.manager.bans;

import ru.akumu.smartguard.core.manager.session.HWID;

/**
 * Stand-in for the legacy SmartGuard core's ban: a HWID and a comment.
 */
public class Ban {
    final HWID hwid;
    final String comment;

    public Ban(HWID hwid, String comment) {
        this.hwid = hwid;
        this.comment = comment;
    }
}
