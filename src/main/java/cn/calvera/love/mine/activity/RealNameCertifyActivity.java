/*
 * Collects a real name, an ID number and three photos (card front, card back, and one of the user
 * holding the card), uploads each photo, and submits them all for identity verification. On create
 * it picks a status layout from the intent's status string, then fetches the identity data already
 * on record and fills both text fields in masked form. One shared gallery/camera picker serves all
 * three photo slots: showType records which slot opened it, so the chosen image is compressed,
 * uploaded and stored as frontUrl, backUrl or takeUrl. Confirming submits only when all five
 * values are present; on success the stored account is marked PROCESSING and a follow-up notify
 * request is sent.
 */
package cn.calvera.love.mine.activity;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.calvera.love.R;
import cn.calvera.love.account.fragment.GalleryCameraFragment;
import cn.calvera.love.account.listener.GalleryCameraListener;
import cn.calvera.love.base.BaseActivity;
import cn.calvera.love.data.CacheData;
import cn.calvera.love.data.CommonResponse;
import cn.calvera.love.data.account.IdentityResponse;
import cn.calvera.love.data.account.UploadAvatarResponse;
import cn.calvera.love.entity.AccountInfo;
import cn.calvera.love.entity.UMengEventEnum;
import cn.calvera.love.glide.GlideUtil;
import cn.calvera.love.service.AccountService;
import cn.calvera.love.utils.DialogFragmentUtil;
import cn.calvera.love.utils.DisplayUtil;
import cn.calvera.love.utils.HttpRequestUtil;
import cn.calvera.love.utils.ImageUtil;
import cn.calvera.love.utils.PreferenceUtil;
import cn.calvera.love.utils.StringUtil;
import cn.calvera.love.utils.ToastUtil;

import com.umeng.analytics.MobclickAgent;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import top.zibin.luban.OnCompressListener;

public class RealNameCertifyActivity extends BaseActivity {
    private static final String TAG = "RealNameCertifyActivity";

    @BindView(R.id.closeBtn)
    FrameLayout closeBtn;

    @BindView(R.id.rightTxtView)
    TextView rightTxtView;

    @BindView(R.id.titleView)
    TextView titleView;

    @BindView(R.id.realNameTv)
    TextView realNameTv;

    @BindView(R.id.cardNoTv)
    TextView cardNoTv;

    @BindView(R.id.cardBgLay)
    LinearLayout cardBgLay;

    // 身份证正面照容器
    @BindView(R.id.idCardFrontLay)
    FrameLayout idCardFrontLay;
    // 身份证背面照容器
    @BindView(R.id.idCardBackLay)
    LinearLayout idCardBackLay;
    // 手持证件照容器
    @BindView(R.id.takeCardLay)
    FrameLayout takeCardLay;
    // 真实姓名编辑框
    @BindView(R.id.realNameEt)
    EditText realNameEt;
    // 身份证号编辑框
    @BindView(R.id.cardNoEt)
    EditText cardNoEt;

    @BindView(R.id.backCardBgLay)
    LinearLayout backCardBgLay;

    @BindView(R.id.takeCardBgLay)
    LinearLayout takeCardBgLay;

    @BindView(R.id.frontCardImg)
    ImageView frontCardImg;

    @BindView(R.id.backCardImg)
    ImageView backCardImg;

    @BindView(R.id.takeCardImg)
    ImageView takeCardImg;

    // 认证按钮
    @BindView(R.id.confirmBtn)
    TextView confirmBtn;
    // 认证中的布局
    @BindView(R.id.processLay)
    LinearLayout processLay;
    // 认证完成的布局
    @BindView(R.id.completeLay)
    LinearLayout completeLay;
    // 认证失败布局
    @BindView(R.id.failLay)
    LinearLayout failLay;

    @BindView(R.id.failTv)
    TextView failTv;

    @BindView(R.id.certifyLay)
    LinearLayout certifyLay;

    @BindView(R.id.realNameLay)
    LinearLayout realNameLay;

    /**
     * Status passed in the "realNameStatus" extra: "FAIL", "PROCESSING" and "SUCCESS" each select
     * a layout in onCreate, and getIdentityData checks it again to decide whether to show the
     * reject reason.
     */
    private String realNameStatus;
    /**
     * Read from the "idCardStatus" extra, defaulting to false when the extra is absent.
     */
    private boolean idcardStatus;

    /**
     * Cached account taken from CacheData in onCreate; uploadNotify reads its accountId, while
     * certifyRealName updates the preference-stored account instead.
     */
    AccountInfo accountInfo;

    /**
     * Server record loaded by getIdentityData; stays null until that request returns resultCode 0
     * with data, and certifyRealName compares its masked values against the text fields.
     */
    private IdentityResponse.IdentityData identityData;

    /**
     * Server URL of the uploaded card-front photo; null until an upload succeeds, and replaced by
     * each later successful upload to the same slot.
     */
    private String frontUrl;
    private String backUrl;
    private String takeUrl;

    /**
     * Which photo slot opened the picker: 1 front, 2 back, 3 hand-held. The picker callbacks route
     * any value other than 1 or 2 to the hand-held upload, including the initial 0.
     */
    private int showType = 0;

    private Unbinder unbinder;

    private AccountService accountService;

    /**
     * Created once in onCreate and reused for all three slots; its listener reads showType at the
     * moment an image arrives, not when the picker was opened.
     */
    private GalleryCameraFragment galleryCameraFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_name_certify);
        unbinder = ButterKnife.bind(this);
        DisplayUtil.setStatusBarBackground(this, Color.WHITE);
        DisplayUtil.setStatusBarTheme(this, true);
        // The service must exist before getIdentityData runs further down, since that call uses it
        // straight away.
        accountService = HttpRequestUtil.getRetrofit().create(AccountService.class);

        realNameStatus = getIntent().getStringExtra("realNameStatus");
        idcardStatus = getIntent().getBooleanExtra("idCardStatus", false);
        accountInfo = CacheData.getInstance().getAccountInfo();
        // Constant-first equals keeps a missing extra (null) from throwing; null falls through to
        // the final branch.
        if ("FAIL".equals(realNameStatus)) {
            // 认证失败，显示失败布局
            failLay.setVisibility(View.VISIBLE);
            realNameLay.setVisibility(View.GONE);
        } else if ("PROCESSING".equals(realNameStatus)) {
            // 认证中，切换到处理界面
            realNameLay.setVisibility(View.VISIBLE);
            processLay.setVisibility(View.VISIBLE);
        } else if ("SUCCESS".equals(realNameStatus)) {
            // 认证成功，切换到完成界面
            realNameLay.setVisibility(View.VISIBLE);
            completeLay.setVisibility(View.VISIBLE);
        } else {
            failLay.setVisibility(View.GONE);
            realNameLay.setVisibility(View. GONE);
            processLay.setVisibility(View.GONE);
            completeLay.setVisibility(View.GONE);
        }

        titleView.setText("实名认证");
        // Asynchronous: the fields stay empty until the response arrives, and for a FAIL status
        // the response may then replace the failure text with the server's reject reason.
        getIdentityData();

        galleryCameraFragment = new GalleryCameraFragment();
        galleryCameraFragment.setCrop(false);
        // Picked and captured images are handled identically; onPictureCropped is left empty, so
        // only these two paths lead to an upload.
        galleryCameraFragment.setGalleryCameraListener(new GalleryCameraListener() {
            @Override
            public void onImagePicked(Uri uri) {
                // A null uri is ignored and the picker stays open; only a real image dismisses it
                // before the upload starts.
                if (uri != null) {
                    Log.w(TAG, uri.toString());
                    galleryCameraFragment.dismiss();
                    // Dispatch on the slot recorded by the last onClick, e.g. tapping the
                    // back-card area sets showType to 2, so the next image goes to uploadImgback.
                    if (showType == 1) {
                        uploadImg(uri);
                    } else if (showType == 2) {
                        uploadImgback(uri);
                    } else {
                        uploadTakeImg(uri);
                    }
                }
            }

            @Override
            public void onPictureCropped(Uri uri) {
            }

            @Override
            public void onPhotoCaptured(Uri uri) {
                if (uri != null) {
                    Log.w(TAG, uri.toString());
                    galleryCameraFragment.dismiss();
                    if (showType == 1) {
                        uploadImg(uri);
                    } else if (showType == 2) {
                        uploadImgback(uri);
                    } else {
                        uploadTakeImg(uri);
                    }
                }
            }

            @Override
            public void onError(String errorMessage) {
                // On a picker error the message is shown and the picker closed; showType keeps its
                // value until the next slot is tapped.
                ToastUtil.showToast(RealNameCertifyActivity.this, errorMessage);
                galleryCameraFragment.dismiss();
            }
        });
    }

    /**
     * Each photo area sets showType before opening the picker, so the choice is fixed before any
     * image can come back.
     */
    @OnClick({R.id.closeBtn, R.id.idCardFrontLay, R.id.confirmBtn, R.id.idCardBackLay, R.id.takeCardLay})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.closeBtn:
                finish();
                break;

            case R.id.idCardFrontLay:
                showType = 1;
                // Showing is skipped while the dialog is already up, which avoids adding the same
                // dialog fragment a second time on a quick double tap.
                if (!DialogFragmentUtil.isShowing(galleryCameraFragment)) {
                    galleryCameraFragment.show(getSupportFragmentManager(), null);
                }
                break;

            case R.id.idCardBackLay:
                showType = 2;
                if (!DialogFragmentUtil.isShowing(galleryCameraFragment)) {
                    galleryCameraFragment.show(getSupportFragmentManager(), null);
                }
                break;

            case R.id.takeCardLay:
                showType = 3;
                if (!DialogFragmentUtil.isShowing(galleryCameraFragment)) {
                    galleryCameraFragment.show(getSupportFragmentManager(), null);
                }
                break;

            case R.id.confirmBtn:
                certifyRealName();
                break;
        }
    }

    /**
     * Sends an empty request map; on resultCode 0 with data it fills the two fields with masked
     * values and may switch to the failure layout. The Disposable from onSubscribe is not kept, so
     * the request is not cancelled when the screen closes.
     */
    public void getIdentityData() {
        Map<String, Object> request = new HashMap<>();
        accountService.getIdentityData(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<IdentityResponse>() {

                    @Override
                    public void onSuccess(IdentityResponse response) {
                        // The response can arrive after the user has left; the isSelfFinishing
                        // check skips the view updates in that case.
                        if (isSelfFinishing()) {
                            return;
                        }
                        if (response.resultCode == 0) {
                            if (response.data == null) {
                                return;
                            }
                            identityData = response.data;
                            // The masked text put in the field is what certifyRealName later
                            // re-derives from the raw value to tell whether the user has edited
                            // the field.
                            if (!StringUtil.isEmpty(identityData.realname)) {
                                realNameEt.setText(StringUtil.desensitizedName(identityData.realname));
                            }

                            if (!StringUtil.isEmpty(identityData.idcard)) {
                                cardNoEt.setText(StringUtil.desensitizedIdNumber(identityData.idcard));
                            }

                            // The failure layout is re-shown here only for a FAIL status that also
                            // has a non-empty reject reason; with an empty reason the text set in
                            // onCreate stays.
                            if ("FAIL".equals(realNameStatus)
                                    && !StringUtil.isEmpty(identityData.rejectReason)) {
                                failTv.setText(identityData.rejectReason);
                                failLay.setVisibility(View.VISIBLE);
                                realNameLay.setVisibility(View.GONE);
                            }

                        } else {
                            // A non-zero resultCode only logs; the fields stay empty and the user
                            // sees no message.
                            Log.e(TAG, "无法获取实名信息");
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "net error", e);
                        ToastUtil.showToastNetError(RealNameCertifyActivity.this);
                    }
                });
    }

    /**
     * Works out the real name and ID number to send, checks that every required value is present,
     * then posts them with the three photo URLs. The edit fields may still hold masked text from
     * getIdentityData, so the raw server values must replace it before sending.
     */
    private void certifyRealName() {
        // 输入框仍是脱敏后的原值时，提交服务端返回的原始数据
        String idcard;
        // Example trace: if desensitizedIdNumber of the stored ID yields M and the field still
        // reads exactly M, the stored raw ID is sent; if the user changed even one character, the
        // field text is sent as typed.
        if (identityData != null && !StringUtil.isEmpty(identityData.idcard)
                && StringUtil.desensitizedIdNumber(identityData.idcard).equals(cardNoEt.getText().toString())) {
            idcard = identityData.idcard;
        } else {
            idcard = cardNoEt.getText().toString();
        }

        String realname;
        // Same rule as the ID number, using desensitizedName; with no identity data loaded, the
        // typed name is always used.
        if (identityData != null && !StringUtil.isEmpty(identityData.realname)
                && StringUtil.desensitizedName(identityData.realname).equals(realNameEt.getText().toString())) {
            realname = identityData.realname;
        } else {
            realname = realNameEt.getText().toString();
        }

        // Returns with no message when any of the five values is empty, so tapping confirm before
        // all three uploads have finished does nothing visible.
        if (StringUtil.isEmpty(idcard)
                || StringUtil.isEmpty(realname)
                || StringUtil.isEmpty(frontUrl)
                || StringUtil.isEmpty(backUrl)
                || StringUtil.isEmpty(takeUrl)) {
            return;
        }

        // Logged through MobclickAgent after validation but before the request, so it counts
        // submission attempts, not successful certifications.
        MobclickAgent.onEvent(this, UMengEventEnum.Android_000014.name());

        // Keys expected by certifyRealName on the service: raw ID, raw name and the three uploaded
        // photo URLs.
        Map<String, Object> request = new HashMap<>();
        request.put("idcard", idcard);
        request.put("idcardBackUrl", backUrl);
        request.put("idcardFrontUrl", frontUrl);
        request.put("idcardHoldUrl", takeUrl);
        request.put("realname", realname);

        accountService.certifyRealName(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<CommonResponse>() {

                    @Override
                    public void onSuccess(CommonResponse response) {
                        if (isSelfFinishing()) {
                            return;
                        }
                        // On success the processing layout replaces any failure layout and both
                        // text fields stop taking focus, so the submitted values cannot be edited
                        // on this screen.
                        if (response.resultCode == 0) {
                            realNameLay.setVisibility(View.VISIBLE);
                            processLay.setVisibility(View.VISIBLE);
                            failLay.setVisibility(View.GONE);
                            cardNoEt.setFocusable(false);
                            realNameEt.setFocusable(false);
                            // The account is read from preferences, its idcardVerifyStatus set to
                            // PROCESSING and written back; the cached accountInfo field used by
                            // uploadNotify is not changed here.
                            AccountInfo accountInfo = PreferenceUtil.getInstance().retrieveAccountInfo(RealNameCertifyActivity.this);
                            accountInfo.idcardVerifyStatus = "PROCESSING";
                            PreferenceUtil.getInstance().storeAccountInfo(RealNameCertifyActivity.this, accountInfo);
                            // The notify request goes out only after the certify request itself
                            // returned resultCode 0.
                            uploadNotify();
                        } else {
                            Log.e(TAG, "实名认证失败");
                            // A server rejection leaves the form as it was so the user can correct
                            // it and submit again.
                            ToastUtil.showToastSyncServerErr(RealNameCertifyActivity.this, response.errorMsg);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "net error", e);
                        ToastUtil.showToastNetError(RealNameCertifyActivity.this);
                    }
                });
    }

    /**
     * Tells the server that ID-card photos were submitted for the cached account. Success is
     * silent; a non-zero resultCode or a network error is shown as a toast.
     */
    private void uploadNotify() {
        Map<String, Object> request = new HashMap<>();
        request.put("accountId", accountInfo.accountId);
        accountService.uploadIdCardNotify(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<CommonResponse>() {

                    @Override
                    public void onSuccess(CommonResponse response) {
                        if (response.resultCode != 0) {
                            ToastUtil.showToastSyncServerErr(RealNameCertifyActivity.this, response.errorMsg);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "net error", e);
                        ToastUtil.showToastNetError(RealNameCertifyActivity.this);
                    }
                });
    }

    /**
     * Compresses the picked image through ImageUtil, uploads the result as a multipart file and,
     * on success, stores the URL as frontUrl and shows the photo in the front slot.
     */
    private void uploadImg(Uri uri) {
        Log.w(TAG, "media store uri: " + uri);
        ImageUtil.compress(RealNameCertifyActivity.this, uri, new OnCompressListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(final File file) {
                // The compression callback is posted to the main thread with runOnUiThread so the
                // request setup and the later view updates run there; subscribeOn still moves the
                // network call itself to the io scheduler.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The form part is named "file" and carries the compressed file's own name
                        // as its filename.
                        RequestBody requestFile =
                                RequestBody.create(MediaType.parse("multipart/form-data"), file);

                        MultipartBody.Part body =
                                MultipartBody.Part.createFormData("file", file.getName(), requestFile);
                        accountService.uploadImg(body)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new SingleObserver<UploadAvatarResponse>() {
                                    @Override
                                    public void onSubscribe(Disposable d) {

                                    }

                                    @Override
                                    public void onSuccess(UploadAvatarResponse s) {
                                        // Unlike the identity callbacks, the upload callbacks
                                        // check isDestroyed, so they skip the view updates only
                                        // once the activity has been destroyed.
                                        if (isDestroyed()) {
                                            return;
                                        }
                                        // Only resultCode 0 records the URL; this is the value
                                        // certifyRealName later requires to be non-empty.
                                        if (s.resultCode == 0) {
                                            Log.w(TAG, "upload succ: " + s.data.url);
                                            ToastUtil.showToast(RealNameCertifyActivity.this, "照片上传成功");
                                            frontUrl = s.data.url;
                                            // Hiding the placeholder layout lets the loaded photo
                                            // show in the slot.
                                            cardBgLay.setVisibility(View.GONE);
                                            GlideUtil.loadNormalPic(RealNameCertifyActivity.this, s.data.url, frontCardImg);
                                        } else {
                                            // A failed upload keeps any URL from an earlier
                                            // successful upload, so the slot still counts as
                                            // filled.
                                            ToastUtil.showToast(RealNameCertifyActivity.this, "上传失败：" + s.errorMsg);
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        Log.e(TAG, "upload failed", e);
                                        ToastUtil.showToastNetError(RealNameCertifyActivity.this);
                                    }
                                });
                    }
                });
            }

            @Override
            public void onError(final Throwable e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToast(RealNameCertifyActivity.this, e.getMessage());
                    }
                });
            }
        });
    }

    /**
     * Same compress-then-upload flow as uploadImg, but fills the card-back slot: it sets backUrl,
     * hides backCardBgLay and loads the photo into backCardImg.
     */
    private void uploadImgback(Uri uri) {
        Log.w(TAG, "media store uri: " + uri);
        ImageUtil.compress(RealNameCertifyActivity.this, uri, new OnCompressListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(final File file) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        RequestBody requestFile =
                                RequestBody.create(MediaType.parse("multipart/form-data"), file);

                        // MultipartBody.Part is used to send also the actual file name
                        MultipartBody.Part body =
                                MultipartBody.Part.createFormData("file", file.getName(), requestFile);
                        // Uses the same upload endpoint as the front photo; which slot a URL
                        // belongs to is decided only by which method stores it.
                        accountService.uploadImg(body)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new SingleObserver<UploadAvatarResponse>() {
                                    @Override
                                    public void onSubscribe(Disposable d) {

                                    }

                                    @Override
                                    public void onSuccess(UploadAvatarResponse s) {
                                        if (isDestroyed()) {
                                            return;
                                        }
                                        if (s.resultCode == 0) {
                                            Log.w(TAG, "upload succ: " + s.data.url);
                                            ToastUtil.showToast(RealNameCertifyActivity.this, "照片上传成功");
                                            backUrl = s.data.url;
                                            backCardBgLay.setVisibility(View.GONE);
                                            GlideUtil.loadNormalPic(RealNameCertifyActivity.this, s.data.url, backCardImg);
                                        } else {
                                            ToastUtil.showToast(RealNameCertifyActivity.this, "上传失败：" + s.errorMsg);
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        Log.e(TAG, "upload failed", e);
                                        ToastUtil.showToastNetError(RealNameCertifyActivity.this);
                                    }
                                });
                    }
                });
            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    /**
     * Same flow again for the hand-held photo: a successful upload sets takeUrl, hides
     * takeCardBgLay and loads the photo into takeCardImg.
     */
    private void uploadTakeImg(Uri uri) {
        Log.w(TAG, "media store uri: " + uri);
        ImageUtil.compress(RealNameCertifyActivity.this, uri, new OnCompressListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(final File file) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        RequestBody requestFile =
                                RequestBody.create(MediaType.parse("multipart/form-data"), file);

                        // MultipartBody.Part is used to send also the actual file name
                        MultipartBody.Part body =
                                MultipartBody.Part.createFormData("file", file.getName(), requestFile);
                        accountService.uploadImg(body)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new SingleObserver<UploadAvatarResponse>() {
                                    @Override
                                    public void onSubscribe(Disposable d) {

                                    }

                                    @Override
                                    public void onSuccess(UploadAvatarResponse s) {
                                        if (isDestroyed()) {
                                            return;
                                        }
                                        if (s.resultCode == 0) {
                                            Log.w(TAG, "upload succ: " + s.data.url);
                                            ToastUtil.showToast(RealNameCertifyActivity.this, "照片上传成功");
                                            // This is the last of the three URLs certifyRealName
                                            // checks before it will submit.
                                            takeUrl = s.data.url;
                                            takeCardBgLay.setVisibility(View.GONE);
                                            GlideUtil.loadNormalPic(RealNameCertifyActivity.this, s.data.url, takeCardImg);
                                        } else {
                                            ToastUtil.showToast(RealNameCertifyActivity.this, "上传失败：" + s.errorMsg);
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        Log.e(TAG, "upload failed", e);
                                        ToastUtil.showToastNetError(RealNameCertifyActivity.this);
                                    }
                                });
                    }
                });
            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    /**
     * Unbinding clears the ButterKnife-bound views, which is why the network callbacks check the
     * activity state before touching any of them.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }

    @Override
    protected boolean shouldShowLvsInvitation() {
        return false;
    }
}
