package l2.gameserver.network.l2;

import java.security.SecureRandom;

/**
 * Stand-in for the game server's client cipher: the defaults are the protocol's XOR game cipher,
 * whose first outgoing packet goes out plain and switches it on.
 */
public abstract class GameCrypt<CGCtx, CGKey> {
    private final byte[] _inKey = new byte[16];
    private final byte[] _outKey = new byte[16];
    private boolean _isEnabled = false;

    @SuppressWarnings("unchecked")
    public CGKey initKey(CGCtx cgCtx) {
        byte[] key = new byte[16];
        new SecureRandom().nextBytes(key);
        return (CGKey) key;
    }

    public CGKey setKey(CGKey key) {
        System.arraycopy(key, 0, _inKey, 0, 16);
        System.arraycopy(key, 0, _outKey, 0, 16);
        return key;
    }

    public boolean decrypt(byte[] raw, int offset, int size) {
        if (!_isEnabled) {
            return true;
        }
        int temp = 0;
        for (int i = 0; i < size; i++) {
            int temp2 = raw[offset + i] & 0xFF;
            raw[offset + i] = (byte) (temp2 ^ _inKey[i & 15] ^ temp);
            temp = temp2;
        }
        shiftKey(_inKey, size);
        return true;
    }

    public void encrypt(byte[] raw, int offset, int size) {
        if (!_isEnabled) {
            _isEnabled = true;
            return;
        }
        int temp = 0;
        for (int i = 0; i < size; i++) {
            temp = (raw[offset + i] & 0xFF) ^ _outKey[i & 15] ^ temp;
            raw[offset + i] = (byte) temp;
        }
        shiftKey(_outKey, size);
    }

    private static void shiftKey(byte[] key, int size) {
        int old = (key[8] & 0xFF) | (key[9] & 0xFF) << 8 | (key[10] & 0xFF) << 16 | (key[11] & 0xFF) << 24;
        old += size;
        for (int i = 0; i < 4; i++) {
            key[8 + i] = (byte) (old >> (8 * i));
        }
    }
}
