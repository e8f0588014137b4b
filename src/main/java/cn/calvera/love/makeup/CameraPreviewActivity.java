/*
 * Shows a front-camera preview with live beauty effects and, unless opened in makeup-only mode,
 * lets a host pick a room type and topic before starting a live room. The preview view's GL
 * callbacks open and release the camera. The camera wrapper's GL callbacks create and destroy the
 * effect handler, and each frame goes through that handler and is then rendered. Effect strengths
 * come from MakeupConfigCache, both when the handler is created and when the makeup dialog changes
 * a value. In full mode the live-duration reply enables room selection, picking a room enables the
 * start button, and a balance check decides between opening the host screen and asking the user to
 * recharge.
 */
package cn.calvera.love.makeup;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.calvera.love.CYApplication;
import cn.calvera.love.R;
import cn.calvera.love.base.BaseActivity;
import cn.calvera.love.data.CacheData;
import cn.calvera.love.data.CommonResponse;
import cn.calvera.love.data.MakeupConfigCache;
import cn.calvera.love.data.account.RoseBalanceResponse;
import cn.calvera.love.data.room.LiveDurationResponse;
import cn.calvera.love.entity.account.MakeupItem;
import cn.calvera.love.lvs.activity.LiveHostActivity;
import cn.calvera.love.lvs.activity.PrivateHostActivity;
import cn.calvera.love.lvs.activity.PrivateTwoAnchorHostActivity;
import cn.calvera.love.lvs.activity.PublicTwoAnchorHostActivity;
import cn.calvera.love.lvs.activity.SevenAnchorHostActivity;
import cn.calvera.love.lvs.fragment.ChooseRoomTopicDialog;
import cn.calvera.love.lvs.fragment.ChooseRoomTypeDialog;
import cn.calvera.love.lvs.fragment.LvsTaskDialog;
import cn.calvera.love.lvs.helper.MergeFastClickListener;
import cn.calvera.love.makeup.listener.AYCameraPreviewListener;
import cn.calvera.love.makeup.listener.AYPreviewViewListener;
import cn.calvera.love.makeup.tool.AYCameraPreviewWrap;
import cn.calvera.love.makeup.tool.AYPreviewView;
import cn.calvera.love.service.AccountService;
import cn.calvera.love.service.RoomService;
import cn.calvera.love.utils.AlertDialogUtil;
import cn.calvera.love.utils.DialogFragmentUtil;
import cn.calvera.love.utils.DisplayUtil;
import cn.calvera.love.utils.HttpRequestUtil;
import cn.calvera.love.utils.LvsFeeUtil;
import cn.calvera.love.utils.MakeupUtil;
import cn.calvera.love.utils.PreferenceUtil;
import cn.calvera.love.utils.ToastUtil;

import com.aiyaapp.aiya.AYEffectHandler;
import com.aiyaapp.aiya.AyBeauty;
import com.aiyaapp.aiya.gpuImage.AYGPUImageConstants;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Acts as listener for both the camera wrapper (cameraCrateGLEnvironment, cameraVideoOutput,
 * cameraDestroyGLEnvironment) and the preview view (createGLEnvironment, destroyGLEnvironment), so
 * both GL lifecycles are handled in this one class.
 */
public class CameraPreviewActivity extends BaseActivity implements AYCameraPreviewListener, AYPreviewViewListener {

    @BindView(R.id.previewView)
    AYPreviewView previewView;

    @BindView(R.id.retouchBtn)
    View retouchBtn;

    @BindView(R.id.chooseRoomArea)
    View chooseRoomArea;

    @BindView(R.id.closeBtn)
    View closeBtn;

    @BindView(R.id.confirmStartBtn)
    Button confirmStartBtn;

    @BindView(R.id.roomTypeTextView)
    TextView roomTypeTextView;

    @BindView(R.id.topicBtn)
    View topicBtn;

    @BindView(R.id.closeImgView)
    ImageView closeImgView;

    /**
     * Created in openHardware for each newly opened camera and set to null in closeHardware; it is
     * non-null exactly while the camera is open.
     */
    private AYCameraPreviewWrap cameraPreviewWrap;
    private Camera camera;
    /**
     * Non-null only between cameraCrateGLEnvironment and cameraDestroyGLEnvironment; the slider
     * listener and cameraVideoOutput both check it for null because they can run outside that
     * window.
     */
    private AYEffectHandler effectHandler;
    /**
     * When true the screen only edits beauty settings: the room picker and start button are
     * hidden, and the makeup dialog is reopened on every resume.
     */
    private boolean makeupOnly;

    /**
     * Stays 0 until the room type dialog reports a choice; the known values are 1, 2, 3, 6 and 7,
     * and each maps to a label, a dialog preselection, a fee and a host activity.
     */
    private int selectedRoomType;
    private MakeupOptionDialogFragment makeupOptionDialogFragment;
    private ChooseRoomTypeDialog chooseRoomTypeDialog;
    private RoomService roomService;
    private AccountService accountService;
    private ChooseRoomTopicDialog roomTopicDialog;
    /**
     * Starts empty and holds the last topic chosen, so a reopened topic dialog is seeded with it.
     */
    private String selectedTopic = "";

    /**
     * Filled from the monthly live duration reply and handed to the task dialog as its
     * "completeMinutes" argument.
     */
    private int completeMinutes;
    private int hostLevel;
    private LvsTaskDialog lvsTaskDialog;

    private static final int HOST_TASK_MINUTES = 600;
    private static final String TAG = "CameraPreviewActivity";
    private int balance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_preview);
        DisplayUtil.setStatusBarTransparent(this);
        DisplayUtil.setStatusBarTheme(this, true);
        ButterKnife.bind(this);
        if (getIntent() != null) {
            // Without the extra, the activity starts in full room-starting mode.
            makeupOnly = getIntent().getBooleanExtra("makeupOnly", false);
        }

        roomService = HttpRequestUtil.getRetrofit().create(RoomService.class);
        accountService = HttpRequestUtil.getRetrofit().create(AccountService.class);

        if (makeupOnly) {
            closeImgView.setImageResource(R.mipmap.icon_back);
        } else {
            closeImgView.setImageResource(R.mipmap.icon_close11);
        }
        closeBtn.setOnClickListener((View v) -> {
            finish();
        });

        // Registering as listener means the camera is opened only once the preview view has a GL
        // environment, because startPreview needs previewView.eglContext.
        previewView.setListener(this);
        previewView.setContentMode(AYGPUImageConstants.AYGPUImageContentMode.kAYGPUImageScaleAspectFill);

        //修图界面初始化
        makeupOptionDialogFragment = new MakeupOptionDialogFragment();
        // The slider value is only tested for sign: a negative value switches that effect off, and
        // any other value applies the strength already calculated in MakeupConfigCache, divided by
        // 100. For example, a cached smooth value of 60 sets smooth intensity to 0.6f. Types 0 to
        // 4 map to smooth, big eye, slim face, white and saturation, and other types do nothing.
        makeupOptionDialogFragment.setOnItemValueChanged((type, value) -> {
            // Changes made before the GL environment exists, or after it is destroyed, are dropped
            // here; cameraCrateGLEnvironment applies the cached values later.
            if (effectHandler == null) {
                return;
            }
            switch (type) {
                case 0: { //磨皮
                    if (value < 0) {
                        effectHandler.setIntensityOfSmooth(0.0f);
                    } else {
                        float smoothVal = MakeupConfigCache.getInstance().getSmoothCalculatedVal() / 100.0f;
                        effectHandler.setIntensityOfSmooth(smoothVal);
                    }
                    break;
                }
                case 1: {
                    //大眼
                    if (value < 0) {
                        effectHandler.setIntensityOfBigEye(0.0f);
                    } else {
                        float bigEyeVal = MakeupConfigCache.getInstance().getBigEyeCalculatedVal() / 100.0f;
                        effectHandler.setIntensityOfBigEye(bigEyeVal);
                    }
                    break;
                }
                case 2: {
                    //瘦脸
                    if (value < 0) {
                        effectHandler.setIntensityOfSlimFace(0.0f);
                    } else {
                        float slimVal = MakeupConfigCache.getInstance().getSlimFaceCalculatedVal() / 100.0f;
                        effectHandler.setIntensityOfSlimFace(slimVal);
                    }
                    break;
                }
                case 3: {
                    //美白
                    if (value < 0) {
                        effectHandler.setIntensityOfWhite(0.0f);
                    } else {
                        float whiteVal = MakeupConfigCache.getInstance().getWhiteCalculatedVal() / 100.0f;
                        effectHandler.setIntensityOfWhite(whiteVal);
                    }
                    break;
                }
                case 4: {
                    //红润
                    if (value < 0) {
                        effectHandler.setIntensityOfSaturation(0.0f);
                    } else {
                        float saturationVal = MakeupConfigCache.getInstance().getSaturationCalculatedVal() / 100.0f;
                        effectHandler.setIntensityOfSaturation(saturationVal);
                    }
                    break;
                }
            }
        });

        // The retouch click hides the room area while the dialog is open. Restoring it here is
        // limited to full mode, because makeup-only mode never shows it.
        makeupOptionDialogFragment.setDismissListener(() -> {
            if (!makeupOnly) {
                chooseRoomArea.setVisibility(View.VISIBLE);
            }
        });

        // The retouch entry is offered only when the configured beauty channel is supported;
        // otherwise the button is removed from the layout.
        if (MakeupUtil.isMakeupChannelSupported(CacheData.getInstance().getMakeupConfig().beautyChannel)) {
            retouchBtn.setOnClickListener((View v) -> {
                if (!DialogFragmentUtil.isShowing(makeupOptionDialogFragment)) {
                    chooseRoomArea.setVisibility(View.GONE);
                    makeupOptionDialogFragment.showNow(getSupportFragmentManager(), "makeupOptionDialogFragment");
                }
            });
        } else {
            retouchBtn.setVisibility(View.GONE);
        }

        // Makeup-only mode stops here, so the room dialogs, the task dialog and the live duration
        // request are never created or sent in that mode.
        if (makeupOnly) {
            chooseRoomArea.setVisibility(View.GONE);
            confirmStartBtn.setVisibility(View.GONE);
            return;
        }

        //不是仅仅修图模式的界面初始化,加上给服务器发送直播请求
        chooseRoomArea.setEnabled(false);
        confirmStartBtn.setEnabled(false);
        chooseRoomTypeDialog = new ChooseRoomTypeDialog();
        // Any pick enables the start button. Only the private room types 2 and 7 show the topic
        // button. A type outside the five listed cases enables start but leaves the label and
        // topic button as they were.
        chooseRoomTypeDialog.setItemClickedListener((int position, int roomType, View item) -> {
            selectedRoomType = roomType;
            confirmStartBtn.setEnabled(true);
            switch (selectedRoomType) {
                case 1:
                    roomTypeTextView.setText("红娘相亲交友公共房间");
                    topicBtn.setVisibility(View.GONE);
                    break;
                case 2:
                    roomTypeTextView.setText("红娘相亲交友专属房间");
                    topicBtn.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    roomTypeTextView.setText("多人娱乐交友公共房间");
                    topicBtn.setVisibility(View.GONE);
                    break;
                case 6:
                    roomTypeTextView.setText("单人相亲交友公共房间");
                    topicBtn.setVisibility(View.GONE);
                    break;
                case 7:
                    roomTypeTextView.setText("单人相亲交友专属房间");
                    topicBtn.setVisibility(View.VISIBLE);
                    break;
            }
        });

        lvsTaskDialog = new LvsTaskDialog();
        chooseRoomArea.setOnClickListener((View v) -> {
            // The isAdded check also blocks a second showNow while the fragment is still attached,
            // which the isShowing check alone may not catch.
            if (DialogFragmentUtil.isShowing(chooseRoomTypeDialog) || chooseRoomTypeDialog.isAdded()) {
                return;
            }

            // This Bundle replaces any arguments set earlier, including the one built in
            // getLiveTime. preSelectedPos equals the current room type for the five known types
            // and is left out while nothing is picked.
            Bundle args = new Bundle();
            args.putInt("liveBroadcast", 1);
            if (selectedRoomType == 1) {
                args.putInt("preSelectedPos", 1);
            } else if (selectedRoomType == 2) {
                args.putInt("preSelectedPos", 2);
            } else if (selectedRoomType == 3) {
                args.putInt("preSelectedPos", 3);
            } else if (selectedRoomType == 6) {
                args.putInt("preSelectedPos", 6);
            } else if(selectedRoomType == 7){
                args.putInt("preSelectedPos",7);
            }

            chooseRoomTypeDialog.setArguments(args);
            chooseRoomTypeDialog.showNow(getSupportFragmentManager(), "chooseRoomTypeDialog");
        });

        topicBtn.setOnClickListener((View v) -> {
            if (DialogFragmentUtil.isShowing(roomTopicDialog)) {
                return;
            }

            // A fresh dialog is built whenever the old one is missing or detached, seeded with the
            // current selectedTopic so the last choice is shown again.
            if (roomTopicDialog == null || roomTopicDialog.isAdded() == false) {
                roomTopicDialog = ChooseRoomTopicDialog.newInstance(selectedTopic);
                roomTopicDialog.setTopicSelectListener((String tag) -> {
                    selectedTopic = tag;
                    Map<String, Object> params = new HashMap<>();
                    // A leading '#' is stripped before sending: "#music" is sent as "music", while
                    // selectedTopic keeps the original "#music".
                    params.put("newTag", tag.startsWith("#") ? tag.substring(1) : tag);
                    // Fire-and-forget on the io scheduler with no observeOn, so onSuccess only
                    // logs on a background thread and errors are ignored; the local selectedTopic
                    // is updated whatever the server replies.
                    roomService.updateVideoRoomTag(params)
                            .subscribeOn(Schedulers.io())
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
        });

        // The start button does not open a room directly; it first asks the server for the
        // balance, and getRoseBalance makes the decision.
        confirmStartBtn.setOnClickListener(new MergeFastClickListener() {
            @Override
            protected void onMergedClick() {
                getRoseBalance();
            }
        });

        // Runs only in full mode; its reply enables the room area and fills in the arguments for
        // the room and task dialogs.
        getLiveTime();
    }

    /**
     * 获取当月直播时长
     */
    private void getLiveTime() {
        // The duration request carries no parameters.
        HashMap<String, Object> map = new HashMap<>();
        roomService.getLiveDuration(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<LiveDurationResponse>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(LiveDurationResponse response) {
                        // Replies that arrive while the activity is finishing are ignored so no
                        // views or dialogs are touched.
                        if (isSelfFinishing()) {
                            return;
                        }

                        // resultCode 0 means success. A successful reply with null data changes
                        // nothing, and the room area then stays disabled.
                        if (response.resultCode == 0) {
                            if (response.data != null) {
                                completeMinutes = response.data.curMonthLiveTimes;
                                hostLevel = response.data.hostLevel;

                                // hostLevel is passed to the room type dialog so it can use the
                                // host level. Enabling the room area here is the only place it
                                // becomes clickable.
                                Bundle args = new Bundle();
                                args.putInt("hostLevel", hostLevel);
                                args.putInt("liveBroadcast", 1);
                                chooseRoomTypeDialog.setArguments(args);
                                chooseRoomArea.setEnabled(true);

                                Bundle args2 = new Bundle();
                                args2.putInt("completeMinutes", completeMinutes);
                                lvsTaskDialog.setArguments(args2);
                            }
                        } else {
                            ToastUtil.showToast(CYApplication.getInstance(), response.errorMsg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isSelfFinishing()) {
                            return;
                        }
                        ToastUtil.showToastNetError(CYApplication.getInstance());
                    }
                });
    }

    /**
     * 向服务端请求用户当前的玫瑰余额
     */
    private void getRoseBalance() {
        // As in getLiveTime, a response arriving after the activity has started finishing is
        // skipped.
        accountService.getRoseBaseBalance(new HashMap<>())
              .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<RoseBalanceResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(RoseBalanceResponse response) {
                        if (isSelfFinishing()) {
                            return;
                        }
                        // A nonzero result code only shows a toast, leaving the user on this
                        // screen to try again.
                        if(response.resultCode != 0){
                            ToastUtil.showToast(CYApplication.getInstance(),"无法获取用户余额");
                        }else{
                            if(response.data != null){
                                balance = response.data.roseNum;
                                // The balance must be at least the hosting fee of the chosen type:
                                // with a fee of 100, a balance of 120 opens the host screen and 80
                                // shows the recharge dialog for 100. Each launch finishes this
                                // activity, so the camera is released through
                                // destroyGLEnvironment. Only type 3 passes a roomType extra to its
                                // host activity.
                                if(balance >= LvsFeeUtil.getAccountHostFee(selectedRoomType)){
                                    //启动相关的界面，并且关闭当前界面
                                    if (selectedRoomType == 1) {
                                        Intent intent = new Intent(CameraPreviewActivity.this, LiveHostActivity.class);
                                        startActivity(intent);
                                        finish();
                                    } else if (selectedRoomType == 2) {
                                        Intent intent = new Intent(CameraPreviewActivity.this, PrivateHostActivity.class);
                                        startActivity(intent);
                                        finish();
                                    } else if (selectedRoomType == 3) {
                                        Intent intent = new Intent(CameraPreviewActivity.this, SevenAnchorHostActivity.class);
                                        intent.putExtra("roomType", 3);
                                        startActivity(intent);
                                        finish();
                                    } else if (selectedRoomType == 6) {
                                        Intent intent = new Intent(CameraPreviewActivity.this, PublicTwoAnchorHostActivity.class);
                                        startActivity(intent);
                                        finish();
                                    } else if (selectedRoomType == 7) {
                                        Intent intent = new Intent(CameraPreviewActivity.this, PrivateTwoAnchorHostActivity.class);
                                        startActivity(intent);
                                        finish();
                                    }
                                }else{
                                    AlertDialogUtil.showOpenRoomRechargeDialog(CameraPreviewActivity.this, LvsFeeUtil.getAccountHostFee(selectedRoomType));
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isSelfFinishing()) {
                            return;
                        }
                        ToastUtil.showToast(CYApplication.getInstance(),"网络异常，无法获取用户余额");
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();

        // In makeup-only mode the dialog is the whole screen, so it is shown again on each resume
        // unless it is already visible.
        if (makeupOnly && DialogFragmentUtil.isShowing(makeupOptionDialogFragment) == false) {
            makeupOptionDialogFragment.showNow(getSupportFragmentManager(), "makeupOptionDialogFragment");
        }
    }

    @Override
    public void onDestroy() {
        // Saves the makeup settings to the local database first, then uploads them; the upload
        // starts after super.onDestroy and outlives the activity.
        super.onDestroy();
        MakeupConfigCache.getInstance().syncMakeupConfigToDB();
        updateMakeupConfigs();
    }

    private void openHardware() {
        // A camera left open from an earlier GL environment is released before a new one is
        // opened, because Camera.open fails on a camera that is still held.
        if (camera != null) {
            camera.release();
            camera = null;
        }

        camera = getFrontCamera();
        // No front camera, or one that could not be opened (for example without camera
        // permission), ends the activity after a toast.
        if (camera == null) {
            ToastUtil.showToast(this, "无法打开前置摄像头，请确保已经开启必要的权限");
            finish();
            return;
        }
        cameraPreviewWrap = new AYCameraPreviewWrap(camera);
        cameraPreviewWrap.setPreviewListener(this);
        // Frames are rotated right before being output, and cameraCrateGLEnvironment then flips
        // them vertically.
        cameraPreviewWrap.setRotateMode(AYGPUImageConstants.AYGPUImageRotationMode.kAYGPUImageRotateRight);
        // Starting with the preview view's EGL context lets the textures the wrapper outputs be
        // drawn directly by previewView.render.
        cameraPreviewWrap.startPreview(previewView.eglContext);
    }

    /**
     * Also writes the camera field as it goes. Every camera index is checked, and the result is
     * the camera from the last front-facing index that opened; if none opens, the result is null.
     */
    private Camera getFrontCamera() {
        camera = null;
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        int cameraCount = Camera.getNumberOfCameras();

        for (int i = 0; i < cameraCount; i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                try {
                    // Camera.open throws RuntimeException when the device is busy or access is
                    // denied; the failure is logged and the loop goes on.
                    camera = Camera.open(i);
                } catch (RuntimeException e) {
                    Log.e("CameraPreviewActivity", "cannot open front camera", e);
                }
            }
        }

        return camera;
    }

    private void closeHardware() {
        // The preview is stopped before the camera is released so the wrapper no longer reads
        // frames from a released device. Nothing is done when no camera is open.
        if (camera != null) {
            cameraPreviewWrap.stopPreview();
            cameraPreviewWrap = null;

            camera.release();
            camera = null;
        }

    }

    @Override
    public void cameraCrateGLEnvironment() {
        // Created on the wrapper's GL thread when its GL environment is ready, so its GL resources
        // belong to that context.
        effectHandler = new AYEffectHandler(this);
        effectHandler.setRotateMode(AYGPUImageConstants.AYGPUImageRotationMode.kAYGPUImageFlipVertical);
        PreferenceUtil preferenceUtil = PreferenceUtil.getInstance();
        // The stored preference decides the starting strengths only; slider changes made later
        // through the makeup dialog are applied regardless of it.
        boolean enableThirdPartyMakeup = preferenceUtil.isThirdPartyMakeupEnabled(CYApplication.getInstance());

        effectHandler.setBeautyType(AyBeauty.AY_BEAUTY_TYPE.AY_BEAUTY_TYPE_3);

        // Cached values are on a 0 to 100 scale and the handler takes 0 to 1, hence the division;
        // when third-party makeup is disabled, all five effects start at 0.
        if (enableThirdPartyMakeup) {
            effectHandler.setIntensityOfSmooth(MakeupConfigCache.getInstance().getSmoothCalculatedVal() / 100.0f);
            effectHandler.setIntensityOfSaturation(MakeupConfigCache.getInstance().getSaturationCalculatedVal() / 100.0f);
            effectHandler.setIntensityOfWhite(MakeupConfigCache.getInstance().getWhiteCalculatedVal() / 100.0f);
            effectHandler.setIntensityOfBigEye(MakeupConfigCache.getInstance().getBigEyeCalculatedVal() / 100.0f);
            effectHandler.setIntensityOfSlimFace(MakeupConfigCache.getInstance().getSlimFaceCalculatedVal() / 100.0f);
        } else {
            effectHandler.setIntensityOfSmooth(0);
            effectHandler.setIntensityOfSaturation(0);
            effectHandler.setIntensityOfWhite(0);
            effectHandler.setIntensityOfBigEye(0);
            effectHandler.setIntensityOfSlimFace(0);
        }
    }

    @Override
    public void cameraVideoOutput(int textureID, int width, int height, long timestampe) {
        if (effectHandler != null) {
            this.effectHandler.processWithTexture(textureID, width, height);
        }
        if (previewView != null) {
            previewView.render(textureID, width, height);
        }
    }

    @Override
    public void cameraDestroyGLEnvironment() {
        // Setting the field to null after destroy makes later slider changes and frames skip the
        // destroyed handler.
        if (effectHandler != null) {
            effectHandler.destroy();
            effectHandler = null;
        }
    }

    @Override
    public void createGLEnvironment() {
        // The preview view's GL environment has to exist before the camera opens, since
        // openHardware hands previewView.eglContext to the wrapper.
        openHardware();
    }

    @Override
    public void destroyGLEnvironment() {
        // Called when the preview view tears down its GL environment, for example when the
        // activity is destroyed; the camera is released here rather than in onPause.
        closeHardware();
    }

    /**
     * Sends every cached makeup item's kindId and score as one "configs" list, for example
     * [{kindId, score}, ...]. An empty cache sends no request.
     */
    private void updateMakeupConfigs() {
        List<Map<String, Object>> configsList = new LinkedList<>();
        for (MakeupItem makeupItem : MakeupConfigCache.getInstance().getMakeupItems()) {
            Map<String, Object> makeItemMap = new HashMap<>();
            makeItemMap.put("kindId", makeupItem.kindId);
            makeItemMap.put("score", makeupItem.score);
            configsList.add(makeItemMap);
        }

        if (configsList.size() == 0) {
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("configs", configsList);
        // The result and any error are ignored, and nothing keeps the Disposable, so the upload
        // runs on the io scheduler even after the activity is gone.
        accountService.updateBeautyConfigs(params)
                .subscribeOn(Schedulers.io())
                .subscribe(new SingleObserver<CommonResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(CommonResponse commonResponse) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }
}
