/*
 * Tests the ActiveAntiCheat module through login packets whose tail carries four longs. The HWID
 * joins, as 16 hex digits each, the parts the config mask picks, and the ban table decides whether
 * a login is refused. Each test takes System.nanoTime as the first part, so rows left in the
 * shared test database by earlier runs don't match.
 */
package l2.gameserver.network.l2.cg;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.PreparedStatement;

import l2.gameserver.database.DatabaseFactory;
import l2.gameserver.network.l2.CGModule;
import l2.gameserver.network.l2.GameClient;
import l2.gameserver.network.l2.TestHost;
import l2.gameserver.network.l2.s2c.LoginFail;

import org.junit.jupiter.api.Test;

class ActiveAntiCheatTest {
    private static TestHost.Client login(CGModule module, Object... tail) throws Exception {
        TestHost.Client client = new TestHost.Client(module);
        assertTrue(client.receivePacket(TestHost.login("aacg", tail)));
        return client;
    }

    /**
     * A refused login closes the connection, leaves LoginFail as the last packet sent and sets no
     * HWID.
     */
    private static void assertRefused(TestHost.Client client) {
        assertFalse(client.isConnected());
        assertInstanceOf(LoginFail.class, client.last());
        assertNull(client.getHwid());
    }

    @Test
    void loginChecksTheHwidAgainstTheBanTable() throws Exception {
        CGModule module = TestHost.module("ActiveAntiCheat:CPU;MAC");
        long cpu = System.nanoTime();
        TestHost.Client client = login(module, cpu, 2L, 3L, 4L);
        // With mask CPU;MAC only the first and fourth parts count: cpu 0x1f and MAC 4 give
        // 000000000000001f0000000000000004.
        assertEquals(String.format("%016x%016x", cpu, 4L), client.getHwid());
        assertEquals(GameClient.GameClientState.AUTHED, client.getState());

        client.enterWorld("aacg" + cpu, (int) cpu, false);
        // The ban is by HWID text alone; the same four parts are then refused, and so is a tail
        // holding a single int instead of four longs.
        module.addHWIDBan(null, client.getHwid(), null);
        assertRefused(login(module, cpu, 2L, 3L, 4L));
        assertRefused(login(module, 1));
    }

    @Test
    void maskJoinsTheEnabledParts() throws Exception {
        long cpu = System.nanoTime();
        // BIOS;MAC picks the second and fourth parts, while GPU here yields all four parts in
        // order.
        assertEquals(String.format("%016x%016x", cpu + 1, 4L), login(TestHost.module("ActiveAntiCheat:BIOS;MAC"), cpu, cpu + 1, 3L, 4L).getHwid());
        assertEquals(String.format("%016x%016x%016x%016x", cpu, cpu + 1, 3L, 4L), login(TestHost.module("ActiveAntiCheat:GPU"), cpu, cpu + 1, 3L, 4L).getHwid());
    }

    @Test
    void expiredBanLetsTheLoginThrough() throws Exception {
        long cpu = System.nanoTime();
        try (Connection con = DatabaseFactory.getInstance().getConnection();
             PreparedStatement pstmt = con.prepareStatement("REPLACE INTO `aacg_hwid_bans` (`hwid`, `until`, `comment`) VALUES (?, ?, 'expired')")) {
            // The row holds all four parts, which is the HWID of the module built with no mask
            // argument below.
            pstmt.setString(1, String.format("%016x%016x%016x%016x", cpu, 2L, 3L, 4L));
            // An until time a minute in the past makes the ban expired, so that login stays
            // connected.
            pstmt.setLong(2, System.currentTimeMillis() - 60000);
            pstmt.executeUpdate();
        }
        assertTrue(login(TestHost.module("ActiveAntiCheat"), cpu, 2L, 3L, 4L).isConnected());
    }
}
