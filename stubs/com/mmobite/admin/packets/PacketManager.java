/*
 * Each lookup builds a new request, or gives null when the opcode is unregistered.
 */
package com.mmobite.admin.packets;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.mmobite.admin.model.packet.ReadPacket;

/**
 * Stand-in for the admin service's registry: the request class of each opcode.
 */
public class PacketManager {
    private static final Map<Integer, Class<? extends ReadPacket>> packets = new ConcurrentHashMap<>();

    public static void addPacket(int opcode, Class<? extends ReadPacket> packetClass) {
        packets.put(opcode, packetClass);
    }

    public static ReadPacket newPacket(int opcode) throws ReflectiveOperationException {
        Class<? extends ReadPacket> packetClass = packets.get(opcode);
        return packetClass == null ? null : packetClass.getDeclaredConstructor().newInstance();
    }
}
