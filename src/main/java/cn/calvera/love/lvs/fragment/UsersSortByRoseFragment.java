/*
 * Shows a bottom panel ranking the room's users by the roses they have sent. onCreateView binds
 * the list to dataList and starts an automatic refresh. That refresh calls loadUserList, which
 * asks RoomService for up to PAGE_SIZE users from offset 0. A successful reply replaces dataList,
 * then notifyDataSetChanged redraws the list. Tapping an item posts a NeedAccountInfoCardEvent on
 * EventBus with that user's txUserId and hostRoomId, and whichever screen subscribes shows the
 * profile card.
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

import cn.calvera.love.R;
import cn.calvera.love.data.room.ContributionListResponse;
import cn.calvera.love.entity.lvs.ContributionInfo;
import cn.calvera.love.event.NeedAccountInfoCardEvent;
import cn.calvera.love.lvs.adapter.ContributionListAdapter;
import cn.calvera.love.service.RoomService;
import cn.calvera.love.utils.DialogFragmentUtil;
import cn.calvera.love.utils.HttpRequestUtil;
import cn.calvera.love.utils.ToastUtil;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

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
 * 房间内用户按送出玫瑰数排序的榜单（语聊房、七人房顶部的榜单入口）
 */
public class UsersSortByRoseFragment extends DialogFragment {

    private static final String TAG = "UsersSortByRose";
    /**
     * The whole list is requested in one page; load-more is turned off.
     */
    private static final int PAGE_SIZE = 5000;

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Created once and handed to the adapter, and later refreshed in place. Click positions index
     * into this same list, so it must not be replaced with a new list.
     */
    private List<ContributionInfo> dataList = new ArrayList<>();
    private ContributionListAdapter adapter;
    private RoomService roomService;

    /**
     * Sent as "roomId" in every request and passed along with profile-card events; it is null when
     * the arguments do not include it.
     */
    private String hostRoomId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied in onCreate so it is in place before the dialog is created.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.BaseDialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contribution_list, container, false);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        recyclerView = view.findViewById(R.id.recyclerView);

        Bundle bundle = getArguments();
        if (bundle != null) {
            hostRoomId = bundle.getString("hostRoomId");
        }

        roomService = HttpRequestUtil.getRetrofit().create(RoomService.class);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ContributionListAdapter();
        // 点击头像显示用户资料卡
        adapter.setListener((position, viewType, itemView) -> {
            // A null fragment manager means the fragment is detached, so no card is requested.
            if (getFragmentManager() == null) {
                return;
            }
            EventBus.getDefault().post(new NeedAccountInfoCardEvent(dataList.get(position).txUserId, hostRoomId));
        });
        adapter.setItemList(dataList);
        recyclerView.setAdapter(adapter);

        // Only pull-to-refresh is enabled, because one request already asks for the whole list.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(layout -> loadUserList());
        // Shows the refresh header and fires the refresh listener, which does the first load;
        // without it the list would stay empty until the user pulls.
        refreshLayout.autoRefresh();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applied on each resume, when the dialog window exists, so the panel pops up from the
        // bottom.
        DialogFragmentUtil.setPopupFromBottomAttributes(this);
    }

    /**
     * 从服务器获取房间当前用户的玫瑰排行
     */
    private void loadUserList() {
        Map<String, Object> map = new HashMap<>();
        map.put("roomId", hostRoomId);
        // Offset 0 and limit PAGE_SIZE, for example skip 0 and limit 5000, which fetches the
        // ranking in one page.
        map.put("skip", 0);
        map.put("limit", PAGE_SIZE);
        roomService.getRoomUserSortByRose(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<ContributionListResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(ContributionListResponse response) {
                        // The refresh header is stopped first, whatever the result code, so the
                        // spinner never stays on after a reply.
                        refreshLayout.finishRefresh();
                        if (response.resultCode == 0) {
                            // The list is cleared before adding, so each refresh replaces the old
                            // ranking instead of appending to it; null data leaves an empty list.
                            dataList.clear();
                            if (response.data != null) {
                                dataList.addAll(response.data);
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            // On a failed result the old list stays on screen and only a toast
                            // shows the server message.
                            ToastUtil.showToast(getContext(), "请求服务器失败：" + response.errorMsg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "error: ", e);
                        ToastUtil.showToast(getContext(), "请求服务器失败");
                        // The spinner is stopped on network failure as well, so the user can pull
                        // again.
                        refreshLayout.finishRefresh();
                    }
                });
    }
}
