/*
 * Stand-in for the app's socket server (the peer of NettyTransmissionService): a plain netty server
 * on 127.0.0.1 at the port the backend stand-in's pusher/url hands out, speaking varint-length
 * prefixed ExchangeData.MSG like the app. It accepts register (type 4), account heartbeat (5) and
 * room heartbeat (6) requests signed with a login token the backend stand-in knows for the account,
 * answers them (register with the server's receive/send times in Response4), and pushes a
 * server-notify request (types 7-41, the ones ExchangeDataHandler dispatches) to a registered
 * account, signed with that account's token, when the backend stand-in hands one over
 * (standin/push, or a state change of the backend stand-in) through its newest open connection.
 * standin/socket-close drops an account's connections, as a server going away would.
 */
package standin.socket;

import cn.calvera.love.netty.model.ExchangeData;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.protobuf.Descriptors;
import com.google.protobuf.Message;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.protobuf.ProtobufDecoder;
import io.netty.handler.codec.protobuf.ProtobufEncoder;
import io.netty.handler.codec.protobuf.ProtobufVarint32FrameDecoder;
import io.netty.handler.codec.protobuf.ProtobufVarint32LengthFieldPrepender;
import io.netty.util.concurrent.DefaultThreadFactory;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.LongFunction;

import standin.backend.Pusher;

public final class SocketStandIn implements Pusher {

    /**
     * Fields the app reads from a notify but leaves out of its signature check (SignUtil); every
     * other field of a request's payload, with seq, type and userId, is signed.
     */
    private static final Set<String> UNSIGNED = new HashSet<>(Arrays.asList(
            "9.watermark", "9.audioRoomBackgroundPic", "9.audioRoomBackgroundLayout", "9.hostAccountId",
            "9.hostRtcUid", "9.hostMuteAudio", "11.rtcUid", "12.vip", "30.notifyType"));

    /** A registered connection: the account, its channel and the token its register was signed with. */
    private static final class Session {
        final long accountId;
        final Channel channel;
        final String token;

        Session(long accountId, Channel channel, String token) {
            this.accountId = accountId;
            this.channel = channel;
            this.token = token;
        }
    }

    private final LongFunction<Collection<String>> tokens;
    /**
     * Every registered connection, oldest first: an account may hold several (one closing while
     * its next connects), and a connection that closes takes only its own registration with it.
     */
    private final List<Session> sessions = new CopyOnWriteArrayList<>();

    private SocketStandIn(LongFunction<Collection<String>> tokens) {
        this.tokens = tokens;
    }

    /**
     * Starts the server on 127.0.0.1:port; tokens gives the login tokens the backend stand-in holds
     * for an account. Its threads are daemons.
     */
    public static SocketStandIn start(int port, LongFunction<Collection<String>> tokens) throws InterruptedException {
        SocketStandIn server = new SocketStandIn(tokens);
        NioEventLoopGroup group = new NioEventLoopGroup(1, new DefaultThreadFactory("standin-socket", true));
        Handler handler = server.new Handler();
        new ServerBootstrap().group(group).channel(NioServerSocketChannel.class)
                .childHandler(new ChannelInitializer<Channel>() {
                    @Override
                    protected void initChannel(Channel ch) {
                        ch.pipeline().addLast(new ProtobufVarint32FrameDecoder(),
                                new ProtobufDecoder(ExchangeData.MSG.getDefaultInstance()),
                                new ProtobufVarint32LengthFieldPrepender(), new ProtobufEncoder(), handler);
                    }
                })
                .bind(new InetSocketAddress("127.0.0.1", port)).sync();
        return server;
    }

    /**
     * Pushes a notify of the type to the account's registered connection. fields holds the
     * payload's fields by their names (ExchangeData.RequestN); the rest stay at their defaults.
     *
     * @return false when the account has no registered connection
     */
    @Override
    public boolean push(long accountId, int type, JsonObject fields) {
        Session session = session(accountId);
        if (session == null) return false;
        ExchangeData.Request.Builder req = ExchangeData.Request.newBuilder()
                .setSeq(System.currentTimeMillis()).setUserId(String.valueOf(accountId)).setType(type);
        Descriptors.FieldDescriptor payloadField = ExchangeData.Request.getDescriptor().findFieldByName("req" + type);
        if (payloadField == null) throw new IllegalArgumentException("no notify type " + type);
        Message.Builder payload = req.newBuilderForField(payloadField);
        for (Map.Entry<String, JsonElement> e : fields.entrySet()) {
            if (e.getValue().isJsonNull()) continue;
            Descriptors.FieldDescriptor f = payload.getDescriptorForType().findFieldByName(e.getKey());
            if (f == null) throw new IllegalArgumentException("req" + type + " has no field " + e.getKey());
            payload.setField(f, value(f, e.getValue()));
        }
        Descriptors.FieldDescriptor signField = payload.getDescriptorForType().findFieldByName("sign");
        payload.setField(signField, sign(req, payload.build(), session.token));
        req.setField(payloadField, payload.build());
        session.channel.writeAndFlush(ExchangeData.MSG.newBuilder().setType(1).setRequest(req).build());
        return true;
    }

    @Override
    public boolean connected(long accountId) {
        return session(accountId) != null;
    }

    /** The account's newest registered connection that is still open, or null. */
    private Session session(long accountId) {
        Session newest = null;
        for (Session s : sessions) {
            if (s.accountId == accountId && s.channel.isActive()) newest = s;
        }
        return newest;
    }

    /** Closes the account's connections. @return false when it had none */
    @Override
    public boolean close(long accountId) {
        boolean closed = false;
        for (Session s : sessions) {
            if (s.accountId == accountId && sessions.remove(s)) {
                s.channel.close();
                closed = true;
            }
        }
        return closed;
    }

    @ChannelHandler.Sharable
    private final class Handler extends SimpleChannelInboundHandler<ExchangeData.MSG> {

        @Override
        protected void channelRead0(ChannelHandlerContext ctx, ExchangeData.MSG msg) {
            long received = System.currentTimeMillis();
            if (msg.getType() != 1) return;
            ExchangeData.Request req = msg.getRequest();
            Descriptors.FieldDescriptor payloadField = ExchangeData.Request.getDescriptor().findFieldByName("req" + req.getType());
            if (payloadField == null || !req.hasField(payloadField)) return;
            Message payload = (Message) req.getField(payloadField);
            long accountId;
            try {
                accountId = Long.parseLong(req.getUserId());
            } catch (NumberFormatException e) {
                return;
            }
            String token = null;
            String sign = (String) payload.getField(payload.getDescriptorForType().findFieldByName("sign"));
            for (String t : tokens.apply(accountId)) {
                if (sign(req, payload, t).equals(sign)) token = t;
            }
            if (token == null) {
                System.err.println("socket stand-in: request " + req.getType() + " of " + accountId + " wrongly signed, ignored");
                return;
            }
            ExchangeData.Response.Builder res = ExchangeData.Response.newBuilder().setType(req.getType());
            if (req.getType() == 4) {
                sessions.removeIf(s -> s.channel == ctx.channel());
                sessions.add(new Session(accountId, ctx.channel(), token));
                res.setRes4(ExchangeData.Response4.newBuilder().setT2(received).setT3(System.currentTimeMillis()));
            }
            ctx.writeAndFlush(ExchangeData.MSG.newBuilder().setType(2).setResponse(res).build());
        }

        @Override
        public void channelInactive(ChannelHandlerContext ctx) {
            sessions.removeIf(s -> s.channel == ctx.channel());
        }

        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
            ctx.close();
        }
    }

    /**
     * The app's signature: seq, type, userId and the payload's fields with a non-empty value,
     * sorted by name, as "k=v&...&key=<token>", MD5 in lowercase hex.
     */
    private static String sign(ExchangeData.RequestOrBuilder req, Message payload, String token) {
        Map<String, Object> map = new TreeMap<>();
        map.put("seq", req.getSeq());
        map.put("type", req.getType());
        map.put("userId", req.getUserId());
        for (Descriptors.FieldDescriptor f : payload.getDescriptorForType().getFields()) {
            if (!f.getName().equals("sign") && !UNSIGNED.contains(req.getType() + "." + f.getName())) {
                map.put(f.getName(), payload.getField(f));
            }
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> e : map.entrySet()) {
            String v = String.valueOf(e.getValue());
            if (!v.isEmpty()) sb.append(e.getKey()).append('=').append(v).append('&');
        }
        sb.append("key=").append(token);
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object value(Descriptors.FieldDescriptor f, JsonElement v) {
        switch (f.getJavaType()) {
            case INT:
                return v.getAsInt();
            case LONG:
                return v.getAsLong();
            case BOOLEAN:
                return v.getAsBoolean();
            default:
                return v.isJsonPrimitive() ? v.getAsString() : v.toString();
        }
    }
}
