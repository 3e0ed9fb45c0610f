/*
 * Tests the AdvExtAntispam module, whose argument is a protocol version, a comma and the config of
 * the inner module it wraps. The inner ActiveAntiCheat module supplies HWIDs and bans. Log lines
 * tagged with the client's antispam session show which traffic the outer layer reports, and
 * reflection swaps in a throwing inner module to check the session report.
 */
package l2.gameserver.network.l2.cg.aeas;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;

import l2.gameserver.network.l2.CGModule;
import l2.gameserver.network.l2.TestHost;
import l2.gameserver.network.l2.c2s.L2GameClientPacket;
import l2.gameserver.network.l2.cg.ActiveAntiCheatGuardModule;
import l2.gameserver.network.l2.s2c.LoginFail;

import org.junit.jupiter.api.Test;

class AdvExtAntispamTest {
    /**
     * 746 is the version part; everything after the comma is the inner module's config, here
     * ActiveAntiCheat with the CPU;MAC mask.
     */
    private static final String CONFIG = "AdvExtAntispam:746,ActiveAntiCheat:CPU;MAC";

    /**
     * The prefix expected on log lines for this client's antispam session; it requires the context
     * to be an AEASContext.
     */
    private static String session(TestHost.Client client) {
        return "[session " + ((AEASContext) client.getCGContext()).getAntispamSession() + "] ";
    }

    @Test
    void argumentNeedsProtocolVersionAndComma() {
        // Without a comma the message quotes the whole argument; a non-numeric version such as
        // v746 is rejected too.
        IllegalArgumentException noComma = assertThrows(IllegalArgumentException.class, () -> TestHost.module("AdvExtAntispam:746"));
        assertTrue(noComma.getMessage().contains("\"746\""));
        assertThrows(IllegalArgumentException.class, () -> TestHost.module("AdvExtAntispam:v746,ActiveAntiCheat"));
    }

    @Test
    void innerModuleGivesHwidAndBans() throws Exception {
        CGModule module = TestHost.module(CONFIG);
        long cpu = System.nanoTime();
        TestHost.Client client = new TestHost.Client(module);
        client.receivePacket(TestHost.login("aeas_hwid", cpu, 1L, 2L, 3L));
        // Under the CPU;MAC mask the first and fourth longs, cpu and 3, make the HWID.
        assertEquals(String.format("%016x%016x", cpu, 3L), client.getHwid());

        // The ban comes from the logged-in client's context. A new login sharing cpu and the last
        // part is refused even though the middle parts differ, because the mask ignores them.
        module.addHWIDBan(client.getCGContext(), null, client.getIpAddr(), client.getLogin(), "aeas test");
        TestHost.Client banned = new TestHost.Client(module);
        banned.receivePacket(TestHost.login("aeas_hwid", cpu, 4L, 5L, 3L));
        assertInstanceOf(LoginFail.class, banned.last());
        assertFalse(banned.isConnected());
    }

    @Test
    void cryptMirrorsBothWaysAfterFirstServerPacket() throws Throwable {
        TestHost.Client client = new TestHost.Client(TestHost.module(CONFIG));
        String before = TestHost.loggedDuring(() -> {
            // Nothing tagged with the session is logged for the login or for the first server
            // packet; only traffic after that packet is reported.
            client.receivePacket(TestHost.login("aeas_crypt", 7L, 0L, 0L, 0L));
            client.sendPacket(new LoginFail(LoginFail.SYSTEM_ERROR_LOGIN_LATER));
        });
        assertFalse(before.contains(session(client)));

        String after = TestHost.loggedDuring(() -> {
            client.receivePacket(TestHost.packet(0x03));
            client.sendPacket(new LoginFail(LoginFail.SYSTEM_ERROR_LOGIN_LATER));
        });
        // Sizes are checked exactly: the bare opcode packet is 1 byte and the LoginFail is 5.
        assertTrue(after.contains(session(client) + "clientgame packet data, 1 bytes"), after);
        assertTrue(after.contains(session(client) + "gameclient packet data, 5 bytes"), after);
    }

    @Test
    void inGameSessionReportedWhenInnerHandlerThrows() throws Throwable {
        CGModule module = TestHost.module(CONFIG);
        // Replaces the private wrapModule field so that every packet passed to the inner module
        // throws.
        Field inner = AdvExtAntispamModuleImpl.class.getDeclaredField("wrapModule");
        inner.setAccessible(true);
        inner.set(module, new ActiveAntiCheatGuardModule() {
            @Override
            public L2GameClientPacket handlePacket(AACGContext ctx, int opcode, Integer opcodeEx) {
                throw new IllegalStateException("inner handler");
            }
        });
        TestHost.Client client = new TestHost.Client(module);
        // Entering the world without a login leaves the account null, which shows in the reported
        // session line.
        client.enterWorld("AeasReported", 946_001, false);

        // The inner exception still reaches receivePacket's caller, and the session line with
        // account and character is logged on the way.
        String log = TestHost.loggedDuring(() -> assertThrows(IllegalStateException.class, () -> client.receivePacket(TestHost.packet(0x03))));
        assertTrue(log.contains(session(client) + "game session: account null, character AeasReported"), log);
    }
}
