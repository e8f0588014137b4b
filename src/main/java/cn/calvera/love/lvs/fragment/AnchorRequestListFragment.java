/*
 * Lists the connect requests for one room and one sex value, and lets the host accept or reject
 * each one. The bundle arguments set sex and hostRoomId. A pull-to-refresh, started automatically
 * while the list is empty, fetches up to PAGE_SIZE rows into dataList, which the adapter shares by
 * reference. Accept and reject taps both go through responseAnchorRequest, and a successful reject
 * removes the row. Refreshes and removals call the optional RefreshDataListener so the owner can
 * update totals. Requests run on the io scheduler and their results are handled on the main
 * thread.
 */
package cn.calvera.love.lvs.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.calvera.love.R;
import cn.calvera.love.data.CommonResponse;
import cn.calvera.love.data.room.MemberListResponse;
import cn.calvera.love.entity.AccountInfo;
import cn.calvera.love.event.NeedAccountInfoCardEvent;
import cn.calvera.love.listener.RefreshDataListener;
import cn.calvera.love.lvs.adapter.AnchorRequestListAdapter;
import cn.calvera.love.service.RoomService;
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

/**
 * 连麦请求列表
 */

public class AnchorRequestListFragment extends Fragment {

    private static final String TAG = "AnchorRequestList";

    /**
     * Rows are fetched in a single request with skip 0 and load-more turned off, so this cap is
     * the most rows the list can ever show.
     */
    private static final int PAGE_SIZE = 5000;

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    private AnchorRequestListAdapter adapter;
    private int sex;
    private String hostRoomId;

    /**
     * The same list instance is handed to the adapter in initRecycleView. It is therefore changed
     * in place with clear, addAll and remove, each followed by notifyDataSetChanged, and never
     * replaced.
     */
    private List<AccountInfo> dataList = new ArrayList<>();
    private RoomService roomService;

    /**
     * Optional, and null means no callback. It is called each time a refresh starts and after each
     * successful reject.
     */
    private RefreshDataListener listener;

    public AnchorRequestListFragment() {
    }

    public void setListener(RefreshDataListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_anchor_request_list, container, false);
        ButterKnife.bind(this, rootView);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // sex is -1 when the argument is absent; both sex and hostRoomId go unchanged into
            // every request.
            sex = bundle.getInt("sex", -1);
            hostRoomId = bundle.getString("hostRoomId");
        }
        roomService = HttpRequestUtil.getRetrofit().create(RoomService.class);

        initRecycleView();
        initRefreshLayout();
        // dataList is a field that outlives the view, so when the view is recreated for the same
        // fragment instance with rows already loaded, no automatic refresh is started.
        if (dataList.size() <= 0) {
            refreshLayout.autoRefresh();
        }
        return rootView;
    }

    private void initRecycleView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new AnchorRequestListAdapter();
        adapter.setActivity(getActivity());
        adapter.setListener((pos, op, view)->{
            // The tapped control stays disabled until the server answers, so repeated taps cannot
            // send a second response; responseAnchorRequest re-enables it on failure or on accept.
            if (view != null) view.setEnabled(false);
            // 0: accept, 1: reject
            if (op == 0) {
                notifyHostAcceptAnchor(pos, view);
            } else if (op == 1) {
                notifyHostRejectAnchor(pos, view);
            }
        });
        adapter.setAvatarClickedListener((pos, which)->{
            // pos is the adapter position and indexes dataList directly because the adapter holds
            // that same list.
            AccountInfo info = dataList.get(pos);
            EventBus.getDefault().post(new NeedAccountInfoCardEvent(info.txUserId, hostRoomId));
        });
        adapter.setItemList(dataList);
        recyclerView.setAdapter(adapter);
    }

    private void initRefreshLayout() {
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The request is asynchronous, so the listener fires right away, alongside the
                // load, not after the new rows arrive.
                loadReqAnchors();
                if (listener != null) {
                    listener.onDataRefreshed();
                }
            }
        });
    }

    private void loadReqAnchors() {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("sex", sex);
        paramMap.put("roomId", hostRoomId);
        paramMap.put("skip", 0);
        paramMap.put("limit", PAGE_SIZE);
        roomService.getRoomAnchorRequestList(paramMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<MemberListResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(MemberListResponse response) {
                        // Any nonzero resultCode counts as failure: the rows are left unchanged
                        // and only the refresh indicator is stopped.
                        if (response.resultCode == 0) {
                            onRequestSucc(response);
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

    private void onRequestSucc(MemberListResponse response) {
        // Replaces the whole list; for example, 3 old rows and a response of 5 leaves exactly
        // those 5, in server order.
        dataList.clear();
        dataList.addAll(response.data);
        adapter.notifyDataSetChanged();
        refreshLayout.finishRefresh();
    }

    /**
     * pos is the current index of the rejected row, looked up when the reject succeeds.
     */
    private synchronized void onNeedRemoveAnchor(int pos) {
        // This is the remove(int) overload, so pos is an index, not an element.
        dataList.remove(pos);
        adapter.notifyDataSetChanged();
        if (listener != null) listener.onDataRefreshed();
    }

    private void notifyHostAcceptAnchor(int pos, View view) {
        responseAnchorRequest(pos, true, view);
    }

    private void notifyHostRejectAnchor(int pos, View view) {
        responseAnchorRequest(pos, false, view);
    }

    private void responseAnchorRequest(int pos, boolean accept, View view) {
        // The entry is captured before the request so the success handler can look it up again
        // even if rows have moved in the meantime.
        AccountInfo info = dataList.get(pos);
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("accept", accept);
        // Client clock in epoch milliseconds at the moment of the tap.
        paramMap.put("joinAnchorTime", System.currentTimeMillis());
        paramMap.put("roomId", hostRoomId);
        paramMap.put("txAudienceId", info.txUserId);

        roomService.responseAnchorRequest(paramMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<CommonResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(CommonResponse resp) {
                        if (resp.resultCode == 0) {
                            Log.d(TAG, "成功发送连麦请求");
                            if (getContext() != null && accept) {
                                ToastUtil.showToast(getContext(), "通知已发送，请等待连麦");
                            }
                            // An accepted row stays in the list with its control re-enabled, while
                            // a rejected row is removed. indexOf matches by equals at response
                            // time: with rows [A,B,C], rejecting B removes index 1, but if B is no
                            // longer found (-1) nothing changes.
                            if (!accept) {
                                int current = dataList.indexOf(info);
                                if (current >= 0) onNeedRemoveAnchor(current);
                            } else {
                                if (view != null) view.setEnabled(true);
                            }
                        } else {
                            if (view != null) view.setEnabled(true);
                            if (getContext() != null) {
                                ToastUtil.showToast(getContext(), "通知发送失败：" + resp.errorMsg);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network failures leave the list untouched and only unlock the control.
                        if (view != null) view.setEnabled(true);
                        if (getContext() != null) {
                            ToastUtil.showToastNetError(getContext());
                        }
                        Log.e(TAG, "fail to notify anchor enter", e);
                    }
                });
    }
}
