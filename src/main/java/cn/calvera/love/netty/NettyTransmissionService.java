/*
 * Keeps one Netty TCP link to a push server whose host and port are first fetched over HTTP, and
 * sends signed protobuf requests over it. startServiceMonitor builds the event loop, pipeline and
 * handler, then calls doConnect, which fetches server info on an IO thread, handles the reply on
 * the main thread and connects asynchronously. A successful connect stores the channel and calls
 * register, whose successful write leads to sendAccountHeartbeat. Failures schedule another
 * doConnect two seconds later, and an inactive channel reported by the handler's listener starts
 * doConnect again. All methods share the channel, bootstrap, worker and the two disposables, and
 * startServiceMonitor must run before any connect.
 */
package cn.calvera.love.netty;

import android.os.SystemClock;
import android.util.Log;

import cn.calvera.love.data.CacheData;
import cn.calvera.love.netty.model.ExchangeData;
import cn.calvera.love.netty.model.ServerInfo;
import cn.calvera.love.netty.model.ServerInfoResponse;
import cn.calvera.love.utils.ConvertUtil;
import cn.calvera.love.utils.EstimateServerTimeUtil;
import cn.calvera.love.utils.HashUtil;
import cn.calvera.love.utils.HttpRequestUtil;
import cn.calvera.love.utils.LogToPhoneUtil;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.protobuf.ProtobufDecoder;
import io.netty.handler.codec.protobuf.ProtobufEncoder;
import io.netty.handler.codec.protobuf.ProtobufVarint32FrameDecoder;
import io.netty.handler.codec.protobuf.ProtobufVarint32LengthFieldPrepender;
import io.netty.handler.timeout.IdleStateHandler;
import io.netty.util.concurrent.Future;
import io.netty.util.concurrent.GenericFutureListener;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Process-wide singleton reached through getInstance; all connection state lives in its instance
 * fields.
 */
public class NettyTransmissionService {

    private static final String TAG = "NettyTransmissionServ";
    /**
     * Handler added last in every pipeline the bootstrap builds; it also carries the listener that
     * restarts doConnect on channel inactivity.
     */
    private ExchangeDataHandler exchangeDataHandler;
    private Bootstrap bootstrap;
    /**
     * Last successfully connected channel; it stays null until a connect succeeds, which the send
     * methods check before writing.
     */
    private Channel channel;
    private NioEventLoopGroup worker;
    /**
     * Pending two-second retry timer; each retry path except onError disposes the old one before
     * replacing it, so that path leaves at most one pending.
     */
    private Disposable reconnectDisposable;
    /**
     * Subscription of the current server-info request, kept so shutdown can cancel a reply still
     * in flight.
     */
    private Disposable serverInfoDisposable;

    private static NettyTransmissionService instance;

    private NettyTransmissionService() {}

    /**
     * The first check returns without locking once created; the second check inside the lock stops
     * two racing callers from each building an instance.
     */
    public static NettyTransmissionService getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (NettyTransmissionService.class) {
            if (instance != null) {
                return instance;
            }
            instance = new NettyTransmissionService();
            return instance;
        }
    }

    /**
     * Order matters: the inactive listener is cleared before the event loop stops, otherwise
     * closing the channel would fire onChannelInactive and start a new connect during shutdown.
     */
    public void shutdown() {
        Log.d(TAG, "shutdown");
        LogToPhoneUtil.logDevInfo("netty transmission service shutdown!");
        // remove inactive listener first avoid re-connect
        if (exchangeDataHandler != null) {
            exchangeDataHandler.setChannelInactiveListener(null);
        }

        if (worker != null) {
            worker.shutdownGracefully();
        }
        if (channel != null) {
            try {
                // Blocks the calling thread until the channel's close future completes, which the
                // graceful event-loop shutdown above leads to by closing its registered channels.
                channel.closeFuture().sync();
            } catch (InterruptedException e) {
                Log.e(TAG, "unable to close channel", e);
            }
        }
        // Timers are disposed last, so a retry already queued cannot call doConnect after shutdown
        // returns.
        if (reconnectDisposable != null) {
            reconnectDisposable.dispose();
        }
        if (serverInfoDisposable != null) {
            serverInfoDisposable.dispose();
        }
    }

    /**
     * Each call creates a new worker group and handler, replacing the previous references without
     * shutting them down, so it is meant to pair with shutdown.
     */
    public void startServiceMonitor() {
        worker = new NioEventLoopGroup();
        exchangeDataHandler = new ExchangeDataHandler();
        exchangeDataHandler.setChannelInactiveListener(new ChannelInactiveListener() {
            @Override
            public void onChannelInactive() {
                Log.w(TAG, "channel inactive monitored, start to re-connect...");
                doConnect();
            }
        });

        bootstrap = new Bootstrap();
        bootstrap.group(worker)
                .channel(NioSocketChannel.class) // 必须指定 Channel 的实现类
                .option(ChannelOption.TCP_NODELAY, true)
                .handler(new ChannelInitializer<Channel>() {
                    @Override
                    protected void initChannel(Channel ch) throws Exception {
                        ChannelPipeline pipeline = ch.pipeline();

                        // Reader and writer idle checks are off (0); an all-idle event fires after
                        // 5 seconds with no reads or writes and reaches the handler later in the
                        // pipeline.
                        pipeline.addLast(new IdleStateHandler(0, 0, 5));

                        // 添加 ProtoBuf 解码器
                        pipeline.addLast(new ProtobufVarint32FrameDecoder());
                        // Inbound order: the frame decoder splits the byte stream on each varint32
                        // length prefix, then every complete frame is parsed as an
                        // ExchangeData.MSG.
                        pipeline.addLast(new ProtobufDecoder(ExchangeData.MSG.getDefaultInstance()));

                        // 添加 ProtoBuf 编码器
                        pipeline.addLast(new ProtobufVarint32LengthFieldPrepender());
                        // Outbound data runs through the pipeline in reverse, so the encoder
                        // serializes the MSG first and the prepender then adds its varint32 length
                        // prefix.
                        pipeline.addLast(new ProtobufEncoder());

                        // Placed last so it only ever sees decoded MSG objects and the idle
                        // events.
                        pipeline.addLast(exchangeDataHandler);
                    }
                });

        doConnect();
    }

    /**
     * Returns early while a channel is active, so repeated triggers from timers and the inactive
     * listener do not open a second connection.
     */
    private void doConnect() {
        if (channel != null && channel.isActive()) {
            return;
        }

        Log.i(TAG, "now try to connect to server...");

        Observable.create(new ObservableOnSubscribe<HttpRequestUtil.HttpResult>() {
            @Override
            public void subscribe(ObservableEmitter<HttpRequestUtil.HttpResult> emitter) throws Exception {
                // Only onNext is emitted; an exception thrown by the HTTP call is routed by
                // Observable.create to onError instead.
                emitter.onNext(getServerInfo());
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<HttpRequestUtil.HttpResult>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        serverInfoDisposable = disposable;
                    }

                    @Override
                    public void onNext(HttpRequestUtil.HttpResult result) {
                        // A 401 schedules no retry, so the connect loop ends here until something
                        // calls doConnect or startServiceMonitor again.
                        if (result.getCode() == HttpURLConnection.HTTP_UNAUTHORIZED) { // account info error, need user to login again!
                            Log.w(TAG, "encounter 401 code, stop self, need user to re-login...");
                            LogToPhoneUtil.logDevInfo("encounter 401 code, stop self, need user to re-login...");
                        } else if (result.getCode() == HttpURLConnection.HTTP_OK) {
                            String originContent = result.getContent();
                            ServerInfoResponse response;
                            try {
                                response = ConvertUtil.fromJson(originContent, ServerInfoResponse.class);
                            } catch (Exception e) {
                                Log.e(TAG, "unable to parse server info response");
                                LogToPhoneUtil.logDevInfo("unable to parse server info response, wait 2 seconds recheck...");
                                // Disposing the earlier timer first keeps only one retry pending
                                // even if several failures arrive close together.
                                if (reconnectDisposable != null) {
                                    reconnectDisposable.dispose();
                                }
                                reconnectDisposable = Observable.timer(2, TimeUnit.SECONDS)
                                        .subscribeOn(Schedulers.newThread())
                                        .subscribe(l -> doConnect());
                                return;
                            }
                            // A reply that parses but carries a non-zero resultCode is treated as
                            // a server-side error and retried like a parse failure.
                            if (response.resultCode != 0) {
                                Log.e(TAG, "sever return error: " + response.errorMsg);
                                LogToPhoneUtil.logDevInfo("sever return error: " + response.errorMsg + ", wait 2 seconds recheck...");
                                if (reconnectDisposable != null) {
                                    reconnectDisposable.dispose();
                                }
                                reconnectDisposable = Observable.timer(2, TimeUnit.SECONDS)
                                        .subscribeOn(Schedulers.newThread())
                                        .subscribe(l -> doConnect());
                                return;
                            }

                            ServerInfo serverInfo = response.data;

                            // Connect runs asynchronously; the listener below runs on the worker
                            // event loop once the attempt succeeds or fails.
                            bootstrap.connect(serverInfo.url, serverInfo.port).addListener(new ChannelFutureListener() {
                                @Override
                                public void operationComplete(ChannelFuture future) throws Exception {
                                    if (future.isSuccess()) {
                                        // The channel must be stored before register, because
                                        // register writes to this field directly without an
                                        // activity check.
                                        channel = future.channel();
                                        Log.w(TAG, "connect to netty server successfully");
                                        register();
                                    } else {
                                        Log.w(TAG, "operationComplete ==> trying to reconnect to netty server...");
                                        LogToPhoneUtil.logDevInfo("fail to connect to netty server, wait 2 seconds recheck...");
                                        // This retry uses the failed channel's event loop rather
                                        // than an Rx timer, so it is not held in
                                        // reconnectDisposable and is not cancelled by its dispose.
                                        future.channel().eventLoop().schedule(new Runnable() {
                                            @Override
                                            public void run() {
                                                doConnect();
                                            }
                                        }, 2, TimeUnit.SECONDS);
                                    }
                                }
                            });
                        } else {
                            // Any other HTTP status, for example 500, lands here and is logged
                            // with its code and body before the two-second retry.
                            Log.e(TAG, "unable to get server info, wait 2 seconds recheck...");
                            LogToPhoneUtil.logDevInfo(String.format(Locale.ENGLISH, "unable to get server info, http code %d, http content %s, wait 2 seconds recheck...", result.getCode(), result.getContent()));
                            if (reconnectDisposable != null) {
                                reconnectDisposable.dispose();
                            }
                            reconnectDisposable = Observable.timer(2, TimeUnit.SECONDS)
                                    .subscribeOn(Schedulers.newThread())
                                    .subscribe(l -> doConnect());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Covers exceptions raised while fetching server info; unlike the other
                        // paths it assigns the new timer without disposing the previous one.
                        reconnectDisposable = Observable.timer(2, TimeUnit.SECONDS)
                        .subscribeOn(Schedulers.newThread())
                        .subscribe(l -> doConnect());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Sends the REGISTER request (type 4); only when its write succeeds does it start the first
     * account heartbeat.
     */
    private void register() {
        Log.w(TAG, "registering to server");

        Map<String, Object> paramMap = new HashMap<>();
        // The same millisecond value goes into the signed parameters and into the request's seq,
        // so both sides sign over identical data.
        long seq = System.currentTimeMillis();
        paramMap.put("seq", seq);
        // Without account info nothing is sent, leaving the connection open but unregistered and
        // without a heartbeat.
        if (CacheData.getInstance().getAccountInfo() == null) {
            Log.w(TAG, "account info null, ignore send [register] heart beat request!!!");
            return;
        }
        String userId = String.valueOf(CacheData.getInstance().getAccountInfo().accountId);
        paramMap.put("userId", userId);
        paramMap.put("type", 4);
        paramMap.put("message", "REGISTER");

        String secretKey = CacheData.getInstance().getToken();

        // The signature covers the map of seq, userId, type 4 and message "REGISTER", keyed by the
        // cached token; the protobuf fields below repeat exactly these values.
        String sign = HashUtil.md5Sign(paramMap, secretKey);

        ExchangeData.MSG.Builder msg = ExchangeData.MSG.newBuilder();
        msg.setType(1); // 请求类型

        ExchangeData.Request.Builder req = ExchangeData.Request.newBuilder();
        req.setSeq(seq);
        req.setUserId(userId);
        req.setType(4);

        ExchangeData.Request4.Builder req4Builder = ExchangeData.Request4.newBuilder();
        req4Builder.setMessage("REGISTER");
        req4Builder.setSign(sign);
        req.setReq4(req4Builder);

        msg.setRequest(req);

        // Records the send moment as T1 on the monotonic elapsedRealtime clock, which wall-clock
        // changes do not shift.
        EstimateServerTimeUtil.getInstance().setT1(SystemClock.elapsedRealtime());
        channel.writeAndFlush(msg).addListener(new GenericFutureListener<Future<? super Void>>() {
            @Override
            public void operationComplete(Future<? super Void> future) throws Exception {
                Log.w(TAG, "register res: " + future.isSuccess());
                if (!future.isSuccess()) {
                    Log.w(TAG, "fail to reconnect to netty server...");
                } else {
                    // Runs on the event loop right after a successful register write, so the first
                    // heartbeat always follows registration on this channel.
                    sendAccountHeartbeat();
                }
            }
        });
    }

    /**
     * Public so it can be called repeatedly after registration; it checks channel activity and
     * account info itself because callers may reach it after a disconnect or logout.
     */
    public void sendAccountHeartbeat() {
        LogToPhoneUtil.logDevInfo("start to send account heartbeat");
        if (channel == null || !channel.isActive()) {
            Log.w(TAG, "chanel is not available, ignore send [account] heart beat request!!!");
            LogToPhoneUtil.logDevInfo("chanel is not available, ignore send [account] heart beat request!!!");
            return;
        }
        if (CacheData.getInstance().getAccountInfo() == null) {
            Log.w(TAG, "account info null, ignore send [account] heart beat request!!!");
            LogToPhoneUtil.logDevInfo("account info null, ignore send [account] heart beat request!!!");
            return;
        }
        Log.i(TAG, "sending [account] heart beat by netty transmission server...");
        LogToPhoneUtil.logDevInfo("sending [account] heart beat by netty transmission server...");

        Map<String, Object> paramMap = new HashMap<>();
        long seq = System.currentTimeMillis();
        paramMap.put("seq", seq);

        String userId = String.valueOf(CacheData.getInstance().getAccountInfo().accountId);
        paramMap.put("userId", userId);
        // For account id 42 the signed map is seq, userId "42", type 5 and message "ping",
        // matching the Request5 fields set below.
        paramMap.put("type", 5);
        paramMap.put("message", "ping");

        String secretKey = CacheData.getInstance().getToken();

        String sign = HashUtil.md5Sign(paramMap, secretKey);

        ExchangeData.MSG.Builder msg = ExchangeData.MSG.newBuilder();
        msg.setType(1); // 请求类型

        ExchangeData.Request.Builder req = ExchangeData.Request.newBuilder();
        req.setSeq(seq);
        req.setUserId(userId);
        req.setType(5);

        ExchangeData.Request5.Builder req5Builder = ExchangeData.Request5.newBuilder();
        req5Builder.setMessage("ping");
        req5Builder.setSign(sign);
        req.setReq5(req5Builder);

        msg.setRequest(req);

        // A failed write is only logged; no reconnect is started here, which is left to the
        // inactive-channel listener.
        channel.writeAndFlush(msg).addListener(new GenericFutureListener<Future<? super Void>>() {
            @Override
            public void operationComplete(Future<? super Void> future) throws Exception {
                Log.w(TAG, "send heartbeat res: " + future.isSuccess());
                LogToPhoneUtil.logDevInfo("send heartbeat res: " + future.isSuccess());
                if(!future.isSuccess()) {
                    Log.w(TAG, "send account status heart beat failed...");
                }
            }
        });
    }

    /**
     * Room heartbeat, type 6; the signed map holds seq, userId, type, roomId, sequenceId and
     * roleType but no message entry.
     */
    public void sendRoomHeartbeat(String roomId, String sequenceId, String roleType) {
        if (channel == null || !channel.isActive()) {
            Log.w(TAG, "chanel is not available, ignore send [room] heart beat request!!!");
            return;
        }
        if (CacheData.getInstance().getAccountInfo() == null) {
            Log.w(TAG, "account info null, ignore send [account] heart beat request!!!");
            return;
        }
        Log.i(TAG, "sending [room] heart beat by netty transmission server...");

        Map<String, Object> paramMap = new HashMap<>();
        long seq = System.currentTimeMillis();
        paramMap.put("seq", seq);

        String userId = String.valueOf(CacheData.getInstance().getAccountInfo().accountId);
        paramMap.put("userId", userId);
        paramMap.put("type", 6);
        paramMap.put("roomId", roomId);
        paramMap.put("sequenceId", sequenceId);
        // The three room arguments are put in unchanged, so the same strings must be set on
        // Request6 below or the signature will not match.
        paramMap.put("roleType", roleType);

        String secretKey = CacheData.getInstance().getToken();

        String sign = HashUtil.md5Sign(paramMap, secretKey);

        ExchangeData.MSG.Builder msg = ExchangeData.MSG.newBuilder();
        msg.setType(1); // 请求类型

        ExchangeData.Request.Builder req = ExchangeData.Request.newBuilder();
        req.setSeq(seq);
        req.setUserId(userId);
        req.setType(6);

        ExchangeData.Request6.Builder req6Builder = ExchangeData.Request6.newBuilder();
        req6Builder.setRoomId(roomId);
        req6Builder.setSequenceId(sequenceId);
        req6Builder.setRoleType(roleType);
        req6Builder.setSign(sign);
        req.setReq6(req6Builder);

        msg.setRequest(req);

        // Write failures are only logged, the same way sendAccountHeartbeat handles them.
        channel.writeAndFlush(msg).addListener(new GenericFutureListener<Future<? super Void>>() {
            @Override
            public void operationComplete(Future<? super Void> future) throws Exception {
                Log.i(TAG, "send heartbeat res: " + future.isSuccess());
                if(!future.isSuccess()) {
                    Log.w(TAG, "send account status heart beat failed...");
                }
            }
        });
    }

    /**
     * Called on an RxJava IO thread from doConnect; it posts an empty JSON parameter map to the
     * backend's "pusher/url" path and returns the raw status and body for onNext to interpret.
     */
    private HttpRequestUtil.HttpResult getServerInfo() {
        String url = HttpRequestUtil.getBackendBaseUrl() + "pusher/url";

        Map<String, Object> paramMap = new HashMap<>();
        return HttpRequestUtil.postAsJson(url, paramMap);
    }
}
