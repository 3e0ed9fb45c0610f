package smartguard.core.properties;

/**
 * Stand-in for SmartGuard's settings: the protection switch.
 */
public class GuardProperties {
    public static boolean ProtectionEnabled = true;
}
