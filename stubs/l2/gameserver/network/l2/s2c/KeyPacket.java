package l2.gameserver.network.l2.s2c;

/**
 * Stand-in for the game server's key packet: the client's cipher key, or none to refuse.
 */
public class KeyPacket extends L2GameServerPacket {
    private final byte[] _key;

    public KeyPacket(byte[] key) {
        _key = key;
    }

    @Override
    protected void writeImpl() {
        writeC(0x00);
        if (_key == null) {
            writeC(0x00);
        } else {
            writeC(0x01);
            writeB(_key);
        }
    }
}
