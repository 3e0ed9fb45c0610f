package l2.gameserver.network.l2.s2c;

import l2.gameserver.model.GameObjectsStorage;

/**
 * Stand-in for the game server's status answer: the number of players online.
 */
public class SendStatus extends L2GameServerPacket {
    @Override
    protected void writeImpl() {
        writeC(0x00);
        writeD(GameObjectsStorage.getAllPlayersForIterate().size());
    }
}
