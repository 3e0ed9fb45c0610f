package smartguard.api.entity;

/**
 * Stand-in for SmartGuard's HWID: its plain text.
 */
public interface IHwidEntity {
    String getPlain();
}
