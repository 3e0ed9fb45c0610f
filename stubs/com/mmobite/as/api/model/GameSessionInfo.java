package com.mmobite.as.api.model;

/**
 * Stand-in for the antispam client's game session record.
 */
public class GameSessionInfo {
    public String account_name;
    public String character_name;
    public String hwid;
    public int char_dbid;
    public int account_dbid;
    public int online_time;
    public int char_level;
}
