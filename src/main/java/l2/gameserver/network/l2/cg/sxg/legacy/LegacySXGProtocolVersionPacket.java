/*
 * Reads the client's protocol version and optional guard token, then decides the handshake
 * outcome. A version of -2 drops the connection, -3 answers with server status, and an
 * out-of-range revision is refused. Otherwise the client either passes guard validation or, with
 * protection off, gets a plain key. On a valid token, the revision and hardware ID are stored
 * before crypt is enabled and the guard key packet is sent.
 */
package l2.gameserver.network.l2.cg.sxg.legacy;

import l2.gameserver.Config;
import l2.gameserver.network.l2.GameClient;
import l2.gameserver.network.l2.c2s.L2GameClientPacket;
import l2.gameserver.network.l2.s2c.KeyPacket;
import l2.gameserver.network.l2.s2c.SendStatus;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.strixguard.StrixGuard;
import org.strixguard.manager.StrixGuardManager;
import org.strixguard.manager.clientsession.DecryptedData;

/**
 * Format: cd[S]
 */
public class LegacySXGProtocolVersionPacket extends L2GameClientPacket {

    private static final Logger LOG = LoggerFactory.getLogger(LegacySXGProtocolVersionPacket.class);

    private final LegacySXGContext _legacySXGContext;
    private int _version;
    private String _sxgData;

    public LegacySXGProtocolVersionPacket(LegacySXGContext legacySXGContext) {
        this._legacySXGContext = legacySXGContext;
    }

    /**
     * packet type id 0x00
     * format:  cd, followed by the protection data string when more than 400 bytes remain
     */
    @Override
    protected void readImpl() throws Exception {
        _version = readD();
        // The token is read only when more than 400 bytes remain. For example, a bare version
        // packet leaves it null, which counts as an unprotected patch when protection is on.
        if (_buf.remaining() > 400)
            _sxgData = readS();
        else
            _sxgData = null;
    }

    @Override
    protected void runImpl() throws Exception {
        GameClient client = getClient();

        if (_version == -2) {
            client.closeNow(false);
            return;
        } else if (_version == -3)// Status request
        {
            LOG.info("Status request from IP : " + getClient().getIpAddr());
            client.close(new SendStatus());
            return;
        } else if (_version < Config.MIN_PROTOCOL_REVISION || _version > Config.MAX_PROTOCOL_REVISION) {
            LOG.warn("Unknown protocol revision : " + _version + ", client : " + client);
            client.close(LegacySXGKeyPacket.NULL_KEY_PACKET);
        } else if (StrixGuard.getInstance().isProtectEnabled() && _sxgData == null) {
            client.close(new KeyPacket(null));
            // This is logged after the close, so the token size shows the bytes left unread in the
            // buffer.
            LOG.info("Used un-protected system patch. Token size: " + _buf.remaining() + " Patch version: " + _version);
            return;
        } else if (!StrixGuard.getInstance().isProtectEnabled()) {
            // With protection off, no token check is made; the revision is set and a standard key
            // packet carries the enabled crypt key.
            client.setRevision(_version);
            sendPacket(new KeyPacket(_client.enableCrypt()));
        } else {
            try {
                // A null session and a thrown exception both fall through to closing with the null
                // legacy key packet.
                DecryptedData clientSession = StrixGuardManager.getInstance().validateClient(client.getIpAddr(), _sxgData);
                if (clientSession != null) {
                    client.setRevision(_version);
                    _legacySXGContext.setHwid(clientSession.getVmpHwidInfo());
                    sendPacket(new LegacySXGKeyPacket(_client.enableCrypt()));
                    return;
                }
            } catch (Exception ex) {
                LOG.error(ex.getMessage(), ex);
            }
            client.close(LegacySXGKeyPacket.NULL_KEY_PACKET);
        }
    }
}
