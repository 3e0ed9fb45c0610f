package l2.gameserver.network.authcomm.gs2as;

/**
 * Stand-in for the game server's packet that sets an account's access level on the auth server.
 */
public class ChangeAccessLevel {
    private final String _account;
    private final int _level;
    private final int _banExpire;

    public ChangeAccessLevel(String account, int level, int banExpire) {
        _account = account;
        _level = level;
        _banExpire = banExpire;
    }

    @Override
    public String toString() {
        return "ChangeAccessLevel account=" + _account + " level=" + _level + " banExpire=" + _banExpire;
    }
}
