package org.strixguard.config;

/**
 * Stand-in for StrixGuard's settings: protection on, and the overlay the client draws.
 */
public class GuardConfig {
    public static boolean PROTECT_ENABLED = true;
    public static boolean MODULE_DRAW_ENABLED = true;
    public static boolean MODULE_DRAW_FPS = true;
    public static boolean MODULE_DRAW_PING = true;
    public static boolean MODULE_DRAW_TIME = false;
    public static String MODULE_DRAW_TEXT = "Protected";
}
