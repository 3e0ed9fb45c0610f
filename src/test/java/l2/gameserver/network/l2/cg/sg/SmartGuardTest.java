/*
 * Runs the SmartGuard module end to end. The one @Order test runs before the unordered ones and
 * expects a build without a licence to fail. The other tests install a licence with fixed base
 * keys once and share one module. They check protocol version answers, RC4 keyed by base key XOR
 * session key, HWID login refusal and bans, the admin ban command, and HWID data sent in game.
 */
package l2.gameserver.network.l2.cg.sg;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.HexFormat;
import java.util.UUID;

import l2.gameserver.Config;
import l2.gameserver.handler.admincommands.AdminCommandHandler;
import l2.gameserver.model.Player;
import l2.gameserver.network.l2.CGModule;
import l2.gameserver.network.l2.GameClient.GameClientState;
import l2.gameserver.network.l2.TestHost;
import l2.gameserver.network.l2.cg.rc4.RC4Decrypt;
import l2.gameserver.network.l2.cg.rc4.RC4Encrypt;
import l2.gameserver.network.l2.s2c.LoginFail;

import org.junit.jupiter.api.*;

import smartguard.spi.SmartGuardSPI;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SmartGuardTest {
    /**
     * Both strings are 16 bytes; the licence hands them out as the in and out base keys.
     */
    private static final byte[] IN = "sg-test-in-key-1".getBytes(), OUT = "sg-test-outkey-2".getBytes();
    private static final HexFormat HEX = HexFormat.of();
    private static CGModule module;

    // behind the licence: the test gives it base keys
    private static CGModule module() {
        // The licence is set before the first build so the module's start can read the keys; later
        // calls reuse the same module.
        if (module == null) {
            SmartGuardSPI.getSmartGuardService().setLicense(new SmartGuardSPI.License(IN, OUT));
            module = TestHost.module("SmartGuard");
        }
        return module;
    }

    @AfterAll
    static void dropLicence() {
        // Clears the licence so later test classes that build SmartGuard see none.
        SmartGuardSPI.getSmartGuardService().setLicense(null);
    }

    private static String hwid() {
        // A UUID minus its four dashes leaves 32 hex digits, a fresh 16-byte HWID for each use.
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * The same cycling XOR as makeRC4NetworkKey, used here to build the client's side of each key.
     */
    private static byte[] xor(byte[] base, byte[] key) {
        byte[] out = base.clone();
        for (int i = 0; i < out.length; i++) {
            out[i] ^= key[i % key.length];
        }
        return out;
    }

    private static TestHost.Client login(String hwid) throws Exception {
        TestHost.Client client = new TestHost.Client(module());
        client.receivePacket(TestHost.login("sgtest", HEX.parseHex(hwid)));
        return client;
    }

    private static void assertRefused(TestHost.Client client) {
        assertTrue(client.last() instanceof LoginFail && !client.isConnected());
    }

    @Test
    @Order(1)
    void loaderEndsInLicenceRefusal() {
        // This runs before module() sets a licence, so the build fails.
        assertThrows(RuntimeException.class, () -> TestHost.module("SmartGuard"));
    }

    @Test
    void protocolVersionAndRC4() throws Exception {
        TestHost.Client client = new TestHost.Client(module());
        // One below the minimum gets a KeyPacket with a null key, whose data is just two zero
        // bytes, and the connection closes.
        client.receivePacket(TestHost.packet(0, Config.MIN_PROTOCOL_REVISION - 1));
        assertArrayEquals(new byte[]{0, 0}, client.last().getData());
        assertFalse(client.isConnected());

        client = new TestHost.Client(module());
        client.receivePacket(TestHost.packet(0, Config.MAX_PROTOCOL_REVISION));
        // Bytes 2 to 17 of the key packet are the 16-byte session key.
        byte[] key = Arrays.copyOfRange(client.last().getData(), 2, 18);
        String hwid = hwid();
        byte[] data = TestHost.login("sgcrypt", HEX.parseHex(hwid));
        // On the client side the login is encrypted with IN XOR session key, the same keystream
        // the server's incoming stream uses.
        new RC4Encrypt(xor(IN, key)).encrypt(data, 0, data.length);
        assertTrue(client.receivePacket(data));
        assertEquals(hwid, client.getHwid());

        // A fresh cipher shows the outgoing rule: the first encrypt leaves the data unchanged, and
        // the second uses OUT XOR key, which the matching RC4Decrypt undoes.
        SGGameCryptRC4 crypt = new SGGameCryptRC4();
        key = crypt.setKey(crypt.initKey(null));
        data = new byte[]{1, 2, 3};
        crypt.encrypt(data, 0, 3);
        assertArrayEquals(new byte[]{1, 2, 3}, data);
        crypt.encrypt(data, 0, 3);
        new RC4Decrypt(xor(OUT, key)).decrypt(data, 0, 3);
        assertArrayEquals(new byte[]{1, 2, 3}, data);
    }

    @Test
    void authLoginAndBans() throws Exception {
        String hwid = hwid(), other = hwid();
        TestHost.Client client = login(hwid);
        assertEquals(GameClientState.AUTHED, client.getState());
        assertEquals(hwid, client.getHwid());
        // A login with no HWID bytes after the login fields is refused.
        assertRefused(login(""));

        // A ban by the logged-in client's context, and a ban by HWID text alone, each make the
        // next login with that HWID fail.
        module().addHWIDBan(client.getCGContext(), null, client.getIpAddr(), client.getLogin(), "sg test");
        assertRefused(login(hwid));
        module().addHWIDBan(null, other, null, null, "sg test");
        assertRefused(login(other));
    }

    @Test
    void inGameAdminMenuAndRequestGmList() throws Exception {
        String hwid = hwid();
        TestHost.Client client = login(hwid());
        Player gm = client.enterWorld("SgGm", 710001, true);
        Player user = login(hwid()).enterWorld("SgUser", 710002, false);
        AdminCommandHandler handler = AdminCommandHandler.getInstance();
        // The wrong command name and a non-GM user are both rejected, and the HWID still logs in;
        // the GM's admin_sg_ban_hwid with a reason then bans it.
        assertFalse(handler.useAdminCommandHandler(gm, "ban_hwid " + hwid));
        assertFalse(handler.useAdminCommandHandler(user, "admin_sg_ban_hwid " + hwid));
        assertEquals(GameClientState.AUTHED, login(hwid).getState());
        assertTrue(handler.useAdminCommandHandler(gm, "admin_sg_ban_hwid " + hwid + " cheating"));
        assertRefused(login(hwid));

        // This client logged in with another HWID; the 0x81 data replaces it with this one.
        assertTrue(client.receivePacket(TestHost.packet(0x81, HEX.parseHex(hwid))));
        assertEquals(hwid, client.getHwid());
    }
}
