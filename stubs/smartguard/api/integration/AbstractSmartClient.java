package smartguard.api.integration;

import smartguard.api.entity.IHwidEntity;

/**
 * Stand-in for SmartGuard's view of a game client.
 */
public abstract class AbstractSmartClient {
    public abstract ISmartPlayer getPlayer();

    public abstract void setHwid(IHwidEntity hwid);
}
