/*
 * Drives the StrixGuard module through its handshake. Each case builds a new client and sends it
 * an opcode 0x00 packet made of a protocol version and optional token fields. It then checks three
 * things: which reply packet was sent last, what HWID the module reports, and whether the client
 * is still connected. A HWID banned beforehand must get the shared null key packet and no HWID.
 */
package l2.gameserver.network.l2.cg.sxg;

import static org.junit.jupiter.api.Assertions.*;

import l2.gameserver.network.l2.CGModule;
import l2.gameserver.network.l2.TestHost;
import l2.gameserver.network.l2.cg.sxg.legacy.LegacySXGKeyPacket;
import l2.gameserver.network.l2.s2c.KeyPacket;
import l2.gameserver.network.l2.s2c.SendStatus;

import org.junit.jupiter.api.Test;

class StrixGuardTest {
    private final CGModule module = TestHost.module("StrixGuard");

    /**
     * The version always goes first and the token fields follow in their order. The module must
     * accept the packet, so an unhandled opcode fails here rather than in the caller.
     */
    private TestHost.Client handshake(int version, Object... token) throws Exception {
        TestHost.Client client = new TestHost.Client(module);
        Object[] fields = new Object[token.length + 1];
        fields[0] = version;
        System.arraycopy(token, 0, fields, 1, token.length);
        assertTrue(client.receivePacket(TestHost.packet(0x00, fields)));
        return client;
    }

    /**
     * The 200 dashes pad the HWID out to a long token; the "short" case sends five characters
     * instead.
     */
    private static String token(String hwid) {
        return hwid + "-".repeat(200);
    }

    @Test
    void protocolVersionChecksRevisionAndToken() throws Exception {
        // The value is new on each run and always 32 lowercase hex digits. For example, a nanoTime
        // of 0x1a2b gives 28 zeros followed by 1a2b.
        String hwid = String.format("%032x", System.nanoTime());
        TestHost.Client client = handshake(746, token(hwid));
        assertEquals(hwid, client.getHwid());
        assertInstanceOf(LegacySXGKeyPacket.class, client.last());
        assertNotSame(LegacySXGKeyPacket.NULL_KEY_PACKET, client.last());
        assertTrue(client.isConnected());

        assertFalse(handshake(-2).isConnected());
        assertInstanceOf(SendStatus.class, handshake(-3).last());
        assertSame(LegacySXGKeyPacket.NULL_KEY_PACKET, handshake(1, token(hwid)).last());
        assertSame(LegacySXGKeyPacket.NULL_KEY_PACKET, handshake(746, token("no hwid")).last());
        TestHost.Client shortTail = handshake(746, "short");
        assertInstanceOf(KeyPacket.class, shortTail.last());
        assertFalse(shortTail.isConnected());
    }

    @Test
    void bannedHwidIsRefusedAndDoneReturns() throws Exception {
        String hwid = String.format("%032x", System.nanoTime());
        // The ban is added with no client context, before any client has shown this HWID.
        module.addHWIDBan(null, hwid, "127.0.0.1", "sxg", "test");
        TestHost.Client client = handshake(746, token(hwid));
        assertSame(LegacySXGKeyPacket.NULL_KEY_PACKET, client.last());
        assertNull(client.getHwid());
        module.done();
    }
}
