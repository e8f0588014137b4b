/*
 * Shows a bottom-popup dialog that lists either the user's friends or groups, lets the user tick
 * entries, and sends a live-room invitation to the ticked ones. Arguments read in onCreateView
 * pick the list kind, the room type and the host room ID. A pull-to-refresh fetches the matching
 * list through ChatService, turns each result into a ShareMemberItem in the shared itemList, and
 * redraws the adapter. Each click reported by the adapter recounts the ticks to enable and relabel
 * the confirm button. The button gathers the chosen IDs into one invitation request, and a
 * successful request closes the dialog.
 */
package cn.calvera.love.lvs.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.calvera.love.CYApplication;
import cn.calvera.love.R;
import cn.calvera.love.data.CommonResponse;
import cn.calvera.love.data.chat.FriendListResponse;
import cn.calvera.love.data.chat.GroupListResponse;
import cn.calvera.love.entity.chat.FriendListItem;
import cn.calvera.love.entity.lvs.ShareMemberItem;
import cn.calvera.love.lvs.adapter.ShareMemberListAdapter;
import cn.calvera.love.service.ChatService;
import cn.calvera.love.utils.DialogFragmentUtil;
import cn.calvera.love.utils.HttpRequestUtil;
import cn.calvera.love.utils.StringUtil;
import cn.calvera.love.utils.ToastUtil;

import com.google.android.material.tabs.TabLayout;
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
import java.util.Locale;
import java.util.Map;

/**
 * 分享直播--我的好友，我的群聊 的内容
 */
public class AudienceShareListFragment extends DialogFragment {

    private static final String TAG = "ShareMemberListFragment";

    @BindView(R.id.titleView)
    TextView titleView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.confirmBtn)
    TextView confirmBtn;

    @BindView(R.id.emptyLay)
    LinearLayout emptyLay;

    @BindView(R.id.tabHost)
    TabLayout tabHost;

    private ChatService chatService;

    /**
     * Any value other than 1 is treated as groups everywhere in this class.
     */
    private int type; // 0:群聊 1:好友

    private ShareMemberListAdapter adapter;
    /**
     * The adapter is given this same list; the refresh handlers rewrite it in place and both
     * selection counters read it.
     */
    private List<ShareMemberItem> itemList;

    /**
     * Picks the invitation message type in sendInviteMessage and is also sent to the server
     * unchanged; it is 0 when the argument is absent.
     */
    private int roomType;
    private String hostRoomId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.BaseDialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_share_member_list, container, false);
        ButterKnife.bind(this, view);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments the fields keep their defaults: type 0 (groups), roomType 0 and
            // hostRoomId null.
            type = bundle.getInt("type", 0);
            roomType = bundle.getInt("roomType");
            hostRoomId = bundle.getString("hostRoomId");
        }

        // 去掉tabhost
        tabHost.setVisibility(View.GONE);

        // Only warns the user; loading and sending still go ahead with the same hostRoomId.
        if (StringUtil.isEmpty(hostRoomId)) {
            ToastUtil.showToast(CYApplication.getInstance(), "参数异常，无效的直播间ID");
        }

        chatService = HttpRequestUtil.getRetrofit().create(ChatService.class);

        if (type == 1) {
            titleView.setText("我的好友");
        } else {
            titleView.setText("我的群组");
        }

        // Order matters: initRecycleView creates itemList, which the click handler and the size
        // check below use. initRefreshLayout must install its listener before autoRefresh triggers
        // it.
        initRecycleView();
        initRefreshLayout();

        // Stays disabled until updateConfirmBtnText finds at least one ticked item.
        confirmBtn.setEnabled(false);

        confirmBtn.setOnClickListener(v -> {
            // Ticks are counted apart from collected IDs so that a selection with only empty IDs
            // can be reported. For example, two ticked friends with empty txUserId give
            // checkedCount 2 and an empty ids, which shows the toast.
            int checkedCount = 0;
            List<String> ids = new ArrayList<>();
            for (ShareMemberItem item : itemList) {
                if (item.isChecked) {
                    checkedCount++;
                    // Friends contribute txUserId and groups contribute txGroupId; both end up in
                    // the one list that is sent.
                    if (type == 1) {
                        if (!StringUtil.isEmpty(item.txUserId)) {
                            ids.add(item.txUserId);
                        }
                    } else {
                        if (!StringUtil.isEmpty(item.txGroupId)) {
                            ids.add(item.txGroupId);
                        }
                    }
                }
            }

            if (checkedCount == 0) {
                return;
            }

            if (ids.size() == 0) {
                ToastUtil.showToast(CYApplication.getInstance(), "没有有效用户ID");
                return;
            }

            sendInviteMessage(ids);
        });

        // itemList is created afresh each time the view is created, so this always starts a
        // refresh, which runs the listener and loads the list.
        if (itemList.size() == 0) {
            refreshLayout.autoRefresh();
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        DialogFragmentUtil.setPopupFromBottomAttributes(this);
    }

    private void initRecycleView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new ShareMemberListAdapter();
        itemList = new ArrayList<>();
        // The cast holds because initRecycleView has just created itemList as an ArrayList.
        adapter.setItemList((ArrayList<ShareMemberItem>) itemList);
        // Any click reported by the adapter recounts the selection; the position arguments are
        // ignored.
        adapter.setClickedListener((clickedPosition, subPosition, clickedView) -> updateConfirmBtnText());
        recyclerView.setAdapter(adapter);
    }

    private void initRefreshLayout() {
        // Only pull-to-refresh is used; the whole list comes from one request, with no paging.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Chooses the request by type when the refresh fires, so one gesture serves both
                // list kinds.
                if (type == 1) {
                    getFriends();
                } else {
                    getMyGroups();
                }
            }
        });
    }

    /**
     * Recounts from scratch over itemList. For example, three ticked items give an enabled button,
     * the active background and the label 发送邀请（3）.
     */
    private void updateConfirmBtnText() {
        int checkedCount = 0;
        for (ShareMemberItem item : itemList) {
            if (item.isChecked) {
                checkedCount++;
            }
        }

        if (checkedCount == 0) {
            // 没有选择
            confirmBtn.setEnabled(false);
            confirmBtn.setBackgroundResource(R.mipmap.img_b6);
            confirmBtn.setText("发送邀请");
        } else {
            confirmBtn.setEnabled(true);
            confirmBtn.setBackgroundResource(R.mipmap.img_button1);
            confirmBtn.setText(String.format(Locale.CHINA, "发送邀请（%d）", checkedCount));
        }
    }

    /**
     * Sends an empty parameter map on an IO thread and handles the answer on the main thread,
     * where views may be touched.
     */
    private void getFriends() {
        HashMap<String, Object> params = new HashMap<>();
        chatService.getFriendList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<FriendListResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(FriendListResponse response) {
                        // Ends the refresh spinner first, so every success path, the early returns
                        // included, stops it.
                        refreshLayout.finishRefresh();

                        if (response.resultCode != 0) {
                            ToastUtil.showToast(CYApplication.getInstance(), "请求服务器失败：" + response.errorMsg);
                            return;
                        }

                        // An empty answer leaves the earlier itemList and adapter as they were and
                        // only shows the empty layout.
                        if (response.data == null || response.data.size() == 0) {
                            emptyLay.setVisibility(View.VISIBLE);
                            return;
                        }

                        // Replaces the whole list; each new item starts unticked and carries only
                        // txUserId, which is the ID the confirm button collects for friends.
                        itemList.clear();
                        for (FriendListItem friendItem : response.data) {
                            ShareMemberItem smi = new ShareMemberItem();
                            smi.accountId = friendItem.accountId;
                            smi.nickname = friendItem.nickname;
                            smi.avatar = friendItem.avatar;
                            smi.txUserId = friendItem.txUserId;
                            smi.isChecked = false;
                            itemList.add(smi);
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showToast(CYApplication.getInstance(), "请求服务器失败");
                        Log.e(TAG, "error: ", e);
                        refreshLayout.finishRefresh();
                    }
                });
    }

    /**
     * Same flow as getFriends, but it reads response.data.myGroup. It also clears itemList before
     * the emptiness check, so an empty answer empties the shown list as well.
     */
    private void getMyGroups() {
        HashMap<String, Object> params = new HashMap<>();
        chatService.getGroupList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<GroupListResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(GroupListResponse response) {
                        refreshLayout.finishRefresh();

                        if (response.resultCode != 0) {
                            ToastUtil.showToast(CYApplication.getInstance(), "请求服务器失败：" + response.errorMsg);
                            return;
                        }

                        itemList.clear();
                        // 处理数据
                        if (response.data == null || response.data.myGroup == null || response.data.myGroup.size() == 0) {
                            emptyLay.setVisibility(View.VISIBLE);
                        } else {
                            // Hides the empty layout when groups exist, so a later non-empty
                            // refresh undoes an earlier empty one.
                            emptyLay.setVisibility(View.GONE);
                            for (GroupListResponse.Group groupItem : response.data.myGroup) {
                                ShareMemberItem smi = new ShareMemberItem();
                                smi.accountId = groupItem.accountId;
                                smi.nickname = groupItem.nickName;
                                smi.avatar = groupItem.groupAvatar;
                                smi.txGroupId = groupItem.txGroupId;
                                smi.isChecked = false;
                                itemList.add(smi);
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Unlike getFriends, this uses the helper's network-error toast with the
                        // fragment's context and writes no log.
                        ToastUtil.showToastNetError(getContext());
                        refreshLayout.finishRefresh();
                    }
                });
    }

    private void sendInviteMessage(List<String> ids) {
        Map<String, Object> params = new HashMap<>();
        // Room types 4, 5 and 8 send INVITE_TO_AUDIO_LVS; every other value, the default 0
        // included, sends INVITE_TO_LVS.
        if (roomType == 4
                || roomType == 5
                || roomType == 8) {
            params.put("type", "INVITE_TO_AUDIO_LVS");
        } else {
            params.put("type", "INVITE_TO_LVS");
        }
        // The list always goes under the txUserIds key, even when it holds group IDs.
        params.put("txUserIds", ids);
        params.put("roomType", roomType);
        params.put("hostRoomId", hostRoomId);

        chatService.sendInvitationMsg(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<CommonResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(CommonResponse response) {
                        if (response.resultCode != 0) {
                            ToastUtil.showToast(CYApplication.getInstance(), "操作失败：" + response.errorMsg);
                            return;
                        }

                        // Closes only on success; on failure the dialog stays open with its ticks,
                        // so the user can send again.
                        ToastUtil.showToast(CYApplication.getInstance(), "操作成功");
                        // dismissAllowingStateLoss still dismisses when the answer arrives after
                        // the host has saved its state.
                        dismissAllowingStateLoss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showToastNetError(CYApplication.getInstance());
                    }
                });
    }
}
