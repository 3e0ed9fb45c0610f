package l2.gameserver.network.l2.c2s;

import l2.gameserver.network.l2.GameClient;

import org.slf4j.LoggerFactory;

/**
 * Stand-in for the game server's login packet (opcode 8): account name and the four session keys;
 * the login server is not there, so the account is logged in as given.
 */
public class AuthLogin extends L2GameClientPacket {
    private String _loginName;

    @Override
    protected void readImpl() {
        _loginName = readS().toLowerCase();
        for (int i = 0; i < 4; i++) {
            readD(); // play and login session keys, checked by the login server
        }
    }

    @Override
    protected void runImpl() {
        GameClient client = getClient();
        client.setLogin(_loginName);
        client.setState(GameClient.GameClientState.AUTHED);
        LoggerFactory.getLogger(AuthLogin.class).info("Account {} logged in from {}", _loginName, client.getIpAddr());
    }
}
