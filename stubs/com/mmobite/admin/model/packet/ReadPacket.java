package com.mmobite.admin.model.packet;

import com.mmobite.admin.model.server.ITcpServer;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;

/**
 * Stand-in for the admin service's request: reads its body (ints little-endian, strings UTF-16LE
 * ending in a zero char), then runs.
 */
public abstract class ReadPacket {
    private ByteBuf _buf;

    public boolean read(ByteBuf body) {
        _buf = body;
        return read();
    }

    public abstract boolean read();

    public abstract void run(ITcpServer server, ChannelHandlerContext ctx);

    public abstract int getOpcode();

    protected int readD() {
        return _buf.readIntLE();
    }

    protected String readS() {
        StringBuilder text = new StringBuilder();
        for (char c; (c = (char) _buf.readShortLE()) != 0; ) {
            text.append(c);
        }
        return text.toString();
    }

    protected int getAvailableBytes() {
        return _buf.readableBytes();
    }
}
