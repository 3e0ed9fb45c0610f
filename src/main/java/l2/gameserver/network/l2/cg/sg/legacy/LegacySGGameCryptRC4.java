/*
 * Game-traffic cipher for the legacy SmartGuard library. With protection enabled, initKey hands
 * out a random key and setKey derives separate inbound and outbound RC4 keys by XORing the
 * library's network base keys with that session key. encrypt and decrypt then apply these RC4
 * keys. With protection off, every call goes to the GameCrypt base. The first outgoing packet is
 * left unencrypted and sets _isEnabled, and until then incoming data passes through unchanged.
 */
package l2.gameserver.network.l2.cg.sg.legacy;

import java.security.InvalidParameterException;
import java.util.Arrays;

import l2.gameserver.network.l2.GameCrypt;
import l2.gameserver.network.l2.cg.rc4.RC4Decrypt;
import l2.gameserver.network.l2.cg.rc4.RC4Encrypt;

import ru.akumu.smartguard.core.GuardConfig;
import ru.akumu.smartguard.core.SmartCore;
import ru.akumu.smartguard.core.manager.LicenseManager;
import ru.akumu.smartguard.core.network.BlowFishKeygen;

public final class LegacySGGameCryptRC4 extends GameCrypt<LegacySGContext, byte[]> {
    /**
     * Keeps the first 16 bytes of each derived key. The arraycopy in setKey throws if a derived
     * key is shorter than 16 bytes.
     */
    private final byte[] _inKey = new byte[16];
    private final byte[] _outKey = new byte[16];
    // set by the first outgoing packet, which is sent unencrypted
    private boolean _isEnabled = false;
    /**
     * Becomes true only in setKey with protection enabled. Before that, RC4 is skipped even after
     * _isEnabled is set.
     */
    private boolean _isProtected = false;
    private RC4Decrypt _decrypt;
    private RC4Encrypt _encrypt;

    /**
     * The result has the base key's length, with the XOR key repeated across it. For a 4-byte base
     * and xorKey {a,b}, the bytes become k0^a, k1^b, k2^a, k3^b. A zero-length xorKey makes the
     * modulo throw ArithmeticException. Null is returned when no base key exists for the type.
     */
    private static byte[] makeRC4NetworkKey(LicenseManager.KeyType type, byte[] xorKey) {
        if (!type.network) {
            throw new InvalidParameterException("KeyType must be network compatable.");
        }
        if (xorKey == null) {
            throw new InvalidParameterException("Xor key can not be null.");
        }

        final byte[] baseKey = LegacySGModuleImpl.getSGKey(type);
        if (baseKey == null) {
            return null;
        }

        final byte[] key = Arrays.copyOf(baseKey, baseKey.length);
        for (int ko = 0; ko < key.length; ++ko) {
            key[ko] ^= xorKey[ko % xorKey.length];
        }
        return key;
    }

    @Override
    public byte[] initKey(LegacySGContext legacySGContext) {
        if (!GuardConfig.ProtectionEnabled) {
            return super.initKey(legacySGContext);
        }

        return BlowFishKeygen.getRandomKey();
    }

    @Override
    public byte[] setKey(byte[] key) {
        if (GuardConfig.ProtectionEnabled) {
            // Each derivation gets its own copy of the session key.
            final byte[] inKey = makeRC4NetworkKey(LicenseManager.KeyType.IN,
                    Arrays.copyOf(key, key.length));
            final byte[] outKey = makeRC4NetworkKey(LicenseManager.KeyType.OUT,
                    Arrays.copyOf(key, key.length));

            _decrypt = new RC4Decrypt(inKey);
            _encrypt = new RC4Encrypt(outKey);

            System.arraycopy(inKey, 0, _inKey, 0, 16);
            System.arraycopy(outKey, 0, _outKey, 0, 16);

            _isProtected = true;

            // The key handed to SmartCore.cryptInternalKey and returned is a copy, so the caller's
            // array is not passed to it.
            key = Arrays.copyOf(key, key.length);
            SmartCore.cryptInternalKey(key);
            return key;
        }

        return super.setKey(key);
    }

    @Override
    public boolean decrypt(byte[] raw, int offset, int size) {
        if (GuardConfig.ProtectionEnabled) {
            // Before the first outgoing packet, incoming bytes are accepted without any
            // transformation.
            if (!_isEnabled) {
                return true;
            }
            if (_isProtected) {
                _decrypt.decrypt(raw, offset, size);
                return true;
            }
        }

        // Also reached when protection is on and _isEnabled is true but no key has been set, so
        // the base decrypt handles that case.
        return super.decrypt(raw, offset, size);
    }

    @Override
    public void encrypt(byte[] raw, int offset, int size) {
        if (!GuardConfig.ProtectionEnabled) {
            super.encrypt(raw, offset, size);
            return;
        }

        if (!_isEnabled) {
            _isEnabled = true;
            return;
        }

        // With protection on but no key set, outgoing packets after the first are sent unchanged.
        if (_isProtected) {
            _encrypt.encrypt(raw, offset, size);
        }
    }
}
