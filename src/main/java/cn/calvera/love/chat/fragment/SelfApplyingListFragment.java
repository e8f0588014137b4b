/*
 * Shows pages of friend-apply entries fetched from ChatService.myApplyList, with pull-to-refresh
 * and load-more. onCreateView binds the views, creates the service, builds the list and adapter,
 * wires both gestures and starts a refresh. Both gestures go through loadSelfApplying, which
 * fetches a page on an io thread and applies it on the main thread. A refresh replaces the
 * contents of itemList and a load-more appends to it. The adapter holds the same list, so each
 * change is made in place and followed by notifyDataSetChanged. Tapping an entry opens that
 * account's details.
 */
package cn.calvera.love.chat.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.calvera.love.CYApplication;
import cn.calvera.love.R;
import cn.calvera.love.account.activity.AccountDetailsActivity;
import cn.calvera.love.chat.adapter.MemberInfoListAdapter;
import cn.calvera.love.data.chat.FriendApplyListResponse;
import cn.calvera.love.entity.AccountInfo;
import cn.calvera.love.service.ChatService;
import cn.calvera.love.utils.HttpRequestUtil;
import cn.calvera.love.utils.ToastUtil;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelfApplyingListFragment extends Fragment {
    private static final String TAG = "SelfApplyingList";
    /**
     * Sent as the limit; a page shorter than this marks the end of the data.
     */
    private static final int PAGE_SIZE = 10;

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.emptyLay)
    LinearLayout emptyLay;

    private MemberInfoListAdapter memberInfoListAdapter;

    /**
     * The adapter renders this same instance; assigning a new list instead of mutating it would
     * leave the adapter showing the old one.
     */
    private List<AccountInfo> itemList;

    private ChatService chatService;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_friend_applying_list,
                container,
                false);
        ButterKnife.bind(this, view);
        chatService = HttpRequestUtil.getRetrofit().create(ChatService.class);
        // initRecyclerView must run before the size check below, because it creates itemList.
        initRecyclerView();
        initRefreshLayout();
        // itemList was just recreated empty, so this condition holds on every view creation and
        // each new view starts with a refresh.
        if (itemList.size() <= 0) {
            refreshLayout.autoRefresh();
        }
        return view;
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        itemList = new ArrayList<>();
        memberInfoListAdapter = new MemberInfoListAdapter();
        memberInfoListAdapter.setShowActionBtn(false);
        memberInfoListAdapter.setItemList(itemList);
        memberInfoListAdapter.setFrom(2);
        recyclerView.setAdapter(memberInfoListAdapter);
        // The adapter reports item actions here; of these, selfApply acts only on action 3.
        memberInfoListAdapter.setAgreeFriendApplyListener((action, position, txUserId) -> selfApply(action, position, txUserId));
    }

    private void initRefreshLayout() {
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadSelfApplying(true, false);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadSelfApplying(false, true);
            }
        });
    }

    private void loadSelfApplying(final boolean isRefresh, final boolean isLoadMore) {
        Map<String, Object> params = new HashMap<>();
        // Offset paging: a refresh always starts from 0, and a load-more starts from the number of
        // items held. For example, with 20 items loaded it requests skip 20, limit 10.
        params.put("skip", isLoadMore ? itemList.size() : 0);
        params.put("limit", PAGE_SIZE);
        chatService.myApplyList(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<FriendApplyListResponse>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(FriendApplyListResponse response) {
                // The indicators are stopped before the result code is checked, so a server-side
                // failure still ends the spinner.
                if (isLoadMore)
                    refreshLayout.finishLoadMore();
                if (isRefresh)
                    refreshLayout.finishRefresh();
                // On a non-zero resultCode the list is left untouched and the server's errorMsg is
                // shown.
                if (response.resultCode != 0) {
                    ToastUtil.showToast(CYApplication.getInstance(), "请求服务器失败：" + response.errorMsg);
                    return;
                }
                if (isLoadMore) {
                    // A null response.data is treated as an empty page, as in the refresh branch
                    // below.
                    if (response.data != null)
                        itemList.addAll(response.data);
                    // A page with fewer than PAGE_SIZE entries, e.g. 7 of 10, turns off further
                    // load-more; a full page leaves it on.
                    if (response.data == null || response.data.size() < PAGE_SIZE) {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    } else {
                        refreshLayout.finishLoadMore();
                    }
                }
                if (isRefresh) {
                    refreshLayout.finishRefresh();
                    // A refresh discards all earlier pages. The empty layout is shown only when
                    // the first page is null or empty.
                    itemList.clear();
                    if (response.data == null || response.data.size() == 0) {
                        emptyLay.setVisibility(View.VISIBLE);
                    }else {
                        emptyLay.setVisibility(View.GONE);
                        itemList.addAll(response.data);
                    }
                }
                // Both branches changed itemList in place, so the adapter is told to redraw all
                // rows.
                memberInfoListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable e) {
                // On an error itemList stays as it was; only a toast and log entry are produced
                // and the indicators are stopped.
                ToastUtil.showToast(CYApplication.getInstance(), "请求服务器失败");
                Log.e(TAG, "error: ", e);
                if (isLoadMore)
                    refreshLayout.finishLoadMore();
                if (isRefresh)
                    refreshLayout.finishRefresh();
            }
        });
    }

    private void selfApply(int action, int position, String txUserId) {
        // Action 3 opens AccountDetailsActivity for the tapped entry, passing its accountId; other
        // actions are ignored. position must be a valid index into itemList.
        if (action == 3) {
            Intent intent = new Intent(getContext(), AccountDetailsActivity.class);
            intent.putExtra("accountId", itemList.get(position).accountId);
            startActivity(intent);
        }
    }
}
