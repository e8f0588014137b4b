/*
 * Shows a dialog for managing an account's cover photos in three slots: it pads the list passed in
 * to at least three entries, draws the first three with their review state, and lets the user add
 * a photo to an empty slot or delete an approved one. A picked, captured or cropped image is
 * compressed and uploaded as a multipart file, and the returned URL is then registered by a second
 * request that adds it to the home pictures. Deletion sends the slot's current URL in a removal
 * request. The homePics list is the only model: it changes only after a server call succeeds, and
 * each change is followed by updateImage to redraw the slots and the add buttons. Every request
 * joins one CompositeDisposable that is cleared when the view is destroyed.
 */
package cn.calvera.love.account.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.calvera.love.R;
import cn.calvera.love.account.listener.GalleryCameraListener;
import cn.calvera.love.data.CommonResponse;
import cn.calvera.love.data.account.UploadAvatarResponse;
import cn.calvera.love.entity.account.AccountPic;
import cn.calvera.love.glide.GlideUtil;
import cn.calvera.love.listener.OnViewClickListener;
import cn.calvera.love.service.AccountService;
import cn.calvera.love.utils.HttpRequestUtil;
import cn.calvera.love.utils.ImageUtil;
import cn.calvera.love.utils.StringUtil;
import cn.calvera.love.utils.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import top.zibin.luban.OnCompressListener;

public class UploadAccountHomePicDialog extends GalleryCameraFragment {

    /**
     * The list may be null or hold fewer than three entries, because onCreate fills the gaps; the
     * key must match the one read there.
     */
    public static UploadAccountHomePicDialog newInstance(ArrayList<AccountPic> accountPics){
        UploadAccountHomePicDialog dialog = new UploadAccountHomePicDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("HOMEPICS", accountPics);
        dialog.setArguments(bundle);
        return dialog;
    }

    @BindView(R.id.dialog_tv_select)
    TextView dialog_tv_select;

    @BindView(R.id.dialog_tv_takePhoto)
    TextView dialog_tv_takePhoto;

    @BindView(R.id.layout_pic1)
    View layout_pic1;

    @BindView(R.id.layout_pic2)
    View layout_pic2;

    @BindView(R.id.layout_pic3)
    View layout_pic3;

    /**
     * Slot models in display order: index 0, 1 and 2 map to layout_pic1, layout_pic2 and
     * layout_pic3, and an entry with an empty URL is a free slot.
     */
    List<AccountPic> homePics;

    private AccountService accountService;

    CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(getArguments() != null){
            homePics = getArguments().getParcelableArrayList("HOMEPICS");
        }

        if(homePics == null){
            homePics = new ArrayList<AccountPic>();
        }

        // For example, one stored photo gives need = 3 - 1 = 2, so two blank entries are appended;
        // with more than three entries need is negative, nothing is added, and only the first
        // three are ever shown.
        int need = 3 - homePics.size();
        if(need > 0){
            for(int i=0;i<need;i++){
                AccountPic pic = new AccountPic();
                homePics.add(pic);
            }
        }

        accountService = HttpRequestUtil.getRetrofit().create(AccountService.class);

        // Picked, captured and cropped images all take the same upload path.
        setGalleryCameraListener(new GalleryCameraListener() {
            @Override
            public void onImagePicked(Uri uri) {
                uploadImg(uri);
            }

            @Override
            public void onPhotoCaptured(Uri uri) {
                uploadImg(uri);
            }

            @Override
            public void onPictureCropped(Uri uri) {
                uploadImg(uri);
            }

            @Override
            public void onError(String msg) {
                ToastUtil.showToast(getActivity(), msg);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_upload_account_home_pic_dialog, container, false);
        ButterKnife.bind(this, view);
        updateImage();

        return view;
    }

    private void updateImage(){
        //审核通过的照片数量
        int successCount = 0;
        int dark = getContext().getResources().getColor(R.color.fontCommonLight);
        int light = getContext().getResources().getColor(R.color.fontCommonDark);

        // Both buttons start disabled and are re-enabled only if some slot has an empty URL, so
        // once all three slots are filled no new upload can start.
        dialog_tv_takePhoto.setTextColor(dark);
        dialog_tv_select.setTextColor(dark);
        dialog_tv_takePhoto.setEnabled(false);
        dialog_tv_select.setEnabled(false);

        for(AccountPic pic : homePics){
            if(StringUtil.isEmpty(pic.getUrl())){
                dialog_tv_takePhoto.setEnabled(true);
                dialog_tv_select.setEnabled(true);
                dialog_tv_takePhoto.setTextColor(light);
                dialog_tv_select.setTextColor(light);
            }
            if("SUCCESS".equals(pic.getStatus())){
                successCount++;
            }
        }

        // The approved count is passed on so updateView can keep the last approved photo from
        // being deleted.
        updateView(layout_pic1, homePics.get(0), successCount);
        updateView(layout_pic2, homePics.get(1), successCount);
        updateView(layout_pic3, homePics.get(2), successCount);
    }

    @OnClick({R.id.layout_pic1, R.id.layout_pic2, R.id.layout_pic3})
    void delete(final View view){
        // The removal request is sent only when the user confirms in this second dialog.
        CommonStyleDialog commonStyleDialog = new CommonStyleDialog("你确认将该封面照片删除么？", "", "确认");
        commonStyleDialog.setOnConfirmClickListener(new OnViewClickListener() {
            @Override
            public void onItemClick(Object obj) {
                // Maps the clicked layout to its slot using the same index order as updateImage.
                switch (view.getId()){
                    case R.id.layout_pic1:
                        setHomePic("", false, homePics.get(0));
                        break;
                    case R.id.layout_pic2:
                        setHomePic( "", false, homePics.get(1));
                        break;
                    case R.id.layout_pic3:
                        setHomePic( "", false, homePics.get(2));
                        break;
                }
            }
        });
        commonStyleDialog.showNow(getFragmentManager(), null);
    }

    private void uploadImg( Uri uri ){

        // Compression needs a Context, so nothing happens once the fragment is detached.
        if(getContext() == null){
            return ;
        }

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
                // The compression error is dropped if the fragment has lost its activity;
                // otherwise the toast is posted to the main thread whatever thread the callback
                // runs on.
                if(getActivity() == null){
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

    private void upload(File file){
        // The compressed file becomes a form part named "file" that keeps the file's own name.
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"),
                file);

        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);

        Disposable disposable = accountService.uploadImg(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<UploadAvatarResponse>() {
                    @Override
                    public void accept(UploadAvatarResponse resp) throws Exception {
                        // A result code of 0 means success; any other code shows the server's
                        // error message.
                        if(resp.resultCode == 0){
                            if(getActivity() == null){
                                return;
                            }
                            ToastUtil.showToast(getActivity(), "照片上传成功");

                            // The returned URL goes into the first free slot only, and only
                            // through setHomePic, so the slot changes after the add request
                            // succeeds as well.
                            for(AccountPic pic: homePics){
                                if(StringUtil.isEmpty(pic.getUrl())){
                                    setHomePic(resp.data.url, true, pic);
                                    break;
                                }
                            }
                        }else{
                            ToastUtil.showToast(getActivity(), "上传失败：" + resp.errorMsg);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtil.showToastNetError(getActivity());
                    }
                });

        disposables.add(disposable);
    }

    /**
     * Sends either an add or a delete request for one picture, then updates accountPic locally and
     * redraws on success.
     */
    private void setHomePic(final String url, final boolean isAdd, final AccountPic accountPic){
        Map<String, Object> request = new HashMap<String,Object>();
        if(isAdd){
            request.put("adds", new String[]{url});
        }else{
            // Reads the slot's URL before the success handler clears it, so the server is told
            // which picture to remove.
            request.put("dels", new String[]{accountPic.getUrl()});
        }

        Disposable disposable = accountService.setHomePicture(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<CommonResponse>() {
                    @Override
                    public void accept(CommonResponse resp) throws Exception {
                        if(getActivity() == null){
                            return ;
                        }
                        if(resp.resultCode == 0){
                            // A newly added photo is shown as under review; a deleted slot becomes
                            // empty again, which re-enables the add buttons.
                            if(isAdd){
                                accountPic.setUrl(url);
                                accountPic.setStatus("PROCESSING");
                            }else{
                                accountPic.setUrl("");
                                accountPic.setStatus("");
                            }
                            updateImage();
                        } else {
                            ToastUtil.showToastSyncServerErr(getActivity(), resp.errorMsg);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtil.showToastNetError(getActivity());
                    }
                });
        disposables.add(disposable);
    }

    /**
     * Sets one slot's mask, status label and clickability from its status; only an enabled slot
     * reacts to a click and opens the delete confirmation.
     */
    private void updateView(View view, AccountPic pic, int successCount){
        ImageView ivPic = (ImageView) view.findViewById(R.id.iv_pic);
        View viewMask = view.findViewById(R.id.view_mask);
        TextView tvStatus = (TextView)view.findViewById(R.id.tv_status);
        if("PROCESSING".equals(pic.getStatus())){
            viewMask.setVisibility(View.VISIBLE);
            tvStatus.setVisibility(View.VISIBLE);
            tvStatus.setText("审核中");
            tvStatus.setTextColor(getContext().getResources().getColor(R.color.mine_text_yellow));
            view.setEnabled(false);
        } else if("SUCCESS".equals(pic.getStatus())){
            viewMask.setVisibility(View.GONE);
            tvStatus.setVisibility(View.VISIBLE);
            // With exactly one approved photo its slot shows no label and stays disabled; for
            // example, one approved and one under review gives a count of 1, so neither can be
            // deleted here.
            if(successCount == 1){
                tvStatus.setText("");
                view.setEnabled(false);
            }else{
                tvStatus.setText("删除");
                tvStatus.setTextColor(getContext().getResources().getColor(R.color.headerDefaultBg));
                view.setEnabled(true);
            }
        } else{
            // Any other status, including an empty one, hides the mask and label and disables the
            // slot, so a free slot cannot be deleted.
            viewMask.setVisibility(View.INVISIBLE);
            tvStatus.setVisibility(View.INVISIBLE);
            view.setEnabled(false);
        }

        GlideUtil.loadNormalPic(getContext(), pic.getUrl(), ivPic);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing cancels pending uploads and requests so their callbacks no longer touch this
        // view, and the composite can still take new requests if the view is created again.
        disposables.clear();
    }
}
