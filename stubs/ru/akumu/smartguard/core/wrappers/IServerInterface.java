package ru.akumu.smartguard.core.wrappers;

import ru.akumu.smartguard.core.wrappers.db.IConnectionFactory;

/**
 * Stand-in for what the server hands the legacy SmartGuard core: its protocol, database and world.
 */
public abstract class IServerInterface {
    public int protocol;

    public abstract IConnectionFactory getConnectionFactory();

    public abstract IWorld getWorld();
}
