package l2.gameserver.network.l2.s2c;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the game server's server packet: little-endian writes; strings are UTF-16LE ending
 * in a zero char.
 */
public abstract class L2GameServerPacket {
    private final ByteArrayOutputStream _out = new ByteArrayOutputStream();

    protected abstract void writeImpl();

    public byte[] getData() {
        _out.reset();
        writeImpl();
        return _out.toByteArray();
    }

    protected void writeC(int value) {
        _out.write(value);
    }

    protected void writeD(int value) {
        for (int i = 0; i < 4; i++) {
            _out.write(value >> (8 * i));
        }
    }

    protected void writeB(byte[] data) {
        _out.write(data, 0, data.length);
    }

    protected void writeS(String text) {
        writeB(((text == null ? "" : text) + "\0").getBytes(StandardCharsets.UTF_16LE));
    }
}
