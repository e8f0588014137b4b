/*
 * Lists one account's posts page by page, with pull-to-refresh and load-more from a
 * SmartRefreshLayout. setAccount stores the account and requests the first page. Each request goes
 * through ZoneService on a new thread, and its result comes back on the main thread. There it
 * replaces or extends zoneDataList, depending on isRefresh. updateView then pushes the list to
 * PostListAdapter or shows the empty layout. Clicks and image previews in the list are forwarded
 * to a TrendListener supplied by the host.
 */
package cn.calvera.love.account.fragment;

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

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.calvera.love.R;
import cn.calvera.love.account.adapter.SpacesItemDecoration;
import cn.calvera.love.account.listener.TrendListener;
import cn.calvera.love.data.CacheData;
import cn.calvera.love.data.account.AccountInfoResponse;
import cn.calvera.love.data.account.PostListResponse;
import cn.calvera.love.data.account.ZoneData;
import cn.calvera.love.entity.AccountInfo;
import cn.calvera.love.service.ZoneService;
import cn.calvera.love.utils.DisplayUtil;
import cn.calvera.love.utils.HttpRequestUtil;
import cn.calvera.love.utils.ToastUtil;
import cn.calvera.love.zone.adapter.PostListAdapter;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccountTrendsFragment extends Fragment {

    // 每页数据量
    private static final int PAGE_SIZE = 10;

    @BindView(R.id.trendsRecyclerView)
    RecyclerView trendsRecyclerView;

    @BindView(R.id.emptyLayout)
    View emptyLayout;

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    /**
     * All posts loaded so far. Its size is the skip offset for the next load-more.
     */
    List<ZoneData> zoneDataList;
    PostListAdapter postListAdapter;
    AccountInfoResponse.Account account;
    /**
     * The logged-in account, read from the cache in onCreateView. Its id goes to the adapter along
     * with the list.
     */
    AccountInfo curAccountInfo;
    private ZoneService zoneService;
    TrendListener trendListener;
    /**
     * Tells getData and its callbacks whether the current request is a refresh (skip 0, replace
     * the list) or a load-more (append). finishSmartRefresh reads it to stop the matching
     * indicator.
     */
    boolean isRefresh = true;

    public AccountTrendsFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_account_trends, container, false);
        ButterKnife.bind(this, view);

        // Created here and again lazily in getData, because setAccount may call getData before
        // onCreateView.
        zoneService = HttpRequestUtil.getRetrofit().create(ZoneService.class);

        postListAdapter = new PostListAdapter();
        trendsRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        trendsRecyclerView.addItemDecoration(new SpacesItemDecoration((int) DisplayUtil.dp2px(getActivity(), 10), false, false, true));
        trendsRecyclerView.setAdapter(postListAdapter);

        // The post is taken from the adapter's own list by position. With no listener set, the
        // click is dropped.
        postListAdapter.setClickedListener((position, category, childView) -> {
            ZoneData zoneData = postListAdapter.getItemList().get(position);
            if (trendListener != null)
                trendListener.onViewClick(childView, zoneData, category);
        });

        postListAdapter.setPreviewListener((index, view1) -> {
            if (trendListener != null)
                trendListener.onImagePreview(index, view1);
        });

        curAccountInfo = CacheData.getInstance().getAccountInfo();
        // Both gestures set isRefresh before calling getData, since the request and its callbacks
        // read that flag.
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                isRefresh = true;
                getData();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                isRefresh = false;
                getData();
            }
        });

        return view;
    }

    /**
     * Forces a refresh so the new account's first page replaces any posts held from before.
     */
    public void setAccount(AccountInfoResponse.Account account) {
        this.account = account;
        isRefresh = true;

        getData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Passes the whole list each time and then calls notifyDataSetChanged, so every row is
     * rebound. With a null or empty list, only the empty layout is shown and the adapter keeps its
     * old items.
     */
    public void updateView() {
        if (zoneDataList != null && zoneDataList.size() > 0) {
            emptyLayout.setVisibility(View.GONE);

            postListAdapter.setItemList(zoneDataList, curAccountInfo.accountId);
            postListAdapter.notifyDataSetChanged();
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    private void getData() {
        if (zoneService == null) {
            zoneService = HttpRequestUtil.getRetrofit().create(ZoneService.class);
        }
        Map<String, Object> params = new HashMap<>();
        params.put("limit", PAGE_SIZE);

        // Example: after two pages of 10, a load-more sends skip 20 and limit 10. A refresh always
        // sends skip 0.
        if (isRefresh)
            params.put("skip", 0);
        else
            params.put("skip", (zoneDataList != null) ? zoneDataList.size() : 0);

        // Posts are selected by the account's txUserId, so account must be set before any request.
        params.put("txAudienceId", account.txUserId);

        // The request runs on a new thread and its result is observed on the main thread, where
        // the views can be touched.
        zoneService.zoneList(params)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<PostListResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(PostListResponse response) {
                        // resultCode 0 means success. Any other code shows the server's message
                        // and leaves the list unchanged.
                        if (response.resultCode == 0) {
                            if (response.data != null) {
                                // A null list also takes the replace branch, so a load-more before
                                // any successful load stores the page as the whole list.
                                if (isRefresh || zoneDataList == null)
                                    zoneDataList = response.data.datas;
                                else
                                    zoneDataList.addAll(response.data.datas);
                            }

                            // The list is updated before this check, so the data is kept while the
                            // fragment is detached. This path returns without calling
                            // finishSmartRefresh.
                            if (!isAdded() || isRemoving() || isDetached()) {
                                return;
                            }
                            updateView();
                        } else {
                            ToastUtil.showToastSyncServerErr(getContext(), response.errorMsg);
                        }

                        finishSmartRefresh();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network failure logs the message, shows a toast and keeps the posts
                        // already loaded.
                        Log.w("NetError", "" + e.getMessage());
                        ToastUtil.showToastNetError(getContext());

                        finishSmartRefresh();
                    }
                });
    }

    /**
     * Stops only the indicator for the current request kind, using the value isRefresh holds when
     * the response arrives.
     */
    private void finishSmartRefresh() {
        if (isRefresh) {
            refreshLayout.finishRefresh();
        } else {
            refreshLayout.finishLoadMore();
        }
    }

    public void setTrendListener(TrendListener trendListener) {
        this.trendListener = trendListener;
    }
}
