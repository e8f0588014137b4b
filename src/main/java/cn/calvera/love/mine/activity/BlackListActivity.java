/*
 * Shows the blacklist in a vertical RecyclerView inside a SmartRefreshLayout, fetching pages from
 * AccountService through Retrofit and RxJava. onCreate binds the views, builds the adapter over
 * the shared itemList and then starts an automatic refresh, whose listener calls loadBlackList.
 * Network calls run on the IO scheduler and deliver results on the main thread, where itemList is
 * changed and the adapter notified. Removing an entry through the adapter's callback sends the
 * removal to the server and, on success, reloads the whole list with a fresh refresh.
 */
package cn.calvera.love.mine.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.calvera.love.CYApplication;
import cn.calvera.love.R;
import cn.calvera.love.base.BaseActivity;
import cn.calvera.love.data.CommonResponse;
import cn.calvera.love.data.account.BlackListResponse;
import cn.calvera.love.mine.adapter.BlackListAdapter;
import cn.calvera.love.service.AccountService;
import cn.calvera.love.utils.DisplayUtil;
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

/**
 * 黑名单列表
 */
public class BlackListActivity extends BaseActivity {

    private static final String TAG = "BlackListActivity";
    /**
     * Sent as limit; a load-more page shorter than this marks the end of the data, e.g. 37 items
     * returned means there are no more pages.
     */
    private static final int PAGE_SIZE = 100;

    @BindView(R.id.closeBtn)
    FrameLayout closeBtn;
    @BindView(R.id.titleView)
    TextView titleView;
    @BindView(R.id.rightTxtView)
    TextView rightTxtView;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.sepLineView)
    View sepLineView;
    @BindView(R.id.emptyLay)
    LinearLayout emptyLay;

    /**
     * Retrofit-created API used by both loadBlackList and remove.
     */
    private AccountService accountService;
    private BlackListAdapter adapter;
    /**
     * Backing list shared by reference with the adapter; it is created in initRecyclerView, so
     * that must run before anything reads it, and every change to it is followed by
     * notifyDataSetChanged on the main thread.
     */
    private List<BlackListResponse.BlackList> itemList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_black_list);
        ButterKnife.bind(this);

        DisplayUtil.setStatusBarBackground(this, Color.WHITE);
        DisplayUtil.setStatusBarTheme(this, true);
        titleView.setText("黑名单");

        accountService = HttpRequestUtil.getRetrofit().create(AccountService.class);

        // initRecyclerView must run before the size check below because it creates itemList, and
        // initRefreshLayout must run before autoRefresh so the refresh listener is already in
        // place.
        initRecyclerView();
        initRefreshLayout();

        // The list was just created and is empty, so autoRefresh shows the refresh indicator and
        // fires onRefresh, which performs the first load.
        if (itemList.size() <= 0) {
            refreshLayout.autoRefresh();
        }
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        itemList = new ArrayList<>();
        adapter = new BlackListAdapter(itemList, this);
        // The adapter hands back a row position, and remove reads the account id at that position
        // from itemList, so adapter positions must match this list.
        adapter.setRemoveListener(this::remove);
        recyclerView.setAdapter(adapter);
    }

    private void initRefreshLayout() {
        // Pull-up loading is turned off here; the load-more listener below still appends from the
        // current list size when loading is invoked.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadBlackList(true, false);
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                loadBlackList(false, true);
            }
        });
    }

    @OnClick({R.id.closeBtn})
    public void onClick(final View v) {
        if (v.getId() == R.id.closeBtn) {
            this.finish();
        }
    }


    /**
     * Requests one page of PAGE_SIZE entries: a refresh always starts at skip 0 and replaces the
     * list, while load-more uses the current list size as skip and appends. The flags choose which
     * indicator to finish, so the layout stops spinning on success, on a failing result code and
     * on a transport error.
     */
    private void loadBlackList(boolean isRefresh, boolean isLoadMore) {
        Map<String, Object> paramsMap = new HashMap<>();
        int skip = 0;
        // Example: with 100 items already shown, load-more sends skip=100 and limit=100.
        if (isLoadMore) {
            skip = itemList.size();
        }
        paramsMap.put("skip", skip);
        paramsMap.put("limit", PAGE_SIZE);
        accountService.getBlackList(paramsMap).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<BlackListResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(BlackListResponse response) {
                        // On a nonzero result code the toast is shown and only the matching
                        // indicator is finished.
                        if (response.resultCode != 0) {
                            ToastUtil.showToast(CYApplication.getInstance(), "请求服务器失败：" + response.errorMsg);
                            if (isLoadMore) {
                                refreshLayout.finishLoadMore();
                            }
                            if (isRefresh) {
                                refreshLayout.finishRefresh();
                            }
                            return;
                        }
                        // Appends the page, then either reports the end of the data when fewer
                        // than PAGE_SIZE items came back or re-arms load-more.
                        if (isLoadMore) {
                            itemList.addAll(response.data);
                            adapter.notifyDataSetChanged();
                            if (response.data.size() < PAGE_SIZE) {
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            } else {
                                refreshLayout.finishLoadMore();
                            }

                        }
                        // Refresh clears first so old rows never mix with the new page; an absent
                        // or empty data list shows the empty view instead of rows.
                        if (isRefresh) {
                            refreshLayout.finishRefresh();
                            itemList.clear();
                            if (response.data == null || response.data.size() == 0) {
                                emptyLay.setVisibility(View.VISIBLE);
                            } else {
                                emptyLay.setVisibility(View.GONE);
                                itemList.addAll(response.data);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showToast(CYApplication.getInstance(), "请求服务器失败");
                        Log.e(TAG, "error: ", e);
                        if (isLoadMore) {
                            refreshLayout.finishLoadMore();
                        }
                        if (isRefresh) {
                            refreshLayout.finishRefresh();
                        }
                    }
                });
    }

    /**
     * Removes the account at the given adapter position from the blacklist on the server; the
     * local list is not edited directly but rebuilt by a refresh after success.
     */
    private void remove(int position) {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("relationAccountId", itemList.get(position).accountId);
        accountService.removeFromBlackList(paramsMap).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<CommonResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(CommonResponse response) {
                        if (response.resultCode != 0) {
                            ToastUtil.showToast(CYApplication.getInstance(), "请求服务器失败：" + response.errorMsg);
                            return;
                        }
                        ToastUtil.showToast(BlackListActivity.this, "黑名单移除成功");
                        // Reloading from skip 0 replaces itemList with the server's list, which
                        // drops the removed row and also updates the empty view.
                        loadBlackList(true, false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the list is left unchanged.
                        ToastUtil.showToast(CYApplication.getInstance(), "请求服务器失败");
                        Log.e(TAG, "error: ", e);
                    }
                });
    }
}
