/*
 * Shows the user's rose exchange records as a paged list with pull-to-refresh and load-more.
 * onCreate wires the RecyclerView to an adapter over the exchanges list, installs the refresh
 * listeners and triggers an automatic refresh. Both listeners go through getExchangeRecord, which
 * requests a page of PAGE_SIZE records on an IO thread and handles the reply on the main thread. A
 * refresh replaces the list starting from offset zero, and a load-more appends starting at the
 * current list size. checkExchangeList then switches between the list and the empty placeholder,
 * and the close button stays disabled until a reply reaches onSuccess.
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

import cn.calvera.love.R;
import cn.calvera.love.base.BaseActivity;
import cn.calvera.love.data.account.ExchangeRoseRecordResponse;
import cn.calvera.love.mine.adapter.ExchangeRecordAdapter;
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

public class ExchangeRoseRecordActivity extends BaseActivity {

    private static final String TAG = "ExchangeRecordActivity";

    /**
     * Records requested per page; a page shorter than this tells the load-more path that the
     * server has no more records.
     */
    private static final int PAGE_SIZE = 12;
    @BindView(R.id.closeBtn)
    FrameLayout closeBtn;
    @BindView(R.id.titleView)
    TextView titleView;
    @BindView(R.id.rightTxtView)
    TextView rightTxtView;
    @BindView(R.id.sepLineView)
    View sepLineView;
    @BindView(R.id.emptyLay)
    LinearLayout emptyLay;
    @BindView(R.id.exchangeRcv)
    RecyclerView exchangeRcv;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    private ExchangeRecordAdapter adapter;
    /**
     * List handed to the adapter; getExchangeRecord changes it in place and then calls
     * notifyDataSetChanged, and its size is the skip offset for the next load-more.
     */
    private List<ExchangeRoseRecordResponse.Exchange> exchanges = new ArrayList<>();

    private AccountService accountService;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_rose_record);
        ButterKnife.bind(this);
        DisplayUtil.setStatusBarBackground(this, Color.WHITE);
        DisplayUtil.setStatusBarTheme(this, true);

        titleView.setText("兑换记录");
        // Disabled here, and only onSuccess enables it again, so a reply that reaches onError
        // leaves it disabled.
        closeBtn.setEnabled(false);

        accountService = HttpRequestUtil.getRetrofit().create(AccountService.class);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        exchangeRcv.setLayoutManager(layoutManager);

        adapter = new ExchangeRecordAdapter(exchanges, this);
        exchangeRcv.setAdapter(adapter);

        // The listeners are installed before autoRefresh so that the automatic refresh reaches
        // getExchangeRecord(true, false).
        initRefreshLayout();
        refreshLayout.autoRefresh();

        closeBtn.setOnClickListener(v -> {
            finish();
        });

    }

    private void initRefreshLayout() {
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getExchangeRecord(true, false);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                getExchangeRecord(false, true);
            }
        });
    }

    /**
     * Fetches one page; refresh and loadMore decide which indicator to finish and whether the
     * reply replaces or extends exchanges. Example: with 24 records loaded, load-more sends
     * skip=24 and limit=12, while a refresh always sends skip=0.
     */
    private void getExchangeRecord(boolean refresh, boolean loadMore) {
        Map<String, Object> params = new HashMap<>();
        params.put("skip", loadMore ? exchanges.size() : 0);
        params.put("limit", PAGE_SIZE);

        accountService.getExchangeRecord(params)
                      .subscribeOn(Schedulers.io())
                      .observeOn(AndroidSchedulers.mainThread())
                      .subscribe(new SingleObserver<ExchangeRoseRecordResponse>() {
                          @Override
                          public void onSubscribe(Disposable d) {

                          }

                          @Override
                          public void onSuccess(ExchangeRoseRecordResponse response) {
                              closeBtn.setEnabled(true);
                              // Hides the list first; checkExchangeList shows it again only when
                              // exchanges is non-empty, otherwise it stays hidden behind the empty
                              // placeholder.
                              exchangeRcv.setVisibility(View.GONE);
                              // A non-zero resultCode counts as a failure: the server message is
                              // toasted, the pending indicator is finished and the records already
                              // loaded are kept.
                              if (response.resultCode != 0) {
                                  ToastUtil.showToast(ExchangeRoseRecordActivity.this, "请求服务器失败：" + response.errorMsg);
                                  if (loadMore) {
                                      refreshLayout.finishLoadMore();
                                  }
                                  if (refresh) {
                                      refreshLayout.finishRefresh();
                                  }
                                  checkExchangeList();
                                  return;
                              }

                              if (loadMore) {
                                  exchanges.addAll(response.data);
                                  adapter.notifyDataSetChanged();
                                  checkExchangeList();
                                  // A short page ends paging. With PAGE_SIZE 12, a reply of 5
                                  // records finishes load-more with no more data, while a reply of
                                  // 12 leaves load-more available.
                                  if (response.data.size() < PAGE_SIZE) {
                                      refreshLayout.finishLoadMoreWithNoMoreData();
                                  } else {
                                      refreshLayout.finishLoadMore();
                                  }

                              }

                              // Refresh clears before adding, so the list restarts from the page
                              // fetched with skip 0 instead of growing.
                              if (refresh) {
                                  exchanges.clear();

                                  exchanges.addAll(response.data);
                                  checkExchangeList();
                                  adapter.notifyDataSetChanged();
                                  refreshLayout.finishRefresh();
                              }
                          }

                          // On any failure delivered here, only the indicators are finished; the
                          // list, its visibility and the close button are left as they were.
                          @Override
                          public void onError(Throwable e) {
                              ToastUtil.showToast(ExchangeRoseRecordActivity.this, "请求服务器失败");
                              Log.e(TAG, "error: ", e);

                              if (loadMore) {
                                  refreshLayout.finishLoadMore();
                              }
                              if (refresh) {
                                  refreshLayout.finishRefresh();
                              }
                          }
                      });
    }

    /**
     * Shows the empty placeholder for a null or empty list; for a non-empty list it reveals the
     * RecyclerView and hides the placeholder.
     */
    private void checkExchangeList() {
        if (exchanges == null || exchanges.size() == 0) {
            emptyLay.setVisibility(View.VISIBLE);
        } else {
            exchangeRcv.setVisibility(View.VISIBLE);
            emptyLay.setVisibility(View.GONE);
        }
    }
}
