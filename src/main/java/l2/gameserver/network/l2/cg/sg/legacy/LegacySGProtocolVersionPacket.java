package l2.gameserver.network.l2.cg.sg.legacy;

import l2.gameserver.network.l2.cg.sg.packets.SGProtocolVersion;

/**
 * The legacy core's ProtocolVersion is SmartGuard's: the revision check, then the key packet.
 */
public class LegacySGProtocolVersionPacket extends SGProtocolVersion {
}
