package com.mmobite.admin;

import java.io.InputStream;
import java.nio.ByteOrder;
import java.util.Properties;

import com.mmobite.admin.model.packet.ReadPacket;
import com.mmobite.admin.model.server.ITcpServer;
import com.mmobite.admin.packets.PacketManager;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.MultiThreadIoEventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioIoHandler;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;
import io.netty.handler.codec.LengthFieldPrepender;

import org.slf4j.LoggerFactory;

/**
 * Stand-in for the antispam admin service: a TCP server on the address and port in
 * antispam/admin.properties (class path). A frame is a 2-byte little-endian length of the rest, a
 * 1-byte opcode and the body (ints little-endian, strings UTF-16LE ending in a zero char); a new
 * instance of the packet class registered for the opcode reads the body and runs. An answer frame
 * holds the opcode and a 4-byte result code, 0 for OK.
 */
@ChannelHandler.Sharable
public class Main extends SimpleChannelInboundHandler<ByteBuf> implements ITcpServer {
    public static void main(String[] args) throws Exception {
        Properties settings = new Properties();
        try (InputStream in = Main.class.getClassLoader().getResourceAsStream("antispam/admin.properties")) {
            settings.load(in);
        }
        Main server = new Main();
        new ServerBootstrap().group(new MultiThreadIoEventLoopGroup(1, NioIoHandler.newFactory()))
                .channel(NioServerSocketChannel.class)
                .childHandler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel channel) {
                        channel.pipeline().addLast(new LengthFieldBasedFrameDecoder(ByteOrder.LITTLE_ENDIAN, 0xFFFF, 0, 2, 0, 2, true),
                                new LengthFieldPrepender(ByteOrder.LITTLE_ENDIAN, 2, 0, false), server);
                    }
                })
                .bind(settings.getProperty("Address"), Integer.parseInt(settings.getProperty("Port"))).sync();
        LoggerFactory.getLogger(Main.class).info("Admin service on {}:{}", settings.getProperty("Address"), settings.getProperty("Port"));
    }

    @Override
    protected void channelRead0(ChannelHandlerContext ctx, ByteBuf frame) throws Exception {
        int opcode = frame.readUnsignedByte();
        ReadPacket packet = PacketManager.newPacket(opcode);
        if (packet == null) {
            replyError(ctx, opcode, -1);
        } else if (packet.read(frame)) {
            packet.run(this, ctx);
        }
    }

    @Override
    public void replyOk(ChannelHandlerContext ctx, int opcode) {
        replyError(ctx, opcode, 0);
    }

    @Override
    public void replyError(ChannelHandlerContext ctx, int opcode, int code) {
        ctx.writeAndFlush(ctx.alloc().buffer(5).writeByte(opcode).writeIntLE(code));
    }
}
