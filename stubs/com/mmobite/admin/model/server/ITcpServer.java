package com.mmobite.admin.model.server;

import io.netty.channel.ChannelHandlerContext;

/**
 * Stand-in for the admin service as its requests see it: it answers them.
 */
public interface ITcpServer {
    void replyOk(ChannelHandlerContext ctx, int opcode);

    void replyError(ChannelHandlerContext ctx, int opcode, int code);
}
