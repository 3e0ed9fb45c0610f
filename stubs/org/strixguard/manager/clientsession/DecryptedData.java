package org.strixguard.manager.clientsession;

/**
 * Stand-in for StrixGuard's client session data read from the client's token.
 */
public class DecryptedData {
    private final String vmpHwidInfo;

    public DecryptedData(String vmpHwidInfo) {
        this.vmpHwidInfo = vmpHwidInfo;
    }

    public String getVmpHwidInfo() {
        return vmpHwidInfo;
    }
}
