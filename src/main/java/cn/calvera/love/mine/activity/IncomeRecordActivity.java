/*
 * Shows a paged income history in a pull-to-refresh list. onCreate binds views, creates the
 * Retrofit AccountService, sets up a vertical RecyclerView over incomeList and starts an automatic
 * refresh. The refresh and load-more listeners both call getIncomeRecord, which fetches a page on
 * the io scheduler and merges it into incomeList on the main thread. incomeList is shared with the
 * adapter, so each change is followed by notifyDataSetChanged, and checkIncomeList then switches
 * between the list and the empty layout. onDestroy releases the ButterKnife bindings.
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
import cn.calvera.love.data.account.IncomeRecordResponse;
import cn.calvera.love.mine.adapter.IncomeRecordAdapter;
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

public class IncomeRecordActivity extends BaseActivity {

    private static final String TAG = "IncomeRecordActivity";

    @BindView(R.id.closeBtn)
    FrameLayout closeBtn;
    @BindView(R.id.titleView)
    TextView titleView;
    @BindView(R.id.rightTxtView)
    TextView rightTxtView;
    @BindView(R.id.emptyLay)
    LinearLayout emptyLay;
    @BindView(R.id.incomeRcv)
    RecyclerView incomeRcv;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    private Unbinder unbinder;

    private AccountService accountService;

    private IncomeRecordAdapter adapter;
    /**
     * The same list instance is handed to the adapter, so it is only changed in place with clear
     * and addAll and never reassigned.
     */
    private List<IncomeRecordResponse.Income> incomeList = new ArrayList<>();

    /**
     * Sent as limit on every request, and a load-more page shorter than this marks the end of the
     * data.
     */
    private static final int PAGE_SIZE = 12;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_income);
        unbinder = ButterKnife.bind(this);
        accountService = HttpRequestUtil.getRetrofit().create(AccountService.class);
        DisplayUtil.setStatusBarBackground(this, Color.WHITE);
        DisplayUtil.setStatusBarTheme(this, true);


        titleView.setText("收入记录");

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        incomeRcv.setLayoutManager(layoutManager);
        adapter = new IncomeRecordAdapter(this, incomeList);
        incomeRcv.setAdapter(adapter);

        initRefreshLayout();
        // This must follow initRefreshLayout, because the automatic refresh loads the first page
        // through the listener set there.
        refreshLayout.autoRefresh();
    }

    private void initRefreshLayout() {
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getIncomeRecord(false, true);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                getIncomeRecord(true, false);
            }
        });
    }

    @OnClick(R.id.closeBtn)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.closeBtn:
                finish();
                break;
        }
    }

    /**
     * isLoadMore appends the next page and isRefresh replaces the list, and each listener sets
     * exactly one of them. skip is the number of items already held: with 24 items shown,
     * load-more sends skip 24 and limit 12, while refresh always sends skip 0.
     */
    private void getIncomeRecord(boolean isLoadMore, boolean isRefresh) {
        Map<String, Object> map = new HashMap<>();
        map.put("skip", isLoadMore ? incomeList.size() : 0);
        map.put("limit", PAGE_SIZE);
        accountService.getIncomeRecord(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<IncomeRecordResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(IncomeRecordResponse resp) {
                        // Views are left alone once isSelfFinishing is true, since the response
                        // can arrive while the screen is closing.
                        if (isSelfFinishing()) {
                            return;
                        }
                        // The list is hidden first, and only checkIncomeList shows it again, and
                        // only when incomeList holds items.
                        incomeRcv.setVisibility(View.GONE);
                        // check result code
                        if (resp.resultCode != 0) {
                            ToastUtil.showToast(IncomeRecordActivity.this, "请求服务器失败：" + resp.errorMsg);
                            checkIncomeList();
                            if (isLoadMore) {
                                refreshLayout.finishLoadMore();
                            }
                            if (isRefresh) {
                                refreshLayout.finishRefresh();
                            }
                            return;
                        }

                        if (isLoadMore) {
                            incomeList.addAll(resp.data);
                            adapter.notifyDataSetChanged();
                            checkIncomeList();
                            // A short page, for example 5 of 12, tells the layout there is nothing
                            // more to load, while a full page of 12 keeps load-more available.
                            if (resp.data.size() < PAGE_SIZE) {
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            } else {
                                refreshLayout.finishLoadMore();
                            }
                        }
                        // Refresh discards everything loaded so far and keeps only the first page.
                        if (isRefresh) {
                            incomeList.clear();
                            incomeList.addAll(resp.data);
                            checkIncomeList();
                            adapter.notifyDataSetChanged();
                            refreshLayout.finishRefresh();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isSelfFinishing()) {
                            return;
                        }
                        ToastUtil.showToast(IncomeRecordActivity.this, "请求服务器失败");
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
     * For an empty list this only shows emptyLay and leaves incomeRcv's visibility unchanged,
     * which relies on onSuccess having hidden it already.
     */
    private void checkIncomeList() {
        if (incomeList == null || incomeList.size() == 0) {
            emptyLay.setVisibility(View.VISIBLE);
        } else {
            incomeRcv.setVisibility(View.VISIBLE);
            emptyLay.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sets the bound view fields to null and detaches the close button listener.
        unbinder.unbind();
    }
}
