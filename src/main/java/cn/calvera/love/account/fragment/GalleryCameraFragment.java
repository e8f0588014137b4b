/*
 * Offers a bottom-sheet choice between picking one gallery image and taking a photo, and reports
 * the chosen, captured or cropped image Uri to a GalleryCameraListener. Each button starts with a
 * permission check. If the permissions are held, the picker or camera launches at once. Otherwise
 * the request result passes through onRequestPermissionsResult to EasyPermissions, which calls
 * pickImage or startCapture once every permission in the request is granted. Results come back in
 * onActivityResult keyed by request code. With isCrop set, the image is sent on to a circular crop
 * whose output returns as REQ_CROP.
 */
package cn.calvera.love.account.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.calvera.love.R;
import cn.calvera.love.account.listener.GalleryCameraListener;
import cn.calvera.love.utils.CaptureUtil;
import cn.calvera.love.utils.ConvertUtil;
import cn.calvera.love.utils.ImagePickerUtil;
import cn.calvera.love.utils.UCropUtil;

import com.yalantis.ucrop.UCrop;
import com.zhihu.matisse.Matisse;

import java.util.Arrays;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class GalleryCameraFragment extends DialogFragment implements EasyPermissions.PermissionCallbacks{

    private GalleryCameraListener galleryCameraListener;

    /**
     * Set when the camera is launched and read back for REQ_CAPTURE, because the captured image is
     * found through this Uri and not through the returned Intent.
     */
    private Uri lastCaptureUri;

    /**
     * When true, picked or captured images go through the circular crop and are reported with
     * onPictureCropped instead of onImagePicked or onPhotoCaptured.
     */
    private boolean isCrop;

    private DialogInterface.OnDismissListener dismissListener;

    public void setCrop(boolean crop) {
        isCrop = crop;
    }

    public void setGalleryCameraListener(GalleryCameraListener galleryCameraListener) {
        this.galleryCameraListener = galleryCameraListener;
    }

    public void setDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    private static final String TAG="GalleryCameraFragment";

    private static final int REQ_SELECT_PHOTO = 1001;

    private static final int REQ_CAPTURE = 2001;

    private static final int REQ_CAMERA_PERMISSION = 3001;

    private static final int REQ_EXTERNAL_STORAGE_PERMISSION = 5001;

    private static final int REQ_CROP = 4001;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.dialog_pick_photo, container, false);
        ButterKnife.bind(this,view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog()!=null){
            Window window=getDialog().getWindow();
            if (window!=null){
                // -1 and -2 are MATCH_PARENT and WRAP_CONTENT. The window is full width, as tall
                // as its content, pinned to the bottom, and transparent so only the layout's own
                // background shows.
                window.setLayout(-1,-2);
                window.setGravity(Gravity.BOTTOM);
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.setWindowAnimations(R.style.BottomDialogAnimation);
            }
        }
    }

    @OnClick(R.id.dialog_tv_select)
    public void needSelectPhoto(){
        // 先去看看有没外存的储存权限
        if (getActivity()==null){
            return;
        }
        String[] permissions={Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Both read and write are required. If either is missing, the pair is requested and the
        // picker opens later from pickImage.
        if (!EasyPermissions.hasPermissions(getActivity(),permissions)){
            Log.d(TAG, "now request EXTERNAL_STORAGE permission");
            // 没有的话，去申请该权限
            requestPermissions(permissions, REQ_EXTERNAL_STORAGE_PERMISSION);
        }else {
            Log.d(TAG, "already has EXTERNAL_STORAGE permission");
            // 如果有的话，那么直接使用相册
            ImagePickerUtil.pickSingleImage(this, REQ_SELECT_PHOTO);
        }
    }

    @OnClick(R.id.dialog_tv_takePhoto)
    public void needCapturePhoto(){
        // 此处需要先去看看有没有相机权限
        requestCamera();
    }

    @OnClick(R.id.dialog_tv_cancel)
    public void cancel(){
        dismiss();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Lets the host react to each dismissal, whether it comes from the cancel button or from a
        // canceled activity result.
        if (dismissListener!=null){
            dismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "on activity result: " + requestCode);
        Log.d(TAG, "on activity resultCode: " + resultCode);
        if (resultCode==Activity.RESULT_OK){
            if (requestCode==REQ_SELECT_PHOTO){
                List<Uri> selectImages = Matisse.obtainResult(data);
                // Only the first selected Uri is used, and an empty result ends the flow without
                // notifying the listener.
                if (selectImages==null || selectImages.size()==0){
                    Log.w(TAG, "没有可用的选中图片");
                    return;
                }
                if (isCrop){
                    if (getContext()==null){
                        return;
                    }
                    // 需要切割
                    UCropUtil.requestCircleCrop(selectImages.get(0), getContext(), this, REQ_CROP);
                }else {
                    if (galleryCameraListener!=null){
                        galleryCameraListener.onImagePicked(selectImages.get(0));
                    }
                }
            }else if (requestCode==REQ_CROP){
                // The cropped image comes only from UCrop.getOutput, and it is reported through
                // onPictureCropped.
                Uri resultUri = UCrop.getOutput(data);
                if (resultUri==null){
                    Log.w(TAG, "无法获取裁剪图片路径");
                    return;
                }
                if (galleryCameraListener!=null){
                    galleryCameraListener.onPictureCropped(resultUri);
                }
            }else if (requestCode==REQ_CAPTURE){
                Log.w(TAG, "capture res: " + lastCaptureUri);
                Uri resultUri=lastCaptureUri;
                if (resultUri==null){
                    Log.w(TAG, "无法获取拍摄的照片");
                    return;
                }
                if (isCrop){
                    if (getContext()==null){
                        return;
                    }
                    // The gallery is asked to rescan before the crop starts, and only on the crop
                    // path.
                    CaptureUtil.notifyGalleryScan(getContext());
                    // 需要切割
                    UCropUtil.requestCircleCrop(lastCaptureUri, getContext(), this, REQ_CROP);
                }else {
                    if (galleryCameraListener!=null){
                        galleryCameraListener.onPhotoCaptured(resultUri);
                    }
                }
            }
        }else if (resultCode==UCrop.RESULT_ERROR){
            Log.e(TAG, "crop fail", UCrop.getError(data));
            if (galleryCameraListener!=null){
                galleryCameraListener.onError("剪切图片失败");
            }
        } else {
            // 点击非剪切，关闭现在的弹层
            dismiss();
        }
    }

    /**
     * 去看看有没相机权限
     */
    private void requestCamera(){
        if (getActivity()==null){
            return;
        }
        String[] permissions={Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Camera and write-storage are checked together. If either is missing, both are requested
        // and startCapture runs after a full grant.
        if (!EasyPermissions.hasPermissions(getActivity(),permissions)){
            Log.d(TAG, "now request CAMERA permission");
            // 没有的话，去申请该权限
            requestPermissions(permissions, REQ_CAMERA_PERMISSION);
        }else {
            // 有的话，那么直接使用相机拍摄
            Log.d(TAG, "already has CAMERA permission");
            // The returned Uri must be stored before the result arrives, because REQ_CAPTURE
            // handling reads only lastCaptureUri.
            lastCaptureUri= CaptureUtil.capturePhoto(getActivity(), REQ_CAPTURE, this);
        }
    }

    /**
     * EasyPermissions calls this once every permission requested under
     * REQ_EXTERNAL_STORAGE_PERMISSION is granted. It opens the same single-image picker as
     * needSelectPhoto.
     */
    @AfterPermissionGranted(REQ_EXTERNAL_STORAGE_PERMISSION)
    public void pickImage() {
        Log.d(TAG, "now get EXTERNAL_STORAGE permission");
        if (getActivity()==null){
            return;
        }
        ImagePickerUtil.pickSingleImage(this, REQ_SELECT_PHOTO);
    }

    /**
     * Plays the same role as pickImage for the camera request code, and refreshes lastCaptureUri
     * for the coming REQ_CAPTURE result.
     */
    @AfterPermissionGranted(REQ_CAMERA_PERMISSION)
    public void startCapture(){
        // 获取到相机权限，那么直接拍摄
        Log.d(TAG, "now get CAMERA permission");
        if (getActivity()==null){
            return;
        }
        lastCaptureUri= CaptureUtil.capturePhoto(getActivity(), REQ_CAPTURE, this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding lets EasyPermissions call onPermissionsGranted, onPermissionsDenied and the
        // annotated methods. Without it, a granted request would never open the picker or camera.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        Log.d(TAG, "some permission granted: " + ConvertUtil.toJson(perms));
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only the camera request gets a follow-up. A denied storage request leaves the dialog as
        // it was.
        if (requestCode==REQ_CAMERA_PERMISSION){
            // Checks the fixed camera pair rather than perms. A permanent refusal of either
            // permission shows the prompt, while a plain denial shows nothing.
            if (EasyPermissions.somePermissionPermanentlyDenied(this, Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE))){
                if (getActivity()==null){
                    return;
                }
                new AlertDialog.Builder(getActivity()).setTitle("权限提示").setMessage("拍照已被禁止，请在权限管理处，开启相机权限").setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (getActivity()==null){
                            return;
                        }
                        // Choosing cancel here finishes the host activity, not just this dialog.
                        getActivity().finish();
                    }
                }).setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (getActivity()==null){
                            return;
                        }
                        Intent intent = new Intent();
                        // Opens this app's details page in system settings, addressed by a package
                        // Uri, where the camera permission can be granted by hand.
                        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                        Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                    }
                }).create().show();
            }
        }
    }
}
