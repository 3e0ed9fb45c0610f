package l2.gameserver.network.l2.cg.rc4;

/**
 * RC4 is its own inverse: decrypting runs the same key stream as encrypting.
 */
public class RC4Decrypt extends RC4Encrypt {
    public RC4Decrypt(byte[] key) {
        super(key);
    }

    /**
     * The same call as encrypt: running the key stream over encrypted bytes restores them in
     * place, and the state moves on as it would for encrypting.
     */
    public void decrypt(byte[] raw, int offset, int size) {
        encrypt(raw, offset, size);
    }
}
