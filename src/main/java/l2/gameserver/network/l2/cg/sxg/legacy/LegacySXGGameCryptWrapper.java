package l2.gameserver.network.l2.cg.sxg.legacy;

import l2.gameserver.network.l2.GameCrypt;

/**
 * The client's cipher under StrixGuard: the protocol's own.
 */
public class LegacySXGGameCryptWrapper extends GameCrypt<LegacySXGContext, byte[]> {
}
