/*
 * Queues red packet ids and plays each one in a panel of the host activity as an SVGA animation
 * that the user can tap to open the packet on the server. offerRedPacket enqueues an id and fires
 * displaySubject. The subscriber, running on the main thread, pulls the next id only when no
 * animation is playing and no open is pending. If a "come" animation ends untouched, the panel is
 * hidden, a timeout is reported to the server and the subject fires again. A tap sets
 * waitRedPacketOpenTag, stops the animation and calls the open endpoint; the result plays an
 * "open" animation with a tip, after which the flag clears and the subject fires again.
 * initWidgetsAndStartSubject must run before any other call.
 */
package cn.calvera.love.lvs.helper;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cn.calvera.love.CYApplication;
import cn.calvera.love.R;
import cn.calvera.love.data.CommonResponse;
import cn.calvera.love.data.room.OpenPacketResponse;
import cn.calvera.love.event.BalanceChangedEvent;
import cn.calvera.love.service.RoomService;
import cn.calvera.love.utils.HttpRequestUtil;
import cn.calvera.love.utils.ToastUtil;

import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;

public class LvsRedPacketController {

    private static final String TAG = "LvsRedPacketController";

    private Activity resideActivity;

    private RefreshPacketListListener listListener;

    private View redPacketPanel;

    private SVGAParser svgaParser;

    private SVGAImageView redPacketImageView;

    /**
     * Carries only a wake-up signal; the string payload is ignored and the subscriber decides what
     * to show.
     */
    private PublishSubject<String> displaySubject;

    private Disposable displayDisposable;

    /**
     * Unbounded queue of packet ids waiting to be displayed; poll never blocks.
     */
    private BlockingQueue<Integer> redPacketQueue = new LinkedBlockingQueue<>();

    /**
     * True from a user tap until the open animation finishes or the open request fails. While it
     * is set, no new packet is shown.
     */
    private AtomicBoolean waitRedPacketOpenTag = new AtomicBoolean(false);

    private RoomService roomService;

    private TextView redPacketTipView;

    public LvsRedPacketController(Activity resideActivity, RefreshPacketListListener listener) {
        this.resideActivity = resideActivity;
        listListener = listener;
    }

    public void initWidgetsAndStartSubject() {
        redPacketPanel = resideActivity.findViewById(R.id.redPacketPanel);
        redPacketImageView = resideActivity.findViewById(R.id.redPacketImageView);
        redPacketTipView = resideActivity.findViewById(R.id.redPacketTipView);
        svgaParser = new SVGAParser(resideActivity);
        roomService = HttpRequestUtil.getRetrofit().create(RoomService.class);
        displaySubject = PublishSubject.create();
        // observeOn(mainThread) delivers every signal on the UI thread, so the view checks and
        // updates below are made there. A signal sent from inside a callback is handled later, not
        // re-entrantly.
        displayDisposable = displaySubject.subscribeOn(Schedulers.newThread()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(s -> {
                    // Signals that arrive while an animation plays are dropped, not buffered. The
                    // id stays queued until a later signal, such as the one fired at the end of
                    // the current packet.
                    if (redPacketImageView.isAnimating()) {
                        Log.w(TAG, "svga is animating, wait for next notify...");
                    } else {
                        if (waitRedPacketOpenTag.get()) {
                            // TODO the 'open red packet' svga animation won't trigger packet come anim
                            Log.w(TAG, "svga is not finished completely, it should be waiting for red packet open anim, so wait for next notify...");
                        } else {
                            Integer redPacketId = redPacketQueue.poll();
                            if (redPacketId == null) {
                                // empty queue
                                Log.w(TAG, "no more red packet in queue, wait for next notify...");
                            } else {
                                showRedPacketCome(redPacketId);
                            }
                        }
                    }
                });
    }

    public boolean isShown() {
        // View.isShown is true only when the panel and all of its ancestors are visible.
        return redPacketPanel.isShown();
    }

    public void offerRedPacket(int id) {
        Log.w(TAG, "offer red packet...");
        redPacketQueue.offer(id);
        // Each offer signals; the subscriber's checks decide whether this id is shown now or stays
        // queued.
        displaySubject.onNext("NA");
    }

    private void showRedPacketCome(int redPacketId) {
        Log.w(TAG, "showRedPacketCome");
        // Resets state left by the previous packet: the result tip is hidden and the image is
        // re-enabled, since a tap disabled it.
        redPacketPanel.setVisibility(View.VISIBLE);
        redPacketTipView.setVisibility(View.GONE);
        redPacketImageView.setVisibility(View.VISIBLE);
        redPacketImageView.setEnabled(true);
        // start svga animation
        svgaParser.decodeFromAssets("hongbao_pend.svga", new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity videoItem) {
                SVGADrawable drawable = new SVGADrawable(videoItem);
                redPacketImageView.setImageDrawable(drawable);
                // A single loop means onFinished marks the end of the time the user has to tap.
                redPacketImageView.setLoops(1);
                redPacketImageView.setCallback(new SVGACallback() {
                    @Override
                    public void onPause() {
                    }

                    @Override
                    public void onFinished() {
                        // TODO check is user open red packet manually, if yes then do nothing
                        if (waitRedPacketOpenTag.get()) {
                            // With the flag set, the tap path owns this packet, so no timeout is
                            // reported and no next packet is pulled here.
                            Log.w(TAG, "red packet come svga anim finished manually...");
                        } else {
                            Log.w(TAG, "red packet come svga anim finished without user interact, proceed onNext...");
                            // Untouched packet: hide the panel, tell the server it timed out, then
                            // signal so the next queued id can be shown.
                            redPacketPanel.setVisibility(View.GONE);
                            notifyRedPacketTimeout(redPacketId);
                            displaySubject.onNext("NA");
                        }
                    }

                    @Override
                    public void onRepeat() {
                    }

                    @Override
                    public void onStep(int i, double v) {
                    }
                });
                redPacketImageView.startAnimation();
                // The listener is attached after the animation starts, and taps after detach are
                // ignored because resideActivity is null.
                redPacketImageView.setOnClickListener(view -> {
                    // TODO call to server side to open up red packet
                    if (resideActivity != null) {
                        // The flag is set before the animation is stopped, so a finish callback
                        // takes the tapped branch and the subscriber refuses to start another
                        // packet.
                        waitRedPacketOpenTag.set(true);
                        // Disabling the view drops further taps on the same packet while the
                        // request is in flight.
                        redPacketImageView.setEnabled(false);
                        redPacketImageView.stopAnimation(true);
                        packetOpen(redPacketId);
                    }
                });
            }

            @Override
            public void onError() {
                ToastUtil.showToast(CYApplication.getInstance(), "加载红包失败，请尝试更新版本");
            }
        });
    }

    /**
     * Reuses the same image view as the "come" animation. On a successful open, this animation's
     * onFinished is what clears waitRedPacketOpenTag.
     */
    private void showRedPacketOpen(String tip) {
        Log.w(TAG, "showRedPacketOpen");
        svgaParser.decodeFromAssets("hongbao_open.svga", new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity videoItem) {
                SVGADrawable drawable = new SVGADrawable(videoItem);
                redPacketImageView.setImageDrawable(drawable);
                redPacketImageView.setLoops(1);
                redPacketImageView.setCallback(new SVGACallback() {
                    @Override
                    public void onPause() {

                    }

                    @Override
                    public void onFinished() {
                        Log.w(TAG, "red packet open svga anim finish, proceed onNext...");
                        // The flag is cleared before the signal so the subscriber accepts the next
                        // queued id.
                        waitRedPacketOpenTag.set(false);
                        redPacketPanel.setVisibility(View.GONE);
                        displaySubject.onNext("NA");
                    }

                    @Override
                    public void onRepeat() {

                    }

                    @Override
                    public void onStep(int i, double v) {

                    }
                });
                redPacketImageView.startAnimation();
                // The server's result tip is shown together with the open animation.
                redPacketTipView.setVisibility(View.VISIBLE);
                redPacketTipView.setText(tip);
            }

            @Override
            public void onError() {
                ToastUtil.showToast(CYApplication.getInstance(), "加载红包失败，请尝试更新版本");
            }
        });
    }

    /**
     * Disposing the subscriber makes later onNext calls do nothing. Requests already in flight
     * still complete, but skip the list refresh because the listener is null.
     */
    public void detach() {
        if (displayDisposable != null) displayDisposable.dispose();
        listListener = null;
        resideActivity = null;
    }

    private void packetOpen(int redPacketId) {
        Map<String, Object> params = new HashMap<>();
        // The server identifies the packet by an "id" parameter; the request runs on the io
        // scheduler and results arrive on the main thread.
        params.put("id", redPacketId);
        roomService.packetOpen(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<OpenPacketResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(OpenPacketResponse openPacketResponse) {
                        String tip;
                        // An award of -1 and an award of 0 each pick a fixed tip. Any other value,
                        // for example 5, builds a tip containing 5 and posts a
                        // BalanceChangedEvent.
                        if (openPacketResponse.data.award == -1) {
                            tip = "很遗憾，你无法参与";
                        } else if (openPacketResponse.data.award == 0){
                            tip = "很遗憾，你没有中奖";
                        } else {
                            tip = "恭喜你获得" + openPacketResponse.data.award + "支玫瑰";
                            // TODO notify Balance changed
                            EventBus.getDefault().post(new BalanceChangedEvent());
                        }
                        // The packet list is refreshed right after the open animation is
                        // requested, without waiting for it to end.
                        showRedPacketOpen(tip);
                        if (listListener != null) {
                            listListener.refreshPackets();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "fail to open red packet", e);
                        // On failure no open animation plays, so the flag, the panel and the queue
                        // signal are all handled here instead of in onFinished.
                        waitRedPacketOpenTag.set(false);
                        redPacketPanel.setVisibility(View.GONE);
                        displaySubject.onNext("NA");
                    }
                });
    }

    /**
     * Reports an unopened packet to the server. Only a success triggers a list refresh; errors are
     * swallowed.
     */
    private void notifyRedPacketTimeout(int redPacketId) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", redPacketId);
        roomService.timeout(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<CommonResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(CommonResponse commonResponse) {
                        if (listListener != null) {
                            listListener.refreshPackets();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    /**
     * The host implements this to reload its packet list after a successful open or a timeout
     * report.
     */
    public interface RefreshPacketListListener {
        void refreshPackets();
    }
}
