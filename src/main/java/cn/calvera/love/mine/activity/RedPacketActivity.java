/*
 * Drives the cash red-packet screen around one RedPacketData snapshot, which getRedEnvelope
 * fetches on every resume and again after each successful sign-in, bind, withdrawal or finished
 * task. showRedPacket renders the balance, binding state and sign-in label from that snapshot and
 * refills the task list. The withdraw grid is loaded once in onCreate and again after a
 * withdrawal. The first snapshot that carries data also triggers the earn-flag check, which can
 * open the sign-in dialog. Every request runs on the io scheduler, answers on the main thread, and
 * is dropped when isSelfFinishing() reports true.
 */
package cn.calvera.love.mine.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.calvera.love.R;
import cn.calvera.love.base.BaseActivity;
import cn.calvera.love.base.BaseH5Activity;
import cn.calvera.love.data.CommonResponse;
import cn.calvera.love.data.account.AccountEarnFlagResponse;
import cn.calvera.love.data.account.EarnSignResponse;
import cn.calvera.love.data.account.RedPacketResponse;
import cn.calvera.love.data.account.WithdrawListResponse;
import cn.calvera.love.data.account.WithdrawOptionResponse;
import cn.calvera.love.entity.account.RedPacketData;
import cn.calvera.love.entity.account.RedPacketList;
import cn.calvera.love.entity.account.WithdrawOptionInfo;
import cn.calvera.love.mine.adapter.RedPacketAdapter;
import cn.calvera.love.mine.adapter.RedWithDrawRecordAdapter;
import cn.calvera.love.mine.adapter.RedWithdrawAdapter;
import cn.calvera.love.mine.fragment.SigninDialog;
import cn.calvera.love.service.AccountService;
import cn.calvera.love.utils.AppUtil;
import cn.calvera.love.utils.DisplayUtil;
import cn.calvera.love.utils.HttpRequestUtil;
import cn.calvera.love.utils.StringUtil;
import cn.calvera.love.utils.ToastUtil;
import cn.calvera.love.widgets.ClickFilter;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 现金红包: the cash balance, the bound WeChat account it is paid to (earn/bind), the withdraw
 * amounts (earn/withdrawOption, earn/withdraw) and their record (earn/withdrawList), the daily
 * sign-in (SigninDialog, shown by itself while today's sign-in is open per earn/showFlag) and the
 * tasks that earn cash (earn/index, earn/taskFinish). Amounts are in fen.
 */
public class RedPacketActivity extends BaseActivity {

    private static final String TAG = "RedPacketActivity";

    private TextView balanceTv;
    private TextView bindTv;
    private TextView signInTv;

    private AccountService accountService;
    /**
     * Holds the last redEnvelope reply that carried data. withdraw and showSignInDialog do nothing
     * while it is null, while bindWechat still goes ahead.
     */
    private RedPacketData redPacketData;
    /**
     * The adapters hold these same lists, so they are changed in place.
     */
    private List<WithdrawOptionInfo> optionList = new ArrayList<>();
    private List<RedPacketList> taskList = new ArrayList<>();
    private RedWithdrawAdapter withdrawAdapter;
    private RedPacketAdapter taskAdapter;
    /**
     * earn/showFlag is asked once, after the first earn/index reply.
     */
    private boolean flagsChecked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red_packet);

        DisplayUtil.setStatusBarBackground(this, Color.WHITE);
        DisplayUtil.setStatusBarTheme(this, true);

        ((TextView) findViewById(R.id.titleView)).setText("现金红包");
        TextView rightTxtView = findViewById(R.id.rightTxtView);
        rightTxtView.setVisibility(View.VISIBLE);
        rightTxtView.setText("提现记录");
        balanceTv = findViewById(R.id.balanceTv);
        bindTv = findViewById(R.id.bindTv);
        signInTv = findViewById(R.id.signInTv);
        TextView withdrawBtn = findViewById(R.id.withdrawBtn);

        RecyclerView withdrawRcv = findViewById(R.id.withdrawRcv);
        // Three amounts per row; for example, 7 options fill three rows, the last holding one.
        withdrawRcv.setLayoutManager(new GridLayoutManager(this, 3));
        withdrawAdapter = new RedWithdrawAdapter(R.layout.item_red_withdraw, optionList);
        // One amount is checked at a time.
        withdrawAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Tapping position 2 of 4 options leaves the flags as false, false, true, false. A
            // full notifyDataSetChanged redraws both the old and the new checked cell.
            for (int i = 0; i < optionList.size(); i++) {
                optionList.get(i).setCheck(i == position);
            }
            withdrawAdapter.notifyDataSetChanged();
        });
        withdrawRcv.setAdapter(withdrawAdapter);

        RecyclerView taskRcv = findViewById(R.id.taskRcv);
        taskRcv.setLayoutManager(new LinearLayoutManager(this));
        taskAdapter = new RedPacketAdapter(R.layout.item_red_packet_task, taskList);
        // Only child-view clicks start a task. position indexes taskList directly because the
        // adapter shows that same list.
        taskAdapter.setOnItemChildClickListener((adapter, view, position) -> doTask(taskList.get(position)));
        taskRcv.setAdapter(taskAdapter);

        // The service must exist before getWithdrawOption below and before onResume, which Android
        // runs after onCreate and which asks for the first snapshot.
        accountService = HttpRequestUtil.getRetrofit().create(AccountService.class);

        ClickFilter.setFilter(withdrawBtn);
        findViewById(R.id.closeBtn).setOnClickListener(v -> finish());
        rightTxtView.setOnClickListener(v -> showWithdrawList());
        bindTv.setOnClickListener(v -> bindWechat());
        signInTv.setOnClickListener(v -> showSignInDialog());
        withdrawBtn.setOnClickListener(v -> withdraw());

        getWithdrawOption();
    }

    /**
     * Tasks may be finished on other screens, so the page is read again on every return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getRedEnvelope();
    }

    private void getRedEnvelope() {
        accountService.redEnvelope(new HashMap<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<RedPacketResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(RedPacketResponse response) {
                        if (isSelfFinishing()) {
                            return;
                        }
                        // A server error shows its message and leaves the previous snapshot and
                        // screen unchanged.
                        if (response.resultCode != 0) {
                            ToastUtil.showToastSyncServerErr(RedPacketActivity.this, response.errorMsg);
                            return;
                        }
                        // A reply without data also keeps the old snapshot and skips the flag
                        // check, so that check waits for a later reply that has data.
                        if (response.data == null) {
                            return;
                        }
                        redPacketData = response.data;
                        showRedPacket();
                        if (!flagsChecked) {
                            // The flag is set before the request goes out, so a failed flag
                            // request is not retried on later resumes.
                            flagsChecked = true;
                            getAccountEarnFlags();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "net error", e);
                        ToastUtil.showToastNetError(RedPacketActivity.this);
                    }
                });
    }

    private void showRedPacket() {
        // Amounts arrive in fen and are divided by 100 as a double. For example, 1234 shows as
        // 12.34 and 5 as 0.05 instead of 0; a missing balance shows 0.00.
        DecimalFormat df = new DecimalFormat("0.00");
        int balance = redPacketData.balance == null ? 0 : redPacketData.balance.balance;
        balanceTv.setText(df.format((double) balance / 100));
        // The cash goes to the bound WeChat account; without one the row offers binding.
        if (redPacketData.balance != null && redPacketData.balance.info != null) {
            // Prefers screen_name and falls back to name when screen_name is empty.
            String name = redPacketData.balance.info.screen_name;
            bindTv.setText("已绑定微信：" + (StringUtil.isEmpty(name) ? redPacketData.balance.info.name : name));
        } else {
            bindTv.setText("绑定微信");
        }
        // Without sign data, the label keeps its previous text.
        if (redPacketData.sign != null) {
            signInTv.setText(redPacketData.sign.already ? "今日已签到" : "立即签到");
        }
        // Emptied and refilled in place so the adapter sees the change; a null task list leaves
        // the list empty.
        taskList.clear();
        if (redPacketData.task != null) {
            taskList.addAll(redPacketData.task);
        }
        taskAdapter.notifyDataSetChanged();
    }

    private void getAccountEarnFlags() {
        accountService.getAccountEarnFlags(new HashMap<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<AccountEarnFlagResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(AccountEarnFlagResponse response) {
                        if (isSelfFinishing()) {
                            return;
                        }
                        // signFlag 0: not signed in today, so the sign-in opens by itself.
                        if (response.resultCode == 0 && response.data != null && response.data.signFlag == 0) {
                            showSignInDialog();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure only logs. The screen works without the automatic sign-in, and
                        // the user can still tap signInTv.
                        Log.e(TAG, "net error", e);
                    }
                });
    }

    private void showSignInDialog() {
        // The dialog receives the snapshot's sign data, so a tap before the first reply with sign
        // data does nothing.
        if (redPacketData == null || redPacketData.sign == null) {
            return;
        }
        SigninDialog dialog = new SigninDialog();
        Bundle args = new Bundle();
        args.putParcelable("sign", redPacketData.sign);
        dialog.setArguments(args);
        // When the dialog invokes this callback, the snapshot is fetched again, so the label and
        // balance reflect the sign-in.
        dialog.setSignInCallBack(this::getRedEnvelope);
        dialog.show(getSupportFragmentManager(), "signinDialog");
    }

    private void getWithdrawOption() {
        accountService.withdrawOption(new HashMap<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<WithdrawOptionResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(WithdrawOptionResponse response) {
                        // Any failure keeps the old options and shows no toast.
                        if (isSelfFinishing() || response.resultCode != 0 || response.data == null) {
                            return;
                        }
                        // Replaced in place because the adapter holds this same list.
                        optionList.clear();
                        optionList.addAll(response.data);
                        withdrawAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "net error", e);
                    }
                });
    }

    /**
     * Withdraws the checked amount to the bound account; without a bound account it asks for the
     * WeChat binding first.
     */
    private void withdraw() {
        if (redPacketData == null) {
            return;
        }
        // With no bound payee, the button starts the WeChat binding instead of a withdrawal.
        if (redPacketData.balance == null || redPacketData.balance.info == null) {
            bindWechat();
            return;
        }
        WithdrawOptionInfo option = null;
        // The click handler keeps at most one option checked, so the loop finds that one; with
        // none checked, the toast below asks for an amount.
        for (WithdrawOptionInfo info : optionList) {
            if (info.isCheck()) {
                option = info;
            }
        }
        if (option == null) {
            ToastUtil.showToast(this, "请选择提现金额");
            return;
        }
        // The option's id and money are sent exactly as the server supplied them.
        Map<String, Object> params = new HashMap<>();
        params.put("id", option.id);
        params.put("money", option.money);
        accountService.postWithdraw(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<EarnSignResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(EarnSignResponse response) {
                        if (isSelfFinishing()) {
                            return;
                        }
                        if (response.resultCode != 0) {
                            ToastUtil.showToast(RedPacketActivity.this, "提现失败：" + response.errorMsg);
                            return;
                        }
                        ToastUtil.showToast(RedPacketActivity.this, "提现申请已提交");
                        // Both requests are repeated: the balance changes, and the options may
                        // change after a withdrawal.
                        getRedEnvelope();
                        getWithdrawOption();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "net error", e);
                        ToastUtil.showToastNetError(RedPacketActivity.this);
                    }
                });
    }

    /**
     * Signs in with WeChat as the login screen does and binds the returned profile as the payee.
     */
    private void bindWechat() {
        // Once a payee is bound, this does nothing, which also makes bindTv inert. Before the
        // first snapshot it goes ahead with authorization.
        if (redPacketData != null && redPacketData.balance != null && redPacketData.balance.info != null) {
            return;
        }
        // UMShareAPI reports through these callbacks; on completion, the profile map is passed
        // unchanged to bindWithdraw.
        UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                bindWithdraw(data);
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                ToastUtil.showToast(RedPacketActivity.this, "微信授权失败：" + t.getMessage());
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                ToastUtil.showToast(RedPacketActivity.this, "你取消了微信授权");
            }
        });
    }

    private void bindWithdraw(Map<String, String> wxInfo) {
        // Copies the String map into the Object map the service takes, so every profile key from
        // the authorization is sent as is.
        Map<String, Object> params = new HashMap<>(wxInfo);
        accountService.bindWithdraw(params)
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
                            ToastUtil.showToast(RedPacketActivity.this, "绑定失败：" + response.errorMsg);
                            return;
                        }
                        ToastUtil.showToast(RedPacketActivity.this, "绑定成功");
                        // Fetching again makes bindTv show the bound name and lets withdraw
                        // proceed.
                        getRedEnvelope();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "net error", e);
                        ToastUtil.showToastNetError(RedPacketActivity.this);
                    }
                });
    }

    /**
     * An open task leads to its screen (androidView, a class name) or page (androidParam.url);
     * a task with neither is done by the tap itself and reported through earn/taskFinish.
     */
    private void doTask(RedPacketList task) {
        // Only finishStatus 0 counts as open; for any other value the tap does nothing.
        if (task.finishStatus != 0) {
            return;
        }
        if (!StringUtil.isEmpty(task.androidView)) {
            // When both are set, androidView wins over the page url.
            AppUtil.redirectToInnerActivity(this, task.androidView, null);
        } else if (task.androidParam != null && !StringUtil.isEmpty(task.androidParam.url)) {
            Intent intent = new Intent(this, BaseH5Activity.class);
            intent.putExtra("url", task.androidParam.url);
            startActivity(intent);
        } else {
            finishEarnTask(task);
        }
    }

    private void finishEarnTask(RedPacketList task) {
        Map<String, Object> params = new HashMap<>();
        params.put("taskId", task.taskId);
        accountService.finishEarnTask(params)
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
                            ToastUtil.showToastSyncServerErr(RedPacketActivity.this, response.errorMsg);
                            return;
                        }
                        // The new snapshot shows the task as finished, along with any change to
                        // the balance.
                        getRedEnvelope();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "net error", e);
                        ToastUtil.showToastNetError(RedPacketActivity.this);
                    }
                });
    }

    /**
     * Shows the withdraw record in a dialog, newest as the server orders it.
     */
    private void showWithdrawList() {
        // The record is fetched fresh on every tap of rightTxtView; nothing is cached.
        accountService.redWithdrawList(new HashMap<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<WithdrawListResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(WithdrawListResponse response) {
                        if (isSelfFinishing()) {
                            return;
                        }
                        if (response.resultCode != 0) {
                            ToastUtil.showToastSyncServerErr(RedPacketActivity.this, response.errorMsg);
                            return;
                        }
                        AlertDialog.Builder builder = new AlertDialog.Builder(RedPacketActivity.this)
                                .setTitle("提现记录")
                                .setPositiveButton("关闭", (dialog, which) -> dialog.dismiss());
                        // A null or empty record shows a plain message instead of an empty list.
                        if (response.data == null || response.data.isEmpty()) {
                            builder.setMessage("暂无提现记录");
                        } else {
                            // The list view is built in code and used as the dialog's whole
                            // content.
                            RecyclerView recordRcv = new RecyclerView(RedPacketActivity.this);
                            recordRcv.setLayoutManager(new LinearLayoutManager(RedPacketActivity.this));
                            recordRcv.setAdapter(new RedWithDrawRecordAdapter(R.layout.item_red_withdraw_record, response.data));
                            builder.setView(recordRcv);
                        }
                        builder.show();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "net error", e);
                        ToastUtil.showToastNetError(RedPacketActivity.this);
                    }
                });
    }
}
