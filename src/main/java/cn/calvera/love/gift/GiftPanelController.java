/*
 * Queues incoming gift events and plays them on two pop-up banner panels and one shared SVGA
 * animation view. offerGift merges repeated "rose" gifts into a running banner or a queued entry
 * and appends other gifts to a pending list. notifySubjectOnNext then lets a free panel claim
 * itself through its AtomicInteger tag and pick the next gift in checkAvailableGift, where
 * svgaRdyTag lets only one SVGA play at a time. Each claimed panel loops on its own thread: one
 * queue entry per 500 ms, then a hide timer frees it and signals again. Call initWidgetsAndWorker
 * before offering gifts, and stopGiftPanelController to end.
 */
package cn.calvera.love.gift;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calvera.love.CYApplication;
import cn.calvera.love.R;
import cn.calvera.love.glide.GlideUtil;
import cn.calvera.love.utils.FileStorageManager;
import cn.calvera.love.utils.StringUtil;
import cn.calvera.love.utils.ToastUtil;
import cn.calvera.love.utils.UploadLogUtil;

import com.makeramen.roundedimageview.RoundedImageView;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class GiftPanelController {

    private static final String TAG = "GiftPanelController";

    /**
     * How long a banner stays up after its latest entry; shortened by one second when other gifts
     * are waiting.
     */
    private static final int POP_PANEL_SHOWN_SECONDS = 4;

    /**
     * End marker offered to every queue on shutdown; when a panel or dispatcher pulls it, that
     * loop stops instead of showing it.
     */
    private static final GiftShownInfo EOF_GIFT_TAG = new GiftShownInfo();

    static {
        EOF_GIFT_TAG.senderRtcUid = "EOF_SED";
        EOF_GIFT_TAG.receiverRtcUid = "EOF_REC";
        EOF_GIFT_TAG.giftType = "EOF_GT";
    }

    /**
     * Marker the hide timer puts on a panel's active queue so that panel's blocking take() wakes
     * and the 500 ms show loop ends.
     */
    private static final GiftShownInfo EOF_COMBO_GIFT_TAG = new GiftShownInfo();

    static {
        EOF_GIFT_TAG.senderRtcUid = "EOF_COMBO_SED";
        EOF_GIFT_TAG.receiverRtcUid = "EOF_COMBO_REC";
        EOF_GIFT_TAG.giftType = "EOF_COMBO_GT";
    }

    /**
     * Gifts not yet given to a panel, in arrival order; rose entries here can still gain counter
     * increments from offerGift.
     */
    private BlockingDeque<GiftShownInfo> pendingShownGiftList = new LinkedBlockingDeque<>();
    /**
     * SVGA gifts that were pulled while another SVGA was playing; checkAvailableGift looks here
     * before the pending list.
     */
    private BlockingDeque<GiftShownInfo> prioritySvgaGiftList = new LinkedBlockingDeque<>();

    /**
     * One entry per "X" step of the first banner; its loop takes one entry per cycle and blocks
     * while the queue is empty.
     */
    private BlockingQueue<GiftShownInfo> firstPanelActiveGiftQueue = new LinkedBlockingQueue<>();
    /**
     * Claim flag for the first panel: 0 means free, and the dispatcher claims it only when
     * incrementAndGet returns 1. Failed attempts push it higher, and only set(0) frees it again.
     */
    AtomicInteger firstPanelTag = new AtomicInteger(0);
    /**
     * Number of entries shown so far in the current first banner; 1 means the banner is new and
     * must be filled in and slid in.
     */
    int firstPanelGiftCounter;

    private BlockingQueue<GiftShownInfo> secondPanelActiveGiftQueue = new LinkedBlockingQueue<>();
    AtomicInteger secondPanelTag = new AtomicInteger(0);
    int secondPanelGiftCounter;

    /**
     * Claim flag for the single SVGA view, with the same 0-free, increment-to-claim rule as the
     * panel tags; reset when an animation finishes or fails.
     */
    private AtomicInteger svgaRdyTag = new AtomicInteger(0);

    /**
     * Dispatch signal: each emission makes the subscriber try to claim both panels.
     */
    private PublishSubject<String> publishSubject = PublishSubject.create();
    /**
     * Drives the first panel's show loop; each emission shows one entry from
     * firstPanelActiveGiftQueue.
     */
    private PublishSubject<String> firstPanelSubject = PublishSubject.create();
    private PublishSubject<String> secondPanelSubject = PublishSubject.create();

    private Disposable publishSubjectDisposable;

    private GiftShownInfo svgaActiveGift;

    /**
     * Gift the banner is showing, which offerGift compares with to extend a combo; cleared when
     * the hide timer fires so later equal gifts start a new entry.
     */
    private GiftShownInfo firstPanelGiftInfo;
    private GiftShownInfo secondPanelGiftInfo;
    private Disposable firstPanelVisibleDisposable;
    private Disposable firstCounterVisibleDisposable;
    private Disposable firstPanelSubjectDisposable;
    private Disposable secondPanelVisibleDisposable;
    private Disposable secondCounterVisibleDisposable;
    private Disposable secondPanelSubjectDisposable;

    private Activity resideActivity;

    private SVGAImageView svgaImageView;
    private SVGAParser svgaParser;

    View firstPopView;
    private RoundedImageView firstSenderAvatarView;
    private TextView firstSenderNameView;
    private TextView firstReceiverNameView;
    private ImageView firstGiftView;
    private TextView firstCounterView;

    View secondPopView;
    private RoundedImageView secondSenderAvatarView;
    private TextView secondSenderNameView;
    private TextView secondReceiverNameView;
    private ImageView secondGiftView;
    private TextView secondCounterView;

    /**
     * Only stores the activity; views and subscriptions are set up later by initWidgetsAndWorker.
     */
    public GiftPanelController(Activity resideActivity) {
        this.resideActivity = resideActivity;
    }

    /**
     * Needs the activity's layout already set, since views are looked up by id. Without it the
     * subjects have no subscribers, so their emissions are dropped.
     */
    public void initWidgetsAndWorker() {
        initWidgets();
        initPublishSubjects();
    }

    private void initWidgets() {
        svgaImageView = resideActivity.findViewById(R.id.svgaImageView);
        svgaParser = new SVGAParser(resideActivity);

        firstPopView = resideActivity.findViewById(R.id.firstPopView);
        firstSenderAvatarView = resideActivity.findViewById(R.id.firstSenderAvatarView);
        firstSenderNameView = resideActivity.findViewById(R.id.firstSenderNameView);
        firstReceiverNameView = resideActivity.findViewById(R.id.firstReceiverNameView);
        firstGiftView = resideActivity.findViewById(R.id.firstGiftView);
        firstCounterView = resideActivity.findViewById(R.id.firstCounterView);

        secondPopView = resideActivity.findViewById(R.id.secondPopView);
        secondSenderAvatarView = resideActivity.findViewById(R.id.secondSenderAvatarView);
        secondSenderNameView = resideActivity.findViewById(R.id.secondSenderNameView);
        secondReceiverNameView = resideActivity.findViewById(R.id.secondReceiverNameView);
        secondGiftView = resideActivity.findViewById(R.id.secondGiftView);
        secondCounterView = resideActivity.findViewById(R.id.secondCounterView);
    }

    private void initPublishSubjects() {
        // No scheduler is set here, so this runs on whichever thread calls notifySubjectOnNext.
        // One emission can fill both panels, because each panel is tried in turn.
        publishSubjectDisposable = publishSubject.subscribe(s -> {
            Log.w(TAG, "receive publish subject notify, start to check available panel...");
            // Only the caller that moves the tag from 0 to 1 owns the panel; a busy panel just
            // gets a larger tag value and is skipped.
            int expect = firstPanelTag.incrementAndGet();
            if (expect <= 1) {
                Log.w(TAG, "first panel available...");
                try {
                    checkAvailableGift(true);
                } catch (Exception e) {
                    Log.e(TAG, "encounter exception on waiting gift signal...", e);
                }
            }

            expect = secondPanelTag.incrementAndGet();
            if (expect <= 1) {
                Log.w(TAG, "second panel available...");
                try {
                    checkAvailableGift(false);
                } catch (Exception e) {
                    Log.e(TAG, "encounter exception on waiting gift signal...", e);
                }
            }
        });

        // The first panel's show loop runs on a new thread because take() below blocks until an
        // entry or a marker arrives.
        firstPanelSubjectDisposable = firstPanelSubject
                .subscribeOn(Schedulers.newThread())
                .observeOn(Schedulers.newThread())
                .subscribe(s -> {
                    Log.w(TAG, "first panel receive on next event...firstPanelGiftCounter:" + firstPanelGiftCounter);
                    // Blocks when the queue is empty; it can be woken by a combo extension from
                    // offerGift, the combo marker from the hide timer, or the end marker.
                    GiftShownInfo info = firstPanelActiveGiftQueue.take();

                    // The combo marker returns before the 500 ms re-emit below, so the loop halts
                    // until startShowGiftForFirstPanel emits again.
                    if (info.equals(EOF_COMBO_GIFT_TAG)) {
                        Log.w(TAG, "first panel encounter eof combo gift tag");
                        return;
                    }

                    // Shutdown path: stop this loop and release the panel without hiding it.
                    if (info.equals(EOF_GIFT_TAG)) {
                        Log.w(TAG, "first panel encounter eof gift tag");

                        firstPanelSubjectDisposable.dispose();

                        firstPanelGiftInfo = null;
                        firstPanelGiftCounter = 0;

                        Log.w(TAG, "free first panel...");
                        firstPanelTag.set(0);

                        return;

                    } else {
                        // Counts this entry; with a counter of 3 the banner reads X1, X2, X3 at
                        // 500 ms steps.
                        firstPanelGiftCounter++;

                        resideActivity.runOnUiThread(() -> {
                            Log.w(TAG, "first panel start to show UI...");
                            // Only the first entry of a banner slides it in and fills avatar,
                            // names and gift icon; later entries just update the count.
                            if (firstPanelGiftCounter <= 1) {
                                Animation animation = AnimationUtils.loadAnimation(CYApplication.getInstance(), R.anim.slide_in_from_left);
                                animation.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        firstPopView.setVisibility(View.VISIBLE);
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {

                                    }
                                });
                                firstPopView.startAnimation(animation);

                                // Falls back to the placeholder image for an empty avatar or the
                                // "default_avatar" value.
                                if (!StringUtil.isEmpty(info.senderAvatar) && !"default_avatar".equals(info.senderAvatar)) {
                                    GlideUtil.loadNormalPic(CYApplication.getInstance(), info.senderAvatar, firstSenderAvatarView);
                                } else {
                                    firstSenderAvatarView.setImageResource(R.mipmap.img_kong);
                                }
                                firstSenderNameView.setText(info.senderName);
                                firstReceiverNameView.setText(info.receiverName);

                                // Prefers an icon resource from GiftInfoUtil, then the built-in
                                // rose icon; otherwise the gift image is cleared so a previous
                                // gift's icon is not left behind.
                                if (!StringUtil.isEmpty(GiftInfoUtil.getGiftIconResource(info.giftType))) {
                                    GlideUtil.loadNormalPic(CYApplication.getInstance(), GiftInfoUtil.getGiftIconResource(info.giftType), firstGiftView);
                                } else if (info.giftType.equals("rose")) {
                                    firstGiftView.setImageResource(R.mipmap.icon_yizhi);
                                } else {
                                    firstGiftView.setImageDrawable(null);
                                }
                            }


                            firstCounterView.setText("X" + firstPanelGiftCounter);
                            firstCounterView.setVisibility(View.VISIBLE);
                            startCounterAnimation(firstCounterView);
                        });

                        // Example: with gifts waiting in either list the banner hides 3 s after
                        // its last entry instead of 4 s, so the backlog is reached sooner.
                        int delay = POP_PANEL_SHOWN_SECONDS;
                        if (pendingShownGiftList.size() > 0 || prioritySvgaGiftList.size() > 0) {
                            delay -= 1;
                        }

                        // Each entry cancels the previous hide timer, so the banner stays up until
                        // delay seconds after the most recent entry.
                        if (firstPanelVisibleDisposable != null) {
                            firstPanelVisibleDisposable.dispose();
                        }

                        firstPanelVisibleDisposable = Observable.timer(delay, TimeUnit.SECONDS)
                                .subscribeOn(Schedulers.newThread())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(aLong -> {
                                    // Cleared first so offerGift stops sending equal roses to this
                                    // panel while it slides out.
                                    firstPanelGiftInfo = null;
                                    // Wakes the loop's blocking take() so it ends without
                                    // scheduling another step.
                                    firstPanelActiveGiftQueue.offer(EOF_COMBO_GIFT_TAG);

                                    Animation animation = AnimationUtils.loadAnimation(CYApplication.getInstance(), R.anim.slide_out_to_left);
                                    animation.setAnimationListener(new Animation.AnimationListener() {
                                        @Override
                                        public void onAnimationStart(Animation animation) {

                                        }

                                        @Override
                                        public void onAnimationEnd(Animation animation) {
                                            Log.w(TAG, "free first panel...");

                                            // The panel is marked free only once the slide-out has
                                            // finished, and then dispatch is signalled to pick up
                                            // the next gift.
                                            firstPanelGiftCounter = 0;
                                            firstPanelTag.set(0);

                                            firstPopView.setVisibility(View.INVISIBLE);

                                            notifySubjectOnNext();
                                        }

                                        @Override
                                        public void onAnimationRepeat(Animation animation) {

                                        }
                                    });
                                    firstPopView.startAnimation(animation);
                                });
                        // Every gift except "rose" also plays its SVGA animation alongside the
                        // banner.
                        if (!info.giftType.equals("rose")) {

                            if (svgaImageView.isAnimating()) {
                                Log.e(TAG, "svga is still playing, should not come here!!!");
                            } else {
                                Log.w(TAG, "call svga gift to show...");
                                startShowSvgaGift(info);
                            }
                        }
                    }

                    Log.w(TAG, "firstPanelSubject start to wait 500 ms...firstPanelGiftCounter:" + firstPanelGiftCounter);
                    // Paces the loop: the count stays visible for 500 ms, then the next emission
                    // takes the next entry.
                    firstCounterVisibleDisposable = Observable.timer(500, TimeUnit.MILLISECONDS)
                            .subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(aLong -> {
                                firstCounterView.setVisibility(View.GONE);

                                Log.w(TAG, "normal rose, firstPanelSubject start to call on next...");
                                firstPanelSubject.onNext("NA");
                            });
                });

        // Second panel's show loop; it works the same way as the first panel's loop above, with
        // its own queue, counter, timers and tag.
        secondPanelSubjectDisposable = secondPanelSubject
                .subscribeOn(Schedulers.newThread())
                .observeOn(Schedulers.newThread())
                .subscribe(s -> {
                    GiftShownInfo info = secondPanelActiveGiftQueue.take();

                    if (info.equals(EOF_COMBO_GIFT_TAG)) {
                        Log.w(TAG, "second panel encounter eof combo gift tag");
                        return;
                    }

                    // Shutdown path for the second panel: stop this loop and free the tag.
                    if (info.equals(EOF_GIFT_TAG)) {
                        Log.w(TAG, "second panel encounter eof gift tag");

                        secondPanelSubjectDisposable.dispose();

                        Log.w(TAG, "free second panel...");
                        secondPanelTag.set(0);

                        return;

                    } else {
                        secondPanelGiftCounter++;

                        resideActivity.runOnUiThread(() -> {
                            Log.w(TAG, "second panel start to show UI...");

                            // Only a new banner slides in and fills in the sender, receiver and
                            // gift icon.
                            if (secondPanelGiftCounter <= 1) {
                                Animation animation = AnimationUtils.loadAnimation(CYApplication.getInstance(), R.anim.slide_in_from_left);
                                animation.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        secondPopView.setVisibility(View.VISIBLE);
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {

                                    }
                                });
                                secondPopView.startAnimation(animation);

                                if (!StringUtil.isEmpty(info.senderAvatar) && !"default_avatar".equals(info.senderAvatar)) {
                                    GlideUtil.loadNormalPic(CYApplication.getInstance(), info.senderAvatar, secondSenderAvatarView);
                                } else {
                                    secondSenderAvatarView.setImageResource(R.mipmap.img_kong);
                                }
                                secondSenderNameView.setText(info.senderName);
                                secondReceiverNameView.setText(info.receiverName);

                                if (!StringUtil.isEmpty(GiftInfoUtil.getGiftIconResource(info.giftType))) {
                                    GlideUtil.loadNormalPic(CYApplication.getInstance(), GiftInfoUtil.getGiftIconResource(info.giftType), secondGiftView);
                                } else if (info.giftType.equals("rose")) {
                                    secondGiftView.setImageResource(R.mipmap.icon_yizhi);
                                } else {
                                    secondGiftView.setImageDrawable(null);
                                }
                            }


                            secondCounterView.setVisibility(View.VISIBLE);
                            secondCounterView.setText("X" + secondPanelGiftCounter);
                            startCounterAnimation(secondCounterView);
                        });

                        // Hides one second sooner when gifts are waiting, as for the first panel.
                        int delay = POP_PANEL_SHOWN_SECONDS;
                        if (pendingShownGiftList.size() > 0 || prioritySvgaGiftList.size() > 0) {
                            delay -= 1;
                        }

                        if (secondPanelVisibleDisposable != null) {
                            secondPanelVisibleDisposable.dispose();
                        }

                        // Restarted on every entry, so the banner hides delay seconds after its
                        // latest entry.
                        secondPanelVisibleDisposable = Observable.timer(delay, TimeUnit.SECONDS)
                                .subscribeOn(Schedulers.newThread())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(aLong -> {
                                    secondPanelGiftInfo = null;
                                    // Ends the second loop's blocking take() once the banner
                                    // starts to slide out.
                                    secondPanelActiveGiftQueue.offer(EOF_COMBO_GIFT_TAG);

                                    Animation animation = AnimationUtils.loadAnimation(CYApplication.getInstance(), R.anim.slide_out_to_left);
                                    animation.setAnimationListener(new Animation.AnimationListener() {
                                        @Override
                                        public void onAnimationStart(Animation animation) {

                                        }

                                        @Override
                                        public void onAnimationEnd(Animation animation) {
                                            secondPanelGiftCounter = 0;

                                            Log.w(TAG, "free second panel...");

                                            secondPanelTag.set(0);

                                            secondPopView.setVisibility(View.INVISIBLE);

                                            // Frees the second panel only after the slide-out,
                                            // then signals dispatch.
                                            notifySubjectOnNext();
                                        }

                                        @Override
                                        public void onAnimationRepeat(Animation animation) {

                                        }
                                    });
                                    secondPopView.startAnimation(animation);
                                });

                        if (!info.giftType.equals("rose")) {

                            if (svgaImageView.isAnimating()) {
                                Log.e(TAG, "svga is still playing, should not come here!!!");
                            } else {
                                Log.w(TAG, "call svga gift to show...");
                                startShowSvgaGift(info);
                            }
                        }
                    }

                    Log.w(TAG, "secondPanelSubject start to wait 500 ms...");
                    // Sets the 500 ms pace between X steps for the second panel, then triggers the
                    // next take.
                    secondCounterVisibleDisposable = Observable.timer(500, TimeUnit.MILLISECONDS)
                            .subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(aLong -> {
                                secondCounterView.setVisibility(View.GONE);

                                Log.w(TAG, "normal rose, firstPanelSubject start to call on next...");
                                secondPanelSubject.onNext("NA");
                            });
                });
    }

    /**
     * Synchronized with checkAvailableGift, so merging into the lists and polling from them do not
     * interleave.
     */
    public synchronized void offerGift(GiftShownInfo info) {
        // Only "rose" gifts merge into a running banner or an existing entry; any other gift
        // always becomes a new pending entry.
        if (info.giftType.equals("rose")) {

            //check playing first gift panel
            if (firstPanelTag.get() > 0 && firstPanelGiftInfo != null && firstPanelGiftInfo.equals(info)) {
                Log.w(TAG, "expand first playing panel...: " + info.toString());
                firstPanelActiveGiftQueue.offer(info);
                return;
            }

            //check playing second gift panel
            if (secondPanelTag.get() > 0 && secondPanelGiftInfo != null && secondPanelGiftInfo.equals(info)) {
                Log.w(TAG, "expand second playing panel...: " + info.toString());
                secondPanelActiveGiftQueue.offer(info);
                return;
            }

            // Each list entry equal to the new gift gets one more count, so a single queued entry
            // can stand for many rapid sends.
            boolean ret = false;
            for (GiftShownInfo shownInfo : pendingShownGiftList) {
                if (shownInfo.equals(info)) {
                    Log.w(TAG, "add counter to existing item in pending list...: " + info.toString());
                    shownInfo.counter++;
                    ret = true;
                }
            }

            if (!ret) {
                for (GiftShownInfo svgaGiftInfo : prioritySvgaGiftList) {
                    if (svgaGiftInfo.equals(info)) {
                        Log.w(TAG, "add counter to existing item in priority list...: " + info.toString());
                        svgaGiftInfo.counter++;
                        ret = true;
                    }
                }
            }

            // No running banner or queued entry matched, so the gift waits as a new entry with its
            // own counter.
            if (!ret) {
                Log.w(TAG, "add new item to pending list: " + info.toString());
                pendingShownGiftList.offer(info);
            }

            // Signals only if a panel is free; otherwise a panel that frees itself signals later.
            notifySubjectOnNext();
        } else {
            Log.w(TAG, "add new item to pending list: " + info.toString());
            pendingShownGiftList.offer(info);
            notifySubjectOnNext();
        }
    }

    /**
     * Scale type comes from the gift's show type: 1 uses FIT_END, 2 uses CENTER_CROP, and any
     * other value keeps the view's current setting.
     */
    private void playSvga(String giftType) {

        int showType = GiftInfoUtil.getGiftShowType(giftType);
        if (showType == 1) {
            svgaImageView.setScaleType(ImageView.ScaleType.FIT_END);
        } else if (showType == 2) {
            svgaImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }

        String svgaRootPath = FileStorageManager.getAppSvgaRootPath(CYApplication.getInstance());
        String fileName = giftType + ".svga";
        File localSvgaFile = new File(svgaRootPath, fileName);

        // A file named <giftType>.svga under the app's SVGA folder is used first; without it the
        // animation is fetched from the gift's online URL.
        if (localSvgaFile.exists()) {
            playSvgaLocal(localSvgaFile, fileName);
        } else {
            playSvgaOnline(GiftInfoUtil.getGiftAnimOnlineUrl(giftType), giftType);
        }

    }

    /**
     * Decode results arrive in callbacks; success starts playback, failure goes to handleSvgaError
     * so the SVGA claim is released.
     */
    private void playSvgaLocal(File svgaFile, String fileName) {
        try {
            FileInputStream inputStream = new FileInputStream(svgaFile);
            svgaParser.decodeFromInputStream(inputStream, fileName, new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                    playSvgaVideoEntity(svgaVideoEntity);
                }

                @Override
                public void onError() {
                    // The file that failed to decode is removed, so the next time this gift is
                    // played the online path is taken.
                    if (svgaFile.exists()) {
                        try {
                            svgaFile.delete();
                        } catch (Exception e) {
                            Log.e(TAG, "error on delete useless file");
                        }
                    }
                    handleSvgaError("error on decode local svga file: " + fileName);
                }
            }, true);
        } catch (FileNotFoundException e) {
            handleSvgaError("error on find local svga file: " + fileName);
        }
    }

    /**
     * A malformed URL is reported and frees the SVGA claim right away, because no decode is
     * started.
     */
    private void playSvgaOnline(String url, String giftType) {

        URL startUrl;
        try {
            startUrl = new URL(url);
        } catch (MalformedURLException e) {
            handleSvgaError("error on play svga online, invalid url: " + url);
            return;
        }

        svgaParser.decodeFromURL(startUrl, new SVGAParser.ParseCompletion() {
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
     * Plays exactly once; when it finishes, the SVGA claim is released so the next SVGA gift can
     * be dispatched.
     */
    private void playSvgaVideoEntity(SVGAVideoEntity svgaVideoEntity) {
        SVGADrawable drawable = new SVGADrawable(svgaVideoEntity);
        svgaImageView.setImageDrawable(drawable);

        svgaImageView.setLoops(1);
        svgaImageView.setCallback(new SVGACallback() {
            @Override
            public void onPause() {

            }

            @Override
            public void onFinished() {
                Log.w(TAG, "free svga panel...");

                svgaRdyTag.set(0);
                notifySubjectOnNext();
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
     * Every failure path ends here; releasing svgaRdyTag and signalling keeps later SVGA gifts
     * from waiting forever on a claim that will never be freed.
     */
    private void handleSvgaError(String info) {
        Log.e(TAG, info);

        UploadLogUtil.uploadGiftLog(info);
        ToastUtil.showToast(CYApplication.getInstance(), "加载礼物动效失败");

        Log.w(TAG, "free svga panel...");

        svgaRdyTag.set(0);
        notifySubjectOnNext();
    }

    private void stopFirstPanelQueue() {
        firstPanelActiveGiftQueue.offer(EOF_GIFT_TAG);
    }

    private void stopSecondPanelQueue() {
        secondPanelActiveGiftQueue.offer(EOF_GIFT_TAG);
    }

    /**
     * Offers end markers to the lists and active queues, disposes every timer and subscription,
     * and drops the activity reference.
     */
    public void stopGiftPanelController() {
        pendingShownGiftList.offer(EOF_GIFT_TAG);
        prioritySvgaGiftList.offer(EOF_GIFT_TAG);

        stopFirstPanelQueue();
        stopSecondPanelQueue();

        if (firstPanelVisibleDisposable != null) {
            firstPanelVisibleDisposable.dispose();
        }

        if (firstCounterVisibleDisposable != null) {
            firstCounterVisibleDisposable.dispose();
        }

        if (firstPanelSubjectDisposable != null) {
            firstPanelSubjectDisposable.dispose();
        }

        if (secondPanelVisibleDisposable != null) {
            secondPanelVisibleDisposable.dispose();
        }

        if (secondCounterVisibleDisposable != null) {
            secondCounterVisibleDisposable.dispose();
        }

        if (secondPanelSubjectDisposable != null) {
            secondPanelSubjectDisposable.dispose();
        }

        if (publishSubjectDisposable != null) {
            publishSubjectDisposable.dispose();
        }

        resideActivity = null;
    }

    /**
     * Called only by the dispatcher after it has claimed this panel; it must either start a gift
     * on the panel or reset the panel's tag.
     */
    private synchronized void checkAvailableGift(boolean isFirst) {
        // SVGA gifts that are already waiting have priority over the pending list.
        GiftShownInfo svgaInfo = prioritySvgaGiftList.poll();
        if (svgaInfo == null) {
            Log.w(TAG, "priority list is empty, checking normal list...");
            while (true) {
                GiftShownInfo info = pendingShownGiftList.poll();
                if (info == null) {
                    Log.w(TAG, "no more pend item, break the loop...");
                    break;
                }

                // A rose needs no SVGA claim, so it is shown at once.
                if (info.giftType.equals("rose")) {
                    Log.w(TAG, "now we get rose gift info, start to show, and break the loop...");
                    startShowGiftInfo(info, isFirst);
                    return;
                } else {
                    Log.w(TAG, "we get svga gift, check svga auth...");
                    // SVGA gift: it is shown only if this call takes the SVGA claim; otherwise it
                    // moves to the priority list and the scan goes on.
                    int expect = svgaRdyTag.incrementAndGet();
                    if (expect <= 1) {
                        Log.w(TAG, "now get svga auth, and we will show svga item, and break the loop...");
                        startShowGiftInfo(info, isFirst);
                        return;
                    } else {
                        Log.w(TAG, "NOT get svga auth, add pend svga item to priority list...");
                        prioritySvgaGiftList.offer(info);
                    }
                }
            }
            // Nothing could be shown, so the claim is released and the panel becomes free again.
            if (isFirst) {
                Log.w(TAG, "free first panel...");
                firstPanelTag.set(0);
            } else {
                Log.w(TAG, "free second panel...");
                secondPanelTag.set(0);
            }
        } else {
            Log.w(TAG, "priority list has gift waiting to show, let check the svga panel auth...");

            // Example: with an SVGA already playing, incrementAndGet gives 2, so this gift goes
            // back to the head of the priority list.
            int expect = svgaRdyTag.incrementAndGet();
            if (expect <= 1) {
                Log.w(TAG, "now get svga auth to play...");
                startShowGiftInfo(svgaInfo, isFirst);
            } else {
                Log.w(TAG, "NOT get svga auth, offer back priority gift, then checking normal list...");
                // offerFirst keeps its place ahead of SVGA gifts that arrived later.
                prioritySvgaGiftList.offerFirst(svgaInfo);

                // Looks for a rose to fill the panel meanwhile; no further SVGA claim is tried,
                // since one just failed.
                while (true) {
                    GiftShownInfo info = pendingShownGiftList.poll();
                    if (info == null) {
                        Log.w(TAG, "no more pend item, break the loop...");
                        break;
                    }

                    if (info.giftType.equals("rose")) {
                        Log.w(TAG, "now we get rose gift info, start to show, and break the loop...");
                        startShowGiftInfo(info, isFirst);
                        return;
                    } else {
                        Log.w(TAG, "we get svga gift again, we would not check sgva auth, as poll() is used to get gift, which dose not block, so directly add svga to priority list...");
                        prioritySvgaGiftList.offer(info);
                    }
                }
                // No rose was found, so the panel is released.
                if (isFirst) {
                    Log.w(TAG, "free first panel...");
                    firstPanelTag.set(0);
                } else {
                    Log.w(TAG, "free second panel...");
                    secondPanelTag.set(0);
                }
            }
        }
    }

    private void startShowGiftInfo(GiftShownInfo info, boolean isFirst) {
        if (isFirst) {
            startShowGiftForFirstPanel(info);
        } else {
            startShowGiftForSecondPanel(info);
        }
    }

    /**
     * Expands the gift's counter into that many queue entries, resets the step count, and starts
     * the panel's show loop.
     */
    private void startShowGiftForFirstPanel(GiftShownInfo info) {
        // An end marker taken from the lists stops dispatch instead of showing anything.
        if (info.equals(EOF_GIFT_TAG)) {
            Log.w(TAG, "encounter eof gift tag");

            publishSubjectDisposable.dispose();
            return;
        }

        // Example: a rose merged three times before dispatch has counter 3 and becomes three queue
        // entries, shown as X1 to X3.
        for (int i = 0; i < info.counter; i++) {
            firstPanelActiveGiftQueue.offer(info);
        }
        firstPanelGiftCounter = 0;

        Log.w(TAG, "set up first panel gift info...");
        // Recorded so offerGift can add later equal roses straight to this running banner.
        firstPanelGiftInfo = info;

        Log.w(TAG, "firstPanelSubject call on next from [startShowGiftForFirstPanel]!!!");
        firstPanelSubject.onNext("NA");
    }

    /**
     * Second-panel counterpart of startShowGiftForFirstPanel.
     */
    private void startShowGiftForSecondPanel(GiftShownInfo info) {
        if (info.equals(EOF_GIFT_TAG)) {
            Log.w(TAG, "encounter eof gift tag");

            publishSubjectDisposable.dispose();

            return;
        }

        for (int i = 0; i < info.counter; i++) {
            secondPanelActiveGiftQueue.offer(info);
        }
        secondPanelGiftCounter = 0;

        secondPanelGiftInfo = info;

        secondPanelSubject.onNext("NA");
    }

    /**
     * Stores the gift and switches to the UI thread, stopping any current animation before loading
     * the new one.
     */
    private void startShowSvgaGift(GiftShownInfo giftShownInfo) {
        svgaActiveGift = giftShownInfo;
        resideActivity.runOnUiThread(() -> {
            svgaImageView.stopAnimation();
            playSvga(svgaActiveGift.giftType);
        });
    }

    /**
     * Signals only when at least one panel tag is 0, so events are not sent while both banners are
     * busy.
     */
    final void notifySubjectOnNext() {
        if (firstPanelTag.get() == 0 || secondPanelTag.get() == 0) {
            publishSubject.onNext("NA");
        }
    }

    private void startCounterAnimation(View view) {
        // Pivot at the left, vertically centred, so the "X" counter grows to the right from its
        // start; measured first, as a count just shown from GONE is not laid out yet (height 0).
        view.setPivotX(0);
        view.measure(0, 0);
        view.setPivotY(view.getMeasuredHeight() / 2);

        // Each call starts again from normal size and grows to 1.5 times; the overshoot
        // interpolator gives a short bounce on each new count.
        ObjectAnimator animationX = ObjectAnimator.ofFloat(view, "scaleX", 1, 1.5f);
        ObjectAnimator animationY = ObjectAnimator.ofFloat(view, "scaleY", 1, 1.5f);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(400);
        animatorSet.setInterpolator(new OvershootInterpolator());
        animatorSet.playTogether(animationX, animationY);
        animatorSet.start();
    }
}
