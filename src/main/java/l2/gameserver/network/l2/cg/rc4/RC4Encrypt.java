/*
 * RC4 in place: the constructor permutes a 256-byte state from the key, and encrypt XORs each byte
 * with the next keystream byte. It carries _x and _y across calls, so both ends must process the
 * same bytes in the same order.
 */
package l2.gameserver.network.l2.cg.rc4;

/**
 * RC4 stream cipher, in place; the cipher state runs on from one call to the next.
 */
public class RC4Encrypt {
    private final byte[] _state = new byte[256];
    private int _x;
    private int _y;

    public RC4Encrypt(byte[] key) {
        for (int i = 0; i < 256; i++) {
            _state[i] = (byte) i;
        }
        for (int i = 0, j = 0; i < 256; i++) {
            // Bytes are signed, but the mask makes the sum equal the unsigned one modulo 256. An
            // empty key throws here on i % 0.
            j = (j + _state[i] + key[i % key.length]) & 0xFF;
            swap(i, j);
        }
    }

    private void swap(int i, int j) {
        byte temp = _state[i];
        _state[i] = _state[j];
        _state[j] = temp;
    }

    public void encrypt(byte[] raw, int offset, int size) {
        for (int i = offset; i < offset + size; i++) {
            _x = (_x + 1) & 0xFF;
            _y = (_y + _state[_x]) & 0xFF;
            swap(_x, _y);
            raw[i] ^= _state[(_state[_x] + _state[_y]) & 0xFF];
        }
    }
}
