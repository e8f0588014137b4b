/*
 * Shows queued guard changes one after another in a top panel. offerGuardRelation adds to
 * guardRelationQueue and sends a signal through publishSubject only while nothing is on screen.
 * The subscriber sets isShownTag and polls one change; showGuardChangedPanel fills the avatars,
 * slides the panel in and starts a timer. When the timer ends the panel slides out, the flag is
 * cleared, and a new signal polls the next change; an empty queue just clears the flag. The
 * activity's views are looked up by id, so initWidgetsAndWorker must run after the activity's
 * layout is set, and detach stops all signals and timers.
 */
package cn.calvera.love.lvs.helper;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.core.content.ContextCompat;

import cn.calvera.love.CYApplication;
import cn.calvera.love.R;
import cn.calvera.love.entity.lvs.GuardRelation;
import cn.calvera.love.glide.GlideUtil;
import cn.calvera.love.utils.StringUtil;

import com.makeramen.roundedimageview.RoundedImageView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 守护变更通知控制器：房间内收到守护关系变更（socket GuardChangedEvent）时，在顶部面板中依次展示
 * 被守护者和新守护者的头像。Changes are queued and shown one at a time: slide in from the top, stay
 * POP_PANEL_SHOWN_SECONDS, slide out, then the next one.
 */
public class GuardChangedController {

    private static final String TAG = "GuardChangedController";

    /**
     * pop panel will show 3 seconds
     */
    private static final int POP_PANEL_SHOWN_SECONDS = 3;

    /**
     * Used to find the views and to post UI work; detach sets it to null.
     */
    private Activity resideActivity;

    /**
     * Unbounded, so offering never blocks; changes are shown in arrival order.
     */
    private BlockingQueue<GuardRelation> guardRelationQueue = new LinkedBlockingQueue<>();

    /**
     * Subscription that turns signals into panel starts; disposed in detach.
     */
    private Disposable publishSubjectDisposable;

    /**
     * Timer for the panel now on screen; a new panel disposes the old one, and detach disposes it.
     */
    private Disposable panelVisibleDisposable;

    View guardChangedPanel;

    private RoundedImageView protectedPersonAvatar;

    private RoundedImageView guardAvatar;

    /**
     * True while a change is on screen; it keeps a second notify from starting an overlapping
     * panel.
     */
    AtomicBoolean isShownTag = new AtomicBoolean(false);

    /**
     * The emitted string carries no meaning, since "NA" is only a signal. With no scheduler set,
     * the subscriber runs on the thread that calls onNext.
     */
    PublishSubject<String> publishSubject = PublishSubject.create();

    public GuardChangedController(Activity resideActivity) {
        this.resideActivity = resideActivity;
    }

    /**
     * Must run before offerGuardRelation, since changes offered before the subscription exists
     * never trigger a panel.
     */
    public void initWidgetsAndWorker() {
        // Views are looked up before subscribing, because any signal after this can show a panel
        // that uses them.
        initWidgets();
        initPublishSubjects();
    }

    private void initWidgets() {
        guardChangedPanel = resideActivity.findViewById(R.id.guardChangedPanel);
        protectedPersonAvatar = resideActivity.findViewById(R.id.guardChangedProtectedAvatar);
        guardAvatar = resideActivity.findViewById(R.id.guardChangedGuardAvatar);
    }

    private void initPublishSubjects() {
        // While the flag is set, signals are dropped; queued changes are then picked up by the
        // signal sent when the slide-out animation ends.
        publishSubjectDisposable = publishSubject.subscribe(s -> {
            Log.w(TAG, "receive publish subject notify, start to check available panel...");
            if (!isShownTag.get()) {
                isShownTag.set(true);
                checkAvailableGuard();
            }
        });
    }

    private void checkAvailableGuard() {
        // poll returns null at once on an empty queue instead of waiting, so the signal thread
        // never blocks.
        GuardRelation relation = guardRelationQueue.poll();
        if (relation == null) {
            // An empty queue releases the flag, so the next offer can start a panel again.
            isShownTag.set(false);
            return;
        }
        showGuardChangedPanel(relation);
    }

    private void showGuardChangedPanel(GuardRelation relation) {
        // The subject may fire off the main thread, so all view work is posted to the UI thread.
        resideActivity.runOnUiThread(() -> {
            loadAvatar(relation.protectedPersonAvatar, relation.protectedPersonSex, protectedPersonAvatar);
            loadAvatar(relation.guardAvatar, relation.guardSex, guardAvatar);

            // The slide-in starts together with making the panel visible, so it appears already
            // animating from the top.
            Animation animation = AnimationUtils.loadAnimation(CYApplication.getInstance(), R.anim.slide_in_from_top);
            guardChangedPanel.startAnimation(animation);
            guardChangedPanel.setVisibility(View.VISIBLE);

            // Any earlier hide timer is cancelled, so only one timer can hide the panel.
            if (panelVisibleDisposable != null) {
                panelVisibleDisposable.dispose();
            }
            // The timer waits POP_PANEL_SHOWN_SECONDS, for example 3 seconds, then runs the hide
            // animation on the main thread.
            panelVisibleDisposable = Observable.timer(POP_PANEL_SHOWN_SECONDS, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(l -> {
                        // 播放面板隐藏动画，动画结束后展示队列中的下一条
                        Animation anim = AnimationUtils.loadAnimation(CYApplication.getInstance(), R.anim.slide_out_to_top);
                        anim.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // GONE, rather than INVISIBLE, stops the hidden panel from taking
                                // up layout space.
                                guardChangedPanel.setVisibility(View.GONE);
                                // The flag is cleared before notifying so the subscriber accepts
                                // the notify and shows the next queued change.
                                isShownTag.set(false);
                                // Sent from the main thread, so the next change is polled and
                                // shown right after this one has gone.
                                publishSubject.onNext("NA");
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        guardChangedPanel.startAnimation(anim);
                    });
        });
    }

    /**
     * Sex 1 gets the yellow border; every other value gets purple, as in the guard entrance panel.
     */
    private void loadAvatar(String avatar, int sex, RoundedImageView avatarView) {
        // An empty avatar URL shows the local placeholder instead of loading through Glide.
        if (StringUtil.isEmpty(avatar)) {
            avatarView.setImageResource(R.mipmap.img_kong);
        } else {
            GlideUtil.loadNormalPic(CYApplication.getInstance(), avatar, avatarView);
        }
        if (sex == 1) {
            avatarView.setBorderColor(ContextCompat.getColor(CYApplication.getInstance(), R.color.audio_anchor_host_border_yellow));
        } else {
            avatarView.setBorderColor(ContextCompat.getColor(CYApplication.getInstance(), R.color.audio_anchor_female_border_purple));
        }
    }

    public void offerGuardRelation(GuardRelation relation) {
        // offer on this unbounded queue always succeeds, so no change is lost even while a panel
        // is showing.
        guardRelationQueue.offer(relation);
        // only notify subject when pop panel is NOT shown
        if (!isShownTag.get()) {
            publishSubject.onNext("NA");
        }
    }

    /**
     * After detach, offers are still queued but the subject has no subscriber, so nothing more is
     * shown.
     */
    public void detach() {
        if (publishSubjectDisposable != null) {
            publishSubjectDisposable.dispose();
        }
        if (panelVisibleDisposable != null) {
            panelVisibleDisposable.dispose();
        }
        resideActivity = null;
    }
}
