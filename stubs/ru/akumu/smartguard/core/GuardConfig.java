package ru.akumu.smartguard.core;

/**
 * Stand-in for the legacy SmartGuard core's settings: protection is on.
 */
public class GuardConfig {
    public static boolean ProtectionEnabled = true;
}
