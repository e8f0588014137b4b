/*
 * Lets the user pick gift recipients from a room's staff, shown as a bottom-anchored dialog.
 * Opening it starts a pull-to-refresh that fetches the staff for hostRoomId. The result fills a
 * vertical list, and the guests among them (role types 2 and 3) fill up to seven avatar slots.
 * Choices are reported through OnCallBackListener: the all-guests row passes the guest list with
 * index -1, a row tap passes the full list with that row's position, and every dismissal passes
 * the full list with index -2. A pick closes the dialog only when a listener is set.
 */
package cn.calvera.love.lvs.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.calvera.love.R;
import cn.calvera.love.data.room.RoomStaffResponse;
import cn.calvera.love.data.room.RoomStaffResponse.RoomStaff;
import cn.calvera.love.glide.GlideUtil;
import cn.calvera.love.lvs.adapter.RoomStaffAdapter;
import cn.calvera.love.service.RoomService;
import cn.calvera.love.utils.HttpRequestUtil;
import cn.calvera.love.utils.StringUtil;
import cn.calvera.love.utils.ToastUtil;

import com.makeramen.roundedimageview.RoundedImageView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RoomStaffListFragment extends DialogFragment {
    private static final String TAG = "RoomStaffListFragment";

    /**
     * Views bound by ButterKnife in onCreateView; they are null before that call.
     */
    @BindView(R.id.titleView)
    TextView titleView;
    @BindView(R.id.closeBtn)
    FrameLayout closeBtn;
    @BindView(R.id.allAnchorView)
    RelativeLayout allAnchorView;
    /**
     * The numbered icon, sex and container views form seven avatar slots. initViewList gathers
     * them into index-aligned lists.
     */
    @BindView(R.id.itemStaffIcon)
    RoundedImageView itemStaffIcon;
    @BindView(R.id.itemStaffSex)
    ImageView itemStaffSex;
    @BindView(R.id.itemStaffView)
    RelativeLayout itemStaffView;
    @BindView(R.id.itemStaffIcon1)
    RoundedImageView itemStaffIcon1;
    @BindView(R.id.itemStaffSex1)
    ImageView itemStaffSex1;
    @BindView(R.id.itemStaffView1)
    RelativeLayout itemStaffView1;
    @BindView(R.id.itemStaffIcon2)
    RoundedImageView itemStaffIcon2;
    @BindView(R.id.itemStaffSex2)
    ImageView itemStaffSex2;
    @BindView(R.id.itemStaffView2)
    RelativeLayout itemStaffView2;
    @BindView(R.id.itemStaffIcon3)
    RoundedImageView itemStaffIcon3;
    @BindView(R.id.itemStaffSex3)
    ImageView itemStaffSex3;
    @BindView(R.id.itemStaffView3)
    RelativeLayout itemStaffView3;
    @BindView(R.id.itemStaffIcon4)
    RoundedImageView itemStaffIcon4;
    @BindView(R.id.itemStaffSex4)
    ImageView itemStaffSex4;
    @BindView(R.id.itemStaffView4)
    RelativeLayout itemStaffView4;
    @BindView(R.id.itemStaffIcon5)
    RoundedImageView itemStaffIcon5;
    @BindView(R.id.itemStaffSex5)
    ImageView itemStaffSex5;
    @BindView(R.id.itemStaffView5)
    RelativeLayout itemStaffView5;
    @BindView(R.id.itemStaffIcon6)
    RoundedImageView itemStaffIcon6;
    @BindView(R.id.itemStaffSex6)
    ImageView itemStaffSex6;
    @BindView(R.id.itemStaffView6)
    RelativeLayout itemStaffView6;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.itemRole)
    TextView itemRole;

    private RoomService roomService;
    private String hostRoomId;

    private RoomStaffAdapter adapter;
    /**
     * The full staff list behind the RecyclerView. It is refilled with clear and addAll rather
     * than reassigned, and it is passed to the listener for single picks and for dismissals.
     */
    private List<RoomStaff> list = new ArrayList<>();
    /**
     * The staff with roleType 2 or 3, rebuilt on each non-empty response. It is passed whole when
     * the all-guests row is tapped.
     */
    private List<RoomStaff> anchorList = new ArrayList<>(); // 所有嘉宾列表

    /**
     * Three parallel lists: entry i of each belongs to the same avatar slot, so initViewList must
     * add the views to all three in the same order.
     */
    private List<RelativeLayout> avatarList = new ArrayList<>();
    private List<RoundedImageView> avatarViewList = new ArrayList<>();
    private List<ImageView> avatarSexList = new ArrayList<>();

    private OnCallBackListener listener;

    /**
     * isAll is true only for the all-guests pick. index is the tapped row's position, -1 for all
     * guests, or -2 on dismissal.
     */
    public interface OnCallBackListener {
        void callback(boolean isAll, List<RoomStaff> list, int index);
    }

    public void setOnCallBackListener(OnCallBackListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.BaseDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_room_staff_list, container, false);
        // Binding must happen before any bound field is used below.
        ButterKnife.bind(this, view);

        Bundle argument = getArguments();
        if (argument != null) {
            hostRoomId = argument.getString("hostRoomId");
        }

        roomService = HttpRequestUtil.getRetrofit().create(RoomService.class);
        
        titleView.setText("送礼物给");

        // Order matters here. The slot lists and the adapter must exist before autoRefresh,
        // because its response writes into both. The refresh listener must also be set first, so
        // that autoRefresh actually calls getStaffList.
        initViewList();
        initRecycleView();
        initRefreshLayout();

        refreshLayout.autoRefresh();

        closeBtn.setOnClickListener(view1 -> RoomStaffListFragment.this.dismiss());

        // Without a listener, the tap does nothing and the dialog stays open.
        allAnchorView.setOnClickListener(view1 -> {
            if (listener != null) {
                listener.callback(true, anchorList, -1);
                RoomStaffListFragment.this.dismiss();
            }
        });

        return view;
    }

    private void initViewList() {
        avatarList.add(itemStaffView);
        avatarList.add(itemStaffView1);
        avatarList.add(itemStaffView2);
        avatarList.add(itemStaffView3);
        avatarList.add(itemStaffView4);
        avatarList.add(itemStaffView5);
        avatarList.add(itemStaffView6);

        avatarViewList.add(itemStaffIcon);
        avatarViewList.add(itemStaffIcon1);
        avatarViewList.add(itemStaffIcon2);
        avatarViewList.add(itemStaffIcon3);
        avatarViewList.add(itemStaffIcon4);
        avatarViewList.add(itemStaffIcon5);
        avatarViewList.add(itemStaffIcon6);

        avatarSexList.add(itemStaffSex);
        avatarSexList.add(itemStaffSex1);
        avatarSexList.add(itemStaffSex2);
        avatarSexList.add(itemStaffSex3);
        avatarSexList.add(itemStaffSex4);
        avatarSexList.add(itemStaffSex5);
        avatarSexList.add(itemStaffSex6);
    }

    /**
     * Shows one slot per guest, up to seven, and hides the rest. For example, three guests fill
     * slots 0–2 and hide slots 3–6, and any guest beyond the seventh gets no slot. An empty guest
     * list returns without touching the slots.
     */
    private void initAllAnchorList() {
        if (!StringUtil.isListEmpty(anchorList)) {
            for (int i = 0; i < avatarList.size(); i++) {
                if (i < anchorList.size()) {
                    avatarList.get(i).setVisibility(View.VISIBLE);
                    // An empty avatar URL falls back to the placeholder image.
                    if (!StringUtil.isEmpty(anchorList.get(i).avatar)) {
                        GlideUtil.loadNormalPic(getContext(),
                                anchorList.get(i).avatar, avatarViewList.get(i));
                    } else {
                        avatarViewList.get(i).setImageResource(R.mipmap.img_kong);
                    }
                    // sex 1 selects one icon; any other value, including 0, selects the other.
                    if (anchorList.get(i).sex == 1) {
                        avatarSexList.get(i).setImageResource(R.mipmap.icon_nan);
                    } else {
                        avatarSexList.get(i).setImageResource(R.mipmap.icon_nv);
                    }
                } else {
                    avatarList.get(i).setVisibility(View.GONE);
                }
            }
        }
    }

    private void initRecycleView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        adapter = new RoomStaffAdapter();
        adapter.setItemList(list);
        // A row tap reports the adapter position together with the whole list, then closes the
        // dialog.
        adapter.setClickedListener((position, itemId, view) -> {
            if (listener != null) {
                listener.callback(false, list, position);
                RoomStaffListFragment.this.dismiss();
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void initRefreshLayout() {
        // Only pull-to-refresh is used, and loading more pages is turned off.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                getStaffList();
            }
        });
    }

    private void getStaffList() {
        Map<String, Object> argumentsMap = new HashMap<>();
        argumentsMap.put("roomId", hostRoomId);

        roomService.getRoomStaff(argumentsMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<RoomStaffResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(RoomStaffResponse response) {
                        // The refresh animation is ended first so that it stops on every path,
                        // including the early return for missing data.
                        refreshLayout.finishRefresh();
                        if (response.resultCode == 0) {
                            if (response.data == null) {
                                return;
                            }

                            // A null or empty staff list leaves the previous rows, guests and
                            // avatar slots in place.
                            if (response.data.data != null && response.data.data.size() > 0) {
                                list.clear();
                                list.addAll(response.data.data);
                                adapter.notifyDataSetChanged();

                                // 角色类型 2、3 算作嘉宾
                                anchorList.clear();
                                for (RoomStaff item : list) {
                                    if (item.roleType == 2 ||
                                            item.roleType == 3) {
                                        anchorList.add(item);
                                    }
                                }

                                // The all-guests row is made visible only when there are two or
                                // more guests. With fewer, it keeps whatever visibility it already
                                // had.
                                if (anchorList.size() > 1) {
                                    allAnchorView.setVisibility(View.VISIBLE);
                                }

                                initAllAnchorList();
                            }
                        } else {
                            // A non-zero resultCode shows the server's message, and the current
                            // data stays.
                            ToastUtil.showToast(getContext(), response.errorMsg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network failure only stops the spinner and logs the message; no toast
                        // is shown.
                        refreshLayout.finishRefresh();
                        Log.e(TAG, "net error" + e.getMessage());
                    }
                });
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) {
            listener.callback(false, list, -2);
            RoomStaffListFragment.this.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The window attributes are reapplied on each resume: full width, content height, pinned
        // to the bottom with the bottom-dialog animation.
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                layoutParams.gravity = Gravity.FILL_HORIZONTAL | Gravity.BOTTOM;
                layoutParams.windowAnimations = R.style.BottomDialogAnimation;
                window.setAttributes(layoutParams);
            }
        }
    }
}
