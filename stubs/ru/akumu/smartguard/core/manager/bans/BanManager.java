package ru.akumu.smartguard.core.manager.bans;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import ru.akumu.smartguard.core.SmartCore;
import ru.akumu.smartguard.core.manager.session.HWID;
import ru.akumu.smartguard.core.wrappers.db.IConnection;

/**
 * Stand-in for the legacy SmartGuard core's ban list, kept in the server's database through the
 * connection factory the server hands the core.
 */
public class BanManager {
    private static IConnection connect() throws SQLException {
        IConnection con = SmartCore.getServerInterface().getConnectionFactory().getConnection();
        con.prepareStatement("CREATE TABLE IF NOT EXISTS `sg_legacy_bans` (`hwid` VARCHAR(32) PRIMARY KEY, `comment` VARCHAR(255))").execute();
        return con;
    }

    public static void addBan(Ban ban) {
        try (IConnection con = connect()) {
            PreparedStatement pstmt = con.prepareStatement("REPLACE INTO `sg_legacy_bans` (`hwid`, `comment`) VALUES (?, ?)");
            pstmt.setString(1, ban.hwid.toString());
            pstmt.setString(2, ban.comment);
            pstmt.executeUpdate();
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }

    public static boolean isBanned(HWID hwid) {
        try (IConnection con = connect()) {
            PreparedStatement pstmt = con.prepareStatement("SELECT 1 FROM `sg_legacy_bans` WHERE `hwid` = ?");
            pstmt.setString(1, hwid.toString());
            try (ResultSet rset = pstmt.executeQuery()) {
                return rset.next();
            }
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }
}
