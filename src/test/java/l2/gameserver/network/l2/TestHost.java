package l2.gameserver.network.l2;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import l2.gameserver.Config;
import l2.gameserver.database.DatabaseFactory;
import l2.gameserver.network.l2.s2c.L2GameServerPacket;

import org.junit.jupiter.api.function.Executable;

/**
 * The host's part in tests, as the start plays it: the example settings, the schema in the test
 * database, modules built from config text and clients that keep what the server sends them.
 */
public class TestHost {
    static {
        // Runs once per test JVM, before any test reaches the database. A failure here fails every
        // class that uses TestHost.
        try {
            Config.load("config/server.properties");
            try (Connection con = DatabaseFactory.getInstance().getConnection()) {
                con.createStatement().execute(Files.readString(Path.of("src/main/resources/sql/aacg_hwid_bans.sql")));
            }
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    /** What the server and the stand-ins log (to System.err) while the step runs. */
    public static String loggedDuring(Executable step) throws Throwable {
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Autoflush, so the captured text is complete when the step ends.
        System.setErr(new PrintStream(log, true));
        try {
            step.execute();
        } finally {
            // Restored even if the step throws, so later tests log normally.
            System.setErr(err);
        }
        return log.toString();
    }

    public static CGModule module(String config) {
        return CGModule.CGMHelper.getModuleAndInit(CGModule.CGMHelper.getHelperConfig(config));
    }

    /**
     * A client packet: an Integer is written as 4 bytes, a Long as 8, a String as UTF-16LE ending in
     * a zero char, a byte[] as is.
     */
    public static byte[] packet(int opcode, Object... fields) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Only the low byte of the opcode is written.
        out.write(opcode);
        for (Object field : fields) {
            // Any other type is cast to Integer; a type that is not one throws ClassCastException.
            byte[] data = field instanceof byte[] ? (byte[]) field : field instanceof String ? (field + "\0").getBytes(StandardCharsets.UTF_16LE)
                    : field instanceof Long ? ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putLong((Long) field).array()
                    : ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt((Integer) field).array();
            out.write(data, 0, data.length);
        }
        return out.toByteArray();
    }

    /**
     * The login packet of an account with the four login keys, then the given tail.
     */
    public static byte[] login(String account, Object... tail) {
        // Account, the keys 1 to 4, then the tail: login("a", 7L) makes 6 fields.
        Object[] fields = new Object[5 + tail.length];
        fields[0] = account;
        for (int i = 1; i < 5; i++) {
            fields[i] = i;
        }
        System.arraycopy(tail, 0, fields, 5, tail.length);
        return packet(8, fields);
    }

    public static class Client extends GameClient {
        /**
         * Every packet the server sends, kept before it is passed on.
         */
        public final List<L2GameServerPacket> sent = new ArrayList<>();

        public Client(CGModule module) {
            super(module, "127.0.0.1");
        }

        @Override
        public void sendPacket(L2GameServerPacket packet) {
            sent.add(packet);
            super.sendPacket(packet);
        }

        public L2GameServerPacket last() {
            // Null when nothing has been sent yet.
            return sent.isEmpty() ? null : sent.get(sent.size() - 1);
        }
    }
}
