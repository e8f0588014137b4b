/*
 * Shows the user's withdrawal records as a paged list with pull-to-refresh and load-more. onCreate
 * binds the views and creates the AccountService from the shared Retrofit instance. It then gives
 * withdrawList to the adapter and calls autoRefresh, which fires the refresh listener and so the
 * first request. getWithdrawRecord fetches one page and, on the main thread, either replaces
 * withdrawList (refresh) or appends to it (load more), then switches between the list and the
 * empty layout. Each subscription is collected so that onDestroy can dispose it before the views
 * are unbound.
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
import butterknife.Unbinder;

import cn.calvera.love.R;
import cn.calvera.love.base.BaseActivity;
import cn.calvera.love.data.account.WithdrawResponse;
import cn.calvera.love.mine.adapter.WithDrawRecordAdapter;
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
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WithdrawRecordActivity extends BaseActivity {

    private static final String TAG = "WithdrawRecordActivity";
    /**
     * Used both as the request limit and as the threshold that decides the server has no further
     * pages.
     */
    private static final int PAGE_SIZE = 12;

    @BindView(R.id.closeBtn)
    FrameLayout closeBtn;
    @BindView(R.id.titleView)
    TextView titleView;
    @BindView(R.id.rightTxtView)
    TextView rightTxtView;
    @BindView(R.id.withdrawRcv)
    RecyclerView withdrawRcv;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.emptyLay)
    LinearLayout emptyLay;

    private Unbinder unbinder;
    private WithDrawRecordAdapter withDrawRecordAdapter;
    /**
     * Shared with the adapter by reference, so it is changed in place and never reassigned; each
     * change is followed by notifyDataSetChanged.
     */
    private List<WithdrawResponse.Withdraw> withdrawList = new ArrayList<>();
    private AccountService accountService;
    /**
     * Receives each request's Disposable in onSubscribe, so that onDestroy can cancel requests
     * still in flight.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_record);
        unbinder = ButterKnife.bind(this);
        accountService = HttpRequestUtil.getRetrofit().create(AccountService.class);

        DisplayUtil.setStatusBarBackground(this, Color.WHITE);
        DisplayUtil.setStatusBarTheme(this, true);

        titleView.setText("提现记录");

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        withdrawRcv.setLayoutManager(layoutManager);
        withDrawRecordAdapter = new WithDrawRecordAdapter(withdrawList, this);
        withdrawRcv.setAdapter(withDrawRecordAdapter);
        // The listeners must be set before autoRefresh, because autoRefresh starts the first load
        // through the refresh listener.
        initRefreshLayout();
        refreshLayout.autoRefresh();
    }

    @OnClick({R.id.closeBtn})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.closeBtn) {
            finish();
        }
    }

    private void initRefreshLayout() {
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getWithdrawRecord(false, true);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                getWithdrawRecord(true, false);
            }
        });
    }

    /**
     * Each listener passes exactly one flag as true. The flag chooses the paging offset, how the
     * response is merged into withdrawList, and which animation is finished.
     */
    private void getWithdrawRecord(boolean isLoadMore, boolean isRefresh) {
        Map<String, Object> map = new HashMap<>();
        // Load more skips the records already held: with 24 held, the request is skip 24, limit
        // 12. Refresh always starts from 0.
        map.put("skip", isLoadMore ? withdrawList.size() : 0);
        map.put("limit", PAGE_SIZE);
        accountService.getWithdrawRecord(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<WithdrawResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onSuccess(WithdrawResponse response) {

                        // Returns before touching any view when isSelfFinishing() reports true.
                        if (isSelfFinishing()) {
                            return;
                        }
                        // Hidden first because checkWithdrawList only makes the list visible again
                        // when it holds records, so an empty result leaves only the empty layout
                        // showing.
                        withdrawRcv.setVisibility(View.GONE);

                        // A nonzero resultCode is a server-side failure. Only the toast, the list
                        // check and the animation stop run, and the held data is left unchanged.
                        if (response.resultCode != 0) {
                            ToastUtil.showToast(WithdrawRecordActivity.this, "请求服务器失败：" + response.errorMsg);
                            checkWithdrawList();
                            if (isLoadMore) {
                                refreshLayout.finishLoadMore();
                            }
                            if (isRefresh) {
                                refreshLayout.finishRefresh();
                            }
                            return;
                        }

                        if (isLoadMore) {
                            withdrawList.addAll(response.data);
                            withDrawRecordAdapter.notifyDataSetChanged();
                            checkWithdrawList();
                            // A short page means the end was reached: 5 records against a page
                            // size of 12 ends load-more with the no-more-data state, while a full
                            // 12 leaves load-more available.
                            if (response.data.size() < PAGE_SIZE) {
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            } else {
                                refreshLayout.finishLoadMore();
                            }
                        }

                        if (isRefresh) {
                            // Refresh replaces the held records with the first page instead of
                            // appending to them.
                            withdrawList.clear();
                            withdrawList.addAll(response.data);
                            checkWithdrawList();
                            withDrawRecordAdapter.notifyDataSetChanged();
                            refreshLayout.finishRefresh();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showToast(WithdrawRecordActivity.this, "请求服务器失败");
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
     * A non-empty list shows the records and hides the empty layout. An empty or null list shows
     * the empty layout and leaves the list's visibility as the caller set it.
     */
    private void checkWithdrawList() {
        if (withdrawList == null || withdrawList.size() == 0) {
            emptyLay.setVisibility(View.VISIBLE);
        } else {
            withdrawRcv.setVisibility(View.VISIBLE);
            emptyLay.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposed before unbinding, so no pending callback reaches views whose fields the
        // unbinder sets to null.
        disposables.dispose();
        unbinder.unbind();
    }
}
