/*
 * Shows a contribution ranking as a dialog that pops up from the bottom. It reads targetRtcUid and
 * hostRoomId from its arguments and binds its views. It then creates a Retrofit RoomService and
 * sets up the list and pull-to-refresh. Each refresh fetches up to PAGE_SIZE entries in one
 * request, replaces the rows in place and stops the spinner. Tapping a row posts a
 * NeedAccountInfoCardEvent with that row's user id and the room id.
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

import cn.calvera.love.R;
import cn.calvera.love.data.room.ContributionListResponse;
import cn.calvera.love.entity.lvs.ContributionInfo;
import cn.calvera.love.event.NeedAccountInfoCardEvent;
import cn.calvera.love.listener.RecyclerViewItemClickedListener;
import cn.calvera.love.lvs.adapter.ContributionListAdapter;
import cn.calvera.love.service.RoomService;
import cn.calvera.love.utils.DialogFragmentUtil;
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
 * 贡献值排行榜
 */
public class ContributionListFragment extends DialogFragment {

    /**
     * Both views are assigned by ButterKnife.bind in onCreateView and are used only after that
     * call.
     */
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    /**
     * Handed to the adapter in initRecycleView and only ever refilled in place (cleared, then
     * added to). Click positions index into this list.
     */
    private List<ContributionInfo> dataList = new ArrayList<>();
    private ContributionListAdapter adapter;
    private RoomService roomService;
    private static final String TAG = "ContributionList";

    private String targetRtcUid;
    private String hostRoomId;
    /**
     * The request always uses skip 0 and load-more is off, so one request returns the entire list,
     * capped at 5000 rows.
     */
    private static final int PAGE_SIZE = 5000;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run in onCreate, before the dialog is created, for the BaseDialogStyle
        // theme to apply.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.BaseDialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contribution_list, container, false);
        ButterKnife.bind(this, view);
        // Without arguments both ids stay null and are sent as null values in the request map.
        Bundle bundle = getArguments();
        if(bundle != null) {
            targetRtcUid = bundle.getString("targetRtcUid");
            hostRoomId = bundle.getString("hostRoomId");
        }

        roomService = HttpRequestUtil.getRetrofit().create(RoomService.class);

        initRecycleView();
        initRefreshLayout();

        // autoRefresh calls the refresh listener, so initRefreshLayout must run first. When this
        // fragment instance already holds rows, for example after its view is rebuilt, no reload
        // starts.
        if(dataList.size() <= 0) {
            refreshLayout.autoRefresh();
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the bottom popup window attributes on every resume.
        DialogFragmentUtil.setPopupFromBottomAttributes(this);
    }

    private void initRecycleView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new ContributionListAdapter();
        adapter.setListener(new RecyclerViewItemClickedListener() {
            @Override
            public void onItemClicked(int position, int viewType, View view) {
                // No fragment manager means the fragment is detached, so the tap is ignored.
                if (getFragmentManager() == null) {
                    return;
                }

                EventBus.getDefault().post(new NeedAccountInfoCardEvent(
                        dataList.get(position).txUserId, hostRoomId
                ));
            }
        });

        adapter.setItemList(dataList);
        recyclerView.setAdapter(adapter);
    }

    private void initRefreshLayout() {
        // Load-more is turned off because one request already covers the whole list (see
        // PAGE_SIZE).
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadContributionList();
            }
        });
    }

    /**
     * 从服务器获取贡献榜列表
     */
    private void loadContributionList() {
        // Request parameters: the target user, the room, and a single page from offset 0 with up
        // to 5000 rows.
        Map<String, Object> map = new HashMap<>();
        map.put("rtcUid", targetRtcUid);
        map.put("roomId", hostRoomId);
        map.put("skip", 0);
        map.put("limit", PAGE_SIZE);
        roomService
                .getContributionList(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<ContributionListResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(ContributionListResponse contributionListResponse) {
                        // resultCode 0 means success. Any other code stops the spinner and shows
                        // the server's errorMsg in a toast.
                        if(contributionListResponse.resultCode == 0) {
                            onRequestSucc(contributionListResponse);
                        }else {
                            refreshLayout.finishRefresh();
                            ToastUtil.showToast(getContext(),
                                    "请求服务器失败：" + contributionListResponse.errorMsg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A transport or parsing failure shows a generic toast, logs the exception
                        // and stops the spinner, leaving the current rows in place.
                        ToastUtil.showToast(getContext(), "请求服务器失败");
                        Log.e(TAG, "error: ", e);
                        refreshLayout.finishRefresh();
                    }
                });

    }

    /**
     * Replaces the rows with the response data. For example, 3 old rows and a 2-row response leave
     * 2 rows, and one full notify redraws the list before the spinner stops.
     */
    private void onRequestSucc(ContributionListResponse response) {
        dataList.clear();
        dataList.addAll(response.data);
        adapter.notifyDataSetChanged();
        refreshLayout.finishRefresh();
    }
}
