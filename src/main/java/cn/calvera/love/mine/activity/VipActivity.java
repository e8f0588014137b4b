/*
 * VIP screen showing the membership state, the free-card counters and the list of VIP cards, with
 * actions to take reward cards and to open the purchase screen. onResume fires two independent
 * requests, getVipInfo for the status texts and buttons and getVipCardList for the shared
 * cardList. Neither request waits for the other, and either may fail while the other succeeds. A
 * successful receiveVipCard reruns both so the new cards and counts appear. Each reply handler
 * checks isSelfFinishing first, so nothing is written to the views of a closing screen.
 */
package cn.calvera.love.mine.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.calvera.love.R;
import cn.calvera.love.base.BaseActivity;
import cn.calvera.love.data.CacheData;
import cn.calvera.love.data.CommonResponse;
import cn.calvera.love.data.account.VipCardResponse;
import cn.calvera.love.data.account.VipResponse;
import cn.calvera.love.entity.AccountInfo;
import cn.calvera.love.mine.adapter.VipCardAdapter;
import cn.calvera.love.service.AccountService;
import cn.calvera.love.utils.DisplayUtil;
import cn.calvera.love.utils.HttpRequestUtil;
import cn.calvera.love.utils.ToastUtil;
import cn.calvera.love.widgets.ClickFilter;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * VIP会员: the VIP state and free cards from account/vipBalance, the card list from vip/card/list,
 * taking the VIP reward cards (vip/card/receive), and buying or renewing through BuyVipActivity.
 * Screens that gate a list on VIP open this one for a result and reload when it closes.
 */
public class VipActivity extends BaseActivity {

    private static final String TAG = "VipActivity";

    private TextView vipStatusTv;
    private TextView datingCardTv;
    private TextView noDisturbCardTv;
    private TextView inviteCardTv;
    private TextView receiveBtn;
    private TextView buyVipBtn;
    /**
     * Shown only when the last successful card-list reply left cardList empty.
     */
    private View emptyLay;

    private AccountService accountService;
    private VipCardAdapter adapter;
    /**
     * The adapter holds this same list, so it is changed in place.
     */
    private List<VipCardResponse.Card> cardList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip);

        DisplayUtil.setStatusBarBackground(this, Color.WHITE);
        DisplayUtil.setStatusBarTheme(this, true);

        ((TextView) findViewById(R.id.titleView)).setText("VIP会员");
        vipStatusTv = findViewById(R.id.vipStatusTv);
        datingCardTv = findViewById(R.id.datingCardTv);
        noDisturbCardTv = findViewById(R.id.noDisturbCardTv);
        inviteCardTv = findViewById(R.id.inviteCardTv);
        receiveBtn = findViewById(R.id.receiveBtn);
        buyVipBtn = findViewById(R.id.buyVipBtn);
        emptyLay = findViewById(R.id.emptyLay);

        RecyclerView cardRcv = findViewById(R.id.cardRcv);
        cardRcv.setLayoutManager(new LinearLayoutManager(this));
        // The adapter keeps the reference to cardList, which is why getVipCardList refills that
        // list instead of replacing it.
        adapter = new VipCardAdapter(cardList);
        cardRcv.setAdapter(adapter);

        accountService = HttpRequestUtil.getRetrofit().create(AccountService.class);

        // Only the reward button is click-filtered. The buy button just opens BuyVipActivity.
        ClickFilter.setFilter(receiveBtn);
        findViewById(R.id.closeBtn).setOnClickListener(v -> finish());
        receiveBtn.setOnClickListener(v -> receiveVipCard());
        // Started without asking for a result; the reload in onResume picks up any change made
        // there.
        buyVipBtn.setOnClickListener(v -> startActivity(new Intent(this, BuyVipActivity.class)));
    }

    /**
     * Reloaded on every return, so a purchase made in BuyVipActivity shows when it closes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getVipInfo();
        getVipCardList();
    }

    private void getVipInfo() {
        accountService.getVipInfo(new HashMap<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<VipResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(VipResponse response) {
                        if (isSelfFinishing()) {
                            return;
                        }
                        // On a server error the texts keep their previous values, so a failed
                        // refresh still shows the last known state.
                        if (response.resultCode != 0) {
                            ToastUtil.showToastSyncServerErr(VipActivity.this, response.errorMsg);
                            return;
                        }
                        // A success without data changes nothing and shows no message.
                        if (response.data == null) {
                            return;
                        }
                        VipResponse.VIP vip = response.data;
                        // VIP is active while the expiry date lies ahead; without a date the
                        // cached account's vip flag (as BuyVipActivity reads it) decides.
                        AccountInfo selfInfo = CacheData.getInstance().getAccountInfo();
                        // expireDate is compared as epoch milliseconds. A date one day ahead shows
                        // it as yyyy-MM-dd with a renew button. A past expireDate falls to the
                        // last branch even when the cached flag is true, because the middle branch
                        // needs expireDate to be null.
                        if (vip.expireDate != null && vip.expireDate > System.currentTimeMillis()) {
                            // Formatting uses the device's default time zone. Locale.CHINA fixes
                            // only the symbols used.
                            String date = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(vip.expireDate));
                            vipStatusTv.setText("VIP有效期至：" + date);
                            buyVipBtn.setText("续费VIP");
                        } else if (vip.expireDate == null && selfInfo != null && selfInfo.vip) {
                            vipStatusTv.setText("你已是VIP会员");
                            buyVipBtn.setText("续费VIP");
                        } else {
                            vipStatusTv.setText("你还不是VIP会员");
                            buyVipBtn.setText("开通VIP");
                        }
                        // The three counters are written from this reply whatever the VIP state
                        // is.
                        datingCardTv.setText("免费相亲卡：" + vip.leftFreeDatingCard + "张");
                        noDisturbCardTv.setText("取消勿扰：" + vip.type1Card + "次");
                        inviteCardTv.setText("邀请录制视频：" + vip.type2Card + "次");
                        // The reward button shows only while there are VIP rewards to take.
                        receiveBtn.setVisibility(vip.vipRewardNum > 0 ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "net error", e);
                        ToastUtil.showToastNetError(VipActivity.this);
                    }
                });
    }

    private void getVipCardList() {
        accountService.getVipCardList(new HashMap<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<VipCardResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(VipCardResponse response) {
                        if (isSelfFinishing()) {
                            return;
                        }
                        // A server error keeps the previous list and empty-layout state.
                        if (response.resultCode != 0) {
                            ToastUtil.showToastSyncServerErr(VipActivity.this, response.errorMsg);
                            return;
                        }
                        // Clearing and refilling keeps the list instance the adapter holds. A null
                        // data leaves the list empty, so the empty layout shows.
                        cardList.clear();
                        if (response.data != null) {
                            cardList.addAll(response.data);
                        }
                        adapter.notifyDataSetChanged();
                        emptyLay.setVisibility(cardList.isEmpty() ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network failure here is only logged, with no toast, and the previous
                        // list stays on screen.
                        Log.e(TAG, "net error", e);
                    }
                });
    }

    private void receiveVipCard() {
        accountService.receiveVipCard(new HashMap<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<CommonResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(CommonResponse response) {
                        if (isSelfFinishing()) {
                            return;
                        }
                        if (response.resultCode != 0) {
                            // The server's message is appended to the failure toast, and nothing
                            // is reloaded.
                            ToastUtil.showToast(VipActivity.this, "领取失败：" + response.errorMsg);
                            return;
                        }
                        ToastUtil.showToast(VipActivity.this, "领取成功");
                        // Both views reload after a successful take. receiveBtn hides again once
                        // the reply reports vipRewardNum as 0.
                        getVipInfo();
                        getVipCardList();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "net error", e);
                        ToastUtil.showToastNetError(VipActivity.this);
                    }
                });
    }
}
