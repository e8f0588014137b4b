/*
 * Shows a bottom-anchored dialog for choosing a picture. It offers a three-column grid and an
 * album button that opens a single-image picker. The grid begins with a local default image
 * followed by picture URLs fetched through RoomService. Each choice is reported through
 * ChatHomeClickListener.onPictureType with a strategy code: 0 with a picked Uri, 1 with a fetched
 * URL, 2 for the local default. The preSelectedPhoto argument decides what starts out selected,
 * and an album path not among the fetched URLs shows as a filename label instead. The fetch
 * callback, the grid click handler and the album result all update selection flags in infoList and
 * then redraw the grid.
 */
package cn.calvera.love.lvs.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import butterknife.Unbinder;

import cn.calvera.love.R;
import cn.calvera.love.entity.lvs.DefaultPicturesResponse;
import cn.calvera.love.entity.lvs.StatusPicturesInfo;
import cn.calvera.love.lvs.adapter.ChoosePhotoTypeAdapter;
import cn.calvera.love.service.RoomService;
import cn.calvera.love.utils.DialogFragmentUtil;
import cn.calvera.love.utils.HttpRequestUtil;
import cn.calvera.love.utils.ImagePickerUtil;
import cn.calvera.love.utils.StringUtil;

import com.zhihu.matisse.Matisse;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class ChoosePhotoTypeDialog extends DialogFragment {
    private static final String TAG = "ChoosePhotoTypeDialog";

    /**
     * Request code given to the image picker and matched in onActivityResult.
     */
    private static final int REQ_SELECT_PHOTO = 1001;
    /**
     * Request code passed with the storage permission request.
     */
    private static final int REQ_EXTERNAL_STORAGE_PERMISSION = 5001;

    private Unbinder unbinder;
    private RoomService roomService;
    /**
     * Held so onDestroy can cancel the picture request if it is still running.
     */
    private Disposable defaultPicturesDisposable;

    private ChoosePhotoTypeAdapter adapter;

    /**
     * Stays empty until the fetch succeeds, so the grid shows nothing before then or after an
     * error.
     */
    private List<StatusPicturesInfo> infoList = new ArrayList<>();

    private ChatHomeClickListener homeClickListener;

    private String preSelectedPhoto;

    @BindView(R.id.photoTypeClose)
    RelativeLayout photoTypeClose;
    @BindView(R.id.photoTypeRv)
    RecyclerView photoTypeRv;
    @BindView(R.id.photoTypeIv)
    ImageView photoTypeIv;
    @BindView(R.id.photoTypeTv)
    TextView photoTypeTv;
    @BindView(R.id.photoTypeAlbum)
    TextView photoTypeAlbum;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.BaseDialogStyleNoDim);
    }


    @Override
    public void onResume() {
        super.onResume();
        DialogFragmentUtil.setPopupFromBottomAttributes(this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_choose_photo_type_dialog, container, false);
        unbinder = ButterKnife.bind(this, view);

        // A new Retrofit service is created each time the view is built.
        roomService = HttpRequestUtil.getRetrofit().create(RoomService.class);

        //获取上次选中的图片
        if (getArguments() != null) {
            preSelectedPhoto = getArguments().getString("preSelectedPhoto");
        }

        // The response is delivered on the main thread, which is still busy in this method, so the
        // adapter below is always set before onSuccess runs.
        getDefaultPictures();

        //默认图片列表
        GridLayoutManager linearLayoutManager = new GridLayoutManager(getContext(), 3);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        photoTypeRv.setLayoutManager(linearLayoutManager);
        adapter = new ChoosePhotoTypeAdapter(R.layout.adapter_photo_type_item, infoList);
        photoTypeRv.setAdapter(adapter);

        adapter.setOnItemClickListener((adapter, view1, position) -> {

            //选中状态不变的情况
            if (infoList.get(position).selected) return;

            for (int i = 0; i < infoList.size(); i++) {
                infoList.get(i).setSelected(false);
            }

            infoList.get(position).setSelected(true);
            adapter.notifyDataSetChanged();
            if (homeClickListener != null) {
                // Fetched URL entries are built with drawable 0, so they report strategy 1 with
                // their URL. The local default entry reports strategy 2 with an empty string.
                if (infoList.get(position).drawableImage == 0) {
                    homeClickListener.onPictureType(1, null, infoList.get(position).image);
                } else {
                    homeClickListener.onPictureType(2, null, "");
                }
                //清空显示的相册图片名称
                photoTypeTv.setText("");
                photoTypeIv.setVisibility(View.GONE);
            }
        });

        return view;
    }

    private void getDefaultPictures() {
        final String logTag = "defaultPictures";

        roomService.getDefaultPictures(new HashMap<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<DefaultPicturesResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        defaultPicturesDisposable = d;
                    }

                    @Override
                    public void onSuccess(DefaultPicturesResponse response) {
                        // A nonzero result code or missing data leaves the list and the grid as
                        // they were.
                        if (response.resultCode != 0 || response.data == null) {
                            return;
                        }
                        infoList.clear();

                        // Entry 0 is the local default image and starts selected only when no
                        // previous photo was passed. An empty string counts as passed, so it
                        // leaves nothing selected.
                        if (preSelectedPhoto == null) {
                            infoList.add(new StatusPicturesInfo(R.drawable.chat_defult_image, "", true));
                        } else {
                            infoList.add(new StatusPicturesInfo(R.drawable.chat_defult_image, "", false));
                        }

                        boolean hasPreSelectedOption = false;
                        for (int i = 0; i < response.data.defaultPictures.size(); i++) {
                            boolean selected = false;
                            String item = response.data.defaultPictures.get(i);
                            // Matching ignores case; every matching URL is selected and entry 0 is
                            // unselected.
                            if (!StringUtil.isEmpty(preSelectedPhoto) && preSelectedPhoto.equalsIgnoreCase(item)) {
                                infoList.get(0).setSelected(false);
                                hasPreSelectedOption = true;
                                selected = true;
                            }
                            infoList.add(new StatusPicturesInfo(0, item, selected));
                        }
                        adapter.notifyDataSetChanged();

                        //更新 photoType 的文字
                        if (!hasPreSelectedOption && !StringUtil.isEmpty(preSelectedPhoto)) {
                            int lastIdx = preSelectedPhoto.lastIndexOf('/');
                            if (lastIdx != -1 && lastIdx < preSelectedPhoto.length() - 1) {
                                photoTypeTv.setText(preSelectedPhoto.substring(lastIdx + 1));
                                photoTypeIv.setVisibility(View.VISIBLE);
                                for (int i = 0; i < infoList.size(); i++) {
                                    infoList.get(i).setSelected(false);
                                }
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures are only logged, and the grid stays as it was.
                        Log.w(TAG, logTag + "->onError", e);
                    }
                });
    }

    public interface ChatHomeClickListener {
        void onPictureType(int stragegy, Uri uri, String image);//0 代表从相册选取照片，1 代表使用默认预设照片；2 代表选中本地默认图
    }

    public void setItemClickedListener(ChatHomeClickListener listener) {
        this.homeClickListener = listener;
    }

    @OnClick({R.id.photoTypeClose, R.id.photoTypeAlbum})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.photoTypeClose:
                dismiss();
                break;
            case R.id.photoTypeAlbum:     //选择相册

                // Both read and write storage access must be granted before the album opens.
                String[] perms = {
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                };

                // Without an attached activity the album tap does nothing.
                if (getActivity() == null) {
                    break;
                }

                if (!EasyPermissions.hasPermissions(getActivity(), perms)) {
                    Log.d(TAG, "now request EXTERNAL_STORAGE permission");
                    // The result goes to the fragment's permission callback; on this branch the
                    // picker is not opened.
                    requestPermissions(perms, REQ_EXTERNAL_STORAGE_PERMISSION);
                } else {
                    Log.d(TAG, "already has EXTERNAL_STORAGE permission");
                    // Opens the picker under REQ_SELECT_PHOTO so onActivityResult can recognise
                    // its result.
                    ImagePickerUtil.pickSingleImage(this, REQ_SELECT_PHOTO);
                }

                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.d(TAG, "on activity result: " + requestCode);
        Log.d(TAG, "on activity resultCode: " + resultCode);

        //使用本地相册
        if (resultCode == Activity.RESULT_OK && requestCode == REQ_SELECT_PHOTO) {
            List<Uri> mSelectList = Matisse.obtainResult(data);

            if (mSelectList == null || mSelectList.size() == 0) {
                Log.w(TAG, "没有可用的选中图片");
                return;
            }

            // The callback, the label and the grid update all happen only when a listener is set,
            // and only the first picked Uri is used.
            if (homeClickListener != null) {
                homeClickListener.onPictureType(0, mSelectList.get(0), "");

                //更新 photoType 的文字
                String path = mSelectList.get(0).getPath();
                if (path != null) {
                    int lastIdx = path.lastIndexOf('/');
                    if (lastIdx != -1 && lastIdx < path.length() - 1) {
                        photoTypeTv.setText(path.substring(lastIdx + 1));
                        photoTypeIv.setVisibility(View.VISIBLE);
                    }

                }

                //相册选择了图片，默认图选中的状态全部清空
                for (int i = 0; i < infoList.size(); i++) {
                    infoList.get(i).setSelected(false);
                }
                adapter.notifyDataSetChanged();
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinding clears the bound views to null, so the pending request is disposed first and
        // its response cannot touch cleared fields.
        if (defaultPicturesDisposable != null) {
            defaultPicturesDisposable.dispose();
        }
        unbinder.unbind();
    }
}
