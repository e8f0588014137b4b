/*
 * Builds the report form for an account: a reason picked from a wheel, optional free text, and up
 * to three pictures, each compressed, uploaded and kept as the URL the server returns in pics.
 * Tapping the add tile opens a GalleryCameraFragment, and each Uri it yields runs through
 * uploadImg, then compress, then upload. A successful upload appends a URL, redraws the three
 * slots through updateImages and re-evaluates the confirm button through checkInput; deleting a
 * slot runs the same redraw and check. Confirm copies the text into reason, passes the dialog
 * itself to the listener so it can read reasonType, reason and pics, then dismisses.
 */
package cn.calvera.love.account.fragment;

import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.calvera.love.R;
import cn.calvera.love.account.listener.GalleryCameraListener;
import cn.calvera.love.data.account.UploadAvatarResponse;
import cn.calvera.love.glide.GlideUtil;
import cn.calvera.love.listener.OnViewClickListener;
import cn.calvera.love.service.AccountService;
import cn.calvera.love.utils.HttpRequestUtil;
import cn.calvera.love.utils.ImageUtil;
import cn.calvera.love.utils.StringUtil;
import cn.calvera.love.utils.ToastUtil;
import cn.calvera.love.widgets.WheelPicker;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import top.zibin.luban.OnCompressListener;

public class ReportAccountDialog extends DialogFragment {

    /**
     * 要举报的内容
     */
    public String reasonType;
    /**
     * Set only when confirm is pressed, from the text box, whatever reason type is selected.
     */
    public String reason;
    /**
     * Uploaded picture URLs in upload order; entry i is drawn in slot i, and the add tile hides
     * once three are held.
     */
    public List<String> pics = new ArrayList<>();
    @BindView(R.id.reportReasonChooser)
    WheelPicker reportReasonChooser;
    @BindView(R.id.otherReasonView)
    EditText otherReasonView;
    @BindView(R.id.imageView0)
    ImageView imageView0;
    @BindView(R.id.imageView1)
    ImageView imageView1;
    @BindView(R.id.imageView2)
    ImageView imageView2;
    /**
     * Parallel to reportLayouts: index i in both lists belongs to the same slot and to pics index
     * i.
     */
    private List<ImageView> reportImgViews;
    @BindView(R.id.confirmBtn)
    View confirmBtn;
    @BindView(R.id.rl_add)
    View rl_add;
    @BindView(R.id.rl_image0)
    View rl_image0;
    @BindView(R.id.rl_image1)
    View rl_image1;
    @BindView(R.id.rl_image2)
    View rl_image2;
    private List<View> reportLayouts;
    /**
     * Called from confirmBtn with this dialog as argument; may stay null, in which case confirm
     * just dismisses.
     */
    OnViewClickListener onConfirmClickListener;
    private AccountService accountService = HttpRequestUtil.getRetrofit().create(AccountService.class);

    public void setOnConfirmClickListener(OnViewClickListener onConfirmClickListener) {
        this.onConfirmClickListener = onConfirmClickListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_report_account_dialog, container, false);
        ButterKnife.bind(this, view);
        // Built after binding so the lists hold the bound views; the slot order 0, 1, 2 matches
        // the close icon ids handled in delete.
        reportImgViews = Arrays.asList(imageView0, imageView1, imageView2);
        reportLayouts = Arrays.asList(rl_image0, rl_image1, rl_image2);
        List<String> reportReason = Arrays.asList("钱财欺骗", "代孕、酒托", "资料虚假", "昵称不雅", "涉黄违法", "其他");
        // Seeds reasonType with the first entry, so it has a value even if the wheel is never
        // moved.
        reasonType = reportReason.get(0);
        reportReasonChooser.setData(reportReason);
        reportReasonChooser.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                reasonType = reportReason.get(position);
                // 其他时输入框内不能为空
                if (position == (reportReason.size() - 1)) {
                    checkInput();
                } else {
                    // Moving away from the last entry re-enables confirm even if checkInput had
                    // disabled it.
                    confirmBtn.setEnabled(true);
                }
            }
        });
        otherReasonView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit re-runs the check; for reasons other than the last it simply leaves
                // confirm enabled.
                checkInput();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        return view;
    }


    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        }

        // Taps outside the dialog do not close it, so a partly filled report is not lost by
        // accident.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    private void checkInput() {
        // Only the last reason, "其他", needs words: confirm is enabled once either the text or at
        // least one uploaded picture is present, and both empty disable it. Any other reason keeps
        // confirm enabled.
        if ("其他".equals(reasonType) && StringUtil.isEmpty(otherReasonView.getText().toString()) && pics.size() <= 0) {
            confirmBtn.setEnabled(false);
        } else {
            confirmBtn.setEnabled(true);
        }

    }

    @OnClick(R.id.rl_add)
    void rl_add() {
        // A fresh chooser per tap; any of the three result callbacks uploads the Uri and closes
        // it, while onError only shows a toast and leaves it open.
        GalleryCameraFragment galleryCameraFragment = new GalleryCameraFragment();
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
        galleryCameraFragment.showNow(getFragmentManager(), null);
    }

    @OnClick({R.id.iv_close0, R.id.iv_close1, R.id.iv_close2})
    void delete(View view) {

        // Removing shifts later URLs down, e.g. deleting slot 0 of [a, b, c] leaves [b, c], so
        // updateImages then draws b in slot 0, c in slot 1 and hides slot 2.
        switch (view.getId()) {
            case R.id.iv_close0:
                pics.remove(0);
                break;
            case R.id.iv_close1:
                pics.remove(1);
                break;
            case R.id.iv_close2:
                pics.remove(2);
                break;
        }
        // The add tile and the slots are recomputed from the shrunken list, and confirm with it.
        updateImages();
        checkInput();
    }

    @OnClick(R.id.confirmBtn)
    void confirmBtn() {
        // Text is read here, at confirm time, not while typing.
        reason = otherReasonView.getText().toString();
        if (onConfirmClickListener != null) {
            onConfirmClickListener.onItemClick(ReportAccountDialog.this);
        }
        // Dismissal comes after the listener call so the listener reads the fields while the
        // dialog is still showing.
        this.dismiss();
    }

    private void uploadImg(Uri uri) {
        // On success the compressed file goes straight to upload; on failure the toast is posted
        // to the UI thread, and skipped when the fragment is no longer attached to an activity.
        ImageUtil.compress(getContext(), uri, new OnCompressListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(File file) {
                upload(file);
            }

            @Override
            public void onError(Throwable e) {
                if (getActivity() == null) {
                    return;
                }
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
        // The compressed file is sent as a multipart part named "file", carrying its own file
        // name.
        RequestBody reqFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part body =
                MultipartBody.Part.createFormData("file", file.getName(), reqFile);
        // The request runs on the io scheduler and its result is delivered on the main thread, so
        // onSuccess can update views directly.
        accountService.uploadImg(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<UploadAvatarResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(UploadAvatarResponse uploadAvatarResponse) {
                        // A resultCode of 0 is treated as success; any other value shows the
                        // server's errorMsg and adds nothing to pics.
                        if (uploadAvatarResponse.resultCode == 0) {
                            ToastUtil.showToast(getActivity(), "照片上传成功");
                            pics.add(uploadAvatarResponse.data.url);
                            updateImages();
                            // A new picture can satisfy checkInput even with empty text.
                            checkInput();
                        } else {
                            ToastUtil.showToast(getActivity(), "上传失败：" + uploadAvatarResponse.errorMsg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showToastNetError(getActivity());
                    }
                });
    }

    private void updateImages() {
        // The add tile shows while fewer pictures than slots exist, e.g. 2 pictures keep it
        // visible with slots 0 and 1 shown and slot 2 hidden, and 3 pictures hide it.
        if (pics.size() < reportLayouts.size()) {
            rl_add.setVisibility(View.VISIBLE);
        } else {
            rl_add.setVisibility(View.GONE);
        }
        for (int i = 0; i < reportLayouts.size(); i++) {
            View rl_image = reportLayouts.get(i);
            if (i < pics.size()) {
                rl_image.setVisibility(View.VISIBLE);
                ImageView mReportImg = reportImgViews.get(i);
                GlideUtil.loadNormalPic(getContext(), pics.get(i), mReportImg);
            } else {
                rl_image.setVisibility(View.GONE);
            }
        }
    }

    @OnClick(R.id.iv_close)
    void iv_close() {
        // Closes without calling the listener, so nothing is reported.
        dismiss();
    }
}
