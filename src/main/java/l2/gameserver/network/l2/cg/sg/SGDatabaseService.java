/*
 * Registers the server's DatabaseFactory with SmartGuard as a method reference, so getConnection
 * runs each time SmartGuard asks rather than once at init.
 */
package l2.gameserver.network.l2.cg.sg;

import l2.gameserver.database.DatabaseFactory;

import smartguard.spi.SmartGuardSPI;

/**
 * Hands SmartGuard the server's database connections.
 */
public class SGDatabaseService {
    public static void init() {
        SmartGuardSPI.getSmartGuardService().setConnections(DatabaseFactory.getInstance()::getConnection);
    }
}
