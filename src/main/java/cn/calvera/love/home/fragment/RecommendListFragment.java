/*
 * Drives one paged list of recommended users. The fragment owns accountList, and the adapter shows
 * that same list object, so every change is a mutation of accountList followed by
 * notifyDataSetChanged. All loading goes through SmartRefreshLayout: autoRefresh triggers
 * onRefresh, which calls loadData(true), and reaching the end triggers loadData(false). loadData
 * picks the request by type and adds filter or location parameters from CacheData. On the main
 * thread it then replaces or appends the page and tells the layout whether more pages exist. A
 * like goes through likeOne, whose success flips the account's flag so the row redraws as chat.
 */
package cn.calvera.love.home.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.calvera.love.CYApplication;
import cn.calvera.love.R;
import cn.calvera.love.account.activity.AccountDetailsActivity;
import cn.calvera.love.chat.activity.ChatActivity;
import cn.calvera.love.data.CacheData;
import cn.calvera.love.data.RecommendInfo;
import cn.calvera.love.data.home.HomeRecommendResponse;
import cn.calvera.love.data.home.LikeResponse;
import cn.calvera.love.entity.LocationInfo;
import cn.calvera.love.entity.RecommendAccount;
import cn.calvera.love.home.adapter.RecommendListAdapter;
import cn.calvera.love.service.HomeService;
import cn.calvera.love.utils.AlertDialogUtil;
import cn.calvera.love.utils.HttpRequestUtil;
import cn.calvera.love.utils.StringUtil;
import cn.calvera.love.utils.ToastUtil;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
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

/**
 * One home tab: the "type" argument 0 lists recommended users under the cached recommendation
 * filter (RecommendInfo), 1 lists users of the same city. Pages of PAGE_SIZE are loaded by pull to
 * refresh and load more; a row opens the user's profile, its button likes the user or, once liked,
 * opens the chat.
 */
public class RecommendListFragment extends Fragment {
    private static final String TAG = "RecommendListFragment";
    /**
     * Used both as the page size requested and as the test for the last page.
     */
    private static final int PAGE_SIZE = 10;

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.emptyLay)
    LinearLayout emptyLay;

    private HomeService homeService;
    private RecommendListAdapter adapter;
    /**
     * Kept on the fragment, so a recreated view shows what was loaded before.
     */
    private List<RecommendAccount> accountList = new ArrayList<>();
    /**
     * Read from the arguments in onCreateView and handed to the adapter. Any value other than 1
     * takes the recommendation path in loadData.
     */
    private int type = 0;// 0=推荐, 1=同城

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recommend_list, container, false);
        // ButterKnife fills the three bound view fields here. Before this they are null, which
        // refresh and the request callbacks check through refreshLayout.
        ButterKnife.bind(this, view);
        if (getArguments() != null && getArguments().getSerializable("type") != null) {
            // Expected as a serialized Integer. A missing argument keeps type 0.
            type = (Integer) getArguments().getSerializable("type");
        }
        homeService = HttpRequestUtil.getRetrofit().create(HomeService.class);
        initRecyclerView();
        initRefreshLayout();
        // Only an empty list triggers the first load. A view recreated over existing data shows
        // that data without a request.
        if (accountList.size() == 0) {
            refreshLayout.autoRefresh();
        }
        return view;
    }

    /**
     * Called by HomeFragment when the tab shows or the filter changed. force reloads from the first
     * page; otherwise only an empty list is loaded. Before the view exists onCreateView loads.
     */
    public void refresh(boolean force) {
        // Still null when called before onCreateView has bound the views.
        if (refreshLayout == null) {
            return;
        }
        if (force || accountList.size() == 0) {
            // Scrolling first means the refreshed first page is seen from the top.
            recyclerView.scrollToPosition(0);
            refreshLayout.autoRefresh();
        }
    }

    private void initRecyclerView() {
        adapter = new RecommendListAdapter();
        adapter.setContext(getContext());
        adapter.setType(type);
        adapter.setItemList(accountList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        // Type 1 opens the chat with a liked user, type 2 likes the user.
        adapter.setClickedListener((position, clickType, clickedView) -> {
            // The position comes from the adapter's bind, which indexes this same accountList.
            RecommendAccount account = accountList.get(position);
            if (clickType == 1) {
                Intent intent = new Intent(getActivity(), ChatActivity.class);
                intent.putExtra("conversationType", 1);
                intent.putExtra("targetTxId", account.txUserId);
                intent.putExtra("conversationName", account.nickname);
                intent.putExtra("targetId", account.accountId);
                intent.putExtra("avatar", account.avatar);
                startActivity(intent);
            } else if (clickType == 2) {
                likeOne(account);
            }
        });
        adapter.setOnViewClickListener(account -> {
            Intent intent = new Intent(getActivity(), AccountDetailsActivity.class);
            intent.putExtra("accountId", account.accountId);
            startActivity(intent);
        });
    }

    private void initRefreshLayout() {
        // Load more starts enabled. Each successful refresh then turns it on or off depending on
        // whether a full page came back.
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadData(true);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadData(false);
            }
        });
    }

    /**
     * Offset paging: a refresh asks from 0, load more from the number of users shown.
     */
    private void loadData(final boolean isRefresh) {
        Map<String, Object> params = new HashMap<>();
        // With 23 users shown, load more sends skip 23 and limit 10, asking for the next ten after
        // them.
        params.put("skip", isRefresh ? 0 : accountList.size());
        params.put("limit", PAGE_SIZE);
        Single<HomeRecommendResponse> request;
        // For the same-city list, location values are added only when known. Longitude and
        // latitude are sent only as a pair, and the city on its own.
        if (type == 1) {
            LocationInfo locationInfo = CacheData.getInstance().getLocationInfo();
            if (locationInfo != null) {
                if (!StringUtil.isEmpty(locationInfo.longitude) && !StringUtil.isEmpty(locationInfo.latitude)) {
                    params.put("longitude", locationInfo.longitude);
                    params.put("latitude", locationInfo.latitude);
                }
                if (!StringUtil.isEmpty(locationInfo.city)) {
                    params.put("city", locationInfo.city);
                }
            }
            // With no cached location, the request carries only skip and limit.
            request = homeService.getLocalCityRecommendList(params);
        } else {
            // The filter saved by RecommendOptionalsActivity, or by HomeFragment from the server's conditions.
            RecommendInfo recommendInfo = CacheData.getInstance().getRecommendInfo();
            // Missing values mean no bound. A null minAge or maxAge, or an empty province, is left
            // out of the request, so -1 never reaches it.
            if (recommendInfo != null) {
                if (!StringUtil.isEmpty(recommendInfo.province)) {
                    params.put("province", recommendInfo.province);
                }
                if (recommendInfo.minAge != null) {
                    params.put("minAge", recommendInfo.minAge);
                }
                if (recommendInfo.maxAge != null) {
                    params.put("maxAge", recommendInfo.maxAge);
                }
            }
            request = homeService.getRecommendList(params);
        }
        request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<HomeRecommendResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(HomeRecommendResponse response) {
                        // The answer may come after the view was destroyed.
                        if (refreshLayout == null || !isAdded()) {
                            return;
                        }
                        if (response.resultCode == 0) {
                            if (isRefresh) {
                                // The old list is cleared only after a successful answer, so a
                                // failed refresh keeps it on screen.
                                accountList.clear();
                            }
                            // Null data with resultCode 0 counts as an empty page.
                            if (response.data != null) {
                                accountList.addAll(response.data);
                            }
                            adapter.notifyDataSetChanged();
                            // The empty view depends on the whole list, so an empty last page
                            // during load more does not show it.
                            emptyLay.setVisibility(accountList.size() == 0 ? View.VISIBLE : View.GONE);
                            // A page shorter than PAGE_SIZE is the last one.
                            boolean noMore = response.data == null || response.data.size() < PAGE_SIZE;
                            // For example, a refresh that returns 7 users sets noMore and turns
                            // load more off. One that returns 10 leaves it on, and a later load
                            // more that returns 0 ends with the no-more-data footer.
                            if (isRefresh) {
                                refreshLayout.finishRefresh();
                                refreshLayout.setEnableLoadMore(!noMore);
                            } else if (noMore) {
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            } else {
                                refreshLayout.finishLoadMore();
                            }
                        } else {
                            // A server error leaves the list untouched and only stops the running
                            // animation.
                            finishSmartRefresh(isRefresh);
                            ToastUtil.showToastSyncServerErr(getContext(), response.errorMsg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The error is logged even when the view is gone, but the UI is touched
                        // only while the fragment is attached.
                        Log.w(TAG, "net error", e);
                        if (refreshLayout == null || !isAdded()) {
                            return;
                        }
                        finishSmartRefresh(isRefresh);
                        ToastUtil.showToastNetError(getContext());
                    }
                });
    }

    /**
     * Ends whichever animation loadData started. Ending load more this way keeps load more
     * enabled, so the user can pull again.
     */
    private void finishSmartRefresh(boolean isRefresh) {
        if (isRefresh) {
            refreshLayout.finishRefresh();
        } else {
            refreshLayout.finishLoadMore();
        }
    }

    /**
     * A like that succeeds turns the button into chat. Code 321 means a like now costs: a free
     * friend card is offered when one is left, else adding the friend for roses, or a recharge
     * when the roses are short.
     */
    private void likeOne(RecommendAccount account) {
        Map<String, Object> params = new HashMap<>();
        // memberId carries the accountId of the user being liked.
        params.put("memberId", account.accountId);
        homeService.likeOne(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<LikeResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(LikeResponse response) {
                        if (getActivity() == null || !isAdded()) {
                            return;
                        }
                        if (response.resultCode == 0) {
                            // account is the same object held in accountList, so setting the flag
                            // and notifying redraws its row with the chat button.
                            account.like = true;
                            adapter.notifyDataSetChanged();
                        } else if (response.resultCode == 321) {
                            // response.data is read only for code 321. Remaining friend cards are
                            // checked first, then a rose count of at least 20. For example, 0
                            // cards and 25 roses offers adding the friend, 0 cards and 10 roses
                            // offers a recharge, and 2 cards offers the card whatever the roses.
                            if (response.data.restFriendCard <= 0) {
                                if (response.data.rose >= 20) {
                                    AlertDialogUtil.showAddFriendDialog(account.txUserId, getActivity());
                                } else {
                                    AlertDialogUtil.showRechargeDialog(getActivity());
                                }
                            } else {
                                AlertDialogUtil.showrRestFriendCardDialog(account.txUserId, getActivity());
                            }
                        } else {
                            // Toasts here and in onError use the application context. onError runs
                            // without an isAdded check, so its toast does not depend on the
                            // fragment still being attached.
                            ToastUtil.showToastSyncServerErr(CYApplication.getInstance(), response.errorMsg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.w(TAG, "net error", e);
                        ToastUtil.showToastNetError(CYApplication.getInstance());
                    }
                });
    }
}
