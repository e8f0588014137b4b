/*
 * Lets the user write a post with text, pick images or a video, and optionally choose a topic and
 * a place, then uploads the media and submits the post. onCreate sets up the views, starts loading
 * an upload token and opens the media picker. Picker, topic and address results return through
 * onActivityResult into selectList, topic and address. Submit runs compressVideo, which first
 * compresses a video to a cache file; uploadFiles then uploads every compress path in parallel and
 * turns the returned keys into fileUrls, and submit sends everything through ZoneService.
 * loadQiNiuToken and delayReloadQiniuToken refresh the token every 55 minutes, and onDestroy
 * cancels the pending timer.
 */
package cn.calvera.love.zone.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.calvera.love.R;
import cn.calvera.love.account.activity.AddressActivity;
import cn.calvera.love.account.activity.TopicActivity;
import cn.calvera.love.account.adapter.GridImageAdapter;
import cn.calvera.love.base.BaseActivity;
import cn.calvera.love.data.CacheData;
import cn.calvera.love.data.account.QiNiuTokenResponse;
import cn.calvera.love.data.account.ZonePostResponse;
import cn.calvera.love.entity.config.GlobalConfig;
import cn.calvera.love.entity.post.PostTopic;
import cn.calvera.love.glide.PictureSelectorGlideEngine;
import cn.calvera.love.service.ZoneService;
import cn.calvera.love.utils.DisplayUtil;
import cn.calvera.love.utils.FileStorageManager;
import cn.calvera.love.utils.HttpRequestUtil;
import cn.calvera.love.utils.StringUtil;
import cn.calvera.love.utils.ToastUtil;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;
import com.tencent.qcloud.tim.uikit.utils.FileUtil;
import com.vincent.videocompressor.VideoCompress;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;

/**
 * 动态编辑
 */
public class AddPostActivity extends BaseActivity {
    
    private static final String TAG = "AddPostActivity";
    
    /**
     * Request codes for startActivityForResult, matched in onActivityResult; they must differ from
     * PictureConfig.CHOOSE_REQUEST or results would go to the wrong branch.
     */
    public static final int REQUEST_TOPIC   = 100;
    public static final int REQUEST_ADDRESS = 101;

    @BindView(R.id.imageRecyclerView)
    RecyclerView imageRecyclerView;
    
    @BindView(R.id.contentEditText)
    EditText contentEditText;
    
    @BindView(R.id.contentNumTextView)
    TextView contentNumTextView;

    @BindView(R.id.topicTextView)
    TextView topicTextView;

    @BindView(R.id.tipTextView)
    View tipTextView;

    @BindView(R.id.addressTextView)
    TextView addressTextView;

    @BindView(R.id.submitTextView)
    TextView submitTextView;

    GridImageAdapter mAdapter;
    /**
     * Caps the selection both in the picker and in the grid adapter.
     */
    final int maxSelectNum = 9;

    private ZoneService      zoneService;
    private PostTopic        topic;
    String                   address;
    private UploadManager    uploadManager;
    /**
     * Latest upload token, null until the first successful load; its domain is prefixed to every
     * uploaded key.
     */
    QiNiuTokenResponse.QiNiuToken qiNiuToken;
    /**
     * Rebuilt on each successful upload, in the same order as the uploaded entries of selectList.
     */
    List<String>             fileUrls;
    /**
     * Handle of the pending 55-minute reload timer, kept so it can be replaced or cancelled.
     */
    private Disposable qiniuTokenDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_trends);
        ButterKnife.bind(this);
        DisplayUtil.setStatusBarBackground(this, Color.WHITE);
        DisplayUtil.setStatusBarTheme(this, true);
        // A topic may arrive preselected from the caller.
        topic = getIntent().getParcelableExtra("topic");
        zoneService = HttpRequestUtil.getRetrofit().create(ZoneService.class);

        // Limits content to 150 characters, the same limit shown by the counter.
        contentEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(150)});

        contentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the current length against the limit, e.g. 42 characters gives "42/150".
                contentNumTextView.setText(s.length() + "/150");
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        GridLayoutManager manager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        imageRecyclerView.setLayoutManager(manager);
        mAdapter = new GridImageAdapter(this, onAddPicClickListener);
        // The adapter gets the current list instance; onActivityResult swaps in a new list, so it
        // must call setList again.
        mAdapter.setList(selectList);
        mAdapter.setSelectMax(maxSelectNum);
        imageRecyclerView.setAdapter(mAdapter);
        // Tapping an image opens a full-screen preview at that position; tapping a video opens the
        // player with its local path.
        mAdapter.setOnItemClickListener((position, v) -> {
            if (selectList.size() > 0) {
                LocalMedia media = selectList.get(position);
                int mediaType = PictureMimeType.getMimeType(media.getMimeType());
                if (mediaType != PictureConfig.TYPE_VIDEO) {
                    //预览
                    PictureSelector.create(AddPostActivity.this)
                            .themeStyle(themeId)
                            .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                            .isNotPreviewDownload(true)//预览图片长按是否可以下载
                            .loadImageEngine(PictureSelectorGlideEngine.createGlideEngine())
                            .openExternalPreview(position, selectList);
                } else {
                    Intent intent = new Intent(this, PostVideoPlayerActivity.class);
                    intent.putExtra("url", media.getPath());
                    startActivity(intent);
                }
            }
        });

        // Re-checks the submit button after an item is removed from the grid.
        mAdapter.setItemDeleteListener((position, v) -> {
            checkEnableSubmit();
        });

        // Only a positive id counts as a real topic; submit applies the same rule.
        if (topic != null && topic.id > 0) {
            topicTextView.setText(topic.title);
            tipTextView.setVisibility(View.GONE);
        }
        // Uploads go over HTTPS.
        Configuration configuration = new Configuration.Builder()
                .useHttps(true)
                .build();
        uploadManager = new UploadManager(configuration);
        // Token loading and the picker start together; if the config is not cached yet, pickMedia
        // shows a toast and returns.
        loadQiNiuToken();
        pickMedia();
    }

    @Override
    protected boolean shouldShowLvsInvitation() {
        return false;
    }

    /**
     * The grid's add tile reopens the picker.
     */
    GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            pickMedia();
        }
    };

    private int chooseMode = PictureMimeType.ofAll();
    /**
     * Current selection, read by the adapter, compressVideo, uploadFiles and submit, and replaced
     * on each picker result.
     */
    List<LocalMedia> selectList = new ArrayList<>();
    int themeId = R.style.picture_default_style;//图片主题样式
    /**
     * Needs the cached GlobalConfig for the video recording length and the size limit, and returns
     * early without it. It passes selectList back in so reopening keeps earlier picks, and its
     * result arrives at CHOOSE_REQUEST.
     */
    private void pickMedia() {
        GlobalConfig config = CacheData.getInstance().getConfig();
        if (config == null) {
            ToastUtil.showToast(AddPostActivity.this, "尚未取得参数，请稍候操作");
            return;
        }
        // 进入相册
        PictureSelector.create(AddPostActivity.this)
                .openGallery(chooseMode)// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .loadImageEngine(PictureSelectorGlideEngine.createGlideEngine())
                .theme(themeId)//主题样式
                .isWeChatStyle(false)//是否开启微信图片选择风格
                .isWithVideoImage(false)//图片和视频是否可以同选,只在ofAll模式下有效
                .maxSelectNum(maxSelectNum)// 最大图片选择数量
                .minSelectNum(1)// 最小选择数量
                .maxVideoSelectNum(1) // 视频最大选择数量
                .imageSpanCount(4)// 每行显示个数
                .isReturnEmpty(false)// 未选择数据时点击按钮是否可以返回
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)// 置相机拍照方向
                .isOriginalImageControl(false)//是否显示原图控制按钮
                .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选
                .isSingleDirectReturn(true)//单选模式下是否直接返回，PictureConfig.SINGLE模式下有效
                .previewImage(true)// 是否可预览图片
                .previewVideo(true)// 是否可预览视频
                .enablePreviewAudio(true) // 是否可播放音频
                .isCamera(true)// 是否显示拍照按钮
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .compress(true)// 是否压缩
                .compressQuality(80)// 图片压缩后输出质量 0~ 100
                .synOrAsy(true)//同步false或异步true 压缩
                .compressFocusAlpha(false)
                .hideBottomControls(false)// 是否隐藏uCrop工具栏
                .isGif(true)// 是否显示gif图片
                .freeStyleCropEnabled(false)// 裁剪框是否可拖拽
                .circleDimmedLayer(false)// 是否圆形裁剪
                .openClickSound(false)// 是否开启点击声音
                .selectionMedia(selectList)// 传入已选图片
                .cutOutQuality(90)// 裁剪输出质量
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .recordVideoSecond(config.maxZoneVideoDuration)//视频录制秒数
                .queryMaxFileSize(Math.max(config.maxZoneImageSize, config.maxZoneVideoSize))
                .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PictureConfig.CHOOSE_REQUEST:
                if (resultCode == Activity.RESULT_OK) {
                    // Replaces the whole selection with the picker's result.
                    selectList = PictureSelector.obtainMultipleResult(data);
                    for (LocalMedia media : selectList) {
                        // A compress path of "/" or one character is treated as unusable and
                        // replaced by the original path, because uploadFiles reads only the
                        // compress path. The empty check runs first, so a null path is left alone.
                        if (!StringUtil.isEmpty(media.getCompressPath()) &&
                            ("/".equals(media.getCompressPath()) || media.getCompressPath().length() == 1)) {
                            media.setCompressPath(media.getPath());
                        }
                    }
                    // The new list instance must be handed to the adapter before refreshing.
                    mAdapter.setList(selectList);
                    mAdapter.notifyDataSetChanged();
                    checkEnableSubmit();
                }
                break;
            case REQUEST_TOPIC: {
                if (resultCode == RESULT_OK) {
                    topic = data.getParcelableExtra("topic");
                    // An id of -1 means the topic was cleared, so the placeholder label and the
                    // tip come back.
                    if (topic.id == -1) {
                        topicTextView.setText("添加话题");
                        tipTextView.setVisibility(View.VISIBLE);
                    } else {
                        topicTextView.setText(topic.title);
                        tipTextView.setVisibility(View.GONE);
                    }
                }
            }
            break;
            case REQUEST_ADDRESS: {
                if (resultCode == RESULT_OK) {
                    address = data.getStringExtra("address");
                    // Choosing the "hide location" entry empties address, so submit leaves out
                    // position.
                    if ("不显示位置".equalsIgnoreCase(address)) {
                        address = "";
                        addressTextView.setText("添加地点");
                    } else {
                        addressTextView.setText(address);
                    }
                }
            }
            break;
        }
    }

    @OnClick(value = {R.id.topicLayout, R.id.addressLayout, R.id.submitTextView, R.id.closeBtn})
    void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.topicLayout:
                startActivityForResult(new Intent(this, TopicActivity.class), REQUEST_TOPIC);
                break;
            case R.id.addressLayout:
                startActivityForResult(new Intent(this, AddressActivity.class), REQUEST_ADDRESS);
                break;
            case R.id.submitTextView:
                // Submitting goes through compressVideo, which shows the loading state and
                // prepares any video first.
                compressVideo();
                break;
            case R.id.closeBtn:
                onBackPressed();
                break;
        }
    }
    /**
     * Uploads each selected file, then submits. With nothing selected it posts the text directly.
     * Every failure path hides the loading state shown by compressVideo.
     */
    private void uploadFiles() {
        if (selectList == null || selectList.size() == 0) {
            submit();
            return;
        }
        // Uploading needs a token with a non-empty upToken.
        if (qiNiuToken == null || StringUtil.isEmpty(qiNiuToken.upToken)) {
            ToastUtil.showToast(this, "尚未取得上传授权，请稍候操作");
            hideLoading();
            return;
        }
        List<Observable<ResponseInfo>> observables = new ArrayList<>();

        // Entries without a compress path or a resolvable file path are skipped. For example, 3
        // selections with 1 unresolved give 2 uploads and 2 URLs.
        for (LocalMedia media : selectList) {
            if (media == null || media.getCompressPath() == null) {
                continue;
            }
            String path = FileUtil.getRealFilePath(Uri.parse(media.getCompressPath()));
            if (path == null) {
                continue;
            }
            observables.add(createUploadObservable(path));
        }
        if (observables.size() == 0) {
            ToastUtil.showToast(this, "文件无法识别");
            hideLoading();
            return;
        }
        // Emits once, after every upload has replied, with replies in the same order as
        // observables; an error in any upload ends the whole stream.
        Observable<List<ResponseInfo>> zip = Observable.zip(observables, os -> {
            List<ResponseInfo> l = new ArrayList<>();
            for (Object o : os) {
                l.add((ResponseInfo) o);
            }
            return l;
        });
        // Each upload runs on the io scheduler inside createUploadObservable; the combined result
        // is delivered on the main thread because it touches views.
        zip.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        hideLoading();
                        ToastUtil.showToast(AddPostActivity.this, "上传失败");
                    }
                })
                .subscribe(new Consumer<List<ResponseInfo>>() {
                    @Override
                    public void accept(List<ResponseInfo> responseInfos) throws Exception {
                        // Guards against a reply count that differs from the number of uploads
                        // started.
                        if (responseInfos.size() != observables.size()) {
                            ToastUtil.showToast(AddPostActivity.this, "上传失败");
                            hideLoading();
                            return;
                        }
                        fileUrls = new ArrayList<>();
                        for (ResponseInfo info : responseInfos) {
                            // One invalid reply aborts the whole post.
                            if (!isValidResponse(info)) {
                                hideLoading();
                                ToastUtil.showToast(AddPostActivity.this, "上传失败");
                                return;
                            }
                            String key = info.response.getString("key");
                            // Plain concatenation with no separator added, e.g. domain "D" and key
                            // "k" give "Dk".
                            fileUrls.add(qiNiuToken.domain + key);
                        }
                        Log.e(TAG, "result:" + fileUrls);
                        submit();
                    }
                });
    }

    /**
     * Wraps one blocking syncPut on the io scheduler, reading the token at subscription time. The
     * key argument is null, so the stored name is read from the reply's key field.
     */
    private Observable<ResponseInfo> createUploadObservable(final String localFullPath) {
        return Observable.create(new ObservableOnSubscribe<ResponseInfo>() {
            @Override
            public void subscribe(ObservableEmitter<ResponseInfo> emitter) {
                emitter.onNext(uploadManager.syncPut(localFullPath, null, qiNiuToken.upToken, null));
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * A reply is valid only with OK status, a JSON body and a non-empty key; a missing key throws
     * JSONException and counts as invalid.
     */
    private boolean isValidResponse(ResponseInfo response) {
        try {
            return response.isOK()
                    && response.response != null
                    && !StringUtil.isEmpty(response.response.getString("key"));
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * Entry point for submit. Only the first item decides whether a video is compressed, because
     * the picker does not allow videos and images together.
     */
    void compressVideo() {
        if (selectList == null || selectList.size() <= 0) {
            ToastUtil.showToast(this, "请上传图片或视频");
            return;
        }
        showLoading();
        LocalMedia media = selectList.get(0);
        int mediaType = PictureMimeType.getMimeType(media.getMimeType());
        if (mediaType != PictureConfig.TYPE_VIDEO) {
            uploadFiles();
            return;
        }
        // Resolves the real file path and writes it back into the media's path before compressing.
        String realPath = FileUtil.getRealFilePath(Uri.parse(media.getPath()));
        media.setPath(realPath);
        // The cache directory is emptied, or created, on each run, so only the newest compressed
        // file stays.
        File fileParent = new File(FileStorageManager.getAppVideoCachePath(this));
        if (fileParent.exists() && fileParent.isDirectory()) {
            cn.calvera.love.utils.FileUtil.clearDir(fileParent.getAbsolutePath());
        } else {
            fileParent.mkdirs();
        }
        // Output name is VIDEO_ plus a yyyyMMdd_HHmmss timestamp plus .mp4.
        File file = new File(fileParent, "VIDEO_" +
                new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".mp4");
        String destPath = file.getAbsolutePath();
        // Compression is asynchronous; on success the output file becomes the compress path and
        // the upload starts.
        VideoCompress.compressVideoLow(media.getPath(), destPath, new VideoCompress.CompressListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess() {
                Log.w(TAG, "result:" + destPath);
                media.setCompressPath(destPath);
                uploadFiles();
            }

            @Override
            public void onFail() {
                hideLoading();
                // 压缩失败时，30M以内的原视频直接上传
                if (media.getSize() <= 30 * 1024 * 1024) {
                    media.setCompressPath(realPath);
                    uploadFiles();
                } else {
                    ToastUtil.showToast(AddPostActivity.this, "文件太大，请使用30M以下文件上传");
                }
            }

            @Override
            public void onProgress(float percent) {

            }
        });
    }

    /**
     * Builds the request body. Content is always sent. topicId is sent only for a positive id, and
     * position only for a non-empty address. Media are sent as an image list or a single video
     * URL, chosen by the first item's type.
     */
    public void submit() {
        Map<String, Object> params = new HashMap<>();
        params.put("content", contentEditText.getText().toString());
        if (topic != null && topic.id > 0) {
            params.put("topicId", topic.id);
        }
        if (selectList != null && selectList.size() > 0 && fileUrls != null && fileUrls.size() > 0) {
            int mediaType = PictureMimeType.getMimeType(selectList.get(0).getMimeType());
            switch (mediaType) {
                case PictureConfig.TYPE_IMAGE:
                    params.put("images", fileUrls);
                    break;
                case PictureConfig.TYPE_VIDEO:
                    // A video post sends only the first URL.
                    params.put("video", fileUrls.get(0));
                    break;
            }
        }
        if (!StringUtil.isEmpty(address)) {
            params.put("position", address);
        }
        zoneService.zonePost(params)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<ZonePostResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(ZonePostResponse zonePostResponse) {
                        hideLoading();
                        // A resultCode of 0 is success: it shows the server's tip if there is one,
                        // reports RESULT_OK to the caller and closes.
                        if (zonePostResponse.resultCode == 0) {
                            if (zonePostResponse.data != null) {
                                ToastUtil.showToast(AddPostActivity.this, zonePostResponse.data.tip);
                            }
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            ToastUtil.showToastSyncServerErr(AddPostActivity.this, zonePostResponse.errorMsg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.w(TAG, String.valueOf(e.getMessage()));
                        ToastUtil.showToastNetError(AddPostActivity.this);
                        hideLoading();
                    }
                });
    }

    /**
     * Submit is enabled exactly when the selection is non-empty.
     */
    void checkEnableSubmit() {
        if (selectList == null || selectList.size() == 0) {
            submitTextView.setEnabled(false);
        } else {
            submitTextView.setEnabled(true);
        }
    }

    /**
     * Requests an upload token and, after any reply while the screen is open, schedules a reload 55
     * minutes later. A failed or non-zero reply keeps the old token. A network error shows a toast
     * and schedules no reload.
     */
    void loadQiNiuToken() {
        zoneService.getQiNiuToken(new HashMap<>())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<QiNiuTokenResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(QiNiuTokenResponse response) {
                        // Stops once the screen is closing, so no new timer is created after
                        // onDestroy has cancelled the last one.
                        if (isSelfFinishing()) {
                            return;
                        }
                        if (response.resultCode == 0 && response.data != null) {
                            qiNiuToken = response.data;
                        }
                        // Cancels any pending timer before scheduling a new one, so at most one
                        // reload is queued.
                        if (qiniuTokenDisposable != null && !qiniuTokenDisposable.isDisposed()) {
                            qiniuTokenDisposable.dispose();
                        }
                        delayReloadQiniuToken();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.w(TAG, String.valueOf(e.getMessage()));
                        ToastUtil.showToastNetError(AddPostActivity.this);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Cancels the pending reload so it cannot fire after the screen is gone.
        if (qiniuTokenDisposable != null) {
            qiniuTokenDisposable.dispose();
        }
        super.onDestroy();
    }

    // 定时刷新上传token
    private void delayReloadQiniuToken() {
        // The timer fires once; loadQiNiuToken then schedules the next one, which forms the
        // 55-minute refresh loop.
        qiniuTokenDisposable = Observable.timer(55, TimeUnit.MINUTES)
                .subscribe(aLong -> loadQiNiuToken());
    }
}
