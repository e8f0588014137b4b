/*
 * Shows the user's push-notification preferences and the system notification permission state, and
 * sends each preference change to the server. onCreate binds the views, builds a ConfigService
 * from the shared Retrofit instance, shows or hides the permission banner, and starts getConfig.
 * getConfig sets the five switches from the server and only then attaches their listeners through
 * initPushSwitch. Switching one on posts the change at once; switching one of the first four off
 * first asks for confirmation. Tapping the banner opens the system settings, and the banner is
 * rechecked when a settings screen opened for result returns.
 */
package cn.calvera.love.mine.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.calvera.love.CYApplication;
import cn.calvera.love.R;
import cn.calvera.love.base.BaseActivity;
import cn.calvera.love.data.CommonResponse;
import cn.calvera.love.data.config.PersonalConfigResponse;
import cn.calvera.love.service.ConfigService;
import cn.calvera.love.utils.DisplayUtil;
import cn.calvera.love.utils.HttpRequestUtil;
import cn.calvera.love.utils.ToastUtil;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * Description:
 * 推送通知设置
 */
public class PushNotifyActivity extends BaseActivity{

    @BindView(R.id.closeBtn)
    FrameLayout closeBtn;

    @BindView(R.id.titleView)
    TextView titleView;

    @BindView(R.id.rightTxtView)
    TextView rightTxtView;

    @BindView(R.id.sepLineView)
    View sepLineView;

    @BindView(R.id.moreImv)
    ImageView moreImv;

    /**
     * Bound for ButterKnife but not otherwise used here; the banner that is shown, hidden and
     * clicked is sysPermissionLl.
     */
    @BindView(R.id.sysPermissionLay)
    RelativeLayout sysPermissionLay;

    /**
     * Banner prompting the user to enable system notifications; it is visible only while the app's
     * notifications are disabled.
     */
    @BindView(R.id.sysPermissionLl)
    LinearLayout sysPermissionLl;

    @BindView(R.id.switchPrivateChat)
    SwitchCompat switchPrivateChat;

    @BindView(R.id.switchGroupChat)
    SwitchCompat switchGroupChat;

    @BindView(R.id.switchSystemMsg)
    SwitchCompat switchSystemMsg;

    @BindView(R.id.switchFriend)
    SwitchCompat switchFriend;

    @BindView(R.id.switchMsgDetail)
    SwitchCompat switchMsgDetail;

    /**
     * Created in onCreate before getConfig runs, so every request method here can rely on it being
     * set.
     */
    private ConfigService configService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_notify);
        ButterKnife.bind(this);
        DisplayUtil.setStatusBarBackground(this, Color.WHITE);
        DisplayUtil.setStatusBarTheme(this, true);
        configService= HttpRequestUtil.getRetrofit().create(ConfigService.class);
        titleView.setText("推送通知设置");
        // The banner state is set before the network call so it is correct even if the config
        // request fails.
        judgPushPermission();
        // getConfig ends by attaching the switch listeners, so the switches have no listeners
        // until the first response or error arrives.
        getConfig();
        // Lambda listeners for the close button and the banner are attached synchronously, unlike
        // the switch listeners.
        closeBtn.setOnClickListener((view)->{ finish(); });
        sysPermissionLl.setOnClickListener((view)->{ openPush(); });
    }

    /**
     * Attaching listeners only after getConfig has set the initial states keeps those setChecked
     * calls from firing requests or confirmation dialogs; the listeners carry type codes 1 to 5,
     * which updateConfig maps to server keys.
     */
    private void initPushSwitch(){
        //切换状态
        switchPrivateChat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Turning on is posted immediately; turning off goes through a dialog that either
                // posts the change or restores the switch.
                if(isChecked){
                    updateConfig(1, true);
                } else{
                    confirmClosePush(1);
                }
            }
        });

        switchGroupChat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if(isChecked){
                    updateConfig(2, true);
                } else{
                    confirmClosePush(2);
                }
            }
        });

        switchSystemMsg.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if(isChecked){
                    updateConfig(3, true);
                } else{
                    confirmClosePush(3);
                }
            }
        });

        switchFriend.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if(isChecked){
                    updateConfig(4, true);
                } else{
                    confirmClosePush(4);
                }
            }
        });

        // Message-detail display has no confirmation step: both directions post straight away as
        // type 5.
        switchMsgDetail.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if(isChecked){
                    updateConfig(5, true);
                } else{
                    updateConfig(5, false);
                }
            }
        });
    }

    /**
     * type is 1 to 4 in the shown callers; each selects the warning text, and any other value
     * leaves the message null.
     */
    private void confirmClosePush(final int type){
        String content = null;
        switch (type){
            case 1:{
                content = "关闭后，手机将不再接收其他人发送的私聊以及好友申请消息通知";
            }
            break;
            case 2:{
                content = "关闭后，手机将不再接收群消息通知";
            }
            break;
            case 3:{
                content = "关闭后，手机将不再接收系统通知、喜欢我的人、最近访客等系统类通知";
            }
            break;
            case 4:{
                content = "关闭后，手机将不再接收好友及亲密的人上线和上麦提醒通知";
            }
            break;
        }
        // Both buttons dismiss explicitly; the dialog cannot be cancelled by back or an outside
        // touch, so one of the two paths always runs.
        AlertDialog dialog = new AlertDialog.Builder(this).setMessage(content)
                .setPositiveButton("关闭", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The application-wide notify flag is cleared before the change is posted,
                        // for any of the four types.
                        CYApplication.getInstance().setAllowNotifyPop(false);
                        updateConfig(type, false);
                        dialogInterface.dismiss();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Setting the switch back to checked fires its listener, which then posts
                        // updateConfig(type, true); for example, cancelling type 2 sends
                        // {groupPush: 1}.
                        switch (type){
                            case 1:{
                                switchPrivateChat.setChecked(true);
                            }
                            break;
                            case 2:{
                                switchGroupChat.setChecked(true);
                            }
                            break;
                            case 3:{
                                switchSystemMsg.setChecked(true);
                            }
                            break;
                            case 4:{
                                switchFriend.setChecked(true);
                            }
                            break;
                            case 5:{
                                switchMsgDetail.setChecked(true);
                            }
                            break;
                        }
                        dialogInterface.dismiss();
                    }
                }).create();
        // Without these two lines a dismissal by back or outside touch would leave the switch off
        // with nothing posted.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // Button colours are set after show() because AlertDialog creates its buttons only when it
        // is shown.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.fontCommonLight));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.btnBlue));
    }

    //获取个人配置
    private void getConfig(){
        // The request carries an empty parameter map; the server response alone decides the switch
        // states.
        Map<String, Object> params=new HashMap<>();
        configService.getPersonalConfig(params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<PersonalConfigResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(PersonalConfigResponse personalConfigResponse) {
                        // A non-zero resultCode or missing data leaves every switch at its layout
                        // default, yet the listeners are still attached below.
                        if(personalConfigResponse.resultCode==0&&personalConfigResponse.data!=null){
                            //私聊推送,1:开,0:关
                            if(personalConfigResponse.data.imPush==1){
                                // Each field is treated as on only when it equals 1; any other
                                // value, such as 0 or 2, turns the switch off.
                                switchPrivateChat.setChecked(true);
                            } else{
                                switchPrivateChat.setChecked(false);
                            }

                            //群聊推送
                            if(personalConfigResponse.data.groupPush==1){
                                switchGroupChat.setChecked(true);
                            } else{
                                switchGroupChat.setChecked(false);
                            }

                            //系统推送
                            if(personalConfigResponse.data.systemPush==1){
                                switchSystemMsg.setChecked(true);
                            } else{
                                switchSystemMsg.setChecked(false);
                            }

                            //社交推送
                            if(personalConfigResponse.data.socialPush==1){
                                switchFriend.setChecked(true);
                            } else{
                                switchFriend.setChecked(false);
                            }

                            //新消息通知方式,1:显示消息内容，0:隐藏消息
                            if(personalConfigResponse.data.msgDetail==1){
                                switchMsgDetail.setChecked(true);
                            } else{
                                switchMsgDetail.setChecked(false);
                            }
                        }
                        // Listeners are attached after the states are applied, on the main thread
                        // because of observeOn.
                        initPushSwitch();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On a network failure the switches keep their layout defaults but still
                        // become interactive.
                        initPushSwitch();
                    }
                });
    }

    //更新推送配置
    private void updateConfig(int type, boolean f){
        // Builds a one-entry map: type 1 to 4 select imPush, groupPush, systemPush and socialPush;
        // for example, type 3 with f false gives {systemPush: 0}.
        Map<String, Object> params=new HashMap<>();
        if(type==1){
            params.put("imPush", f?1:0);
        } else if(type==2){
            params.put("groupPush", f?1:0);
        } else if(type==3){
            params.put("systemPush", f?1:0);
        } else if(type==4){
            params.put("socialPush", f?1:0);
        } else{
            // Every type other than 1 to 4 falls into msgDetail, so type 5 and any unexpected
            // value both write this key.
            params.put("msgDetail", f?1:0);
        }

        // The request runs on the IO scheduler and the result is delivered on the main thread, so
        // the toast and the finishing check run on the UI thread.
        configService.updateConfig(params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<CommonResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(CommonResponse commonResponse) {
                        // A response can arrive after the user has left the screen; the toast is
                        // skipped then.
                        if(isSelfFinishing()){
                            return;
                        }
                        // Only resultCode 0 is acknowledged; other codes and request errors leave
                        // the switch in its new position with no message.
                        if(commonResponse.resultCode==0){
                            ToastUtil.showToast(CYApplication.getInstance(), "推送设置更新成功");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    @Override
    protected boolean isSelfFinishing(){
        // True once the activity is finishing or already destroyed; used to drop late network
        // results.
        return isDestroyed()||isFinishing();
    }

    private void judgPushPermission(){
        // Queries the app-level notification switch through the application context, so it does
        // not depend on this activity's state.
        NotificationManagerCompat manager = NotificationManagerCompat.from(CYApplication.getInstance());
        if (manager.areNotificationsEnabled()) {
            sysPermissionLl.setVisibility(View.GONE);
        } else{
            sysPermissionLl.setVisibility(View.VISIBLE);
        }
    }

    private void openPush(){
        // API 26 and above open the app's notification settings page; older versions go through
        // toPermissionSetting.
        if (Build.VERSION.SDK_INT >= 26) {
            // android 8.0引导
            Intent intent = new Intent();
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("android.provider.extra.APP_PACKAGE", getPackageName());
            intent.putExtra("android.provider.extra.CHANNEL_ID", getApplicationInfo().uid);
            // Started for result so that returning from this page reaches onActivityResult and
            // rechecks the permission.
            startActivityForResult(intent, 1);
        } else {
            // 小于android 8.0
            toPermissionSetting();
        }
    }

    private void toPermissionSetting(){
        // API 22 and below go straight to the general settings screen; newer versions try the app
        // details page first.
        if(Build.VERSION.SDK_INT <= 22){
            // 小于android 6.0
            toSystemConfig();
        }else{
            // If the app details screen cannot be started, the exception is caught and the general
            // settings screen is opened instead.
            try{
                // 跳转到应用详情页面
                toApplicationInfo();
            }catch (Exception e){
                e.printStackTrace();
                // 跳转到系统设置页面
                toSystemConfig();
            }
        }
    }

    //获取并显示应用详情页面
    private void toApplicationInfo() {
        Intent intent = new Intent();
        // The package URI tells the settings app which application's details page to show.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivity(intent);
    }

    //系统设置界面
    private void toSystemConfig() {
        try {
            // Any failure to open general settings is caught and printed, so the tap then has no
            // visible effect.
            Intent intent = new Intent(Settings.ACTION_SETTINGS);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked: any returning result refreshes the banner from the
        // current permission state.
        judgPushPermission();
    }
}
