package ru.akumu.smartguard.core.wrappers;

import java.util.List;

/**
 * Stand-in for the legacy SmartGuard core's view of the server's world.
 */
public interface IWorld {
    ISmartPlayer getPlayerByObjId(int oid);

    List<ISmartPlayer> getAllPlayers();
}
