package smartguard.api.integration;

/**
 * Stand-in for SmartGuard's view of a character.
 */
public interface ISmartPlayer {
    String getName();

    int getObjectId();

    boolean isAdmin();

    AbstractSmartClient getClient();
}
