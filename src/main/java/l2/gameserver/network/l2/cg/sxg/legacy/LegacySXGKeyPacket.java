/*
 * Builds the server key reply for the legacy guard handshake. A null or empty key writes only two
 * zero bytes. Any other key is followed by four overlay display flags taken from the guard config,
 * three zero bytes and the overlay text.
 */
package l2.gameserver.network.l2.cg.sxg.legacy;

import l2.gameserver.network.l2.s2c.L2GameServerPacket;

import org.strixguard.config.GuardConfig;

/**
 * Format: cc[bcccccccS]
 */
public class LegacySXGKeyPacket extends L2GameServerPacket {
    /**
     * Shared instance with a null key, used to close clients whose handshake is refused.
     */
    public static final LegacySXGKeyPacket NULL_KEY_PACKET = new LegacySXGKeyPacket(null);
    private final byte[] _key;

    public LegacySXGKeyPacket(Object key) {
        // A null key passes the cast; a non-array value throws ClassCastException here.
        this._key = (byte[]) key;
    }

    @Override
    protected void writeImpl() {
        if (_key == null || _key.length == 0) {
            writeC(0x00);
            writeC(0x00);
        } else {
            writeC(0x00);
            writeC(0x01);
            writeB(_key);
            writeC(GuardConfig.MODULE_DRAW_ENABLED ? 0x01 : 0x00);
            writeC(GuardConfig.MODULE_DRAW_FPS ? 0x01 : 0x00);
            writeC(GuardConfig.MODULE_DRAW_PING ? 0x01 : 0x00);
            writeC(GuardConfig.MODULE_DRAW_TIME ? 0x01 : 0x00);
            writeC(0x00);
            writeC(0x00);
            writeC(0x00);
            writeS(GuardConfig.MODULE_DRAW_TEXT);
        }
    }
}
