package smartguard.api.entity.manager.ban;

import smartguard.api.entity.IHwidEntity;

/**
 * Stand-in for SmartGuard's HWID ban.
 */
public interface IBan {
    IHwidEntity hwid();

    String comment();
}
