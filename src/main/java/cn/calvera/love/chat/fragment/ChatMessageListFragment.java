/*
 * Shows the chat tab's message list: the server's category rows and conversations behind a fixed
 * local nearby row. loadMsgList fetches everything in one request on each resume, pull to refresh
 * or UnreadMsgUpdatedEvent, refills dataList in place behind the nearby row and posts the summed
 * unread count as a NotifyUnreadNumEvent. A tap opens the screen for the row's type; a long press
 * on any row but the nearby one asks for confirmation and deletes it on the server. The fragment
 * is on EventBus from onCreate to onDestroy, so events can arrive while it has no view.
 */
package cn.calvera.love.chat.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.calvera.love.CYApplication;
import cn.calvera.love.R;
import cn.calvera.love.account.fragment.CommonStyleDialog;
import cn.calvera.love.chat.activity.ChatActivity;
import cn.calvera.love.chat.activity.FriendApplyListActivity;
import cn.calvera.love.chat.activity.LvsAnchorRecordActivity;
import cn.calvera.love.chat.activity.PeopleFavorMeActivity;
import cn.calvera.love.chat.activity.PeopleNearbyActivity;
import cn.calvera.love.chat.activity.PostRemindListActivity;
import cn.calvera.love.chat.activity.SystemNotificationActivity;
import cn.calvera.love.chat.activity.VisitorActivity;
import cn.calvera.love.chat.adapter.MessageListAdapter;
import cn.calvera.love.data.CommonResponse;
import cn.calvera.love.data.chat.MessageListResponse;
import cn.calvera.love.entity.chat.MessageListItem;
import cn.calvera.love.event.NotifyUnreadNumEvent;
import cn.calvera.love.event.TxAvatarRequestEvent;
import cn.calvera.love.event.UnreadMsgUpdatedEvent;
import cn.calvera.love.service.ChatService;
import cn.calvera.love.utils.HttpRequestUtil;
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
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 聊天消息列表：服务器下发的消息分类（喜欢我的、最近访客、相亲记录、系统通知、好友申请、动态提醒）
 * 和单聊/群聊会话，列表顶部固定一行"附近的人"。点击进入对应页面，长按删除。
 */
public class ChatMessageListFragment extends Fragment {
    private static final String TAG = "ChatMessageListFragment";

    /**
     * 附近的人：本地固定行，不来自服务器，也不能删除
     */
    private static final int TYPE_NEARBY = 100;

    /**
     * Both views are found in onCreateView and stay null before it.
     */
    SmartRefreshLayout refreshLayout;
    RecyclerView recyclerView;

    private MessageListAdapter messageListAdapter;
    /**
     * Shared with the adapter; after setup and after every successful load its first element is
     * the nearby row.
     */
    private List<MessageListItem> dataList;

    /**
     * Created in onCreateView, so loadMsgList needs a created view before it can run.
     */
    private ChatService chatService;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any view exists, which is why refreshMsgList and
        // onTxAvatarRequestEvent check for one.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_chat_message_list, container, false);
        refreshLayout = v.findViewById(R.id.refreshLayout);
        recyclerView = v.findViewById(R.id.recyclerView);

        chatService = HttpRequestUtil.getRetrofit().create(ChatService.class);
        initRecyclerView();
        initRefreshLayout();
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on every resume, so counts read in a screen opened from here show on return.
        loadMsgList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistered in onDestroy rather than onDestroyView, so events can still arrive after
        // the view is gone.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 重新拉取消息列表；视图未创建时不做处理
     */
    public void refreshMsgList() {
        // getView() is null before onCreateView and after the view is destroyed, so events in
        // those windows start no request.
        if (getView() == null) {
            return;
        }
        loadMsgList();
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        dataList = new ArrayList<>();
        // The nearby row is in the list before the first response, so the screen is never empty.
        dataList.add(nearbyItem());
        messageListAdapter = new MessageListAdapter();
        messageListAdapter.setItemList(dataList);
        // The tapped position indexes dataList, the adapter's own list.
        messageListAdapter.setClickedListener((position, flag, view) -> openItem(dataList.get(position)));
        messageListAdapter.setDeleteItemListener((position, view) -> {
            MessageListItem item = dataList.get(position);
            // The nearby row cannot be deleted, so no dialog is shown for it.
            if (item.type == TYPE_NEARBY) {
                return;
            }
            CommonStyleDialog warningDialog = new CommonStyleDialog("确定删除该条消息吗？", "", "删除");
            // Confirming passes the row captured when the dialog opened.
            warningDialog.setOnConfirmClickListener(o -> deleteMsg(item));
            // showNow adds the dialog at once instead of queuing the transaction.
            warningDialog.showNow(getChildFragmentManager(), null);
        });
        recyclerView.setAdapter(messageListAdapter);
    }

    private void initRefreshLayout() {
        // The server returns all categories in one response, so only pull-to-refresh is enabled.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadMsgList();
            }
        });
    }

    /**
     * A new row on each call; it carries no ids since opening it passes no extras and it cannot be
     * deleted.
     */
    private MessageListItem nearbyItem() {
        MessageListItem item = new MessageListItem();
        item.type = TYPE_NEARBY;
        item.typeName = "附近的人";
        item.msg = "看看附近有谁";
        item.lastUpdateDateFormat = "";
        return item;
    }

    /**
     * 按消息类型进入对应页面
     */
    private void openItem(MessageListItem item) {
        Intent intent;
        // Unknown types fall to default and start nothing.
        switch (item.type) {
            case TYPE_NEARBY:
                intent = new Intent(getContext(), PeopleNearbyActivity.class);
                break;
            case 2:
                // 喜欢我的
                intent = new Intent(getContext(), PeopleFavorMeActivity.class);
                break;
            case 3:
                // 最近访客
                intent = new Intent(getContext(), VisitorActivity.class);
                break;
            case 4:
                // 相亲记录
                intent = new Intent(getContext(), LvsAnchorRecordActivity.class);
                break;
            case 5:
                // 系统通知
                intent = new Intent(getContext(), SystemNotificationActivity.class);
                break;
            case 6:
                // 单聊
                intent = new Intent(getContext(), ChatActivity.class);
                // Type 6 opens a one-to-one chat addressed by txUserId; type 7 below opens a group
                // chat with conversationType 2 and txGroupId instead.
                intent.putExtra("conversationType", 1);
                intent.putExtra("targetId", item.accountId);
                intent.putExtra("targetTxId", item.txUserId);
                // typeName holds the peer's nickname here, which onTxAvatarRequestEvent keeps
                // current.
                intent.putExtra("conversationName", item.typeName);
                intent.putExtra("avatar", item.avatar);
                break;
            case 7:
                // 群聊
                intent = new Intent(getContext(), ChatActivity.class);
                intent.putExtra("conversationType", 2);
                intent.putExtra("targetId", item.accountId);
                intent.putExtra("targetTxId", item.txGroupId);
                intent.putExtra("conversationName", item.typeName);
                intent.putExtra("avatar", item.avatar);
                break;
            case 8:
                // 好友申请
                intent = new Intent(getContext(), FriendApplyListActivity.class);
                break;
            case 9:
                // 动态提醒
                intent = new Intent(getContext(), PostRemindListActivity.class);
                break;
            default:
                // 我喜欢的（类型1）没有对应页面
                return;
        }
        // The list reloads in onResume on return.
        startActivity(intent);
    }

    private void loadMsgList() {
        // Sent empty: the list comes as a whole, with no paging parameters.
        Map<String, Object> params = new HashMap<>();
        chatService.getMsgList(params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new SingleObserver<MessageListResponse>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onSuccess(MessageListResponse response) {
                    // The header stops first, so any reply ends a pull to refresh; a refused reply
                    // leaves the rows as they were.
                    refreshLayout.finishRefresh();
                    if (response.resultCode != 0) {
                        ToastUtil.showToast(CYApplication.getInstance(), "请求服务器失败：" + response.errorMsg);
                        return;
                    }

                    // The list is refilled in place because the adapter holds this same list.
                    dataList.clear();
                    // Re-added after every clear so the nearby row stays first.
                    dataList.add(nearbyItem());
                    if (response.data != null) {
                        dataList.addAll(response.data);
                    }
                    messageListAdapter.notifyDataSetChanged();
                    // The unread total is recomputed from the new rows after each load and each
                    // delete.
                    notifyUnreadNum();
                }

                @Override
                public void onError(Throwable e) {
                    ToastUtil.showToast(CYApplication.getInstance(), "请求服务器失败");
                    Log.e(TAG, "error: ", e);
                    // A failed load keeps the rows already shown.
                    refreshLayout.finishRefresh();
                }
            });
    }

    private void deleteMsg(MessageListItem item) {
        Map<String, Object> params = new HashMap<>();
        // All four identifiers are put whatever the row's type, null values included.
        params.put("type", item.type);
        params.put("accountId", item.accountId);
        params.put("txUserId", item.txUserId);
        params.put("txGroupId", item.txGroupId);
        chatService.delMsg(params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new SingleObserver<CommonResponse>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onSuccess(CommonResponse response) {
                    // On a refusal the row stays and the server's message is shown.
                    if (response.resultCode != 0) {
                        ToastUtil.showToast(CYApplication.getInstance(), "操作失败：" + response.errorMsg);
                        return;
                    }
                    // Removed by identity, since the list may have been reloaded while the dialog
                    // was open.
                    dataList.remove(item);
                    messageListAdapter.notifyDataSetChanged();
                    notifyUnreadNum();
                }

                @Override
                public void onError(Throwable e) {
                    // A failed request leaves the row in place.
                    ToastUtil.showToast(CYApplication.getInstance(), "请求服务器失败");
                    Log.e(TAG, "error: ", e);
                }
            });
    }

    /**
     * 通知未读消息总数
     */
    private void notifyUnreadNum() {
        int unreadNum = 0;
        for (MessageListItem item : dataList) {
            // Negative counts add nothing: rows with 3, -1 and 2 unread post a total of 5.
            unreadNum += Math.max(item.unreadNo, 0);
        }
        // Posted on the default bus; this fragment only publishes the total.
        EventBus.getDefault().post(new NotifyUnreadNumEvent(unreadNum));
    }

    /**
     * 收到聊天未读数更新推送，重新拉取列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUnreadMsgUpdatedEvent(UnreadMsgUpdatedEvent event) {
        // Goes through refreshMsgList, so an event without a view starts no request.
        refreshMsgList();
    }

    /**
     * 收到用户信息更新推送，更新该用户单聊会话的昵称和头像
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTxAvatarRequestEvent(TxAvatarRequestEvent event) {
        // dataList is built in onCreateView, so an event arriving earlier is dropped.
        if (dataList == null) {
            return;
        }
        boolean changed = false;
        for (MessageListItem item : dataList) {
            // Only single-chat rows match, and every matching row is updated rather than just the
            // first; a null userTxId matches nothing.
            if (item.type == 6 && event.userTxId != null && event.userTxId.equals(item.txUserId)) {
                item.typeName = event.nickname;
                item.avatar = event.avatar;
                changed = true;
            }
        }
        if (changed) {
            // The adapter is told only when a row actually changed.
            messageListAdapter.notifyDataSetChanged();
        }
    }
}
