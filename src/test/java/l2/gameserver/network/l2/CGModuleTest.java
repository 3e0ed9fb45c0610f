/*
 * Checks that config text of the form name:argument builds the matching module, which logs the
 * argument it received, and that an unknown name throws IllegalStateException.
 */
package l2.gameserver.network.l2;

import static org.junit.jupiter.api.Assertions.*;

import l2.gameserver.network.l2.cg.lg.LameGuardModuleImpl;

import org.junit.jupiter.api.Test;

class CGModuleTest {
    @Test
    void configTextChoosesRegisteredModuleAndHandsItTheArgument() throws Throwable {
        String log = TestHost.loggedDuring(() -> assertInstanceOf(LameGuardModuleImpl.class, TestHost.module("lameGUARD:lg.ini")));
        assertTrue(log.contains("initialised with argument lg.ini"), log);
        assertThrows(IllegalStateException.class, () -> TestHost.module("NoSuchGuard:abc"));
    }
}
