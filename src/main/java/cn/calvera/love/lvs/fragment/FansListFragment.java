/*
 * Shows the members of a host's "单身团" as a bottom dialog. It reads the host nickname, teamId and
 * hostRoomId from its arguments, binds its views and sets the title. It then sets up the list and
 * pull-to-refresh and starts a refresh at once. A refresh fetches up to 10000 members in one
 * request. It updates the member count and badge, and replaces the rows when members come back.
 * Tapping an avatar posts a NeedAccountInfoCardEvent and closes the dialog.
 */
package cn.calvera.love.lvs.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.calvera.love.R;
import cn.calvera.love.data.room.FansListResponse;
import cn.calvera.love.event.NeedAccountInfoCardEvent;
import cn.calvera.love.lvs.adapter.SingleMemberAdapter;
import cn.calvera.love.service.RoomService;
import cn.calvera.love.utils.HttpRequestUtil;
import cn.calvera.love.utils.StringUtil;
import cn.calvera.love.utils.ToastUtil;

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

import org.greenrobot.eventbus.EventBus;

/**
 * onResume sizes the window full width and anchors it to the bottom with a slide animation; the
 * close button dismisses it.
 */
public class FansListFragment extends DialogFragment {

    @BindView(R.id.closeBtn)
    FrameLayout closeBtn;
    @BindView(R.id.fansNumTv)
    TextView fansNumTv;
    @BindView(R.id.titleView)
    TextView titleView;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.sepLineView)
    View sepLineView;
    /**
     * Receives list and the badge; it is notified after list is refilled in place.
     */
    private SingleMemberAdapter memberAdapter;
    private List<FansListResponse.MemberInfo> list = new ArrayList<>();

    private String hostNickName;
    /**
     * Bundle.getLong yields 0 when the key is missing, so the request then carries teamId 0.
     */
    private long teamId;
    private String hostRoomId;

    private static final String TAG = "FansListFragment";

    private RoomService roomService;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.BaseDialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fans_list, container, false);
        ButterKnife.bind(this, view);
        // The separator line in the shared layout is hidden in this dialog.
        sepLineView.setVisibility(View.GONE);

        roomService = HttpRequestUtil.getRetrofit().create(RoomService.class);

        Bundle bundle = getArguments();
        if (bundle != null) {
            hostNickName = bundle.getString("hostNickName");
            teamId = bundle.getLong("teamId");
            hostRoomId = bundle.getString("hostRoomId");
        }

        // With an empty or missing nickname the title keeps the layout's default text.
        if (!StringUtil.isEmpty(hostNickName)) {
            titleView.setText(hostNickName + "的单身团");
        }

        initRecycleView();
        initRefreshLayout();

        // Unlike the contribution list, this always reloads whenever the view is created.
        refreshLayout.autoRefresh();

        closeBtn.setOnClickListener(v -> dismiss());

        return view;
    }

    private void initRecycleView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        memberAdapter = new SingleMemberAdapter();
        memberAdapter.setList(list);
        // Posts the member's user id with the room id, then closes this dialog.
        // dismissAllowingStateLoss lets the dismiss go ahead even after the fragment's state has
        // been saved.
        memberAdapter.setOnAvatarClickListener(position -> {
            // 弹出新的中间名片模式的会员资料
            EventBus.getDefault().post(new NeedAccountInfoCardEvent(
                    list.get(position).txUserId, hostRoomId
            ));

            dismissAllowingStateLoss();
        });

        recyclerView.setAdapter(memberAdapter);
    }

    private void initRefreshLayout() {
        // Load-more is turned off because a single request asks for up to 10000 members.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getFansList();
            }
        });
    }

    private void getFansList() {
        Map<String, Object> map = new HashMap<>();
        // One page from offset 0, filtered by teamId.
        map.put("limit", 10000);
        map.put("skip", 0);
        map.put("teamId", teamId);

        roomService
                .getFansList(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<FansListResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(FansListResponse fansListResponse) {
                        // The spinner stops before any checks, so every return path below leaves
                        // it stopped.
                        refreshLayout.finishRefresh();
                        if (fansListResponse.resultCode == 0) {
                            // With no data nothing on screen changes: the count, badge and rows
                            // keep their earlier values.
                            if (fansListResponse.data == null) {
                                return;
                            }

                            // The count shown comes from the server's count field, not from the
                            // number of rows returned.
                            fansNumTv.setText("单身团成员"
                                    + fansListResponse.data.count + "人");
                            // The badge is applied before the members check, so it updates even
                            // when no members come back.
                            memberAdapter.setBadge(fansListResponse.data.badge);

                            // An empty or null member list returns early without clearing, so the
                            // rows from an earlier refresh stay visible.
                            if(fansListResponse.data.members == null
                                    || fansListResponse.data.members.size() <= 0) {
                                return;
                            }

                            list.clear();
                            list.addAll(fansListResponse.data.members);
                            memberAdapter.notifyDataSetChanged();

                        } else {
                            // Non-zero resultCode shows only the server's errorMsg as the toast
                            // text.
                            ToastUtil.showToast(getContext(), fansListResponse.errorMsg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        refreshLayout.finishRefresh();
                        // Network errors are logged only, with no toast.
                        Log.e(TAG, String.valueOf(e.getMessage()), e);
                    }
                });
    }

    /**
     * Returns early when there is no dialog or window. Otherwise it sets full width, content
     * height, bottom gravity and the bottom animation on each resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }

        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }

        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.BOTTOM | Gravity.FILL_HORIZONTAL;
        layoutParams.windowAnimations = R.style.BottomDialogAnimation;
        window.setAttributes(layoutParams);
    }
}
