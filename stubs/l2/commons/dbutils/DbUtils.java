package l2.commons.dbutils;

/**
 * Stand-in for the game server's database helpers.
 */
public class DbUtils {
    public static void closeQuietly(AutoCloseable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (Exception ignored) {
        }
    }
}
