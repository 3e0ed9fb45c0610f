package l2.gameserver.network.l2.c2s;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import l2.gameserver.network.l2.GameClient;
import l2.gameserver.network.l2.s2c.L2GameServerPacket;

/**
 * Stand-in for the game server's client packet: little-endian reads from the packet body (after
 * the opcode); strings are UTF-16LE ending in a zero char.
 */
public abstract class L2GameClientPacket {
    protected ByteBuffer _buf;
    protected GameClient _client;

    public final void run(GameClient client, ByteBuffer buf) throws Exception {
        _client = client;
        _buf = buf;
        readImpl();
        runImpl();
    }

    protected abstract void readImpl() throws Exception;

    protected abstract void runImpl() throws Exception;

    protected int readD() {
        return _buf.getInt();
    }

    protected String readS() {
        int start = _buf.position();
        while (_buf.getChar() != 0) {
        }
        byte[] chars = new byte[_buf.position() - start - 2];
        _buf.get(start, chars);
        return new String(chars, StandardCharsets.UTF_16LE);
    }

    public ByteBuffer getByteBuffer() {
        return _buf;
    }

    public GameClient getClient() {
        return _client;
    }

    protected void sendPacket(L2GameServerPacket packet) {
        _client.sendPacket(packet);
    }
}
