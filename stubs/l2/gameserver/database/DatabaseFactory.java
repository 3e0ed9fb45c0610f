package l2.gameserver.database;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import l2.gameserver.Config;

/**
 * Stand-in for the game server's connection pool: a new JDBC connection from the settings each
 * time.
 */
public class DatabaseFactory {
    private static final DatabaseFactory instance = new DatabaseFactory();

    public static DatabaseFactory getInstance() {
        return instance;
    }

    public Connection getConnection() throws SQLException {
        return DriverManager.getConnection(Config.DATABASE_URL, Config.DATABASE_LOGIN, Config.DATABASE_PASSWORD);
    }
}
