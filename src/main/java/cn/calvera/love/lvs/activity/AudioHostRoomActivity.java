/*
 * Runs the host side of a voice live room. On creation it loads the host's identity from cached
 * account data, starts the RTC and IM engines, and asks the server to create or restore the room.
 * It then joins the RTC channel and the IM group using the sequence id and token the server
 * returns. Loading ends only after both the RTC join callback and the IM enter callback have
 * succeeded, and a 15-second timer closes the room if loading is still showing. Once joined, a
 * heartbeat, a one-second session timer, balance checks at minute 55 and hourly charges run until
 * cleanUpRes disposes them. Menu dialogs, EventBus subscribers and RTC callbacks turn host
 * choices, server notices and connection failures into server calls, IM messages, UI updates or
 * onErrorCloseRoom.
 */
package cn.calvera.love.lvs.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.calvera.love.CYApplication;
import cn.calvera.love.R;
import cn.calvera.love.base.FriendActionNotifyController;
import cn.calvera.love.data.CacheData;
import cn.calvera.love.data.CommonResponse;
import cn.calvera.love.data.account.QiNiuTokenResponse;
import cn.calvera.love.data.account.RoseBalanceResponse;
import cn.calvera.love.data.room.BalanceOnLvsResponse;
import cn.calvera.love.data.room.CreateRoomResponse;
import cn.calvera.love.entity.AccountBasicInfo;
import cn.calvera.love.entity.chat.CustomIMMessage;
import cn.calvera.love.entity.lvs.AudioRoomConfig;
import cn.calvera.love.entity.lvs.ZhiBoForbidSpeakMsg;
import cn.calvera.love.event.AnchorRequestCountEvent;
import cn.calvera.love.event.AudienceAbnormalExitEvent;
import cn.calvera.love.event.BalanceChangedEvent;
import cn.calvera.love.event.ForceCloseRoomEvent;
import cn.calvera.love.event.RoomInnerForbidSpeakEvent;
import cn.calvera.love.event.RoomInnerKickAsBlackListEvent;
import cn.calvera.love.event.RoomInnerKickOutAnchorEvent;
import cn.calvera.love.glide.GlideUtil;
import cn.calvera.love.lvs.CloseRoomCallback;
import cn.calvera.love.lvs.fragment.AnchorRequestsPanelFragment;
import cn.calvera.love.lvs.fragment.ChooseCompositionTypeDialog;
import cn.calvera.love.lvs.fragment.ChooseMusicTypeDialog;
import cn.calvera.love.lvs.fragment.ChoosePhotoTypeDialog;
import cn.calvera.love.lvs.fragment.ChooseRoomTopicDialog;
import cn.calvera.love.lvs.fragment.ContributionListFragment;
import cn.calvera.love.lvs.fragment.RoomMembersPanelFragment;
import cn.calvera.love.lvs.fragment.ShareLvsFragment;
import cn.calvera.love.lvs.view.AudioAnchorView;
import cn.calvera.love.lvs.view.AudioRoomTopMenu;
import cn.calvera.love.rtc.callback.RtcIMCallback;
import cn.calvera.love.service.AccountService;
import cn.calvera.love.service.ZoneService;
import cn.calvera.love.utils.AboveLvsActivityUtil;
import cn.calvera.love.utils.ConvertUtil;
import cn.calvera.love.utils.DialogFragmentUtil;
import cn.calvera.love.utils.HttpRequestUtil;
import cn.calvera.love.utils.ImageUtil;
import cn.calvera.love.utils.LvsFeeUtil;
import cn.calvera.love.utils.StringUtil;
import cn.calvera.love.utils.ToastUtil;
import cn.calvera.love.utils.ZhiBoDataConverter;
import cn.calvera.love.widgets.ClickFilter;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

import retrofit2.Call;

import top.zibin.luban.OnCompressListener;

public class AudioHostRoomActivity extends AudioRoomBaseActivity {

    private static final String TAG = "AudioHostRoomActivity";

    @BindView(R.id.timerView)
    TextView timerView;

    /**
     * Badge for pending mic requests; onAnchorRequestCountEvent hides it at zero and shows the
     * count otherwise.
     */
    @BindView(R.id.anchorReqCntPanel)
    View anchorReqCntPanel;

    @BindView(R.id.anchorReqCntView)
    TextView anchorReqCntView;

    @BindView(R.id.menuView)
    AudioRoomTopMenu menuView;

    @BindView(R.id.chatPeopleBtn)
    View chatPeopleBtn;

    @BindView(R.id.anchorListBtn)
    ImageView anchorListBtn;

    /**
     * Low-balance banner; onBalanceUpdate shows it only in the last minutes of a charged hour and
     * hides it once the balance covers the hourly fee; tapping it opens the recharge dialog.
     */
    @BindView(R.id.balanceAlertView)
    View balanceAlertView;

    @BindView(R.id.balanceAlertTipView)
    TextView balanceAlertTipView;

    @BindView(R.id.chargeStandardTv)
    TextView chargeStandardTv;

    @BindView(R.id.fansLay)
    LinearLayout fansLay;

    @BindView(R.id.chatConfigBtn)
    ImageView chatConfigBtn;

    /**
     * Panel references are kept so dismissFragmentOnAtSomeone can close whichever of them is still
     * on screen.
     */
    private RoomMembersPanelFragment roomMembersPanelFragment;

    private AnchorRequestsPanelFragment anchorRequestsPanelFragment;

    private ContributionListFragment contributionListFragment;

    /**
     * Dialog references are kept so a menu tap can tell whether the previous instance is still
     * showing or added before building a new one.
     */
    private ChooseMusicTypeDialog musicTypeDialog;

    private ChoosePhotoTypeDialog photoTypeDialog;

    /**
     * 15-second guard started in onCreate; disposed by onSelfJoinRoomSuccess or cleanUpRes so it
     * can no longer close the room.
     */
    private Disposable operationTimeoutDisposable;

    /**
     * Subscription from startRoomHeartbeat, disposed in cleanUpRes.
     */
    private Disposable heartbeatDisposable;

    /**
     * Pending 55-minute timer that reloads the upload token; replaced after each successful token
     * load.
     */
    private Disposable qiniuTokenDisposable;

    private ZoneService zoneService;

    private AccountService accountService;

    /**
     * Last layout confirmed by the server, or the one restored from the cached AudioRoomConfig;
     * passed to ChooseCompositionTypeDialog as its preselection.
     */
    private String selectedLayout;

    /**
     * Background image URL in the same role for ChoosePhotoTypeDialog; it becomes an empty string
     * after the host clears the background and the server accepts it.
     */
    private String selectedPhoto;

    /**
     * Topic from the launching intent, replaced when the host picks a new one; seeds
     * ChooseRoomTopicDialog.
     */
    private String selectedTopic;

    private ShareLvsFragment shareLvsFragment;

    private UploadManager uploadManager;

    /**
     * Credentials from the latest successful token request: upToken authorises the upload and
     * domain is prefixed to the returned key to form the image URL. It stays null until a load
     * succeeds.
     */
    private QiNiuTokenResponse.QiNiuToken qiNiuToken;

    /**
     * inRtcRoom and inIMRoom record which joins have succeeded; closeRoom leaves only the rooms
     * flagged here, and loading is hidden once both are true.
     */
    private boolean inRtcRoom;

    private boolean inIMRoom;

    private ChooseCompositionTypeDialog compositionTypeDialog;

    private ChooseRoomTopicDialog roomTopicDialog;

    /**
     * Seconds of hosting counted by startTimer. It is seeded from the server's validHostDuration
     * in minutes, so hourly checks and charges line up with time already hosted.
     */
    private long countableSeconds = 0;

    private Disposable timerDisposable;

    /**
     * Track being mixed, first taken from the intent; replayed after the RTC join and set to an
     * empty string when the host cancels the music.
     */
    String preSelectedMusic;

    /**
     * Mixing volume, 20 unless the intent or the music dialog sets another value.
     */
    int selectedVolume = 20;

    /**
     * Play state reported by the music dialog, where 1 means paused; passed back as suspend so a
     * reopened dialog shows the same state.
     */
    int musicSuspend = 0;

    // 开播扣费的临界值
    private int balanceThreshold;

    // 直播间Tag配置
    private int roomTagConfig = 1;

    /**
     * Sets up in a fixed order. Identity fields come first because the RTC, IM and create-room
     * calls read them. Then the engines, listeners, server request and timeout start, followed by
     * the cached appearance, menu and fee display. If the RTC engine cannot start, the activity
     * finishes before the IM engine or the server request is touched.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        // This roomSeqId is sent to the server only when restoring; requestCreateRoom replaces it
        // with the id the server returns.
        Intent intent = getIntent();
        if (intent != null) {
            roomSeqId = intent.getStringExtra("roomSeqId");
        }

        // This screen belongs to the host, so it is flagged as room admin.
        isRoomAdmin = true;

        // The host is the current user, so each host field is copied from the cached account info.
        // The account id doubles as the team id for the fan group screen.
        selfInfo = CacheData.getInstance().getAccountInfo();
        hostAccountId = selfInfo.accountId;
        hostRoomId = selfInfo.txUserId;
        hostNickName = selfInfo.nickname;
        hostAvatar = selfInfo.avatar;
        hostSex = selfInfo.sex;
        hostRtcUid = selfInfo.rtcUid;
        teamId = selfInfo.accountId;

        intimacyLevel = 100;
        zoneService = HttpRequestUtil.getRetrofit().create(ZoneService.class);
        accountService = HttpRequestUtil.getRetrofit().create(AccountService.class);
        // initRtcEngine reports failure by returning false; the early return keeps the rest of
        // onCreate from running on a finishing activity.
        boolean engineRes = initRtcEngine();
        if (!engineRes) {
            ToastUtil.showToast(CYApplication.getInstance(), "无法启动音频引擎");
            finish();
            return;
        }

        // 初始化IM引擎
        initIMEngine(hostRoomId);

        // Music, volume and topic chosen before the room opened; volume falls back to 20 when the
        // extra is absent.
        if (getIntent() != null) {
            preSelectedMusic = getIntent().getStringExtra("preSelectedMusic");
            selectedVolume = getIntent().getIntExtra("selectedVolume", 20);
            selectedTopic = getIntent().getStringExtra("selectedTopic");
        }

        // 打开房间成员面板
        chatPeopleBtn.setOnClickListener(view -> {
            // A fresh panel is built on each tap and kept in the field so
            // dismissFragmentOnAtSomeone can close it.
            roomMembersPanelFragment = new RoomMembersPanelFragment();

            Bundle bundle = new Bundle();
            bundle.putString("hostRoomId", hostRoomId);
            bundle.putInt("roomType", roomType);

            roomMembersPanelFragment.setArguments(bundle);
            roomMembersPanelFragment.showNow(getSupportFragmentManager(), "roomMembersPanelFragment");
        });

        // Opens the list of mic requests; the badge beside this button is driven by
        // onAnchorRequestCountEvent.
        anchorListBtn.setOnClickListener(view -> {
            anchorRequestsPanelFragment = new AnchorRequestsPanelFragment();

            Bundle bundle = new Bundle();
            bundle.putString("hostRoomId", hostRoomId);
            bundle.putInt("roomType", roomType);

            anchorRequestsPanelFragment.setArguments(bundle);
            anchorRequestsPanelFragment.showNow(getSupportFragmentManager(), null);
        });

        // Opens the fan group screen keyed by teamId, which equals the host's account id.
        fansLay.setOnClickListener(v -> {
            Intent intent0 = new Intent(AudioHostRoomActivity.this, SingleGroupActivity.class);
            intent0.putExtra("teamId", teamId);
            intent0.putExtra("hostRoomId", hostRoomId);
            intent0.putExtra("roomType", roomType);
            startActivity(intent0);
        });
        ClickFilter.setFilter(fansLay);

        // 请求服务器创建房间
        requestCreateRoom();

        CYApplication.getInstance().setAccountStatus(13);

        // Gives the RTC join 15 seconds: if loading is still visible when the timer fires, the
        // room closes with a network error. onSelfJoinRoomSuccess disposes this timer, so a join
        // that completes in time never triggers it.
        operationTimeoutDisposable = Observable.timer(15L,
                TimeUnit.SECONDS)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    // 等待超时强制关闭房间
                    if (isLoadShowing()) {
                        onErrorCloseRoom("无法和音频服务器建立连接，请切换网络重试");
                    }
                });

        initAnchorViewClickEvent();

        inputShareBtn.setOnClickListener(v -> {
            showLvsShareFragment();
        });

        // Uploads go over HTTPS, and this manager is reused for each background image upload.
        Configuration configuration = new Configuration.Builder()
                .useHttps(true)
                .build();

        uploadManager = new UploadManager(configuration);

        // Fetched up front so a token is normally ready before the host picks a local image.
        loadQiNiuToken();

        // Restores the saved seat layout and background so the room opens as last configured;
        // empty values keep the defaults.
        AudioRoomConfig audioRoomConfig = CacheData.getInstance().getAudioRoomConfig();
        if (!StringUtil.isEmpty(audioRoomConfig.anchorLayout)) {
            selectedLayout = audioRoomConfig.anchorLayout;
            moveAnchorsLayout(audioRoomConfig.anchorLayout);
        }

        if (!StringUtil.isEmpty(audioRoomConfig.backgroundImage)) {
            selectedPhoto = audioRoomConfig.backgroundImage;
            GlideUtil.loadNormalPic(this, audioRoomConfig.backgroundImage, chatHomeBackground);
        }

        // Stored tag setting that decides whether the topic entry appears in the menu; see
        // getRoomTagVisibility.
        roomTagConfig = audioRoomConfig.tagConfig;

        setupMenu();

        // Hourly fee for this room type, or -1 when it cannot be determined. The value is kept as
        // balanceThreshold either way, and onBalanceUpdate compares the remaining roses against
        // it.
        int balance = LvsFeeUtil.getAccountHostFee(roomType);
        if (balance == -1) {
            ToastUtil.showToast(this, "无法获取开播资费信息");
        }
        balanceThreshold = balance;

        // Type 4 hides the session timer. Type 5 shows it and shows the fee label only for a
        // positive fee, e.g. a fee of 30 reads 30玫瑰/小时.
        if (roomType == 4) {
            timerPanel.setVisibility(View.GONE);
        } else if (roomType == 5) {
            timerPanel.setVisibility(View.VISIBLE);

            if (balance > 0) {
                chargeStandardTv.setVisibility(View.VISIBLE);
                String text =
                        String.format(Locale.CHINA, "%d玫瑰/小时", balance);
                chargeStandardTv.setText(text);
            } else {
                chargeStandardTv.setVisibility(View.GONE);
            }
        }

        // Banner text embeds the same hourly fee; the banner stays hidden until onBalanceUpdate
        // shows it.
        balanceAlertTipView.setText(String.format(Locale.CHINA, "" +
                "房间开播费用%d玫瑰/小时，余额不足，会自动下麦，您的玫瑰余额不足下个小时续播，请及时充值", balance));

        balanceAlertView.setOnClickListener(v -> {
            showRechargeBalanceDialog();
        });
    }

    /**
     * After the inherited cleanup, stops this activity's own timers: join timeout, heartbeat,
     * token reload and session timer. Each is null-checked because a room closed early may not
     * have started them.
     */
    @Override
    protected void cleanUpRes() {
        super.cleanUpRes();

        // 关闭操作等待超时目标
        if (operationTimeoutDisposable != null) {
            operationTimeoutDisposable.dispose();
        }

        if (heartbeatDisposable != null) {
            heartbeatDisposable.dispose();
        }

        if (qiniuTokenDisposable != null) {
            qiniuTokenDisposable.dispose();
        }

        // 关闭计时器
        if (timerDisposable != null) {
            timerDisposable.dispose();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Dismisses whichever of the member, mic-request, contribution and rose-ranking panels is
     * currently showing.
     */
    @Override
    protected void dismissFragmentOnAtSomeone() {
        if (DialogFragmentUtil.isShowing(roomMembersPanelFragment)) {
            roomMembersPanelFragment.dismiss();
        }

        if (DialogFragmentUtil.isShowing(anchorRequestsPanelFragment)) {
            anchorRequestsPanelFragment.dismiss();
        }

        if (DialogFragmentUtil.isShowing(contributionListFragment)) {
            contributionListFragment.dismiss();
        }

        if (DialogFragmentUtil.isShowing(usersSortByRoseFragment)) {
            usersSortByRoseFragment.dismiss();
        }
    }

    /**
     * 初始化播主座位点击事件
     */
    private void initAnchorViewClickEvent() {
        // Binds listeners for each seat. index is copied into a final local so each lambda looks
        // up its own seat in activeAnchorList at click time, where a null entry means the seat is
        // empty.
        for (int i = 0; i < audioAnchorViewList.size(); i++) {
            final int index = i;
            AudioAnchorView anchorView = audioAnchorViewList.get(i);

            // The add button acts only on an empty seat, where it opens the share page.
            anchorView.setAddBtnClickListener(v -> {
                if (activeAnchorList.get(index) == null) {
                    // 打开分享页面
                    showLvsShareFragment();
                }
            });

            // Tapping an occupied seat's avatar or name opens that user's info card for this room;
            // empty seats ignore the tap.
            anchorView.setAvatarNicknameClickListener(v -> {
                AccountBasicInfo anchor = activeAnchorList.get(index);
                if (anchor != null) {
                    showAccountInfoCard(anchor.txUserId, hostRoomId);
                }
            });

            // Opens the rose contribution list for the seated user, identified by rtcUid converted
            // to a string.
            anchorView.setFlowerPanelClickListener(v -> {
                AccountBasicInfo anchor = activeAnchorList.get(index);
                if (anchor != null) {
                    // 展示玫瑰面板
                    contributionListFragment = new ContributionListFragment();

                    Bundle bundle = new Bundle();
                    bundle.putString("targetRtcUid", String.valueOf(anchor.rtcUid));
                    bundle.putString("hostRoomId", hostRoomId);
                    contributionListFragment.setArguments(bundle);

                    contributionListFragment.showNow(getSupportFragmentManager(), "contributionList");
                }
            });
        }
    }

    @Override
    public boolean isRoomReplaceable() {
        return false;
    }

    /**
     * 设置顶部及左上角按钮的功能
     */
    private void setupMenu() {
        // Host mode, with the topic entry shown or hidden per room type and tag setting; the menu
        // starts hidden and the chatConfigBtn toggle below opens it.
        menuView.setMenuHostMode(getRoomTagVisibility(roomTagConfig));
        menuView.hideToTop(false);

        // Tapping the dim area around the open menu closes it and restores the buttons.
        menuView.setMenuDimViewClickListener(v -> {
            hideMenuAndResetBtn();
        });

        menuView.setMenuMusicClickListener(v -> {
            // || binds looser than &&, so a new dialog is built when none exists, or when the
            // previous one is neither showing nor added. A second tap while it is up does nothing.
            if (musicTypeDialog == null ||
                    (!DialogFragmentUtil.isShowing(musicTypeDialog)) &&
                            !musicTypeDialog.isAdded()) {

                musicTypeDialog = new ChooseMusicTypeDialog();

                // Passes the current volume, track and play state so the dialog opens reflecting
                // what is playing.
                Bundle bundle = new Bundle();
                bundle.putInt("selectedVolume", selectedVolume);
                if (!StringUtil.isEmpty(preSelectedMusic)) {
                    bundle.putString("preSelectedPath", preSelectedMusic);
                }
                bundle.putInt("suspend", musicSuspend);
                musicTypeDialog.setArguments(bundle);


                musicTypeDialog.setMusicSelectedListener(new ChooseMusicTypeDialog.MusicSelectedListener() {
                    @Override
                    public void onMusicSelected(String path) {
                        // The track is remembered only when mixing returns 0; a non-zero code is
                        // shown to the host and uploaded as an error log.
                        int res = mixBackgroundAudio(path, selectedVolume);
                        if (res != 0) {
                            ToastUtil.showToast(CYApplication.getInstance(), "混合背景音乐失败");
                            uploadErrorLog("混合背景音乐失败，error code：" + res);
                        } else {
                            preSelectedMusic = path;
                        }
                    }

                    @Override
                    public void onCancelMusic() {
                        // Same rule on stop: the remembered track is cleared only if stopping
                        // returned 0.
                        int result = stopMixBackgroundAudio();
                        if (result != 0) {
                            ToastUtil.showToast(CYApplication.getInstance(), "取消背景音乐失败");
                            uploadErrorLog("取消背景音乐失败，error code：" + result);
                        } else {
                            preSelectedMusic = "";
                        }
                    }

                    @Override
                    public void onChoosePlay(int state) {
                        // State 1 pauses mixing and any other value resumes it; the state is kept
                        // in musicSuspend for the next dialog.
                        if (state == 1) {
                            pauseMixBackgroundAudio();
                        } else {
                            resumeMixBackgroundAudio();
                        }

                        musicSuspend = state;
                    }

                    @Override
                    public void onVolume(int volume) {
                        // Stored first so a later track selection mixes at the new level.
                        selectedVolume = volume;
                        adjustMixAudioVolume(selectedVolume);
                    }
                });

                musicTypeDialog.showNow(getSupportFragmentManager(), "musicTypeDialog");
                hideMenuAndResetBtn();
            }
        });

        menuView.setMenuBgImgClickListener(v -> {
            // Same show-once guard as the music dialog.
            if (photoTypeDialog == null ||
                    (!DialogFragmentUtil.isShowing(photoTypeDialog)) &&
                            !photoTypeDialog.isAdded()) {

                photoTypeDialog = new ChoosePhotoTypeDialog();

                // The current background is passed only when one is set; otherwise the dialog
                // opens with no preselection.
                if (!StringUtil.isEmpty(selectedPhoto)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("preSelectedPhoto", selectedPhoto);
                    photoTypeDialog.setArguments(bundle);
                }

                photoTypeDialog.setItemClickedListener((type, filePath, imgUrl) -> {
                    // Type 0 is a local file that must be compressed and uploaded first, and type
                    // 1 is an existing remote URL sent straight to the server. Any other type
                    // resets to the default picture. Loading shown here is hidden by
                    // updateRoomLayoutOrBG or by the upload error handlers.
                    if (type == 0) {
                        if (!StringUtil.isEmpty(filePath)) {
                            showLoading();
                            Log.w(TAG, "selected image full path: " + filePath);
                            compressThenUploadImg(filePath);
                        }
                    } else if (type == 1) {
                        if (!StringUtil.isEmpty(imgUrl)) {
                            Log.w(TAG, "selected image remote url: " + imgUrl);
                            showLoading();
                            updateRoomLayoutOrBG(1, imgUrl);
                        }
                    } else {
                        // 清空样式
                        GlideUtil.loadNormalPic(CYApplication.getInstance(),
                                R.drawable.chat_defult_image, chatHomeBackground);

                        // The default picture appears at once; the empty URL then clears
                        // selectedPhoto once the server accepts it.
                        updateRoomLayoutOrBG(1, "");
                    }
                });

                photoTypeDialog.showNow(getSupportFragmentManager(), "photoTypeDialog");
                hideMenuAndResetBtn();
            }
        });

        menuView.setMenuLayoutClickListener(v -> {
            // 打开布局配置
            if (compositionTypeDialog == null ||
                    (!DialogFragmentUtil.isShowing(compositionTypeDialog)) &&
                            !compositionTypeDialog.isAdded()) {

                compositionTypeDialog = new ChooseCompositionTypeDialog();

                if (!StringUtil.isEmpty(selectedLayout)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("preSelected", selectedLayout);
                    compositionTypeDialog.setArguments(bundle);
                }

                compositionTypeDialog.setItemClickedListener(layout -> {
                    if (!StringUtil.isEmpty(layout)) {
                        // Seats move locally before the server answers. An empty layout is still
                        // sent below but causes no local move.
                        moveAnchorsLayout(layout);
                    }

                    updateRoomLayoutOrBG(2, layout);
                });

                compositionTypeDialog.showNow(getSupportFragmentManager(), "compositionTypeDialog");
                hideMenuAndResetBtn();
            }
        });

        menuView.setMenuTopicClickListener(v -> {
            // The topic dialog opens only when no earlier one is showing or added; newInstance
            // seeds it with the current topic.
            if (!DialogFragmentUtil.isShowing(roomTopicDialog)) {
                if (roomTopicDialog == null || !roomTopicDialog.isAdded()) {
                    roomTopicDialog = ChooseRoomTopicDialog.newInstance(selectedTopic);
                    roomTopicDialog.setTopicSelectListener(topic -> {
                        // The choice is stored before the server call, and the server result is
                        // only logged, so a failed update does not roll it back.
                        selectedTopic = topic;

                        Map<String, Object> body = new HashMap<>();
                        // One leading # is stripped before sending, e.g. #music is sent as music.
                        body.put("newTag", topic.startsWith("#") ? topic.substring(1) : topic);
                        // No observeOn is applied, and the callbacks only log or do nothing, so
                        // they touch no views.
                        roomService.updateAudioRoomTag(body).subscribeOn(Schedulers.io())
                                .subscribe(new SingleObserver<CommonResponse>() {
                                    @Override
                                    public void onSubscribe(Disposable d) {

                                    }

                                    @Override
                                    public void onSuccess(CommonResponse commonResponse) {
                                        Log.i(TAG, "update room tag result code: " + commonResponse.resultCode);
                                    }

                                    @Override
                                    public void onError(Throwable e) {

                                    }
                                });
                    });
                    roomTopicDialog.showNow(getSupportFragmentManager(), "roomTopicDialog");

                    hideMenuAndResetBtn();
                }
            }
        });

        // While the menu is open, the people button is removed and the close button is hidden and
        // disabled, so the room cannot be closed from behind the menu. hideMenuAndResetBtn undoes
        // all of this.
        chatConfigBtn.setOnClickListener(v -> {
            if (menuView.isShowing()) {
                hideMenuAndResetBtn();
            } else {
                menuView.showFromTop();
                chatConfigBtn.setImageResource(R.mipmap.chat_home_more);
                chatPeopleBtn.setVisibility(View.GONE);
                closeBtn.setVisibility(View.INVISIBLE);
                closeBtn.setEnabled(false);
            }
        });
    }

    /**
     * Room type 4 shows the topic entry only for setting 2, and type 5 shows it for 1 or 2. Any
     * other room type or setting leaves it GONE. For example, type 5 with setting 1 gives VISIBLE,
     * while type 4 with setting 1 gives GONE.
     */
    private int getRoomTagVisibility(int tagSettings) {
        int visibility = View.GONE;// 默认不可见
        if (roomType == 4) {
            if (tagSettings == 2) {
                visibility = View.VISIBLE;
            }
        } else if (roomType == 5) {
            if (tagSettings == 1 ||
                    tagSettings == 2) {
                visibility = View.VISIBLE;
            }
        }

        return visibility;
    }

    /**
     * Counterpart of the open branch of chatConfigBtn: collapses the menu, restores the catalog
     * icon, shows the people button, and shows and re-enables the close button.
     */
    private void hideMenuAndResetBtn() {
        menuView.hideToTop(true);
        chatConfigBtn.setImageResource(R.mipmap.chat_home_catalog);
        chatPeopleBtn.setVisibility(View.VISIBLE);
        closeBtn.setVisibility(View.VISIBLE);
        closeBtn.setEnabled(true);
    }

    /**
     * Tears down in order: activities above the room, then the RTC channel and IM group it
     * actually joined, then timers, then this activity. The IM leave outcome is only logged, and
     * the callback receives true whatever it is.
     */
    @Override
    public void closeRoom(CloseRoomCallback callback) {
        AboveLvsActivityUtil.finishActivitiesAboveLvs();

        if (inRtcRoom) {
            leaveRtcRoom();
        }

        if (inIMRoom) {
            leaveIMRoom(new RtcIMCallback() {
                @Override
                public void onSuccess() {
                    Log.w(TAG, "success to leave im room");
                }

                @Override
                public void onError(int code, String msg) {
                    Log.e(TAG, "fail to leave im room: " + msg);
                }
            });
        }

        cleanUpRes();
        finish();

        if (callback != null) {
            // 退出房间操作执行结果返回
            callback.finish(true);
        }
    }

    @Override
    public String getHostRoomId() {
        return hostRoomId;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_audio_host_room;
    }

    /**
     * Sends a heartbeat at once (startWith(0L)) and then every 5 seconds for the current
     * roomSeqId. A tick is skipped with an error log while the id is empty or the transmission
     * service is null; the loop keeps running and sends once both are available.
     */
    private void startRoomHeartbeat() {
        heartbeatDisposable = Observable.interval(5, TimeUnit.SECONDS)
                .startWith(0L)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.newThread())
                .subscribe(aLong -> {
                    if (StringUtil.isEmpty(roomSeqId)) {
                        Log.e(TAG, "invalid room sequence id!!!");
                        return;
                    }

                    if (nettyTransmissionService == null) {
                        Log.e(TAG, "netty transmission service is null, can not send heart beat!!!");
                        return;
                    }

                    nettyTransmissionService.sendRoomHeartbeat(hostRoomId, roomSeqId,
                            "2");
                });
    }

    /**
     * Ticks once a second on the main thread. The checks read the count before it is incremented:
     * at 3300 seconds into any hour the balance is queried, and on each whole hour the fee is
     * charged. With validHostDuration 10, counting starts at 600; the first check comes 2700 ticks
     * later at 3300, and the first charge at 3600. A start of 0 skips both checks on the first
     * tick, so nothing is charged at second 0.
     */
    private void startTimer() {
        timerDisposable =
                Observable.interval(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    if (countableSeconds > 0) {
                        if (countableSeconds % 3600 == 3300) {
                            // 每小时第55分钟验证余额是否充足
                            checkRoseBalance();
                        }

                        if (countableSeconds % 3600 == 0) {
                            // 每小时一次的定时扣费
                            chargeHostFeeHourly();
                        }
                    }

                    countableSeconds ++;
                    // Only room type 5 displays the running time; type 4 still counts for checks
                    // and charges.
                    if (roomType == 5) {
                        // 更新计时器
                        String timerText = ZhiBoDataConverter.formatTimerInfo(countableSeconds);
                        timerView.setText(timerText);
                    }
                });
    }

    // 仅在每小时第55分钟之后提示余额不足
    private void onBalanceUpdate(int leftRoseNum) {
        // With a threshold of 60, a balance of 40 at count 3400 shows the banner. The same balance
        // at count 1000 leaves the banner as it was, and a balance of 60 or more hides it at any
        // count. A threshold of -1 from a failed fee lookup never shows it for a non-negative
        // balance.
        if (leftRoseNum < balanceThreshold) {
            if (countableSeconds % 3600 > 3300) {
                // 余额不足
                balanceAlertView.setVisibility(View.VISIBLE);
            }
        } else {
            // 余额充足, 取消提醒
            balanceAlertView.setVisibility(View.GONE);
        }
    }

    /**
     * Success marks the IM side joined and hides loading if the RTC side is already in. This
     * mirrors onSelfJoinRoomSuccess, so whichever finishes second ends the loading state. Failure
     * closes the room with the IM error text.
     */
    private void enterIMRoom() {
        enterIMRoom(new RtcIMCallback() {
            @Override
            public void onSuccess() {
                synchronized (this) {
                    inIMRoom = true;

                    if (inRtcRoom) {
                        hideLoading();
                    }
                }
            }

            @Override
            public void onError(int code, String msg) {
                onErrorCloseRoom("进入聊天室失败：" + msg);
            }
        });
    }

    /**
     * Refreshes the token in a loop. Each successful response, even one with a non-zero result
     * code, cancels any pending reload and schedules the next one 55 minutes later. A bad result
     * code keeps the previous token. A network error only shows a toast and schedules nothing, so
     * reloading stops until this method is called again.
     */
    private void loadQiNiuToken() {
        zoneService.getQiNiuToken(new HashMap<>()).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<QiNiuTokenResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(QiNiuTokenResponse tokenResponse) {
                        if (tokenResponse.resultCode == 0 && tokenResponse.data != null) {
                            qiNiuToken = tokenResponse.data;
                        }

                        if (qiniuTokenDisposable != null && !qiniuTokenDisposable.isDisposed()) {
                            qiniuTokenDisposable.dispose();
                        }

                        delayReloadQiniuToken();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.w(TAG, e.getMessage() + "");
                        ToastUtil.showToastNetError(CYApplication.getInstance());
                    }
                });
    }

    /**
     * The subscription is kept so cleanUpRes and the next successful load can cancel it.
     */
    private void delayReloadQiniuToken() {
        qiniuTokenDisposable = Observable.timer(55, TimeUnit.MINUTES)
                .subscribe(aLong -> {
                    loadQiNiuToken();
                });
    }

    /**
     * 更新直播间的信息
     * @param type 1：背景图片  2：直播间板式
     * @param detail 背景图片地址或布局
     */
    private void updateRoomLayoutOrBG(int type, String detail) {
        // Local state changes only after the server returns result 0. For type 1, a non-empty URL
        // is loaded as the background and selectedPhoto is set, to empty when clearing. For type
        // 2, selectedLayout is set. A non-zero result shows the server's message with a
        // type-specific prefix and keeps the old selection. Both callbacks return early once the
        // activity is finishing, so no views are touched after close.
        Map<String, Object> body = new HashMap<>();
        body.put("roomElementData", detail);
        body.put("roomElementType", type);

        roomService.changeLayoutOrBG(body).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<CommonResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(CommonResponse commonResponse) {
                        if (isSelfFinishing()) {
                            return;
                        }

                        hideLoading();

                        if (commonResponse.resultCode != 0) {
                            if (type == 1) {
                                ToastUtil.showToast(CYApplication.getInstance(),
                                        "同步房间背景图片失败：" + commonResponse.errorMsg);
                            } else if (type == 2) {
                                ToastUtil.showToast(CYApplication.getInstance(),
                                        "同步房间布局失败：" + commonResponse.errorMsg);
                            }

                        } else {
                            if (type == 1) {
                                if (!StringUtil.isEmpty(detail)) {
                                    GlideUtil.loadNormalPic(CYApplication.getInstance(),
                                            detail, chatHomeBackground);
                                }
                                selectedPhoto = detail;
                            } else if (type == 2) {
                                selectedLayout = detail;
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isSelfFinishing()) {
                            return;
                        }

                        hideLoading();
                        ToastUtil.showToastNetError(CYApplication.getInstance());
                    }
                });
    }

    /**
     * 自动压缩图片
     */
    private void compressThenUploadImg(Uri uri) {
        // Compresses the image, then uploads it with syncPut, which blocks until Qiniu answers,
        // and finally syncs the resulting URL as the background. The object key is the account id,
        // an underscore and the current milliseconds, so repeated uploads by one host get distinct
        // keys.
        ImageUtil.compress(this, uri, new OnCompressListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(File file) {
                // Nothing is uploaded once the activity is finishing.
                if (isSelfFinishing()) {
                    return;
                }

                // The blocking upload is wrapped in Observable.create so it runs off the main
                // thread, with the response delivered back on the main thread.
                Observable.create((ObservableEmitter<ResponseInfo> e) -> {
                    String key = selfInfo.accountId + "_" + System.currentTimeMillis();
                    ResponseInfo response = uploadManager.syncPut(file.getAbsolutePath(), key,
                            qiNiuToken.upToken, null);
                    e.onNext(response);
                    e.onComplete();
                }).subscribeOn(Schedulers.io())
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnError(throwable -> {
                            hideLoading();
                            ToastUtil.showToast(CYApplication.getInstance(), "上传失败");
                        })
                        .subscribe(new Observer<ResponseInfo>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(ResponseInfo response) {
                                if (isSelfFinishing()) {
                                    return;
                                }

                                // On a successful response the JSON key is appended to the token's
                                // domain to form the URL sent as the background; a missing key, a
                                // JSON error or a failed response hides loading and reports the
                                // failure.
                                if (response.isOK() && response.response != null) {
                                    try {
                                        String key = response.response.getString("key");
                                        if (!StringUtil.isEmpty(key)) {
                                            updateRoomLayoutOrBG(
                                                    1,
                                                    qiNiuToken.domain + key);
                                        }

                                    } catch (JSONException e) {
                                        hideLoading();
                                        ToastUtil.showToast(CYApplication.getInstance(),
                                                "上传图片失败");
                                    }
                                } else {
                                    hideLoading();
                                    ToastUtil.showToast(CYApplication.getInstance(),
                                            "上传图片失败");
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                if (isSelfFinishing()) {
                                    return;
                                }

                                hideLoading();
                                ToastUtil.showToast(CYApplication.getInstance(), "上传图片失败");

                                Log.e(TAG, "上传图片失败", e);
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            }

            @Override
            public void onError(Throwable e) {
                // Compression failure ends loading and shows an error unless the activity is
                // already finishing.
                if (isSelfFinishing()) {
                    return;
                }

                hideLoading();
                ToastUtil.showToast(CYApplication.getInstance(), "图片压缩失败");
                Log.e(TAG, "图片压缩失败", e);
            }
        });
    }

    /**
     * 接收上麦请求的数量通知
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAnchorRequestCountEvent(AnchorRequestCountEvent event) {
        ToastUtil.showDevToast("收到上麦更新通知：" + event.count);

        // Zero hides the badge. Above 99 it shows an ellipsis, e.g. 7 reads 7 and 120 reads ···.
        if (event.count == 0) {
            anchorReqCntPanel.setVisibility(View.GONE);
        } else {
            anchorReqCntPanel.setVisibility(View.VISIBLE);

            String text = String.valueOf(event.count);
            if (event.count > 99) {
                text = "···";
            }

            anchorReqCntView.setText(text);
        }
    }

    /**
     * 接收观众异常退出通知
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudienceAbnormalExit(AudienceAbnormalExitEvent event) {
        ToastUtil.showDevToast("收到观众异常退出通知：" + event.txAudienceId);
        if (roomSeqId != null && roomSeqId.equals(event.roomSeqId) && StringUtil.isEmpty(event.txAudienceId)) {
        }
    }

    /**
     * 接收强制关闭房间的事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onForceCloseRoomEvent(ForceCloseRoomEvent event) {
        ToastUtil.showDevToast("收到强制关房通知");
        // Only a notice whose sequence id matches this room, ignoring case, closes it; others are
        // just logged.
        if (roomSeqId != null && roomSeqId.equalsIgnoreCase(event.sequenceId)) {
            onErrorCloseRoom("房间即将关闭：" + event.closeReason);
        } else {
            Log.w(TAG, "receive force close room event, but sequence id not match, " +
                    "room seq id: " + roomSeqId + ", event room seq id: " + event.sequenceId);
        }
    }

    /**
     * 踢出上麦用户
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomInnerKickOutAnchorEvent(RoomInnerKickOutAnchorEvent event) {
        // Forwards the seated user's id to sendKickOutCommand.
        sendKickOutCommand(event.txUserId);
    }

    /**
     * 群内踢出用户
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomInnerKickAsBlackListEvent(RoomInnerKickAsBlackListEvent event) {
        // Sends an IM custom message with operation [OP_KICK_AS_BLACKLIST] and the target account
        // id as plain text; only a send failure is reported to the host.
        CustomIMMessage message = new CustomIMMessage();
        message.operation = "[OP_KICK_AS_BLACKLIST]";
        message.senderInfo = getSelfInfoAsIMSenderInfo();
        message.message = String.valueOf(event.accountId);

        sendCustomMsg(message, new RtcIMCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(int code, String msg) {
                ToastUtil.showToast(CYApplication.getInstance(), "发送踢出房间消息失败：" + msg);
            }
        });
    }

    /**
     * 群内请求禁言
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomInnerForbidSpeakEvent(RoomInnerForbidSpeakEvent event) {
        CustomIMMessage message = new CustomIMMessage();
        message.operation = "[OP_FORBID_SPEAK]";
        message.senderInfo = getSelfInfoAsIMSenderInfo();

        // The payload is the JSON of the target user id and the forbid flag, so one operation
        // covers both muting and unmuting.
        ZhiBoForbidSpeakMsg msg = new ZhiBoForbidSpeakMsg();
        msg.userID = event.txUserId;
        msg.forbid = event.forbid;

        message.message = ConvertUtil.toJson(msg);

        sendCustomMsg(message, new RtcIMCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(int code, String msg) {
                ToastUtil.showToast(CYApplication.getInstance(), "发送禁言消息失败：" + msg);
            }
        });
    }

    /**
     * 玫瑰余额变化的消息通知
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBalanceChangedEvent(BalanceChangedEvent event) {
        // A positive balance is evaluated locally; zero or below triggers a fresh server query,
        // whose result then goes to onBalanceUpdate.
        if (event.leftBalance > 0) {
            onBalanceUpdate(event.leftBalance);
        } else {
            checkRoseBalance();
        }
    }

    /**
     * 通知服务器正式创建房间
     */
    private void requestCreateRoom() {
        // Asks the server to open the room with the creation time, a description built from the
        // nickname, and the room type. A restored room also sends its old sequenceId.
        Map<String, Object> body = new HashMap<>();
        body.put("createTime", System.currentTimeMillis());
        body.put("roomDesc", hostNickName + "的直播间");
        body.put("type", roomType);

        if (isRestore && !StringUtil.isEmpty(roomSeqId)) {
            body.put("sequenceId", roomSeqId);
        }

        roomService.requestCreateRoom(body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<CreateRoomResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(CreateRoomResponse createRoomResponse) {
                        if (isSelfFinishing()) {
                            return;
                        }

                        // On result 0, validHostDuration minutes become countableSeconds (e.g. 25
                        // becomes 1500). The returned roomSeqId replaces any local one before the
                        // RTC join uses it with the returned token.
                        if (createRoomResponse.resultCode == 0) {
                            Log.d(TAG, "后台同意创建房间");

                            countableSeconds = createRoomResponse.data.validHostDuration * 60L;

                            FriendActionNotifyController.getInstance().clearNotifyItems();

                            roomSeqId = createRoomResponse.data.roomSeqId;
                            int res = joinRtcRoom(roomSeqId,
                                    createRoomResponse.data.rtcToken,
                                    1);

                            // A non-zero join result closes the room; for -5 the RTC room is left
                            // first.
                            if (res != 0) {
                                if (res == -5) {
                                    leaveRtcRoom();
                                }

                                onErrorCloseRoom("无法加入音频直播间， error code: " + res);
                            } else {
                                // IM entry and follow info start only after the RTC join call
                                // returned 0.
                                enterIMRoom();

                                // 设置IM房间的粉丝关注列表
                                setupFollowInfo();
                            }
                        } else {
                            // Rejection or network failure hides loading and closes the room with
                            // the reason.
                            hideLoading();
                            onErrorCloseRoom("无法创建房间：" + createRoomResponse.errorMsg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        Log.e(TAG, "fail to notify room created", e);
                        onErrorCloseRoom("无法创建房间：网络异常");
                    }
                });
    }

    /**
     * 查询玫瑰余额
     */
    private void checkRoseBalance() {
        // Queries the remaining roses and passes them to onBalanceUpdate on the main thread;
        // failures only show a toast, so the banner keeps its previous state.
        accountService.getRoseBaseBalance(new HashMap<>()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<RoseBalanceResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(RoseBalanceResponse RoseBalanceResponse) {
                        if (RoseBalanceResponse.resultCode != 0) {
                            ToastUtil.showToast(CYApplication.getInstance(), "无法获取用户余额");
                        } else {
                            onBalanceUpdate(RoseBalanceResponse.data.roseNum);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showToast(CYApplication.getInstance(), "网络异常，无法获取用户余额");
                    }
                });
    }

    /**
     * 每小时对主播进行扣费，最多尝试5次
     */
    protected void chargeHostFeeHourly() {
        // Charges the hourly fee on a worker thread with blocking Retrofit calls. One serial
        // number is built once and reused for up to five attempts: H, the local yyyyMMddHHmmss
        // time and five random characters. Result 308 closes the room for insufficient balance and
        // stops retrying, while result 0 stops with success. Other codes and IO errors are
        // uploaded as error logs and retried, and a null body is retried silently. If the loop
        // ends without result 0, the room is closed.
        new Thread(() -> {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
            String timeText = sdf.format(new Date());
            String serialNumber = "H" + timeText + StringUtil.getRandomNumberAlphaStr(5);

            boolean res = false;

            for (int i = 0; i < 5; i++) {
                Map<String, Object> body = new HashMap<>();
                body.put("serialNumber", serialNumber);

                Call<BalanceOnLvsResponse> call = roomService.chargeOnHostFee(body);

                try {
                    BalanceOnLvsResponse response = call.execute().body();
                    if (response != null) {
                        if (response.resultCode == 308) {
                            // UI work from this worker thread is posted with runOnUiThread.
                            runOnUiThread(() -> {
                                onErrorCloseRoom("余额不足，房间即将关闭");
                            });

                            break;
                        }

                        if (response.resultCode == 0) {
                            res = true;
                            break;
                        }

                        uploadErrorLog("主播扣费失败，流水号：" + serialNumber + "，错误码：" + response.resultCode +
                                "，错误信息：" + response.errorMsg);
                    }
                } catch (IOException e) {
                    Log.e(TAG, "error on charge host fee");
                    uploadErrorLog("主播扣费失败，流水号：" + serialNumber + "，IO异常：" + e.getMessage());
                }
            }

            if (!res) {
                // 扣费未成功时退出房间
                runOnUiThread(() -> {
                    onErrorCloseRoom("无法和服务器同步余额信息，房间即将关闭");
                });
            }
        }).start();
    }

    @Override
    public void onError(int err, String msg) {
        // RTC errors are logged, and the room is ended on the UI thread.
        Log.e(TAG, "on error, code: " + err + ", msg: " + msg);
        runOnUiThread(() -> {
            onErrorCloseRoom("房间异常，error code: " + err);
        });
    }

    @Override
    public void onSelfJoinRoomSuccess(String channel, long uid) {
        Log.w(TAG, "加入直播间成功");
        // The UI part marks the RTC side joined, hides loading if the IM side is already in, and
        // replays the preselected track at selectedVolume.
        runOnUiThread(() -> {
            synchronized (AudioHostRoomActivity.this) {
                inRtcRoom = true;

                if (inIMRoom) {
                    hideLoading();
                }
            }

            FriendActionNotifyController.getInstance().clearNotifyItems();
            if (!StringUtil.isEmpty(preSelectedMusic)) {
                int res = mixBackgroundAudio(preSelectedMusic, selectedVolume);
                if (res != 0) {
                    ToastUtil.showToast(CYApplication.getInstance(), "混合背景音乐失败");
                    uploadErrorLog("混合背景音乐失败，error code：" + res);
                }
            }
        });

        // Disposing here, not when loading hides, means a completed RTC join alone stops the
        // 15-second guard.
        if (operationTimeoutDisposable != null) {
            operationTimeoutDisposable.dispose();
        }

        // 成功加入房间后立即开启信息上报事件
        startRoomHeartbeat();

        // Only room type 4 polls top contributors.
        if (roomType == 4) {
            startTopContributionInterval();
        }

        // 获取粉丝列表
        getFansList();

        // Starts after requestCreateRoom has set countableSeconds from the server, so the hourly
        // checks use the granted duration.
        startTimer();

        getAnchorPositionThenShowInfo(selfInfo.rtcUid);
    }

    @Override
    public void onSelfLeaveRoomSuccess() {

    }

    @Override
    public void onBroadcasterJoined(long uid) {
        runOnUiThread(() -> {
            ToastUtil.showDevToast("主播加入直播间：" + uid);

            Log.w(TAG, "主播加入直播间：" + uid);
            // The RTC uid is narrowed to int to match the seat lookup.
            getAnchorPositionThenShowInfo((int)uid);
        });
    }

    @Override
    public void onBroadcasterOffline(long uid, String userLeaveReason, String clientIP) {
        Log.w(TAG, "主播退出直播间：" + uid);
        runOnUiThread(() -> {
            // removeAnchorInfo returns the freed seat. Seats 1 to 6 get a toast only when the
            // leave reason is USER_OFFLINE_DROPPED, e.g. a drop from seat 3 reads 3号麦嘉宾异常掉线;
            // normal leaves free the seat silently.
            int index = removeAnchorInfo((int) uid);
            if (index > 0 && index <= 6) {
                if ("USER_OFFLINE_DROPPED".equals(userLeaveReason)) {
                    ToastUtil.showToast(CYApplication.getInstance(),
                            index + "号麦嘉宾异常掉线");
                }
            }
        });
    }

    @Override
    public void onClientRoleChanged(int oldRole, int newRole) {
        Log.w(TAG, "角色转换成功" + "new role：" + newRole);
    }

    @Override
    public void onConnectionLost() {
        // A lost connection ends the room on the UI thread.
        runOnUiThread(() -> {
            Log.e(TAG, "onConnectionLost");
            onErrorCloseRoom("连接断开，即将退出房间");
        });
    }

    @Override
    public void onWarning(int warn, String msg) {

    }

    @Override
    public void onNetworkQuality(long uid, int txQuality, int rxQuality) {

    }

    @Override
    public void onRemoteStreamReady(long uid, String RtcAppId) {

    }

    @Override
    public void onGroupCustomMessage(String groupId, String senderId, String content) {
        // IM group custom messages go through the shared handler.
        proceedIMMessageForCommonCase(content);
    }
}
