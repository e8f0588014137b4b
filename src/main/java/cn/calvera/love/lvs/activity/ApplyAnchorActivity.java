/*
 * Entry screen for applying as an anchor. onCreate loads the user's certification record into
 * certifyData, and the apply button does nothing but show a toast until that record arrives. Once
 * it is there, a verified user gets the id dialog that leads to AnchorTaskActivity, and any other
 * user is offered the real-name certification screen. Returning from a started activity with a
 * positive request code reloads certifyData, so the next tap sees the updated status.
 */
package cn.calvera.love.lvs.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.calvera.love.CYApplication;
import cn.calvera.love.R;
import cn.calvera.love.base.BaseActivity;
import cn.calvera.love.data.room.CertifyInfoResponse;
import cn.calvera.love.entity.UMengEventEnum;
import cn.calvera.love.lvs.fragment.InputMasterIdDialog;
import cn.calvera.love.mine.activity.RealNameCertifyActivity;
import cn.calvera.love.service.RoomService;
import cn.calvera.love.utils.DisplayUtil;
import cn.calvera.love.utils.HttpRequestUtil;
import cn.calvera.love.utils.ToastUtil;

import com.tencent.qcloud.tim.uikit.component.dialog.CertifyDialog;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class ApplyAnchorActivity extends BaseActivity {

    private static final String TAG = "ApplyAnchorActivity";

    @BindView(R.id.closeBtn)
    FrameLayout closeBtn;

    @BindView(R.id.applyBtn)
    TextView applyBtn;

    private Unbinder unbinder;

    private RoomService roomService;

    /**
     * Null until the first successful response with data. A later failed or empty response keeps
     * the previous value.
     */
    private CertifyInfoResponse.CertifyInfo certifyData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_anchor);
        DisplayUtil.setStatusBarBackground(this, Color.BLACK);
        DisplayUtil.setStatusBarTheme(this, true);
        unbinder = ButterKnife.bind(this);
        this.roomService = HttpRequestUtil.getRetrofit().create(RoomService.class);
        this.getAnchorInfo();
    }

    @OnClick({R.id.closeBtn, R.id.applyBtn})
    public void onclick(View view) {
        switch (view.getId()) {
            case R.id.applyBtn:
                // Covers a tap made before getAnchorInfo has answered or after it failed.
                if (null == certifyData) {
                    ToastUtil.showToast(this, "认证信息尚未加载，请稍候...");
                    return;
                }
                // Only the exact status SUCCESS counts as verified; any other value, including
                // null, takes the certification branch.
                if ("SUCCESS".equals(certifyData.idcardVerifyStatus)) {
                    InputMasterIdDialog dialog = new InputMasterIdDialog();
                    // On confirm, the dialog is dismissed and the task screen is opened with no
                    // status extra, so it shows the applying text. This screen then finishes.
                    dialog.setOnConfirmListener(() -> {
                        dialog.dismiss();
                        startActivity(new Intent(this, AnchorTaskActivity.class));
                        finish();
                    });
                    // showNow commits the dialog fragment immediately instead of on a later frame.
                    dialog.showNow(getSupportFragmentManager(), "inputMasterIdDialog");
                } else {
                    // Records one analytics event before the certification prompt; toApplyAnchor
                    // records a second event when the user agrees.
                    MobclickAgent.onEvent(this, UMengEventEnum.Android_000012.name());
                    // 是否跳到认证页面
                    CertifyDialog dialog = new CertifyDialog(this).builder()
                            .setCancelable(true)
                            .setCancelOutside(true)
                            .setTitle("完成实名认证后方可申请")
                            .setDialogWidth(0.75f)
                            .setPositiveButton("去认证", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    toApplyAnchor();
                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                }
                            });
                    dialog.show();
                }
                break;
            case R.id.closeBtn:
                finish();
                break;
        }
    }

    /**
     * Fetches certification info and stores it on the main thread. It is called from onCreate and
     * again from onActivityResult.
     */
    private void getAnchorInfo() {
        HashMap<String, Object> parameter = new HashMap<>();
        roomService.getAnchorInfo(parameter).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<CertifyInfoResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(CertifyInfoResponse response) {
                        if (response.resultCode == 0) {
                            if (null != response.data) {
                                certifyData = response.data;
                            }
                        } else {
                            Log.e(TAG, "无法通知后台禁言");
                            ToastUtil.showToastSyncServerErr(ApplyAnchorActivity.this, response.errorMsg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "net error", e);
                        ToastUtil.showToastNetError(CYApplication.getInstance());
                    }
                });
    }


    /**
     * Reached only from the prompt shown after certifyData was checked non-null. Passes the two
     * verify statuses from certifyData as extras and waits for a result under request code 3.
     */
    private void toApplyAnchor() {
        MobclickAgent.onEvent(this, UMengEventEnum.Android_000013.name());
        Intent intent = new Intent();
        intent.putExtra("realNameStatus", certifyData.idcardVerifyStatus);
        intent.putExtra("idCardStatus", certifyData.realnameVerifyStatus);
        intent.setClass(this, RealNameCertifyActivity.class);
        startActivityForResult(intent, 3);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any positive request code triggers a reload, whatever resultCode the started screen
        // returned, including a cancel.
        if(requestCode > 0) {
            // 刷新认证信息
            getAnchorInfo();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulls both button fields and their listeners; a repeated unbind would throw.
        unbinder.unbind();
    }
}
