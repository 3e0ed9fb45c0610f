package ru.akumu.smartguard.core.wrappers;

/**
 * Stand-in for the legacy SmartGuard core's view of a character.
 */
public interface ISmartPlayer {
    String getName();

    String getHwid();
}
