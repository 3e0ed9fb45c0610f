/*
 * Wraps another game cipher so that, while enabled, decrypted client packets and plaintext server
 * packets are copied to the owning context's antispam session. Key setup passes straight through
 * to the inner cipher. Outgoing traffic arms the forwarding: the first encrypt call while active
 * only sets isInitial, and from then on packets in both directions are sent.
 */
package l2.gameserver.network.l2.cg.aeas;

import com.mmobite.as.api.AntispamAPI;
import com.mmobite.as.api.model.Direction;

import l2.gameserver.network.l2.CGModule;
import l2.gameserver.network.l2.GameCrypt;

public class AEASGameCryptWrapper extends GameCrypt<AEASContext, Object> {

    private final GameCrypt<CGModule.CGContext, Object> wrap;
    private final AEASContext aeasContext;
    private boolean isActive;
    /**
     * Stays false until the first encrypt while active, so until then decrypt forwards nothing
     * either.
     */
    private boolean isInitial;

    public AEASGameCryptWrapper(GameCrypt<CGModule.CGContext, Object> wrap, AEASContext aeasContext){
        this.wrap = wrap;
        this.aeasContext = aeasContext;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    @Override
    public Object initKey(AEASContext aeasContext) {
        return wrap.initKey(aeasContext.getWrappedCtx());
    }

    @Override
    public Object setKey(Object o) {
        return wrap.setKey(o);
    }

    @Override
    public boolean decrypt(byte[] raw, int offset, int size) {
        // Decrypts in place first, so the service receives the plaintext bytes left in raw.
        boolean result = wrap.decrypt(raw, offset, size);
        if(isActive && isInitial) {
            AntispamAPI.sendPacketData(aeasContext.getAntispamSession(), Direction.clientgame.value, raw, offset, size);
        }
        return result;
    }

    @Override
    public void encrypt(byte[] raw, int offset, int size) {
        if(isActive){
            // the first outgoing packet is not forwarded; forwarding starts after it
            if(!isInitial) {
                isInitial = true;
            }
            else {
                AntispamAPI.sendPacketData(aeasContext.getAntispamSession(), Direction.gameclient.value, raw, offset, size);
            }
        }
        // Forwarding happens before this call, so the service sees the packet before it is
        // ciphered.
        wrap.encrypt(raw, offset, size);
    }
}
