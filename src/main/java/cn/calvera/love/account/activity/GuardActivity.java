/*
 * Shows the monthly guard ranking for one account: who its top guardian is, the gifts that
 * guardian sent, the ranked list of other guards, and a countdown to the start of next month.
 * onCreate starts the timer and two async loads. One load fetches the account, either by numeric
 * id or by txUserId, and updateView fills the views from it. The other fills giftGroupList for the
 * gift panel. The guard button opens GiftPanelFragment for that account. A NeedSendGiftEvent then
 * calls sendGift, which on success plays the gift animation, reloads the ranking and sends a free
 * friend request. When the countdown ends it restarts for the following month and reloads the
 * ranking.
 */
package cn.calvera.love.account.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.calvera.love.CYApplication;
import cn.calvera.love.R;
import cn.calvera.love.account.adapter.GiftBigAdapter;
import cn.calvera.love.account.adapter.GiftGuardAdapter;
import cn.calvera.love.account.adapter.SpacesItemDecoration;
import cn.calvera.love.account.fragment.GuardRulesDialog;
import cn.calvera.love.base.BaseActivity;
import cn.calvera.love.data.CacheData;
import cn.calvera.love.data.CommonResponse;
import cn.calvera.love.data.account.AccountInfoResponse;
import cn.calvera.love.data.room.GiftGroupResponse;
import cn.calvera.love.data.room.RoomStaffResponse;
import cn.calvera.love.entity.AccountInfo;
import cn.calvera.love.entity.GiftInfo;
import cn.calvera.love.entity.account.GiftGuard;
import cn.calvera.love.event.GiftUpdateEvent;
import cn.calvera.love.event.NeedSendGiftEvent;
import cn.calvera.love.gift.GiftShownInfo;
import cn.calvera.love.gift.GiftSvgaController;
import cn.calvera.love.glide.GlideUtil;
import cn.calvera.love.lvs.fragment.GiftPanelFragment;
import cn.calvera.love.service.AccountService;
import cn.calvera.love.service.ChatService;
import cn.calvera.love.service.RoomService;
import cn.calvera.love.utils.AlertDialogUtil;
import cn.calvera.love.utils.DisplayUtil;
import cn.calvera.love.utils.HttpRequestUtil;
import cn.calvera.love.utils.StringUtil;
import cn.calvera.love.utils.ToastUtil;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GuardActivity extends BaseActivity {

    @BindView(R.id.iv_avatar)
    ImageView iv_avatar;
    @BindView(R.id.tv_gift_num)
    TextView tv_gift_num;
    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.titleView)
    TextView titleView;
    @BindView(R.id.guardTime)
    TextView guardTime;
    @BindView(R.id.guardRecyclerView)
    RecyclerView guardRecyclerView;
    @BindView(R.id.giftRecyclerView)
    RecyclerView giftRecyclerView;
    @BindView(R.id.guardBtn)
    ImageView guardBtn;

    GiftGuardAdapter giftGuardAdapter;
    GiftBigAdapter giftBigAdapter;
    /**
     * Rank list from the latest account response; replaced on each reload.
     */
    List<GiftGuard> giftGuards;
    /**
     * Top guardian of the shown account, or null when it has none, which switches updateView to
     * its empty state.
     */
    private GiftGuard guardian;
    private GiftPanelFragment giftPanelFragment;

    /**
     * Cached account whose txUserId, nickname and avatar are used as the sender in sendGift and in
     * the gift animation.
     */
    private AccountInfo accountInfo;
    private AccountInfoResponse.Account account; // 希望看到的用户的信息
    private String avatar;
    private AccountService accountService;
    private ChatService chatService;
    private RoomService roomService;
    /**
     * Id read from the intent; 0 when the extra is absent, and -1 makes getOthersAccountInfo look
     * the account up by the "txUserId" extra instead.
     */
    private long accountId;

    /**
     * Replaced by a new instance in onFinish, so onDestroy always cancels the one currently
     * running.
     */
    private MyCountDownTimer mDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guard);
        ButterKnife.bind(this);
        // Title reads "<month>月守护榜", using the current month from getMonth.
        titleView.setText(getMonth() + "月守护榜");
        // Counts down to midnight at the start of next month, ticking once per second to refresh
        // guardTime.
        mDownTimer = new MyCountDownTimer(getmilliSecond(), 1000);
        mDownTimer.start();
        DisplayUtil.setStatusBarBackground(this, Color.WHITE);
        DisplayUtil.setStatusBarTheme(this, true);
        accountService = HttpRequestUtil.getRetrofit().create(AccountService.class);
        chatService = HttpRequestUtil.getRetrofit().create(ChatService.class);
        roomService = HttpRequestUtil.getRetrofit().create(RoomService.class);
        accountId = getIntent().getLongExtra("accountId", 0);
        accountInfo = CacheData.getInstance().getAccountInfo();
        // Both requests finish later on the main thread, after onCreate has returned, so the
        // adapters created below already exist when updateView runs.
        getOthersAccountInfo();
        getGiftGroup();
        giftGuardAdapter = new GiftGuardAdapter();
        giftGuardAdapter.setOnAvatarListener(guard -> jumpToAccountDetail(guard));
        guardRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        guardRecyclerView.setAdapter(giftGuardAdapter);

        // Created once and reused each time the guard button is pressed; showGuardGift only
        // refreshes its receiver and gift groups.
        giftPanelFragment = new GiftPanelFragment(this, false, 0);
        giftPanelController = new GiftSvgaController(this);
        giftPanelController.initWidgetsAndWorker();

        giftBigAdapter = new GiftBigAdapter();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        giftRecyclerView.setLayoutManager(linearLayoutManager);
        // Adds 30dp spacing between the horizontal gift items.
        SpacesItemDecoration spacesItemDecoration = new SpacesItemDecoration((int) DisplayUtil.dp2px(this, 30), true, false);
        giftRecyclerView.addItemDecoration(spacesItemDecoration);
        giftRecyclerView.setAdapter(giftBigAdapter);
    }

    private void getOthersAccountInfo() {
        // Also called again after a gift is sent and at each month rollover, so the ranking is
        // refreshed in place.
        showLoading();
        // A missing "accountId" extra gives 0, which takes this id-based branch; only an explicit
        // -1 uses the txUserId lookup.
        if (accountId != -1) {
            Map<String, Object> map = new HashMap<>();
            map.put("memberId", "" + accountId);
            accountService.getOthersAccountInfo(map).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver<AccountInfoResponse>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onSuccess(AccountInfoResponse response) {
                            // Skips the view updates if the activity is already finishing when the
                            // response arrives.
                            if (GuardActivity.this.isSelfFinishing()) return;
                            hideLoading();
                            if (response.resultCode == 0) {
                                if (response.data == null) {
                                    return;
                                }
                                account = response.data;
                                updateView();

                            } else {
                                ToastUtil.showToastSyncServerErr(GuardActivity.this, response.errorMsg);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (GuardActivity.this.isSelfFinishing()) return;
                            hideLoading();
                            Log.w("NetError", String.valueOf(e.getMessage()));
                            ToastUtil.showToastNetError(GuardActivity.this);
                        }
                    });
        } else {
            // Fallback lookup by txUserId, with the caller's "from" value passed through to the
            // request.
            String txUserId =
                    getIntent().getStringExtra("txUserId");
           int from = getIntent().getIntExtra("from", 0);

            if (StringUtil.isEmpty(txUserId)) {
                return;
            }
            Map<String, Object> map = new HashMap<>();
            map.put("memberId", txUserId);
            map.put("from", from);
            accountService.getOthersAccountInfoFromTxId(map).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver<AccountInfoResponse>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onSuccess(AccountInfoResponse response) {
                            if (GuardActivity.this.isSelfFinishing()) return;
                            hideLoading();
                            if (response.resultCode == 0) {
                                if (response.data == null) {
                                    return;
                                }
                                account = response.data;
                                updateView();

                            } else {
                                ToastUtil.showToastSyncServerErr(GuardActivity.this, response.errorMsg);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (GuardActivity.this.isSelfFinishing()) return;
                            hideLoading();
                            Log.w("NetError", String.valueOf(e.getMessage()));
                            ToastUtil.showToastNetError(GuardActivity.this);
                        }
                    });
        }

    }

    private void updateView() {
        // Caches the rank list, guardian and avatar; avatar is later reused for the gift panel
        // receiver.
        giftGuards = account.giftGuardRankList;
        guardian = account.guardian;
        avatar = account.avatar;
        if (guardian != null) {
            tv_name.setText(guardian.getNickName());
            tv_gift_num.setText("赠送" + guardian.getTotal() + "支");

            GlideUtil.loadCircleAvatarPic(this, guardian.getAvatar(), iv_avatar);
            iv_avatar.setOnClickListener(view -> jumpToAccountDetail(guardian));
            // Horizontal list of the gifts this guardian sent.
            giftBigAdapter.setItemList(guardian.getGitUnits());
            giftBigAdapter.notifyDataSetChanged();
            giftRecyclerView.setVisibility(View.VISIBLE);
            tv_gift_num.setVisibility(View.VISIBLE);
        } else {
            giftRecyclerView.setVisibility(View.GONE);
            // INVISIBLE rather than GONE keeps the gift count's space in the layout while the name
            // shows the empty text.
            tv_gift_num.setVisibility(View.INVISIBLE);
            tv_name.setText("暂无守护哦");
        }
        // An empty rank list leaves the adapter's current items in place instead of clearing them.
        if (giftGuards.size() > 0) {
            giftGuardAdapter.setItemList(giftGuards);
            giftGuardAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 获取当月
     */
    public static int getMonth() {
        Calendar c = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so January (0) becomes 1.
        return (c.get(Calendar.MONTH) + 1);
    }

    /**
     * Milliseconds from now until the start of next month; for example at 23:59:00 on the last day
     * the result is about 60000.
     */
    public static long getmilliSecond() {
        long timestamp = System.currentTimeMillis();
        Date date = getTimesMonthnight();
        long beginTime = date.getTime();
        long millisecond = beginTime - timestamp;
        return millisecond;
    }

    // 获取当月最后一天
    public static Date getTimesMonthnight() {
        Calendar cal = Calendar.getInstance();
        // Keeps today's date with the time set to midnight; milliseconds are not part of this set
        // call.
        cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
        // Hour 24 on the last day rolls over to 00:00 of the first day of next month, so in April
        // the result is May 1 00:00.
        cal.set(Calendar.HOUR_OF_DAY, 24);
        return cal.getTime();
    }

    /**
     * 将秒转换为时分秒
     */
    public String getStandardTime(long second) {
        //设置日期格式
        SimpleDateFormat df = new SimpleDateFormat("HH时mm分ss秒", Locale.getDefault());
        // Formatting in GMT+0 turns the epoch offset into a plain duration, but HH wraps every 24
        // hours, so onTick adds whole days separately.
        df.setTimeZone(TimeZone.getTimeZone("GMT+0"));

        // Seconds are scaled back to milliseconds, since Date takes milliseconds from the epoch.
        Date date = new Date(second * 1000);
        String time = df.format(date);
        return time;
    }

    /**
     * 跳转个人详情页
     */
    private void jumpToAccountDetail(GiftGuard guard) {
        Intent intent = new Intent(GuardActivity.this,
                AccountDetailsActivity.class);
        // AccountDetailsActivity receives the guard's sourceId as its "accountId" extra.
        intent.putExtra("accountId", guard.getSourceId());
        startActivity(intent);
    }

    /**
     * A single handler serves all three buttons and picks the action by view id.
     */
    @OnClick({R.id.closeBtn, R.id.guardBtn, R.id.guardProblem})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.closeBtn:
                onBackPressed();
                break;
            case R.id.guardBtn:
                showGuardGift();
                break;
            case R.id.guardProblem:
                showGuardRules();
                break;
        }
    }

    private void showGuardGift() {
        // account stays null until the first account load succeeds, so the panel cannot open
        // before then.
        if (account == null) {
            return;
        }
        List<RoomStaffResponse.RoomStaff> roomStaffs = new ArrayList<>();
        RoomStaffResponse.RoomStaff roomStaff = new RoomStaffResponse.RoomStaff();
        roomStaff.txUserId = account.txUserId;
        roomStaff.nickname = account.nickname;
        roomStaff.avatar = avatar;
        roomStaffs.add(roomStaff);
        // The receiver list holds a single entry built from the displayed account; giftGroupList
        // may still be empty if getGiftGroup has not returned yet.
        giftPanelFragment.setReceiverInfo("NA", 0, giftGroupList, roomStaffs, false);
        giftPanelFragment.showNow(getSupportFragmentManager(), "giftPanelFragment");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNeedSendGift(NeedSendGiftEvent event) {
        // Only acts while this activity is on top; it sends one gift to the first receiver in the
        // event.
        if (checkIsTopActivity()) {
            sendGift(1, event.giftInfo, event.receivers.get(0).txUserId, event.receivers.get(0).nickname,
                    event.needAddReceiverFriend);
        }
    }

    private void getGiftGroup() {
        Map<String, Object> map = new HashMap<>();
        // Scene 0 selects the gift groups; the same call runs again whenever a gift-group update
        // is pushed.
        map.put("sceneId", 0);
        roomService.getGiftGroup(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<GiftGroupResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(GiftGroupResponse response) {
                        if (response.resultCode == 0) {
                            // An empty or null result keeps the previously loaded groups instead
                            // of clearing the list.
                            if (response.data != null && response.data.size() > 0) {
                                giftGroupList.clear();
                                giftGroupList.addAll(response.data);
                            }
                        } else {
                            ToastUtil.showToastSyncServerErr(CYApplication.getInstance(), response.errorMsg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }

    private GiftSvgaController giftPanelController;
    private List<GiftGroupResponse.GiftGroupData> giftGroupList = new ArrayList<>();

    private void sendGift(int giftNum, GiftInfo.Gift giftInfo, String receiverTxId, String receiverName,
                          boolean needAddReceiverFriend) {
        Map<String, Object> map = new HashMap<>();
        map.put("giftNum", giftNum);
        map.put("giftType", giftInfo.type);
        // The sender is the cached account, not the displayed one.
        map.put("txSourceId", accountInfo.txUserId);
        map.put("txTargetId", receiverTxId);
        chatService.sendGift(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<CommonResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(CommonResponse response) {
                        if (response.resultCode == 0) {
                            // The count of 1 in the animation matches the giftNum that
                            // onNeedSendGift always passes.
                            GiftShownInfo giftShownInfo = new GiftShownInfo(accountInfo.txUserId,
                                    accountInfo.nickname, accountInfo.avatar,
                                    receiverTxId, receiverName, giftInfo.type, 1);
                            giftPanelController.offerGift(giftShownInfo);
                            // Reloads the account so the ranking and guardian reflect the new
                            // gift.
                            getOthersAccountInfo();
                            // After a successful gift the friend request is sent with free set to
                            // 1, addressed to the displayed account.
                            reqAddFriend(1);
                        } else if (response.resultCode == 308) {
                            AlertDialogUtil.showOnBalanceNotEnough(GuardActivity.this);
                        } else {
                            ToastUtil.showToast(CYApplication.getInstance(),
                                    "送礼失败：" + response.errorMsg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }


    /**
     * 将某人添加为好友
     *
     * @param free 1-免费添加
     */
    private void reqAddFriend(int free) {
        Map<String, Object> map = new HashMap<>();
        // The friend request targets the displayed account's txUserId.
        map.put("memberTxUserId", account.txUserId);
        // The "free" key is sent only when free is 1; any other value omits it.
        if (free == 1) {
            map.put("free", free);
        }
        chatService.reqAddFriend(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<CommonResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(CommonResponse response) {
                        // Only a 308 result gets feedback; other results are silently ignored.
                        if (response.resultCode == 308) {
                            AlertDialogUtil.showOnBalanceNotEnough(GuardActivity.this);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showToast(CYApplication.getInstance(), "网络异常");
                    }
                });
    }

    /**
     * Countdown that shows the time left until next month and, when it ends, starts a fresh
     * countdown for the following month.
     */
    class MyCountDownTimer extends CountDownTimer {
        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Builds a new timer because getmilliSecond now measures to the following month, then
            // reloads the ranking for the new month.
            mDownTimer = new MyCountDownTimer(getmilliSecond(), 1000);
            mDownTimer.start();
            getOthersAccountInfo();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            Log.w("GuardAc", "" + millisUntilFinished);
            // Whole days left, e.g. 93784000 ms gives 1; getStandardTime shows the remainder,
            // giving "1天02时03分04秒".
            long daySecond = millisUntilFinished / (1000 * 60 * 60 * 24);
            guardTime.setText(daySecond + "天" + getStandardTime(millisUntilFinished / 1000));
        }
    }

    private void showGuardRules() {
        new GuardRulesDialog().showNow(getSupportFragmentManager(), null);
    }
    /**
     * 礼物信息更新则后台推送通知
     */
    @Subscribe
    public void onGiftUpdateEvent(GiftUpdateEvent event) {
        // Only the "GIFT_GROUP_UPDATE" notify type reloads the gift groups; other updates are
        // ignored.
        if (event != null && "GIFT_GROUP_UPDATE".equals(event.notifyType)) {
            getGiftGroup();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops later ticks and prevents onFinish from reloading after the activity is
        // gone.
        if (mDownTimer != null)
        mDownTimer.cancel();
        giftPanelController.detach();
    }
}
