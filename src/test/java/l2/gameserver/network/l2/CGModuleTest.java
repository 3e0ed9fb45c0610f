package l2.gameserver.network.l2;

import static org.junit.jupiter.api.Assertions.*;

import l2.gameserver.network.l2.cg.lg.LameGuardModuleImpl;

import org.junit.jupiter.api.Test;

class CGModuleTest {
    @Test
    void configTextChoosesRegisteredModuleAndHandsItTheArgument() throws Throwable {
        String log = TestHost.loggedDuring(() -> assertInstanceOf(LameGuardModuleImpl.class, TestHost.module("lameGUARD:lg.ini")));
        assertTrue(log.contains("initialised with argument lg.ini"), log);
        IllegalArgumentException badArg = assertThrows(IllegalArgumentException.class, () -> TestHost.module("advextantispam:abc"));
        assertTrue(badArg.getMessage().contains("\"abc\""));
        assertThrows(IllegalStateException.class, () -> TestHost.module("NoSuchGuard:abc"));
    }
}
