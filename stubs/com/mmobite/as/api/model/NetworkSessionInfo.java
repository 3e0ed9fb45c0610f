package com.mmobite.as.api.model;

/**
 * Stand-in for the antispam client's network session record.
 */
public class NetworkSessionInfo {
    public String ipv4;
}
