/*
 * Loads a file-system properties file into static fields; a missing revision key makes parseInt
 * throw.
 */
package l2.gameserver;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Stand-in for the game server's settings, read from a properties file.
 */
public class Config {
    public static String CG_MODULE;
    public static int MIN_PROTOCOL_REVISION;
    public static int MAX_PROTOCOL_REVISION;
    public static String DATABASE_URL;
    public static String DATABASE_LOGIN;
    public static String DATABASE_PASSWORD;

    public static void load(String path) throws IOException {
        Properties settings = new Properties();
        try (InputStream in = new FileInputStream(path)) {
            settings.load(in);
        }
        CG_MODULE = settings.getProperty("CGModule");
        MIN_PROTOCOL_REVISION = Integer.parseInt(settings.getProperty("MinProtocolRevision"));
        MAX_PROTOCOL_REVISION = Integer.parseInt(settings.getProperty("MaxProtocolRevision"));
        DATABASE_URL = settings.getProperty("DatabaseURL");
        DATABASE_LOGIN = settings.getProperty("DatabaseLogin");
        DATABASE_PASSWORD = settings.getProperty("DatabasePassword");
    }
}
