/*
 * Lets a host set up an audio room before entering it. It loads the last saved room settings, lets
 * the host pick room type, topic, layout, background image and looping background music, then
 * checks the rose balance before opening AudioHostRoomActivity. Layout and background changes go
 * to RoomService and are copied into audioRoomConfig only after the server returns resultCode 0;
 * later dialogs, the balance check and onDestroy all read that object. Custom background images
 * are compressed, uploaded to Qiniu on an IO thread, and then saved with the same submit call. A
 * Qiniu token is fetched at creation and fetched again on a timer, and the MediaPlayer pauses and
 * resumes with the screen.
 */
package cn.calvera.love.lvs.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.calvera.love.CYApplication;
import cn.calvera.love.R;
import cn.calvera.love.base.BaseActivity;
import cn.calvera.love.data.CacheData;
import cn.calvera.love.data.CommonResponse;
import cn.calvera.love.data.account.QiNiuTokenResponse;
import cn.calvera.love.data.account.RoseBalanceResponse;
import cn.calvera.love.data.room.AudioRoomConfigResponse;
import cn.calvera.love.entity.AccountInfo;
import cn.calvera.love.entity.lvs.AudioRoomConfig;
import cn.calvera.love.glide.GlideUtil;
import cn.calvera.love.listener.RecyclerViewItemClickedListener;
import cn.calvera.love.lvs.fragment.ChooseCompositionTypeDialog;
import cn.calvera.love.lvs.fragment.ChooseMusicTypeDialog;
import cn.calvera.love.lvs.fragment.ChoosePhotoTypeDialog;
import cn.calvera.love.lvs.fragment.ChooseRoomTopicDialog;
import cn.calvera.love.lvs.fragment.ChooseRoomTypeDialog;
import cn.calvera.love.lvs.helper.MergeFastClickListener;
import cn.calvera.love.service.AccountService;
import cn.calvera.love.service.RoomService;
import cn.calvera.love.service.ZoneService;
import cn.calvera.love.utils.AlertDialogUtil;
import cn.calvera.love.utils.DialogFragmentUtil;
import cn.calvera.love.utils.DisplayUtil;
import cn.calvera.love.utils.HttpRequestUtil;
import cn.calvera.love.utils.ImageUtil;
import cn.calvera.love.utils.LvsFeeUtil;
import cn.calvera.love.utils.PreferenceUtil;
import cn.calvera.love.utils.StringUtil;
import cn.calvera.love.utils.ToastUtil;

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
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;

import top.zibin.luban.OnCompressListener;

// 音频直播（主持）和版聊（主持）预览界面
public class AudioRoomPreviewActivity extends BaseActivity {

    private static final String TAG = "AudioRoomPreview";

    /**
     * Views bound by ButterKnife.bind in onCreate; they are null until that call, so nothing may
     * touch them earlier.
     */
    @BindView(R.id.broadcastBackground)
    ImageView broadcastBackground;
    /**
     * Topic button; switchRoomTagVisibility sets its visibility from the room type and tag config,
     * and a click opens showRoomTopicDialog.
     */
    @BindView(R.id.broadcastTopicBtn)
    LinearLayout broadcastTopicBtn;
    /**
     * Label for the chosen room type; its text and colour are set both from the last config and
     * from the room type dialog.
     */
    @BindView(R.id.broadcastRoomType)
    TextView broadcastRoomType;
    @BindView(R.id.broadcastChooseRoom)
    CardView broadcastChooseRoom;
    @BindView(R.id.broadcastCloseBtn)
    FrameLayout broadcastCloseBtn;
    @BindView(R.id.broadcastLayoutBtn)
    LinearLayout broadcastLayoutBtn;
    @BindView(R.id.broadcastMusicBtn)
    LinearLayout broadcastMusicBtn;
    @BindView(R.id.broadcastPhotoBtn)
    LinearLayout broadcastPhotoBtn;

    /**
     * Retrofit proxies created once in onCreate from the shared HttpRequestUtil instance:
     * ZoneService gives the upload token, RoomService the room settings and AccountService the
     * balance.
     */
    private ZoneService zoneService;
    private RoomService roomService;
    private AccountService accountService;

    /**
     * Cached account read in onCreate; its accountId starts each uploaded image key.
     */
    private AccountInfo selfInfo;

    /**
     * Uploads over HTTPS as built in onCreate; qiNiuToken holds the upToken and domain and stays
     * null until a token request succeeds with resultCode 0 and data.
     */
    private UploadManager uploadManager;
    private QiNiuTokenResponse.QiNiuToken qiNiuToken;

    /**
     * Local copy of the room settings. It is filled from the last config and changed by the room
     * type choice and by accepted submit calls. Dialogs read it for preselection, the balance
     * check reads the room type, and onDestroy writes it to preferences.
     */
    private AudioRoomConfig audioRoomConfig = new AudioRoomConfig();

    /**
     * Pending token reload timer, kept so a success can cancel an older timer and onDestroy can
     * stop the chain.
     */
    private Disposable qiniuTokenDisposable;

    /**
     * Disabled in onCreate and enabled only once room type 4 or 5 is known.
     */
    @BindView(R.id.broadcastStartBtn)
    Button broadcastStartBtn;

    /**
     * Dialogs are rebuilt on each open; these references let the click handlers skip a new open
     * while one is still showing or attached.
     */
    private ChooseRoomTypeDialog chooseRoomTypeDialog;

    private ChooseCompositionTypeDialog compositionTypeDialog;  // 选择布局
    private ChoosePhotoTypeDialog photoTypeDialog;  // 选择背景图片
    private ChooseMusicTypeDialog musicTypeDialog;  // 选择音乐
    private ChooseRoomTopicDialog roomTopicDialog;  // 选择房间主题
    /**
     * Single background music player; startMediaPlayer stops and releases the old one before
     * creating the next, and onDestroy releases it.
     */
    private MediaPlayer player;
    /**
     * Chosen song path, reset to an empty string on cancel; when non-empty it preselects the song
     * in the dialog and goes to the host room as preSelectedMusic.
     */
    private String selectedMusicPath;

    /**
     * Play state shared with the music dialog: onChoosePlay starts the player on 0 and pauses it
     * on any other value.
     */
    private int musicSuspend = 0;

    private boolean resumeMusicOnStart = false;   // 离开界面时音乐正在播放

    private int selectedVolume = 20;    // 默认音量

    /**
     * Chosen topic, possibly with a leading #; passed to the host room only when non-empty.
     */
    private String selectedTopic = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_broadcast);
        // Binding must follow setContentView so the bound views exist before the start button is
        // disabled below.
        ButterKnife.bind(this);

        DisplayUtil.setStatusBarTransparent(this);

        DisplayUtil.setStatusBarTheme(this, true);

        // 一开始，房间类型未选择之前，主持人用户无法进入房间
        broadcastStartBtn.setEnabled(false);

        // Each service is a Retrofit proxy over the same configured client.
        zoneService = HttpRequestUtil.getRetrofit().create(ZoneService.class);
        roomService = HttpRequestUtil.getRetrofit().create(RoomService.class);
        accountService = HttpRequestUtil.getRetrofit().create(AccountService.class);

        selfInfo = CacheData.getInstance().getAccountInfo();

        // This loading indicator is hidden by getRoomLastConfig on either success or error.
        showLoading();

        getRoomLastConfig();

        // The upload manager is built here, but uploads can only succeed after loadQiNiuToken has
        // stored a token.
        Configuration configuration = new Configuration.Builder()
                .useHttps(true)
                .build();
        uploadManager = new UploadManager(configuration);

        loadQiNiuToken();

        // The start tap only begins the balance check; entry to the room happens in that check's
        // callback.
        broadcastStartBtn.setOnClickListener(new MergeFastClickListener() {
            @Override
            protected void onMergedClick() {
                getRoseBalance();
            }
        });
    }

    // 启动播放背景音乐
    private void startMediaPlayer(String data) {
        // The earlier player is stopped and released first, so only one MediaPlayer plays and its
        // native resources are freed.
        if (player != null) {
            player.stop();
            player.release();
        }

        player = new MediaPlayer();
        try {
            player.setDataSource(data);
            // prepare() is synchronous, so the source loads on the calling thread before looping
            // playback starts; any failure, such as a bad path, is only printed and leaves the new
            // player unstarted.
            player.prepare();
            player.setLooping(true);
            player.start();

            // Maps the 0 to 100 setting onto a curve: volume = 1 - ln(100 - v) / ln(100). For the
            // default v = 20, ln 80 / ln 100 is about 4.382 / 4.605 = 0.952, so volume is about
            // 0.048; v = 50 gives about 0.15 and v = 99 gives 1.0. Low settings stay quiet and the
            // top of the range rises fast; zero is set to silence directly.
            float volume;
            if (selectedVolume == 0) {
                volume = 0;
            } else {
                volume = (float) (1 - (Math.log(100 - selectedVolume) / Math.log(100)));
            }
            player.setVolume(volume, volume);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 压缩上传图片，然后上传房间背景图片
    private void compressThenUploadImg(Uri fileRealPath) {
        // Compression runs through ImageUtil with a Luban listener; success uploads the compressed
        // file, failure hides the loading indicator shown by showPhotoDialog.
        ImageUtil.compress(this, fileRealPath, new OnCompressListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(File file) {
                // The activity may have finished during compression; returning here skips the
                // upload and all UI work.
                if (isSelfFinishing()) {
                    return;
                }

                // syncPut blocks, so it runs inside Observable.create; the upstream-most
                // subscribeOn, Schedulers.io(), decides its thread, and results come back on the
                // main thread. The key is the account id, an underscore and the current
                // milliseconds, so repeated uploads get distinct keys.
                Observable.create((ObservableEmitter<ResponseInfo> emitter) -> {
                    String key = selfInfo.accountId + "_" + System.currentTimeMillis();
                    ResponseInfo responseInfo = uploadManager.syncPut(file.getAbsolutePath(), key, qiNiuToken.upToken, null);
                    emitter.onNext(responseInfo);
                    emitter.onComplete();
                }).subscribeOn(Schedulers.io()).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                        .doOnError((throwable) -> {
                            hideLoading();
                            ToastUtil.showToast(AudioRoomPreviewActivity.this, "上传失败");
                        }).subscribe(new Observer<ResponseInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(ResponseInfo responseInfo) {
                        if (isSelfFinishing()) {
                            return;
                        }

                        // Only a response that is OK and carries a non-empty key counts as an
                        // upload.
                        if (isValidResponse(responseInfo)) {
                            try {
                                String key = responseInfo.response.getString("key");
                                // The URL is plain concatenation of domain and key, so any
                                // separator must already be in domain. From here submit owns the
                                // loading indicator and hides it when the server answers.
                                String photoUrl = qiNiuToken.domain + key;

                                // 提交房间背景图，提交成功后才将该url刷新到界面
                                submit(1, photoUrl);

                            } catch (JSONException e) {
                                // A missing key in the JSON ends the flow here, so loading must be
                                // hidden on this path too.
                                hideLoading();

                                ToastUtil.showToast(CYApplication.getInstance(), "上传图片失败");
                            }
                        } else {
                            hideLoading();

                            ToastUtil.showToast(CYApplication.getInstance(), "上传图片失败");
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
                if (isSelfFinishing()) {
                    return;
                }

                hideLoading();

                ToastUtil.showToast(CYApplication.getInstance(), "图片压缩失败");

                Log.e(TAG, "图片压缩失败", e);
            }
        });
    }

    // type为1时data是背景图片地址，type为2时data是布局
    private void submit(int type, String data) {
        // Both change kinds use changeLayoutOrBG with the same two parameters; roomElementType
        // tells the server what roomElementData holds, so type 1 with an empty string clears the
        // background.
        Map<String, Object> params = new HashMap<>();
        params.put("roomElementData", data);
        params.put("roomElementType", type);

        roomService.changeLayoutOrBG(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<CommonResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(CommonResponse response) {
                        if (isSelfFinishing()) {
                            return;
                        }

                        // Loading is hidden before the result check, because the custom and
                        // default image paths both show it before calling submit.
                        hideLoading();

                        if (response.resultCode == 0) {
                            ToastUtil.showToast(AudioRoomPreviewActivity.this, "修改成功");

                            // audioRoomConfig changes only on resultCode 0, so a rejected change
                            // keeps the old value for preselection and for the stored config.
                            if (type == 1) {
                                // 修改背景图

                                if (!StringUtil.isEmpty(data)) {
                                    // An empty URL loads nothing here; the clear option in
                                    // showPhotoDialog has already shown the default drawable.
                                    GlideUtil.loadNormalPic(AudioRoomPreviewActivity.this, data, broadcastBackground);
                                }

                                audioRoomConfig.backgroundImage = data;

                            } else if (type == 2) {
                                // 修改布局

                                audioRoomConfig.anchorLayout = data;
                            }

                        } else {
                            ToastUtil.showToast(AudioRoomPreviewActivity.this, "修改失败：" + response.resultMsg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isSelfFinishing()) {
                            return;
                        }

                        hideLoading();

                        ToastUtil.showToast(AudioRoomPreviewActivity.this, "上传失败，请稍后再试");
                    }
                });
    }

    /**
     * True only when the upload succeeded, a JSON body exists and its key field is non-empty; a
     * JSONException, such as a missing key, yields false.
     */
    private boolean isValidResponse(ResponseInfo responseInfo) {
        boolean ret = false;
        try {
            if (responseInfo.isOK() && responseInfo.response != null) {

                String key = responseInfo.response.getString("key");
                if (!StringUtil.isEmpty(key)) {
                    ret = true;
                }
            }
        } catch (JSONException e) {
            // ignore exception, just return false.
        }
        return ret;
    }

    // 加载七牛云图片服务器存储信息
    private void loadQiNiuToken() {
        Map<String, Object> params = new HashMap<>();

        zoneService.getQiNiuToken(params).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<QiNiuTokenResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(QiNiuTokenResponse qiNiuTokenResponse) {
                        // A non-zero result or null data keeps the previous token, if any, yet the
                        // next reload is still scheduled.
                        if (qiNiuTokenResponse.resultCode == 0) {
                            if (qiNiuTokenResponse.data != null) {
                                qiNiuToken = qiNiuTokenResponse.data;
                            }
                        }

                        // A pending timer is disposed before a new one is stored, so one reload is
                        // queued after each success.
                        if (qiniuTokenDisposable != null && !qiniuTokenDisposable.isDisposed()) {
                            qiniuTokenDisposable.dispose();
                        }

                        delayReloadQiniuToken();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request schedules no timer, so the reload chain stops until the
                        // activity is created again.
                        Log.w(TAG, e.getMessage() + "");

                        ToastUtil.showToastNetError(AudioRoomPreviewActivity.this);
                    }
                });
    }

    // 延时加载七牛云存储信息
    private void delayReloadQiniuToken() {
        // Fires once, 55 minutes after each successful load, and calls loadQiNiuToken, which
        // schedules the following timer; that call's results still arrive on the main thread
        // through its own observeOn.
        qiniuTokenDisposable = Observable.timer(55, TimeUnit.MINUTES)
                .subscribe((aLong) -> {
                    loadQiNiuToken();
                });
    }

    /**
     * One handler for five views; the three dialog openers skip when their dialog is showing or
     * attached, while the room type and close buttons act at once.
     */
    @OnClick({R.id.broadcastLayoutBtn, R.id.broadcastPhotoBtn, R.id.broadcastMusicBtn, R.id.broadcastCloseBtn, R.id.broadcastChooseRoom})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.broadcastLayoutBtn:   // 选择界面样式
                // 防止快速点击，造成重影问题
                if (DialogFragmentUtil.isShowing(compositionTypeDialog)) {
                    return;
                }

                // A new dialog is built only when none exists or the old one is no longer added to
                // the fragment manager.
                if (compositionTypeDialog == null || !compositionTypeDialog.isAdded()) {
                    showLayoutDialog();
                }
                break;
            case R.id.broadcastPhotoBtn:    // 选择背景图片
                // 防止快速点击，造成重影问题
                if (DialogFragmentUtil.isShowing(photoTypeDialog)) {
                    return;
                }

                if (photoTypeDialog == null || !photoTypeDialog.isAdded()) {
                    showPhotoDialog();
                }
                break;
            case R.id.broadcastMusicBtn:    // 选择歌曲
                // 防止快速点击，造成重影问题
                if (DialogFragmentUtil.isShowing(musicTypeDialog)) {
                    return;
                }

                if (musicTypeDialog == null || !musicTypeDialog.isAdded()) {
                    showMusicDialog();
                }
                break;
            case R.id.broadcastCloseBtn:    // 关闭界面
                // finish leads to onDestroy, which stores the current audioRoomConfig.
                finish();
                break;
            case R.id.broadcastChooseRoom:  // 选择房间(普通房间，专属房间)
                showRoomTypeDialog();
                break;
        }
    }

    // 选择普通房间和专属房间
    private void showRoomTypeDialog() {
        // Rebuilt on each click with no open check. preSelectedPos is set only for types 4 and 5,
        // so any other stored type opens with nothing preselected.
        chooseRoomTypeDialog = new ChooseRoomTypeDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("liveBroadcast", 0);

        if (audioRoomConfig.roomType == 4) {
            bundle.putInt("preSelectedPos", 4);
        } else if (audioRoomConfig.roomType == 5) {
            bundle.putInt("preSelectedPos", 5);
        }

        chooseRoomTypeDialog.setArguments(bundle);
        // showNow adds the dialog synchronously on the main thread; the listener is set right
        // after, before the user can pick an item.
        chooseRoomTypeDialog.showNow(getSupportFragmentManager(), "chooseRoomTypeDialog");

        chooseRoomTypeDialog.setItemClickedListener(new RecyclerViewItemClickedListener() {
            @Override
            public void onItemClicked(int roomType, int pos, View view) {
                // Only 4 and 5 change the config and enable the start button; any other value
                // still refreshes the topic button with the unchanged type.
                if (roomType == 4) {
                    // 选择了普通房间
                    audioRoomConfig.roomType = 4;
                    broadcastRoomType.setText("普通房间");
                    broadcastRoomType.setTextColor(ContextCompat.getColor(CYApplication.getInstance(), R.color.TextGreen));

                    broadcastStartBtn.setEnabled(true);
                } else if (roomType == 5) {
                    // 选择了专属房间
                    audioRoomConfig.roomType = 5;
                    broadcastRoomType.setText("专属房间");
                    broadcastRoomType.setTextColor(ContextCompat.getColor(CYApplication.getInstance(), R.color.choose_room_chat_color));

                    broadcastStartBtn.setEnabled(true);
                }

                // 切换选择房间主题的竖线按钮
                switchRoomTagVisibility(audioRoomConfig.roomType, audioRoomConfig.tagConfig);
            }
        });
    }

    @OnClick(R.id.broadcastTopicBtn)
    public void showRoomTopicDialog(View view) {
        // 防止快速点击，造成重影问题
        if (DialogFragmentUtil.isShowing(roomTopicDialog)) {
            return;
        }

        // Together with the check above, this stops a second topic dialog while one is showing or
        // still attached.
        if (roomTopicDialog != null && roomTopicDialog.isAdded()) {
            return;
        }

        // selectedTopic未选择时，它的值为""
        roomTopicDialog = ChooseRoomTopicDialog.newInstance(selectedTopic);
        // The topic is stored first, so it reaches the host room even if the server call fails.
        // The server gets the tag without one leading #, so #Music is sent as Music.
        roomTopicDialog.setTopicSelectListener(selectedTopic -> {
            this.selectedTopic = selectedTopic;

            // 调用接口修改房间标签，去掉开头的#
            final Map<String, Object> params = new HashMap<>();
            if(selectedTopic.startsWith("#")) {
                params.put("newTag", selectedTopic.substring(1));
            } else {
                params.put("newTag", selectedTopic);
            }
            // No observeOn is set, so onSuccess runs on an IO thread and only logs; errors are
            // ignored.
            roomService.updateAudioRoomTag(params).subscribeOn(Schedulers.io())
                    .subscribe(new SingleObserver<CommonResponse>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onSuccess(CommonResponse response) {
                            Log.i(TAG, "update room tag result code: " + response.resultCode);
                        }

                        @Override
                        public void onError(Throwable e) {

                        }
                    });
        });
        roomTopicDialog.showNow(getSupportFragmentManager(), "roomTopicDialog");
    }

    // 选择界面布局对话框
    private void showLayoutDialog() {
        // The current layout is passed as preSelected only when non-empty; a choice goes through
        // submit with type 2 and is kept only if the server accepts it.
        compositionTypeDialog = new ChooseCompositionTypeDialog();
        if (!StringUtil.isEmpty(audioRoomConfig.anchorLayout)) {
            Bundle args = new Bundle();
            args.putString("preSelected", audioRoomConfig.anchorLayout);
            compositionTypeDialog.setArguments(args);
        }

        compositionTypeDialog.showNow(getSupportFragmentManager(), "compositionTypeDialog");
        compositionTypeDialog.setItemClickedListener(new ChooseCompositionTypeDialog.ChooseTypeClickedListener() {
            @Override
            public void onChooseListener(String anchorLayout) {
                submit(2, anchorLayout);
            }
        });
    }

    // 选择背景图片对话框
    private void showPhotoDialog() {
        // The current background, if any, is passed as preSelectedPhoto.
        photoTypeDialog = new ChoosePhotoTypeDialog();
        if (!StringUtil.isEmpty(audioRoomConfig.backgroundImage)) {
            Bundle args = new Bundle();
            args.putString("preSelectedPhoto", audioRoomConfig.backgroundImage);
            photoTypeDialog.setArguments(args);
        }

        photoTypeDialog.showNow(getSupportFragmentManager(), "photoTypeDialog");
        // Op type 0 uploads a local file, 1 submits a default image URL, and any other value
        // clears the background. Only the first two show loading, and each does nothing when its
        // path or URL is empty.
        photoTypeDialog.setItemClickedListener((selectedOpType, selectedPhotoFullPath, selectedPhotoUrl) -> {
            if (selectedOpType == 0) {
                // 上传本地自定义背景图
                if (!StringUtil.isEmpty(selectedPhotoFullPath)) {
                    showLoading();

                    Log.w(TAG, "selected image full path: " + selectedPhotoFullPath);

                    // 压缩图片，上传成功后才修改房间背景
                    compressThenUploadImg(selectedPhotoFullPath);
                }

            } else if (selectedOpType == 1) {
                // 上传默认的背景图
                if (!StringUtil.isEmpty(selectedPhotoUrl)) {
                    Log.w(TAG, "selected image remote url: " + selectedPhotoUrl);

                    showLoading();
                    submit(1, selectedPhotoUrl);
                }

            } else {
                // 清除房间背景图
                GlideUtil.loadNormalPic(CYApplication.getInstance(), R.drawable.chat_defult_image, broadcastBackground);
                // The default drawable shows before the server answers; once accepted, the empty
                // URL clears backgroundImage.
                submit(1, "");
            }
        });
    }

    // 选择背景音乐对话框
    private void showMusicDialog() {
        // Arguments carry the current song, volume and play state so the dialog opens matching the
        // player.
        musicTypeDialog = new ChooseMusicTypeDialog();
        Bundle args = new Bundle();

        // 自动同步调节系统音量和播放音量，保持一致
        args.putBoolean("syncSystemVolume", true);

        if (!StringUtil.isEmpty(selectedMusicPath)) {   // 音乐已经在播放
            // 传入已选择的音乐
            args.putString("preSelectedPath", selectedMusicPath);
        }
        args.putInt("selectedVolume", selectedVolume);
        args.putInt("suspend", musicSuspend);

        musicTypeDialog.setArguments(args);
        musicTypeDialog.showNow(getSupportFragmentManager(), "musicTypeDialog");
        musicTypeDialog.setMusicSelectedListener(new ChooseMusicTypeDialog.MusicSelectedListener() {
            @Override
            public void onMusicSelected(String path) {
                // 选择歌曲
                selectedMusicPath = path;
                // Each pick builds a new player with the current selectedVolume, even if the same
                // path was already playing.
                startMediaPlayer(selectedMusicPath);
            }

            @Override
            public void onCancelMusic() {
                selectedMusicPath = "";
                // A player exists here: cancel is only offered for the picked song. After stop(),
                // start() alone cannot replay it; onStart restarts only music that was playing.
                player.stop();
            }

            // 播放暂停背景音乐
            @Override
            public void onChoosePlay(int suspend) {
                // The value is saved so the next dialog opens in the same state.
                if (suspend == 0) {
                    player.start();
                } else {
                    player.pause();
                }
                musicSuspend = suspend;
            }

            @Override
            public void onVolume(int volume) {
                // Stored first so a later startMediaPlayer and the host room use it; the same
                // curve as startMediaPlayer maps it, so 50 becomes about 0.15.
                selectedVolume = volume;

                float volumeFloat;
                if (volume == 0) {
                    volumeFloat = 0;
                } else {
                    volumeFloat = (float) (1 - (Math.log(100 - volume) / Math.log(100)));
                }
                player.setVolume(volumeFloat, volumeFloat);
            }
        });
    }

    /**
     * Rose count from the latest successful balance check.
     */
    private int balance;

    // 检测玫瑰余额是否足够
    private void getRoseBalance() {
        Map<String, Object> params = new HashMap<>();

        // Each start tap fetches a fresh balance, and entry depends on that answer.
        accountService.getRoseBaseBalance(params).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<RoseBalanceResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(RoseBalanceResponse roseBalanceResponse) {
                        if (isSelfFinishing()) {
                            return;
                        }
                        if (roseBalanceResponse.resultCode != 0) {
                            ToastUtil.showToast(CYApplication.getInstance(), "无法获取用户余额");
                        } else if (roseBalanceResponse.data != null) {
                            balance = roseBalanceResponse.data.roseNum;

                            // The fee comes from LvsFeeUtil for the current room type. With enough
                            // roses only types 4 and 5 open the host room and other types do
                            // nothing; too few roses opens the recharge dialog with that fee.
                            if (balance >= LvsFeeUtil.getAccountHostFee(audioRoomConfig.roomType)) {

                                if (audioRoomConfig.roomType == 4) {
                                    // 进入普通房间
                                    Intent intent = new Intent(AudioRoomPreviewActivity.this, AudioHostRoomActivity.class);
                                    // The host room gets the type and volume, plus song and topic
                                    // only when non-empty; finish then closes this screen, so
                                    // onDestroy stores the config and releases this player.
                                    intent.putExtra("roomType", 4);
                                    intent.putExtra("selectedVolume", selectedVolume);
                                    if (!StringUtil.isEmpty(selectedMusicPath)) {
                                        intent.putExtra("preSelectedMusic", selectedMusicPath);
                                    }
                                    if(!StringUtil.isEmpty(selectedTopic)) {
                                        intent.putExtra("selectedTopic", selectedTopic);
                                    }
                                    startActivity(intent);
                                    finish();
                                } else if (audioRoomConfig.roomType == 5) {
                                    // 进入专属房间
                                    Intent intent = new Intent(AudioRoomPreviewActivity.this, AudioHostRoomActivity.class);
                                    intent.putExtra("roomType", 5);
                                    intent.putExtra("selectedVolume", selectedVolume);
                                    if (!StringUtil.isEmpty(selectedMusicPath)) {
                                        intent.putExtra("preSelectedMusic", selectedMusicPath);
                                    }
                                    if(!StringUtil.isEmpty(selectedTopic)) {
                                        intent.putExtra("selectedTopic", selectedTopic);
                                    }
                                    startActivity(intent);
                                    finish();
                                }
                            } else {// 充值开通房间弹框
                                AlertDialogUtil.showOpenRoomRechargeDialog(AudioRoomPreviewActivity.this, LvsFeeUtil.getAccountHostFee(audioRoomConfig.roomType));
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isSelfFinishing()) {
                            return;
                        }
                        ToastUtil.showToast(CYApplication.getInstance(), "网络异常，无法获取用户余额");
                    }
                });
    }

    // 获取上次直播的上传配置
    private void getRoomLastConfig() {
        // No parameters are sent; both outcomes hide the loading indicator shown in onCreate.
        Map<String, Object> params = new HashMap<>();

        roomService.getAudioRoomLastConfig(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<AudioRoomConfigResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(AudioRoomConfigResponse audioRoomConfigData) {
                        // A finished activity skips all UI updates, loading state included.
                        if (isSelfFinishing()) {
                            return;
                        }

                        hideLoading();

                        if (audioRoomConfigData == null) {
                            return;
                        }

                        // Only resultCode 0 with data copies the four fields; otherwise the
                        // defaults stay and the start button stays disabled.
                        if (audioRoomConfigData.resultCode == 0) {
                            if (audioRoomConfigData.data != null) {
                                audioRoomConfig.anchorLayout = audioRoomConfigData.data.audioRoomBackgroundLayout;
                                audioRoomConfig.backgroundImage = audioRoomConfigData.data.audioRoomBackgroundPic;
                                audioRoomConfig.roomType = audioRoomConfigData.data.audioRoomLastRoomType;
                                audioRoomConfig.tagConfig = audioRoomConfigData.data.audioRoomTagType;

                                // 更新上次的直播配置，同步到缓存和本地文件。防止第一次打开直播就退出的情况，也得记录房间类型
                                CacheData.getInstance().setAudioRoomConfig(audioRoomConfig);
                                PreferenceUtil.getInstance().storeAudioRoomConfig(CYApplication.getInstance(), audioRoomConfig);

                                if (!StringUtil.isEmpty(audioRoomConfig.backgroundImage)) {
                                    GlideUtil.loadNormalPic(CYApplication.getInstance(), audioRoomConfig.backgroundImage, broadcastBackground);
                                }

                                // A stored type of 4 or 5 restores the label and enables start, so
                                // the host can enter without reopening the room type dialog.
                                if (audioRoomConfig.roomType == 4) {  // 记住上次选择的房间
                                    broadcastRoomType.setText("普通房间");
                                    broadcastRoomType.setTextColor(ContextCompat.getColor(CYApplication.getInstance(), R.color.TextGreen));

                                    // 已有房间类型，允许进入房间
                                    broadcastStartBtn.setEnabled(true);
                                } else if (audioRoomConfig.roomType == 5) {
                                    broadcastRoomType.setText("专属房间");
                                    broadcastRoomType.setTextColor(ContextCompat.getColor(CYApplication.getInstance(), R.color.choose_room_chat_color));

                                    // 已有房间类型，允许进入房间
                                    broadcastStartBtn.setEnabled(true);
                                }

                                // 切换选择房间主题的竖线按钮
                                switchRoomTagVisibility(audioRoomConfig.roomType, audioRoomConfig.tagConfig);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();

                        ToastUtil.showToast(CYApplication.getInstance(), "无法获取上次的配置");
                    }
                });
    }

    /**
     * Type 4 shows the topic button only when tagConfig is 2, and type 5 when tagConfig is 1 or 2;
     * other tag values hide it, and any other room type leaves it unchanged.
     */
    private void switchRoomTagVisibility(int roomType, int tagConfig) {
        if(roomType == 4) {
            if(tagConfig == 1) {
                broadcastTopicBtn.setVisibility(View.GONE);
            } else if(tagConfig == 2) {
                broadcastTopicBtn.setVisibility(View.VISIBLE);
            } else {
                broadcastTopicBtn.setVisibility(View.GONE);
            }
        } else if(roomType == 5) {
            if(tagConfig == 1 || tagConfig == 2) {
                broadcastTopicBtn.setVisibility(View.VISIBLE);
            } else {
                broadcastTopicBtn.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        if (player != null && resumeMusicOnStart) {
            // Resumes background music when the screen returns, only if it was playing when the
            // screen was left.
            player.start();
        }
        // Cleared on each start so the next stop records the state again.
        resumeMusicOnStart = false;
    }

    @Override
    public void onStop() {
        super.onStop();

        // Records whether music was playing before pausing, so onStart resumes only music this
        // stop paused, not music the host paused in the dialog.
        resumeMusicOnStart = player != null && player.isPlaying();
        if (resumeMusicOnStart) {
            player.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Disposing the timer stops further token reloads once the screen is gone.
        if (qiniuTokenDisposable != null) {
            qiniuTokenDisposable.dispose();
        }

        if (player != null) {
            // Frees the player's native resources; the host room receives only the song path.
            player.release();
        }

        // 更新上次的直播配置，同步到缓存和本地文件。防止一进来就退出的情况，也得记录房间类型
        PreferenceUtil.getInstance().storeAudioRoomConfig(this, audioRoomConfig);
    }
}
