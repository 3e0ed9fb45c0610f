package l2.gameserver.network.authcomm;

import l2.gameserver.network.authcomm.gs2as.ChangeAccessLevel;

import org.slf4j.LoggerFactory;

/**
 * Stand-in for the game server's link to the auth server, which is not there: it logs what it
 * would send.
 */
public class AuthServerCommunication {
    private static final AuthServerCommunication instance = new AuthServerCommunication();

    public static AuthServerCommunication getInstance() {
        return instance;
    }

    public void sendPacket(ChangeAccessLevel packet) {
        LoggerFactory.getLogger(AuthServerCommunication.class).info("To auth server: {}", packet);
    }
}
