package com.mmobite.as.network.client;

/**
 * Stand-in for the antispam client's settings: whether sessions are mirrored to its server.
 */
public class AntiSpamClientProperties {
    public static boolean ENABLED;
}
