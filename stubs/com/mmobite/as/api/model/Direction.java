package com.mmobite.as.api.model;

/**
 * Stand-in for the antispam client's packet direction: client to game server, or back.
 */
public enum Direction {
    clientgame, gameclient;

    public final int value = ordinal();
}
