/*
 * Packet cipher for a game client. While SmartGuard protection is on it uses two RC4 streams, each
 * keyed by a licence base key XORed with the session key; with protection off, every call goes to
 * GameCrypt. SGRC4KeyHolder.init has to run before setKey, or the null base keys fail in
 * Arrays.copyOf. setKey then builds the streams, and the first encrypt call turns on decryption of
 * incoming data.
 */
package l2.gameserver.network.l2.cg.sg;

import java.util.Arrays;

import l2.gameserver.network.l2.GameCrypt;
import l2.gameserver.network.l2.cg.rc4.RC4Decrypt;
import l2.gameserver.network.l2.cg.rc4.RC4Encrypt;

import smartguard.core.properties.GuardProperties;
import smartguard.spi.SmartGuardSPI;

public final class SGGameCryptRC4 extends GameCrypt<SGContext, byte[]> {
    // set by the first outgoing packet, which is sent unencrypted
    private boolean _isEnabled = false;
    /**
     * True once setKey has built both streams under protection; until then encrypt leaves data
     * unchanged and decrypt falls back to GameCrypt.
     */
    private boolean _isProtected = false;
    private RC4Decrypt _decrypt;
    private RC4Encrypt _encrypt;

    // the licence's RC4 base keys, read once the SmartGuard service has started
    public static final class SGRC4KeyHolder {
        private static byte[] _inKey;
        private static byte[] _outKey;

        public static void init() {
            _inKey = SmartGuardSPI.getSmartGuardService().getLicense().inKey();
            _outKey = SmartGuardSPI.getSmartGuardService().getLicense().outKey();
        }

        /**
         * The result has the base key's length and the session key repeats over it: a 16-byte base
         * and a 16-byte session key XOR byte by byte, a shorter session key wraps, and an empty
         * one throws on % 0.
         */
        private static byte[] makeRC4NetworkKey(byte[] baseKey, byte[] xorKey) {
            final byte[] key = Arrays.copyOf(baseKey, baseKey.length);
            for (int ko = 0; ko < key.length; ++ko) {
                key[ko] ^= xorKey[ko % xorKey.length];
            }
            return key;
        }
    }

    @Override
    public byte[] setKey(byte[] key) {
        if (GuardProperties.ProtectionEnabled) {
            // Incoming data is decrypted with the in base key and outgoing data encrypted with the
            // out base key, each XORed with the same session key.
            _decrypt = new RC4Decrypt(SGRC4KeyHolder.makeRC4NetworkKey(SGRC4KeyHolder._inKey, key));
            _encrypt = new RC4Encrypt(SGRC4KeyHolder.makeRC4NetworkKey(SGRC4KeyHolder._outKey, key));
            _isProtected = true;
            // Hands back the session key as given rather than GameCrypt's result.
            return key;
        }

        return super.setKey(key);
    }

    @Override
    public boolean decrypt(byte[] raw, int offset, int size) {
        if (GuardProperties.ProtectionEnabled) {
            // Before the first outgoing packet, incoming bytes pass through untouched and are
            // reported as handled.
            if (!_isEnabled) {
                return true;
            }
            if (_isProtected) {
                _decrypt.decrypt(raw, offset, size);
                return true;
            }
        }

        return super.decrypt(raw, offset, size);
    }

    @Override
    public void encrypt(byte[] raw, int offset, int size) {
        if (!GuardProperties.ProtectionEnabled) {
            super.encrypt(raw, offset, size);
            return;
        }

        // Under protection the first packet sent goes out plain, and this call only switches on
        // both directions.
        if (!_isEnabled) {
            _isEnabled = true;
            return;
        }

        // Without setKey under protection, later packets still go out unencrypted.
        if (_isProtected) {
            _encrypt.encrypt(raw, offset, size);
        }
    }
}
