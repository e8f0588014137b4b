/*
 * Queues guard relation entries and shows them one at a time in a slide-in pop panel inside the
 * host activity. offerGuardRelation enqueues an entry and, if no panel is showing, fires
 * publishSubject. The subscriber claims isShownTag, polls the queue, and either releases the flag
 * when the queue is empty or slides the panel in. A timer then slides the panel out, clears the
 * flag and fires the subject again, so the next queued entry is drawn. initWidgetsAndWorker must
 * run before offers are signalled, because the views and the subscription are created there;
 * detach disposes both subscriptions.
 */
package cn.calvera.love.lvs.helper;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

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

public class GuardEnterController {

    private static final String TAG = "GuardEnterController";

    /**
     * pop panel will show 4 seconds
     */
    private static final int POP_PANEL_SHOWN_SECONDS = 4;

    private Activity resideActivity;

    /**
     * Unbounded queue: offer never blocks, and poll returns null instead of waiting when it is
     * empty.
     */
    private BlockingQueue<GuardRelation> guardRelationQueue = new LinkedBlockingQueue<>();

    private Disposable publishSubjectDisposable;

    View guardPopView;

    private RoundedImageView guardAvatar;

    private TextView protectedPersonNameView;

    private TextView guardNameView;

    /**
     * True from the moment the subscriber claims the panel until the slide-out ends or the queue
     * is found empty. While it is true, offers only enqueue.
     */
    AtomicBoolean isShownTag = new AtomicBoolean(false);

    /**
     * Carries only a wake-up signal; the string payload is never read. A PublishSubject does not
     * replay, so a signal sent before initPublishSubjects subscribes is lost, and its entry waits
     * for the next signal.
     */
    PublishSubject<String> publishSubject = PublishSubject.create();

    /**
     * Holds the pending hide timer, so a later show or detach can cancel it.
     */
    private Disposable panelVisibleDisposable;

    public GuardEnterController(Activity resideActivity) {
        this.resideActivity = resideActivity;
    }

    public void initWidgetsAndWorker() {
        initWidgets();
        initPublishSubjects();
    }

    private void initWidgets() {
        guardPopView = resideActivity.findViewById(R.id.guardPopView);
        guardAvatar = resideActivity.findViewById(R.id.guardAvatar);
        protectedPersonNameView = resideActivity.findViewById(R.id.protectedPersonNameView);
        guardNameView = resideActivity.findViewById(R.id.guardNameView);
    }

    private void initPublishSubjects() {
        // No scheduler is given, so this runs on whichever thread called onNext: the caller of
        // offerGuardRelation, or the main thread at the end of a slide-out.
        publishSubjectDisposable = publishSubject.subscribe(s -> {
            Log.w(TAG, "receive publish subject notify, start to check available panel...");
            if (!isShownTag.get()) {
                Log.w(TAG, "guard panel available...");
                isShownTag.set(true);
                try {
                    checkAvailableGuard();
                } catch (Exception e) {
                    Log.e(TAG, "encounter exception on waiting gift signal...", e);
                }
            }
        });
    }

    private void checkAvailableGuard() {
        GuardRelation relation = guardRelationQueue.poll();
        if (relation == null) {
            // Releasing the flag on an empty queue lets the next offerGuardRelation send a signal
            // again; otherwise the controller would stay stuck as shown.
            isShownTag.set(false);
        } else {
            showGuardPanel(relation);
        }
    }

    private void showGuardPanel(GuardRelation relation) {
        // The subscriber may run off the main thread, so all view work is posted to the UI thread.
        resideActivity.runOnUiThread(() -> {
            Log.w(TAG, "first panel start to show UI...");
            Animation animation = AnimationUtils.loadAnimation(CYApplication.getInstance(), R.anim.slide_in_from_left);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The view is only marked VISIBLE once the slide-in has finished.
                    guardPopView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            guardPopView.startAnimation(animation);
            // An empty or null avatar URL falls back to a local placeholder image instead of a
            // Glide load.
            if (StringUtil.isEmpty(relation.guardAvatar)) {
                guardAvatar.setImageResource(R.mipmap.img_kong);
            } else {
                GlideUtil.loadNormalPic(CYApplication.getInstance(), relation.guardAvatar, guardAvatar);
            }
            // A guardSex of exactly 1 selects the yellow border; every other value selects the
            // purple one.
            if (relation.guardSex == 1) {
                guardAvatar.setBorderColor(ContextCompat.getColor(CYApplication.getInstance(), R.color.audio_anchor_host_border_yellow));
            } else {
                guardAvatar.setBorderColor(ContextCompat.getColor(CYApplication.getInstance(), R.color.audio_anchor_female_border_purple));
            }

            protectedPersonNameView.setText(relation.protectedPersonName);
            guardNameView.setText(relation.guardName);

            // Cancels any earlier hide timer, so only one slide-out is ever scheduled for the
            // panel.
            if (panelVisibleDisposable != null) {
                panelVisibleDisposable.dispose();
            }
            // set pop panel visible for 4 seconds then disappear
            panelVisibleDisposable = Observable.timer(POP_PANEL_SHOWN_SECONDS, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(l -> {
                        // observeOn(mainThread) puts this callback on the UI thread, as the
                        // animation and visibility calls require.
                        Animation anim = AnimationUtils.loadAnimation(CYApplication.getInstance(), R.anim.slide_out_to_left);
                        anim.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                Log.w(TAG, "free first panel...");
                                // The flag is cleared before onNext. If the order were reversed, a
                                // synchronous subscriber would still see true, skip the queue, and
                                // leave queued entries stranded.
                                isShownTag.set(false);
                                guardPopView.setVisibility(View.INVISIBLE);

                                // Pulls the next queued entry; if none is left, the subscriber
                                // resets the flag.
                                publishSubject.onNext("NA");
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        guardPopView.startAnimation(anim);
                    });
        });
    }

    public void offerGuardRelation(GuardRelation relation) {
        guardRelationQueue.offer(relation);
        // only notify subject when pop panel is NOT shown
        if (!isShownTag.get()) {
            // Example: three offers arrive while one panel is showing. The first finished
            // slide-out pulls entry two, and its own slide-out pulls entry three, so they appear
            // roughly four seconds apart plus animation time.
            publishSubject.onNext("NA");
        }
    }

    /**
     * After detach, a slide-out that is already running can still call onNext, but no subscriber
     * remains to react.
     */
    public void detach() {
        if (publishSubjectDisposable != null)  publishSubjectDisposable.dispose();
        if (panelVisibleDisposable != null) panelVisibleDisposable.dispose();
        resideActivity = null;
    }
}
