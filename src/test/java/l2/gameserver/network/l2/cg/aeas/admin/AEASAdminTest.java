/*
 * Drives the antispam admin service over TCP at the address and port from
 * antispam/admin.properties, against the module from CGModule.getInstance. After the first request
 * it asks for a ban on a logged-in client's HWID and account. It then checks that the player left
 * the world and that the same login is refused.
 */
package l2.gameserver.network.l2.cg.aeas.admin;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.net.ConnectException;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Properties;

import l2.gameserver.model.GameObjectsStorage;
import l2.gameserver.network.l2.CGModule;
import l2.gameserver.network.l2.TestHost;
import l2.gameserver.network.l2.s2c.LoginFail;

import org.junit.jupiter.api.Test;

class AEASAdminTest {
    /** One admin frame: 2-byte little-endian length, then opcode and body as in a client packet; returns the answer's code. */
    private static int call(Socket socket, int opcode, Object... body) throws IOException {
        byte[] packet = TestHost.packet(opcode, body);
        // The length counts opcode and body but not its own two bytes: a 5-byte packet goes out as
        // 05 00 followed by those 5 bytes.
        socket.getOutputStream().write(ByteBuffer.allocate(2 + packet.length).order(ByteOrder.LITTLE_ENDIAN).putShort((short) packet.length).put(packet).array());
        // The answer is read as exactly 7 bytes: a 2-byte length, the echoed opcode at index 2 and
        // a 4-byte code from index 3. A shorter reply fails on the 5-second socket timeout.
        ByteBuffer answer = ByteBuffer.wrap(socket.getInputStream().readNBytes(7)).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(opcode, answer.get(2) & 0xFF);
        return answer.getInt(3);
    }

    /** The service starts on its own thread: wait for it. */
    private static Socket connect() throws Exception {
        Properties settings = new Properties();
        settings.load(AEASAdminTest.class.getClassLoader().getResourceAsStream("antispam/admin.properties"));
        // Retries 51 times, 100 ms apart (about 5 seconds), then rethrows the last
        // ConnectException.
        for (int i = 0; ; i++) {
            try {
                Socket socket = new Socket(settings.getProperty("Address"), Integer.parseInt(settings.getProperty("Port")));
                socket.setSoTimeout(5000);
                return socket;
            } catch (ConnectException e) {
                if (i == 50) {
                    throw e;
                }
                Thread.sleep(100);
            }
        }
    }

    @Test
    void adminRequestsOverTcp() throws Exception {
        long cpu = System.nanoTime();
        byte[] login = TestHost.login("aeas_admin", cpu, 0L, 0L, 0L);
        TestHost.Client client = new TestHost.Client(CGModule.getInstance());
        client.receivePacket(login);
        client.enterWorld("AeasAdmin", 946_002, false);

        try (Socket socket = connect()) {
            // 0 marks an accepted request; -1 comes back below for aeas_nobody, an account no
            // client logged in with.
            assertEquals(0, call(socket, 0x00, "1.0"));
            assertEquals(0, call(socket, 0x73, 3, client.getHwid(), "aeas_admin"));
            // After the 0x73 request, object 946_002 is no longer in the world.
            assertNull(GameObjectsStorage.getPlayer(946_002));
            assertEquals(-1, call(socket, 0x99, 8, "aeas_nobody"));
            assertEquals(0, call(socket, 0x05, 0, "GM"));
        }
        TestHost.Client again = new TestHost.Client(CGModule.getInstance());
        // The same account and HWID parts as before the ban, so the refusal shows that the ban was
        // stored.
        again.receivePacket(TestHost.login("aeas_admin", cpu, 0L, 0L, 0L));
        assertInstanceOf(LoginFail.class, again.last());
    }
}
