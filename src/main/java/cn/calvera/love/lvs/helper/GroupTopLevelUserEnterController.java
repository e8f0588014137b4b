/*
 * Shows queued group top-level member entries one at a time in an animated panel of the given
 * activity. offerGuardRelation queues an entry and, if no panel is showing, emits on
 * publishSubject. The subscriber then sets isShownTag and polls the queue, and showEnterPanel
 * slides the panel in and fills it on the UI thread. After the slide-in, a one-second timer starts
 * the slide-out; that hides the panel, clears the flag and emits again so the next entry is shown,
 * until the queue is empty. initWidgetsAndWorker must run before the first offer.
 */
package cn.calvera.love.lvs.helper;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calvera.love.CYApplication;
import cn.calvera.love.R;
import cn.calvera.love.entity.lvs.SingleGroupAccountLevel;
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

public class GroupTopLevelUserEnterController {
  private static final int PANEL_SHOWN_SECONDS = 1;
  private static final String TAG = "GroupTopLevelUserEnter";

  View topPanel;
  private RoundedImageView accountAvatarView;
  private ImageView badgeBGView;
  private TextView accountLevelView;
  private TextView groupNameView;
  private TextView accountNickNameView;

  private Activity resideActivity;
  /**
   * Unbounded, so offers neither block nor fail; entries wait here while a panel is showing.
   */
  private BlockingQueue<SingleGroupAccountLevel> enterQueue = new LinkedBlockingQueue<>();

  private Disposable publishSubjectDisposable;
  private Disposable panelVisibleDisposable;

  /**
   * True from the moment an entry is taken until its slide-out ends; while it is true, new
   * emissions do not start a second panel.
   */
  AtomicBoolean isShownTag = new AtomicBoolean(false);

  /**
   * A PublishSubject does not replay, so emissions sent before initPublishSubjects subscribes are
   * lost; the queued entries stay and are taken on the next emission.
   */
  PublishSubject<String> publishSubject = PublishSubject.create();

  public GroupTopLevelUserEnterController(Activity activity) {
    resideActivity = activity;
  }

  public void initWidgetsAndWorker() {
    initWidgets();
    initPublishSubjects();
  }

  private void initWidgets() {
    topPanel = resideActivity.findViewById(R.id.singleGroupTopEnterPanel);
    accountAvatarView = resideActivity.findViewById(R.id.singleGroupTopEnterAvatar);
    badgeBGView = resideActivity.findViewById(R.id.singleGroupTopEnterBadgeBG);
    accountLevelView = resideActivity.findViewById(R.id.singleGroupTopEnterLevelView);
    groupNameView = resideActivity.findViewById(R.id.singleGroupTopEnterGName);
    accountNickNameView = resideActivity.findViewById(R.id.singleGroupTopEnterUserName);
  }

  private void initPublishSubjects() {
    // The emitted string is ignored; each emission only asks whether the panel is free.
    publishSubjectDisposable = publishSubject.subscribe((info) -> {
      Log.w(TAG, "receive publish subject notify, start to check available panel...");
      if (!isShownTag.get())
      {
        Log.w(TAG, "single group top level user enter panel available...");
        isShownTag.set(true);
        checkAvailable();
      }
    });
  }

  private void checkAvailable() {
    // An empty queue clears the flag so that the next offer can start the cycle again.
    SingleGroupAccountLevel level = enterQueue.poll();
    if (level == null)
    {
      isShownTag.set(false);
      Log.w(TAG, "no available account enter info, ignore...");
      return;
    }

    showEnterPanel(level);
  }

  private void showEnterPanel(SingleGroupAccountLevel level) {
    // View updates are posted to the activity's UI thread, whichever thread emitted on the
    // subject.
    resideActivity.runOnUiThread(() -> {
      Log.w(TAG, "account enter panel start to show UI...");
      Animation animation = AnimationUtils.loadAnimation(CYApplication.getInstance(), R.anim.single_group_top_user_enter_in);
      animation.setAnimationListener(new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
          setupEnterPanelVisibleTimer();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
      });
      topPanel.startAnimation(animation);
      topPanel.setVisibility(View.VISIBLE);
      if (!StringUtil.isEmpty(level.accountAvatar))
      {
        GlideUtil.loadNormalPic(CYApplication.getInstance(), level.accountAvatar, accountAvatarView);
      }
      else
      {
        accountAvatarView.setImageResource(R.mipmap.img_kong);
      }
      // An expired value of 1 selects the expired badge background; any other value selects the
      // highlighted one.
      if (level.expired == 1)
      {
        badgeBGView.setImageResource(R.mipmap.single_group_expired_bg);
      }
      else
      {
        badgeBGView.setImageResource(R.mipmap.single_group_highlight_bg);
      }
      accountLevelView.setText(String.valueOf(level.level));
      groupNameView.setText(level.groupBadge);
      accountNickNameView.setText(level.accountNickName);
    });
  }

  public void setupEnterPanelVisibleTimer() {
    // Any earlier timer is disposed first, so only one hide sequence is pending.
    if (panelVisibleDisposable != null)
    {
      panelVisibleDisposable.dispose();
    }
    panelVisibleDisposable = Observable.timer(PANEL_SHOWN_SECONDS, TimeUnit.SECONDS).subscribeOn(Schedulers.newThread())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe((timer) -> {
          // 播放panel隐藏动画，动画结束后通知展示队列中的下一条
          Animation animation = AnimationUtils.loadAnimation(CYApplication.getInstance(), R.anim.single_group_top_user_enter_out);
          animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
              topPanel.setVisibility(View.GONE);
              // The flag is cleared before emitting so that the subscriber accepts this emission
              // and polls the next entry.
              isShownTag.set(false);
              publishSubject.onNext("NA");
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
          });
          topPanel.startAnimation(animation);
        });
  }

  public void offerGuardRelation(SingleGroupAccountLevel level) {
    enterQueue.offer(level);

    // While a panel is showing, no emission is sent here; the hide sequence emits later and the
    // new entry is polled then.
    if (!isShownTag.get())
    {
      publishSubject.onNext("NA");
    }
  }

  /**
   * After this, a pending animation callback may still emit, but the subject has no subscriber
   * left, so nothing more is shown.
   */
  public void detach() {
    if (publishSubjectDisposable != null)
    {
      publishSubjectDisposable.dispose();
    }
    if (panelVisibleDisposable != null)
    {
      panelVisibleDisposable.dispose();
    }
    resideActivity = null;
  }
}
