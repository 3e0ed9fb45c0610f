package ru.akumu.smartguard.core.wrappers.db;

import java.sql.SQLException;

/**
 * Stand-in for the legacy SmartGuard core's source of database connections.
 */
public interface IConnectionFactory {
    IConnection getConnection() throws SQLException;
}
