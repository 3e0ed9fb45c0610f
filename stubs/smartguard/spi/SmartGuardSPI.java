package smartguard.spi;

import java.nio.ByteBuffer;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HexFormat;
import java.util.concurrent.Callable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import smartguard.api.entity.IHwidEntity;
import smartguard.api.entity.manager.ban.IBan;
import smartguard.api.integration.AbstractSmartClient;
import smartguard.api.integration.ISmartPlayer;
import smartguard.core.utils.HwidUtils;

/**
 * Stand-in for SmartGuard's service (also its event bus): its licence (none here, so init
 * refuses), the client data it reads HWIDs from and its HWID ban list in the server's database.
 */
public class SmartGuardSPI {
    private static final Logger LOG = LoggerFactory.getLogger(SmartGuardSPI.class);
    private static final SmartGuardSPI service = new SmartGuardSPI();

    private final BanManager banManager = new BanManager();
    private License license;
    private Callable<Connection> connections;

    /**
     * The licence's RC4 base keys.
     */
    public record License(byte[] inKey, byte[] outKey) {
    }

    public static SmartGuardSPI getSmartGuardService() {
        return service;
    }

    public void setConnections(Callable<Connection> connections) {
        this.connections = connections;
    }

    /**
     * There is no licence to have: only tests call this.
     */
    public void setLicense(License license) {
        this.license = license;
    }

    public License getLicense() {
        return license;
    }

    public boolean init() {
        if (license == null) {
            LOG.error("SmartGuard: no licence, not starting.");
            return false;
        }
        banManager.execute("CREATE TABLE IF NOT EXISTS `sg_hwid_bans` (`hwid` VARCHAR(64) PRIMARY KEY, `comment` VARCHAR(255))");
        return true;
    }

    public SmartGuardSPI getSmartGuardBus() {
        return this;
    }

    public void onStartup() {
        LOG.info("SmartGuard: started.");
    }

    public void onShutdown() {
        LOG.info("SmartGuard: stopped.");
    }

    public BanManager getBanManager() {
        return banManager;
    }

    /**
     * Client data (login tail, in-game 0x81 body): the HWID as 16 bytes, whose plain text is their
     * 32 lowercase hex digits. Shorter data carries no HWID.
     */
    public void readClientData(AbstractSmartClient client, ByteBuffer data) {
        if (data.remaining() >= 16) {
            byte[] bytes = new byte[16];
            data.get(bytes);
            String hwid = HexFormat.of().formatHex(bytes);
            ISmartPlayer player = client.getPlayer();
            LOG.info("SmartGuard: HWID {} from {}", hwid, player != null ? player.getName() : "login");
            client.setHwid(HwidUtils.newInstanceSafety(hwid));
        }
    }

    public class BanManager {
        public void addBan(IBan ban) {
            execute("REPLACE INTO `sg_hwid_bans` VALUES (?, ?)", ban.hwid().getPlain(), ban.comment());
        }

        public boolean isBanned(IHwidEntity hwid) {
            return execute("SELECT 1 FROM `sg_hwid_bans` WHERE `hwid` = ?", hwid.getPlain());
        }

        // true when the statement yields a row
        private boolean execute(String sql, String... values) {
            try (Connection con = connections.call(); PreparedStatement st = con.prepareStatement(sql)) {
                for (int i = 0; i < values.length; i++) {
                    st.setString(i + 1, values[i]);
                }
                st.execute();
                ResultSet rs = st.getResultSet();
                return rs != null && rs.next();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
