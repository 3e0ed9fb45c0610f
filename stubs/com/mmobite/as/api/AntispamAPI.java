/*
 * Reads the Enabled flag from a class-path file into the shared properties and numbers sessions
 * upward from 1. Each call only logs. A missing file throws NullPointerException naming the path.
 */
package com.mmobite.as.api;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Objects;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicLong;

import com.mmobite.as.api.model.Direction;
import com.mmobite.as.api.model.GameSessionInfo;
import com.mmobite.as.api.model.NetworkSessionInfo;
import com.mmobite.as.network.client.AntiSpamClientProperties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stand-in for the antispam client: its settings file is read from the class path; the antispam
 * server is not there, so each call logs what it carries.
 */
public class AntispamAPI {
    private static final Logger log = LoggerFactory.getLogger(AntispamAPI.class);
    private static final AtomicLong lastSession = new AtomicLong();

    public static void init(String path, int protocolVersion) {
        Properties settings = new Properties();
        try (InputStream in = Objects.requireNonNull(AntispamAPI.class.getClassLoader().getResourceAsStream(path), path)) {
            settings.load(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        AntiSpamClientProperties.ENABLED = Boolean.parseBoolean(settings.getProperty("Enabled"));
        log.info("Antispam client for protocol {}, enabled: {}", protocolVersion, AntiSpamClientProperties.ENABLED);
    }

    public static long openGameSession(NetworkSessionInfo info) {
        long session = lastSession.incrementAndGet();
        log.info("[session {}] opened, IP {}", session, info.ipv4);
        return session;
    }

    public static void closeGameSession(long session) {
        log.info("[session {}] closed", session);
    }

    public static void sendPacketData(long session, int direction, byte[] raw, int offset, int size) {
        log.info("[session {}] {} packet data, {} bytes", session, Direction.values()[direction], size);
    }

    public static void sendGameSessionInfo(long session, GameSessionInfo info) {
        log.info("[session {}] game session: account {}, character {}, HWID {}, char id {}, account id {}, online {} s, level {}", session,
                info.account_name, info.character_name, info.hwid, info.char_dbid, info.account_dbid, info.online_time, info.char_level);
    }
}
