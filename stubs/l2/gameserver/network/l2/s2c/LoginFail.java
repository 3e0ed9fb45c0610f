package l2.gameserver.network.l2.s2c;

/**
 * Stand-in for the game server's login failure packet.
 */
public class LoginFail extends L2GameServerPacket {
    public static final int SYSTEM_ERROR_LOGIN_LATER = 1;
    public static final int INCORRECT_ACCOUNT_INFO_CONTACT_CUSTOMER_SUPPORT = 9;

    private final int _reason;

    public LoginFail(int reason) {
        _reason = reason;
    }

    @Override
    protected void writeImpl() {
        writeC(0x14);
        writeD(_reason);
    }
}
