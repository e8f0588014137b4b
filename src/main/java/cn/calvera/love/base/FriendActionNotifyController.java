/*
 * Queues friend "online" and "joined mic" events and shows them one at a time as a banner dialog.
 * `offerNotifyItem` adds an event and pushes a signal into the subject. The main-thread subscriber
 * takes the head of the queue, checks the foreground screen, and either shows a
 * `FriendActionNotifyDialog` or drops the event. In both cases it starts a 2800 ms timer whose
 * tick sends the next signal, so the queue drains at most one item per interval. `destroy`
 * disposes both subscriptions and clears the instance, so the next `getInstance` call builds a
 * fresh controller.
 */
package cn.calvera.love.base;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import cn.calvera.love.CYApplication;
import cn.calvera.love.chat.activity.ChatActivity;
import cn.calvera.love.entity.FriendActionNotify;
import cn.calvera.love.lvs.LvsRoom;
import cn.calvera.love.utils.AboveLvsActivityUtil;
import cn.calvera.love.utils.DialogFragmentUtil;
import cn.calvera.love.utils.LogToPhoneUtil;
import cn.calvera.love.utils.StringUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.TimeUnit;

/**
 * 好友动作通知控制器，处理好友上线/上麦事件的交互逻辑：<br/>
 * 1. 待通知事件存入一个队列(Queue)<br/>
 * 2. 若队列中同时存在多个事件，则每2.8s取出一个事件(以FIFO规则)进行通知<br/>
 */
public class FriendActionNotifyController {

    private static final String TAG = "FriendActionNotifyCtrl";

    /**
     * Gap between polls: 2800 ms is 500 ms longer than the dialog's own 2300 ms auto-dismiss, so
     * the previous banner has normally closed by the next tick.
     */
    private static final int NOTIFY_SHOW_INTERVAL_MS = 2800;

    /**
     * Lazily created by `getInstance` and reset to null by `destroy`.
     */
    private static FriendActionNotifyController instance;

    /**
     * 触发器，触发好友上麦通知
     */
    private PublishSubject<String> publishSubject;

    /**
     * 接收{@link #publishSubject}触发的消息, 处理下个好友上麦提示
     */
    private Disposable scheduleDisposable;

    /**
     * Pending timer for the next poll. It is disposed before each replacement, so at most one tick
     * is outstanding.
     */
    private Disposable countdownDisposable;

    /**
     * FIFO queue of pending events. Items are removed by `poll` before checking, so an event that
     * fails a check is dropped, not re-queued.
     */
    private Queue<FriendActionNotify> notifyItems;

    /**
     * The dialog shown most recently, kept so the next signal can see whether it is still on
     * screen.
     */
    private FriendActionNotifyDialog friendActionNotifyDialog;

    /**
     * Singleton instance
     */
    public static FriendActionNotifyController getInstance() {
        // Double-checked creation: the unsynchronized check avoids locking once the instance
        // exists.
        if (instance == null) {
            synchronized (FriendActionNotifyController.class) {
                if (instance == null) {
                    instance = new FriendActionNotifyController();
                }
                return instance;
            }
        }
        return instance;
    }

    /**
     * 手动销毁实例
     */
    public static void destroy() {
        if (instance != null) {
            // The timer is disposed first so no tick can be pushed into the subject while it is
            // being torn down.
            if (instance.countdownDisposable != null) {
                instance.countdownDisposable.dispose();
                instance.countdownDisposable = null;
            }

            if (instance.scheduleDisposable != null) {
                instance.scheduleDisposable.dispose();
                instance.scheduleDisposable = null;
            }

            instance.notifyItems = null;
            instance.publishSubject = null;
        }

        instance = null;
    }

    /**
     * private constructor
     */
    private FriendActionNotifyController() {
        publishSubject = PublishSubject.create();
        notifyItems = new LinkedList<>();
        // All signals, from `offerNotifyItem` or from a timer on RxJava's computation scheduler,
        // are handled here on the main thread. The signal value "NA" is ignored.
        scheduleDisposable = publishSubject.observeOn(AndroidSchedulers.mainThread())
                .subscribe(param -> {
                    // While a banner is showing, this round does nothing and no timer is started.
                    // The timer started when that banner was shown triggers the next attempt.
                    if (DialogFragmentUtil.isShowing(friendActionNotifyDialog)) {
                        Log.i(TAG, "friend action notify is showing, wait next round");
                        return;
                    }

                    // Removes the head of the queue. An empty queue stops the cycle until the next
                    // `offerNotifyItem`.
                    FriendActionNotify notifyItem = notifyItems.poll();
                    if (notifyItem == null) {
                        Log.i(TAG, "no more notify available, skip");
                        return;
                    }

                    /*
                     * 前台Activity限制条件
                     * - 第一个Activity为BaseActivity
                     * - BaseActivity可见
                     */
                    final Activity topActivity = CYApplication.getInstance().getTopActivity();
                    // The event is dropped if the top activity is not a visible `BaseActivity`,
                    // but polling continues.
                    if (!(topActivity instanceof BaseActivity)
                            || !((BaseActivity) topActivity).isVisible()) {
                        Log.i(TAG, "top activity is not satisfied, ignore");
                        LogToPhoneUtil.logDevInfo("FriendActionNotifyController: top activity is not BaseActivity or not visible, ignore");
                        scheduleNextPoll();
                        return;
                    }

                    /*
                     * 当前有高于LVS页面的Activity时，不弹出好友通知
                     */
                    final boolean hasActivityAboveLiveRoom = AboveLvsActivityUtil.hasActivityAboveLvs();
                    if (hasActivityAboveLiveRoom) {
                        scheduleNextPoll();
                        return;
                    }

                    /*
                     * 忽略用户所在LVS房间的好友上麦消息
                     */
                    if (topActivity instanceof LvsRoom) {
                        // A join-mic event (`actionType` 2) for the room the user is already in is
                        // skipped. Room ids are compared case-insensitively, and an empty id never
                        // matches.
                        if (notifyItem.actionType == 2
                                && !StringUtil.isEmpty(notifyItem.hostRoomId)
                                && notifyItem.hostRoomId.equalsIgnoreCase(((LvsRoom) topActivity).getHostRoomId())) {
                            Log.w(TAG, "user gets friend join anchor event, but user is in the same room, so ignore the event");
                            scheduleNextPoll();
                            return;
                        }
                    }

                    /*
                     * 忽略“与zzz聊天的上线信息”
                     */
                    List<Activity> activityList = CYApplication.getInstance().getActiveActivityList();
                    if (activityList != null && !activityList.isEmpty()) {
                        // An online event (`actionType` 1) is skipped if any active
                        // `ChatActivity`, not only the top one, is chatting with that user.
                        for (Activity activity : activityList) {
                            if (activity instanceof ChatActivity) {
                                if (notifyItem.actionType == 1
                                        && !StringUtil.isEmpty(notifyItem.txUserId)
                                        && notifyItem.txUserId.equalsIgnoreCase(((ChatActivity) activity).getChatTargetTxId())) {
                                    Log.w(TAG, "ignore this notify, as user is chatting with target tx id: " + notifyItem.txUserId);
                                    scheduleNextPoll();
                                    return;
                                }
                            }
                        }
                    }

                    Log.i(TAG, "start to show friend action dialog");
                    // A new dialog is built for every event, and the event travels to it through
                    // the arguments bundle under the key "friendActionNotify".
                    friendActionNotifyDialog = new FriendActionNotifyDialog();
                    Bundle args = new Bundle();
                    args.putParcelable("friendActionNotify", notifyItem);
                    friendActionNotifyDialog.setArguments(args);
                    // A failed show is only logged; the timer below still starts, so later events
                    // are still processed.
                    try {
                        // showNow()：同步提交FragmentTransaction
                        friendActionNotifyDialog.showNow(((FragmentActivity) topActivity).getSupportFragmentManager(), "friendActionNotifyDialog");
                    } catch (Exception e) {
                        Log.e(TAG, "error on show friend action notify dialog", e);
                    }

                    if (countdownDisposable != null) {
                        countdownDisposable.dispose();
                    }
                    // Restarts the interval, with the same effect as `scheduleNextPoll`, after a
                    // banner is shown.
                    countdownDisposable = Observable
                            .timer(NOTIFY_SHOW_INTERVAL_MS, TimeUnit.MILLISECONDS)
                            .subscribe(tick -> publishSubject.onNext("NA"));
                });
    }

    /**
     * Each offer triggers an immediate attempt. If a banner is showing, the item waits for the
     * running timer.
     */
    public synchronized void offerNotifyItem(FriendActionNotify friendActionNotify) {
        notifyItems.offer(friendActionNotify);
        publishSubject.onNext("NA");
    }

    /**
     * Only empties the queue. A pending timer still fires and a showing banner is not dismissed.
     */
    public synchronized void clearNotifyItems() {
        notifyItems.clear();
    }

    /**
     * Replaces any pending timer, so calls made in quick succession still lead to a single tick
     * 2800 ms after the last one.
     */
    private void scheduleNextPoll() {
        if (countdownDisposable != null) {
            countdownDisposable.dispose();
        }
        countdownDisposable = Observable
                .timer(NOTIFY_SHOW_INTERVAL_MS, TimeUnit.MILLISECONDS)
                .subscribe(tick -> publishSubject.onNext("NA"));
    }

}
