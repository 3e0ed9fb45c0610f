package l2.gameserver.network.l2.cg.sg.legacy;

import l2.gameserver.Config;
import l2.gameserver.network.l2.GameClient;
import l2.gameserver.network.l2.c2s.L2GameClientPacket;
import l2.gameserver.network.l2.s2c.KeyPacket;
import l2.gameserver.network.l2.s2c.SendStatus;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Format: cd
 */
public class LegacySGProtocolVersionPacket extends L2GameClientPacket {

    private static final Logger LOG = LoggerFactory.getLogger(LegacySGProtocolVersionPacket.class);

    private int _version;

    @Override
    protected void readImpl() {
        _version = readD();
    }

    @Override
    protected void runImpl() {
        GameClient client = getClient();

        if (_version == -2) {
            client.closeNow(false);
        } else if (_version == -3) {
            LOG.info("Status request from IP : " + client.getIpAddr());
            client.close(new SendStatus());
        } else if (_version < Config.MIN_PROTOCOL_REVISION || _version > Config.MAX_PROTOCOL_REVISION) {
            LOG.warn("Unknown protocol revision : " + _version + ", client : " + client);
            client.close(new KeyPacket(null));
        } else {
            client.setRevision(_version);
            sendPacket(new KeyPacket(client.enableCrypt()));
        }
    }
}
