package l2.gameserver.network.l2.cg.sg.legacy;

import l2.gameserver.network.l2.GameClient;
import l2.gameserver.network.l2.c2s.AuthLogin;
import l2.gameserver.network.l2.s2c.LoginFail;

import ru.akumu.smartguard.core.manager.bans.BanManager;
import ru.akumu.smartguard.core.manager.session.HWID;

/**
 * The login packet whose tail, after the login fields, carries the client's HWID text.
 */
public class LegacySGAuthLoginPacket extends AuthLogin {
    private final LegacySGContext _sgContext;
    private HWID _hwid;

    public LegacySGAuthLoginPacket(LegacySGContext sgContext) {
        _sgContext = sgContext;
    }

    @Override
    protected void readImpl() {
        super.readImpl();
        // The HWID text is read only if bytes remain after the login fields.
        _hwid = HWID.fromString(_buf.hasRemaining() ? readS() : null);
    }

    @Override
    protected void runImpl() {
        GameClient client = getClient();
        try {
            // A packet without a HWID is refused like a banned one.
            if (_hwid == null || BanManager.isBanned(_hwid)) {
                client.close(new LoginFail(LoginFail.INCORRECT_ACCOUNT_INFO_CONTACT_CUSTOMER_SUPPORT));
                return;
            }

            // The HWID is stored only after the base login ran without throwing.
            super.runImpl();

            _sgContext.setHwid(_hwid.toString());
        } catch (Exception ex) {
            client.close(new LoginFail(LoginFail.SYSTEM_ERROR_LOGIN_LATER));
        }
    }
}
