/*
 * Gifts enter an unbounded queue through offerGift, and each offer or end of an animation emits on
 * a PublishSubject. The subscriber takes the next gift only when it can flip isPlayingTag from
 * false to true, so at most one animation is in flight. That gift plays on the UI thread from a
 * stored or downloaded file, and both the finish callback and the error path clear the flag and
 * emit again, which pulls the next gift. initWidgetsAndWorker must run first, because emissions
 * before it are lost and offered gifts wait for a later one; detach ends the cycle.
 */
package cn.calvera.love.gift;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.calvera.love.CYApplication;
import cn.calvera.love.utils.FileStorageManager;
import cn.calvera.love.utils.ToastUtil;
import cn.calvera.love.utils.UploadLogUtil;

import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Plays the SVGA animation of each offered gift, one at a time, over a screen that has no gift
 * panels. The animation view is laid over the activity's content by initWidgetsAndWorker and
 * taken off again by detach. Roses have no animation and are skipped, as in GiftPanelController.
 */
public class GiftSvgaController {

    private static final String TAG = "GiftSvgaController";

    /**
     * Set to null by detach; the worker checks it before posting to the UI thread.
     */
    private Activity resideActivity;

    /**
     * Null before initWidgetsAndWorker and after detach; playSvga and playSvgaVideoEntity return
     * early in that case.
     */
    private SVGAImageView svgaImageView;
    private SVGAParser svgaParser;

    /**
     * Unbounded queue, so offerGift never blocks; gifts play in arrival order.
     */
    private BlockingQueue<GiftShownInfo> svgaGiftQueue = new LinkedBlockingQueue<>();

    /**
     * True while an animation is loading or playing; only one plays at a time.
     */
    private AtomicBoolean isPlayingTag = new AtomicBoolean(false);

    /**
     * Wake-up signal whose emitted value is never read; every emission only asks the subscriber to
     * try the next gift.
     */
    private PublishSubject<String> publishSubject = PublishSubject.create();
    /**
     * Kept only so that detach can end the subscription.
     */
    private Disposable publishSubjectDisposable;

    public GiftSvgaController(Activity resideActivity) {
        this.resideActivity = resideActivity;
    }

    public void initWidgetsAndWorker() {
        initWidgets();
        initPublishSubject();
    }

    private void initWidgets() {
        svgaParser = new SVGAParser(resideActivity);
        svgaImageView = new SVGAImageView(resideActivity);
        ViewGroup contentView = resideActivity.findViewById(android.R.id.content);
        // The view fills the whole content frame and is added last, so it draws above the
        // activity's own views; it stays GONE until an animation is ready.
        contentView.addView(svgaImageView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        svgaImageView.setVisibility(View.GONE);
    }

    private void initPublishSubject() {
        // No scheduler is set, so the subscriber runs on whichever thread emitted: the caller of
        // offerGift or the thread of an SVGA callback.
        publishSubjectDisposable = publishSubject.subscribe(s -> {
            // The tag goes from false to true for the one notify that starts the next animation.
            if (isPlayingTag.compareAndSet(false, true)) {
                GiftShownInfo info = svgaGiftQueue.poll();
                // With the queue empty, the flag is given back at once so that the next offer can
                // start playing.
                if (info == null) {
                    isPlayingTag.set(false);
                } else if (resideActivity != null) {
                    resideActivity.runOnUiThread(() -> playSvga(info.giftType));
                }
            }
        });
    }

    public void offerGift(GiftShownInfo info) {
        // Null input, a missing type and roses are dropped before the queue, so they never take
        // the playing slot.
        if (info == null || info.giftType == null || "rose".equals(info.giftType)) {
            return;
        }
        // One animation per gift sent, whatever the counter says.
        svgaGiftQueue.offer(info);
        // Emits a wake-up even while something is playing; the subscriber's compareAndSet then
        // fails, and the gift waits for the emission sent at the finish.
        publishSubject.onNext("NA");
    }

    /**
     * Same source as the gift panels: a file stored under "<giftType>.svga" is played from disk,
     * otherwise the gift's online animation is fetched. Show type 1 pins the animation to the
     * bottom end, 2 crops to fill.
     */
    private void playSvga(String giftType) {
        // A play posted just before detach arrives after the view is gone and does nothing.
        if (svgaImageView == null) {
            return;
        }
        // Any other show type, including 0 for an unknown gift, keeps the scale type left by the
        // previous animation on this reused view.
        int showType = GiftInfoUtil.getGiftShowType(giftType);
        if (showType == 1) {
            svgaImageView.setScaleType(ImageView.ScaleType.FIT_END);
        } else if (showType == 2) {
            svgaImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }

        String fileName = giftType + ".svga";
        // Local files are looked up by gift type in the app's SVGA folder; for example, type
        // "ring" reads ring.svga.
        File localSvgaFile = new File(FileStorageManager.getAppSvgaRootPath(CYApplication.getInstance()), fileName);
        if (localSvgaFile.exists()) {
            try {
                // The file name also serves as the parser's cache key, and the trailing true lets
                // the parser close the stream.
                svgaParser.decodeFromInputStream(new FileInputStream(localSvgaFile), fileName,
                        new SVGAParser.ParseCompletion() {
                            @Override
                            public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                                playSvgaVideoEntity(svgaVideoEntity);
                            }

                            @Override
                            public void onError() {
                                handleSvgaError("error on decode local svga file: " + fileName);
                            }
                        }, true);
            } catch (FileNotFoundException e) {
                // A file removed between the exists check and opening ends here and is treated
                // like a decode error.
                handleSvgaError("error on find local svga file: " + fileName);
            }
            // Returning here means a broken local file is never backed up by the online copy.
            return;
        }

        // Reached only when there is no local file; a url that cannot be parsed goes to the error
        // path instead of a crash.
        String url = GiftInfoUtil.getGiftAnimOnlineUrl(giftType);
        URL svgaUrl;
        try {
            svgaUrl = new URL(url);
        } catch (MalformedURLException e) {
            handleSvgaError("error on play svga online, invalid url: " + url);
            return;
        }
        // The download and decode happen inside the parser; either callback ends the current slot,
        // by playing the animation or by reporting the error.
        svgaParser.decodeFromURL(svgaUrl, new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                playSvgaVideoEntity(svgaVideoEntity);
            }

            @Override
            public void onError() {
                handleSvgaError("error on decode svga online url: " + url + ", for gift type: " + giftType);
            }
        });
    }

    /**
     * Plays once; onFinished hides the view and lets the next gift play.
     */
    private void playSvgaVideoEntity(SVGAVideoEntity svgaVideoEntity) {
        if (svgaImageView == null) {
            return;
        }
        svgaImageView.setImageDrawable(new SVGADrawable(svgaVideoEntity));
        svgaImageView.setVisibility(View.VISIBLE);
        // A single loop makes onFinished fire once per gift, so the slot is released exactly once.
        svgaImageView.setLoops(1);
        // The callback is replaced for every gift, so only the latest play's onFinished is heard.
        svgaImageView.setCallback(new SVGACallback() {
            @Override
            public void onPause() {

            }

            @Override
            public void onFinished() {
                if (svgaImageView != null) {
                    svgaImageView.setVisibility(View.GONE);
                }
                // Clearing the flag before emitting is what lets the subscriber's compareAndSet
                // succeed for the next gift.
                isPlayingTag.set(false);
                publishSubject.onNext("NA");
            }

            @Override
            public void onRepeat() {

            }

            @Override
            public void onStep(int frame, double percentage) {

            }
        });
        svgaImageView.startAnimation();
    }

    /**
     * A failed animation is skipped like a finished one, so later gifts still play.
     */
    private void handleSvgaError(String info) {
        // Logged locally, uploaded and shown to the user; the slot is then freed the same way as
        // in onFinished.
        Log.e(TAG, info);
        UploadLogUtil.uploadGiftLog(info);
        ToastUtil.showToast(CYApplication.getInstance(), "加载礼物动效失败");
        isPlayingTag.set(false);
        publishSubject.onNext("NA");
    }

    /**
     * Stops the worker and the animation and takes the view off the screen; the controller is not
     * used again afterwards.
     */
    public void detach() {
        // Disposing first means emissions during the cleanup below find no subscriber and start
        // nothing.
        if (publishSubjectDisposable != null) {
            publishSubjectDisposable.dispose();
        }
        // Pending gifts are dropped, not played later.
        svgaGiftQueue.clear();
        if (svgaImageView != null) {
            // The callback is removed first, so nothing this controller registered runs during or
            // after the stop; passing true also clears the drawn frame.
            svgaImageView.setCallback(null);
            svgaImageView.stopAnimation(true);
            ViewGroup parent = (ViewGroup) svgaImageView.getParent();
            if (parent != null) {
                parent.removeView(svgaImageView);
            }
            svgaImageView = null;
        }
        // Dropping the activity makes a worker pass that is already under way skip posting to the
        // UI thread.
        resideActivity = null;
    }
}
