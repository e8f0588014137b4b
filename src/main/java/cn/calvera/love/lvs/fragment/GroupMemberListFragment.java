/*
 * Shows a chat group's members in a bottom popup, loaded from ChatService.getMember, and lets the
 * user join the group or open a member's account card. onCreateView reads the group id, room id,
 * membership status and room type from the arguments, binds the views and creates the service. It
 * then wires the list and the refresh layout before autoRefresh starts the first load. Each
 * refresh replaces the contents of dataList in place and notifies the adapter. A successful join
 * sets selfInGroupStatus to 1 in both the fragment and the adapter, hides the tapped view and
 * refreshes again.
 */
package cn.calvera.love.lvs.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.calvera.love.CYApplication;
import cn.calvera.love.R;
import cn.calvera.love.data.CacheData;
import cn.calvera.love.data.CommonResponse;
import cn.calvera.love.data.chat.GroupMemberResponse;
import cn.calvera.love.entity.AccountInfo;
import cn.calvera.love.event.NeedAccountInfoCardEvent;
import cn.calvera.love.listener.JoinGroupListener;
import cn.calvera.love.lvs.adapter.GroupMemberListAdapter;
import cn.calvera.love.service.ChatService;
import cn.calvera.love.utils.AlertDialogUtil;
import cn.calvera.love.utils.DialogFragmentUtil;
import cn.calvera.love.utils.HttpRequestUtil;
import cn.calvera.love.utils.ToastUtil;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class GroupMemberListFragment extends DialogFragment {
    private static final String TAG = "GroupMemberList";
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    private GroupMemberListAdapter adapter;
    /**
     * Created once per fragment instance and never reassigned; loadGroupMembers clears and refills
     * it.
     */
    private List<GroupMemberResponse.GroupMember> dataList = new ArrayList<>();
    private ChatService chatService;

    private String hostGroupNo;
    private String hostRoomId;
    private JoinGroupListener joinGroupListener;
    /**
     * Set to -1 when the arguments lack the key, left at 0 when there are no arguments, and set to
     * 1 after a successful join.
     */
    private int selfInGroupStatus;
    /**
     * Starts at 1 but is overwritten whenever arguments exist; getInt without a default gives 0 if
     * the key is missing.
     */
    private int roomType = 1;

    public void setJoinGroupListener(JoinGroupListener joinGroupListener) {
        this.joinGroupListener = joinGroupListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.BaseDialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_group_member_list, container, false);
        ButterKnife.bind(this, root);
        Bundle args = getArguments();
        if (args != null) {
            hostRoomId = args.getString("hostRoomId");
            hostGroupNo = args.getString("hostGroupNo");
            selfInGroupStatus = args.getInt("selfInGroupStatus", -1);
            roomType = args.getInt("roomType");
        }
        // The service must exist before autoRefresh below triggers the refresh listener that uses
        // it.
        chatService = HttpRequestUtil.getRetrofit().create(ChatService.class);
        initRecycleView();
        initRefreshLayout();
        // Loads only while the list is empty. If the view is recreated on a fragment instance that
        // already holds rows, those rows are shown without a new request.
        if (dataList.size() <= 0) {
            refreshLayout.autoRefresh();
        }
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        DialogFragmentUtil.setPopupFromBottomAttributes(this);
    }

    private void initRecycleView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new GroupMemberListAdapter();
        // The tapped view is disabled first so a second tap cannot start another join while the
        // request runs. joinGroup re-enables it on every failure path and hides it on success.
        adapter.setItemClickedListener((position, data, view) -> {
            if (view != null) {
                view.setEnabled(false);
            }
            GroupMemberListFragment.this.joinGroup(view);
        });
        adapter.setAvatarClickedListener((position, data) -> {
            // The member is looked up by position in dataList rather than taken from the data
            // argument, so position must index that same list.
            GroupMemberResponse.GroupMember member = dataList.get(position);
            // Posts the member's txUserId with the room id; showing the card is left to whichever
            // subscriber handles this event.
            EventBus.getDefault().post(new NeedAccountInfoCardEvent(member.txUserId, hostRoomId));
        });

        adapter.setItemList(dataList);
        adapter.setSelfInGroupStatus(selfInGroupStatus);
        recyclerView.setAdapter(adapter);
    }

    private void initRefreshLayout() {
        // Only pull-to-refresh is active, so the whole member list comes from a single getMember
        // call.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadGroupMembers();
            }
        });
    }

    /**
     * 加载群成员信息列表
     */
    private void loadGroupMembers() {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("txGroupId", hostGroupNo);
        Single<GroupMemberResponse> single = chatService.getMember(paramsMap);
        // The network call runs on the io scheduler and results arrive on the main thread, where
        // the views and adapter are touched.
        single.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<GroupMemberResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(GroupMemberResponse response) {
                        // resultCode 0 means success; a null data field produces an empty list.
                        // Every branch, including onError, calls finishRefresh so the spinner
                        // stops.
                        if (response.resultCode == 0) {
                            dataList.clear();
                            if (response.data != null) {
                                dataList.addAll(response.data);
                            }
                            adapter.notifyDataSetChanged();
                            refreshLayout.finishRefresh();
                        } else {
                            refreshLayout.finishRefresh();
                            ToastUtil.showToast(getContext(), "请求服务器失败：" + response.errorMsg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showToast(getContext(), "请求服务器失败");
                        Log.e(TAG, "error: ", e);
                        refreshLayout.finishRefresh();
                    }
                });
    }

    /**
     * 加入印记俱乐部
     */
    private void joinGroup(View view) {
        // The cached account supplies the txUserId sent together with the group id.
        AccountInfo accountInfo = CacheData.getInstance().getAccountInfo();
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("txGroupId", hostGroupNo);
        paramsMap.put("txUserId", accountInfo.txUserId);
        Single<CommonResponse> single = chatService.addMember(paramsMap);
        single.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<CommonResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(CommonResponse response) {
                        if (response.resultCode == 0) {
                            if (joinGroupListener != null) {
                                joinGroupListener.onJoinGroupSuccess();
                            }
                            selfInGroupStatus = 1;
                            adapter.setSelfInGroupStatus(selfInGroupStatus);
                            ToastUtil.showToast(getContext(), "操作成功");
                            if(null!=view){
                                view.setVisibility(View.GONE);
                            }
                            // Reloads the members so the newly joined user appears in the list.
                            refreshLayout.autoRefresh();
                        } else if (response.resultCode == 308) {
                            if (null == getActivity()) {
                                ToastUtil.showToast(CYApplication.getInstance(), "余额不足，请充值");
                            } else {
                                AlertDialogUtil.showOnBalanceNotEnough(getActivity());
                            }
                            if (null != view) {
                                view.setEnabled(true);
                            }
                        } else {
                            ToastUtil.showToast(getContext(), "操作失败：" + response.errorMsg);
                            if (null != view) {
                                view.setEnabled(true);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Uses the application context so the toast can still be shown if the
                        // fragment has been detached before the response arrives.
                        ToastUtil.showToastNetError(CYApplication.getInstance());
                        if (null != view) {
                            view.setEnabled(true);
                        }
                    }
                });
    }
}
