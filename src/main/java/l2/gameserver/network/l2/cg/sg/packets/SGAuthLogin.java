/*
 * Handles login for SmartGuard. After the normal login fields, the rest of the buffer goes to
 * SmartGuard, whose setHwid callback stores an HWID in the SGContext. runImpl then refuses the
 * login when that HWID is missing or banned, and otherwise logs in as usual.
 */
package l2.gameserver.network.l2.cg.sg.packets;

import l2.gameserver.network.l2.c2s.AuthLogin;
import l2.gameserver.network.l2.cg.sg.SGClientWrapper;
import l2.gameserver.network.l2.cg.sg.SGContext;
import l2.gameserver.network.l2.s2c.LoginFail;

import smartguard.api.entity.IHwidEntity;
import smartguard.spi.SmartGuardSPI;

/**
 * The login packet; the tail after the login fields carries SmartGuard's client data, from which
 * SmartGuard sets the client's HWID.
 */
public class SGAuthLogin extends AuthLogin {
    private final SGContext _sgContext;

    public SGAuthLogin(SGContext sgContext) {
        _sgContext = sgContext;
    }

    @Override
    protected void readImpl() {
        super.readImpl();
        // This has to follow super.readImpl so that the buffer is positioned after the login
        // fields. The wrapper routes SmartGuard's HWID into this client's context.
        SmartGuardSPI.getSmartGuardService().readClientData(new SGClientWrapper(getClient()), getByteBuffer());
    }

    @Override
    protected void runImpl() {
        IHwidEntity hwid = _sgContext.getHwidEntity();
        // Null means SmartGuard found no HWID in the tail; the short-circuit keeps null away from
        // isBanned.
        if (hwid == null || SmartGuardSPI.getSmartGuardService().getBanManager().isBanned(hwid)) {
            getClient().close(new LoginFail(LoginFail.INCORRECT_ACCOUNT_INFO_CONTACT_CUSTOMER_SUPPORT));
            return;
        }

        super.runImpl();
    }
}
