package ru.akumu.smartguard.core.wrappers.db;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Stand-in for the legacy SmartGuard core's database connection.
 */
public interface IConnection extends AutoCloseable {
    PreparedStatement prepareStatement(String sql) throws SQLException;

    @Override
    void close();
}
