/*
 * Tests the legacy SmartGuard module by filling LicenseManager's private key map through
 * reflection and clearing it after each test. With random base keys it checks protocol version
 * answers and recovers the session key from the key packet. It also checks RC4 in both directions
 * and the refusal of non-network key types. Logins are refused for a missing HWID, for bans by
 * context or by text, and after a GM's admin_sg_ban.
 */
package l2.gameserver.network.l2.cg.sg.legacy;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.Map;

import l2.gameserver.handler.admincommands.AdminCommandHandler;
import l2.gameserver.network.l2.CGModule;
import l2.gameserver.network.l2.TestHost;
import l2.gameserver.network.l2.cg.rc4.RC4Decrypt;
import l2.gameserver.network.l2.cg.rc4.RC4Encrypt;
import l2.gameserver.network.l2.s2c.KeyPacket;
import l2.gameserver.network.l2.s2c.LoginFail;
import l2.gameserver.network.l2.s2c.SendStatus;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import ru.akumu.smartguard.core.manager.LicenseManager;
import ru.akumu.smartguard.core.manager.LicenseManager.KeyType;

class LegacySmartGuardTest {
    @SuppressWarnings("unchecked")
    private static Map<KeyType, byte[]> licenceKeys() throws Exception {
        // This is the live map inside the LicenseManager singleton, so put and clear change the
        // keys the module reads.
        Field keys = LicenseManager.class.getDeclaredField("_keys");
        keys.setAccessible(true);
        return (Map<KeyType, byte[]>) keys.get(LicenseManager.getInstance());
    }

    private static byte[] random() {
        byte[] bytes = new byte[16];
        new SecureRandom().nextBytes(bytes);
        return bytes;
    }

    /**
     * Unlike the cycling XOR in makeRC4NetworkKey, this indexes b directly, so b must be at least
     * as long as a; every key here is 16 bytes.
     */
    private static byte[] xor(byte[] a, byte[] b) {
        byte[] result = a.clone();
        for (int i = 0; i < result.length; i++) {
            result[i] ^= b[i];
        }
        return result;
    }

    private static TestHost.Client login(CGModule module, Object... hwid) throws Exception {
        TestHost.Client client = new TestHost.Client(module);
        assertTrue(client.receivePacket(TestHost.login("lsg_account", hwid)));
        return client;
    }

    @AfterEach
    void dropLicence() throws Exception {
        // Empties the key map again so the no-licence test sees no keys whatever order the tests
        // run in.
        licenceKeys().clear();
    }

    @Test
    void startRefusesWithoutLicence() {
        Throwable e = assertThrows(RuntimeException.class, () -> TestHost.module("SmartGuard"));
        // Walks the cause chain to the init failure message, since the build may wrap it in other
        // exceptions.
        while (!"Can't init legacy SmartGuard.".equals(e.getMessage()) && e.getCause() != null) {
            e = e.getCause();
        }
        assertEquals("Can't init legacy SmartGuard.", e.getMessage());
    }

    @Test
    void behindTheLicence() throws Exception {
        byte[] inBase = random(), outBase = random();
        licenceKeys().put(KeyType.IN, inBase);
        licenceKeys().put(KeyType.OUT, outBase);
        CGModule module = new LegacySGModuleImpl().init(null);

        // -2 closes with nothing sent, -3 closes after SendStatus, and 1 closes after a KeyPacket.
        for (int version : new int[]{-2, -3, 1}) {
            TestHost.Client client = new TestHost.Client(module);
            client.receivePacket(TestHost.packet(0x00, version));
            assertFalse(client.isConnected());
            assertEquals(version == -2 ? null : version == -3 ? SendStatus.class : KeyPacket.class,
                    client.sent.isEmpty() ? null : client.last().getClass());
        }

        // The key packet hides the session key; the client's RC4 keys are the base keys XOR it.
        TestHost.Client client = new TestHost.Client(module);
        assertTrue(client.receivePacket(TestHost.packet(0x00, 746)));
        // Bytes 2 to 17 of the key packet hold the session key XOR the out base key, so XORing
        // outBase again recovers the session key.
        byte[] sessionKey = xor(Arrays.copyOfRange(client.last().getData(), 2, 18), outBase);
        String hwid = HexFormat.of().formatHex(random());
        byte[] loginPacket = TestHost.login("lsg_account", hwid);
        // The client encrypts with in base XOR session key, matching the server's incoming stream.
        new RC4Encrypt(xor(inBase, sessionKey)).encrypt(loginPacket, 0, loginPacket.length);
        assertTrue(client.receivePacket(loginPacket));
        assertEquals(hwid, client.getHwid());

        LegacySGGameCryptRC4 crypt = new LegacySGGameCryptRC4();
        // The nested XORs cancel, so the decryptor's key is exactly what setKey returned: the out
        // base XOR the session key.
        RC4Decrypt fromServer = new RC4Decrypt(xor(outBase, xor(crypt.setKey(crypt.initKey(null)), outBase)));
        byte[] plain = {1, 2, 3, 4, 5}, data = plain.clone();
        // The first encrypt leaves the data plain, and the decryptor is given size 0 so it doesn't
        // advance. The next two passes must round-trip, which shows both streams stay in step.
        for (int i = 0; i < 3; i++) {
            crypt.encrypt(data, 0, data.length);
            assertEquals(i == 0, Arrays.equals(plain, data));
            fromServer.decrypt(data, 0, i == 0 ? 0 : data.length);
            assertArrayEquals(plain, data);
        }

        Method makeKey = LegacySGGameCryptRC4.class.getDeclaredMethod("makeRC4NetworkKey", KeyType.class, byte[].class);
        makeKey.setAccessible(true);
        // Only network key types are allowed; LICENSE fails with this message, which invoke wraps
        // as the cause.
        Exception refused = assertThrows(Exception.class, () -> makeKey.invoke(null, KeyType.LICENSE, sessionKey));
        assertEquals("KeyType must be network compatable.", refused.getCause().getMessage());

        // No HWID, or one banned by context, by text or by a GM's admin command: LoginFail.
        assertInstanceOf(LoginFail.class, login(module).last());
        // The ban is by the first client's context, which the earlier login gave this HWID.
        module.addHWIDBan(client.getCGContext(), null, "127.0.0.1", "lsg_account", "test");
        assertInstanceOf(LoginFail.class, login(module, hwid).last());
        String hwid2 = HexFormat.of().formatHex(random());
        module.addHWIDBan(null, hwid2, "127.0.0.1", "lsg_account", "test");
        assertInstanceOf(LoginFail.class, login(module, hwid2).last());

        String hwid3 = HexFormat.of().formatHex(random());
        TestHost.Client target = login(module, hwid3);
        // A successful legacy login sends the client nothing.
        assertTrue(target.sent.isEmpty());
        // Fixed high bits plus 16 random low bits give an object id unlikely to clash with other
        // tests; the GM's id is the next one.
        int targetId = 0x7E000000 | new SecureRandom().nextInt(0xFFFF);
        target.enterWorld("LsgTarget", targetId, false);
        // admin_sg_ban takes the target's object id and bans its HWID, so its next login fails.
        assertTrue(AdminCommandHandler.getInstance().useAdminCommandHandler(client.enterWorld("LsgGm", targetId + 1, true), "admin_sg_ban " + targetId));
        assertInstanceOf(LoginFail.class, login(module, hwid3).last());
    }
}
