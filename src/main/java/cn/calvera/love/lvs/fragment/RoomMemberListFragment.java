/*
 * Shows one tab of a room's member panel. tabType from the arguments picks which server list
 * loadMembers fetches (guests, audience or the ban list) and which row actions the adapter offers.
 * All rows come in a single request on pull-to-refresh, and the first display starts that refresh
 * automatically. Row actions call the server first and then tell the room: audio rooms through an
 * EventBus event that the room handles, and video rooms through MLVBLiveRoom directly. After a
 * kick or a removal the row is dropped locally, and RefreshDataListener lets the owning panel
 * query its counts again.
 */
package cn.calvera.love.lvs.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.calvera.love.CYApplication;
import cn.calvera.love.R;
import cn.calvera.love.constants.TXZhiBoConstant;
import cn.calvera.love.data.CommonResponse;
import cn.calvera.love.data.room.MemberListResponse;
import cn.calvera.love.entity.AccountInfo;
import cn.calvera.love.entity.lvs.ZhiBoForbidSpeakMsg;
import cn.calvera.love.event.NeedAccountInfoCardEvent;
import cn.calvera.love.event.RoomInnerForbidSpeakEvent;
import cn.calvera.love.event.RoomInnerKickAsBlackListEvent;
import cn.calvera.love.event.RoomInnerKickOutAnchorEvent;
import cn.calvera.love.listener.RefreshDataListener;
import cn.calvera.love.lvs.adapter.RoomMemberListAdapter;
import cn.calvera.love.service.RoomService;
import cn.calvera.love.utils.ConvertUtil;
import cn.calvera.love.utils.HttpRequestUtil;
import cn.calvera.love.utils.ToastUtil;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tencent.liteav.lvb.liveroom.IMLVBLiveRoomListener;
import com.tencent.liteav.lvb.liveroom.MLVBLiveRoom;
import com.tencent.liteav.lvb.liveroom.roomutil.im.IMMessageMgr;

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

/**
 * 房间成员列表（房主/管理员的成员面板中的一页）：嘉宾、观众或禁入/言名单。
 * 观众可被邀请上麦，嘉宾可被下麦，两者都可被踢出房间；名单中的成员可被移出。
 */
public class RoomMemberListFragment extends Fragment {

    private static final String TAG = "RoomMemberList";

    /**
     * Large enough that one request fetches the whole list; load-more is disabled.
     */
    private static final int PAGE_SIZE = 5000;

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private RoomMemberListAdapter adapter;
    /**
     * Given to the adapter through setItemList and always refilled or trimmed in place; row
     * callbacks index it by position.
     */
    private List<AccountInfo> dataList = new ArrayList<>();
    private RoomService roomService;
    /**
     * Told after every refresh and every row removal. It may be unset.
     */
    private RefreshDataListener listener;

    /**
     * One of RoomMembersPanelFragment.TAB_AUDIENCE, TAB_ANCHOR, TAB_BLACKLIST; it is also the
     * adapter's row type.
     */
    private int tabType;
    private String hostRoomId;
    /**
     * Decides only how room commands are sent; see isAudioRoom.
     */
    private int roomType;

    public void setListener(RefreshDataListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_room_member_list, container, false);
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        recyclerView = rootView.findViewById(R.id.recyclerView);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // The arguments must be read before initRecycleView, which passes tabType to the
            // adapter.
            tabType = bundle.getInt("tabType");
            hostRoomId = bundle.getString("hostRoomId");
            roomType = bundle.getInt("roomType");
        }
        roomService = HttpRequestUtil.getRetrofit().create(RoomService.class);

        initRecycleView();
        refreshLayout.setEnableLoadMore(false);
        // A pull reloads this tab and also tells the panel, so the counts refresh along with the
        // list.
        refreshLayout.setOnRefreshListener(layout -> {
            loadMembers();
            if (listener != null) {
                listener.onDataRefreshed();
            }
        });
        // Only an empty list starts the auto refresh. dataList is a fragment field, so a recreated
        // view that already has rows skips the request.
        if (dataList.size() <= 0) {
            refreshLayout.autoRefresh();
        }
        return rootView;
    }

    private void initRecycleView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new RoomMemberListAdapter();
        adapter.setActivity(getActivity());
        adapter.setType(tabType);
        // op is the action of the tapped button. Kicking out and taking someone off the mic go
        // through confirm, while inviting and removing from the list run at once.
        adapter.setItemClickedListener((pos, op, view) -> {
            AccountInfo info = dataList.get(pos);
            if (op == TXZhiBoConstant.KICK_AS_BLACKLIST) {
                confirm("你确认将" + info.nickname + "踢出房间么？", () -> kickOutRoom(info));
            } else if (op == TXZhiBoConstant.INVITE_JOIN_ANCHOR) {
                // The button view is passed so it can be disabled while the invite is in flight.
                inviteJoinAnchor(info, view);
            } else if (op == TXZhiBoConstant.KICK_OUT_ANCHOR) {
                confirm("你确认将" + info.nickname + "下麦么？", () -> kickOutAnchor(info));
            } else if (op == TXZhiBoConstant.REMOVE_FROM_BLACKLIST) {
                removeFromBlackList(info);
            }
        });
        // Posts the tapped member's txUserId together with hostRoomId; whoever subscribes to the
        // event shows the card.
        adapter.setAvatarClickedListener((pos, which) ->
                EventBus.getDefault().post(new NeedAccountInfoCardEvent(dataList.get(pos).txUserId, hostRoomId)));
        adapter.setItemList(dataList);
        recyclerView.setAdapter(adapter);
    }

    private void loadMembers() {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", hostRoomId);
        // Skip 0 with PAGE_SIZE as the limit asks for the whole list in one page.
        params.put("skip", 0);
        params.put("limit", PAGE_SIZE);
        Single<MemberListResponse> single;
        // Any tabType other than anchor or audience loads the ban list.
        if (tabType == RoomMembersPanelFragment.TAB_ANCHOR) {
            single = roomService.getRoomAnchorList(params);
        } else if (tabType == RoomMembersPanelFragment.TAB_AUDIENCE) {
            single = roomService.getRoomAudienceList(params);
        } else {
            single = roomService.getRoomBlackMemberList(params);
        }
        single.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<MemberListResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(MemberListResponse response) {
                        // The refresh indicator is stopped first, so it ends whether or not the
                        // server accepted.
                        refreshLayout.finishRefresh();
                        if (response.resultCode == 0) {
                            // The list is replaced wholesale, so members who left disappear; a
                            // null data gives an empty list.
                            dataList.clear();
                            if (response.data != null) {
                                dataList.addAll(response.data);
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            ToastUtil.showToast(getContext(), "请求服务器失败：" + response.errorMsg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "error: ", e);
                        ToastUtil.showToast(getContext(), "请求服务器失败");
                        refreshLayout.finishRefresh();
                    }
                });
    }

    /**
     * 语聊房（4、5、8）的房间命令由所在房间通过 IM 发出，视频房间直接通过 MLVB 发出
     */
    private boolean isAudioRoom() {
        return roomType == 4 || roomType == 5 || roomType == 8;
    }

    private void inviteJoinAnchor(AccountInfo info, View view) {
        // Disabled so the invite cannot be sent again while the request is pending; it is enabled
        // again on either outcome.
        if (view != null) view.setEnabled(false);
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", hostRoomId);
        params.put("txAudienceId", info.txUserId);
        roomService.hostInviteJoinAnchor(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<CommonResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(CommonResponse response) {
                        if (view != null) view.setEnabled(true);
                        if (response.resultCode == 0) {
                            ToastUtil.showToast(CYApplication.getInstance(), "上麦邀请已发送");
                        } else {
                            ToastUtil.showToast(CYApplication.getInstance(), "邀请失败：" + response.errorMsg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view != null) view.setEnabled(true);
                        Log.e(TAG, "fail to invite anchor", e);
                        ToastUtil.showToastNetError(CYApplication.getInstance());
                    }
                });
    }

    private void kickOutAnchor(AccountInfo info) {
        // No server call comes before taking someone off the mic. In audio rooms the event hands
        // the job to the room, and nothing is shown here.
        if (isAudioRoom()) {
            EventBus.getDefault().post(new RoomInnerKickOutAnchorEvent(info.txUserId));
            return;
        }
        // In video rooms, MLVB sends the kick. Success only means the notice was sent, so the row
        // stays until the next refresh.
        MLVBLiveRoom.sharedInstance(CYApplication.getInstance()).kickoutJoinAnchor(info.txUserId, new IMMessageMgr.Callback() {
            @Override
            public void onError(int code, String err) {
                ToastUtil.showToast(CYApplication.getInstance(), "发送下麦消息失败：" + err);
            }

            @Override
            public void onSuccess(Object... args) {
                ToastUtil.showToast(CYApplication.getInstance(), "通知已发送，请等待下麦");
            }
        });
    }

    private void kickOutRoom(AccountInfo info) {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", hostRoomId);
        params.put("txAudienceId", info.txUserId);
        roomService.notifyAddBlackList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<CommonResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(CommonResponse response) {
                        // The room is told only after the server has added the member to the ban
                        // list.
                        if (response.resultCode != 0) {
                            ToastUtil.showToastSyncServerErr(CYApplication.getInstance(), response.errorMsg);
                            return;
                        }
                        if (isAudioRoom()) {
                            // Audio rooms receive accountId here, the same value the video message
                            // carries as text.
                            EventBus.getDefault().post(new RoomInnerKickAsBlackListEvent(info.accountId));
                        } else {
                            // If the room message fails, only a toast is shown; the server-side
                            // ban stands and the row is still removed.
                            MLVBLiveRoom.sharedInstance(CYApplication.getInstance()).sendRoomCustomMsg("[OP_KICK_AS_BLACKLIST]",
                                    String.valueOf(info.accountId), new IMLVBLiveRoomListener.SendRoomCustomMsgCallback() {
                                        @Override
                                        public void onError(int errorCode, String errorInfo) {
                                            ToastUtil.showToast(CYApplication.getInstance(), "发送退出房间消息失败：" + errorInfo);
                                        }

                                        @Override
                                        public void onSuccess() {

                                        }
                                    });
                        }
                        // The row is removed right away without waiting for the room message
                        // callback, which arrives later.
                        removeRow(info);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "net error", e);
                        ToastUtil.showToastNetError(CYApplication.getInstance());
                    }
                });
    }

    /**
     * 移出禁入/言名单；被禁言的成员同时通知房间解除禁言
     */
    private void removeFromBlackList(AccountInfo info) {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", hostRoomId);
        params.put("txAudienceId", info.txUserId);
        roomService.notifyRemoveFromBlackList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<CommonResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(CommonResponse response) {
                        if (response.resultCode != 0) {
                            ToastUtil.showToastSyncServerErr(CYApplication.getInstance(), response.errorMsg);
                            return;
                        }
                        // Only members with roleType -2 get the extra notice; a forbid value of 0
                        // in it lifts the mute.
                        if (info.roleType == -2) {
                            if (isAudioRoom()) {
                                EventBus.getDefault().post(new RoomInnerForbidSpeakEvent(info.txUserId, 0));
                            } else {
                                // Video rooms send the change as ZhiBoForbidSpeakMsg JSON under
                                // the forbid-speak command.
                                ZhiBoForbidSpeakMsg msg = new ZhiBoForbidSpeakMsg();
                                msg.userID = info.txUserId;
                                msg.forbid = 0;
                                MLVBLiveRoom.sharedInstance(CYApplication.getInstance()).sendRoomCustomMsg("[OP_FORBID_SPEAK]",
                                        ConvertUtil.toJson(msg), new IMLVBLiveRoomListener.SendRoomCustomMsgCallback() {
                                            @Override
                                            public void onError(int errorCode, String errorInfo) {
                                                ToastUtil.showToast(CYApplication.getInstance(), "发送解除禁言消息失败：" + errorInfo);
                                            }

                                            @Override
                                            public void onSuccess() {

                                            }
                                        });
                            }
                        }
                        ToastUtil.showToast(CYApplication.getInstance(), "移出成功");
                        removeRow(info);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "net error", e);
                        ToastUtil.showToastNetError(CYApplication.getInstance());
                    }
                });
    }

    private void removeRow(AccountInfo info) {
        // List.remove matches by equals. If the row is already gone, for example after a refresh,
        // only the listener is told.
        if (dataList.remove(info)) {
            adapter.notifyDataSetChanged();
        }
        // The panel re-queries the counts so the tab titles match the list.
        if (listener != null) listener.onDataRefreshed();
    }

    /**
     * The shared confirmation for destructive actions. It does nothing once the fragment is
     * detached, since the builder needs the activity.
     */
    private void confirm(String message, Runnable onConfirm) {
        if (getActivity() == null) {
            return;
        }
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).setMessage(message)
                .setPositiveButton("确认", (dialog, which) -> {
                    dialog.dismiss();
                    onConfirm.run();
                })
                .setNegativeButton("取消", (dialog, which) -> dialog.dismiss())
                .create();
        // Back and outside taps cannot close it; only the two buttons do.
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        // Button colours are set after show(), because getButton returns the buttons only once the
        // dialog has been shown.
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(CYApplication.getInstance(),
                R.color.fontCommonLight));
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(CYApplication.getInstance(),
                R.color.btnBlue));
    }
}
