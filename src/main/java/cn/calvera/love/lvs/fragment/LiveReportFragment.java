/*
 * Shows a dialog for reporting a live room. The user picks one of six reason categories from a
 * three-column grid, may type a free-text reason, and may attach a screenshot. A picked image is
 * compressed and uploaded through AccountService, and the returned URL is stored in pics, after
 * which updateImages swaps the add slot for the image slot. Selecting a category enables the
 * report button through checkInput. Pressing the button posts the room id, category, optional text
 * and optional screenshot URLs through RoomService, and the dialog closes on a zero result code.
 */
package cn.calvera.love.lvs.fragment;

import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.calvera.love.R;
import cn.calvera.love.account.fragment.GalleryCameraFragment;
import cn.calvera.love.account.listener.GalleryCameraListener;
import cn.calvera.love.data.CommonResponse;
import cn.calvera.love.data.account.UploadAvatarResponse;
import cn.calvera.love.data.room.LiveReportReasonData;
import cn.calvera.love.glide.GlideUtil;
import cn.calvera.love.lvs.adapter.ReportReasonAdapter;
import cn.calvera.love.service.AccountService;
import cn.calvera.love.service.RoomService;
import cn.calvera.love.utils.HttpRequestUtil;
import cn.calvera.love.utils.ImageUtil;
import cn.calvera.love.utils.StringUtil;
import cn.calvera.love.utils.ToastUtil;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import top.zibin.luban.OnCompressListener;

/**
 * 直播间举报
 */
public class LiveReportFragment extends DialogFragment {


    @BindView(R.id.recycleView)
    RecyclerView recycleView;
    @BindView(R.id.reportEdt)
    EditText reportEdt;
    @BindView(R.id.textNum)
    TextView textNum;
    @BindView(R.id.imageView)
    ImageView imageView;
    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.rl_image)
    RelativeLayout rlImage;
    @BindView(R.id.rl_add)
    RelativeLayout rlAdd;
    @BindView(R.id.reportBtn)
    TextView reportBtn;
    @BindView(R.id.closeBtn)
    FrameLayout closeBtn;


    private ReportReasonAdapter adapter;
    /**
     * One entry per reason label, holding its selection flag; the adapter renders this same list,
     * so flag changes made here appear after notifyDataSetChanged.
     */
    private List<LiveReportReasonData> reasonList = new ArrayList<>();
    private List<String> reasonStrings = new ArrayList<>();
    /**
     * URLs from successful uploads, in upload order; updateImages shows entry i in slot i, and
     * reportRoom sends the whole list as screenshots.
     */
    public List<String> pics = new ArrayList<>();
    private String roomId;
    /**
     * Text from reportEdt, or null when the field is empty; reportRoom leaves it out when empty.
     */
    private String reason;
    /**
     * Label of the reason most recently checked, sent as the report type.
     */
    private String reasonType;
    private AccountService accountService = HttpRequestUtil.getRetrofit().create(AccountService.class);
    private RoomService roomService = HttpRequestUtil.getRetrofit().create(RoomService.class);
    /**
     * Parallel lists filled in onCreateView, where index i pairs a slot layout with the ImageView
     * inside it. Their size, one here, caps how many pictures are shown.
     */
    private List<View> reportLayouts;
    private List<ImageView> reportImgViews;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called in onCreate because a DialogFragment style must be set before its dialog is
        // created.
        setStyle(STYLE_NORMAL, R.style.BaseDialogStyle);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_live_report_dialog, container, false);
        ButterKnife.bind(this, root);

        // Must come after ButterKnife.bind; before it, rlImage and imageView are still null.
        reportLayouts = Arrays.asList(rlImage);
        reportImgViews = Arrays.asList(imageView);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // roomId stays null when no arguments were supplied.
            roomId = bundle.getString("roomId");
        }

        reasonStrings = Arrays.asList("违法违禁", "淫秽色情", "广告诈骗", "未成年相关", "侮辱谩骂", "其他");

        // Builds one unchecked entry per label; the adapter reads desc and isCheck from these
        // entries.
        for (String r : reasonStrings) {
            LiveReportReasonData data = new LiveReportReasonData();
            data.desc = r;
            reasonList.add(data);
        }

        // Three columns lay the six reasons out in two rows.
        final GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        recycleView.setLayoutManager(layoutManager);
        adapter = new ReportReasonAdapter(getContext());
        adapter.setItemList(reasonList);
        // Single choice: tapping the checked item unchecks it, and tapping another item checks it
        // and clears all others. For example, with item 2 checked, tapping item 4 leaves only item
        // 4 checked and sets reasonType to its label; tapping item 4 again leaves none checked.
        adapter.setOnItemClickListener((position, type, view) -> {
            for (int i = 0; i < reasonList.size(); i++) {
                if (i == position) {
                    if (reasonList.get(i).isCheck) {
                        reasonList.get(i).isCheck = false;
                    } else {
                        reasonList.get(i).isCheck = true;
                        reasonType = reasonList.get(i).desc;
                    }
                } else {
                    reasonList.get(i).isCheck = false;
                }
            }
            adapter.notifyDataSetChanged();

            // Re-run after every tap so the button state follows whether any reason is checked.
            checkInput();


        });
        recycleView.setAdapter(adapter);


        // This replaces the debouncing listener installed on closeBtn during bind; both only
        // dismiss.
        closeBtn.setOnClickListener(v -> {
            dismiss();
        });

        reportEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows the current length over 40; typing "abc" gives 3/40. Clearing
                // the field resets reason to null and the counter to 0/40.
                if (!StringUtil.isEmpty(s)) {
                    reason = s.toString();
                    textNum.setText(s.length() + "/40");
                } else {
                    reason = null;
                    textNum.setText("0/40");
                }
            }
        });
        return root;
    }

    /**
     * Enables reportBtn with the active background only when at least one reason is checked;
     * otherwise it disables the button and switches to the other background.
     */
    private void checkInput() {
        boolean b = false;
        for (LiveReportReasonData i : reasonList) {
            if (i.isCheck) {
                b = true;
                break;
            }
        }

        if (b) {
            reportBtn.setEnabled(true);
            reportBtn.setBackgroundResource(R.mipmap.img_button1);
        } else {
            reportBtn.setEnabled(false);
            reportBtn.setBackgroundResource(R.mipmap.img_b6);
        }
    }

    @OnClick({R.id.closeBtn, R.id.rl_image, R.id.rl_add, R.id.reportBtn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.closeBtn:
                dismiss();
                break;
            case R.id.rl_add:  //添加图片
                // A new picker is created per tap. Each of its three success callbacks uploads the
                // chosen Uri and closes the picker, while an error only shows a toast and leaves
                // the picker open.
                final GalleryCameraFragment galleryCameraFragment = new GalleryCameraFragment();
                galleryCameraFragment.setGalleryCameraListener(new GalleryCameraListener() {
                    @Override
                    public void onImagePicked(Uri uri) {
                        uploadImg(uri);
                        galleryCameraFragment.dismiss();
                    }

                    @Override
                    public void onPhotoCaptured(Uri uri) {
                        uploadImg(uri);
                        galleryCameraFragment.dismiss();
                    }

                    @Override
                    public void onPictureCropped(Uri uri) {
                        uploadImg(uri);
                        galleryCameraFragment.dismiss();
                    }

                    @Override
                    public void onError(String message) {
                        ToastUtil.showToast(getActivity(), message);
                    }
                });
                // showNow commits the picker transaction immediately instead of queueing it.
                galleryCameraFragment.showNow(getFragmentManager(), null);
                break;
            case R.id.rl_image: //删除图片
                // Removes the first URL, which with a single slot is the only picture;
                // updateImages then hides the slot and shows the add button again.
                pics.remove(0);
                updateImages();
                break;
            case R.id.reportBtn: //提交举报
                reportRoom();
                break;

        }

    }

    /**
     * Compresses the image first; on success the compressed file, not the original Uri, goes to
     * upload.
     */
    private void uploadImg(Uri uri) {
        ImageUtil.compress(getContext(), uri, new OnCompressListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(File file) {
                upload(file);
            }

            @Override
            public void onError(final Throwable e) {
                // The fragment may have been detached by the time compression fails; without this
                // check getActivity would be null below.
                if (getActivity() == null) {
                    return;
                }
                // Posted to the UI thread so the toast is shown on the main thread whatever thread
                // this callback runs on.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToast(getActivity(), e.getMessage());
                    }
                });
            }
        });
    }

    private void upload(File file) {
        // Sends the file as a multipart part named file, carrying its own file name. The call runs
        // on the IO scheduler, and results are observed on the main thread so the callbacks can
        // touch views.
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), requestBody);
        accountService.uploadImg(part)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<UploadAvatarResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(UploadAvatarResponse response) {
                        // Result code 0 means success; only then is the returned URL appended and
                        // the slots refreshed. Any other code shows the server's errorMsg.
                        if (response.resultCode == 0) {
                            ToastUtil.showToast(getActivity(), "照片上传成功");
                            pics.add(response.data.url);
                            updateImages();
                        } else {
                            ToastUtil.showToast(getActivity(), "上传失败：" + response.errorMsg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showToastNetError(getActivity());
                    }
                });
    }

    private void updateImages() {
        // The add button shows while a slot is free. With one slot, zero pictures shows it and one
        // picture hides it.
        if (pics.size() < reportLayouts.size()) {
            rlAdd.setVisibility(View.VISIBLE);
        } else {
            rlAdd.setVisibility(View.GONE);
        }
        // Slots at or beyond the picture count are hidden; filled slots load their URL through
        // Glide.
        for (int i = 0; i < reportLayouts.size(); i++) {
            View layout = reportLayouts.get(i);
            if (i < pics.size()) {
                layout.setVisibility(View.VISIBLE);
                ImageView imgView = reportImgViews.get(i);
                GlideUtil.loadNormalPic(getContext(), pics.get(i), imgView);
            } else {
                layout.setVisibility(View.GONE);
            }
        }
    }

    private void reportRoom() {
        Map<String, Object> map = new HashMap<>();
        map.put("roomId", roomId);
        // reason and screenshots are added only when present, so the request carries those keys
        // only when set, while type is always put.
        if (!StringUtil.isEmpty(reason)) {
            map.put("reason", reason);
        }
        if (!StringUtil.isListEmpty(pics)) {
            map.put("screenshots", pics);
        }
        map.put("type", reasonType);
        roomService.reportLvsRoom(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<CommonResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(CommonResponse response) {
                        if (response.resultCode == 0) {
                            ToastUtil.showToast(getContext(), "举报成功");
                            // Dismisses with state loss allowed because the response can arrive
                            // after the host has saved its state, where a plain dismiss would
                            // throw.
                            dismissAllowingStateLoss();
                        } else {
                            ToastUtil.showToast(getContext(), response.errorMsg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }


    @Override
    public void onResume() {
        super.onResume();
        Dialog dialog = getDialog();
        // getDialog returns null when the fragment is not shown as a dialog; this check and the
        // window check below return early instead of crashing.
        if (dialog == null) {
            return;
        }
        final Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        // Applied on every resume so the dialog stays full width, sized to its content, pinned to
        // the bottom, and uses BottomDialogAnimation.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // Dialog 宽度充满整个屏幕，显示在底部
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.FILL_HORIZONTAL | Gravity.BOTTOM;
        params.windowAnimations = R.style.BottomDialogAnimation;
        window.setAttributes(params);
    }
}
