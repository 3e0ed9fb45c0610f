package ru.akumu.smartguard.core.manager.session;

/**
 * Stand-in for the legacy SmartGuard core's client HWID: 32 hex digits.
 */
public class HWID {
    private final String text;

    private HWID(String text) {
        this.text = text;
    }

    /**
     * Null for text that is not 32 hex digits.
     */
    public static HWID fromString(String text) {
        return text != null && text.matches("[0-9a-fA-F]{32}") ? new HWID(text.toLowerCase()) : null;
    }

    @Override
    public String toString() {
        return text;
    }
}
